/*
 * Dialog-sized editor for one note on one date. It reads the date and an optional note id from the
 * launching intent, shows any existing text, and on save inserts, updates or deletes that row in
 * MyDatabase. Each change sends a widget update broadcast, and every exit path sets RESULT_OK. The
 * database handle is opened in onCreate and closed in onDestroy.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.UILApplication;
import com.solvovex.UILApplication.TrackerName;
import com.solvovex.helper.Converter;
import com.solvovex.helper.Typefaces;
import com.solvovex.persistence.MyDatabase;
import com.solvovex.widget.WidgetProvider;

public class NoteDialogActivity extends Activity {

	private String noteText, weekdayTextEn;
	private EditText body;
	private MyDatabase myDb;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myDb.close();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.note_new);

		// GA
		Tracker t = ((UILApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.setScreenName("NoteDialog Hit");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		if (GlobVar.MY_FONT == null)
			GlobVar.setToDefault(this);

		myDb = new MyDatabase(this);

		// The title is two size units larger than the body, which uses MY_FONT_SIZE.
		final float mmFontSize16 = GlobVar.MY_FONT_SIZE + 2;

		// size the dialog window relative to the screen
		int width = (int) (GlobVar.SCREEN_WIDTH * 0.95);
		// For example, a 1080 by 1920 screen gives a 1026 by 1344 window.
		int height = (int) (GlobVar.SCREEN_HEIGHT * 0.7);
		getWindow().setLayout(width, height);

		Intent intent = getIntent();
		final int dayEN = intent.getIntExtra("day", 0);
		final int monthEN = intent.getIntExtra("month", 0);
		final int yearEN = intent.getIntExtra("year", 0);
		// -99 marks a new note: no text is loaded, and a save inserts rather than updates. The
		// date extras default to 0 when absent, and month is 0-based.
		final int noteId = intent.getIntExtra("noteId", -99);

		if (noteId != -99)
			noteText = myDb.getNoteFromDatabase(noteId);

		weekdayTextEn = myDb.getWeekdayFromDatabase(dayEN, monthEN, yearEN);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_note);
		layout.setBackgroundResource(R.color.muji_white);

		TextView title = (TextView) findViewById(R.id.textView_mhatsu);
		if (GlobVar.NEED_TYPEFACE)
			title.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		if (GlobVar.IS_UNICODE)
			title.setText(Converter.zg12uni51(getString(R.string.mhat_su)));
		else
			title.setText(getString(R.string.mhat_su));
		title.setTextSize(mmFontSize16);

		TextView title_en = (TextView) findViewById(R.id.textView_note);
		title_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		body = (EditText) findViewById(R.id.editText_note_body);
		body.setTextSize(GlobVar.MY_FONT_SIZE);
		if (GlobVar.NEED_TYPEFACE)
			body.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		if (GlobVar.IS_UNICODE) {
			body.setHint(Converter.zg12uni51(getString(R.string.mhat_su_yay_me)));
			body.setText(Converter.zg12uni51(noteText));
		} else {
			body.setHint(getString(R.string.mhat_su_yay_me));
			body.setText(noteText);
		}

		TextView weekday_en = (TextView) findViewById(R.id.textView_note_date);
		weekday_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		// Shows the month 1-based: day 10, month 2, year 2015 prints the weekday followed by ",
		// 10-3-2015".
		weekday_en.setText(weekdayTextEn + ", " + dayEN + "-" + (monthEN + 1) + "-" + yearEN);

		TextView saveBtn = (TextView) findViewById(R.id.textView_action);
		saveBtn.setTypeface(Typefaces.get(this, GlobVar.RO_FONT));
		saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Text of only whitespace counts as empty.
				String newText = body.getText().toString().trim();

				int dayIndex = computeDayIndex(dayEN, monthEN, yearEN);

				// Non-empty text updates an existing note, or inserts a new one with flag 1, the
				// day index and the weekday. Empty text deletes an existing note. Empty text on a
				// new note stores nothing.
				if (newText.length() > 0) {
					if (noteId != -99) {
						// update record
						myDb.updateUserNote(newText, noteId);
						Toast.makeText(v.getContext(), "Updated", Toast.LENGTH_SHORT).show();
					} else {
						// insert new record
						myDb.insertUserNote(yearEN, monthEN, dayEN, newText, 1, dayIndex, weekdayTextEn);
						Toast.makeText(v.getContext(), "Saved", Toast.LENGTH_SHORT).show();
					}

					// update widget
					updateWidget();
				}

				if (newText.length() == 0 && (noteId != -99)) {
					// delete record
					myDb.deleteUserNote(noteId);
					Toast.makeText(v.getContext(), "Deleted", Toast.LENGTH_SHORT).show();

					// update widget again
					updateWidget();
				}

				// hide software keyboard and close dialog
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// close dialog after a short delay
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						setResult(RESULT_OK);
						finish();
					}
				}, 700);
			}
		});

		FrameLayout delBtn = (FrameLayout) findViewById(R.id.layout_delete);
		delBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unlike save, this path finishes at once and does not hide the keyboard. For a
				// new note (id -99), it only closes the dialog.
				if (noteId != -99) {
					// delete record
					myDb.deleteUserNote(noteId);
					Toast.makeText(v.getContext(), "Deleted", Toast.LENGTH_SHORT).show();

					// update widget again
					updateWidget();
				}

				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * Day number is year * 366 plus the days of earlier months plus day, with month 0-based and
	 * February always 29 days. For example, day 10, month 2, year 2015 gives 737490 + 60 + 10 =
	 * 737560.
	 */
	private int computeDayIndex(int day, int month, int year) {

		// accumulate days from January up to the given month
		int daysOfMonth[] = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		// February counts as 29 days, so each year spans exactly 366 numbers. 31 December gives
		// 335 + 31 = 366, just below the next year's 1 January at 367, so later valid dates always
		// get larger indices. month must be at most 12, since higher values would index past the
		// 12 entries.
		int daysUptoThisMonth = 0;
		for (int i = 0; i < month; i++)
			daysUptoThisMonth += daysOfMonth[i];

		// dayIndex is the index number of a particular day
		int dayIndex = year * 366 + daysUptoThisMonth + day;

		return dayIndex;
	}

	private void updateWidget() {

		// Sends ACTION_APPWIDGET_UPDATE to WidgetProvider with the ids of all its placed widgets.
		Intent intent = new Intent(this, WidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(
				new ComponentName(getApplication(), WidgetProvider.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intent);
	}

}
