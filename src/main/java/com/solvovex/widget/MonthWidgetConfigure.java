/*
 * Lets the user pick one colour for odd months and one for even months for a month calendar
 * widget, previews each choice on a swatch, and on Done stores both, redraws the widget and
 * returns its id. onCreate loads the stored colours into two fields and routes taps on the twelve
 * choice views to onClick. onClick overwrites one field and repaints its preview through
 * updateColor. The Done listener saves whatever the fields hold at that moment. The result stays
 * cancelled unless Done is pressed, so leaving any other way abandons placement.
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

public class MonthWidgetConfigure extends Activity implements View.OnClickListener{

	/**
	 * Set from the launching intent only when it has extras; otherwise it stays 0, and the Done
	 * listener passes it on as it is.
	 */
	private int mAppWidgetId;
	/**
	 * Both selections hold colour resource ids (R.color values), not resolved colours; updateColor
	 * resolves them, and the ids themselves are what get saved to preferences.
	 */
	private int selectedOddMthColor;
	private int selectedEvenMthColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);       
				
		setContentView(R.layout.widget_mth_config);
		
		// Find the widget id from the intent. 
	    Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	    if (extras != null) {
	        mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 
	                AppWidgetManager.INVALID_APPWIDGET_ID);
	    }
		
		String EN_FONT = "font/Harabara.ttf";
				
		// Colors
		int oddMonthColor = SharedPreferenceHelper.getSharedIntPref(this, "oddMonthColor", R.color.giant_goldfish); // default values
		int evenMonthColor = SharedPreferenceHelper.getSharedIntPref(this, "evenMonthColor", R.color.unreal_food);
		// Seeding the selections from the stored values means pressing Done without tapping a
		// swatch writes back the same colours.
		selectedOddMthColor = oddMonthColor;
		selectedEvenMthColor = evenMonthColor;
		
		TextView doneButton = (TextView) findViewById(R.id.textView_Done);
		doneButton.setTypeface(Typefaces.get(this, EN_FONT));
		// Done uses a separate listener field rather than this activity's onClick, so the swatch
		// switch never sees it; field initialisers run at construction, so mOnClickListener
		// already exists here.
		doneButton.setOnClickListener(mOnClickListener);			
		
		// Paints both preview swatches with the starting colours before any tap.
		updateColor(R.id.imageView_oddMonthColor, oddMonthColor);
		updateColor(R.id.imageView_evenMonthColor, evenMonthColor);
		
		// OnClickListener registrations
		findViewById(R.id.imageView_oddMonthColor1).setOnClickListener(this);
		findViewById(R.id.imageView_oddMonthColor2).setOnClickListener(this);
		findViewById(R.id.imageView_oddMonthColor3).setOnClickListener(this);
		findViewById(R.id.imageView_oddMonthColor4).setOnClickListener(this);
		findViewById(R.id.imageView_oddMonthColor5).setOnClickListener(this);
		findViewById(R.id.imageView_oddMonthColor6).setOnClickListener(this);
		findViewById(R.id.imageView_evenMonthColor1).setOnClickListener(this);
		findViewById(R.id.imageView_evenMonthColor2).setOnClickListener(this);
		findViewById(R.id.imageView_evenMonthColor3).setOnClickListener(this);
		findViewById(R.id.imageView_evenMonthColor4).setOnClickListener(this);
		findViewById(R.id.imageView_evenMonthColor5).setOnClickListener(this);
		findViewById(R.id.imageView_evenMonthColor6).setOnClickListener(this);			
				
	}

	/**
	 * Shorthand of changing background color
	 * @param resTarget - Res ID of target image view
	 * @param colorTarget - Res ID of target color
	 */
	private void updateColor(int resTarget, int colorTarget){
		// The cast below requires the view's background to be a GradientDrawable (a shape
		// drawable); any other background type throws ClassCastException.
		ImageView imageView = (ImageView) findViewById(resTarget);
		GradientDrawable drawable = (GradientDrawable)imageView.getBackground();
		// getColor turns the resource id into an ARGB int, which replaces the drawable's fill; a
		// value that is not a colour resource id throws Resources.NotFoundException.
		drawable.setColor(getResources().getColor(colorTarget));
	}	
	
	@Override
	public void onClick(View view) {
		// Each choice view maps to a fixed colour, and slots 1 to 6 give the same six colours for
		// odd and even. For example, tapping imageView_evenMonthColor3 sets selectedEvenMthColor
		// to R.color.beach_strom and repaints the even preview. Only the field and the preview
		// change; nothing is saved until Done.
		switch (view.getId()) {
		case R.id.imageView_oddMonthColor1:
			selectedOddMthColor = R.color.aoi;
			updateColor(R.id.imageView_oddMonthColor,  selectedOddMthColor);
			break;
		case R.id.imageView_oddMonthColor2:
			selectedOddMthColor = R.color.clean_pond_water;
			updateColor(R.id.imageView_oddMonthColor,  selectedOddMthColor);
			break;
		case R.id.imageView_oddMonthColor3:
			selectedOddMthColor = R.color.beach_strom;
			updateColor(R.id.imageView_oddMonthColor,  selectedOddMthColor);
			break;
		case R.id.imageView_oddMonthColor4:
			selectedOddMthColor = R.color.giant_goldfish;
			updateColor(R.id.imageView_oddMonthColor,  selectedOddMthColor);
			break;
		case R.id.imageView_oddMonthColor5:
			selectedOddMthColor = R.color.unreal_food;
			updateColor(R.id.imageView_oddMonthColor,  selectedOddMthColor);
			break;
		case R.id.imageView_oddMonthColor6:
			selectedOddMthColor = R.color.manic_craving;
			updateColor(R.id.imageView_oddMonthColor,  selectedOddMthColor);
			break;
		case R.id.imageView_evenMonthColor1:
			selectedEvenMthColor = R.color.aoi;
			updateColor(R.id.imageView_evenMonthColor,  selectedEvenMthColor);
			break;
		case R.id.imageView_evenMonthColor2:
			selectedEvenMthColor = R.color.clean_pond_water;
			updateColor(R.id.imageView_evenMonthColor,  selectedEvenMthColor);
			break;
		case R.id.imageView_evenMonthColor3:
			selectedEvenMthColor = R.color.beach_strom;
			updateColor(R.id.imageView_evenMonthColor,  selectedEvenMthColor);
			break;
		case R.id.imageView_evenMonthColor4:
			selectedEvenMthColor = R.color.giant_goldfish;
			updateColor(R.id.imageView_evenMonthColor,  selectedEvenMthColor);
			break;
		case R.id.imageView_evenMonthColor5:
			selectedEvenMthColor = R.color.unreal_food;
			updateColor(R.id.imageView_evenMonthColor,  selectedEvenMthColor);
			break;
		case R.id.imageView_evenMonthColor6:
			selectedEvenMthColor = R.color.manic_craving;
			updateColor(R.id.imageView_evenMonthColor,  selectedEvenMthColor);
			break;

		// Views other than the twelve choice views are ignored.
		default:
			break;
		}		
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Context context = MonthWidgetConfigure.this;            

            // Save selected color to app preference
            SharedPreferenceHelper.setSharedIntPref(v.getContext(), "oddMonthColor", selectedOddMthColor);
            SharedPreferenceHelper.setSharedIntPref(v.getContext(), "evenMonthColor", selectedEvenMthColor);

            // It is the responsibility of the configuration activity to update the app widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            MonthCalendarWidget.drawWidget(context, appWidgetManager, mAppWidgetId);
            
            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // RESULT_OK with the same widget id tells the host to keep the placed widget; finish
            // delivers that result.
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

}
