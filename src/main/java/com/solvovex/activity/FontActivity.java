package com.solvovex.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.helper.Converter;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.helper.Typefaces;
import com.solvovex.widget.WidgetProvider;

/**
 * Screen for choosing the display font. Each choice is saved to preferences and GlobVar, then the
 * widget is refreshed and RESULT_OK is returned. Leaving by back or by the title tap returns
 * RESULT_CANCELED and changes nothing.
 */
public class FontActivity extends Activity {
	
	/**
	 * These strings are stored under "myFont" and matched with equals when placing the tick, so
	 * renaming one means an already saved value matches no row.
	 */
	private String zgyOneFont = "font/ZgyOne.ttf";
	private String smtZgyFont = "font/SmartZgy.ttf";
	private String smtZgyProFont = "font/SmartZgyPro.ttf";
	private String ayarOoFont = "font/ayarOo.ttf";
	/**
	 * This is a marker, not an asset path. Its row saves needTypeface as false, so the string is
	 * never loaded as a typeface.
	 */
	private String unicodeFont  = "unicode";
	private String pyiDaungSuFont = "font/pyidaungsu_1_2.ttf";

	@Override
	public void onBackPressed() {
		// The result is never set on this path, so the caller gets the Activity default,
		// RESULT_CANCELED.
		super.onBackPressed();
		overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
	}

	/* Force update on the widget */
	private void updateWidget() {
		// Update the widget for the new selected font
		Intent intent = new Intent (FontActivity.this, WidgetProvider.class);
		// Sends the ids of every placed WidgetProvider instance so all of them redraw. With no
		// widgets placed, the array is empty and the broadcast still goes out.
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplication());		
		int [] ids = widgetManager.getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intent);
	}

	/* Save all the new values into preference */
	private void saveIntoPreference(boolean needTypeface, boolean isUnicode, String fontface) {
		// The "myFont" key is read back in onCreate for the tick. The three values are written
		// separately, not as one atomic change.
		SharedPreferenceHelper.setSharedStringPref(FontActivity.this, "myFont", fontface);
		SharedPreferenceHelper.setSharedBooleanPref(FontActivity.this, "isUnicode", isUnicode);
		SharedPreferenceHelper.setSharedBooleanPref(FontActivity.this, "needTypeface", needTypeface);		
	}

	/* Set all the values into Global var */
	private void setValuesIntoGlobVar(String fontFace, float fontSize, boolean isUni, boolean needTypeface) {
		GlobVar.MY_FONT = fontFace;
		GlobVar.MY_FONT_SIZE = fontSize;
		GlobVar.IS_UNICODE = isUni;
		GlobVar.NEED_TYPEFACE = needTypeface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.font_pick);

		TextView textView_fontEn = (TextView) findViewById(R.id.textView_fontEn);
		textView_fontEn.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		findViewById(R.id.textView_fontEn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
			}	
		});

		// Falls back to the in-memory font when nothing is saved. The result is used with equals
		// below, so it must not be null.
		final String myFont = SharedPreferenceHelper.getSharedStringPref(this, "myFont", GlobVar.MY_FONT);

		/* Initialize all the textView formyanmar font */
		TextView textViewZgyOne = (TextView) findViewById(R.id.textView_zgyOne);
		textViewZgyOne.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		TextView textViewZgyOneTxt = (TextView) findViewById(R.id.textView_zgyOneTxt);
		textViewZgyOneTxt.setTypeface(Typefaces.get(this, zgyOneFont));
		RelativeLayout layoutZgyOne = (RelativeLayout) findViewById(R.id.layout_zgyOne);
		// The row and its sample text each get the same handler, so a tap on either one selects
		// the font.
		layoutZgyOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save to shared preference and set to GlobVar
				saveIntoPreference(true, false, zgyOneFont);
				// Zawgyi-style fonts use needTypeface true and isUnicode false. Ayar and
				// Pyidaungsu use both true. The system Unicode row uses needTypeface false and
				// isUnicode true. Every row passes size 14.
				setValuesIntoGlobVar(zgyOneFont, 14, false, true);
				/* Force update on the widget */
				updateWidget();
				// Return the result OK
				setResult(RESULT_OK);
				// overridePendingTransition must follow finish directly so the reverse animation
				// applies to this close.
				finish();
				overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
			}	
		});
		findViewById(R.id.textView_zgyOneTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save to shared preference and set to GlobVar
				saveIntoPreference(true, false, zgyOneFont);
				setValuesIntoGlobVar(zgyOneFont, 14, false, true);
				/* Force update on the widget */
				updateWidget();
				// Return the result OK
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
			}	
		});

		TextView textViewZgySmart = (TextView) findViewById(R.id.textView_zgySmart);
		textViewZgySmart.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		TextView textViewZgySmartTxt = (TextView) findViewById(R.id.textView_zgySmartTxt);
		textViewZgySmartTxt.setTypeface(Typefaces.get(this, smtZgyFont));
		RelativeLayout layoutZgySmart = (RelativeLayout) findViewById(R.id.layout_zgySmart);
		layoutZgySmart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save to shared preference and set to GlobVar
				saveIntoPreference(true, false, smtZgyFont);
				setValuesIntoGlobVar(smtZgyFont, 14, false, true);
				/* Force update on the widget */
				updateWidget();
				// Return the result OK
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
			}	
		});
		findViewById(R.id.textView_zgySmartTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save to shared preference and set to GlobVar
				saveIntoPreference(true, false, smtZgyFont);
				setValuesIntoGlobVar(smtZgyFont, 14, false, true);
				/* Force update on the widget */
				updateWidget();
				// Return the result OK
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
			}	
		});

		TextView textViewZgySmartPro = (TextView) findViewById(R.id.textView_zgySmartPro);
		textViewZgySmartPro.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		TextView textViewZgySmartTxtPro = (TextView) findViewById(R.id.textView_zgySmartTxtPro);
		textViewZgySmartTxtPro.setTypeface(Typefaces.get(this, smtZgyProFont));
		RelativeLayout layoutZgySmartPro = (RelativeLayout) findViewById(R.id.layout_zgySmartPro);
		layoutZgySmartPro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save to shared preference and set to GlobVar
				saveIntoPreference(true, false, smtZgyProFont);
				setValuesIntoGlobVar(smtZgyProFont, 14, false, true);
				/* Force update on the widget */
				updateWidget();
				// Return the result OK
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
			}	
		});
		findViewById(R.id.textView_zgySmartTxtPro).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save to shared preference and set to GlobVar
				saveIntoPreference(true, false, smtZgyProFont);
				setValuesIntoGlobVar(smtZgyProFont, 14, false, true);
				/* Force update on the widget */
				updateWidget();
				// Return the result OK
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
			}	
		});

		TextView textViewAyarOo = (TextView) findViewById(R.id.textView_ayarOo);
		textViewAyarOo.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		TextView textViewAyarOoTxt = (TextView) findViewById(R.id.textView_ayarOoTxt);
		// This row's font is flagged isUnicode, so the sample passes through Converter.zg12uni51.
		// The Zawgyi rows show the layout text unconverted.
		String ayarText = Converter.zg12uni51(getString(R.string.asan_sar));
		textViewAyarOoTxt.setTypeface(Typefaces.get(this, ayarOoFont));
		textViewAyarOoTxt.setText(ayarText);
		RelativeLayout layoutAyarOo = (RelativeLayout) findViewById(R.id.layout_ayarOo);
		layoutAyarOo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save to shared preference and set to GlobVar
				saveIntoPreference(true, true, ayarOoFont);
				setValuesIntoGlobVar(ayarOoFont, 14, true, true);
				/* Force update on the widget */
				updateWidget();
				// Return the result OK
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
			}	
		});
		findViewById(R.id.textView_ayarOoTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save to shared preference and set to GlobVar
				saveIntoPreference(true, true, ayarOoFont);
				setValuesIntoGlobVar(ayarOoFont, 14, true, true);
				/* Force update on the widget */
				updateWidget();
				// Return the result OK
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
			}	
		});

		TextView textViewPyiDaungSu = (TextView) findViewById(R.id.textView_pyiDaungSu);
		textViewPyiDaungSu.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		TextView textViewPyiDaungSuTxt = (TextView) findViewById(R.id.textView_pyiDaungSuTxt);
		String pyiDaungSuText = Converter.zg12uni51(getString(R.string.asan_sar));
		textViewPyiDaungSuTxt.setTypeface(Typefaces.get(this, pyiDaungSuFont));
		textViewPyiDaungSuTxt.setText(pyiDaungSuText);
		RelativeLayout layoutPyiDaungSu = (RelativeLayout) findViewById(R.id.layout_pyiDaungSu);
		layoutPyiDaungSu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save to shared preference and set to GlobVar
				saveIntoPreference(true, true, pyiDaungSuFont);
				setValuesIntoGlobVar(pyiDaungSuFont, 14, true, true);
				/* Force update on the widget */
				updateWidget();
				// Return the result OK
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
			}	
		});
		findViewById(R.id.textView_pyiDaungSuTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save to shared preference and set to GlobVar
				saveIntoPreference(true, true, pyiDaungSuFont);
				setValuesIntoGlobVar(pyiDaungSuFont, 14, true, true);
				/* Force update on the widget */
				updateWidget();
				// Return the result OK
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
			}	
		});

		TextView textViewUnicode = (TextView) findViewById(R.id.textView_unicode);
		textViewUnicode.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		TextView textViewUnicodeTxt = (TextView) findViewById(R.id.textView_unicodeTxt);
		// No typeface is set here, so the sample renders in the view's default font, matching
		// needTypeface false.
		String uniText = Converter.zg12uni51(getString(R.string.asan_sar));
		textViewUnicodeTxt.setText(uniText);
		RelativeLayout layoutUnicode = (RelativeLayout) findViewById(R.id.layout_unicode);
		layoutUnicode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save to shared preference and set to GlobVar
				saveIntoPreference(false, true, unicodeFont);
				setValuesIntoGlobVar(unicodeFont, 14, true, false);
				/* Force update on the widget */
				updateWidget();
				// Return the result OK
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
			}	
		});
		findViewById(R.id.textView_unicodeTxt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save to shared preference and set to GlobVar
				saveIntoPreference(false, true, unicodeFont);
				setValuesIntoGlobVar(unicodeFont, 14, true, false);
				/* Force update on the widget */
				updateWidget();
				// Return the result OK
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.animation_enter_reverse, R.anim.animation_leave_reverse);
			}	
		});

		// All ticks are cleared first and then at most one is set. A saved value that matches no
		// row leaves every row unticked.
		textViewZgyOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		textViewZgySmart.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		textViewZgySmartPro.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		textViewAyarOo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		textViewPyiDaungSu.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		textViewUnicode.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		if (myFont.equals(zgyOneFont)) {
			textViewZgyOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick_black, 0);
		} else if (myFont.equals(smtZgyFont)) {
			textViewZgySmart.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick_black, 0);
		} else if (myFont.equals(smtZgyProFont)) {
			textViewZgySmartPro.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick_black, 0);
		} else if (myFont.equals(ayarOoFont)) {
			textViewAyarOo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick_black, 0);
		} else if (myFont.equals(pyiDaungSuFont)) {
			textViewPyiDaungSu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick_black, 0);
		} else if (myFont.equals(unicodeFont)) {
			textViewUnicode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick_black, 0);
		}
	}
}
