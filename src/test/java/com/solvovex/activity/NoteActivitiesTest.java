/*
 * Robolectric tests for notes: writing, changing and deleting them from the day view through
 * NoteDialogActivity, then listing, searching and opening them in the note manager. Setup launches
 * the month view and empties its queue of started activities, so later pops see only what the
 * tests start. writeNote pops the caller's next start, launches the note dialog, checks the text
 * it opened with, saves or deletes, waits, checks RESULT_OK, and hands that result back to the
 * caller, whose list then shows the change. widgetUpdates counts the refresh broadcasts sent to
 * the widget provider, one per change.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvovex.R;
import com.solvovex.TestDevice;
import com.solvovex.model.Struct_NoteDetails;
import com.solvovex.persistence.MyDatabase;
import com.solvovex.widget.WidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The note dialog and the note manager. */
@RunWith(RobolectricTestRunner.class)
public class NoteActivitiesTest {

    private MonthViewActivity month;

    @Before
    public void start() throws InterruptedException {
        month = (MonthViewActivity) TestDevice.start();
        while (shadowOf(month).getNextStartedActivity() != null) ;
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the note dialog the caller asked for, writes text (null: delete) and returns its intent. */
    private static Intent writeNote(Activity caller, String text, String expectedBefore) {
        // The caller's next start must be the note dialog; that is checked before it is launched.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(NoteDialogActivity.class.getName(), intent.getComponent().getClassName());
        Activity dialog = TestDevice.startNext(intent);
        EditText body = dialog.findViewById(R.id.editText_note_body);
        assertEquals(expectedBefore, body.getText().toString());
        if (text == null) {
            dialog.findViewById(R.id.layout_delete).performClick();
        } else {
            shadowOf(dialog).setCurrentFocus(body);   // the user typed into it
            body.setText(text);
            dialog.findViewById(R.id.textView_action).performClick();
        }
        // 800 ms lets the dialog's delayed work finish before it is checked.
        idle(800);
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // Passing RESULT_OK to the caller runs its onActivityResult, which is what refreshes its
        // list.
        shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, null);
        return intent;
    }

    private static int widgetUpdates() {
        int n = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The null check skips implicit broadcasts, which have no component.
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction()) && sent.getComponent() != null
                    && WidgetProvider.class.getName().equals(sent.getComponent().getClassName())) {
                n++;
            }
        }
        return n;
    }

    /** The day view as MonthView_GridAdapter.onClick opens it for a tapped cell. */
    private Activity dayView(int day, int month0, int year) {
        return TestDevice.startNext(new Intent(month, DayViewActivity.class)
                .putExtra("day", day).putExtra("month", month0).putExtra("year", year));
    }

    @Test
    public void addsChangesAndDeletesANoteFromTheDayView() {
        // Month 2 is March, so this is 22 March 2016.
        Activity day = dayView(22, 2, 2016);
        ListView plans = day.findViewById(R.id.listview_plans);
        int before = widgetUpdates();

        // Tapping the empty label opens a blank dialog, so its body starts as "".
        day.findViewById(R.id.textView_plans_empty_en).performClick();
        writeNote(day, "Don't forget the rent", "");
        assertEquals(1, plans.getAdapter().getCount());
        assertEquals("Don't forget the rent", ((Struct_NoteDetails) plans.getAdapter().getItem(0)).getNote());

        // getView with a null convert view builds a row to pass as the clicked view.
        plans.performItemClick(plans.getAdapter().getView(0, null, plans), 0, 0);
        writeNote(day, "Don't pay twice", "Don't forget the rent");
        assertEquals("Don't pay twice", ((Struct_NoteDetails) plans.getAdapter().getItem(0)).getNote());

        plans.performItemClick(plans.getAdapter().getView(0, null, plans), 0, 0);
        writeNote(day, null, "Don't pay twice");
        assertEquals(0, plans.getAdapter().getCount());
        assertEquals(View.VISIBLE, day.findViewById(R.id.textView_plans_empty_en).getVisibility());

        // One widget update each for the add, the change and the delete.
        assertEquals(before + 3, widgetUpdates());
        // Leaving with RESULT_OK makes the month grid redraw.
        day.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(day).getResultCode());
    }

    private static void search(ListView list, EditText box, String text, int rows) throws InterruptedException {
        box.setText(text);
        // At least 10 and at most 100 rounds, each sleeping 20 ms of real time and then running 10
        // ms of looper time, so results the filter delivers later reach the list. After the tenth
        // round it stops once the adapter count matches. The check then counts the list's child
        // views.
        for (int i = 0; i < 100 && (i < 10 || list.getAdapter().getCount() != rows); i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertEquals(rows, list.getChildCount());
    }

    @Test
    public void listsSearchesAndOpensNotes() throws InterruptedException {
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
        db.insertUserNote(2040, 0, 5, "Visit the pagoda", 1, 2040 * 366 + 5, "THU");
        db.close();
        // written in the day view, 1 January before New Year's Eve
        Activity newYear = dayView(1, 0, 2016);
        newYear.findViewById(R.id.textView_plans_empty_en).performClick();
        writeNote(newYear, "Pay the rent", "");
        Activity eve = dayView(31, 11, 2015);
        eve.findViewById(R.id.textView_plans_empty_en).performClick();
        writeNote(eve, "New Year's Eve", "");
        // Opens the note manager directly; the content view is passed only as the view argument.
        month.openNoteManager(month.findViewById(android.R.id.content));
        Activity notes = TestDevice.startNext(shadowOf(month).getNextStartedActivity());
        ListView list = notes.findViewById(R.id.note_listview);
        // Three notes plus a "<< There is no note. >>" line, which stands between the 2016 and
        // 2040 notes and is the only row with textView_today visible.
        assertEquals(4, list.getAdapter().getCount());
        String[] order = {"New Year's Eve", "Pay the rent", "<< There is no note. >>", "Visit the pagoda"};
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(order[i], ((TextView) row.findViewById(R.id.textView_noteTxt)).getText().toString());
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.textView_today).getVisibility());
        }

        EditText search = notes.findViewById(R.id.inputSearchEditText);
        search(list, search, "rent", 1);
        // With fewer than three characters no filter is applied, so all four rows come back.
        search(list, search, "re", 4);          // fewer than three characters: the full list
        search(list, search, "zzz", 0);
        search(list, search, "", 4);            // a cleared box shows every note again
        search(list, search, "rent", 1);
        // After "rent" only the 1 January note is left, and opening it passes that day and a
        // stored note id above zero.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(notes).getNextStartedActivity();
        assertEquals(NoteDialogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("day", 0));
        assertTrue(opened.getIntExtra("noteId", -99) > 0);
    }
}
