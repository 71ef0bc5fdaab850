/*
 * Supplies the rows of a collection widget: for one day, it lists the birthdays and user notes
 * from MyDatabase, filtered by the showBirthday and showNote preferences, and renders each as
 * RemoteViews. The constructor shortens the month names and builds the list once. onDataSetChanged
 * rebuilds it, rereading the font and visibility settings and the day, which comes from the
 * widget_day, widget_month and widget_year preferences or from today. getCount and getViewAt both
 * read listItemList, so they reflect the last rebuild.
 */
package com.solvovex.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.solvovex.R;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.model.Struct_DayDetails;
import com.solvovex.persistence.MyDatabase;

import java.util.ArrayList;
import java.util.Calendar;

public class WidgetListProvider implements RemoteViewsService.RemoteViewsFactory {

	private Context context;
	/**
	 * Replaced by a new list on every populateListItem call; getViewAt checks positions against
	 * its size.
	 */
	private ArrayList<WidgetListItem> listItemList;
	private MyDatabase myDb;
	/**
	 * These font settings are cached at each rebuild and used by getViewAt to draw heading
	 * bitmaps.
	 */
	private String MY_FONT;
	private float MY_FONT_SIZE;
	private boolean IS_UNICODE;
	private boolean NEED_TYPEFACE;
	private String[] months;
	
	public WidgetListProvider(Context context, Intent intent) {
		this.context = context;
		myDb = new MyDatabase(context);
		
		// Cuts each full month name to its first three characters, so "January" would become
		// "Jan"; a name shorter than three characters would throw StringIndexOutOfBoundsException.
		// The array is indexed by getMonthEN in populateListItem.
		months = context.getResources().getStringArray(R.array.months_full_en);
		for (int i=0; i<months.length; i++) {
			months[i] = months[i].substring(0, 3);
		}

		populateListItem();
	}
	
	/**
	 * Sums the lengths of the months before monthEN and adds dayEN, taking monthEN as a 0-based
	 * index into daysOfMonth (a value of 12 or more throws ArrayIndexOutOfBoundsException). For
	 * example, monthEN 2 with dayEN 1 gives 31 + 29 + 1 = 61 in every year, and monthEN 11 with
	 * dayEN 31 gives 335 + 31 = 366, so results run from 1 to 366.
	 */
	private int computeDayIndexOfYear(int dayEN, int monthEN) {
		// February always counts 29 days so every date keeps the same index
		int[] daysOfMonth = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		int daysUptoThisMonth = 0;
		
		for (int i=0; i<monthEN; i++) {
			daysUptoThisMonth += daysOfMonth[i];
		}
		
		return daysUptoThisMonth + dayEN;
	}
	
	private void populateListItem() {

		MY_FONT_SIZE = SharedPreferenceHelper.getSharedFloatPref(context, "myFontSize", 14);
		MY_FONT = SharedPreferenceHelper.getSharedStringPref(context, "myFont", "font/SmartZgyPro.ttf");
		IS_UNICODE = SharedPreferenceHelper.getSharedBooleanPref(context, "isUnicode", false);
		NEED_TYPEFACE = SharedPreferenceHelper.getSharedBooleanPref(context, "needTypeface", true);
		
		Boolean showBirthday = SharedPreferenceHelper.getSharedBooleanPref(context, "showBirthday", false);
		Boolean showNote = SharedPreferenceHelper.getSharedBooleanPref(context, "showNote", false);

		listItemList = new ArrayList<WidgetListItem>();
		
		// 0 serves as "not set" for the stored date; month is not tested because 0 is a valid
		// month.
		int day = SharedPreferenceHelper.getSharedIntPref(context, "widget_day", 0);
		int month = SharedPreferenceHelper.getSharedIntPref(context, "widget_month", 0);
		int year = SharedPreferenceHelper.getSharedIntPref(context, "widget_year", 0);

		// Listen if there's something from other widget-related activities
		if (day == 0 || year == 0) {
			// Falls back to today; Calendar.MONTH is 0-based (January is 0), and that value goes
			// straight to the database query.
			Calendar myCalendar = Calendar.getInstance();
			day = myCalendar.get(Calendar.DAY_OF_MONTH);
			month = myCalendar.get(Calendar.MONTH);
			year = myCalendar.get(Calendar.YEAR);
		} 

		// One query returns the day's details together with its birthday and note arrays; both
		// loops below read from this object.
		Struct_DayDetails aDayDetail = myDb.extractADayDetailsAndReminder(year, month, day);		
				
		if (showBirthday) {
			if (!aDayDetail.getBirthdayArray().isEmpty()) {
				for (int index=0; index<aDayDetail.getBirthdayArray().size(); index++) {
					WidgetListItem listItem = new WidgetListItem();
					listItem.heading = aDayDetail.getBirthdayArray().get(index).getName() + "'s Birthday";
					// The viewed day's index is compared with each birthday's stored index. If
					// they are equal, the row shows the date; if the birthday is the next index,
					// the row says "Tomorrow"; any other index gives "Next Week".
					int dayIndex = computeDayIndexOfYear(aDayDetail.getDayEN(), aDayDetail.getMonthEN());
					if (dayIndex != aDayDetail.getBirthdayArray().get(index).getDayIndex()) {
						
						// If today is 366, set tomorrow as 1
						int nextDayIndex;
						// Under the fixed 29-day February, index 366 is December 31, so the
						// following day wraps to January 1, index 1.
						if (dayIndex == 366)
							nextDayIndex = 1;
						else
							nextDayIndex = dayIndex + 1;
						
						if (nextDayIndex == aDayDetail.getBirthdayArray().get(index).getDayIndex())
							listItem.content = "Tomorrow";
						else 
							listItem.content = "Next Week";
					}
					else 
						listItem.content = months[aDayDetail.getMonthEN()] + " " +
								aDayDetail.getDayEN() + ", " + aDayDetail.getWkdayEN();
					
					// Every row built in either loop has dayDiff 0, so getViewAt always takes its
					// first branch for these rows.
					listItem.dayDiff = 0;
					listItem.type = "birthday";

					listItemList.add(listItem);					
				}
			}			
		}
		
		if (showNote) {
			if (!aDayDetail.getUserNoteArray().isEmpty()) {
				for (int index=0; index<aDayDetail.getUserNoteArray().size(); index++) {
					WidgetListItem listItem = new WidgetListItem();
					listItem.heading = aDayDetail.getUserNoteArray().get(index).getNote();
					// Note rows always show the viewed date in the birthday format, such as "Jan
					// 5, " followed by the weekday text.
					listItem.content = months[aDayDetail.getMonthEN()] + " " + 
							aDayDetail.getDayEN() + ", " + aDayDetail.getWkdayEN();
					
					listItem.dayDiff = 0;
					listItem.type = "note";

					listItemList.add(listItem);					
				}
			}			
		}
		

	}
	
	@Override
	public int getCount() {
		return listItemList.size();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so after a rebuild an id names whatever item now sits at
		// that position.
		return position;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null lets the host use its default loading view.
		return null;
	}

	@Override
	public RemoteViews getViewAt(int position) {
		final RemoteViews remoteView = new RemoteViews(
				context.getPackageName(), R.layout.widget_muji_listitem);
		
		// A position at or past the list size gets the bare layout with nothing set on it.
		if (position < listItemList.size()) {
			WidgetListItem listItem = listItemList.get(position);
			
			// Birthday and holiday rows get the red marker; every other type gets brown.
			if (listItem.type.equals("holiday") || listItem.type.equals("birthday"))
				remoteView.setImageViewResource(R.id.widget_item_color, R.color.muji_red);
			else 
				remoteView.setImageViewResource(R.id.widget_item_color, R.color.muji_brown);

			// The heading is drawn as a bitmap by WidgetProvider.getFontBitmap with the cached
			// font settings, while content and tail are plain text; a non-zero dayDiff adds a tail
			// such as "+3 days".
			if (listItem.dayDiff == 0) {
				remoteView.setImageViewBitmap(R.id.widget_item_heading, 
						WidgetProvider.getFontBitmap(context, listItem.heading, 
							context.getResources().getColor(R.color.muji_brown), 
								MY_FONT_SIZE, MY_FONT, IS_UNICODE, NEED_TYPEFACE));
				remoteView.setTextViewText(R.id.widget_item_content, listItem.content);
				remoteView.setTextViewText(R.id.widget_item_tail, "");				
			} else {
				remoteView.setImageViewBitmap(R.id.widget_item_heading, 
						WidgetProvider.getFontBitmap(context, listItem.heading, 
							context.getResources().getColor(R.color.muji_brown), 
								MY_FONT_SIZE, MY_FONT, IS_UNICODE, NEED_TYPEFACE));
				remoteView.setTextViewText(R.id.widget_item_content, listItem.content);
				remoteView.setTextViewText(R.id.widget_item_tail, "+" + listItem.dayDiff + " days");
			}			
		}
		
		return remoteView;
	}

	@Override
	public int getViewTypeCount() {
		// Every row uses the single widget_muji_listitem layout.
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void onCreate() {	
	}

	@Override
	public void onDataSetChanged() {
		// The list is rebuilt from scratch here, which rereads every preference and queries the
		// database again.
		populateListItem();
	}

	@Override
	public void onDestroy() {	
	}

	/**
	 * Row record: heading is drawn as a bitmap, content is shown as text, type picks the marker
	 * colour and dayDiff decides the tail.
	 */
	class WidgetListItem {
		String heading;
		String content;
		String type;
		int dayDiff;
	}

}
