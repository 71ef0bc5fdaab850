/*
 * Shows one event passed in through the launching Intent's extras and lets the user save it as a
 * personal note or open its web page. onCreate copies the extras into a Struct_Event, then fills
 * the views from that object. When the event has a non-zero id, onCreate also sends a GET count
 * request through the shared Volley queue. The request carries the activity's tag, so onStop can
 * cancel it. The MyDatabase opened in onCreate serves the bookmark click and is closed in
 * onDestroy.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.UILApplication;
import com.solvovex.helper.Converter;
import com.solvovex.helper.Typefaces;
import com.solvovex.http.VolleySingleton;
import com.solvovex.model.Struct_Event;
import com.solvovex.persistence.MyDatabase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class EventDetailsActivity extends Activity {

	/**
	 * Tag put on the count request; onStop cancels every queued request carrying it.
	 */
	private final String TAG = "EventDetailsVolleyCountQueue";

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * A single listener instance handles every displayImage call from this activity.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private RequestQueue queue;

	private MyDatabase myDb;
	private Struct_Event aEvent;

	@Override
	public void onBackPressed() {

		// Both the back label and the bookmark click end here, so every exit through them plays
		// the reverse enter and leave animations instead of the defaults.
		finish();

		overridePendingTransition(R.anim.animation_enter_reverse,
				R.anim.animation_leave_reverse);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database that onCreate opened for the bookmark click.
		myDb.close();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The queue only exists when a count request was sent
		if (queue != null)
			queue.cancelAll(TAG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_details);

		// Get tracker.
		Tracker t = ((UILApplication) this.getApplication())
				.getTracker(UILApplication.TrackerName.APP_TRACKER);
		// Enable Advertising Features.
		t.enableAdvertisingIdCollection(true);

		t.setScreenName("EventDetails Hit");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		
		// Falls back to GlobVar.setToDefault when MY_FONT has not been set, before the GlobVar
		// font and text settings below are read.
		if (GlobVar.MY_FONT == null) {
			GlobVar.setToDefault(EventDetailsActivity.this);
		}

		// With no memory or disk cache, the image is loaded again each time the screen opens. The
		// launcher icon shows while it loads, and the bitmap is drawn with corner radius 10.
		DisplayImageOptions imageLoaderOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_launcher)
				.resetViewBeforeLoading(true).cacheInMemory(false)
				.cacheOnDisk(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new RoundedBitmapDisplayer(10)).build();

		myDb = new MyDatabase(this);
		aEvent = new Struct_Event();
		Intent i = getIntent();

		// A missing _id defaults to 0, which skips the count request below. Missing day, month and
		// year default to 1, 0 and 2011.
		aEvent.set_id(i.getIntExtra("_id", 0));
		aEvent.setSummary(i.getStringExtra("summary"));
		aEvent.setDayEn(i.getIntExtra("dayEn", 1));
		aEvent.setMonthEn(i.getIntExtra("monthEn", 0));
		aEvent.setYearEn(i.getIntExtra("yearEn", 2011));
		aEvent.setStartTime(i.getStringExtra("startTime"));
		aEvent.setEndTime(i.getStringExtra("endTime"));
		aEvent.setLocation(i.getStringExtra("location"));
		aEvent.setImgSrc(i.getStringExtra("imgSrc"));
		aEvent.setDescription(i.getStringExtra("description"));
		aEvent.setDetailURL(i.getStringExtra("detailURL"));

		// Send a count request for this event
		if (aEvent.get_id() != 0) {
			queue = VolleySingleton.getInstance(this)
					.getRequestQueue();

			String url = "http://api.example/toneEventCount.php?_id="
					+ aEvent.get_id();

			// The response is only logged, and a failure only records its message as a Crashlytics
			// string. Neither one changes the screen.
			JsonObjectRequest jsonCountReq = new JsonObjectRequest(Method.GET,
					url, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.d("ts",
									"jsonCountReq response: "
											+ response.toString());
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Crashlytics.setString("volleyJsonCountError",
									error.getMessage());
						}
					});

			jsonCountReq.setTag(TAG);

			// Adding request to request queue
			queue.add(jsonCountReq);
		}

		TextView back = (TextView) findViewById(R.id.textView_back);
		back.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		// The header label also shows the event id, so it reads "ID: 0" when the extra was absent.
		back.setText( getString(R.string.event_details_en) + " ID: " + aEvent.get_id()  );

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				onBackPressed();
			}
		});

		TextView bookmark = (TextView) findViewById(R.id.textView_bookmark);
		bookmark.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		bookmark.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				// Builds the note text in the order summary, newline, location, parenthesised
				// time, newline, description. With summary "A", start "10:00", no end and location
				// "Hall", it gives "A\nHall(10:00) \n" followed by the description.
				String newText = aEvent.getSummary() + "\n";

				String timelocation = "";
				if (!aEvent.getStartTime().isEmpty()
						|| !aEvent.getEndTime().isEmpty()) {
					timelocation = "(";
					if (!aEvent.getStartTime().isEmpty())
						timelocation = timelocation + aEvent.getStartTime();
					if (!aEvent.getEndTime().isEmpty())
						timelocation = timelocation + " - " + aEvent.getEndTime();
					timelocation = timelocation + ") ";
				}
				if (!aEvent.getLocation().isEmpty())
					newText = newText + aEvent.getLocation();
				
				if (!timelocation.isEmpty())
					newText = newText + timelocation + "\n";

				newText = newText + aEvent.getDescription();

				// Remember for database
				String weekdayTextEn = myDb.getWeekdayFromDatabase(
						aEvent.getDayEn(), aEvent.getMonthEn(),
						aEvent.getYearEn());
				// The day index and the weekday text read from the database are stored with the
				// note. computeDayIndex orders notes by date.
				int dayIndex = computeDayIndex(aEvent.getDayEn(),
						aEvent.getMonthEn(), aEvent.getYearEn());

				myDb.insertUserNote(aEvent.getYearEn(),
						aEvent.getMonthEn(), aEvent.getDayEn(), newText, 1,
						dayIndex, weekdayTextEn);

				// Toast
				Toast.makeText(v.getContext(), "Saved event",
						Toast.LENGTH_SHORT).show();

				// Saving also closes the screen, through the same animated exit as the back label.
				onBackPressed();
			}
		});

		ImageView eventImgSrc = (ImageView) findViewById(R.id.imageView_eventSrc);
		// Sets the image height to a quarter of GlobVar.SCREEN_HEIGHT before layout runs.
		eventImgSrc.getLayoutParams().height = GlobVar.SCREEN_HEIGHT / 4;

		// A literal "null" string is treated like an empty source. GONE then removes the image's
		// space from the layout.
		if (!aEvent.getImgSrc().equals("null")
				&& !aEvent.getImgSrc().isEmpty()) {
			eventImgSrc.setVisibility(View.VISIBLE);
			imageLoader.displayImage(aEvent.getImgSrc(), eventImgSrc,
					imageLoaderOptions, animateFirstListener);
		} else {
			eventImgSrc.setVisibility(View.GONE);
		}

		TextView eventDate = (TextView) findViewById(R.id.textView_event_date);
		TextView eventTime = (TextView) findViewById(R.id.textView_event_time);

		// Shows the day, the first three characters of MONTHS_ARRAY_EN at the 0-based monthEn, and
		// the year. monthEn indexes the array directly.
		eventDate.setText(aEvent.getDayEn()
				+ " "
				+ GlobVar.MONTHS_ARRAY_EN[(aEvent.getMonthEn())].substring(0,
						3) + " " + aEvent.getYearEn());

		String time = "";
		// Same time format as the note text, but with no trailing space. Start "10:00" and end
		// "12:00" give "(10:00 - 12:00)", and an empty end gives "(10:00)".
		if (!aEvent.getStartTime().isEmpty() || !aEvent.getEndTime().isEmpty()) {
			time = "(";
			if (!aEvent.getStartTime().isEmpty())
				time = time + aEvent.getStartTime();
			if (!aEvent.getEndTime().isEmpty())
				time = time + " - " + aEvent.getEndTime();
			time = time + ")";
		}

		eventTime.setText(time);

		TextView eventLocation = (TextView) findViewById(R.id.textView_event_location);

		if (GlobVar.NEED_TYPEFACE)
			eventLocation.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		// When IS_UNICODE is set, the location goes through Converter.zg12uni51 before it is
		// shown. Summary and description follow the same pattern below.
		if (GlobVar.IS_UNICODE) {
			String uniText = Converter.zg12uni51(aEvent.getLocation());
			eventLocation.setText(uniText);
		} else
			eventLocation.setText(aEvent.getLocation());

		TextView eventSummary = (TextView) findViewById(R.id.textView_event_title);

		if (GlobVar.NEED_TYPEFACE)
			eventSummary.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		if (GlobVar.IS_UNICODE) {
			String uniText = Converter.zg12uni51(aEvent.getSummary());
			eventSummary.setText(uniText);
		} else
			eventSummary.setText(aEvent.getSummary());

		TextView eventDescription = (TextView) findViewById(R.id.textView_event_description);

		if (GlobVar.NEED_TYPEFACE)
			eventDescription.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		if (GlobVar.IS_UNICODE) {
			String uniText = Converter.zg12uni51(aEvent.getDescription());
			eventDescription.setText(uniText);
		} else
			eventDescription.setText(aEvent.getDescription());

		TextView eventWebsite = (TextView) findViewById(R.id.textView_event_website);
		eventWebsite.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		if (!aEvent.getDetailURL().equals("null")
				&& !aEvent.getDetailURL().isEmpty()) {
			eventWebsite.setVisibility(View.VISIBLE);

			eventWebsite.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {

					// Hands the detail URL to whatever app handles ACTION_VIEW, then finishes this
					// screen so that going back skips it.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(aEvent.getDetailURL()));
					startActivity(intent);
					finish();

				}
			});

		} else {
			// INVISIBLE keeps the website label's space in the layout, unlike the image, which
			// uses GONE.
			eventWebsite.setVisibility(View.INVISIBLE);
		}
	}

	// for user databases
	private int computeDayIndex(int dayEN, int monthEN, int yearEN) {
		final int[] daysOfMonth = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30,
				31 };

		int daysUptoThisMonth = 0;
		// Adds up the lengths of the months before monthEN, so monthEN 0 adds nothing.
		for (int i = 0; i < monthEN; i++) {
			daysUptoThisMonth = daysUptoThisMonth + daysOfMonth[i];
		}

		// Every year counts as 366 days and February always as 29, so this is an ordering key, not
		// a true day count. monthEN is 0-based and must be 0 to 12, or daysOfMonth overflows.
		// Example: day 5, month 2 (March), year 2011 gives 2011*366 + 31 + 29 + 5 = 736091.
		int dayIndex = yearEN * 366 + daysUptoThisMonth + dayEN;

		return dayIndex;
	}

	/**
	 * Fades an image in for 500 ms only the first time its URI finishes loading. Later loads of
	 * the same URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so all instances share it and it outlives the activity. URIs are added and never
		 * removed, and contains on a linked list scans every entry.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Does nothing on a null bitmap, so a URI that failed to load is not marked as shown.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
