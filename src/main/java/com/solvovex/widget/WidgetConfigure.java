/*
 * Configuration screen for the list widget, showing five options. Their labels take their font,
 * size and text encoding from stored preferences. Three options are fixed on, and two, birthdays
 * and notes, are toggles restored from and saved to shared preferences. onCreate builds the
 * screen, reads the widget id and closes at once if the intent lacks one. The Done listener saves
 * the two toggles, has WidgetProvider.updateAppWidget redraw the widget and returns RESULT_OK with
 * the id; leaving without Done keeps the cancelled result set first.
 */
package com.solvovex.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvovex.R;
import com.solvovex.helper.Converter;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.helper.Typefaces;

public class WidgetConfigure extends Activity {

	/**
	 * Starts invalid so that an intent without the extra is caught by the check at the end of
	 * onCreate.
	 */
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Kept as fields because the Done listener reads their checked state; the other three boxes
	 * are locals since they never change.
	 */
	private CheckBox showBirthday;
	private CheckBox showNote;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);       
				
		setContentView(R.layout.widget_muji_config);
		
		String EN_FONT = "font/Harabara.ttf";
		// The four display settings are read each time the screen opens, and the defaults apply
		// when nothing is stored.
		String MY_FONT = SharedPreferenceHelper.getSharedStringPref(this, "myFont", "font/SmartZgyPro.ttf");
		float MY_FONT_SIZE = SharedPreferenceHelper.getSharedFloatPref(this, "myFontSize", 14);
		boolean IS_UNICODE = SharedPreferenceHelper.getSharedBooleanPref(this, "isUnicode", false);
		boolean NEED_TYPEFACE = SharedPreferenceHelper.getSharedBooleanPref(this, "needTypeface", true);
		
		// Done button class
		TextView doneButton = (TextView) findViewById(R.id.textView_Done);
		doneButton.setTypeface(Typefaces.get(this, EN_FONT));
		doneButton.setOnClickListener(mOnClickListener);
		
		// Find the widgets in the layout
		CheckBox showMmDay = (CheckBox) findViewById(R.id.cb_show_mm_date);
		CheckBox showHoliday = (CheckBox) findViewById(R.id.cb_show_holiday);
		CheckBox showSabbath = (CheckBox) findViewById(R.id.cb_show_sabbath);
		showBirthday = (CheckBox) findViewById(R.id.cb_show_birthdays);
		showNote = (CheckBox) findViewById(R.id.cb_show_notes);

		// Labels get MY_FONT only when typeface use is on; otherwise they keep the layout's font.
		if (NEED_TYPEFACE) {
			((TextView)findViewById(R.id.tv_show_mm_date)).setTypeface(Typefaces.get(this, MY_FONT));
			((TextView)findViewById(R.id.tv_show_holiday)).setTypeface(Typefaces.get(this, MY_FONT));
			((TextView)findViewById(R.id.tv_show_sabbath)).setTypeface(Typefaces.get(this, MY_FONT));
			((TextView)findViewById(R.id.tv_show_birthdays)).setTypeface(Typefaces.get(this, MY_FONT));
			((TextView)findViewById(R.id.tv_show_notes)).setTypeface(Typefaces.get(this, MY_FONT));			
		}
		
		// With isUnicode set, each label string passes through Converter.zg12uni51 before display;
		// otherwise the resource text is shown as it is.
		if (IS_UNICODE) {
			((TextView)findViewById(R.id.tv_show_mm_date)).setText(Converter.zg12uni51(getString(R.string.myanmar_nae_yat)));
			((TextView)findViewById(R.id.tv_show_holiday)).setText(Converter.zg12uni51(getString(R.string.yone_pait_yat)));
			((TextView)findViewById(R.id.tv_show_sabbath)).setText(Converter.zg12uni51(getString(R.string.apait_opote)));
			((TextView)findViewById(R.id.tv_show_birthdays)).setText(Converter.zg12uni51(getString(R.string.mway_nae_nhint_nhitpatle)));
			((TextView)findViewById(R.id.tv_show_notes)).setText(Converter.zg12uni51(getString(R.string.mhat_su_myar)));
		} else {
			((TextView)findViewById(R.id.tv_show_mm_date)).setText(getString(R.string.myanmar_nae_yat));
			((TextView)findViewById(R.id.tv_show_holiday)).setText(getString(R.string.yone_pait_yat));
			((TextView)findViewById(R.id.tv_show_sabbath)).setText(getString(R.string.apait_opote));
			((TextView)findViewById(R.id.tv_show_birthdays)).setText(getString(R.string.mway_nae_nhint_nhitpatle));
			((TextView)findViewById(R.id.tv_show_notes)).setText(getString(R.string.mhat_su_myar));		
		}
		
		
		// Change the checkbox font size
		((TextView)findViewById(R.id.tv_show_mm_date)).setTextSize(MY_FONT_SIZE);
		((TextView)findViewById(R.id.tv_show_holiday)).setTextSize(MY_FONT_SIZE);
		((TextView)findViewById(R.id.tv_show_sabbath)).setTextSize(MY_FONT_SIZE);
		((TextView)findViewById(R.id.tv_show_birthdays)).setTextSize(MY_FONT_SIZE);
		((TextView)findViewById(R.id.tv_show_notes)).setTextSize(MY_FONT_SIZE);
		
		
		// Set display to always checked and disabled
		showMmDay.setChecked(true);
		// The first three options cannot be turned off: they are checked, disabled and never
		// saved.
		showMmDay.setEnabled(false);		
		showHoliday.setChecked(true);
		showHoliday.setEnabled(false);
		showSabbath.setChecked(true);
		showSabbath.setEnabled(false);				
		
		
		// Unchecked is both the layout state and the default when nothing is stored, so only a
		// stored true changes the box.
		if (SharedPreferenceHelper.getSharedBooleanPref(this, "showBirthday", false))
			showBirthday.setChecked(true);
		
		if (SharedPreferenceHelper.getSharedBooleanPref(this, "showNote", false))
			showNote.setChecked(true);
		
		// Find the widget id from the intent. 	    
	    Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	    if (extras != null) {
	        mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 
	                AppWidgetManager.INVALID_APPWIDGET_ID);
	    }
	 
	    // If they gave us an intent without the widget id, just bail.
	    if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
	        // finish only schedules closing and does not return from onCreate; because the result
	        // is still RESULT_CANCELED, the host abandons placement.
	        finish();
	    }	    
	    
	}
	
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Context context = WidgetConfigure.this;

            // Save check state to app preference
            SharedPreferenceHelper.setSharedBooleanPref(v.getContext(), "showBirthday", showBirthday.isChecked());            		
            // Both toggles are saved before updateAppWidget, and they are the same keys that
            // WidgetListProvider.populateListItem reads when it rebuilds rows.
            SharedPreferenceHelper.setSharedBooleanPref(v.getContext(), "showNote", showNote.isChecked());
            
            // It is the responsibility of the configuration activity to update the app widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            WidgetProvider.updateAppWidget(context, appWidgetManager, mAppWidgetId);
            
            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // Returning the original id with RESULT_OK is what makes the host keep the widget.
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };	
	

}
