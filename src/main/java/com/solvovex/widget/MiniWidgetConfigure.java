/*
 * Configuration screen for the mini widget, where the user picks a text colour from eight
 * swatches. The activity itself handles swatch taps: each one changes selectedTextColor and
 * repaints a preview. Done is handled by a separate listener, which saves the choice, redraws the
 * widget through MiniWidget.updateAppWidget and returns RESULT_OK with the widget id. Nothing is
 * saved until Done, so leaving any other way keeps the earlier colour and the CANCELED result set
 * at start.
 */
package com.solvovex.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvovex.R;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.helper.Typefaces;

public class MiniWidgetConfigure extends Activity implements View.OnClickListener {

	/**
	 * Stays 0 when the launching intent has no extras. It is passed on unchanged to
	 * updateAppWidget and returned in the result.
	 */
	private int mAppWidgetId;
	/**
	 * Holds a colour resource id, the same kind of value stored under "miniTxtColor". It is not an
	 * ARGB value.
	 */
	private int selectedTextColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the result to CANCELED. This will cause the widget host to cancel
		// out of the widget placement if the user press the back button.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.widget_mini_config);

		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		final String EN_FONT = "font/Harabara.ttf";
		
		// Starts from the saved choice so that the preview matches what the widget shows now.
		selectedTextColor = SharedPreferenceHelper.getSharedIntPref(this,
				"miniTxtColor", R.color.muji_grey);
		
		TextView doneButton = (TextView) findViewById(R.id.textView_Done);
		doneButton.setTypeface(Typefaces.get(this, EN_FONT));
		// Done uses mOnClickListener, not this activity's onClick. That onClick only handles the
		// swatches.
		doneButton.setOnClickListener(mOnClickListener);
		
		/* Set up for Text Color Picker */
		updateColor(R.id.imageView_txtColor, selectedTextColor);
		findViewById(R.id.imageView_txtColor1).setOnClickListener(this);
		findViewById(R.id.imageView_txtColor2).setOnClickListener(this);
		findViewById(R.id.imageView_txtColor3).setOnClickListener(this);
		findViewById(R.id.imageView_txtColor4).setOnClickListener(this);
		findViewById(R.id.imageView_txtColor5).setOnClickListener(this);
		findViewById(R.id.imageView_txtColor6).setOnClickListener(this);
		findViewById(R.id.imageView_txtColor7).setOnClickListener(this);
		findViewById(R.id.imageView_txtColor8).setOnClickListener(this);
	}

	/**
	 * The preference must be written before updateAppWidget runs, because updateAppWidget reads
	 * the colour back from preferences.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Context context = MiniWidgetConfigure.this;

			SharedPreferenceHelper.setSharedIntPref(v.getContext(),
					"miniTxtColor", selectedTextColor);

			// It is the responsibility of the configuration activity to update
			// the app widget
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);

			MiniWidget.updateAppWidget(context, appWidgetManager, mAppWidgetId);

			// Make sure we pass back the original appWidgetId
			Intent resultValue = new Intent();
			// Returning the same id with RESULT_OK tells the host to keep the widget it is
			// placing.
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					mAppWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
		}
	};

	/**
	 * Casts the view's background to GradientDrawable. Any other background type throws a
	 * ClassCastException.
	 */
	private void updateColor(int resTarget, int colorTarget) {
		ImageView imageView = (ImageView) findViewById(resTarget);
		GradientDrawable gd = (GradientDrawable) imageView.getBackground();
		gd.setColor(getResources().getColor(colorTarget));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageView_txtColor1:
			selectedTextColor = R.color.aoi;
			break;
		case R.id.imageView_txtColor2:
			selectedTextColor = R.color.clean_pond_water;
			break;
		case R.id.imageView_txtColor3:
			selectedTextColor = R.color.beach_strom;
			break;
		case R.id.imageView_txtColor4:
			selectedTextColor = R.color.giant_goldfish;
			break;
		case R.id.imageView_txtColor5:
			selectedTextColor = R.color.unreal_food;
			break;
		case R.id.imageView_txtColor6:
			selectedTextColor = R.color.manic_craving;
			break;
		case R.id.imageView_txtColor7:
			selectedTextColor = R.color.muji_black;
			break;
		case R.id.imageView_txtColor8:
			selectedTextColor = R.color.muji_grey;
			break;
		}
		updateColor(R.id.imageView_txtColor, selectedTextColor);

	}

}
