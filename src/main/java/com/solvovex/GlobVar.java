/*
 * Holds the app's shared calendar and layout state in static fields, and rebuilds it in
 * setToDefault. That method resets fonts and request codes, and reads density and screen size from
 * the Activity. It then sets today's day, month and year, sizes the cells of a seven-column month
 * grid, and loads month and weekday names. Last, it fetches the current month's day details from
 * the database. Fields with no initializer, such as CELL_HEIGHT or DAY_DETAILS_ARRAY, stay zero or
 * null until setToDefault has run.
 */
package com.solvovex;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.solvovex.helper.ActivitySwipeDetector;
import com.solvovex.model.Struct_DayDetails;
import com.solvovex.persistence.MyDatabase;
import com.slidinglayer.SlidingLayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class GlobVar {

	public static int END_YEAR = 2040;
	public static int BEGIN_YEAR = 1910;

	public static String[] MONTHS_ARRAY_EN;

	public static String MY_FONT = "font/SmartZgyPro.ttf";
	public static String EN_FONT = "font/Harabara.ttf";
	public static String RO_FONT = "font/Roboto-Thin.ttf";

	public static float LOGICAL_DENSITY;

	public static boolean IS_UNICODE = false;
	public static boolean NEED_TYPEFACE = true;

	public static float MY_FONT_SIZE = 14;

	public static ArrayList<Struct_DayDetails> DAY_DETAILS_ARRAY;

	public static int MONTH;
	public static int YEAR;
	public static int DAY;

	public static int SEARCH_DAY = 0;

	public static int SCREEN_HEIGHT;
	public static int SCREEN_WIDTH;
	public static int CELL_HEIGHT;
	public static int CELL_WIDTH;

	public static Calendar MY_CALENDAR;

	public static SlidingLayer SLIDING_LAYER;
	public static ActivitySwipeDetector SWIPE_DETECTOR;

	public static FloatingActionsMenu FLOAT_MENU;

	public static int FONT_ACTIVITY_CODE = 17;
	public static int NOTE_CODE = 19;
	public static int LOADIMAGE_CODE = 20;
	public static int NOTEMGR_CODE = 21;
	public static int BACKUP_CODE = 22;
	public static int BIRTHDAY_CODE = 23;
	public static int EVENT_CODE = 24;

	public static String[] DAYSOFWEEK3C_ARRAY_EN;

	/**
	 * The context must be an Activity, since it is cast to reach the window manager; any other
	 * Context throws ClassCastException.
	 */
	public static void setToDefault(Context context) {

		END_YEAR = 2040;
		BEGIN_YEAR = 1910;

		MY_FONT = "font/SmartZgyPro.ttf";
		EN_FONT = "font/Harabara.ttf";
		RO_FONT = "font/Roboto-Thin.ttf";

		IS_UNICODE = false;
		NEED_TYPEFACE = true;
		MY_FONT_SIZE = 14;
		SEARCH_DAY = 0;

		FONT_ACTIVITY_CODE = 17;
		NOTE_CODE = 19;
		LOADIMAGE_CODE = 20;
		NOTEMGR_CODE = 21;
		BACKUP_CODE = 22;
		BIRTHDAY_CODE = 23;
		EVENT_CODE = 24;

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		LOGICAL_DENSITY = metrics.density;

		// MONTH and YEAR are read here before the row count and the database query below use them,
		// so this step has to come first.
		MY_CALENDAR = Calendar.getInstance(Locale.getDefault());

		MONTH = MY_CALENDAR.get(Calendar.MONTH);
		YEAR = MY_CALENDAR.get(Calendar.YEAR);
		DAY = MY_CALENDAR.get(Calendar.DAY_OF_MONTH);

		SCREEN_HEIGHT = context.getResources().getDisplayMetrics().heightPixels;
		SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;

		// Integer division drops the remainder, so 1080 px gives cells of 154 px and 2 px go
		// unused.
		CELL_WIDTH = SCREEN_WIDTH / 7;

		int statusbar_height = getStatusBarHeight(context);
		int banner_height = (int) convertDpToPixel(context, 50);
		int head_height = (int) convertDpToPixel(context, 40);
		int weekdays_height = (int) convertDpToPixel(context, 30);
		int tail_height = (int) convertDpToPixel(context, 40);
		int margin_gap = (int) convertDpToPixel(context, 1);

		// The grid gets whatever height remains after the status bar, the fixed dp bands and a 1
		// dp gap.
		int gridview_height = SCREEN_HEIGHT - statusbar_height - banner_height
				- head_height - weekdays_height - margin_gap - tail_height;

		// A month spans four to six week rows, so cells grow taller when fewer rows are needed.
		CELL_HEIGHT = gridview_height
				/ getNoOfRowsInGridView(MONTH, YEAR);

		MONTHS_ARRAY_EN = context.getResources().getStringArray(
				R.array.months_full_en);
		
		DAYSOFWEEK3C_ARRAY_EN = context.getResources().getStringArray(
				R.array.dayOfWeek_3c_en);

		// The database is opened only for this one query and closed straight after.
		MyDatabase myDb = new MyDatabase(context);

		DAY_DETAILS_ARRAY = myDb.extractDaysDetails(YEAR, MONTH);

		myDb.close();
	}

	/**
	 * Returns 0 when the platform does not define the status_bar_height dimension.
	 */
	static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	static float convertDpToPixel(Context context, float dp) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi is divided by the 160 dpi baseline, so on a 480 dpi screen 50 dp becomes 50 ×
		// 3 = 150 px.
		float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
		return px;
	}

	// Number of week rows needed to show the month, counting the leading blank cells
	static int getNoOfRowsInGridView(int _month, int _year) {
		int totalRows;
		
		int[] dayOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		
		// _month is zero-based as in Calendar, so index 1 is February and gets a leap day below.
		int no_of_days_in_month = dayOfMonth[_month];
		 
		TimeZone MyTimezone = TimeZone.getDefault();
		GregorianCalendar cal = new GregorianCalendar(MyTimezone);
		cal.set(_year, _month, 1);
		// DAY_OF_WEEK runs from Sunday = 1, so this counts the blank cells before the 1st in a
		// Sunday-first grid. For example, if the 1st is a Saturday there are 6 blanks, and 6 + 31
		// days = 37 cells, which gives ceil(37 / 7) = 6 rows.
		int _currentWeekDayPositionInGridView = cal
				.get(Calendar.DAY_OF_WEEK) - 1;
		if (cal.isLeapYear(_year) && (_month == 1)) {
			no_of_days_in_month++;
		}
		int totalCells = _currentWeekDayPositionInGridView
				+ no_of_days_in_month;
		totalRows = (int) Math.ceil((double) totalCells / 7);
		return totalRows;
	}
}
