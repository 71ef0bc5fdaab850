/*
 * Shows a thank-you message, in the English font and in the configured local font. On back or a
 * title tap, it finishes and opens a month view instead of returning to the previous screen.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.UILApplication;
import com.solvovex.UILApplication.TrackerName;
import com.solvovex.helper.Converter;
import com.solvovex.helper.Typefaces;

public class NewEventThankYouActivity extends Activity {

	@Override
	public void onBackPressed() {
		// Does not call super. It finishes, then starts the tablet or phone month view chosen by
		// the isTablet boolean resource, and plays the reverse transition.
		finish();

		if (!getResources().getBoolean(R.bool.isTablet)) {
			final Intent backIntent = new Intent(this, MonthViewActivity.class);
			startActivity(backIntent);
		} else {
			final Intent backIntent = new Intent(this, MonthView_TabletActivity.class);
			startActivity(backIntent);
		}

		overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_event_thank_you);

		// GA
		Tracker t = ((UILApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.setScreenName("ThankYou Hit");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		// The font globals must be set before Typefaces.get and the NEED_TYPEFACE and IS_UNICODE
		// checks below read them.
		if (GlobVar.MY_FONT == null)
			GlobVar.setToDefault(this);

		// set new Event title font
		((TextView) findViewById(R.id.textView_newEventEn)).setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		findViewById(R.id.textView_newEventEn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		((TextView) findViewById(R.id.textViewThankEn)).setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		TextView textViewThankMm = (TextView) findViewById(R.id.textViewThankMm);
		if (GlobVar.NEED_TYPEFACE)
			textViewThankMm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		// When IS_UNICODE is set, the local thank-you string is passed through
		// Converter.zg12uni51; otherwise the text from the layout stays.
		if (GlobVar.IS_UNICODE)
			textViewThankMm.setText(Converter.zg12uni51(getString(R.string.kyay_zuu_tin_par_te)));
	}

}
