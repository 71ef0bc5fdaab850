/*
 * Home-screen widget provider that draws today's date two ways. The Gregorian date is shown as
 * plain text. The date from the day record is drawn into a bitmap so a font from the app's assets
 * can be used. Both onUpdate and onAppWidgetOptionsChanged call the static updateAppWidget, which
 * reads the colour and font preferences, looks up the day record in the database and pushes the
 * views to the widget manager. The configure activity also calls updateAppWidget right after it
 * saves the chosen colour.
 */
package com.solvovex.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.solvovex.R;
import com.solvovex.activity.WelcomeActivity;
import com.solvovex.helper.Converter;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.model.Struct_DayDetails;
import com.solvovex.persistence.MyDatabase;

import java.util.Calendar;

public class MiniWidget extends AppWidgetProvider {

	/**
	 * Redraws the widget whenever the host changes its options, for example when it is resized.
	 */
	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
				newOptions);
		updateAppWidget(context, appWidgetManager, appWidgetId);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// There may be multiple widgets active, so update all of them
		for (int appWidgetId : appWidgetIds) {
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	/**
	 * Runs the whole rebuild for one widget id. It gets the views, the click target, the date and
	 * the colours fresh on every call and keeps no state between calls.
	 */
	static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {

		Intent intentM = new Intent(context, WelcomeActivity.class);

		// Request code 1 with FLAG_UPDATE_CURRENT means every widget instance shares one
		// PendingIntent. Each call replaces that intent's extras rather than creating a new one.
		PendingIntent pendingIntentMV = PendingIntent.getActivity(context, 1,
				intentM, PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_mini_layout);
		views.setOnClickPendingIntent(R.id.widget_area, pendingIntentMV);

		// myDatabase
		MyDatabase myDb = new MyDatabase(context);

		// Get the current Date
		Calendar myCalendar = Calendar.getInstance();
		int day = myCalendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, with January as 0. The same value indexes the month-name
		// array and is passed to extractADayDetails.
		int month = myCalendar.get(Calendar.MONTH);
		int year = myCalendar.get(Calendar.YEAR);
		String[] monthsOfYear = context.getResources().getStringArray(
				R.array.months_full_en);
		// Shortens each full English month name to its first three letters. A name shorter than
		// three characters would make substring throw.
		for (int i = 0; i < monthsOfYear.length; i++) {
			monthsOfYear[i] = monthsOfYear[i].substring(0, 3);
		}
		// The preference holds a colour resource id, not an ARGB value. getColor turns it into the
		// actual colour. The default is the grey resource.
		int txtColor = SharedPreferenceHelper.getSharedIntPref(context,
				"miniTxtColor", R.color.muji_grey);

		int resourceColor = context.getResources().getColor(txtColor);
		String enText = year + " " + monthsOfYear[month] + " " + day;
		
		//text view eng date
		views.setTextColor(R.id.textView_widget_eng_date, resourceColor);
		views.setTextViewText(R.id.textView_widget_eng_date, enText);
		
		final String MY_FONT = SharedPreferenceHelper.getSharedStringPref(context,
				"myFont", "font/SmartZgyPro.ttf");
		final float MY_FONT_SIZE = SharedPreferenceHelper.getSharedFloatPref(context,
				"myFontSize", 14.0F);
		final boolean IS_UNICODE = SharedPreferenceHelper.getSharedBooleanPref(context,
				"isUnicode", false);
		final boolean NEED_TYPEFACE = SharedPreferenceHelper.getSharedBooleanPref(context,
				"needTypeface", true);
		
		// The result is used without a null check. If no record exists for today, building
		// myanmar_date throws.
		Struct_DayDetails aDayDetails = myDb.extractADayDetails(year, month, day);
				
		String myanmar_date = aDayDetails.getYearMM()
				+ " " + context.getString(R.string.ku)
				+ context.getString(R.string.pote_kalay) + " "
				+ aDayDetails.getMonthMM() + " " + aDayDetails.getDayMM();

		// Draws the text 2 units larger than the stored font size. It is sent as a bitmap because
		// RemoteViews text cannot use a custom typeface.
		views.setImageViewBitmap(
				R.id.imageView_widget_mya_date,
				getFontBitmap(context, myanmar_date, resourceColor,
						MY_FONT_SIZE+2, MY_FONT, IS_UNICODE, NEED_TYPEFACE));

		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * Builds the bitmap in four steps: it sizes the text, keeps only the first line, trims that
	 * line to fit a 280dp width, then draws it onto a transparent bitmap. Example: a 16 dip font
	 * at density 2.0 gives 32 px text, and pad = 32 / 9 = 3 px on each side.
	 */
	private static Bitmap getFontBitmap(Context context, String text,
			int color, float fontSizeSP, String fontface, boolean isUnicode,
			boolean needTypeface) {
		int fontSizePX = convertDiptoPix(context, fontSizeSP);
		// The size is converted as dip units, although the parameter name says sp, so the user's
		// system text scale does not affect it.
		int pad = (fontSizePX / 9);
		Typeface myTypeface = null;
		if (needTypeface) {
			myTypeface = Typeface.createFromAsset(context.getAssets(),
					fontface);
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		if (needTypeface && myTypeface != null) {
			paint.setTypeface(myTypeface);
		}
		paint.setColor(color);
		paint.setTextSize(fontSizePX);

		int widget_width = convertDiptoPix(context, 280);

		// When the isUnicode preference is set, the text is converted with Converter before it is
		// measured. This way the width check applies to the string that is actually drawn.
		if (isUnicode) {
			text = Converter.zg12uni51(text);
		}
		
		// Any text after the first line break is dropped.
		String[] lines = text.split("\r\n|\r|\n");

		String new_text = lines[0];
		int wordLength = new_text.length();
		String text_ext = " ...";
		float textExt_px = paint.measureText(text_ext);

		Boolean isTextTooLong = false;
		// Text Validation
		while ((paint.measureText(new_text) + textExt_px) > widget_width) {
			isTextTooLong = true;
			wordLength--;
			new_text = lines[0].substring(0, wordLength);
		}
		// Prepare final text
		if (isTextTooLong) {
			new_text += text_ext;
		}

		// Get actual text bitmap
		int textWidth = (int) (paint.measureText(new_text) + (pad * 2));

		// Height is the font size divided by this factor. At 32 px that gives 32 / 0.7 = 45 px, or
		// 32 / 0.8 = 40 px for the Harabara font, which leaves room below the baseline.
		double scale = 0.7;
		if (fontface.contains("Harabara.ttf")) {
			scale = 0.8;
		}
		int height = (int) (fontSizePX / scale);
		Bitmap bitmap = Bitmap.createBitmap(textWidth, height,
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		// The baseline sits at y = fontSizePX, and the remaining height holds descenders.
		canvas.drawText(new_text, pad, fontSizePX, paint);
		return bitmap;
	}
	
	/**
	 * Casting to int truncates, so 14 dip at density 1.5 (21.0) gives 21 px, and 10.5 would give
	 * 10.
	 */
	private static int convertDiptoPix(Context ctx, float dipValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, ctx.getResources().getDisplayMetrics());
	}
}
