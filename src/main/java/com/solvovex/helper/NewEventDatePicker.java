/*
 * Runs a custom date dialog with minus and plus buttons for month, day and year, then hands the
 * chosen date back to the calling activity. The displayed TextViews are the working state: every
 * step handler parses the current day, month name and year back out of them, computes the new
 * value, rewrites the texts and the title, and mirrors the changed values into the selected_*
 * fields. The shared daysOfMonth table has its February entry recomputed for the displayed year
 * before a day is checked, so a day beyond the month's length is clamped down. pickFromDayDialog
 * must run first, since it binds the views the handlers read; the OK label then passes
 * selected_dd, selected_mth and selected_year to setDayAfterPick.
 */
package com.solvovex.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.activity.NewEventPageTwoActivity;

import java.util.Calendar;

public class NewEventDatePicker implements View.OnClickListener
{
	private NewEventPageTwoActivity 	activity ;
	private TextView 					month_text, day_text, year_text ;
	private TextView 					title ;
	/**
	 * Days per month indexed 0 to 11, like Calendar.MONTH; index 1 is overwritten with 28 or 29
	 * each time a handler reads the year, so it holds the February length for the most recently
	 * handled year.
	 */
	private int 						daysOfMonth[] = { 31, 28, 31, 30, 31, 30, 
															31, 31, 30, 31, 30, 31 } ;
	/**
	 * Full month names from resources; the position in this array is the month index, and handlers
	 * recover that index by matching the displayed text against it, so the month label must only
	 * ever be set from this array.
	 */
	private String 						months[] ;
	/**
	 * Result handed back on OK; -1 until pickFromDayDialog seeds them, and selected_mth is
	 * 0-based.
	 */
	private int 						selected_dd = -1, selected_mth = -1, selected_year = -1 ;
	/**
	 * Kept as a field so the OK listener, created before the dialog is built, can dismiss it; it
	 * is assigned just before show, so it is set by the time OK can be tapped.
	 */
	private Dialog 						alertDialog ;
	/**
	 * Loads the month names once; the dialog itself is only built when pickFromDayDialog is
	 * called.
	 */
	public NewEventDatePicker(NewEventPageTwoActivity callingClass)
	{
		activity = callingClass ;
		months = activity.getResources().getStringArray( R.array.months_full_en ) ;
	}
	
	/**
	 * Receives clicks from the six step buttons registered in pickFromDayDialog and dispatches by
	 * view id; any other id falls through with no effect.
	 */
	@Override
	public void onClick(View v)
	{
		switch( v.getId() )
		{
			case R.id.newEventDatePicker_minus_month_area :
				month_minus() ;
			break ;
			
			case R.id.newEventDatePicker_plus_month_area :
				month_plus() ;
			break ;
			
			case R.id.newEventDatePicker_minus_day_area :
				day_minus() ;
			break ;
			
			case R.id.newEventDatePicker_plus_day_area :
				day_plus() ;
			break ;
			
			case R.id.newEventDatePicker_minus_year_area :
				year_minus() ;
			break ;
			
			case R.id.newEventDatePicker_plus_year_area :
				year_plus() ;
			break ;
		}
	}
	
	/**
	 * Builds and shows the dialog for the given day, 0-based month and year, or for the current
	 * date of GlobVar.MY_CALENDAR when all three are -1. It also binds the view fields and
	 * listeners, so the step handlers only work after this has run.
	 */
	public void pickFromDayDialog( int dayEn, int monthEn, int yearEn )
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( activity ) ;
		
		// inflate the date picker layout
		LayoutInflater li = ( LayoutInflater ) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ;
		// Passing a RelativeLayout as root with attachToRoot false lets the layout's own
		// parameters be resolved without attaching the view; the dialog builder takes it instead.
		View promptsView = li.inflate( R.layout.new_event_date_picker, new RelativeLayout( activity ), false ) ;
		// create a dialog with this view
		alertDialogBuilder.setView( promptsView ) ;
		
		title = ( TextView ) promptsView.findViewById( R.id.newEventDatePicker_textView_date_title ) ; // text
		title.setTypeface( Typefaces.get( activity, GlobVar.EN_FONT ) ) ;
		// Padding values are raw pixels.
		title.setPadding( 20, 30, 20, 30 ) ;
		
		Button 		month_m 	= ( Button ) 	promptsView.findViewById( R.id.newEventDatePicker_minus_month_area ) ;
		month_text = ( TextView ) 	promptsView.findViewById( R.id.newEventDatePicker_month_area ) ;
		Button 		month_p 	= ( Button ) 	promptsView.findViewById( R.id.newEventDatePicker_plus_month_area ) ;
		Button 		day_m 		= ( Button ) 	promptsView.findViewById( R.id.newEventDatePicker_minus_day_area ) ;
		day_text = ( TextView ) 	promptsView.findViewById( R.id.newEventDatePicker_day_area ) ;
		Button 		day_p 		= ( Button ) 	promptsView.findViewById( R.id.newEventDatePicker_plus_day_area ) ;
		Button 		year_m 		= ( Button ) 	promptsView.findViewById( R.id.newEventDatePicker_minus_year_area ) ;
		year_text = ( TextView ) 	promptsView.findViewById( R.id.newEventDatePicker_year_area ) ;
		Button 		year_p 		= ( Button ) 	promptsView.findViewById( R.id.newEventDatePicker_plus_year_area ) ;
		
		month_text	.setTypeface( Typefaces.get( activity, GlobVar.EN_FONT ) ) ;
		day_text	.setTypeface( Typefaces.get( activity, GlobVar.EN_FONT ) ) ;
		year_text	.setTypeface( Typefaces.get( activity, GlobVar.EN_FONT ) ) ;
		
		TextView 	newEvent_ok	= ( TextView ) promptsView.findViewById( R.id.newEventDatePicker_textViewOK ) ;
		newEvent_ok	.setTypeface( Typefaces.get( activity, GlobVar.EN_FONT ) ) ;
		
		newEvent_ok	.setOnClickListener( new View.OnClickListener() { @Override public void onClick( View v )
		{
			// Dismisses first, then reports the selected values; the activity receives the month
			// 0-based, matching the months array.
			alertDialog.dismiss() ;
			// set day functionality after user pick date from picker
			activity.setDayAfterPick( selected_dd, selected_mth, selected_year ) ;
		} } ) ;
		
		// no date given: start from the current calendar date
		if( dayEn == -1 && monthEn == -1 && yearEn == -1 )
		{
			// Calendar.MONTH is 0-based, which is what the months[] indexing below expects;
			// January yields 0.
			dayEn 	= GlobVar.MY_CALENDAR.get( Calendar.DATE ) ;
			monthEn = GlobVar.MY_CALENDAR.get( Calendar.MONTH ) ;
			yearEn 	= GlobVar.MY_CALENDAR.get( Calendar.YEAR ) ;
		}
		
		// Seeds the result fields so pressing OK without stepping returns the initial date.
		selected_dd 	= dayEn ;
		selected_mth 	= monthEn ;
		selected_year 	= yearEn ;
		
		// Title shows the day, the first three characters of the month name and the year.
		title		.setText( dayEn + " " + months[ monthEn ].substring( 0, 3 ) + " " + yearEn ) ;
		year_text	.setText( "" + yearEn ) ;
		month_text	.setText( months[ monthEn ] ) ;
		day_text	.setText( "" + dayEn ) ;
		
		// All six buttons share this object's onClick; the two year buttons additionally get touch
		// listeners below.
		month_m.setOnClickListener( this ) ;
		month_p.setOnClickListener( this ) ;
		day_m	.setOnClickListener( this ) ;
		day_p	.setOnClickListener( this ) ;
		year_m	.setOnClickListener( this ) ;
		year_p	.setOnClickListener( this ) ;
		
		// holding the year button steps by ten years
		year_m.setOnTouchListener( new View.OnTouchListener()
		{
			// Non-null while a hold is in progress; each press creates a new Handler on the UI
			// thread's looper, and release clears it.
			private Handler 	mHandler ;
			Runnable 			mAction 	= new Runnable() { @Override public void run()
			{
				// Repeats only while the displayed year is at least 10, so stepping never goes
				// below zero; for example 15 steps to 5, and then the runnable is not posted
				// again.
				if( Integer.parseInt( year_text.getText().toString() ) >= 10 )
				{
					decrease_decade() ;
					mHandler.postDelayed( this, 500 ) ;
				}
			} } ;
			
			@Override public boolean onTouch( View v, MotionEvent event )
			{
				switch( event.getAction() )
				{
					case MotionEvent.ACTION_DOWN :
						// Ignores a second ACTION_DOWN while a hold is already scheduled, so two
						// repeating runnables never run at once.
						if( mHandler != null ) return true ;
						mHandler = new Handler() ;
						// The first decade step waits 300 ms, so a tap released sooner only
						// produces the normal click; while held it then repeats every 500 ms.
						mHandler.postDelayed( mAction, 300 ) ;
					break ;
					
					case MotionEvent.ACTION_UP :
					case MotionEvent.ACTION_CANCEL :
						// Guards against an up or cancel event with no hold pending.
						if( mHandler == null ) return true ;
						mHandler.removeCallbacks( mAction ) ;
						mHandler = null ;
					break ;
				}
				// Returning false leaves the button's own touch handling in place, so a tap still
				// reaches onClick and its single-year step.
				return false ;
			}
			
			private void decrease_decade()
			{
				int year = Integer.parseInt( year_text.getText().toString() ) ;
				// Steps back ten years, e.g. 2015 becomes 2005.
				if( year >= 10 ) year -= 10 ;
				else if( year > 0 ) year-- ;
				year_text.setText( "" + year ) ;
				// February gets 29 days in a leap year. The day is then clamped, e.g. 29 in a
				// common year becomes 28.
				daysOfMonth[ 1 ] 						= ( year % 4 == 0 && year % 100 != 0 ) || year % 400 == 0 ? 29 : 28 ;
				int day 								= Integer.parseInt( day_text.getText().toString() ) ;
				int month								= 0 ;
				String monthName 							= month_text.getText().toString() ;
				for( int i = 0 ; i < months.length ; i++ ) if( monthName.equals( months[ i ] ) ) { month = i ; break ; }
				
				// Clamps the day to the new year's month length, e.g. 29 February 2000 stepped
				// back to 1990 becomes 28.
				if( day > daysOfMonth[ month ] ) { day = daysOfMonth[ month ] ; day_text.setText( "" + day ) ; selected_dd = day ; }
				
				selected_year = year ;
				
				title.setText( day + " " + months[ month ].substring( 0, 3 ) + " " + year ) ;
			}
		} ) ;
		
		year_p.setOnTouchListener( new View.OnTouchListener()
		{
			private Handler 	mHandler ;
			Runnable 			mAction 	= new Runnable() { @Override public void run()
			{
				int year = Integer.parseInt( year_text.getText().toString() ) ;
				// Continues only while a full ten-year step fits under GlobVar.END_YEAR: a year of
				// END_YEAR - 10 still steps up to END_YEAR, while END_YEAR - 9 stops.
				if( year <= GlobVar.END_YEAR - 10 )
				{
					increase_decade() ;
					mHandler.postDelayed( this, 500 ) ;
				}
			} } ;
			
			@Override public boolean onTouch( View v, MotionEvent event )
			{
				switch( event.getAction() )
				{
					case MotionEvent.ACTION_DOWN :
						if( mHandler != null ) return true ;
						mHandler = new Handler() ;
						mHandler.postDelayed( mAction, 300 ) ;
					break ;
					
					case MotionEvent.ACTION_UP :
					case MotionEvent.ACTION_CANCEL :
						if( mHandler == null ) return true ;
						mHandler.removeCallbacks( mAction ) ;
						mHandler = null ;
					break ;
				}
				return false ;
			}
			
			private void increase_decade()
			{
				int year = Integer.parseInt( year_text.getText().toString() ) ;
				// Adds ten when the result stays at or below END_YEAR; otherwise moves one year
				// toward it.
				if( year <= GlobVar.END_YEAR - 10 ) year += 10 ;
				else if( year < GlobVar.END_YEAR ) year++ ;
				year_text.setText( "" + year ) ;
				daysOfMonth[ 1 ] 						= ( year % 4 == 0 && year % 100 != 0 ) || year % 400 == 0 ? 29 : 28 ;
				int day 								= Integer.parseInt( day_text.getText().toString() ) ;
				int month								= 0 ;
				String monthName 							= month_text.getText().toString() ;
				for( int i = 0 ; i < months.length ; i++ ) if( monthName.equals( months[ i ] ) ) { month = i ; break ; }
				
				if( day > daysOfMonth[ month ] ) { day = daysOfMonth[ month ] ; day_text.setText( "" + day ) ; selected_dd = day ; }
				
				selected_year = year ;
				
				title.setText( day + " " + months[ month ].substring( 0, 3 ) + " " + year ) ;
			}
		} ) ;
		
		// create alert dialog
		alertDialog = alertDialogBuilder.create() ;
		// set width and height
		alertDialog.getWindow().setLayout( 640, 400 ) ;
		
		// show it
		alertDialog.show() ;
	}
	
	/**
	 * Moves the month back by one, wrapping January to December without changing the year, then
	 * clamps the day to the new month's length.
	 */
	void month_minus()
	{
		String monthName = month_text.getText().toString() ;
		int month = 0 ;
		for( int i = 0 ; i < months.length ; i++ )
			if( monthName.equals( months[ i ] ) )
			{ month = i ; break ; }
		// Index 0 becomes 12 so month - 1 gives 11; for any other month, month - 1 is simply the
		// previous index.
		if( month == 0 ) month = 12 ;
		month_text.setText( months[ month - 1 ] ) ;
		int day 							= Integer.parseInt( day_text.getText().toString() ) ;
		int year 							= Integer.parseInt( year_text.getText().toString() ) ;
		daysOfMonth[ 1 ] 					= ( year % 4 == 0 && year % 100 != 0 ) || year % 400 == 0 ? 29 : 28 ;
		
		// E.g. 31 March stepped back in a leap year becomes 29 February, since daysOfMonth[1] was
		// just set from the displayed year.
		if( day > daysOfMonth[ month - 1 ] )
		{
			day_text.setText( "" + daysOfMonth[ month - 1 ] ) ;
			day = daysOfMonth[ month - 1 ] ;
			selected_dd = day ;
		}
		
		selected_mth = month - 1 ;
		
		title.setText( day + " " + months[ month - 1 ].substring( 0, 3 ) + " " + year ) ;
	}
	
	/**
	 * Moves the month forward by one, wrapping December to January with the year unchanged, then
	 * clamps the day as month_minus does.
	 */
	void month_plus()
	{
		String monthName = month_text.getText().toString() ;
		int month = 0 ;
		for( int i = 0 ; i < months.length ; i++ )
			if( monthName.equals( months[ i ] ) )
			{ month = i ; break ; }
		// -1 makes month + 1 equal 0, wrapping December to January.
		if( month == 11 ) month = -1 ;
		month_text.setText( months[ month + 1 ] ) ;
		int day 							= Integer.parseInt( day_text.getText().toString() ) ;
		int year 							= Integer.parseInt( year_text.getText().toString() ) ;
		daysOfMonth[ 1 ] = ( year % 4 == 0 && year % 100 != 0 ) || year % 400 == 0 ? 29 : 28 ;
		
		if( day > daysOfMonth[ month + 1 ] )
		{
			day_text.setText( "" + daysOfMonth[ month + 1 ] ) ;
			day = daysOfMonth[ month + 1 ] ;
			selected_dd = day ;
		}
		
		selected_mth = month + 1 ;
		
		title.setText( day + " " + months[ month + 1 ].substring( 0, 3 ) + " " + year ) ;
	}
	
	/**
	 * Steps the day down, wrapping from 1 to the month's last day; month and year stay as they
	 * are.
	 */
	void day_minus()
	{
		String monthName = month_text.getText().toString() ;
		int month = 0 ;
		for( int i = 0 ; i < months.length ; i++ )
			if( monthName.equals( months[ i ] ) )
			{ month = i ; break ; }
		int day = Integer.parseInt( day_text.getText().toString() ) ;
		int year = Integer.parseInt( year_text.getText().toString() ) ;
		daysOfMonth[ 1 ] = ( year % 4 == 0 && year % 100 != 0 ) || year % 400 == 0 ? 29 : 28 ;
		
		// E.g. 1 February wraps to 29 in 2024 and to 28 in 2023.
		if( day == 1 ) day = daysOfMonth[ month ] ;
		else day-- ;
		
		day_text.setText( "" + day ) ;
		
		selected_dd = day ;
		
		title.setText( day + " " + months[ month ].substring( 0, 3 ) + " " + year ) ;
	}
	
	/**
	 * Steps the day up, wrapping from the month's last day back to 1; e.g. 30 April becomes 1
	 * April.
	 */
	void day_plus()
	{
		String monthName = month_text.getText().toString() ;
		int month = 0 ;
		for( int i = 0 ; i < months.length ; i++ )
			if( monthName.equals( months[ i ] ) )
			{ month = i ; break ; }
		int day = Integer.parseInt( day_text.getText().toString() ) ;
		int year = Integer.parseInt( year_text.getText().toString() ) ;
		daysOfMonth[ 1 ] = ( year % 4 == 0 && year % 100 != 0 ) || year % 400 == 0 ? 29 : 28 ;
		
		if( day == daysOfMonth[ month ] ) day = 1 ;
		else day++ ;
		
		day_text.setText( "" + day ) ;
		
		selected_dd = day ;
		
		title.setText( day + " " + months[ month ].substring( 0, 3 ) + " " + year ) ;
	}
	
	/**
	 * Single-year step down, floored at 0, followed by the same February recomputation and day
	 * clamping as the decade step.
	 */
	void year_minus()
	{
		int year = Integer.parseInt( year_text.getText().toString() ) ;
		if( year > 0 ) year-- ;
		year_text.setText( "" + year ) ;
		daysOfMonth[ 1 ] = ( year % 4 == 0 && year % 100 != 0 ) || year % 400 == 0 ? 29 : 28 ;
		int day 										= Integer.parseInt( day_text.getText().toString() ) ;
		int month 										= 0 ;
		String monthName 									= month_text.getText().toString() ;
		for( int i = 0 ; i < months.length ; i++ ) if( monthName.equals( months[ i ] ) ) { month = i ; break ; }
		
		if( day > daysOfMonth[ month ] ) { day = daysOfMonth[ month ] ; day_text.setText( "" + day ) ; selected_dd = day ; }
		
		selected_year = year ;
		
		title.setText( day + " " + months[ month ].substring( 0, 3 ) + " " + year ) ;
	}
	
	/**
	 * Single-year step up, capped at GlobVar.END_YEAR, then February is recomputed and the day
	 * clamped.
	 */
	void year_plus()
	{
		int year = Integer.parseInt( year_text.getText().toString() ) ;
		if( year < GlobVar.END_YEAR ) year++ ;
		year_text.setText( "" + year ) ;
		daysOfMonth[ 1 ] = ( year % 4 == 0 && year % 100 != 0 ) || year % 400 == 0 ? 29 : 28 ;
		int day 										= Integer.parseInt( day_text.getText().toString() ) ;
		int month										= 0 ;
		String monthName 									= month_text.getText().toString() ;
		for( int i = 0 ; i < months.length ; i++ ) if( monthName.equals( months[ i ] ) ) { month = i ; break ; }
		
		if( day > daysOfMonth[ month ] ) { day = daysOfMonth[ month ] ; day_text.setText( "" + day ) ; selected_dd = day ; }
		
		selected_year = year ;
		
		title.setText( day + " " + months[ month ].substring( 0, 3 ) + " " + year ) ;
	}
}
