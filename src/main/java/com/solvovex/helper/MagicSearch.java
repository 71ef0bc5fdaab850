/*
 * Shows a date-picker dialog in which the user picks a date in the English or the Myanmar
 * calendar, then makes the hosting month view jump to it. The constructor loads the list of
 * Myanmar years from the data table. searchbyEnglishDate steps day, month and year with
 * wraparound, using a days-per-month table. searchbyMyanmarDate first converts the starting date
 * through the data table. It then loads one Myanmar year's rows and steps through the months and
 * days found in them. Both OK buttons write GlobVar.SEARCH_DAY, MONTH and YEAR and then call
 * callBackToActivity, and all dialog widgets and lists live in fields that each search call
 * rebinds.
 */
package com.solvovex.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.activity.MonthViewActivity;
import com.solvovex.activity.MonthView_TabletActivity;
import com.solvovex.persistence.MyDatabase;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class MagicSearch {

	/**
	 * The activity passed to whichever constructor ran; it supplies resources, the layout inflater
	 * and the context for every MyDatabase opened below.
	 */
	private Context mContext;
	/**
	 * Only the field matching the constructor that ran is assigned; the other stays null, so
	 * callBackToActivity must pick the same one.
	 */
	private MonthViewActivity phoneMthView;
	private MonthView_TabletActivity tabletMthView;

	/**
	 * The dialog currently built; the OK handlers dismiss it through this field after reading the
	 * picked values.
	 */
	private AlertDialog alert;

	/**
	 * The widget fields here are rebound by every search call. Handlers read the fields rather
	 * than local copies, so they always act on the views of the most recently built dialog.
	 */
	private TextView title;
	private Button month_m, day_m, year_m;
	private TextView month_text, day_text, year_text;
	private Button month_p, day_p, year_p;
	private TextView ok_btn;
	/**
	 * English month names from R.array.months_full_en. The English picker finds a month's position
	 * by exact string match against this array, and its wrap at 0 and 11 assumes twelve entries in
	 * the same order as daysOfMonth.
	 */
	private String[] mthFullArray;
	
	/**
	 * Every row of one Myanmar year, filled by copyOneMyanmarYearResultFromDatabase; mm_months and
	 * mm_days are derived from it.
	 */
	private ArrayList<MyanmarDate> dayList;
	/**
	 * The Myanmar date selected in the Myanmar picker. Its strings stay in the stored form and are
	 * what handlers compare and update, while the text views may show converted text.
	 */
	private MyanmarDate mm_date;
	/**
	 * Each distinct yearMM in the table, loaded once at construction; the Myanmar year buttons
	 * move by position in this list, not by numeric year.
	 */
	private ArrayList<String> mm_years;
	private ArrayList<String> mm_months;
	private ArrayList<String> mm_days;
	
	/**
	 * Days per English month, with index 0 for January. Entry 1 (February) is overwritten with 28
	 * or 29 before every read, because the single array is shared by all handlers and years.
	 */
	private int[] daysOfMonth = {31,28,31,30,31,30,31,31,30,31,30,31};
	
	/**
	 * Both constructors do the same three steps: keep the activity, load the month names and query
	 * the distinct Myanmar years. The database is therefore read as soon as the helper is created.
	 */
	public MagicSearch(MonthViewActivity activity) {
		this.phoneMthView = activity;
		mContext = activity;
		mthFullArray = mContext.getResources().getStringArray(R.array.months_full_en);
		constructMmYears();
	}
	
	public MagicSearch(MonthView_TabletActivity activity) {
		this.tabletMthView = activity;
		mContext = activity;
		mthFullArray = mContext.getResources().getStringArray(R.array.months_full_en);
		constructMmYears();
	}
	
	/**
	 * Picks the activity from the isTablet boolean resource, which must agree with the constructor
	 * used, since the other activity field is null. The activity receives the month and year from
	 * GlobVar plus the direction string; both OK handlers in this class pass "none".
	 */
	private void callBackToActivity(String direction) {
		if (!mContext.getResources().getBoolean(R.bool.isTablet)) { // phone
			phoneMthView.setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, direction);
			
		} else { // tablet
			tabletMthView.setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, direction);
			
		}
	}
	
	/**
	 * Magic search by English Date
	 * 
	 * @param day
	 * @param month
	 * @param year
	 */
	public void searchbyEnglishDate(int day, int month, int year) {
		
		// Create custom dialog object
	    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
	    // Builds and shows the English picker starting from the given values, where month is a
	    // zero-based index into mthFullArray. The shown text is the only picker state: each
	    // handler parses the text views back with Integer.parseInt, changes them and rebuilds the
	    // title. Nothing reaches GlobVar until OK.
	    LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View view = inflater.inflate(R.layout.date_picker, new RelativeLayout(mContext), false);
	    
	    dialog.setView(view);
	    title = (TextView)view.findViewById(R.id.textView_date_title);
	    // The title is the day, the first three letters of the month name and the year; for
	    // example, day 5, a name of "March" and 2016 give "5 Mar 2016".
	    title.setText(""+day+" "+mthFullArray[month].substring(0, 3)+" "+year);
	    title.setTypeface(Typefaces.get(mContext, GlobVar.EN_FONT));
	    title.setTextSize(GlobVar.MY_FONT_SIZE + 7);
	    title.setPadding(20, 30, 20, 30);
	    
	    month_m = (Button)view.findViewById(R.id.minus_month_area);
	    month_text = (TextView)view.findViewById(R.id.month_area);
	    month_p = (Button)view.findViewById(R.id.plus_month_area);
	    
	    day_m = (Button)view.findViewById(R.id.minus_day_area);
	    day_text = (TextView)view.findViewById(R.id.day_area);
	    day_p = (Button)view.findViewById(R.id.plus_day_area);
	    
	    year_m = (Button)view.findViewById(R.id.minus_year_area);
	    year_text = (TextView)view.findViewById(R.id.year_area);
	    year_p = (Button)view.findViewById(R.id.plus_year_area);
	    
	    ok_btn = (TextView)view.findViewById(R.id.textViewOK);
	    TextView textView_instruction_mm = (TextView)view.findViewById(R.id.textView_instruction_mm);
		// The Myanmar font is applied only when NEED_TYPEFACE is set. With IS_UNICODE the
		// instruction string passes through Converter.zg12uni51 first; otherwise the layout's own
		// text stays.
		if (GlobVar.NEED_TYPEFACE) {
			textView_instruction_mm.setTypeface(Typefaces.get(mContext, GlobVar.MY_FONT));
		}
		if (GlobVar.IS_UNICODE) {
			String uniText = Converter.zg12uni51(mContext.getString(R.string.kyar_kyar_nhait));
			textView_instruction_mm.setText(uniText);
		}
		textView_instruction_mm.setTextSize(GlobVar.MY_FONT_SIZE);
	    
	    month_text.setTypeface(Typefaces.get(mContext, GlobVar.EN_FONT));
	    day_text.setTypeface(Typefaces.get(mContext, GlobVar.EN_FONT));
	    year_text.setTypeface(Typefaces.get(mContext, GlobVar.EN_FONT));
	    ok_btn.setTypeface(Typefaces.get(mContext, GlobVar.EN_FONT));
	    
	    day_text.setText(""+day);
	    month_text.setText(mthFullArray[month]);
	    year_text.setText(""+year);

	    // Create alert dialog object via builder
	    alert = dialog.create();

	    // Set the functionality of the Button
	    month_m.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	
	        	// Finds the shown month's position by name; a name that matches nothing also
	        	// leaves index at 0 and is treated as January.
	        	int index = 0;
	        	String shownMonth = month_text.getText().toString();
	        	for (int i=0; i<mthFullArray.length; i++) {
	        		if (shownMonth.equals(mthFullArray[i])) {
	        			index = i;
	        			break;
	        		}
	        	}
	        	// January wraps to December: index becomes 12, so index-1 selects position 11.
	        	if (index == 0) {
	        		index = 12;
	        	}
		        month_text.setText(mthFullArray[index-1]);
		        
		        int day = Integer.parseInt(day_text.getText().toString());
		        int year = Integer.parseInt(year_text.getText().toString());
		        
		        // The year assign to Feb... seventh grade math time
		        daysOfMonth[1] = (year%4==0?29:28);
		        
		        /****************************************************
		         * rule:		If day is above 30, Jan, Mar, May, 	*
		         * 					Jul, Aug, Oct, and Dec only		*
		         ****************************************************/
		        if (day > daysOfMonth[index-1]) {
		        	// Clamps the day to the new month's length. For example, 31 March stepping
		        	// back lands on February, so the day becomes 29 in 2016 and 28 in 2015; the
		        	// year is divisible by 4 in the first case only.
		        	day = daysOfMonth[index-1];
		        	day_text.setText(""+day);
		        }
	        
		        title.setText(""+day+" "+mthFullArray[index-1].substring(0, 3)+" "+year);
	        }
	    });
	    
	    month_p.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	
	        	int index = 0;
	        	String shownMonth = month_text.getText().toString();
	        	for (int i=0; i<mthFullArray.length; i++) {
	        		if (shownMonth.equals(mthFullArray[i])) {
	        			index = i;
	        			break;
	        		}
	        	}
	        	// December (11) wraps to January: index becomes -1, so index+1 selects position 0.
	        	if (index == 11) {
	        		index = -1;
	        	}
		        month_text.setText(mthFullArray[index+1]);
		        
		        int day = Integer.parseInt(day_text.getText().toString());
		        int year = Integer.parseInt(year_text.getText().toString());
		        
		        // The year assign to Feb... seventh grade math time
		        daysOfMonth[1] = (year%4==0?29:28);
		        
		        /****************************************************
		         * rule:		If day is above 30, Jan, Mar, May, 	*
		         * 					Jul, Aug, Oct, and Dec only		*
		         ****************************************************/
		        if (day > daysOfMonth[index+1]) {
		        	// Same clamp as the minus button; for example, 31 January stepping forward
		        	// becomes 28 or 29 February, depending on the year.
		        	day = daysOfMonth[index+1];
		        	day_text.setText(""+day);
		        }
		        
		        title.setText(""+day+" "+mthFullArray[index+1].substring(0, 3)+" "+year);
	        }
	    });

	    day_m.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {

	        	// Month and year stay fixed; only the day moves, wrapping inside the current
	        	// month.
	        	String month = month_text.getText().toString();
	        	int month_index = 0;
	        	for (int i=0; i<mthFullArray.length; i++) {
	        		if (month.equals(mthFullArray[i])) {
	        			month_index = i;
	        			break;
	        		}
	        	}
	        	int day = Integer.parseInt(day_text.getText().toString());
	        	int year = Integer.parseInt(year_text.getText().toString());
	        	
	        	// The year assign to Feb... seventh grade math time
		        daysOfMonth[1] = (year%4==0?29:28);
		        
	        	// Day 1 wraps to the month's last day, which for February depends on the year just
	        	// computed; for example, 1 February 2016 becomes 29 February 2016.
	        	if (day == 1) {
	        		day = daysOfMonth[month_index];
	        	}else {
	        		day--;
	        	}
	        	day_text.setText(""+day);

		        title.setText(""+day+" "+mthFullArray[month_index].substring(0, 3)+" "+year);
	        }
	    });

	    day_p.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {

	        	String month = month_text.getText().toString();
	        	int month_index = 0;
	        	for (int i=0; i<mthFullArray.length; i++) {
	        		if (month.equals(mthFullArray[i])) {
	        			month_index = i;
	        			break;
	        		}
	        	}
	        	int day = Integer.parseInt(day_text.getText().toString());
	        	int year = Integer.parseInt(year_text.getText().toString());
	        	
	        	// The year assign to Feb... seventh grade math time
		        daysOfMonth[1] = (year%4==0?29:28);
		        
	        	// The last day wraps to 1 without moving to the next month; for example, 30 April
	        	// becomes 1 April.
	        	if (day == daysOfMonth[month_index]) {
	        		day = 1;
	        	}else {
	        		day++;
	        	}
	        	day_text.setText(""+day);

		        title.setText(""+day+" "+mthFullArray[month_index].substring(0, 3)+" "+year);
	        }
	    });

	    // Holding the button steps the year by a decade
	    year_m.setOnTouchListener(new OnTouchListener() {
	    	// Non-null only while a press is being tracked; it doubles as the flag that a repeat
	    	// is scheduled.
	    	private Handler mHandler;

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A further DOWN while a press is tracked is consumed and starts no second
					// repeat.
					if (mHandler != null) return true;
					mHandler = new Handler();
					mHandler.postDelayed(mAction, 300);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (mHandler == null) return true;
					mHandler.removeCallbacks(mAction);
					mHandler = null;
					break;
				}
				// Returning false lets the button's own touch handling continue, so the click
				// listener still fires on release and adds one single-year step after any decade
				// steps.
				return false;
			}

			Runnable mAction = new Runnable() {
				@Override
				public void run() {
					// Repeats every 500 ms only while the shown year is at least BEGIN_YEAR+10, so
					// a decade step never drops below BEGIN_YEAR. For example, from BEGIN_YEAR+25
					// it shows +15 and then +5, and stops.
					int year = Integer.parseInt(year_text.getText().toString());
					if (year >= GlobVar.BEGIN_YEAR+10) {
						decrease_decade();
						mHandler.postDelayed(this, 500);
					}
				}
			};

			private void decrease_decade() {
				int year = Integer.parseInt(year_text.getText().toString());
	        	// Only the minus-ten branch runs from the runnable; year-- would apply only to a
	        	// call below BEGIN_YEAR+10, which the runnable's check rules out.
	        	if (year >= GlobVar.BEGIN_YEAR+10) {
	        		year = year - 10;
	        	}else year--;
	        	
	        	year_text.setText(""+year);
	        	
	        	// The year assign to Feb... seventh grade math time
		        daysOfMonth[1] = (year%4==0?29:28);
		        
	        	// After the year changes the day is clamped again, because February's length may
	        	// have changed; for example, 29 February 2016 minus a decade gives 2006, and the
	        	// day becomes 28.
	        	int day = Integer.parseInt(day_text.getText().toString());
	        	String month = month_text.getText().toString();
	        	int month_index = 0;
	        	for (int i=0; i<mthFullArray.length; i++) {
	        		if (month.equals(mthFullArray[i])) {
	        			month_index = i;
	        			break;
	        		}
	        	}
	        	if (day > daysOfMonth[month_index]) {
	        		day = daysOfMonth[month_index];
		        	day_text.setText(""+day);
		        }
	        	
		        title.setText(""+day+" "+mthFullArray[month_index].substring(0, 3)+" "+year);
			}
			
	    });
	    
	    year_m.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {

	        	int year = Integer.parseInt(year_text.getText().toString());
	        	// Single taps treat the range as circular: BEGIN_YEAR steps down to END_YEAR.
	        	if (year == GlobVar.BEGIN_YEAR) {
	        		year = GlobVar.END_YEAR;
	        	}else year--;
	        	
	        	year_text.setText(""+year);
	        	
	        	// The year assign to Feb... seventh grade math time
		        daysOfMonth[1] = (year%4==0?29:28);
		        
	        	int day = Integer.parseInt(day_text.getText().toString());
	        	String month = month_text.getText().toString();
	        	int month_index = 0;
	        	for (int i=0; i<mthFullArray.length; i++) {
	        		if (month.equals(mthFullArray[i])) {
	        			month_index = i;
	        			break;
	        		}
	        	}
	        	if (day > daysOfMonth[month_index]) {
	        		day = daysOfMonth[month_index];
		        	day_text.setText(""+day);
		        }
	        	
		        title.setText(""+day+" "+mthFullArray[month_index].substring(0, 3)+" "+year);
	        }
	    });

	    year_p.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {

	        	int year = Integer.parseInt(year_text.getText().toString());
	        	// END_YEAR steps up to BEGIN_YEAR, mirroring the minus button.
	        	if (year == GlobVar.END_YEAR) {
	        		year = GlobVar.BEGIN_YEAR;
	        	}else year++;
	        	
	        	year_text.setText(""+year);
	        	
	        	// The year assign to Feb... seventh grade math time
		        daysOfMonth[1] = (year%4==0?29:28);
		        
	        	// Same clamp as the other year handlers; for example, 29 February 2016 going to
	        	// 2017 becomes 28 February.
	        	int day = Integer.parseInt(day_text.getText().toString());
	        	String month = month_text.getText().toString();
	        	int month_index = 0;
	        	for (int i=0; i<mthFullArray.length; i++) {
	        		if (month.equals(mthFullArray[i])) {
	        			month_index = i;
	        			break;
	        		}
	        	}
	        	if (day > daysOfMonth[month_index]) {
	        		day = daysOfMonth[month_index];
		        	day_text.setText(""+day);
		        }
	        	
		        title.setText(""+day+" "+mthFullArray[month_index].substring(0, 3)+" "+year);
	        }
	    });
	    
	    year_p.setOnTouchListener(new OnTouchListener() {
	    	private Handler mHandler;

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (mHandler != null) return true;
					mHandler = new Handler();
					mHandler.postDelayed(mAction, 300);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (mHandler == null) return true;
					mHandler.removeCallbacks(mAction);
					mHandler = null;
					break;
				}
				return false;
			}

			Runnable mAction = new Runnable() {
				@Override
				public void run() {
					// Repeats while the year is at most END_YEAR-10, so decade steps never pass
					// END_YEAR.
					int year = Integer.parseInt(year_text.getText().toString());
					if (year <= GlobVar.END_YEAR-10) {
						increase_decade();
						mHandler.postDelayed(this, 500);
					}
				}
			};

			private void increase_decade() {
				int year = Integer.parseInt(year_text.getText().toString());
	        	// From the runnable only the +10 branch runs. A direct call within ten of the top
	        	// would add one, and at END_YEAR the year stays as it is.
	        	if (year <= GlobVar.END_YEAR-10) {
	        		year = year + 10;
	        	}else if (year < GlobVar.END_YEAR) {
	        		year++;
	        	}
	        	
	        	year_text.setText(""+year);
	        	
	        	// The year assign to Feb... seventh grade math time
		        daysOfMonth[1] = (year%4==0?29:28);
		        
	        	int day = Integer.parseInt(day_text.getText().toString());
	        	String month = month_text.getText().toString();
	        	int month_index = 0;
	        	for (int i=0; i<mthFullArray.length; i++) {
	        		if (month.equals(mthFullArray[i])) {
	        			month_index = i;
	        			break;
	        		}
	        	}
	        	if (day > daysOfMonth[month_index]) {
	        		day = daysOfMonth[month_index];
		        	day_text.setText(""+day);
		        }
	        	
		        title.setText(""+day+" "+mthFullArray[month_index].substring(0, 3)+" "+year);
			}
			
	    });
	    
	    ok_btn.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {

	        	// OK reads the final values back from the text views. GlobVar.MONTH gets the
	        	// zero-based array position, so the month at position 2 stores 2.
	        	int day = Integer.parseInt(day_text.getText().toString());
	        	GlobVar.SEARCH_DAY = day;
	        	
	        	String month = month_text.getText().toString();
	        	int month_index = 0;
	        	for (int i=0; i<mthFullArray.length; i++) {
	        		if (month.equals(mthFullArray[i])) {
	        			month_index = i;
	        			break;
	        		}
	        	}
	        	GlobVar.MONTH = month_index;
	        	
	        	int year = Integer.parseInt(year_text.getText().toString());
	        	GlobVar.YEAR = year;
	        	
	        	// The dialog closes first, then the activity is told to show the month and year
	        	// just stored in GlobVar.
	        	alert.dismiss();
	        	
	        	// Call back to activity
	        	callBackToActivity("none");
	        }
	    });
	    
	    alert.show();
	}
	
	/**
	 * Get Myanmar date from English date
	 * 
	 * @param dayEn
	 * @param monthEn
	 * @param yearEn
	 * @return MyanmarDate object
	 */
	private MyanmarDate getMyanmarDate(int dayEn, int monthEn, int yearEn) {
		// Looks up the Myanmar date for one English date. The EN fields copy the arguments as
		// text, and the MM fields come from the matching row. If several rows match, the last
		// row's values remain; if none match, the MM fields stay null.
		MyanmarDate tDate = new MyanmarDate();
		tDate.dayStrEN = ""+dayEn;
		tDate.mthStrEN = ""+monthEn;
		tDate.yearStrEN = ""+yearEn;
		
		// Each query method opens its own MyDatabase and readable handle into the shared fields,
		// and closes cursor, database and helper before returning.
		myDb = new MyDatabase(mContext);
		db = myDb.getReadableDatabase();
		// The English values are written into the WHERE clause as quoted text and matched against
		// the yearEN, monthEN and dayEN columns.
		String sqlString = "SELECT yearMM, monthMM, dayMM FROM data WHERE yearEN='"+yearEn
        									+"' AND monthEN='"+monthEn+"' AND dayEN='"+dayEn+"'";
		cursor = db.rawQuery(sqlString, null);
		if (cursor.moveToFirst()) { 
			do {
				tDate.yearStrMM = cursor.getString(0);
				tDate.mthStrMM = cursor.getString(1);
				tDate.dayStrMM = cursor.getString(2);
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		myDb.close();
		return tDate;
	}
	
	/**
	 * get English Date from Myanmar date
	 * 
	 * @param dayMm
	 * @param monthMm
	 * @param yearMm
	 * @return English Date
	 */
	private MyanmarDate getEnglishDate(String dayMm, String monthMm, String yearMm) {
		// Reverse lookup from Myanmar strings. They are bound as query arguments and must equal
		// the stored column values, which is why callers pass mm_date's unconverted strings.
		MyanmarDate tDate = new MyanmarDate();
		tDate.dayStrMM = dayMm;
		tDate.mthStrMM = monthMm;
		tDate.yearStrMM = yearMm;
		
		myDb = new MyDatabase(mContext);
		db = myDb.getReadableDatabase();
		String sqlString = "SELECT yearEN, monthEN, dayEN FROM data WHERE yearMM=?"
        									+" AND monthMM=? AND dayMM=?";
		cursor = db.rawQuery(sqlString, new String[] {
				String.valueOf(yearMm), String.valueOf(monthMm), String.valueOf(dayMm)});
		if (cursor.moveToFirst()) { 
			do {
				// getInt followed by string concatenation yields plain decimal text, which the OK
				// handler later parses with Integer.parseInt.
				tDate.yearStrEN = ""+cursor.getInt(0);
				tDate.mthStrEN = ""+cursor.getInt(1);
				tDate.dayStrEN = ""+cursor.getInt(2);
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		myDb.close();
		// No matching row: no English date.
		return tDate.yearStrEN == null ? null : tDate;
	}

	/**
	 * Shared by every query method. Each method reassigns and closes them, so between calls they
	 * refer only to closed objects.
	 */
	private MyDatabase myDb;
	private SQLiteDatabase db;
	private Cursor cursor;
	
	/**
	 * Fills mm_years with each distinct yearMM in the order the query returns them. It runs from
	 * the constructors, so the list reflects the table as it was when this helper was created.
	 */
	void constructMmYears() {
		
		mm_years = new ArrayList<String>();
		myDb = new MyDatabase(mContext);
		db = myDb.getReadableDatabase();
		String sqlString = "SELECT DISTINCT yearMM FROM data";
		// execute query
        cursor = db.rawQuery(sqlString, null);
        if (cursor.moveToFirst()) { 
			do {
				mm_years.add(cursor.getString(0));

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		myDb.close();
	}
	
	/**
	 * Collects the month of every row in dayList and drops duplicates through a LinkedHashSet,
	 * which keeps first-appearance order. For example, rows with months A, A, B, A give [A, B].
	 */
	void constructMmMonths() {
		
		ArrayList<String> allmonths = new ArrayList<String>();
		for (MyanmarDate aDay : dayList) {
			allmonths.add(aDay.mthStrMM);
		}
		// create a new set with all elements of the list:
		Set<String> uniqueMonths = new LinkedHashSet<String>(allmonths);
		mm_months = new ArrayList<String>(uniqueMonths);
	}
	
	/**
	 * Keeps the day strings of rows whose month equals mm_date.mthStrMM, in row order, without
	 * removing duplicates. mm_date must already be set, and a month absent from dayList yields an
	 * empty list.
	 */
	void constructMmDays() {
		
		ArrayList<String> alldays = new ArrayList<String>();
		for (MyanmarDate aDay : dayList) {
			
			String mth = aDay.mthStrMM;
			if (mth.equals(mm_date.mthStrMM)) {
				alldays.add(aDay.dayStrMM);
			}
		}
		mm_days = new ArrayList<String>(alldays);		
	}
	
	/**
	 * Copy one entire year 
	 * 
	 * @param yyyy Myanmar year to filter by
	 */
	void copyOneMyanmarYearResultFromDatabase(String yyyy) {
		
		// Replaces dayList with every row whose yearMM equals the argument; the English values are
		// kept as returned text.
		dayList = new ArrayList<MyanmarDate>();
		myDb = new MyDatabase(mContext);
		db = myDb.getReadableDatabase();
		String sqlString = "SELECT yearEN, monthEN, dayEN, yearMM, monthMM, dayMM FROM data WHERE yearMM=?";
		// execute query
        cursor = db.rawQuery(sqlString, new String[] {String.valueOf(yyyy)});
        if (cursor.moveToFirst()) { 
			do {
				MyanmarDate rowDate = new MyanmarDate();
				rowDate.yearStrEN = cursor.getString(0);
				rowDate.mthStrEN = cursor.getString(1);
				rowDate.dayStrEN = cursor.getString(2);
				rowDate.yearStrMM = cursor.getString(3);
				rowDate.mthStrMM = cursor.getString(4);
				rowDate.dayStrMM = cursor.getString(5);
				dayList.add(rowDate);

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		myDb.close();
		
		// Months are rebuilt before days, and days are filtered by whatever month mm_date holds at
		// this moment, which may not exist in the newly loaded year.
		constructMmMonths();
		constructMmDays();
	}
	
	/**
	 * Magic search by Myanmar Date
	 * 
	 * @param dayEn
	 * @param monthEn
	 * @param yearEn
	 */
	public void searchbyMyanmarDate(int dayEn, int monthEn, int yearEn) {
		
		// The English start date is converted first; the title, the text views and the year load
		// below all read mm_date's fields.
		mm_date = getMyanmarDate(dayEn, monthEn, yearEn);
		
		// Create custom dialog object
	    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
	    LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View view = inflater.inflate(R.layout.date_picker, new RelativeLayout(mContext), false);
	    
	    dialog.setView(view);
	    title = (TextView)view.findViewById(R.id.textView_date_title);
	    // The title is year, separator, month and day; the separator is two string resources
	    // wrapped in spaces.
	    String seperator = " "+mContext.getString(R.string.ku)+mContext.getString(R.string.pote_kalay)+" ";
	    String titleMm = mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM;
	    if (GlobVar.NEED_TYPEFACE) {
			title.setTypeface(Typefaces.get(mContext, GlobVar.MY_FONT));
		}
		// The whole title is converted at once, after the plain strings are joined.
		if (GlobVar.IS_UNICODE) {
			  titleMm = Converter.zg12uni51(titleMm);
		}
		title.setText(titleMm);
	    title.setPadding(20, 30, 20, 30);
	    title.setTextSize(GlobVar.MY_FONT_SIZE + 4);
	    
	    month_m = (Button)view.findViewById(R.id.minus_month_area);
	    month_text = (TextView)view.findViewById(R.id.month_area);
	    month_p = (Button)view.findViewById(R.id.plus_month_area);
	    
	    day_m = (Button)view.findViewById(R.id.minus_day_area);
	    day_text = (TextView)view.findViewById(R.id.day_area);
	    day_p = (Button)view.findViewById(R.id.plus_day_area);
	    
	    year_m = (Button)view.findViewById(R.id.minus_year_area);
	    year_text = (TextView)view.findViewById(R.id.year_area);
	    year_p = (Button)view.findViewById(R.id.plus_year_area);
	    
	    ok_btn = (TextView)view.findViewById(R.id.textViewOK);
	    ok_btn.setTypeface(Typefaces.get(mContext, GlobVar.EN_FONT));
	    
	    TextView textView_instruction_mm = (TextView)view.findViewById(R.id.textView_instruction_mm);
		if (GlobVar.NEED_TYPEFACE) {
			textView_instruction_mm.setTypeface(Typefaces.get(mContext, GlobVar.MY_FONT));
		}
		if (GlobVar.IS_UNICODE) {
			  String uniText = Converter.zg12uni51(mContext.getString(R.string.kyar_kyar_nhait));
			  textView_instruction_mm.setText(uniText);
		}
		textView_instruction_mm.setTextSize(GlobVar.MY_FONT_SIZE);
	    
	    month_text.setTextSize(GlobVar.MY_FONT_SIZE);
	    if (GlobVar.NEED_TYPEFACE) {
	    	month_text.setTypeface(Typefaces.get(mContext, GlobVar.MY_FONT));
		}
		if (GlobVar.IS_UNICODE) {
			  // Only the display is converted; mm_date keeps the stored strings used for matching
			  // and for the reverse lookup.
			  month_text.setText(Converter.zg12uni51(mm_date.mthStrMM));
		}else {
			  month_text.setText(mm_date.mthStrMM);
		}
		
	    day_text.setTextSize(GlobVar.MY_FONT_SIZE);
	    if (GlobVar.NEED_TYPEFACE) {
	    	day_text.setTypeface(Typefaces.get(mContext, GlobVar.MY_FONT));
		}
		if (GlobVar.IS_UNICODE) {
			  day_text.setText(Converter.zg12uni51(mm_date.dayStrMM));
		}else {
			  day_text.setText(mm_date.dayStrMM);
		}
	    
	    year_text.setTextSize(GlobVar.MY_FONT_SIZE);
	    if (GlobVar.NEED_TYPEFACE) {
	    	year_text.setTypeface(Typefaces.get(mContext, GlobVar.MY_FONT));
		}
		if (GlobVar.IS_UNICODE) {
			  year_text.setText(Converter.zg12uni51(mm_date.yearStrMM));
		}else {
			  year_text.setText(mm_date.yearStrMM);
		}
	    
	    // Must follow getMyanmarDate, because constructMmDays inside it filters by
	    // mm_date.mthStrMM.
	    copyOneMyanmarYearResultFromDatabase(mm_date.yearStrMM);

	    // Create alert dialog object via builder
	    alert = dialog.create();

	    // Set the functionality of the Button
	    month_m.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	
	        	int index = 0;
	        	// The position comes from mm_date rather than month_text, since the text view may
	        	// hold converted text that matches no stored month.
	        	String currentMonth = mm_date.mthStrMM;
	        	for (int i=0; i<mm_months.size(); i++) {
	        		if (currentMonth.equals(mm_months.get(i))) {
	        			index = i;
	        			break;
	        		}
	        	}
	        	// The first month, or a month not found, wraps to the last entry of mm_months.
	        	if (index == 0) index = mm_months.size();
	        	if (GlobVar.IS_UNICODE) {
	        		month_text.setText(Converter.zg12uni51(mm_months.get(index-1)));
	        	}else month_text.setText(mm_months.get(index-1));
		        mm_date.mthStrMM = mm_months.get(index-1);
		        // The day list is rebuilt for the new month before the current day is checked
		        // against it.
		        constructMmDays();
		        
		        Boolean valid = false;
		        for (String mm_day : mm_days) {
		        	if (mm_date.dayStrMM.equals(mm_day)) {
		        		valid = true;
		        		break;
		        	}
		        }
		        // A day that occurs in the old month but not in the new one falls back to the new
		        // month's last listed day; for example, a 30th in a month listed up to 29 becomes
		        // the 29th.
		        if (!valid) {
		        	mm_date.dayStrMM = mm_days.get(mm_days.size()-1);
		        	if (GlobVar.IS_UNICODE) {
						  day_text.setText(Converter.zg12uni51(mm_date.dayStrMM));
					}else {
						  day_text.setText(mm_date.dayStrMM);
					}
		        }
		        
		        if (GlobVar.IS_UNICODE) {
		        	title.setText(Converter.zg12uni51(
		        			mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM));
				}else {
					  title.setText(mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM);
				}
	        }
	    });
	    
	    month_p.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	
	        	int index = 0;
	        	String currentMonth = mm_date.mthStrMM;
	        	for (int i=0; i<mm_months.size(); i++) {
	        		if (currentMonth.equals(mm_months.get(i))) {
	        			index = i;
	        			break;
	        		}
	        	}
	        	// The last month wraps to the first: index becomes -1, so index+1 selects 0.
	        	if (index == mm_months.size()-1) index = -1;
	        	
	        	if (GlobVar.IS_UNICODE) {
	        		month_text.setText(Converter.zg12uni51(mm_months.get(index+1)));
	        	}else month_text.setText(mm_months.get(index+1));
		        mm_date.mthStrMM = mm_months.get(index+1);
		        constructMmDays();
		        
		        Boolean valid = false;
		        for (String mm_day : mm_days) {
		        	if (mm_date.dayStrMM.equals(mm_day)) {
		        		valid = true;
		        		break;
		        	}
		        }
		        if (!valid) {
		        	mm_date.dayStrMM = mm_days.get(mm_days.size()-1);
		        	if (GlobVar.IS_UNICODE) {
						  day_text.setText(Converter.zg12uni51(mm_date.dayStrMM));
					}else {
						  day_text.setText(mm_date.dayStrMM);
					}
		        }
		        
		        if (GlobVar.IS_UNICODE) {
		        	title.setText(Converter.zg12uni51(
		        			mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM));
				}else {
					  title.setText(mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM);
				}
	        }
	    });

	    day_m.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {

	        	// Steps by position within mm_days only; month and year stay unchanged, and the
	        	// first day wraps to the last.
	        	String day = mm_date.dayStrMM;
	        	int index = 0;
	        	for (int i=0; i<mm_days.size(); i++) {
	        		if (day.equals(mm_days.get(i))) {
	        			index = i;
	        			break;
	        		}
	        	}
	        	if (index == 0) index = mm_days.size();
	        	if (GlobVar.IS_UNICODE) {
	        		day_text.setText(Converter.zg12uni51(mm_days.get(index-1)));
	        	}else day_text.setText(mm_days.get(index-1));
		        mm_date.dayStrMM = mm_days.get(index-1);

		        if (GlobVar.IS_UNICODE) {
		        	title.setText(Converter.zg12uni51(
		        			mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM));
				}else {
					  title.setText(mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM);
				}
	        }
	    });

	    day_p.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {

	        	String day = mm_date.dayStrMM;
	        	int index = 0;
	        	for (int i=0; i<mm_days.size(); i++) {
	        		if (day.equals(mm_days.get(i))) {
	        			index = i;
	        			break;
	        		}
	        	}
	        	// The last listed day wraps to the first.
	        	if (index == mm_days.size()-1) index = -1;
	        	
	        	if (GlobVar.IS_UNICODE) {
	        		day_text.setText(Converter.zg12uni51(mm_days.get(index+1)));
	        	}else day_text.setText(mm_days.get(index+1));
		        mm_date.dayStrMM = mm_days.get(index+1);

		        if (GlobVar.IS_UNICODE) {
		        	title.setText(Converter.zg12uni51(
		        			mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM));
				}else {
					  title.setText(mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM);
				}
	        }
	    });

	    year_m.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {

	        	// Steps by position in mm_years; position 0 wraps to the last year in the list.
	        	String year = mm_date.yearStrMM;
	        	int index = 0;
	        	for (int i=0; i<mm_years.size(); i++) {
	        		if (year.equals(mm_years.get(i))) {
	        			index = i;
	        			break;
	        		}
	        	}
	        	if (index == 0) index = mm_years.size();
	        	if (GlobVar.IS_UNICODE) {
	        		year_text.setText(Converter.zg12uni51(mm_years.get(index-1)));
	        	}else year_text.setText(mm_years.get(index-1));
		        mm_date.yearStrMM = mm_years.get(index-1);
		        
		        // Reloading the year rebuilds dayList, mm_months and mm_days, but the days are
		        // filtered by the month name carried over from the old year.
		        copyOneMyanmarYearResultFromDatabase(mm_date.yearStrMM);
		        
		        constructMmMonths();
		        Boolean validMth = false;
		        for (String mm_month : mm_months) {
		        	if (mm_date.mthStrMM.equals(mm_month)) {
		        		validMth = true;
		        		break;
		        	}
		        }
		        // If the old month name does not occur in the new year, the year's first month is
		        // chosen.
		        if (!validMth) {
		        	mm_date.mthStrMM = mm_months.get(0);
		        	if (GlobVar.IS_UNICODE) {
						  month_text.setText(Converter.zg12uni51(mm_date.mthStrMM));
					}else {
						  month_text.setText(mm_date.mthStrMM);
					}
		        }
		        
		        // Rebuilt because the day list made during the reload used the month name from
		        // before the check above; if that month was missing, the list was empty.
		        constructMmDays();
		        Boolean validDay = false;
		        for (String mm_day : mm_days) {
		        	if (mm_date.dayStrMM.equals(mm_day)) {
		        		validDay = true;
		        		break;
		        	}
		        }
		        if (!validDay) {
		        	mm_date.dayStrMM = mm_days.get(mm_days.size()-1);
		        	if (GlobVar.IS_UNICODE) {
						  day_text.setText(Converter.zg12uni51(mm_date.dayStrMM));
					}else {
						  day_text.setText(mm_date.dayStrMM);
					}
		        }
		        
		        if (GlobVar.IS_UNICODE) {
		        	title.setText(Converter.zg12uni51(
		        			mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM));
				}else {
					  title.setText(mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM);
				}
	        }
	    });

	    // Holding the button steps the year by a decade
	    year_m.setOnTouchListener(new OnTouchListener() {
	    	private Handler mHandler;
	    	// Position in mm_years. The runnable recomputes it from mm_date before each step, and
	    	// decrease_decade then moves it.
	    	private int index;

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (mHandler != null) return true;
					mHandler = new Handler();
					mHandler.postDelayed(mAction, 300);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (mHandler == null) return true;
					mHandler.removeCallbacks(mAction);
					mHandler = null;
					break;
				}
				return false;
			}

			Runnable mAction = new Runnable() {
				@Override
				public void run() {
					String year = mm_date.yearStrMM;
		        	index = 0;
		        	for (int i=0; i<mm_years.size(); i++) {
		        		if (year.equals(mm_years.get(i))) {
		        			index = i;
		        			break;
		        		}
		        	}
					// Counted in list positions: for example, index 23 steps to 13 and then 3, and
					// the repeat stops there.
					if (index >= 10) {
						decrease_decade();
						mHandler.postDelayed(this, 500);
					}
				}
			};

			private void decrease_decade() {
		        	// Only the minus-ten branch runs from the runnable. A direct call below
		        	// position 10 would step back one, or wrap from 0 to the last year.
		        	if (index >= 10) {
		        		index = index - 10;
		        	}else if (index > 0 && index < 10) index--;
		        		  else if (index == 0) index = mm_years.size()-1;
		        	
		        	if (GlobVar.IS_UNICODE) {
		        		year_text.setText(Converter.zg12uni51(mm_years.get(index)));
		        	}else year_text.setText(mm_years.get(index));
			        mm_date.yearStrMM = mm_years.get(index);
			        
			        copyOneMyanmarYearResultFromDatabase(mm_date.yearStrMM);
			        
			        constructMmMonths();
			        Boolean validMth = false;
			        for (String mm_month : mm_months) {
			        	if (mm_date.mthStrMM.equals(mm_month)) {
			        		validMth = true;
			        		break;
			        	}
			        }
			        if (!validMth) {
			        	mm_date.mthStrMM = mm_months.get(0);
			        	if (GlobVar.IS_UNICODE) {
							  month_text.setText(Converter.zg12uni51(mm_date.mthStrMM));
						}else {
							  month_text.setText(mm_date.mthStrMM);
						}
			        }
			        
			        constructMmDays();
			        Boolean validDay = false;
			        for (String mm_day : mm_days) {
			        	if (mm_date.dayStrMM.equals(mm_day)) {
			        		validDay = true;
			        		break;
			        	}
			        }
			        if (!validDay) {
			        	mm_date.dayStrMM = mm_days.get(mm_days.size()-1);
			        	if (GlobVar.IS_UNICODE) {
							  day_text.setText(Converter.zg12uni51(mm_date.dayStrMM));
						}else {
							  day_text.setText(mm_date.dayStrMM);
						}
			        }
			        
			        if (GlobVar.IS_UNICODE) {
			        	title.setText(Converter.zg12uni51(
			        			mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM));
					}else {
						  title.setText(mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM);
					}
			}
			
	    });
	    
	    year_p.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {

	        	// The last year in the list wraps to the first.
	        	String year = mm_date.yearStrMM;
	        	int index = 0;
	        	for (int i=0; i<mm_years.size(); i++) {
	        		if (year.equals(mm_years.get(i))) {
	        			index = i;
	        			break;
	        		}
	        	}
	        	if (index == mm_years.size()-1) index = -1;
	        	
	        	if (GlobVar.IS_UNICODE) {
	        		year_text.setText(Converter.zg12uni51(mm_years.get(index+1)));
	        	}else year_text.setText(mm_years.get(index+1));
		        mm_date.yearStrMM = mm_years.get(index+1);
		        
		        copyOneMyanmarYearResultFromDatabase(mm_date.yearStrMM);
		        
		        constructMmMonths();
		        Boolean validMth = false;
		        for (String mm_month : mm_months) {
		        	if (mm_date.mthStrMM.equals(mm_month)) {
		        		validMth = true;
		        		break;
		        	}
		        }
		        if (!validMth) {
		        	mm_date.mthStrMM = mm_months.get(0);
		        	if (GlobVar.IS_UNICODE) {
						  month_text.setText(Converter.zg12uni51(mm_date.mthStrMM));
					}else {
						  month_text.setText(mm_date.mthStrMM);
					}
		        }
		        
		        constructMmDays();
		        Boolean validDay = false;
		        for (String mm_day : mm_days) {
		        	if (mm_date.dayStrMM.equals(mm_day)) {
		        		validDay = true;
		        		break;
		        	}
		        }
		        if (!validDay) {
		        	mm_date.dayStrMM = mm_days.get(mm_days.size()-1);
		        	if (GlobVar.IS_UNICODE) {
						  day_text.setText(Converter.zg12uni51(mm_date.dayStrMM));
					}else {
						  day_text.setText(mm_date.dayStrMM);
					}
		        }
		        
		        if (GlobVar.IS_UNICODE) {
		        	title.setText(Converter.zg12uni51(
		        			mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM));
				}else {
					  title.setText(mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM);
				}
	        }
	    });
	    
	    year_p.setOnTouchListener(new OnTouchListener() {
	    	private Handler mHandler;
	    	// Position in mm_years, recomputed from mm_date before each repeat and moved by
	    	// increase_decade.
	    	private int index;

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (mHandler != null) return true;
					mHandler = new Handler();
					mHandler.postDelayed(mAction, 300);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (mHandler == null) return true;
					mHandler.removeCallbacks(mAction);
					mHandler = null;
					break;
				}
				return false;
			}

			Runnable mAction = new Runnable() {
				@Override
				public void run() {
					String year = mm_date.yearStrMM;
		        	index = 0;
		        	for (int i=0; i<mm_years.size(); i++) {
		        		if (year.equals(mm_years.get(i))) {
		        			index = i;
		        			break;
		        		}
		        	}
					// The repeat goes forward ten positions only while index + 10 stays inside the
					// list. This is counted in list positions, not year numbers.
					if (index < mm_years.size()-10) {
						increase_decade();
						mHandler.postDelayed(this, 500);
					}
				}
			};

			private void increase_decade() {
		        	// Only the plus-ten branch runs from the runnable; for example, with 50 years
		        	// index 35 goes to 45, and the repeat stops since 45 is not below 40.
		        	if (index < mm_years.size()-10) {
		        		index = index + 10;
		        	}else if (index < mm_years.size()) index++;
		        		  else if (index == mm_years.size()) index = 0;
		        	
		        	if (GlobVar.IS_UNICODE) {
		        		year_text.setText(Converter.zg12uni51(mm_years.get(index)));
		        	}else year_text.setText(mm_years.get(index));
			        mm_date.yearStrMM = mm_years.get(index);
			        
			        copyOneMyanmarYearResultFromDatabase(mm_date.yearStrMM);
			        
			        constructMmMonths();
			        Boolean validMth = false;
			        for (String mm_month : mm_months) {
			        	if (mm_date.mthStrMM.equals(mm_month)) {
			        		validMth = true;
			        		break;
			        	}
			        }
			        if (!validMth) {
			        	mm_date.mthStrMM = mm_months.get(0);
			        	if (GlobVar.IS_UNICODE) {
							  month_text.setText(Converter.zg12uni51(mm_date.mthStrMM));
						}else {
							  month_text.setText(mm_date.mthStrMM);
						}
			        }
			        
			        constructMmDays();
			        Boolean validDay = false;
			        for (String mm_day : mm_days) {
			        	if (mm_date.dayStrMM.equals(mm_day)) {
			        		validDay = true;
			        		break;
			        	}
			        }
			        if (!validDay) {
			        	mm_date.dayStrMM = mm_days.get(mm_days.size()-1);
			        	if (GlobVar.IS_UNICODE) {
							  day_text.setText(Converter.zg12uni51(mm_date.dayStrMM));
						}else {
							  day_text.setText(mm_date.dayStrMM);
						}
			        }
			        
			        if (GlobVar.IS_UNICODE) {
			        	title.setText(Converter.zg12uni51(
			        			mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM));
					}else {
						  title.setText(mm_date.yearStrMM+seperator+mm_date.mthStrMM+" "+mm_date.dayStrMM);
					}
			}
			
	    });
	    
	    ok_btn.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {

	        	// Converts the picked Myanmar date back to English using mm_date's stored strings,
	        	// not the possibly converted text views.
	        	MyanmarDate result_date = getEnglishDate(
	        			mm_date.dayStrMM, mm_date.mthStrMM, mm_date.yearStrMM);
	        	if (result_date != null) {
		        	// The English values are parsed from the text built by getEnglishDate, so
		        	// GlobVar.MONTH holds the table's monthEN value.
		        	GlobVar.SEARCH_DAY = Integer.parseInt(result_date.dayStrEN);
		        	GlobVar.MONTH = Integer.parseInt(result_date.mthStrEN);
		        	GlobVar.YEAR = Integer.parseInt(result_date.yearStrEN);
	        	}else {
	        		// With no match GlobVar is left as it was, but the dialog still closes and the
	        		// callback still runs with the previous month and year.
	        		Toast.makeText(v.getContext(), "Search was empty!", Toast.LENGTH_SHORT).show();
	        	}
	        	
	        	alert.dismiss();

	        	// Call back to activity
	        	callBackToActivity("none");
	        }
	    });
		
	    alert.show();
	}
	
	/**
	 * Plain holder for one date in both calendars, stored as strings. As an inner, non-static
	 * class, each instance belongs to a MagicSearch.
	 */
	public class MyanmarDate {
		String dayStrEN;
		String mthStrEN;
		String yearStrEN;
		String dayStrMM;
		String mthStrMM;
		String yearStrMM;
	}
}
