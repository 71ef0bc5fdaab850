package com.solvovex.helper;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.activity.MonthViewActivity;
import com.solvovex.activity.MonthView_TabletActivity;
import com.solvovex.http.VolleyEventsPuller;

import java.net.InetAddress;
import java.util.Calendar;
import java.util.Locale;

/*
 * Detects swipes on the month view and moves
 * the calendar to the previous or next month.
 **/
public class ActivitySwipeDetector implements View.OnTouchListener{

	private MonthViewActivity phoneMthView;
	private MonthView_TabletActivity tabletMthView;
	/**
	 * Minimum travel in pixels along the dominant axis for a gesture to count as a swipe. It is
	 * set from the device's scaled touch slop.
	 */
	private int MIN_DISTANCE = 0;
	private Context mContext;
	private float downX, downY;
	private long mLastClickTime = 0;
	private boolean isTablet = false;

	public ActivitySwipeDetector(MonthViewActivity phoneActivity) {
		this.phoneMthView = phoneActivity;
		this.mContext = phoneActivity;
		final ViewConfiguration vc = ViewConfiguration.get(phoneActivity.getApplicationContext());
		MIN_DISTANCE = vc.getScaledTouchSlop();
	}

	public ActivitySwipeDetector(MonthView_TabletActivity tabletActivity) {
		this.isTablet = true;
		this.tabletMthView = tabletActivity;
		this.mContext = tabletActivity;
		final ViewConfiguration vc = ViewConfiguration.get(tabletActivity.getApplicationContext());
		MIN_DISTANCE = vc.getScaledTouchSlop();
	}


	/*
	 * Call back to the phone or tablet activity's
	 * setMyAdapterToDate() method.
	 */
	private void callBackToActivity(String transitionStyle) {
		// Only the tablet constructor sets isTablet, so exactly the matching activity field is
		// non-null here.
		if (isTablet == false ) {
			phoneMthView.setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, transitionStyle);
		} else {
			tabletMthView.setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, transitionStyle);
		}
	}

	public boolean isInternetAvailable() {
		boolean isAvailable = false;
		try{
			InetAddress ipAddr = InetAddress.getByName("google.com");
			isAvailable = !ipAddr.equals("");
		} catch (Exception e){
			return false;
		}
		return isAvailable;
	}

	/**
	 * Pulls at most once per day. The preference holds the date of the last pull as year * 1000 +
	 * day of year, and a pull is allowed only when today's differs. When isInternetAvailable
	 * returns false, the preference is left untouched. It looks up a host, so it runs off the UI
	 * thread.
	 */
	private boolean checkAndPull() {
		boolean toPull = false;
		if (isInternetAvailable()) {
			/*
			 * prevent from pulling over and over.
			 * only pull once a day.
			 */
			int lastPullDay = SharedPreferenceHelper.getSharedIntPref(mContext, "hasPulledFlag", 0);
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			int dayCal = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
			if (dayCal != lastPullDay) {
				SharedPreferenceHelper.setSharedIntPref(mContext, "hasPulledFlag", dayCal);
				toPull = true;
			}
		}
		return toPull;
	}

	/** The network may not be touched on the UI thread, so the check and the pull run on their own. */
	private void pullInBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (checkAndPull()) {
					VolleyEventsPuller.pullEventsFromServer(mContext);
				}
			}
		}).start();
	}

	void onRightToLeftSwipe() {
		if ( GlobVar.YEAR == GlobVar.END_YEAR && GlobVar.MONTH == 11 ) {
			//toast: end of the year
			Toast.makeText(mContext, "Sorry, This version ends at " + GlobVar.END_YEAR + ".", Toast.LENGTH_SHORT).show();
		} else {
			/*
			 * right to left means add date
			 */
			if ( GlobVar.MONTH > 10 ) {
				GlobVar.MONTH = 0;
				GlobVar.YEAR++;
			} else {
				GlobVar.MONTH++;
			}
			//returns transition style
			callBackToActivity("right");
			pullInBackground();
		}
	}
	void onLeftToRightSwipe() {
		if ( GlobVar.YEAR == GlobVar.BEGIN_YEAR && GlobVar.MONTH == 0 ){
			Toast.makeText(mContext, "Sorry, The calendar begins with " + GlobVar.BEGIN_YEAR + "!", Toast.LENGTH_SHORT).show();
		} else {
			// January rolls back to December of the previous year: MONTH 0, YEAR 2021 becomes
			// MONTH 11, YEAR 2020.
			if ( GlobVar.MONTH <= 0 ) {
				GlobVar.MONTH = 11;
				GlobVar.YEAR--;
			} else {
				GlobVar.MONTH--;
			}
			//returns transition style
			callBackToActivity("left");
			pullInBackground();
		}
	}
	void onTopToBottomSwipe() {
		onLeftToRightSwipe();
	}
	void onBottomToTopSwipe() {
		onRightToLeftSwipe();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getRawX();
			downY = event.getRawY();
			int id = v.getId();
			// Views other than the grid item button consume the down event. The button's down
			// falls through to return false, so its own touch handling still runs.
			if( id != R.id.grid_item_button ) {
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			float upX = event.getRawX();
			float upY = event.getRawY();

			// A positive deltaX means the finger moved left, and a positive deltaY means it moved
			// up. Both show the next month.
			float deltaX = downX - upX;
			float deltaY = downY - upY;

			// swipe horizontal?
			if(Math.abs(deltaX) > Math.abs(deltaY)) {
				if(Math.abs(deltaX) > MIN_DISTANCE){
					// left or right
					if (SystemClock.elapsedRealtime() - mLastClickTime < 800){
						return false;
					}
					mLastClickTime = SystemClock.elapsedRealtime();
					if(deltaX < 0) { this.onLeftToRightSwipe(); return true; }
					if(deltaX > 0) { this.onRightToLeftSwipe(); return true; }
				}
				else {
					return false; // We don't consume the event
				}
			}
			// swipe vertical?
			else {
				if(Math.abs(deltaY) > MIN_DISTANCE){
					// top or down
					if (SystemClock.elapsedRealtime() - mLastClickTime < 800){
						return false;
					}
					mLastClickTime = SystemClock.elapsedRealtime();
					if(deltaY < 0) { this.onTopToBottomSwipe(); return true; }
					if(deltaY > 0) { this.onBottomToTopSwipe(); return true; }
				}
				else {
					return false; // We don't consume the event
				}
			}
			return true;
		}
		case MotionEvent.ACTION_MOVE:
			return true;
		}
		return false;
	}
}
