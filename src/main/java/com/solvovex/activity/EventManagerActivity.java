/*
 * Shows events from a local database as a scrolling list over a window of up to three consecutive
 * months, starting from GlobVar's month and year. A Previous header button and a Next footer
 * button each add one month at their end of the window, but only if that month has events. When
 * three months are already held, the month at the other end is dropped. allEvents is then rebuilt
 * from the database for every month in the window. onResume rebuilds the adapter, scrolls to the
 * event nearest GlobVar's day and restores any saved scroll state.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melnykov.fab.FloatingActionButton;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.UILApplication;
import com.solvovex.adapter.EventManagerAdapter;
import com.solvovex.helper.Typefaces;
import com.solvovex.http.VolleyEventsPuller;
import com.solvovex.model.Struct_Event;
import com.solvovex.persistence.MyDatabase;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class EventManagerActivity extends Activity {
	/**
	 * The months in the window, oldest first, with at most three entries; Next steps on from the
	 * last entry and Previous steps back from the first.
	 */
	private LinkedList<MthYr> list3MthEvents;
	private DynamicListView eListView;
	private EventManagerAdapter adapter;
	/**
	 * Events of every month in the window, in window order; the adapter shows this list and item
	 * clicks search it by _id.
	 */
	private ArrayList<Struct_Event> allEvents;
	private MyDatabase myDb;
	private TextView empty;
	/**
	 * Months run from 0 to 11, as the wraparound in the Next and Previous handlers shows.
	 */
	private int listMonthInt, listYearInt;
 

	private static final String LIST_STATE = "listState";
	/**
	 * Scroll state from onRestoreInstanceState; onResume applies it once and then clears it, so a
	 * later resume does not jump back to it.
	 */
	private Parcelable mListState = null;
 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every query in this activity goes through myDb, so it must not be used after this point.
		myDb.close();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Only opens the first new-event screen with a slide transition; nothing is sent here.
	 */
	void sendEventToServer(View v) {
		Intent newEventIntent = new Intent(v.getContext(), NewEventPageOneActivity.class);
		startActivity(newEventIntent);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_list);

		UILApplication application = (UILApplication) getApplication();
		Tracker t = application.getTracker(UILApplication.TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.setScreenName("EventManager Hit");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		// Fills GlobVar with defaults while MY_FONT is still null, before GlobVar's fonts are read
		// below.
		if (GlobVar.MY_FONT == null) GlobVar.setToDefault(this);
		myDb = new MyDatabase(this);
		
		TextView title = (TextView) findViewById(R.id.textViewTitle);
		title.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
			}
		});

		ImageView event_new = (ImageView) findViewById(R.id.imageView_event_new);
		event_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEventToServer(v);
			}
		});
		
		
		listMonthInt = GlobVar.MONTH;
		listYearInt = GlobVar.YEAR;

		list3MthEvents = new LinkedList<MthYr>();
		// The window starts with a single month, so the list first holds only that month's events.
		list3MthEvents.add(new MthYr(listMonthInt, listYearInt));

		allEvents = myDb.copyAllEvents(listMonthInt, listYearInt);
		empty = (TextView) findViewById(R.id.textView_empty);
		empty.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		String emptyTxt = "No event in " + GlobVar.MONTHS_ARRAY_EN[GlobVar.MONTH] + " yet.\nIf you know, please tell us.";
		empty.setText(emptyTxt);
		empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendEventToServer(v);
			}
		});
		
		Button btnNextMonth = new Button(this);
		btnNextMonth.setText("Next");
		btnNextMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listMonthInt = list3MthEvents.getLast().month;
				listYearInt = list3MthEvents.getLast().year;

				// Wraparound, for example month 11 of year Y becomes month 0 of Y+1, while month 4
				// becomes 5.
				if (listMonthInt > 10) {
					listMonthInt = 0;
					listYearInt++;
				} else listMonthInt++;

				ArrayList<Struct_Event> nextMthEvents = myDb.copyAllEvents(listMonthInt, listYearInt);
				// A month with no events is not added and the list is left unchanged, so pressing
				// Next again retries the same month.
				if (nextMthEvents.size() > 0) {
					// Caps the window at three months, for example [3,4,5] becomes [4,5,6].
					if (list3MthEvents.size() == 3) list3MthEvents.removeFirst();
					list3MthEvents.addLast(new MthYr(listMonthInt, listYearInt));

				
					// Queries every month in the window again, rather than appending, so allEvents
					// matches the window order.
					allEvents = new ArrayList<Struct_Event>();
					for (int i = 0; i < list3MthEvents.size(); i++) {
						int mthInt = list3MthEvents.get(i).month;
						int yrInt = list3MthEvents.get(i).year;
						
						ArrayList<Struct_Event> events = myDb.copyAllEvents(mthInt, yrInt);
						allEvents.addAll(events);
					}
					
					// Day 1 scrolls to the earliest event of the newly added last month.
					updateListView(1, listMonthInt, listYearInt);
				}

			}
		});
		
		Button btnPrevMonth = new Button(this);
		btnPrevMonth.setText("Previous");
		btnPrevMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listMonthInt = list3MthEvents.getFirst().month;
				listYearInt = list3MthEvents.getFirst().year;

				// Month 0 wraps to month 11 of the previous year.
				if (listMonthInt <= 0) {
					listMonthInt = 11;
					listYearInt--;
				} else listMonthInt--;

				ArrayList<Struct_Event> prevMthEvents = myDb.copyAllEvents(listMonthInt, listYearInt);
				if (prevMthEvents.size() > 0) {
					// For example [4,5,6] becomes [3,4,5].
					if (list3MthEvents.size() == 3) list3MthEvents.removeLast();
					list3MthEvents.addFirst(new MthYr(listMonthInt, listYearInt));

				
					allEvents = new ArrayList<Struct_Event>();
					for (int i = 0; i < list3MthEvents.size(); i++) {
						int mthInt = list3MthEvents.get(i).month;
						int yrInt = list3MthEvents.get(i).year;
						
						ArrayList<Struct_Event> events = myDb.copyAllEvents(mthInt, yrInt);
						allEvents.addAll(events);
					}
					
					// Day 31 scrolls to the latest event of the newly added first month, because
					// it is the nearest to day 31.
					updateListView(31, listMonthInt, listYearInt);
				}

			}
		});
		
		
		eListView = (DynamicListView) findViewById(R.id.event_listview);
		eListView.setFastScrollEnabled(true);
		
		
		eListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// id is list id, but unordered!
				EventManagerAdapter.EventInfo info = (EventManagerAdapter.EventInfo) v.getTag();
				// The summary view's tag holds the event's _id, which the loop below compares as a
				// string.
				String _id = info.getEvent_summary().getTag().toString();

				
				// so find the item by its _id with a brute force loop
				for (int index = 0; index < allEvents.size(); index++) {
					if (_id.equals(allEvents.get(index).get_id() + "")) {
						position = index;
						break;
					}
				}
				// then it is the position we want
				Struct_Event item = allEvents.get(position);
				
				Intent eventDetailsScreen = new Intent(v.getContext(), EventDetailsActivity.class);
				// Each field of the chosen event is copied into the intent under its own key.
				eventDetailsScreen.putExtra("_id", 		item.get_id());
				eventDetailsScreen.putExtra("summary", 	item.getSummary());
				eventDetailsScreen.putExtra("dayEn", 	item.getDayEn());
				eventDetailsScreen.putExtra("monthEn", 	item.getMonthEn());
				eventDetailsScreen.putExtra("yearEn", 	item.getYearEn());
				eventDetailsScreen.putExtra("startTime", item.getStartTime());
				eventDetailsScreen.putExtra("endTime", 	item.getEndTime());
				eventDetailsScreen.putExtra("location", 	item.getLocation());
				eventDetailsScreen.putExtra("imgSrc", 	item.getImgSrc());
				eventDetailsScreen.putExtra("description", item.getDescription());
				eventDetailsScreen.putExtra("detailURL",	item.getDetailURL());
				startActivity(eventDetailsScreen);
				overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
			}
			
		});
		

		// The header shifts every adapter position by one, which is why updateListView adds the
		// header count to the selection.
		eListView.addHeaderView(btnPrevMonth);
		eListView.addFooterView(btnNextMonth);

		// Hides the whole list, including its Previous and Next buttons, when the starting month
		// has no events; updateListView changes only the empty text and never makes the list
		// visible again.
		if (allEvents.size() == 0) eListView.setVisibility(View.INVISIBLE);
		
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.attachToListView(eListView);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEventToServer(v);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list on every resume; any saved scroll state is applied afterwards, so it
		// replaces the date-based scroll.
		updateListView(GlobVar.DAY, GlobVar.MONTH, GlobVar.YEAR);

		if (mListState != null) eListView.onRestoreInstanceState(mListState);
		mListState =  null;

	}

	/**
	 * Builds a new adapter over the current allEvents, wraps it in a swing-in animation and shows
	 * the empty text only when allEvents is empty. It then selects the event for the given date.
	 */
	private void updateListView(int dd, int mm, int yyyy) {
		if (allEvents.size() > 0)
			empty.setVisibility(View.INVISIBLE);
		else empty.setVisibility(View.VISIBLE);

		adapter = new EventManagerAdapter(this, allEvents);
		adapter.notifyDataSetChanged();
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(adapter);
		animAdapter.setAbsListView(eListView);

		assert animAdapter.getViewAnimator() != null;
		// The first item's animation starts after a 300 ms delay.
		animAdapter.getViewAnimator().setInitialDelayMillis(300);

		eListView.setAdapter(animAdapter);

		// The list's positions count the Previous header before the events.
		int scroll_pos = getItemPositionOfList(dd, mm, yyyy);
		eListView.setSelection(scroll_pos + eListView.getHeaderViewsCount());

		eListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

	}
	

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// Holds the state until onResume, because onResume replaces the adapter and that would
		// discard an earlier restore.
		mListState = state.getParcelable(LIST_STATE);
	}
 
	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// The state is also kept in mListState, so it is restored if onResume runs again without a
		// restore.
		mListState = eListView.onSaveInstanceState();
		state.putParcelable(LIST_STATE, mListState);
	}

	
	// Index of the event on the given day, or else of the nearest day in that month; 0 if none.
	private int getItemPositionOfList(int day, int month, int year) {

		// Stays 0 when no event falls in the given month and year.
		int position = 0;
		ArrayList<Integer> dayIndexs = new ArrayList<>();
		ArrayList<Integer> dayDistances = new ArrayList<>();

		for (int i = 0; i < allEvents.size(); i++) {
			Struct_Event event = allEvents.get(i);
			if (month == event.getMonthEn() && year == event.getYearEn()) {
				if (day == event.getDayEn()) return i;
				// For example, for day 15 with events on days 10 and 18 the distances are 5 and 3,
				// so the index of the day-18 event is returned. On a tie, indexOf picks the
				// earlier event.
				dayDistances.add(Math.abs(event.getDayEn() - day));
				dayIndexs.add(i);
			}
		}

		if (!(dayDistances.size() == 0)) {
			int minOfList = Collections.min(dayDistances);
			int iMin = dayDistances.indexOf(minOfList);
			position = dayIndexs.get(iMin);
		}

		return position;
	}

	public void pullEvents(View view) {
		// Passes the activity to VolleyEventsPuller; the public View parameter fits the signature
		// of a layout onClick handler.
		VolleyEventsPuller.pullEventsFromServer(this);
	}

	
	/**
	 * One month of the window, with a month from 0 to 11 and its year.
	 */
	private class MthYr {
		int month, year;
		public MthYr(int mth, int yr) {
			month = mth;
			year = yr;
		}
	}
}
