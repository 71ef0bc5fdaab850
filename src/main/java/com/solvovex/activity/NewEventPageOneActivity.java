/*
 * Collects a new event's title and description as the first page of a two-page flow. onCreate
 * first reports a screen view, then makes sure the GlobVar font settings are filled in. It then
 * restores any draft saved in shared preferences under "eventSummary" and "eventDesp".
 * Myanmar-text views get the chosen typeface only when NEED_TYPEFACE is set, and converted strings
 * only when IS_UNICODE is set. The next button checks both fields and, only when they pass, writes
 * the trimmed text back to the same keys before starting NewEventPageTwoActivity.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.UILApplication;
import com.solvovex.helper.Converter;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.helper.Typefaces;

public class NewEventPageOneActivity extends Activity {
	
	/**
	 * Kept as fields so the next-button listener reads the current text at click time rather than
	 * the values captured in onCreate.
	 */
	private EditText textEventSumamry, textEventDesp;
	
	@Override
	public void onBackPressed() {
		// Finishes without writing preferences, so edits made since the last successful Next are
		// not stored; any draft saved earlier stays.
		finish();
		overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_event_page_one);
		
		// Analytics 
		Tracker t = ((UILApplication)getApplication()).getTracker(UILApplication.TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.setScreenName("NewEventPageOne Hit");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		
		// A null MY_FONT means the globals have not been set yet, so setToDefault must run before
		// the NEED_TYPEFACE, IS_UNICODE and MY_FONT_SIZE reads below.
		if (GlobVar.MY_FONT == null) {
			GlobVar.setToDefault(NewEventPageOneActivity.this);
		}

		// Both drafts default to an empty string, so the length checks further down skip restoring
		// when nothing has been saved.
		final String eventSummaryStr = SharedPreferenceHelper.getSharedStringPref(this, "eventSummary", "");
		final String eventDespStr = SharedPreferenceHelper.getSharedStringPref(this, "eventDesp", "");
		
		TextView textView_newEventEn = (TextView) findViewById(R.id.textView_newEventEn);
		textView_newEventEn.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		
		findViewById(R.id.textView_newEventEn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// To set the title which is a kind of tips for the user
		TextView user_submit_mm = (TextView) findViewById(R.id.textView_submit_user_event_mm);
		if (GlobVar.NEED_TYPEFACE) {
			user_submit_mm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}
		// Only in Unicode mode is the resource string passed through Converter.zg12uni51 and set;
		// otherwise the text from the layout is left as is.
		if (GlobVar.IS_UNICODE) {
			user_submit_mm.setText(Converter.zg12uni51(getString(R.string.akyaung_kyar_par)));
		}
		user_submit_mm.setTextSize(GlobVar.MY_FONT_SIZE);
		
		TextView user_submit_en = (TextView) findViewById(R.id.textView_submit_user_event_en);
		user_submit_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		
		// To set the hint for the Event Title input
		textEventSumamry = (EditText) findViewById(R.id.editText_eventSummary);
		if (GlobVar.NEED_TYPEFACE) {
			textEventSumamry.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}
		if (GlobVar.IS_UNICODE) {
			textEventSumamry.setHint(Converter.zg12uni51(getString(R.string.pwe_nan_me)));
		}
		
		if (eventSummaryStr.length() > 0) {
			textEventSumamry.setText(eventSummaryStr);
			// Puts the cursor after the restored text so typing continues at its end.
			textEventSumamry.setSelection(textEventSumamry.getText().length());
		}
		
		// To set the hint for the Event Description input
		textEventDesp = (EditText) findViewById(R.id.editText_eventDescription);
		if (GlobVar.NEED_TYPEFACE) {
			textEventDesp.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}
		if (GlobVar.IS_UNICODE) {
			textEventDesp.setHint(Converter.zg12uni51(getString(R.string.bar_pwe_le)));
		}
		
		if (eventDespStr.length() > 0) {
			textEventDesp.setText(eventDespStr);
			textEventDesp.setSelection(textEventDesp.getText().length());
		}
		
		final Button nextBtn = (Button) findViewById(R.id.button_next);
		if (GlobVar.NEED_TYPEFACE) {
			nextBtn.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}
		if (GlobVar.IS_UNICODE) {
			nextBtn.setText(Converter.zg12uni51(getString(R.string.sat_yan)));
		}
		
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in this order: empty title, empty description, title over 300
				// characters, description over 500, each measured after trimming. Only the first
				// failing field is marked red, focused and given the soft keyboard. For example, a
				// 320-character title with a non-empty description fails the third check.
				if (textEventSumamry.getText().toString().trim().length() == 0) {
					textEventSumamry.setHintTextColor(getResources().getColor(R.color.muji_red));
					textEventSumamry.requestFocus();
				    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.showSoftInput(textEventSumamry, InputMethodManager.SHOW_IMPLICIT);
				} else if (textEventDesp.getText().toString().trim().length() == 0) {
					textEventDesp.setHintTextColor(getResources().getColor(R.color.muji_red));
					textEventDesp.requestFocus();
				    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.showSoftInput(textEventDesp, InputMethodManager.SHOW_IMPLICIT);
				} else if (textEventSumamry.getText().toString().trim().length() > 300) {
					textEventSumamry.setHintTextColor(getResources().getColor(R.color.muji_red));
					textEventSumamry.requestFocus();
				    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.showSoftInput(textEventSumamry, InputMethodManager.SHOW_IMPLICIT);
				} else if (textEventDesp.getText().toString().trim().length() > 500) {
					textEventDesp.setHintTextColor(getResources().getColor(R.color.muji_red));
					textEventDesp.requestFocus();
				    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.showSoftInput(textEventDesp, InputMethodManager.SHOW_IMPLICIT);
				} else {
					// The trimmed values overwrite the draft keys, so reopening this page shows
					// them again through the restore step in onCreate.
					SharedPreferenceHelper.setSharedStringPref(v.getContext(), "eventSummary", textEventSumamry.getText().toString().trim());
					SharedPreferenceHelper.setSharedStringPref(v.getContext(), "eventDesp", textEventDesp.getText().toString().trim());
					Intent nextPageIntent = new Intent(v.getContext(), NewEventPageTwoActivity.class);
			        startActivity(nextPageIntent);
			        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
				}
			}	
		});
	}
}
