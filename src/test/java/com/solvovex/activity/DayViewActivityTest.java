/*
 * Opens the day view for one day seeded with a note, two birthdays and one event, then checks its
 * Myanmar calendar lines, holiday details, plan, birthday and event summaries. openDay() writes
 * the rows through MyDatabase and starts DayViewActivity with the day, month and year extras a
 * tapped month cell sends. fling() sends a horizontal touch gesture to move between days, and
 * menu() with started() follows the buttons and rows that launch other screens, reading each
 * launched intent in turn.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvovex.R;
import com.solvovex.TestDevice;
import com.solvovex.model.Struct_DayDetails;
import com.solvovex.model.Struct_Event;
import com.solvovex.persistence.MyDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The day view of 23 Mar 2016 (full moon, Tabaung Full Moon Day). */
@RunWith(RobolectricTestRunner.class)
public class DayViewActivityTest {

    private DayViewActivity day;

    @Before
    public void openDay() throws InterruptedException {
        Activity month = TestDevice.start();
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
        // The note's day index is year × 366 + 60 + 23, the day of year with a 29-day February for
        // month 2 (zero-based), day 23, which is 83, the same index the birthday rows carry.
        db.insertUserNote(2016, 2, 23, "Buy flowers", 1, 2016 * 366 + 60 + 23, "WED");
        db.execTasksInBatch(new ArrayList<>(Arrays.asList(
                "INSERT INTO birthdays(fid,source,name,yearEN,monthEN,dayEN,reminder,dayIndex,phone) VALUES('m1','manual','Aye Aye','1990','2','23','0','83','')",
                "INSERT INTO birthdays(fid,source,name,yearEN,monthEN,dayEN,reminder,dayIndex,phone) VALUES('m2','manual','Mg Mg','1985','2','23','0','83','')")));
        Struct_Event e = new Struct_Event();
        // The event has empty start and end times and no location set.
        e.set_id(7); e.setSummary("Pagoda festival"); e.setYearEn(2016); e.setMonthEn(2); e.setDayEn(23);
        e.setStartTime(""); e.setEndTime(""); e.setPriority(1);
        db.saveEventsIntoDatabase(new ArrayList<>(Arrays.asList(e)));
        db.close();
        // What MonthView_GridAdapter.onClick sends for a tapped cell.
        day = (DayViewActivity) TestDevice.startNext(new Intent(month, DayViewActivity.class)
                .putExtra("day", 23).putExtra("month", 2).putExtra("year", 2016));
    }

    private String text(int id) {
        return ((TextView) day.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDay() {
        assertEquals("2016", text(R.id.year_EN));
        assertEquals("March", text(R.id.month_EN));
        assertEquals("23", text(R.id.day_EN));
        assertEquals("Wednesday", text(R.id.dayOfWeek_EN));
        assertTrue(text(R.id.years_MM).contains("2559"));           // Sasana year 1377 + 1182
        assertTrue(text(R.id.month_day_MM).contains("1377"));
        assertTrue(text(R.id.month_day_MM).contains("Tabaung Lapyae"));
        TextView moon = day.findViewById(R.id.big_dayMM);
        assertEquals("", moon.getText().toString());                  // full-moon icon instead
        // Index 2 is the right-hand compound drawable.
        assertNotNull(moon.getCompoundDrawables()[2]);
        assertEquals(View.VISIBLE, day.findViewById(R.id.hidden_layout).getVisibility());
        assertEquals(" Tabaung Full Moon Day ", text(R.id.dayDetails4_MM));
        assertEquals("Independence Day",      // 4 January, as in Myanmar
                new MyDatabase(day).extractADayDetails(2027, 0, 4).getHolidayMM());
        // Holiday text is drawn in the muji_white color.
        assertEquals(day.getResources().getColor(R.color.muji_white),
                ((TextView) day.findViewById(R.id.dayDetails4_MM)).getCurrentTextColor());
        assertEquals("Nagar Khaung Anaut Hlae", text(R.id.dayDetails1_MM));
        ListView plans = day.findViewById(R.id.listview_plans);
        // The one plan is the seeded note, so the empty label is gone.
        assertEquals(1, plans.getAdapter().getCount());
        assertEquals(View.GONE, day.findViewById(R.id.textView_plans_empty_en).getVisibility());
        // Two birthdays show as the first name plus the count of the others.
        assertEquals("Aye Aye and 1 other", text(R.id.textView_bdCount));
        assertEquals(View.VISIBLE, day.findViewById(R.id.layout_birthday).getVisibility());
        // The event count shows 1 for the single seeded event.
        assertEquals("1", text(R.id.textView_event_text));
        assertEquals(1, ((ListView) day.findViewById(R.id.event_listview)).getAdapter().getCount());
    }

    /**
     * Down, move and up events 20 ms apart along y = 300 form a quick horizontal fling; right to
     * left moves to the next day, left to right to the previous one.
     */
    private void fling(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        day.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void swipesToNextAndPreviousDayAndFoldsDetails() {
        // an update that leaves out the 24th's details: none are shown, not the 23rd's
        Struct_DayDetails bare = new MyDatabase(day).extractADayDetails(2016, 2, 24);
        // All four detail fields are nulled before the upsert, so the next day has no detail lines
        // to show.
        bare.setHolidayMM(null); bare.setSpecialMM(null); bare.setSabbathMM(null); bare.setDragonHeadMM(null);
        new MyDatabase(day).upsertDayDetails(new ArrayList<>(Arrays.asList(bare)));
        fling(300, 20);
        assertEquals("24", text(R.id.day_EN));
        assertEquals("Thursday", text(R.id.dayOfWeek_EN));
        for (int line : new int[]{R.id.dayDetails1_MM, R.id.dayDetails2_MM, R.id.dayDetails3_MM, R.id.dayDetails4_MM})
            assertEquals(View.GONE, day.findViewById(line).getVisibility());
        // Two flings back pass the opened day and land on the day before it.
        fling(20, 300);
        fling(20, 300);
        assertEquals("22", text(R.id.day_EN));
        // The holiday of the 23rd opened the details; a tap folds them, another unfolds them.
        View details = day.findViewById(R.id.hidden_layout);
        day.findViewById(R.id.imageView_toggle_hidden).performClick();
        // Idling a full second lets the fold animation end before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, details.getVisibility());
        day.findViewById(R.id.years_MM).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, details.getVisibility());
        // A positive height shows the unfolded section was laid out again, not only marked
        // visible.
        assertTrue(details.getHeight() > 0);
    }

    /**
     * The floating action menu; its children are its buttons in layout order.
     */
    private ViewGroup menu() {
        return day.findViewById(R.id.multiple_actions_down);
    }

    /**
     * Each call pops the next intent the day view started, so the checks read them in the order of
     * the taps.
     */
    private Intent started() {
        return shadowOf(day).getNextStartedActivity();
    }

    @Test
    public void opensNoteBirthdayEventAndSubmitScreens() {
        menu().getChildAt(0).performClick();   // android:onClick="createANote"
        Intent note = started();
        assertEquals(NoteDialogActivity.class.getName(), note.getComponent().getClassName());
        assertEquals(23, note.getIntExtra("day", 0));
        // The note screen gets the day shown and -99 as noteId when a note is created rather than
        // opened.
        assertEquals(-99, note.getIntExtra("noteId", 0));

        menu().getChildAt(1).performClick();   // android:onClick="createABirthday"
        Intent birthday = started();
        assertEquals(BirthdayManualActivity.class.getName(), birthday.getComponent().getClassName());
        assertEquals("new", birthday.getStringExtra("type"));

        // The birthday layout passes the zero-based month on to the birthdays-of-day screen.
        day.findViewById(R.id.layout_birthday).performClick();
        Intent ofDay = started();
        assertEquals(BirthdaysOfDayActivity.class.getName(), ofDay.getComponent().getClassName());
        assertEquals(2, ofDay.getIntExtra("month", 0));

        ListView events = day.findViewById(R.id.event_listview);
        // A row view is built from the adapter so the item click has a view to pass.
        View row = events.getAdapter().getView(0, null, events);
        events.performItemClick(row, 0, 0);
        Intent details = started();
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Pagoda festival", details.getStringExtra("summary"));
        assertEquals("", details.getStringExtra("location"));   // none given

        // The submit label starts the first page of the new-event form.
        day.findViewById(R.id.textView_submit_user_event_en).performClick();
        assertEquals(NewEventPageOneActivity.class.getName(), started().getComponent().getClassName());
    }
}
