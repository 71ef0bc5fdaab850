/*
 * Shows every stored note in an animated, searchable list and scrolls it to today's note or to the
 * nearest note date. onCreate loads the notes from MyDatabase and adds a placeholder row for today
 * when notes exist but none falls on today. It then wraps NoteManagerAdapter in a swing-in
 * animation adapter and picks the scroll position with getItemPositionOfList. Tapping a row,
 * either empty-state label or the floating button opens NoteDialogActivity for a result, and a
 * RESULT_OK answer repeats the same load, placeholder, adapter and scroll steps. The list's scroll
 * state is saved in onSaveInstanceState and applied once, after the next activity result.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melnykov.fab.FloatingActionButton;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.UILApplication;
import com.solvovex.adapter.NoteManagerAdapter;
import com.solvovex.helper.Converter;
import com.solvovex.helper.Typefaces;
import com.solvovex.model.Struct_NoteDetails;
import com.solvovex.persistence.MyDatabase;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class NoteManagerActivity extends Activity implements AdapterView.OnItemClickListener {

    private DynamicListView myList;
    private TextView empty_mm;
    private TextView empty_en;
    private MyDatabase myDb;
    /**
     * Notes in display order; onItemClick and getItemPositionOfList read rows from this list by
     * index, so it is replaced each time the adapter is rebuilt.
     */
    private ArrayList<Struct_NoteDetails> allNotes;
    private NoteManagerAdapter adapter;

    /**
     * Scroll state of the list, set by onSaveInstanceState or onRestoreInstanceState and kept
     * until onActivityResult applies it and clears it.
     */
    private Parcelable mListState = null;

    private static final String LIST_STATE = "listState";

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When user changed the Text
            // Only text of three or more characters filters the list; shorter text, or a cleared
            // box, shows the full list.
            NoteManagerActivity.this.adapter.getFilter().filter(s.length() >= 3 ? s.toString() : "");

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    protected void onDestroy() {
        super.onDestroy();
        // Closes the database helper opened in onCreate.
        myDb.close();
    }

    public void onBackPressed() {
        super.onBackPressed();
        // The title tap uses the same reverse enter and leave animations, so both ways out of the
        // screen look alike.
        overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.note_list);

        // Google Analytics
        UILApplication application = (UILApplication) getApplication();
        Tracker t = application.getTracker(UILApplication.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);

        t.setScreenName("NoteManager Hit");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // The typeface and Unicode checks below read static GlobVar settings, so they are filled
        // with defaults when no font has been set yet.
        if (GlobVar.MY_FONT == null) {
            GlobVar.setToDefault(this);
        }

        myDb = new MyDatabase(this);
        // The notes are loaded before the views are set up because the empty-state check and the
        // today placeholder below depend on them.
        allNotes = myDb.copyAllNotesOrderByDayIndex();

        TextView title = (TextView) findViewById(R.id.textViewTitle);
        title.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NoteManagerActivity.this.finish();
                NoteManagerActivity.this.overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
            }
        });

        EditText inputSearch = (EditText) findViewById(R.id.inputSearchEditText);
        if (GlobVar.NEED_TYPEFACE)
            inputSearch.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        inputSearch.addTextChangedListener(this.searchTextWatcher);

        myList = (DynamicListView) findViewById(R.id.note_listview);
        myList.setFastScrollEnabled(true);
        myList.setOnItemClickListener(this);

        empty_en = (TextView) findViewById(R.id.textView_plans_empty_en);
        empty_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        empty_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNoteActivity(v);
            }
        });

        empty_mm = (TextView) findViewById(R.id.textView_plans_empty_mm);
        if (GlobVar.NEED_TYPEFACE)
            empty_mm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        if (GlobVar.IS_UNICODE) {
            // When GlobVar.IS_UNICODE is set, the resource text goes through Converter.zg12uni51
            // before display; otherwise it is shown as stored.
            empty_mm.setText(Converter.zg12uni51(getString(R.string.mhat_su_yay_me)));
        } else
            empty_mm.setText(getString(R.string.mhat_su_yay_me));
        empty_mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNoteActivity(v);
            }
        });

        // The empty labels stay visible, and act as add buttons, only when there are no notes at
        // all.
        if (allNotes.size() > 0) {
            empty_en.setVisibility(View.INVISIBLE);
            empty_mm.setVisibility(View.INVISIBLE);
        }

        // The today placeholder is added only when at least one note exists, so an empty database
        // still shows the empty labels instead of a single placeholder row.
        if (allNotes.size() > 0)
            this.addTodayIfNotAvailable();

        adapter = new NoteManagerAdapter(this, allNotes);
        adapter.notifyDataSetChanged();

        // Rows swing in from the bottom. setAbsListView binds the wrapper to the list before
        // getViewAnimator is read, and the first animation is delayed by 300 ms.
        AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(adapter);
        animAdapter.setAbsListView(myList);

        assert animAdapter.getViewAnimator() != null;
        animAdapter.getViewAnimator().setInitialDelayMillis(300);

        myList.setAdapter(animAdapter);
        // The position is chosen after setAdapter so that it refers to the rows just bound.
        int scroll_pos = getItemPositionOfList();
        myList.setSelection(scroll_pos);

        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab);
        fab.attachToListView(myList);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNoteActivity(v);
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Restore state
        mListState = state.getParcelable(LIST_STATE);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // The scroll state goes into the bundle and into mListState, so a return through
        // onActivityResult can restore it even when the activity was not recreated.
        mListState = myList.onSaveInstanceState();
        state.putParcelable(LIST_STATE, mListState);
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a RESULT_OK answer to a GlobVar.NOTE_CODE request reloads the list; any other
        // result only restores the saved scroll state further down.
        if (requestCode == GlobVar.NOTE_CODE) {
            if (resultCode == RESULT_OK) {
                // The reload replaces the whole list with fresh database rows, so the old
                // placeholder is gone and addTodayIfNotAvailable can add one again without a
                // duplicate.
                allNotes = myDb.copyAllNotesOrderByDayIndex();
                if (allNotes.size() > 0) {
                    empty_en.setVisibility(View.INVISIBLE);
                    empty_mm.setVisibility(View.INVISIBLE);
                    addTodayIfNotAvailable();
                } else {
                    empty_en.setVisibility(View.VISIBLE);
                    empty_mm.setVisibility(View.VISIBLE);
                }

                // A new adapter is built because allNotes now points to a new list.
                adapter = new NoteManagerAdapter(this, allNotes);
                adapter.notifyDataSetChanged();
                AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(adapter);
                animAdapter.setAbsListView(myList);
                assert animAdapter.getViewAnimator() != null;
                animAdapter.getViewAnimator().setInitialDelayMillis(300);
                myList.setAdapter(animAdapter);
                int scroll_pos = getItemPositionOfList();
                myList.setSelection(scroll_pos);
            }
        }
        // This runs after the reselection above, so a saved scroll state wins over scrolling to
        // today; clearing it afterwards means it is used only once.
        if (mListState != null)
            myList.onRestoreInstanceState(mListState);
        mListState = null;
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The note id is read from the tag on the row's note text view, and position is remapped
        // to that id's index in allNotes, because a filtered list can show rows at positions that
        // differ from allNotes. The today placeholder carries id -99 and is found the same way.
        NoteManagerAdapter.NoteInfo info = (NoteManagerAdapter.NoteInfo) view.getTag();
        int note_id = Integer.parseInt(info.getNoteTxt().getTag().toString());
        for (int index = 0; index < allNotes.size(); index++) {
            if (note_id == allNotes.get(index).get_id()) {
                position = index;
                break;
            }
        }

        Struct_NoteDetails selectedNote = allNotes.get(position);
        Intent noteIntent = new Intent(this, NoteDialogActivity.class);
        noteIntent.putExtra("day", selectedNote.getDayEN());
        noteIntent.putExtra("month", selectedNote.getMonthEN());
        noteIntent.putExtra("year", selectedNote.getYearEN());
        noteIntent.putExtra("noteId", selectedNote.get_id());
        // Started for a result so that onActivityResult reloads the list once the dialog answers
        // RESULT_OK.
        startActivityForResult(noteIntent, GlobVar.NOTE_CODE);
    }

    /**
     * Opens the dialog for a new note (noteId -99) on the date held in GlobVar.MY_CALENDAR, which
     * is not necessarily today.
     */
    void callNoteActivity(View v) {
        Intent noteIntent = new Intent(v.getContext(), NoteDialogActivity.class);
        noteIntent.putExtra("day", GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH));
        noteIntent.putExtra("month", GlobVar.MY_CALENDAR.get(Calendar.MONTH));
        noteIntent.putExtra("year", GlobVar.MY_CALENDAR.get(Calendar.YEAR));
        noteIntent.putExtra("noteId", -99);
        startActivityForResult(noteIntent, GlobVar.NOTE_CODE);
    }

    /**
     * Adds a placeholder row for today when no loaded note has today's day, month and year, then
     * sorts the whole list by dayIndex so the placeholder falls between the dated notes.
     */
    private void addTodayIfNotAvailable() {

        Calendar myCalendar = Calendar.getInstance();
        final int day = myCalendar.get(Calendar.DAY_OF_MONTH);
        final int month = myCalendar.get(Calendar.MONTH);
        final int year = myCalendar.get(Calendar.YEAR);
        final int dayOfWeek = myCalendar.get(Calendar.DAY_OF_WEEK);

        // February always counts 29 days and a year 366 here, so dayIndex is an ordering key, not a
        // true day count. Example: 5 March 2024 gives 2024*366 + (31+29) + 5 = 740849.
        int[] daysOfMonth = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

        int j, daysUptoThisMonth = 0;
        for (j = 0; j < month; j++)
            daysUptoThisMonth = daysUptoThisMonth + daysOfMonth[j];
        int dayIndex = (year * 366) + daysUptoThisMonth + day;

        // The match compares the day, month and year fields, not dayIndex.
        Boolean isTodayFound = false;
        for (Struct_NoteDetails note : allNotes)
            if (day == note.getDayEN() && month == note.getMonthEN() && year == note.getYearEN()) {
                isTodayFound = true;
                break;
            }

        if (!isTodayFound) {
            Struct_NoteDetails todayNote = new Struct_NoteDetails();
            // -99 is the same id callNoteActivity sends for a new note, so tapping the placeholder
            // opens an empty note for today.
            todayNote.set_id(-99);
            todayNote.setYearEN(year);
            todayNote.setMonthEN(month);
            todayNote.setDayEN(day);
            todayNote.setNote("<< There is no note. >>");
            todayNote.setDayColor(1);
            todayNote.setDayIndex(dayIndex);
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives a 0-based
            // index into the weekday names.
            todayNote.setWeekdayEN(GlobVar.DAYSOFWEEK3C_ARRAY_EN[dayOfWeek - 1].toUpperCase());
            allNotes.add(todayNote);
        }
        Collections.sort(allNotes, new Comparator<Struct_NoteDetails>() {
            @Override
            public int compare(Struct_NoteDetails lhs, Struct_NoteDetails rhs) {
                // Sorts in ascending order of dayIndex. Keys for current years are near 740,000,
                // so the difference stays well inside int range.
                return lhs.getDayIndex() - rhs.getDayIndex();
            }
        });
    }


    /**
     * Returns today's row if it exists; otherwise the row whose dayIndex is closest to today's; 0
     * for an empty list. Example: today is 740849 and notes are at 740840 and 740855, giving
     * distances 9 and 6, so row 1 is chosen.
     */
    private int getItemPositionOfList() {

        Calendar myCalendar = Calendar.getInstance();
        final int day = myCalendar.get(Calendar.DAY_OF_MONTH);
        final int month = myCalendar.get(Calendar.MONTH);
        final int year = myCalendar.get(Calendar.YEAR);

        // This must use the same 366-day key formula as addTodayIfNotAvailable, or distances to
        // the stored dayIndex values would be off.
        int[] daysOfMonth = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

        int j, daysUptoThisMonth = 0;
        for (j = 0; j < month; j++)
            daysUptoThisMonth = daysUptoThisMonth + daysOfMonth[j];
        int dayIndex = (year * 366) + daysUptoThisMonth + day;

        ArrayList<Integer> dayDistances = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            int abs_diff = Math.abs(allNotes.get(i).getDayIndex() - dayIndex);
            dayDistances.add(abs_diff);
            Struct_NoteDetails note = allNotes.get(i);
            if (day == note.getDayEN() && month == note.getMonthEN() && year == note.getYearEN()) {
                return i;
            }
        }
        int min_pos = 0;
        // On a tie, indexOf returns the earlier row.
        if (dayDistances.size() > 0)
            min_pos = dayDistances.indexOf(Collections.min(dayDistances));

        return min_pos;
    }

}
