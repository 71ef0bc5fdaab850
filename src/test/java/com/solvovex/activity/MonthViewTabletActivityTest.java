/*
 * Robolectric tests for the tablet month view on a 600 by 960 dp screen whose smallest width is
 * 600 dp, so the same launch as on the phone yields MonthView_TabletActivity. Before each test,
 * two notes are written to the database for days 5 and 20 of the current month, so the list beside
 * the grid has content. The helpers mirror the phone test, but click drains every task due on the
 * main looper, and cellButton returns the day button itself. The tests cover the square cell size,
 * the notes list and opening a note from it, the swipes and the today label, the settings layer,
 * the font size, every layer row, and the English search dialog.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.TestDevice;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.persistence.MyDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tablet month view (a 7-inch tablet), started as the launcher does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w600dp-h960dp")
public class MonthViewTabletActivityTest {

    private Activity tab;
    private final Calendar today = Calendar.getInstance();
    /**
     * Current month (zero-based) and year, fixed when the test object is built.
     */
    private final int m = today.get(Calendar.MONTH), y = today.get(Calendar.YEAR);
    private String[] months;

    @Before
    public void start() throws Exception {
        TestDevice.map();
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
        // Both notes are written before the activity starts, so its first load shows them. On a
        // new database they get row ids 1 and 2.
        db.insertUserNote(y, m, 5, "Dentist", 1, y * 366 + 5, "MON");
        db.insertUserNote(y, m, 20, "Pagoda trip", 1, y * 366 + 20, "TUE");
        db.close();
        tab = TestDevice.start();
        months = tab.getResources().getStringArray(R.array.months_full_en);
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        tab.findViewById(id).performClick();
        // idle() runs every task due now, which covers what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void swipe(float fromX, float toX) {
        TestDevice.swipeMonth(tab, fromX, toX);
    }

    private void assertShows(int month, int year) {
        assertEquals(months[month], text(R.id.m_monthEN));
        assertEquals("" + year, text(R.id.m_yearEN));
    }

    /**
     * Returns the button, not the grid child, because its size is what the cell test measures.
     */
    private View cellButton(int day) {
        GridView grid = tab.findViewById(R.id.m_MyGrid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View button = grid.getChildAt(i).findViewById(R.id.grid_item_button);
            if (((String) button.getTag()).startsWith("true$" + day + "$"))
                return button;
        }
        throw new AssertionError("no cell for day " + day);
    }

    private Intent nextStarted(Class<?> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    @Test
    public void squareCellsAndTheMonthsNotes() throws Exception {
        assertTrue(tab instanceof MonthView_TabletActivity);
        // a seventh of the width fits the month's rows only in portrait, where the view is kept
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                tab.getPackageManager().getActivityInfo(tab.getComponentName(), 0).screenOrientation);
        View cell = cellButton(1);
        // 600 dp split over seven columns is 85 in integer division; the check treats dp as
        // pixels.
        assertEquals(600 / 7, cell.getWidth());
        assertEquals(cell.getWidth(), cell.getHeight());
        ListView plans = tab.findViewById(R.id.listview_plans);
        // Exactly the two notes of this month are listed, so the "no plans" label is hidden.
        assertEquals(2, plans.getAdapter().getCount());
        assertEquals(View.GONE, tab.findViewById(R.id.textView_plans_empty_en).getVisibility());

        // Rows are matched by text so the test does not depend on their order. performItemClick
        // takes the adapter position, that is the first visible position plus the child index.
        for (int i = 0; i < plans.getChildCount(); i++) {
            View row = plans.getChildAt(i);
            if (((TextView) row.findViewById(R.id.textView_noteTxt)).getText().toString().equals("Pagoda trip"))
                plans.performItemClick(row, plans.getFirstVisiblePosition() + i, 0);
        }
        Intent note = nextStarted(NoteDialogActivity.class, GlobVar.NOTE_CODE);
        assertEquals(20, note.getIntExtra("day", 0));
        assertEquals(m, note.getIntExtra("month", -1));
        // The second note written in setup has row id 2.
        assertEquals(2, note.getIntExtra("noteId", 0));

        swipe(300, 20);
        // The next month has no notes, so the empty label shows.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.textView_plans_empty_en).getVisibility());
    }

    @Test
    public void swipeTodayAndDayCells() {
        swipe(300, 20);
        assertShows((m + 1) % 12, m == 11 ? y + 1 : y);
        swipe(20, 300);
        swipe(20, 300);
        assertShows((m + 11) % 12, m == 0 ? y - 1 : y);
        click(R.id.m_todayDate);
        assertShows(m, y);

        cellButton(15).performClick();
        assertEquals(15, nextStarted(DayViewActivity.class, GlobVar.NOTE_CODE).getIntExtra("day", 0));
        cellButton(16).performLongClick();
        // A long press opens a new note (noteId -99), as on the phone.
        assertEquals(-99, nextStarted(NoteDialogActivity.class, GlobVar.NOTE_CODE).getIntExtra("noteId", 0));
    }

    @Test
    public void settingsLayerAndFontSize() {
        click(R.id.m_monthEN);
        assertTrue(GlobVar.SLIDING_LAYER.isOpened());
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(GlobVar.SLIDING_LAYER.isOpened());
        click(R.id.m_Settings);
        click(R.id.setting_bottom_layout);
        assertFalse(GlobVar.SLIDING_LAYER.isOpened());

        // Two steps up reach 16, which is stored and applied to m_header_mm.
        click(R.id.m_IncFont);
        click(R.id.m_IncFont);
        assertEquals(16f, SharedPreferenceHelper.getSharedFloatPref(tab, "myFontSize", 0), 0);
        float px = tab.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(16 * px, ((TextView) tab.findViewById(R.id.m_header_mm)).getTextSize(), 0.1);
    }

    @Test
    public void layerRowsAndSearch() {
        // The layer stays open across these clicks; each row's start is only popped, not launched,
        // so the month view stays in front.
        click(R.id.m_Settings);
        click(R.id.pref_font);
        nextStarted(FontActivity.class, GlobVar.FONT_ACTIVITY_CODE);
        click(R.id.note_manager);
        nextStarted(NoteManagerActivity.class, GlobVar.NOTEMGR_CODE);
        click(R.id.eventManger);
        nextStarted(EventManagerActivity.class, GlobVar.EVENT_CODE);
        click(R.id.promoManager);
        nextStarted(PromoManagerActivity.class, GlobVar.EVENT_CODE);
        click(R.id.birthday_manager);
        nextStarted(BirthdayManagerActivity.class, GlobVar.BIRTHDAY_CODE);
        click(R.id.emergency);
        nextStarted(BackupCalendarActivity.class, GlobVar.BACKUP_CODE);
        click(R.id.pref_background);
        assertEquals(Intent.ACTION_PICK, shadowOf(tab).getNextStartedActivityForResult().intent.getAction());
        click(R.id.thank_you);
        assertEquals(CreditsActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        click(R.id.share_title);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(tab).getNextStartedActivity().getAction());

        click(R.id.quicksearchEN);
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // In the English search dialog, which opens on the current date, one step down on the year
        // and then OK show the same month one year earlier.
        dialog.findViewById(R.id.minus_year_area).performClick();
        dialog.findViewById(R.id.textViewOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShows(m, y - 1);
    }
}
