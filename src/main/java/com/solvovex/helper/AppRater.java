/*
 * Decides on each launch whether to ask the user to rate the app in the store, and builds that
 * dialog. app_launched counts launches and records the first launch time in shared preferences.
 * Once the count reaches three and the day threshold has passed, it calls showRateDialog. The
 * dontshowagain flag, set by the rate and never buttons, ends all later checks. The font settings
 * that app_launched reads are kept in static fields, which showRateDialog uses to style and
 * convert the dialog's text.
 */
package com.solvovex.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvovex.GlobVar;
import com.solvovex.R;

public class AppRater {
	private final static String APP_TITLE = "Awesome Myanmar Calendar";// App Name
	private final static String APP_PNAME = "com.solvovex";// Package Name

	/**
	 * With zero days the time test always passes, so only the launch count gates the prompt.
	 */
	private final static int DAYS_UNTIL_PROMPT = 0;// Min number of days
	private final static int LAUNCHES_UNTIL_PROMPT = 3;// Min number of launches
	/*
	 *  Setting Myanmar Typeface
	 */
	private static String MY_FONT;
	private static boolean isUnicode;
	private static boolean needTypeface;

	public static void app_launched(Context mContext) {
		// If Dont show again option is checked, no more popups of this kind
		if (SharedPreferenceHelper.getSharedBooleanPref(mContext, "dontshowagain", false))
			return;

		// GlobVar.MY_FONT is the fallback for the font preference below, so the globals are reset
		// to their defaults while it is still null.
		if(GlobVar.MY_FONT == null) {
			GlobVar.setToDefault(mContext);
		}
		MY_FONT = SharedPreferenceHelper.getSharedStringPref(mContext, "myFont", GlobVar.MY_FONT);
		isUnicode = SharedPreferenceHelper.getSharedBooleanPref(mContext, "isUnicode", GlobVar.IS_UNICODE);
		needTypeface = SharedPreferenceHelper.getSharedBooleanPref(mContext, "needTypeface", GlobVar.NEED_TYPEFACE);

		// Increment launch counter
		int launch_count = SharedPreferenceHelper.getSharedIntPref(mContext, "launch_count", 0) + 1;
		// Example: a stored count of 2 becomes 3 here and meets the threshold, so the dialog
		// shows. Choosing later leaves dontshowagain false, so launch 4 and each launch after it
		// prompt again.
		SharedPreferenceHelper.setSharedIntPref(mContext, "launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = SharedPreferenceHelper.getSharedLongPref(mContext, "date_firstlaunch", 0L);
		// Zero means no first-launch time is saved yet. The current time is stored once and is not
		// replaced on later launches.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			SharedPreferenceHelper.setSharedLongPref(mContext, "date_firstlaunch", date_firstLaunch);
		}

		// Wait for more days until able to prompt
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(mContext);
			}
		}
	}

	/**
	 * Uses needTypeface, isUnicode and MY_FONT as app_launched last set them. If that has not run,
	 * both flags are false and each widget keeps its layout text and typeface.
	 */
	public static void showRateDialog(final Context mContext) {
		final Dialog dialog = new Dialog(mContext);
		dialog.setContentView(R.layout.rate_app);
		dialog.setTitle(APP_TITLE);
		dialog.setCancelable(true);

		TextView descText = (TextView) dialog.findViewById(R.id.textView_desp_mm);
		if(needTypeface) {
			descText.setTypeface(Typefaces.get(mContext, MY_FONT));
		}
		if(isUnicode) {
			// When isUnicode is set, each label's string resource is passed through
			// Converter.zg12uni51 before it is shown. Otherwise the layout's own text stays.
			String uniText = Converter.zg12uni51(mContext.getString(R.string.rating_pay_ku_nyi_par));
			descText.setText(uniText);
		}

		TextView thankYouText = (TextView) dialog.findViewById(R.id.textView_thank_you_mm);
		if(needTypeface) {
			thankYouText.setTypeface(Typefaces.get(mContext, MY_FONT));
		}
		if(isUnicode) {
			String uniText =  Converter.zg12uni51(mContext.getString(R.string.kyay_zuu_tin_par_te));
			thankYouText.setText(uniText);
		}

		Button doItButton = (Button) dialog.findViewById(R.id.button_do_it);
		if(needTypeface) {
			doItButton.setTypeface(Typefaces.get(mContext, MY_FONT));
		}
		if(isUnicode) {
			String uniText = Converter.zg12uni51(mContext.getString(R.string.ku_nyi_me));
			doItButton.setText(uniText);
		}
		doItButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is stored before the store is opened, so the prompt stays off even if
				// neither link can be started.
				SharedPreferenceHelper.setSharedBooleanPref(mContext, "dontshowagain", true);
				try {
					// The market: scheme targets the store app. If starting it throws, for example
					// when nothing handles that scheme, the web page for the same package is
					// opened instead. The dialog is dismissed either way.
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
				} catch (Exception anfe) {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + APP_PNAME)));
				} finally {
					dialog.dismiss();
				}
			}
		});

		Button doItLaterButton = (Button) dialog.findViewById(R.id.button_do_it_later);
		if(needTypeface) {
			doItLaterButton.setTypeface(Typefaces.get(mContext, MY_FONT));
		}
		if(isUnicode) {
			String uniText = Converter.zg12uni51(mContext.getString(R.string.sinn_sar_oon_me));
			doItLaterButton.setText(uniText);
		}
		doItLaterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button doItNeverButton = (Button) dialog.findViewById(R.id.button_do_it_never);
		if(needTypeface) {
			doItNeverButton.setTypeface(Typefaces.get(mContext, MY_FONT));
		}
		if(isUnicode) {
			String uniText = Converter.zg12uni51(mContext.getString(R.string.ma_lote_chin_bu));
			doItNeverButton.setText(uniText);
		}
		doItNeverButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferenceHelper.setSharedBooleanPref(mContext, "dontshowagain", true);
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
