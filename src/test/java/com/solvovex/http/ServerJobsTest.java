/*
 * Drives the app's network features end to end against a stub server. The features are event pulls
 * at launch, by the refresh button and on a month swipe; browsing, bookmarking and opening events;
 * proposing an event through the two-page form; registering promotion emails; one-time
 * announcements; and Myanmar day-data updates. Before each test a new ServerStub starts and the
 * JVM proxy properties send the app's HTTP requests to it; after each test both are torn down. The
 * tests act through tap and waitFor, which run the main looper where asynchronous replies arrive.
 * They read results from the app's database, shared preferences, toasts and started intents.
 */
package com.solvovex.http;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.TestDevice;
import com.solvovex.activity.AnnounceActivity;
import com.solvovex.activity.DayViewActivity;
import com.solvovex.activity.EventDetailsActivity;
import com.solvovex.activity.MonthViewActivity;
import com.solvovex.activity.NewEventPageOneActivity;
import com.solvovex.activity.NewEventPageTwoActivity;
import com.solvovex.activity.NewEventThankYouActivity;
import com.solvovex.activity.PromoManagerActivity;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.model.Struct_Event;
import com.solvovex.model.Struct_NoteDetails;
import com.solvovex.persistence.MyDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.ServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens that talk to the maker's server, run against stubs/server/ServerStub started
 * in-process on a free port and reached, as in the README start, through the JVM's HTTP proxy
 * setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Application context used for database and preference reads, so the assertions see the same
     * storage the activities under test write to.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * A new instance per test; tests change or inspect its public events, views, authors and
     * emails collections.
     */
    private ServerStub server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the stub choose the port, which is read back through port(). The data
        // directory is resolved against the directory the tests run in.
        server = new ServerStub(0, new File("stubs/server-data"));
        // The proxy must be in place before any screen makes its first request. Concatenating with
        // "" turns the port into the String a system property needs.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing both properties keeps requests in later tests from going to this stopped stub's
        // port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void eventsArePulledAtLaunchAndByTheRefreshButton() throws Exception {
        Activity month = launch();
        // The launch pull is asynchronous, so the test waits until October 2016 (Calendar month 9)
        // holds both stub events before it reads April (month 3).
        waitFor(() -> events(9, 2016).size() == 2);
        assertEquals("Thingyan Water Festival", events(3, 2016).get(0).getSummary());

        // Dropping entry 3 from the stub must shrink October's local events from 2 to 1 after the
        // next pull. This shows a pull also removes events the server no longer lists.
        server.events.remove(3);
        Activity list = open(month, R.id.eventManger);
        list.findViewById(R.id.imageView_event_refresh).performClick();   // android:onClick="pullEvents"
        waitFor(() -> events(9, 2016).size() == 1);
    }

    @Test
    public void aMonthSwipeOnANewDayPullsEvents() throws Exception {
        Activity month = launch();
        waitFor(() -> events(9, 2016).size() == 2);
        server.events.remove(3);
        SharedPreferenceHelper.setSharedIntPref(ctx, "hasPulledFlag", 0); // the last pull was on another day
        // With the pulled flag reset, this swipe to another month must start a fresh pull.
        TestDevice.swipeMonth(month, 300, 20);
        waitFor(() -> events(9, 2016).size() == 1);
    }

    @Test
    public void eventsAreBrowsedAndOpened() throws Exception {
        Activity month = launch();
        waitFor(() -> events(3, 2016).size() == 1);
        GlobVar.DAY = 13; // the month view showing April 2016
        GlobVar.MONTH = 3;
        GlobVar.YEAR = 2016;
        Activity list = open(month, R.id.eventManger);
        // Tapping "Previous" must bring the 22 Mar 2016 event into view, a month before the April
        // 2016 view set above.
        tap(withText(list, "Previous"));
        assertTrue(TestDevice.visibleTexts(list.getWindow().getDecorView()).contains("22 Mar 2016"));

        Activity details = openEvent(list, "Thingyan Water Festival");
        // Opening the details screen must register one view of event 1 with the stub. Comparing
        // through Integer.equals lets a missing entry (null) keep waiting instead of failing.
        waitFor(() -> Integer.valueOf(1).equals(server.views.get(1)));
        ImageView picture = (ImageView) details.findViewById(R.id.imageView_eventSrc);
        // The picture arrives through the image loader; a RoundedDrawable in the view shows it was
        // loaded and displayed.
        waitFor(() -> picture.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        // For this event the website link must be INVISIBLE, which hides it but keeps its space,
        // rather than GONE.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.textView_event_website).getVisibility());
        tap(details.findViewById(R.id.textView_bookmark));
        // Bookmarking writes a user note for the event's month, April 2016 (month 3). The note
        // starts with the summary, then the location and the time range on the next line.
        List<Struct_NoteDetails> notes = new MyDatabase(ctx).extractNotes(3, 2016);
        assertEquals(1, notes.size());
        assertTrue(notes.get(0).getNote().startsWith("Thingyan Water Festival\nKandawgyi Lake, Yangon(09:00 AM - 06:00 PM) \n"));

        details = openEvent(list, "Shwedagon Pagoda Festival");
        // For an event with a website, the link must start an activity whose data is the event's
        // web address.
        tap(details.findViewById(R.id.textView_event_website));
        assertEquals("http://caldev.example/events/shwedagon.html",
                shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void anEventIsProposedAndComesBackInTheNextPull() throws Exception {
        // launch() has already consumed the announcement intent, so the later
        // getNextStartedActivity calls see only the screens opened here.
        Activity month = launch();
        Activity list = open(month, R.id.eventManger);
        tap(list.findViewById(R.id.imageView_event_new));
        Activity one = TestDevice.startNext(shadowOf(list).getNextStartedActivity());
        tap(one.findViewById(R.id.button_next));
        // With the summary and description still empty, Next must not leave page one.
        assertNull(shadowOf(one).getNextStartedActivity());
        ((EditText) one.findViewById(R.id.editText_eventSummary)).setText("Full moon market");
        ((EditText) one.findViewById(R.id.editText_eventDescription)).setText("Stalls by the lake all night.");
        tap(one.findViewById(R.id.button_next));
        Activity two = TestDevice.startNext(shadowOf(one).getNextStartedActivity());
        assertEquals(NewEventPageTwoActivity.class, two.getClass());

        View submit = two.findViewById(R.id.button_newEventSubmit);
        // Submit checks one field at a time in a fixed order and toasts the first failure:
        // location, start time, end time, email presence, then email format. Each step fills in
        // just the field the last toast asked for.
        tap(submit);
        assertEquals("Location is empty.", ShadowToast.getTextOfLatestToast());
        ((EditText) two.findViewById(R.id.editText_eventLocation)).setText("Inya Lake");
        tap(submit);
        assertEquals("What time does it begin?", ShadowToast.getTextOfLatestToast());
        // 18:30 is picked here and must come back as "06:30 PM" after the pull below; 23:00
        // likewise becomes "11:00 PM".
        pickTime(two.findViewById(R.id.button_eventStartTime), 18, 30);
        tap(submit);
        assertEquals("What time does it end?", ShadowToast.getTextOfLatestToast());
        pickTime(two.findViewById(R.id.button_eventStopTime), 23, 0);
        tap(submit);
        assertEquals("Your email is necessary to contact you.", ShadowToast.getTextOfLatestToast());
        ((EditText) two.findViewById(R.id.editText_authorEmail)).setText("reader@example");
        tap(submit);
        assertEquals("Your email cannot recognize.", ShadowToast.getTextOfLatestToast());
        ((EditText) two.findViewById(R.id.editText_authorEmail)).setText("reader@example.com");

        tap(two.findViewById(R.id.button_eventDate));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Steps the picker one day ahead, then confirms with OK.
        tap(picker.findViewById(R.id.newEventDatePicker_plus_day_area));
        tap(picker.findViewById(R.id.newEventDatePicker_textViewOK));
        Calendar day = Calendar.getInstance();
        // The expected day wraps within the month: day % max + 1 gives 16 on 15 Apr (15 % 30 + 1)
        // but 1 on 31 Mar (31 % 31 + 1). The month is not advanced, so plus-day must wrap the same
        // way.
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) % day.getActualMaximum(Calendar.DAY_OF_MONTH) + 1);
        assertEquals(String.format(Locale.US, "%1$te %1$tb %1$tY", day),
                ((TextView) two.findViewById(R.id.button_eventDate)).getText().toString());

        tap(submit);
        // The proposal is posted asynchronously; the thank-you screen must start only after the
        // stub answers.
        waitFor(() -> shadowOf(two).peekNextStartedActivity() != null);
        assertEquals(NewEventThankYouActivity.class.getName(),
                shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        // The stub records the author's email under key 5, the entry the new proposal gets.
        assertEquals("reader@example.com", server.authors.get(5));

        // A direct pull must bring the proposal back as a local event in the month of the chosen
        // day.
        VolleyEventsPuller.pullEventsFromServer(list);
        waitFor(() -> events(day.get(Calendar.MONTH), day.get(Calendar.YEAR)).size() == 1);
        Struct_Event back = events(day.get(Calendar.MONTH), day.get(Calendar.YEAR)).get(0);
        assertEquals("Full moon market", back.getSummary());
        assertEquals("06:30 PM", back.getStartTime());
        assertEquals("11:00 PM", back.getEndTime());
        // The event is stored on the day picked in the dialog, not on today.
        assertEquals(day.get(Calendar.DAY_OF_MONTH), back.getDayEn());

        // a draft's day stepped into a shorter month or year comes back as the picker shows it
        String[] drafts = {"31 May 2027", "31 Jan 2027", "29 Feb 2028"};
        int[] steps = {R.id.newEventDatePicker_minus_month_area, R.id.newEventDatePicker_plus_month_area,
                R.id.newEventDatePicker_plus_year_area};
        String[] shown = {"30 Apr 2027", "28 Feb 2027", "28 Feb 2029"};
        // Expected results: 31 May minus a month gives 30 Apr, 31 Jan plus a month gives 28 Feb
        // 2027, and 29 Feb 2028 plus a year gives 28 Feb 2029.
        for (int i = 0; i < 3; i++) {
            // Page two starts from the eventDate preference, so writing it sets the draft's day
            // before the screen opens.
            SharedPreferenceHelper.setSharedStringPref(ctx, "eventDate", drafts[i]);
            Activity draft = TestDevice.startNext(new Intent(ctx, NewEventPageTwoActivity.class));
            tap(draft.findViewById(R.id.button_eventDate));
            picker = ShadowDialog.getLatestDialog();
            tap(picker.findViewById(steps[i]));
            tap(picker.findViewById(R.id.newEventDatePicker_textViewOK));
            assertEquals(shown[i], ((TextView) draft.findViewById(R.id.button_eventDate)).getText().toString());
        }
    }

    @Test
    public void promotionEmailsAreRegistered() throws Exception {
        // The promotion screen is started directly, without the launch flow and its announcement
        // screen.
        Activity promo = Robolectric.buildActivity(PromoManagerActivity.class).setup().get();
        EditText email = (EditText) promo.findViewById(R.id.editText_Email);
        View submit = promo.findViewById(R.id.button_Submit);
        email.setText("reader@example");
        tap(submit);
        assertEquals("Your email cannot recognize.", ShadowToast.getTextOfLatestToast());

        email.setText("reader@example.com");
        tap(submit);
        waitFor(() -> shadowOf(promo).peekNextStartedActivity() != null);
        assertEquals(NewEventThankYouActivity.class.getName(),
                shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
        // The stub keeps each registered address in its emails collection.
        assertTrue(server.emails.contains("reader@example.com"));

        // With the stub stopped, the request to the proxy port fails. The screen must then toast a
        // connection error instead of starting the thank-you screen.
        server.stop();
        tap(submit);
        waitFor(() -> "Connection problem. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newAnnouncementsAreShownOnce() throws Exception {
        // Unlike launch(), this keeps the announcement intent and starts the screen it names.
        Activity month = TestDevice.start();
        waitFor(() -> shadowOf(month).peekNextStartedActivity() != null);
        Activity announce = TestDevice.startNext(shadowOf(month).getNextStartedActivity());
        assertEquals(AnnounceActivity.class, announce.getClass());
        ListView list = (ListView) announce.findViewById(R.id.listView_annoucement);
        // The stub's data yields two announcements, and both must become rows.
        assertEquals(2, list.getAdapter().getCount());
        List<String> texts = TestDevice.visibleTexts(list);
        assertTrue(texts.contains("Tell us about an event near you."));
        tap(withText(list, "Propose an event"));
        assertEquals("http://caldev.example/events/new.html",
                shadowOf(announce).getNextStartedActivity().getDataString());
        // Showing the announcements stores id 2 as displayedId; the second month view at the end
        // relies on it to show nothing new.
        assertEquals(2, SharedPreferenceHelper.getSharedIntPref(ctx, "displayedId", 0));

        // an empty or a missing id list shows no row; a link with an empty label gets the default one
        assertEquals(0, TestDevice.visibleTexts(announcements(new ArrayList<>(), "Old news", "")).size());
        assertEquals(0, TestDevice.visibleTexts(announcements(null, "Old news", "")).size());
        // In ";link" the part before the semicolon is empty, so the row's button must show the
        // sat_yan string and open the part after it.
        ListView labelled = announcements(new ArrayList<>(Arrays.asList(9)), "Fair", ";http://caldev.example/fair.html");
        tap(withText(labelled, ctx.getString(R.string.sat_yan)));
        assertEquals("http://caldev.example/fair.html",
                shadowOf((Activity) labelled.getContext()).getNextStartedActivity().getDataString());

        // waitFor cannot wait for something not to happen, so the loop idles the looper for about
        // one second (50 × 20 ms) before checking that no announcement screen was started.
        Activity again = Robolectric.buildActivity(MonthViewActivity.class).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void myanmarDayUpdatesAreWrittenAndShown() throws Exception {
        MonthViewActivity month = (MonthViewActivity) launch();
        // The day-data update counts as applied once mmdays_ver reaches 3; it reads as 1 while
        // unset.
        waitFor(() -> SharedPreferenceHelper.getSharedIntPref(ctx, "mmdays_ver", 1) == 3);
        month.setMyAdapterToDate(3, 2016, "none"); // the month view showing April 2016
        shadowOf(Looper.getMainLooper()).idle();
        // The cell for the 18th must be painted in muji_red after the update.
        View cell = withText(month.findViewById(R.id.m_MyGrid), "18");
        assertEquals(ctx.getResources().getColor(R.color.muji_red),
                ((ColorDrawable) cell.getBackground()).getColor()); // a new holiday
        // The day view for 17 April 2016 (month 3) must show the day text the update wrote.
        Activity day = Robolectric.buildActivity(DayViewActivity.class, new Intent(ctx, DayViewActivity.class)
                .putExtra("day", 17).putExtra("month", 3).putExtra("year", 2016)).setup().get();
        List<String> texts = TestDevice.visibleTexts(day.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(" Hnit Hsan Ta Yet Nay "));
    }

    /** The announcement screen's list for one message, as an intent with the given ids opens it. */
    private ListView announcements(ArrayList<Integer> ids, String msg, String url) {
        // Builds the extras AnnounceActivity receives: one message and one url.
        Intent intent = new Intent(ctx, AnnounceActivity.class)
                .putStringArrayListExtra("msgs", new ArrayList<>(Arrays.asList(msg)))
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(url)));
        // A null ids argument leaves the extra out entirely, so the missing-list case differs from
        // the empty-list case.
        if (ids != null) intent.putIntegerArrayListExtra("ids", ids);
        return (ListView) TestDevice.startNext(intent).findViewById(R.id.listView_annoucement);
    }

    /** Starts the app; the month view's announcement screen is left aside. */
    private static Activity launch() throws InterruptedException {
        Activity month = TestDevice.start();
        // Waits for the month view to start its announcement screen. It then consumes that intent
        // after checking it, so callers read only intents their own steps cause.
        waitFor(() -> shadowOf(month).peekNextStartedActivity() != null);
        assertEquals(AnnounceActivity.class.getName(),
                shadowOf(month).getNextStartedActivity().getComponent().getClassName());
        return month;
    }

    private ArrayList<Struct_Event> events(int month, int year) {
        // The month is 0-based, as Calendar numbers it.
        return new MyDatabase(ctx).copyAllEvents(month, year);
    }

    /** Taps a side-layer item of the month view and starts the screen it asks for. */
    private static Activity open(Activity month, int item) {
        tap(month.findViewById(item));
        // Each item must start a screen; the intent is taken and the screen is started for the
        // caller.
        return TestDevice.startNext(shadowOf(month).getNextStartedActivity());
    }

    private static Activity openEvent(Activity list, String summary) {
        ListView events = (ListView) list.findViewById(R.id.event_listview);
        View row = withText(events, summary);
        // withText returns the TextView deep inside a row. The loop climbs to the ListView's
        // direct child, because getPositionForView needs the row itself.
        while (row.getParent() != events) {
            row = (View) row.getParent();
        }
        int position = events.getPositionForView(row);
        // performItemClick runs the list's item listener as a real tap would, and the started
        // intent must target the details screen.
        events.performItemClick(row, position, events.getItemIdAtPosition(position));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return TestDevice.startNext(intent);
    }

    private static void pickTime(View button, int hour, int minute) {
        tap(button);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the hour and minute as if the user had picked them. The positive button
        // then hands them to the screen's listener.
        dialog.updateTime(hour, minute);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static View withText(View root, String text) {
        // Depth-first search that returns the first view whose text equals the argument exactly,
        // or null when none does.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    private static void tap(View view) {
        // Idling the main looper after the click runs the posted work, such as shown dialogs and
        // UI updates, before the test looks.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where Volley and the image loader deliver, until the condition holds (10 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for at most 500 rounds, idling the looper each time so replies posted
        // from other threads are handled. A condition still false after that fails the assertion
        // below.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
