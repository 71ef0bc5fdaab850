/*
 * Exercises the birthday screens under Robolectric: the manager list with search and widget
 * refresh, the editor with its date picker, reminders, photo and contact pickers, the settings for
 * order and delete-all, and the per-day cards with SMS and profile links. start() launches the
 * month view and registers SystemApps as both the contacts and the media-store provider, so
 * contact picks and camera file scans get fixed answers. Rows are seeded straight into SQL through
 * add() and read back with count() and the shared MyDatabase helper. Screens are opened through
 * the intents other screens start and driven by performClick, with waitFor and idle pumping the
 * main looper for work that finishes later.
 */
package com.solvovex.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvovex.R;
import com.solvovex.TestDevice;
import com.solvovex.model.Struct_BirthdayDetails;
import com.solvovex.persistence.MyDatabase;
import com.solvovex.widget.WidgetProvider;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The birthday manager, editor, date picker, settings and birthdays of a day. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayActivitiesTest {

    /**
     * The system's answers: the contact picker's chosen phone row, and the media store, which
     * scans the file Uri given to the camera (Android 11+ for a targetSdk below 30).
     */
    public static class SystemApps extends ContentProvider {
        /**
         * Set by call() to the arg the app passes when it has the media store scan its camera
         * file; the photo test writes a JPEG at this path as the picture taken.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the Uri and selection and answers with one row of two values, a phone number and
         * 2, so the projection must ask for exactly two columns or MatrixCursor.addRow throws.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"09 420 111 222", 2});
            return c;
        }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            path = arg;
            Bundle out = new Bundle();
            // Every call returns the same media content Uri under EXTRA_STREAM, whatever file was
            // named.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The contact row handed back as the picker's result; SystemApps answers any query with the
     * fixed number, so the id in this Uri does not change the outcome.
     */
    private static final Uri PICKED = Uri.parse("content://com.android.contacts/data/5");
    private MyDatabase db;
    private MonthViewActivity month;

    /** The birthday manager as the month view's menu opens it. */
    private ActivityController<BirthdayManagerActivity> manager() {
        // Taps the menu entry, then builds the manager from the intent the month view started and
        // runs it to resumed; returning the controller lets tests pause and resume the manager to
        // reload its list.
        month.openBirthdayManager(month.findViewById(android.R.id.content));
        return Robolectric.buildActivity(BirthdayManagerActivity.class, shadowOf(month).getNextStartedActivity()).setup();
    }

    @Before
    public void start() throws InterruptedException {
        // Launches the month view and, on the next line, drains the intents it starts on launch,
        // so each test's getNextStartedActivity sees only what the test itself triggers.
        month = (MonthViewActivity) TestDevice.start();
        while (shadowOf(month).getNextStartedActivity() != null) ;
        // One provider class serves both authorities: its query answers contact picks and its call
        // answers media-store scans.
        Robolectric.setupContentProvider(SystemApps.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(SystemApps.class, MediaStore.AUTHORITY);
        db = new MyDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Inserts a birthday row by raw SQL with reminder 0. Months are zero-based and dayIndex is the
     * day of year with a 29-day February: month 0, day 5 gives 5; month 1, day 1 gives 31 + 1 =
     * 32, the same index the week_notice row in ordersByAgeAndDeletesAll uses.
     */
    private void add(String fid, String source, String name, int y, int m, int d, String phone) {
        int[] days = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int index = d;
        for (int i = 0; i < m; i++) index += days[i];
        db.execTasksInBatch(new ArrayList<>(Arrays.asList("INSERT INTO birthdays(fid,source,name,yearEN,monthEN,dayEN,reminder,dayIndex,phone) VALUES('"
                + fid + "','" + source + "','" + name + "','" + y + "','" + m + "','" + d + "','0','" + index + "','" + phone + "')")));
    }

    /**
     * Returns the first column of the first row, so it suits single-value COUNT queries; the
     * helper is closed after each read, and the next call asks for a readable database again.
     */
    private int count(String sql) {
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    /**
     * Advances the main looper's clock by 100 ms, running the posted and delayed tasks that fall
     * due in that time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Polls up to 500 times, sleeping 20 ms of real time so other threads can progress and then
     * idling the looper, about 10 s of sleep at most; the final assert fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Launches, through TestDevice.startNext, the next intent the given activity started.
     */
    private static Activity next(Activity from) {
        return TestDevice.startNext(shadowOf(from).getNextStartedActivity());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Builds a fresh row view straight from the adapter, apart from what the ListView has laid
     * out, so a row's content can be read before layout.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Picks a date in the editor's date picker: the day after the one shown, year unknown if asked. */
    private static void pickDate(Activity editor, boolean yearUnknown) {
        // The picker is the latest dialog once the birthday field is tapped.
        editor.findViewById(R.id.editText_bdEditor_birthday).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.bdEditor_plus_day_area).performClick();
        CheckBox unknown = picker.findViewById(R.id.bdEditor_checkBox_gotYear);
        // The check box is toggled only when its state differs from the one wanted, so the call
        // works whatever state the picker opens with.
        if (unknown.isChecked() != yearUnknown) unknown.performClick();
        picker.findViewById(R.id.bdEditor_textViewOK).performClick();
    }

    @Test
    public void managerListsSearchesOpensAndRefreshesWidgets() throws InterruptedException {
        // Dates come from the running clock, so the day-difference labels hold whenever the test
        // runs: one birthday today, one tomorrow with year -1 for an unknown year, and one fixed
        // date.
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        add("m1", "manual", "Zaw Zaw", today.get(Calendar.YEAR) - 30, today.get(Calendar.MONTH), today.get(Calendar.DATE), "");
        add("m2", "manual", "Aye Aye", -1, tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE), "");
        add("m3", "manual", "Mya Mya", 1990, 0, 5, "");
        Activity manager = manager().get();
        ListView list = manager.findViewById(R.id.birthday_manager_listview);
        // Rows come back in name order, matching the default order label checked in
        // ordersByAgeAndDeletesAll.
        assertEquals(3, list.getAdapter().getCount());
        View aye = row(list, 0), mya = row(list, 1), zaw = row(list, 2);
        assertEquals("Aye Aye", text(aye, R.id.bdmgr_line1));
        assertEquals(str(R.string.ma_nat_pyan), text(aye, R.id.bdmgr_dayDiff));
        // A year of -1 leaves the age empty, while the birthday falling today, with a birth year
        // 30 back, shows an age of 30.
        assertEquals("", text(aye, R.id.bdmgr_age));
        assertEquals("5 Jan 1990", text(mya, R.id.bdmgr_line2));
        assertEquals("30 " + str(R.string.nhit), text(zaw, R.id.bdmgr_age));
        assertEquals(str(R.string.ya_nae), text(zaw, R.id.bdmgr_dayDiff));

        EditText search = manager.findViewById(R.id.inputSearchEditText);
        String[] typed = {"zzz", "", "mya"};   // no match, cleared, a name
        for (int i = 0; i < 3; i++) {
            search.setText(typed[i]);
            // Each wait checks both the adapter count and the laid-out children, since filtering
            // finishes later and the list then lays out again.
            int rows = new int[]{0, 3, 1}[i];
            waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows);
        }
        // The remaining row is the 1990 birthday; a click on it starts the editor in edit mode
        // with the row's fid and year passed as strings.
        assertEquals("Mya Mya", ((Struct_BirthdayDetails) list.getItemAtPosition(0)).getName());
        list.performItemClick(row(list, 0), 0, 0);
        Intent edit = shadowOf(manager).getNextStartedActivity();
        assertEquals("edit", edit.getStringExtra("type"));
        assertEquals("m3", edit.getStringExtra("fid"));
        assertEquals("1990", edit.getStringExtra("yearEN"));

        // Leaving the manager broadcasts a widget update aimed at WidgetProvider; the last
        // broadcast sent is the one checked.
        manager.onBackPressed();
        assertTrue(manager.isFinishing());
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent update = sent.get(sent.size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(WidgetProvider.class.getName(), update.getComponent().getClassName());
    }

    @Test
    public void addsABirthdayWithoutYearAndReminders() {
        // The floating button opens the editor for a new birthday, which hides the delete button.
        Activity manager = manager().get();
        manager.findViewById(R.id.fab).performClick();
        Activity editor = next(manager);
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.button_delete).getVisibility());
        ((EditText) editor.findViewById(R.id.editText_bdEditor_name)).setText("   ");
        pickDate(editor, true);
        editor.findViewById(R.id.textView_Done).performClick();   // a name of spaces is no name
        // The error text is shown and no row is written.
        assertEquals(str(R.string.a_me_nhint_nae_yat_lo_at_thi), text(editor, R.id.textView_error));
        assertEquals(0, count("SELECT COUNT(*) FROM birthdays"));

        ((EditText) editor.findViewById(R.id.editText_bdEditor_name)).setText("Su Su");
        Calendar day = Calendar.getInstance();
        // The expected day mirrors the picker's plus-day step, which wraps to 1 after the month's
        // last day while the month label stays the current month: on the 30th of a 30-day month it
        // expects day 1.
        int d = day.get(Calendar.DATE) == day.getActualMaximum(Calendar.DATE) ? 1 : day.get(Calendar.DATE) + 1;
        String month = new java.text.DateFormatSymbols(java.util.Locale.ENGLISH).getShortMonths()[day.get(Calendar.MONTH)];
        assertEquals(d + " " + month, text(editor, R.id.editText_bdEditor_birthday));
        ((EditText) editor.findViewById(R.id.editText_bdEditor_ph)).setText("09 555 000");
        // Ticking the on-the-day and one-week reminders is stored as reminder 5 and writes one
        // immediate_notice and one week_notice row for the new fid, but no day_notice row.
        editor.findViewById(R.id.checkBox_bdEditor_onTheDay).performClick();
        editor.findViewById(R.id.checkBox_bdEditor_oneWeek).performClick();
        editor.findViewById(R.id.textView_Done).performClick();
        assertTrue(editor.isFinishing());

        Struct_BirthdayDetails b = db.extractAndOrderBirthdays("name").get(0);
        // The first manual birthday gets fid m1.
        assertEquals("m1", b.getFid());
        assertEquals("Su Su", b.getName());
        assertEquals(-1, b.getYearEN());
        assertEquals(d, b.getDayEN());
        assertEquals(5, b.getReminder());
        assertEquals("09 555 000", b.getPhone());
        assertEquals(1, count("SELECT COUNT(*) FROM immediate_notice WHERE fid='m1'"));
        assertEquals(0, count("SELECT COUNT(*) FROM day_notice"));
        assertEquals(1, count("SELECT COUNT(*) FROM week_notice WHERE fid='m1'"));
    }

    @Test
    public void datePickerGivesTheYearItShows() {
        Activity manager = manager().get();
        manager.findViewById(R.id.fab).performClick();
        Activity editor = next(manager);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        editor.findViewById(R.id.editText_bdEditor_birthday).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Steps one year back; toggling the unknown-year box twice must leave the known year in
        // place.
        picker.findViewById(R.id.bdEditor_minus_year_area).performClick();
        CheckBox unknown = picker.findViewById(R.id.bdEditor_checkBox_gotYear);
        unknown.performClick();                               // year unknown, then known again
        unknown.performClick();
        picker.findViewById(R.id.bdEditor_textViewOK).performClick();
        assertTrue(text(editor, R.id.editText_bdEditor_birthday).endsWith(" " + (year - 1)));

        // held, the year steps by ten; the finger slides off the button before it lifts
        editor.findViewById(R.id.editText_bdEditor_birthday).performClick();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View plus = picker.findViewById(R.id.bdEditor_plus_year_area);
        // The press lasts 400 ms before the finger slides to x = -500, outside the button, and
        // lifts; the picker reopens at year - 1, so year + 9 means exactly one step of ten and no
        // extra step on the lift.
        long t = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, -500, 5, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, -500, 5, 0));
        picker.findViewById(R.id.bdEditor_textViewOK).performClick();
        assertTrue(text(editor, R.id.editText_bdEditor_birthday).endsWith(" " + (year + 9)));
    }

    @Test
    public void editsAndDeletesABirthday() throws IOException {
        // The picture at the path the editor uses for m1 must be gone once that birthday is
        // deleted.
        add("m1", "manual", "Su Su", 1990, 4, 10, "");
        File picture = photo("m1");
        add("m2", "manual", "Tun Tun", 1988, 6, 1, "");
        ActivityController<BirthdayManagerActivity> controller = manager();
        ListView list = controller.get().findViewById(R.id.birthday_manager_listview);
        // Row 0 is m1, first by name; its stored month 4 shows as May because months are
        // zero-based.
        list.performItemClick(row(list, 0), 0, 0);
        Activity editor = next(controller.get());
        assertEquals("Su Su", text(editor, R.id.editText_bdEditor_name));
        assertEquals("10 May 1990", text(editor, R.id.editText_bdEditor_birthday));
        ((EditText) editor.findViewById(R.id.editText_bdEditor_name)).setText("Su Su Hlaing");
        // Adding the one-day reminder and saving writes a day_notice row that carries the edited
        // name.
        editor.findViewById(R.id.checkBox_bdEditor_oneDay).performClick();
        editor.findViewById(R.id.textView_Done).performClick();
        // Pausing and resuming the manager reloads its list from the database, so row 0 shows the
        // edited name.
        controller.pause().resume();
        assertEquals("Su Su Hlaing", text(row(list, 0), R.id.bdmgr_line1));
        assertEquals(1, count("SELECT COUNT(*) FROM day_notice WHERE fid='m1' AND name='Su Su Hlaing'"));

        list.performItemClick(row(list, 0), 0, 0);
        editor = next(controller.get());
        // Delete finishes the editor, removes the photo file and the day_notice row, and leaves
        // one birthday.
        editor.findViewById(R.id.button_delete).performClick();
        assertTrue(editor.isFinishing());
        assertFalse(picture.exists());
        controller.pause().resume();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, count("SELECT COUNT(*) FROM day_notice"));

        // A birthday added after the deletion gets an id of its own.
        controller.get().findViewById(R.id.fab).performClick();
        editor = next(controller.get());
        ((EditText) editor.findViewById(R.id.editText_bdEditor_name)).setText("Hla Hla");
        pickDate(editor, false);
        editor.findViewById(R.id.textView_Done).performClick();
        assertEquals(2, count("SELECT COUNT(DISTINCT fid) FROM birthdays"));
    }

    /** Taps the picture, grants the camera as the user would, and picks an item of the chooser. */
    private static Intent choosePhoto(Activity editor, int item) {
        // Tapping the picture asks for CAMERA first; granting it and reporting the grant with
        // request code 0 brings up the chooser dialog, whose item is then clicked.
        editor.findViewById(R.id.imageView_bdEditor_profile).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        editor.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        return shadowOf(editor).getNextStartedActivity();
    }

    /**
     * Writes an 80 × 60 blank bitmap as a JPEG at quality 90, enough for the image code to decode.
     */
    private static void jpeg(String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** A manual birthday's stored picture, where the editor copies it. */
    private static File photo(String fid) throws IOException {
        // The fid and .jpg are appended straight to the cache directory's path string, the same
        // file the app removes along with the birthday.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir().getPath() + fid + ".jpg");
        jpeg(file.getPath());
        return file;
    }

    @Test
    public void takesAProfilePhotoFromTheGalleryOrTheCamera() throws Exception {
        Activity manager = manager().get();
        // The add-user image opens the editor; reporting window focus lets code that waits for a
        // shown window run.
        manager.findViewById(R.id.addUserImageView).performClick();
        Activity editor = next(manager);
        editor.onWindowFocusChanged(true);                    // the window shows, as on a device
        Intent gallery = choosePhoto(editor, 1);              // "From gallery"
        assertEquals("image/*", gallery.getType());
        File picked = new File(editor.getCacheDir(), "picked.jpg");
        jpeg(picked.getPath());
        // Returning a file Uri from the gallery starts the CropImage screen.
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(CropImage.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        Intent camera = choosePhoto(editor, 0);               // "Take photo"
        // The camera is handed a content Uri under EXTRA_OUTPUT, while the file path the app gave
        // the media store is kept in SystemApps.path.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        jpeg(SystemApps.path);                                // the camera writes the file
        // A null result Intent, as a camera sends when it writes to EXTRA_OUTPUT, still leads to
        // the crop screen, which is run and its result fed back to the editor.
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropping = shadowOf(editor).getNextStartedActivity();
        Activity crop = TestDevice.startNext(cropping);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(editor).receiveResult(cropping, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        ((EditText) editor.findViewById(R.id.editText_bdEditor_name)).setText("Hla Hla");
        pickDate(editor, false);
        editor.findViewById(R.id.textView_Done).performClick();

        // After saving, the reopened manager sets the photo later through the image loader, so
        // waitFor polls until the rounded drawable appears.
        Activity list = manager().get();
        ListView rows = list.findViewById(R.id.birthday_manager_listview);
        ImageView photo = row(rows, 0).findViewById(R.id.bdmgr_imageView);
        waitFor(() -> photo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    @Test
    public void fillsThePhoneFromContacts() {
        Activity manager = manager().get();
        manager.findViewById(R.id.fab).performClick();
        Activity editor = next(manager);
        // Tapping the phone field starts a phone-number pick; the returned row is looked up
        // through SystemApps, which fills the field and shows the clear icon.
        editor.findViewById(R.id.editText_bdEditor_ph).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        assertEquals("09 420 111 222", text(editor, R.id.editText_bdEditor_ph));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imageView_ClearPhone).getVisibility());
    }

    @Test
    public void ordersByAgeAndDeletesAll() throws IOException {
        // m2, born 1970, sorts second by name but first by age, so row 0 shows whether the order
        // changed.
        add("m1", "manual", "Aye Aye", 1990, 4, 10, "");
        add("m2", "manual", "Bo Bo", 1970, 1, 1, "");
        File picture = photo("m2");
        // A week_notice row for m2 lets delete-all show that it clears notices too.
        db.execTasksInBatch(new ArrayList<>(Arrays.asList("INSERT INTO week_notice(fid,name,yearEN,monthEN,dayEN,dayIndex) VALUES('m2','Bo Bo','1970','1','1','32')")));
        ActivityController<BirthdayManagerActivity> controller = manager();
        // The overflow icon opens the birthday settings; picking age order in its dialog finishes
        // the settings screen.
        controller.get().findViewById(R.id.imageView_overflow).performClick();
        Activity settings = next(controller.get());
        assertEquals(str(R.string.a_to_z_en), text(settings, R.id.textView_orderBirthdayEn));
        settings.findViewById(R.id.Layout_orderBirthdaysBy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_orderByAge).performClick();
        assertTrue(settings.isFinishing());
        controller.pause().resume();
        ListView list = controller.get().findViewById(R.id.birthday_manager_listview);
        assertEquals("Bo Bo", text(row(list, 0), R.id.bdmgr_line1));

        controller.get().findViewById(R.id.imageView_overflow).performClick();
        settings = next(controller.get());
        assertEquals(str(R.string.age_en), text(settings, R.id.textView_orderBirthdayEn));
        // Confirming delete-all empties birthdays and week_notice and removes m2's stored picture.
        settings.findViewById(R.id.Layout_deleteAllBirthdays).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(0, count("SELECT COUNT(*) FROM birthdays"));
        assertEquals(0, count("SELECT COUNT(*) FROM week_notice"));
        assertFalse(picture.exists());
    }

    @Test
    public void birthdaysOfADaySendSmsAndOpenFacebook() {
        // One manual birthday and one whose fid is a profile id share month 4, day 10; installing
        // the package lets the profile action appear on the second card.
        add("m1", "manual", "Aye Aye", 1990, 4, 10, "");
        add("100004", "facebook", "Mark", 1984, 4, 10, "");
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        // The day view is opened directly on that day, and its birthday layout opens the cards
        // screen.
        Activity day = TestDevice.startNext(new Intent(month, DayViewActivity.class)
                .putExtra("day", 10).putExtra("month", 4).putExtra("year", 2016));
        day.findViewById(R.id.layout_birthday).performClick();
        Activity cards = next(day);
        ListView list = cards.findViewById(R.id.listView_birthdays);
        idle();
        // After idling, both cards are laid out as list children.
        assertEquals(2, list.getChildCount());
        View aye = list.getChildAt(0);
        assertEquals("Aye Aye", text(aye, R.id.textView_name));
        aye.performClick();                                   // opens the card
        idle();
        // The manual birthday's card hides the profile action.
        assertEquals(View.GONE, aye.findViewById(R.id.layout_fbAction).getVisibility());
        aye.findViewById(R.id.layout_smsAction).performClick();
        idle();
        Intent pick = shadowOf(cards).getNextStartedActivity(); // no phone yet: the picker opens
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());
        // Send is tapped while the number is still empty.
        list.getChildAt(0).findViewById(R.id.textView_browse).performClick();
        assertNull(shadowOf(cards).getNextStartedActivity());  // Send with no phone sends nothing
        // Returning the contact row fills the number from SystemApps; rows are fetched again
        // because the list rebuilds its children.
        shadowOf(cards).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        idle();
        aye = list.getChildAt(0);
        assertEquals("09 420 111 222", text(aye, R.id.phonenumber));
        aye.findViewById(R.id.textView_browse).performClick();
        // Sending opens an smsto Uri with a greeting that includes the name, and stores the number
        // on the birthday.
        Intent sms = shadowOf(cards).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:09 420 111 222", sms.getDataString());
        assertEquals("Happy Birthday, Aye Aye!", sms.getStringExtra("sms_body"));
        assertEquals("09 420 111 222", db.extractBirthdayByDayMonth(10, 4).get(0).getPhone());
        ((EditText) aye.findViewById(R.id.phonenumber)).setText("09 777 888");   // typed over
        // A number typed over the stored one is used for the message and saved in its place.
        aye.findViewById(R.id.textView_browse).performClick();
        assertEquals("smsto:09 777 888", shadowOf(cards).getNextStartedActivity().getDataString());
        assertEquals("09 777 888", db.extractBirthdayByDayMonth(10, 4).get(0).getPhone());

        View mark = list.getChildAt(1);
        mark.performClick();
        idle();
        mark = list.getChildAt(1);
        mark.findViewById(R.id.layout_fbAction).performClick();
        assertEquals("fb://profile/100004", shadowOf(cards).getNextStartedActivity().getDataString());
    }
}
