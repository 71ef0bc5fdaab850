/*
 * Robolectric tests that drive the phone month view the way a user does: swipes, taps and long
 * presses on day cells, the settings sliding layer, the font size buttons, the font picker, the
 * background photo, the date search dialogs, sharing, the rate dialog and the banner. Each test
 * gets a freshly launched activity from TestDevice.start in the setup method. The helpers read
 * header text, click and then run the main looper, and find day cells by their button tags. Tests
 * set and read the GlobVar statics and shared preferences directly, so they check what the screen
 * stores as well as what it shows.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.TestDevice;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.helper.Typefaces;
import com.solvovex.widget.WidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone month view, started as the launcher starts the app. */
@RunWith(RobolectricTestRunner.class)
public class MonthViewActivityTest {

    /**
     * The activity under test, typed as Activity and cast to MonthViewActivity only where its own
     * methods are called.
     */
    private Activity mv;
    /**
     * Read once when the test object is built; the expected month, year and day all come from it,
     * so a run that crosses midnight at a month's end could see a different month.
     */
    private final Calendar today = Calendar.getInstance();
    /**
     * English month names, indexed 0 to 11 like Calendar.MONTH, so months[5] is the name shown for
     * June.
     */
    private String[] months;

    @Before
    public void start() throws Exception {
        mv = TestDevice.start();
        months = mv.getResources().getStringArray(R.array.months_full_en);
    }

    private String text(int id) {
        return ((TextView) mv.findViewById(id)).getText().toString();
    }

    /**
     * Advances the paused main looper by the given time and runs every task due by then; idle(0)
     * runs only what is due now.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        // performClick runs the listener at once, but work the listener posts waits for the idle
        // that follows, so assertions see its effects.
        mv.findViewById(id).performClick();
        idle(0);
    }

    private void swipe(float fromX, float toX) {
        TestDevice.swipeMonth(mv, fromX, toX);
    }

    private void assertShows(int month, int year) {
        // The header shows the month name and the year as separate labels.
        assertEquals(months[month], text(R.id.m_monthEN));
        assertEquals("" + year, text(R.id.m_yearEN));
    }

    /** The grid cell of a day of the shown month. */
    private View cell(int day) {
        // Tags on day buttons read like "true$1$0$1910", that is day 1, month 0, year 1910; cells
        // whose tag starts otherwise are skipped. The "$" after the day keeps day 1 from matching
        // "true$15$...". The whole grid child is returned so callers can reach its text or its
        // button.
        GridView grid = mv.findViewById(R.id.m_MyGrid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View button = grid.getChildAt(i).findViewById(R.id.grid_item_button);
            if (((String) button.getTag()).startsWith("true$" + day + "$"))
                return grid.getChildAt(i);
        }
        // Fails the test with the day named rather than returning null.
        throw new AssertionError("no cell for day " + day);
    }

    private Intent nextStarted(Class<?> type, int requestCode) {
        // Pops the oldest activity started for result, so each call checks the next start in
        // order.
        ShadowActivity.IntentForResult started = shadowOf(mv).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    @Test
    public void swipeShowsNextAndPreviousMonthFrom1910() {
        // A right-to-left swipe (300 to 20) moves forward. For December 2025 (m = 11) the first
        // check expects month 0 of 2026, and after two backward swipes (m + 11) % 12 = 10 in 2025.
        int m = today.get(Calendar.MONTH), y = today.get(Calendar.YEAR);
        swipe(300, 20);
        assertShows((m + 1) % 12, m == 11 ? y + 1 : y);
        swipe(20, 300);
        swipe(20, 300);
        assertShows((m + 11) % 12, m == 0 ? y - 1 : y);

        // The static month and year are set together with the adapter so that the swipe handler
        // starts from January 1910.
        GlobVar.MONTH = 0;
        GlobVar.YEAR = 1910;
        ((MonthViewActivity) mv).setMyAdapterToDate(0, 1910, "none");
        swipe(20, 300);
        // Swiping back from January 1910 is refused with a toast, and the view stays on that
        // month.
        assertEquals("Sorry, The calendar begins with 1910!", ShadowToast.getTextOfLatestToast());
        assertShows(0, 1910);
        assertEquals("true$1$0$1910", cell(1).findViewById(R.id.grid_item_button).getTag());
    }

    @Test
    public void todayLabelGoesBackToToday() {
        // Two months forward, then the today label must bring back the current month with today's
        // cell text in muji_white.
        swipe(300, 20);
        swipe(300, 20);
        click(R.id.m_todayDate);
        assertShows(today.get(Calendar.MONTH), today.get(Calendar.YEAR));
        TextView todayCell = cell(today.get(Calendar.DAY_OF_MONTH)).findViewById(R.id.grid_item_text);
        assertEquals(mv.getResources().getColor(R.color.muji_white), todayCell.getCurrentTextColor());
    }

    @Test
    public void tapOpensDayAndLongPressAddsNote() {
        int m = today.get(Calendar.MONTH), y = today.get(Calendar.YEAR);
        // A tap opens the day view for result under NOTE_CODE; the month extra is zero-based like
        // Calendar.MONTH.
        cell(15).findViewById(R.id.grid_item_button).performClick();
        Intent day = nextStarted(DayViewActivity.class, GlobVar.NOTE_CODE);
        assertEquals(15, day.getIntExtra("day", 0));
        assertEquals(m, day.getIntExtra("month", -1));
        assertEquals(y, day.getIntExtra("year", 0));

        // A long press opens the note dialog instead, with noteId -99 rather than the id of a
        // stored note.
        cell(20).findViewById(R.id.grid_item_button).performLongClick();
        Intent note = nextStarted(NoteDialogActivity.class, GlobVar.NOTE_CODE);
        assertEquals(20, note.getIntExtra("day", 0));
        assertEquals(m, note.getIntExtra("month", -1));
        assertEquals(-99, note.getIntExtra("noteId", 0));
    }

    @Test
    public void settingsLayerOpensAndCloses() {
        // Three controls open the same layer: the month label, the settings button and
        // m_header_mm. The back key closes an open layer without finishing the activity, and the
        // layer's bottom area closes it too.
        click(R.id.m_monthEN);
        assertTrue(GlobVar.SLIDING_LAYER.isOpened());
        mv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(GlobVar.SLIDING_LAYER.isOpened());
        assertFalse(mv.isFinishing());
        click(R.id.m_Settings);
        assertTrue(GlobVar.SLIDING_LAYER.isOpened());
        click(R.id.setting_bottom_layout);
        assertFalse(GlobVar.SLIDING_LAYER.isOpened());
        click(R.id.m_header_mm);
        assertTrue(GlobVar.SLIDING_LAYER.isOpened());
    }

    @Test
    public void fontSizeStepsBetween11And17() {
        // Five presses are more than the steps left to 17, so the size stops there. It is stored
        // under myFontSize and applied to both the grid cells and SEARCH_MM.
        for (int i = 0; i < 5; i++)
            click(R.id.m_IncFont);
        assertEquals(17f, GlobVar.MY_FONT_SIZE, 0);
        assertEquals(17f, SharedPreferenceHelper.getSharedFloatPref(mv, "myFontSize", 0), 0);
        // getTextSize is in pixels, so the size in sp is multiplied by scaledDensity; at a density
        // of 1, 17 sp is 17 px.
        float px = mv.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(17 * px, ((TextView) cell(1).findViewById(R.id.grid_item_text)).getTextSize(), 0.1);
        assertEquals(17 * px, ((TextView) mv.findViewById(R.id.SEARCH_MM)).getTextSize(), 0.1);
        // Eight presses down run past the lower bound, so the size stops at 11.
        for (int i = 0; i < 8; i++)
            click(R.id.m_DecFont);
        assertEquals(11f, SharedPreferenceHelper.getSharedFloatPref(mv, "myFontSize", 0), 0);
        assertEquals(11 * px, ((TextView) cell(1).findViewById(R.id.grid_item_text)).getTextSize(), 0.1);
    }

    @Test
    public void chosenFontIsStoredAndShown() {
        click(R.id.m_Settings);
        click(R.id.pref_font);
        // The font row starts FontActivity for result under FONT_ACTIVITY_CODE;
        // TestDevice.startNext then launches it so its own click handler can run.
        Intent pick = nextStarted(FontActivity.class, GlobVar.FONT_ACTIVITY_CODE);
        Activity font = TestDevice.startNext(pick);
        // Picking a font finishes the picker with RESULT_OK, stores the font path and both flags,
        // and sends an update to the widget provider as the first broadcast of the test.
        font.findViewById(R.id.layout_ayarOo).performClick();
        assertTrue(font.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(font).getResultCode());
        assertEquals("font/ayarOo.ttf", SharedPreferenceHelper.getSharedStringPref(mv, "myFont", ""));
        assertTrue(SharedPreferenceHelper.getSharedBooleanPref(mv, "isUnicode", false));
        assertTrue(SharedPreferenceHelper.getSharedBooleanPref(mv, "needTypeface", false));
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(WidgetProvider.class.getName(), update.getComponent().getClassName());

        // The picker's result is handed back to the month view; the 1.5 s idle lets its delayed
        // redraw run before the typefaces are checked.
        shadowOf(mv).receiveResult(pick, Activity.RESULT_OK, null);
        idle(1500);
        // assertSame works because Typefaces.get returns the same instance for a path it has
        // already loaded.
        assertSame(Typefaces.get(mv, "font/ayarOo.ttf"), ((TextView) mv.findViewById(R.id.m_header_mm)).getTypeface());
        assertSame(Typefaces.get(mv, "font/ayarOo.ttf"), ((TextView) cell(1).findViewById(R.id.grid_item_text2)).getTypeface());
        assertFalse(GlobVar.SLIDING_LAYER.isOpened());
    }

    /** The gallery: answers the app's query for the picked photo's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; set it before the
         * provider is registered.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void backgroundPhotoIsPickedShownAndFaded() throws Exception {
        // A real 64 by 48 PNG is written so that the path the provider returns names a file the
        // app can decode.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/bg.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = photo.getPath();
        // Registered under the "media" authority, the same one as the MediaStore content URIs, so
        // the app's lookup of the picked URI reaches this provider.
        Robolectric.setupContentProvider(Gallery.class, "media");

        click(R.id.m_Settings);
        click(R.id.pref_background);
        // Choosing a background starts the system picker on external images under LOADIMAGE_CODE;
        // the checkbox stays off until a photo comes back.
        ShadowActivity.IntentForResult started = shadowOf(mv).getNextStartedActivityForResult();
        assertEquals(GlobVar.LOADIMAGE_CODE, started.requestCode);
        Intent pick = started.intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        CheckBox box = mv.findViewById(R.id.pref_background_checkbox);
        assertFalse(box.isChecked());

        // The result URI is resolved through the provider to the file path. The path is stored,
        // the checkbox is ticked, the alpha row is shown and the decoded photo fills the
        // background view.
        shadowOf(mv).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals(photo.getPath(), SharedPreferenceHelper.getSharedStringPref(mv, "background_gallery_path", ""));
        assertTrue(box.isChecked());
        assertEquals(View.VISIBLE, mv.findViewById(R.id.pref_background_alpha).getVisibility());
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) mv.findViewById(R.id.m_imageView_background)).getDrawable();
        assertNotNull(shown.getBitmap());

        // Unticking hides the alpha row and stores background_gallery_isUsed as false. Each getter
        // gets the opposite default, so a missing key would fail the check.
        box.performClick();
        assertEquals(View.GONE, mv.findViewById(R.id.pref_background_alpha).getVisibility());
        assertFalse(SharedPreferenceHelper.getSharedBooleanPref(mv, "background_gallery_isUsed", true));
        box.performClick();
        assertTrue(SharedPreferenceHelper.getSharedBooleanPref(mv, "background_gallery_isUsed", false));

        // The bar spans the full alpha range 0 to 255. setProgress does not save by itself, so
        // onStopTrackingTouch is called directly, as at the end of a drag, and 200 is stored and
        // applied to the drawable.
        SeekBar alpha = mv.findViewById(R.id.pref_background_alpha_seekbar);
        assertEquals(255, alpha.getMax());
        alpha.setProgress(200);
        shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        assertEquals(200, SharedPreferenceHelper.getSharedIntPref(mv, "background_gallery_alpha", 0));
        assertEquals(200, ((ImageView) mv.findViewById(R.id.m_imageView_background)).getDrawable().getAlpha());
    }

    @Test
    public void searchByEnglishAndMyanmarDateShowsTheDay() {
        int m = today.get(Calendar.MONTH), y = today.get(Calendar.YEAR);
        click(R.id.m_Settings);
        click(R.id.quicksearchEN);
        // The English search dialog reads its fields as text; after OK and a short idle the dialog
        // is gone, June 1975 is shown, and the found day's text turns muji_black.
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // 1 June 1975, a Sunday: the grid's first cell
        ((TextView) dialog.findViewById(R.id.day_area)).setText("1");
        ((TextView) dialog.findViewById(R.id.month_area)).setText(months[5]);
        ((TextView) dialog.findViewById(R.id.year_area)).setText("1975");
        dialog.findViewById(R.id.textViewOK).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        assertShows(5, 1975);
        int black = mv.getResources().getColor(R.color.muji_black);
        TextView found = cell(1).findViewById(R.id.grid_item_text);
        assertEquals(black, found.getCurrentTextColor());

        click(R.id.m_todayDate);
        // The Myanmar search dialog, accepted without edits, lands on the current month and marks
        // today the same way.
        click(R.id.quicksearchMM);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.textViewOK).performClick();
        idle(500);
        assertShows(m, y);
        found = cell(today.get(Calendar.DAY_OF_MONTH)).findViewById(R.id.grid_item_text);
        assertEquals(black, found.getCurrentTextColor());

        // on the 31st, opened on February, a day it lacks: the search finds nothing and says so
        GlobVar.MY_CALENDAR.set(2026, 11, 31);
        // The static date and the adapter are both moved to February 2027 so the dialog opens on
        // that month.
        GlobVar.MONTH = 1;
        GlobVar.YEAR = 2027;
        ((MonthViewActivity) mv).setMyAdapterToDate(1, 2027, "none");
        click(R.id.quicksearchMM);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textViewOK).performClick();
        // A search with no match leaves the shown month unchanged.
        assertEquals("Search was empty!", ShadowToast.getTextOfLatestToast());
        assertShows(1, 2027);

        // June 2031 lies in Myanmar year 1393, ten years before the last one (1402): held, the
        // year button has no full ten to step
        GlobVar.MY_CALENDAR.set(2026, 11, 1);
        GlobVar.MONTH = 5;
        GlobVar.YEAR = 2031;
        ((MonthViewActivity) mv).setMyAdapterToDate(5, 2031, "none");
        click(R.id.quicksearchMM);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        View plus = dialog.findViewById(R.id.plus_year_area);
        // MotionEvent.obtain takes the down time, event time, action, x, y and meta state. Down, a
        // 400 ms idle and then up make a held press, so the button's hold handling runs.
        long t = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(400);
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(0);
        // Held or not, the year moves by only one, from 1393 to 1394.
        assertEquals("1394", ((TextView) dialog.findViewById(R.id.year_area)).getText().toString());
    }

    @Test
    public void layerRowsOpenTheirScreens() {
        click(R.id.m_Settings);
        // Each layer row starts its screen for result under its own code; the promotion manager
        // shares EVENT_CODE with the event manager. Launching each one checks that it starts from
        // the intent it was sent.
        click(R.id.eventManger);
        TestDevice.startNext(nextStarted(EventManagerActivity.class, GlobVar.EVENT_CODE));
        click(R.id.promoManager);
        TestDevice.startNext(nextStarted(PromoManagerActivity.class, GlobVar.EVENT_CODE));
        click(R.id.birthday_manager);
        TestDevice.startNext(nextStarted(BirthdayManagerActivity.class, GlobVar.BIRTHDAY_CODE));
        click(R.id.note_manager);
        TestDevice.startNext(nextStarted(NoteManagerActivity.class, GlobVar.NOTEMGR_CODE));
        click(R.id.emergency);
        TestDevice.startNext(nextStarted(BackupCalendarActivity.class, GlobVar.BACKUP_CODE));
        // The m_Events button outside the layer opens the event manager too.
        click(R.id.m_Events);
        nextStarted(EventManagerActivity.class, GlobVar.EVENT_CODE);
    }

    @Test
    public void creditsListThanksAndVersions() {
        // The stored database version is what the credits list shows as its last line.
        SharedPreferenceHelper.setSharedIntPref(mv, "mmdays_ver", 3);
        click(R.id.m_Settings);
        click(R.id.thank_you);
        // Credits is started without a request code, so it is read from the plain started queue.
        Activity credits = TestDevice.startNext(shadowOf(mv).getNextStartedActivity());
        assertTrue(credits instanceof CreditsActivity);
        assertEquals("Thank you so much", ((TextView) credits.findViewById(R.id.textView_title)).getText().toString());
        ListView people = credits.findViewById(R.id.listview_people);
        int n = people.getAdapter().getCount();
        // 22 lines: the thanks list with the app and database versions as the last two lines.
        assertEquals(22, n);
        assertEquals("- 6wunderkinder (SlidingLayer)", people.getAdapter().getItem(10));
        assertEquals("App version: 7", people.getAdapter().getItem(n - 2));
        assertEquals("DB version: 3", people.getAdapter().getItem(n - 1));
    }

    /** Shares from the settings layer and returns the picture written to the image store. */
    private Bitmap share(int id) {
        // The next insert gets this id, and bytes written to the matching image URI are collected
        // in the byte buffer. Each call needs a fresh id because each one registers its own URI.
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        shadowOf(mv.getContentResolver()).setNextDatabaseIdForInserts(id);
        shadowOf(mv.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), picture);
        click(R.id.m_Settings);
        click(R.id.share_title);
        // Sharing starts a chooser wrapping an ACTION_SEND of a PNG that carries the stored image
        // as EXTRA_STREAM; the collected bytes are decoded and returned.
        Intent chooser = shadowOf(mv).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        return BitmapFactory.decodeByteArray(picture.toByteArray(), 0, picture.size());
    }

    /**
     * Native graphics mode makes drawing produce real pixels, so two captured months can be
     * compared.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsTheMonthAsPicture() {
        Bitmap first = share(1);
        // Sharing closes the layer, which keeps the layer out of the picture.
        assertFalse(GlobVar.SLIDING_LAYER.isOpened());
        swipe(300, 20);
        Bitmap second = share(2);
        assertFalse(first.sameAs(second));   // the month on screen, not the settings layer
        // The picture is as tall as the first child of m_main_layout.
        assertEquals(((ViewGroup) mv.findViewById(R.id.m_main_layout)).getChildAt(0).getHeight(), second.getHeight());

        // Registering the provider again under "media" sends the insert there, and its null result
        // makes the share stop with a toast and start no chooser.
        Robolectric.setupContentProvider(Gallery.class, "media");   // an image store that refuses the picture
        click(R.id.m_Settings);
        click(R.id.share_title);
        assertEquals("Unable to save the picture to share.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mv).getNextStartedActivity());
    }

    /**
     * A plain launch intent, as the launcher would send; each call counts as another launch for
     * the rate dialog.
     */
    private Activity launchAgain() {
        return TestDevice.startNext(new Intent(RuntimeEnvironment.getApplication(), MonthViewActivity.class));
    }

    @Test
    public void rateAppAsksOnThirdLaunchUntilRated() {
        // The launch in the setup method is the first, and it shows no dialog.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        launchAgain();
        // The third launch asks for a rating; "later" closes the dialog without setting
        // dontshowagain, so it is shown again on the fourth launch.
        Activity third = launchAgain();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.button_do_it_later).performClick();
        assertFalse(rate.isShowing());
        assertFalse(SharedPreferenceHelper.getSharedBooleanPref(mv, "dontshowagain", false));

        Activity fourth = launchAgain();
        rate = ShadowDialog.getLatestDialog();
        // Rating opens the store page and sets dontshowagain, so the fifth launch adds no dialog
        // and two dialogs have been shown in all.
        rate.findViewById(R.id.button_do_it).performClick();
        assertEquals(Uri.parse("market://details?id=com.solvovex"), shadowOf(fourth).getNextStartedActivity().getData());
        assertTrue(SharedPreferenceHelper.getSharedBooleanPref(mv, "dontshowagain", false));
        launchAgain();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rateAppNeverStopsAsking() {
        launchAgain();
        launchAgain();
        // "Never" sets the same flag without opening the store, so only the third launch ever
        // shows the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_do_it_never).performClick();
        assertTrue(SharedPreferenceHelper.getSharedBooleanPref(mv, "dontshowagain", false));
        launchAgain();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bannerAndPlusOneLiveWithTheScreen() {
        assertTrue(mv.findViewById(R.id.adView) instanceof AdView);
        assertNotNull(mv.findViewById(R.id.plus_one_button));
        // A second instance run through its whole lifecycle to destroy must leave the first one's
        // header as it was.
        MonthViewActivity again = Robolectric.buildActivity(MonthViewActivity.class)
                .setup().pause().resume().pause().stop().destroy().get();
        assertTrue(again.isDestroyed());
        assertEquals(months[today.get(Calendar.MONTH)], text(R.id.m_monthEN));
    }
}
