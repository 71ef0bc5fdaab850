/*
 * Stand-in for the maker's server (the hosts api.example and caldev.example named in the app's
 * code), which cannot be had. A JDK HttpServer; the app reaches it through the JVM proxy setting
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so requests arrive with absolute URIs and are
 * told apart by their path. Start: java stubs/server/ServerStub.java PORT [DATADIR]
 * (DATADIR defaults to stubs/server-data). It holds the events of DATADIR/events.json plus the
 * ones submitted, counts views per event and keeps the registered e-mails, all in memory for the
 * run; announcements.json and mmdays.json are read on each request; DATADIR/img/ serves pictures.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerStub {

    static final List<String> MONTHS = Arrays.asList("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
            "Sep", "Oct", "Nov", "Dec");

    public final File dataDir;
    public final List<Map<String, Object>> events = new ArrayList<>();
    public final Map<Integer, String> authors = new HashMap<>();
    public final Map<Integer, Integer> views = new HashMap<>();
    public final Set<String> emails = new LinkedHashSet<>();
    private final HttpServer http;

    public static void main(String[] args) throws IOException {
        ServerStub stub = new ServerStub(Integer.parseInt(args[0]),
                new File(args.length > 1 ? args[1] : "stubs/server-data"));
        System.out.println("ServerStub on port " + stub.port() + ", data in " + stub.dataDir);
    }

    /** Loads the events and starts serving; port 0 takes a free port. */
    @SuppressWarnings("unchecked")
    public ServerStub(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        for (Object e : (List<Object>) readData("events.json"))
            events.add((Map<String, Object>) e);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        int status = 200;
        Object reply;
        try {
            if (path.startsWith("/img/") && new File(dataDir, path.substring(1)).isFile()) {
                send(ex, 200, "image/png", Files.readAllBytes(new File(dataDir, path.substring(1)).toPath()));
                return;
            }
            switch (path) {
                case "/toneEvents.php":
                    reply = map("success", 1, "events", events);
                    break;
                case "/toneNewEvent.php":
                    reply = addEvent(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    break;
                case "/toneEventCount.php":
                    reply = countView(query.get("_id"));
                    break;
                case "/toneEmail.php":
                    reply = registerEmail(query.get("email"));
                    break;
                case "/toneAnnouncements.php":
                    reply = map("announcements", readData("announcements.json"));
                    break;
                case "/toneMmDays.php":
                    reply = mmDaysAfter(Integer.parseInt(query.getOrDefault("ver", "0")));
                    break;
                default:
                    status = 404;
                    reply = map("success", 0);
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = map("success", 0, "error", String.valueOf(e));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        send(ex, status, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Body: the draft as VolleyEventSubmitter sends it, keyed by the app's preference names. */
    @SuppressWarnings("unchecked")
    private Object addEvent(String body) {
        Map<String, Object> draft = (Map<String, Object>) Json.parse(body);
        String summary = str(draft.get("eventSummary")).trim();
        String[] date = str(draft.get("eventDate")).trim().split("\\s+");
        if (summary.isEmpty() || date.length != 3 || !MONTHS.contains(date[1]))
            return map("success", 0);
        int id = 1;
        for (Map<String, Object> e : events)
            id = Math.max(id, ((Number) e.get("_id")).intValue() + 1);
        events.add(map("_id", id, "summary", summary, "description", str(draft.get("eventDesp")),
                "detailURL", "", "imgSrc", "", "location", str(draft.get("eventLocation")),
                "yearEN", Integer.parseInt(date[2]), "monthEN", MONTHS.indexOf(date[1]),
                "dayEN", Integer.parseInt(date[0]), "start_time", str(draft.get("eventStartTime")),
                "end_time", str(draft.get("eventStopTime")), "priority", 0));
        authors.put(id, str(draft.get("author")));
        return map("success", 1, "_id", id);
    }

    private Object countView(String idText) {
        int id = Integer.parseInt(idText);
        for (Map<String, Object> e : events) {
            if (((Number) e.get("_id")).intValue() == id) {
                views.merge(id, 1, Integer::sum);
                return map("success", 1, "_id", id, "views", views.get(id));
            }
        }
        return map("success", 0);
    }

    private Object registerEmail(String email) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return map("success", 0);
        emails.add(email.trim());
        return map("success", 1);
    }

    /** Rows of every update above version ver, older updates first; version is the newest held. */
    @SuppressWarnings("unchecked")
    private Object mmDaysAfter(int ver) {
        int newest = ver;
        List<Object> days = new ArrayList<>();
        List<Map<String, Object>> updates = new ArrayList<>();
        for (Object u : (List<Object>) readData("mmdays.json"))
            updates.add((Map<String, Object>) u);
        updates.sort((a, b) -> Integer.compare(((Number) a.get("version")).intValue(),
                ((Number) b.get("version")).intValue()));
        for (Map<String, Object> u : updates) {
            int v = ((Number) u.get("version")).intValue();
            if (v > ver) {
                days.addAll((List<Object>) u.get("days"));
                newest = v;
            }
        }
        return map("version", newest, "days", days);
    }

    private Object readData(String name) {
        try {
            return Json.parse(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** Just enough JSON for the data files and the submitted drafts: objects, arrays, strings, numbers, literals. */
    static class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object value = p.value();
            p.skip();
            if (p.i != text.length())
                throw new IllegalArgumentException("trailing text at " + p.i);
            return value;
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i)))
                i++;
        }

        private void expect(char c) {
            skip();
            if (i >= s.length() || s.charAt(i) != c)
                throw new IllegalArgumentException("expected " + c + " at " + i);
            i++;
        }

        private Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                do {
                    skip();
                    String key = string();
                    expect(':');
                    m.put(key, value());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}')
                    throw new IllegalArgumentException("expected } at " + (i - 1));
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']')
                    throw new IllegalArgumentException("expected ] at " + (i - 1));
                return l;
            }
            if (c == '"')
                return string();
            for (String lit : new String[]{"true", "false", "null"}) {
                if (s.startsWith(lit, i)) {
                    i += lit.length();
                    return lit.equals("null") ? null : Boolean.valueOf(lit);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
                i++;
            String num = s.substring(start, i);
            if (num.matches("-?\\d+"))
                return Long.parseLong(num);
            return Double.parseDouble(num);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            char c;
            while ((c = s.charAt(i++)) != '"') {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(c);
                    }
                } else {
                    b.append(c);
                }
            }
            return b.toString();
        }

        @SuppressWarnings("unchecked")
        static String write(Object o) {
            if (o == null)
                return "null";
            if (o instanceof Number || o instanceof Boolean)
                return o.toString();
            if (o instanceof Map) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet())
                    b.append(b.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
                return b.append('}').toString();
            }
            if (o instanceof List) {
                StringBuilder b = new StringBuilder("[");
                for (Object e : (List<Object>) o)
                    b.append(b.length() > 1 ? "," : "").append(write(e));
                return b.append(']').toString();
            }
            StringBuilder b = new StringBuilder("\"");
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\')
                    b.append('\\').append(c);
                else if (c < 0x20)
                    b.append(String.format("\\u%04x", (int) c));
                else
                    b.append(c);
            }
            return b.append('"').toString();
        }
    }
}
