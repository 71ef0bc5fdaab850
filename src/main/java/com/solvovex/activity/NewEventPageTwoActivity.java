/*
 * Second step of event entry: collects a location, a date, start and stop times and a contact
 * email, restores them from shared preferences on open and writes them back on exit or submit.
 * readPreference runs in onCreate before any widget is filled, so the restored strings and the
 * dayEn/monthEn/yearEn fields are ready when the buttons and the date picker are set up. The date
 * is held in two forms that must stay in step: the button text "d MMM yyyy" and the three numeric
 * fields handed to the picker. Submission runs checkInputOk, then writePreference, then hands a
 * Context to VolleyEventSubmitter.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.UILApplication;
import com.solvovex.UILApplication.TrackerName;
import com.solvovex.helper.Converter;
import com.solvovex.helper.NewEventDatePicker;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.helper.Typefaces;
import com.solvovex.http.VolleyEventSubmitter;

import java.util.Calendar;
import java.util.StringTokenizer;

public class NewEventPageTwoActivity extends Activity {

	/**
	 * Numeric form of the chosen date; -1 means nothing has been parsed or picked yet, and that is
	 * what the picker receives. monthEn is an index into the months_full_en array.
	 */
	private int dayEn = -1;
	private int monthEn = -1;
	private int yearEn = -1;

	private EditText textEventLocation, textAuthorEmail;
	private Button btnEventDate, btnEventStartTime, btnEventStopTime;

	/**
	 * Filled by readPreference and used only in onCreate to prefill the widgets; an empty string
	 * means nothing was stored.
	 */
	private String eventLocationStr, eventDateStr, eventStartTimeStr, eventStopTimeStr, authorStr;
	private NewEventDatePicker datePicker;

	/**
	 * Saves each field under its own key and skips empty ones, so clearing a field on screen
	 * leaves the previously stored value in place. The location is trimmed before its emptiness
	 * test, while the other fields are trimmed only when stored.
	 */
	private void writePreference() {

		if (textEventLocation.getText().toString().trim().length() > 0)
			SharedPreferenceHelper.setSharedStringPref(this, "eventLocation", textEventLocation.getText().toString()
					.trim());

		if (btnEventDate.getText().toString().length() > 0)
			SharedPreferenceHelper.setSharedStringPref(this, "eventDate", btnEventDate.getText().toString().trim());
		if (btnEventStartTime.getText().toString().length() > 0)
			SharedPreferenceHelper
					.setSharedStringPref(this, "eventStartTime", btnEventStartTime.getText().toString().trim());
		if (btnEventStopTime.getText().toString().length() > 0)
			SharedPreferenceHelper
					.setSharedStringPref(this, "eventStopTime", btnEventStopTime.getText().toString().trim());

		if (textAuthorEmail.getText().toString().length() > 0)
			SharedPreferenceHelper.setSharedStringPref(this, "author", textAuthorEmail.getText().toString().trim());

	}

	/**
	 * read the saved field values from preferences ...
	 */
	private void readPreference() {

		// eventLocation field ...
		eventLocationStr = SharedPreferenceHelper.getSharedStringPref(this, "eventLocation", "");

		// eventDate field ...
		eventDateStr = SharedPreferenceHelper.getSharedStringPref(this, "eventDate", "");
		// The stored date must be three whitespace-separated tokens in the shape setDayAfterPick
		// or the default date writes, e.g. "5 Mar 2015". With fewer tokens nextToken throws, and a
		// non-numeric day or year makes parseInt throw.
		if (eventDateStr.length() > 0) {
			StringTokenizer st = new StringTokenizer(eventDateStr);
			String day_st = st.nextToken();
			String month_st = st.nextToken();
			String year_st = st.nextToken();

			dayEn = Integer.parseInt(day_st);
			String[] months = getResources().getStringArray(R.array.months_full_en);
			// Maps the short month name back to an index by comparing the first three characters
			// of each full name. If no entry matches, monthEn keeps its previous value, which is
			// -1 on the first read.
			for (int i = 0; i < months.length; i++) {
				if (months[i].substring(0, 3).equals(month_st)) {
					monthEn = i;
					break;
				}
			}
			yearEn = Integer.parseInt(year_st);
		}

		// eventStartTime field ...
		eventStartTimeStr = SharedPreferenceHelper.getSharedStringPref(this, "eventStartTime", "");
		// eventStopTime field ...
		eventStopTimeStr = SharedPreferenceHelper.getSharedStringPref(this, "eventStopTime", "");

		// authorEmail field ...
		authorStr = SharedPreferenceHelper.getSharedStringPref(this, "author", "");
	}

	/**
	 * read data from date picker dialog box ...
	 */
	public void setDayAfterPick(int day, int month, int year) {
		// Keeps the numeric fields in step with the button text, so the next date click passes
		// this date to pickFromDayDialog.
		dayEn = day;
		monthEn = month;
		yearEn = year;
		String[] months = getResources().getStringArray(R.array.months_full_en);
		// Builds the same "d MMM yyyy" shape that readPreference parses: day 5, month 2, year 2015
		// gives "5 ", then the first three letters of months[2], then " 2015". month must be a
		// valid index into the array.
		btnEventDate.setText(day + " " + months[month].substring(0, 3) + " " + year);
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, so each press marks one
	 * field red and shows one toast. The date is not checked because onCreate always puts either
	 * saved or today's text on its button.
	 */
	private boolean checkInputOk() {

		boolean isOK = true;

		if (textEventLocation.getText().toString().trim().length() == 0) {
			textEventLocation.setHintTextColor(getResources().getColor(R.color.muji_red));
			textEventLocation.requestFocus();
			Toast.makeText(this, "Location is empty.", Toast.LENGTH_SHORT).show();
			isOK = false;
		} else if (btnEventStartTime.getText().toString().equals(getString(R.string.sa_lone))) {
			btnEventStartTime.setTextColor(getResources().getColor(R.color.muji_red));
			Toast.makeText(this, "What time does it begin?", Toast.LENGTH_SHORT).show();
			isOK = false;
		} else if (btnEventStopTime.getText().toString().equals(getString(R.string.sone))) {
			btnEventStopTime.setTextColor(getResources().getColor(R.color.muji_red));
			Toast.makeText(this, "What time does it end?", Toast.LENGTH_SHORT).show();
			isOK = false;
		} else if (textAuthorEmail.getText().toString().trim().length() == 0) {
			textAuthorEmail.setHintTextColor(getResources().getColor(R.color.muji_red));
			textAuthorEmail.requestFocus();
			Toast.makeText(this, "Your email is necessary to contact you.", Toast.LENGTH_SHORT).show();
			isOK = false;
		} else if (!Patterns.EMAIL_ADDRESS.matcher(textAuthorEmail.getText().toString().trim()).matches()) {
			textAuthorEmail.setHintTextColor(getResources().getColor(R.color.muji_red));
			textAuthorEmail.requestFocus();
			Toast.makeText(this, "Your email cannot recognize.", Toast.LENGTH_SHORT).show();
			isOK = false;
		}

		return isOK;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_event_page_two);

		// GA
		Tracker t = ((UILApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.setScreenName("NewEventPageTwo Hit");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		// The GlobVar fonts and flags read throughout onCreate must be set first; setToDefault
		// fills them while MY_FONT is still null.
		if (GlobVar.MY_FONT == null)
			GlobVar.setToDefault(this);

		// read previous data from preference
		readPreference();

		// set new Event title font
		((TextView) findViewById(R.id.textView_newEventEn)).setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		// Tapping the title saves the current fields before leaving, so they are restored when
		// this page opens again.
		findViewById(R.id.textView_newEventEn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				writePreference();
				finish();
				onBackPressed();
			}
		});

		// event location field
		textEventLocation = (EditText) findViewById(R.id.editText_eventLocation);
		if (GlobVar.NEED_TYPEFACE)
			textEventLocation.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		if (GlobVar.IS_UNICODE)
			textEventLocation.setHint(Converter.zg12uni51(getString(R.string.pwe_nay_yar)));
		if (eventLocationStr.length() > 0) {
			textEventLocation.setText(eventLocationStr);
			textEventLocation.setSelection(textEventLocation.getText().length());
		}

		// event date field widget
		datePicker = new NewEventDatePicker(this);
		// Default date text comes from GlobVar.MY_CALENDAR in the format readPreference can parse.
		// Only the button text is set here: dayEn, monthEn and yearEn stay -1 until a date is
		// picked.
		String todayDate = "" + DateFormat.format("d MMM yyyy", GlobVar.MY_CALENDAR.getTime());

		TextView textView_pweNayYat = (TextView) findViewById(R.id.textView_pweNayYat);
		if (GlobVar.NEED_TYPEFACE)
			textView_pweNayYat.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		if (GlobVar.IS_UNICODE)
			textView_pweNayYat.setText(Converter.zg12uni51(getString(R.string.pwe_nae_yat)));

		btnEventDate = (Button) findViewById(R.id.button_eventDate);
		btnEventDate.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		if (eventDateStr.length() > 0)
			btnEventDate.setText(eventDateStr);
		else
			btnEventDate.setText(todayDate);
		btnEventDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				datePicker.pickFromDayDialog(dayEn, monthEn, yearEn);
			}
		});

		TextView textView_pweAChain = (TextView) findViewById(R.id.textView_pweAChain);
		TextView textView_mha = (TextView) findViewById(R.id.textView_mha);
		TextView textView_hti = (TextView) findViewById(R.id.textView_hti);
		if (GlobVar.NEED_TYPEFACE) {
			textView_pweAChain.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			textView_mha.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			textView_hti.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}
		if (GlobVar.IS_UNICODE) {
			textView_pweAChain.setText(Converter.zg12uni51(getString(R.string.pwe_achain)));
			textView_mha.setText(Converter.zg12uni51(getString(R.string.mha)));
			textView_hti.setText(Converter.zg12uni51(getString(R.string.hti)));
		}

		// event time field widget
		btnEventStartTime = (Button) findViewById(R.id.button_eventStartTime);
		btnEventStartTime.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		if (eventStartTimeStr.length() > 0)
			btnEventStartTime.setText(eventStartTimeStr);
		btnEventStartTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Calendar c = Calendar.getInstance();
				// The dialog opens at the current local time in 24-hour mode (last argument true),
				// and its result is rewritten as 12-hour text.
				int mHour = c.get(Calendar.HOUR_OF_DAY);
				int mMinute = c.get(Calendar.MINUTE);

				TimePickerDialog tpd = new TimePickerDialog(v.getContext(), new OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

						String am_or_pm = null;
						// 24-hour to 12-hour: 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 drop 12
						// and become PM, and 1 to 11 stay AM. For example, 15:07 becomes hour 3,
						// PM.
						if (hourOfDay == 0) {
							hourOfDay += 12;
							am_or_pm = "AM";
						} else if (hourOfDay == 12)
							am_or_pm = "PM";
						else if (hourOfDay > 12) {
							hourOfDay -= 12;
							am_or_pm = "PM";
						} else
							am_or_pm = "AM";

						// Pads to two digits by cutting as many characters from "00"+n as n has
						// digits: 3 gives "003".substring(1) = "03" and 12 gives
						// "0012".substring(2) = "12". 15:07 ends as "03:07 PM".
						String hour = ("00" + hourOfDay).substring(("" + hourOfDay).length());
						String min = ("00" + minute).substring(("" + minute).length());

						btnEventStartTime.setText(hour + ":" + min + " " + am_or_pm);
					}
				}, mHour, mMinute, true);
				tpd.show();
			}
		});

		btnEventStopTime = (Button) findViewById(R.id.button_eventStopTime);
		btnEventStopTime.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		if (eventStopTimeStr.length() > 0)
			btnEventStopTime.setText(eventStopTimeStr);
		btnEventStopTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Calendar c = Calendar.getInstance();
				int mHour = c.get(Calendar.HOUR_OF_DAY);
				int mMinute = c.get(Calendar.MINUTE);

				// Same picker and 12-hour formatting as the start time, but the result goes to the
				// stop button.
				TimePickerDialog tpd = new TimePickerDialog(v.getContext(), new OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

						String am_or_pm = null;
						if (hourOfDay == 0) {
							hourOfDay += 12;
							am_or_pm = "AM";
						} else if (hourOfDay == 12)
							am_or_pm = "PM";
						else if (hourOfDay > 12) {
							hourOfDay -= 12;
							am_or_pm = "PM";
						} else
							am_or_pm = "AM";

						String hour = ("00" + hourOfDay).substring(("" + hourOfDay).length());
						String min = ("00" + minute).substring(("" + minute).length());

						btnEventStopTime.setText(hour + ":" + min + " " + am_or_pm);
					}
				}, mHour, mMinute, true);
				tpd.show();
			}
		});

		// author email field
		TextView textView_yourContact = (TextView) findViewById(R.id.textView_yourContact);
		if (GlobVar.NEED_TYPEFACE)
			textView_yourContact.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		if (GlobVar.IS_UNICODE)
			textView_yourContact.setText(Converter.zg12uni51(getString(R.string.thint_lait_sar)));

		textAuthorEmail = (EditText) findViewById(R.id.editText_authorEmail);
		textAuthorEmail.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		if (authorStr.length() > 0)
			textAuthorEmail.setText(authorStr);

		// submit button
		Button btnEventSubmit = (Button) findViewById(R.id.button_newEventSubmit);
		if (GlobVar.NEED_TYPEFACE)
			btnEventSubmit.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		if (GlobVar.IS_UNICODE)
			btnEventSubmit.setText(Converter.zg12uni51(getString(R.string.pot_yan)));
		btnEventSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Nothing is saved or sent unless every check passes. The fields are written to
				// preferences before submitEventToServer is called, and it receives only the
				// Context.
				if (checkInputOk()) {
					writePreference();
					VolleyEventSubmitter.submitEventToServer(v.getContext());
				}
			}
		});
	}

}
