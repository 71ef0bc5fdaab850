/*
 * Renders a home-screen widget showing one day in both the English and Myanmar calendars, with
 * buttons to step back, step forward or return to today. onUpdate hands each widget id to
 * updateAppWidget, which reads the stored date and pending action from shared preferences, moves
 * the date, saves it, then loads that day's details from MyDatabase. Each piece of text is drawn
 * into a bitmap by getFontBitmap, so the chosen asset font shows up inside RemoteViews. Every
 * widget instance reads and writes the same preference keys, so all instances show the same date,
 * and the static month-length table is shared by every call.
 */
package com.solvovex.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.activity.WelcomeActivity;
import com.solvovex.helper.Converter;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.model.Struct_DayDetails;
import com.solvovex.persistence.MyDatabase;

import java.util.Calendar;

public class WidgetProvider extends AppWidgetProvider {

    /**
     * Month lengths indexed by zero-based month, matching Calendar.MONTH. Entry 1 (February) is
     * overwritten from the current year before each prev or next step, so it is only valid right
     * after that assignment.
     */
    private static int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Update every widget instance
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Static, so it can redraw one widget outside onUpdate. The order matters: the date is stepped
     * and saved first, then the views are built from the saved date and pushed in a single
     * updateAppWidget call at the end.
     */
    static void updateAppWidget(Context context,
                                AppWidgetManager appWidgetManager, int appWidgetId) {

        MyDatabase myDb;
        myDb = new MyDatabase(context);

        Resources res = context.getResources();
        Struct_DayDetails aDayDetails;
        String[] monthsOfYear = res.getStringArray(R.array.months_full_en);
        String myanmar_date, myanmar_date_option;
        int day, month, year;

        final String ACTION_TODAY = "com.solvovex.widget.today";
        final String ACTION_PREV = "com.solvovex.widget.prev";
        final String ACTION_NEXT = "com.solvovex.widget.next";
        final int BEGIN_YEAR = GlobVar.BEGIN_YEAR;
        final int END_YEAR = GlobVar.END_YEAR;
        final String EN_CAL_FONT = "font/Harabara.ttf";
        final float EN_MOON_DATE_FONT_SIZE = 18f;
        final float EN_CAL_FONT_SIZE = 30f;
        final float EN_LABEL_FONT_SIZE = 15f;

        final String MY_FONT = SharedPreferenceHelper.getSharedStringPref(context, "myFont", "font/SmartZgyPro.ttf");
        final float MY_FONT_SIZE = SharedPreferenceHelper.getSharedFloatPref(context, "myFontSize", 14f);
        final boolean IS_UNICODE = SharedPreferenceHelper.getSharedBooleanPref(context, "isUnicode", false);
        final boolean NEED_TYPEFACE = SharedPreferenceHelper.getSharedBooleanPref(context, "needTypeface", true);
        // The pending navigation action; when the key is unset it defaults to today. After a step
        // it is stored as an empty string, which matches none of the branches below.
        String ACTION = SharedPreferenceHelper.getSharedStringPref(context, "widgetAction", ACTION_TODAY);

        // Shortens each month name to its first three characters, for example "January" becomes
        // "Jan". Every entry needs at least three characters, or substring throws.
        for (int i = 0; i < monthsOfYear.length; i++){
            monthsOfYear[i] = monthsOfYear[i].substring(0,3);
        }

        day = SharedPreferenceHelper.getSharedIntPref(context, "widget_day", 1);
        // Month is zero-based, so the default 0 means January.
        month = SharedPreferenceHelper.getSharedIntPref(context, "widget_month", 0);
        year = SharedPreferenceHelper.getSharedIntPref(context, "widget_year", 2015);

        // Used when showing today's date
        Calendar myCalendar = Calendar.getInstance();

        // A stored day or year of zero is treated as an unset date and replaced with today,
        // whatever action is pending.
        if (ACTION == null || ACTION.equals(ACTION_TODAY) || day == 0 || year == 0) {
            day = myCalendar.get(Calendar.DAY_OF_MONTH);
            month = myCalendar.get(Calendar.MONTH);
            year = myCalendar.get(Calendar.YEAR);
        } else if (ACTION.equals(ACTION_PREV)) {

            // On the first day of BEGIN_YEAR the date stays as it is, and the widget is still
            // redrawn below.
            if ((year == BEGIN_YEAR) && (month == 0) && (day == 1)) {
                Toast.makeText(context, "Sorry, This version ends here.", Toast.LENGTH_SHORT).show();
            } else {
                // Within 1910 to 2040 the divisible-by-4 test matches the calendar, since 2000 is
                // a leap year.
                daysOfMonth[1] = (year % 4 == 0) ? 29 : 28;
                // The leap test above uses the year before any decrement. This matters only for
                // February and never crosses a year boundary, so the result is correct.
                if (day == 1) {
                    if (month == 0) {
                        year -= 1;
                        month = 11;
                    } else {
                        month -= 1;
                    } // End if (month == 0)

                    // Moves to the last day of the new month. For example, 1 March 2016 becomes
                    // month 1 with daysOfMonth[1] = 29, giving 29 February 2016.
                    day = daysOfMonth[month];
                } else {
                    day -= 1;
                } // End if (day == 1)
            } // End if ((year == BEGIN_YEAR)&&(month == 0)&&(day == 1))
        } else if (ACTION.equals(ACTION_NEXT)) {
            if ((year == END_YEAR) && (month == 11) && (day == 31)) {
                Toast.makeText(context, "Sorry, This version ends here.", Toast.LENGTH_SHORT).show();
                // Returning here skips saving the date, clearing the action and pushing new views.
                return;
            } else {
                daysOfMonth[1] = (year % 4 == 0) ? 29 : 28;
            } // End if ((year == END_YEAR)&&(month == 11)&&(day == 31))
            // True only on the month's last day. 28 Feb 2015: 28 > 27 rolls over to 1 March. 28
            // Feb 2016: 28 > 28 is false, so the day becomes 29.
            if (day > (daysOfMonth[month] - 1)) {
                day = 1;
                month += 1;
                // Past December, the date wraps to January of the next year.
                if (month == 12) {
                    month = 0;
                    year += 1;
                }
            } else {
                day += 1;
            } // End if (day > (daysOfMonth[month] - 1))
        }

        // Persisting the date lets the next update, including the next prev or next step, start
        // from the day now shown.
        SharedPreferenceHelper.setSharedIntPref(context, "widget_day", day);
        SharedPreferenceHelper.setSharedIntPref(context, "widget_month", month);
        SharedPreferenceHelper.setSharedIntPref(context, "widget_year", year);
        // A prev or next step is taken once; later updates keep the day shown.
        if (!ACTION_TODAY.equals(ACTION)) SharedPreferenceHelper.setSharedStringPref(context, "widgetAction", "");

        // Create an Intent to launch widget_config
        Intent intent = new Intent(context, WidgetConfigure.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Uses the intent's own URI as its data so that intents for different widget ids do not
        // compare as equal. Otherwise PendingIntent would reuse one entry and only swap its
        // extras.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        final PendingIntent pendingIntentConfig = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Create an Intent to launch main_view
        Intent intentM = new Intent(context, WelcomeActivity.class);
        // Request code 1 keeps this PendingIntent separate from the configuration one, which uses
        // 0.
        final PendingIntent pendingIntentMV = PendingIntent.getActivity(context, 1, intentM, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_muji_layout);

        // Attach an on-click listener to the config tool, and launch config,
        // or main_view according to ID
        views.setOnClickPendingIntent(R.id.imageView_widget_settings, pendingIntentConfig);
        views.setOnClickPendingIntent(R.id.widget_area, pendingIntentMV);

        // Month is passed zero-based, the same form stored in the preferences.
        aDayDetails = myDb.extractADayDetails(year, month, day);

        // WeekEnd Backgroud
        if (aDayDetails.getWkdayEN().equals("SAT") || aDayDetails.getWkdayEN().equals("SUN")) {
            views.setImageViewResource(R.id.imageView_dd_wkday_bkg, R.drawable.circle_big_red);
        } else {
            views.setImageViewResource(R.id.imageView_dd_wkday_bkg, R.drawable.circle_big);
        }

        // English Date of Day
        views.setImageViewBitmap(R.id.imageView_widget_dd, getFontBitmap(context,
                "" + aDayDetails.getDayEN(),
                context.getResources().getColor(R.color.muji_white),
                EN_CAL_FONT_SIZE,
                EN_CAL_FONT,
                IS_UNICODE, true));

        // English WeekDay
        views.setImageViewBitmap(R.id.imageView_widget_wkday, getFontBitmap(context,
                aDayDetails.getWkdayEN().trim(),
                context.getResources().getColor(R.color.muji_white),
                EN_LABEL_FONT_SIZE,
                EN_CAL_FONT,
                IS_UNICODE, true));

        // English Month and Year
        views.setImageViewBitmap(R.id.imageView_mmmyyyy, getFontBitmap(context,
                monthsOfYear[aDayDetails.getMonthEN()] + " " + aDayDetails.getYearEN(),
                context.getResources().getColor(R.color.muji_brown),
                EN_MOON_DATE_FONT_SIZE,
                EN_CAL_FONT,
                IS_UNICODE, NEED_TYPEFACE));

        // Myanmar Date
        myanmar_date = "";
        // Builds the Myanmar date line as year, two resource strings, month and day, separated by
        // spaces. It is drawn two sizes larger than the other Myanmar lines.
        myanmar_date = myanmar_date +
                aDayDetails.getYearMM() + " " +
                context.getString(R.string.ku) + context.getString(R.string.pote_kalay) + " " +
                aDayDetails.getMonthMM() + " " +
                aDayDetails.getDayMM();
        views.setImageViewBitmap(R.id.imageView_widget_mya_date_line1, getFontBitmap(context,
                myanmar_date,
                context.getResources().getColor(R.color.muji_brown),
                MY_FONT_SIZE + 2f,
                MY_FONT,
                IS_UNICODE,
                NEED_TYPEFACE));

        // Myanmar Date Optional
        myanmar_date_option = "";
        // The second line shows the sabbath text and the special-day text joined by the pote_kalay
        // separator. If both are empty, it shows the dragon-head text instead.
        if (!aDayDetails.getSabbathMM().isEmpty())
            myanmar_date_option = myanmar_date_option + aDayDetails.getSabbathMM();

        if (!aDayDetails.getSpecialMM().isEmpty())
            if (myanmar_date_option.isEmpty()) {
                myanmar_date_option = myanmar_date_option + aDayDetails.getSpecialMM();
            } else {
                myanmar_date_option = myanmar_date_option + context.getString(R.string.pote_kalay) + " " + aDayDetails.getSpecialMM();
            }

        if (myanmar_date_option.isEmpty())
            myanmar_date_option = myanmar_date_option + aDayDetails.getDragonHeadMM();

        views.setImageViewBitmap(R.id.imageView_widget_mya_date_line2, getFontBitmap(context,
                myanmar_date_option,
                context.getResources().getColor(R.color.muji_brown),
                MY_FONT_SIZE,
                MY_FONT,
                IS_UNICODE,
                NEED_TYPEFACE));

        // Myanmar Holiday
        views.setImageViewBitmap(R.id.imageView_widget_mya_date_line3, getFontBitmap(context,
                aDayDetails.getHolidayMM(),
                context.getResources().getColor(R.color.muji_red),
                MY_FONT_SIZE,
                MY_FONT,
                IS_UNICODE,
                NEED_TYPEFACE
        ));

        /* Diary List Widget */
        Intent svcIntent = new Intent(context, WidgetService.class);
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

        // The list adapter uses whichever setRemoteAdapter overload the API level offers. Below
        // Honeycomb, no adapter is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            views.setRemoteAdapter(R.id.widget_listview, svcIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            views.setRemoteAdapter(appWidgetId, R.id.widget_listview, svcIntent);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Tells the list's factory from WidgetService to reload its data, so the diary list
            // follows the day just chosen.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_listview);
        }

        // Register an onClickListener
        views.setOnClickPendingIntent(R.id.textView_prev, buildButtonPendingIntent(context, "prev", appWidgetId));
        views.setOnClickPendingIntent(R.id.textView_next, buildButtonPendingIntent(context, "next", appWidgetId));
        views.setOnClickPendingIntent(R.id.textView_middle, buildButtonPendingIntent(context, "today", appWidgetId));

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Builds a broadcast {@link PendingIntent} carrying the widget navigation action
     * ("prev", "next" or "today") and the widget id.
     */
    private static PendingIntent buildButtonPendingIntent(Context context, String direction, int appWidgetId) {

        // The intent names no component, so it reaches whichever receiver is registered for these
        // action strings.
        Intent intent = new Intent();
        intent.setAction("com.solvovex.widget." + direction);
        intent.putExtra("widgetId", appWidgetId);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Draws one line of text into a bitmap sized to fit it. This lets RemoteViews show asset fonts
     * that its text views cannot load. Text is optionally passed through Converter.zg12uni51, cut
     * to its first line, and trimmed with " ..." to fit 280 dp.
     */
    public static Bitmap getFontBitmap(Context context, String text, int color, float fontSizeSP,
                                       String fontface, boolean isUnicode, boolean needTypeface) {

        // The size is converted as dp, not sp, so the system font scale is ignored. At density 2,
        // size 30 gives 60 px and pad 6.
        int fontPixel = convertDiptoPix(context, fontSizeSP);
        int pad = (fontPixel) / 9;

        Typeface myTypeface = null;

        if (needTypeface) myTypeface = Typeface.createFromAsset(context.getAssets(), fontface);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (needTypeface && myTypeface != null) paint.setTypeface(myTypeface);
        paint.setColor(color);
        paint.setTextSize(fontPixel);

        int widget_width = convertDiptoPix(context, 280);
        String new_text;

        if (isUnicode) {
            new_text = Converter.zg12uni51(text);
        } else {
            new_text = text;
        }

        // Splitting an empty string yields one empty element, so multiTexts[0] always exists. An
        // empty text produces a bitmap just 2 × pad wide.
        String[] multiTexts = new_text.split("\r\n|\r|\n");

        // Only the first line is drawn, shortened with " ..." if wider than the widget
        new_text = multiTexts[0];
        int wordLength = new_text.length();
        String text_ext = " ...";
        float textExt_px = paint.measureText(text_ext);
        Boolean isTextTooLong = false;

        // Removes one character per pass until the text plus " ..." fits in 280 dp. Because the
        // suffix width is always counted, text that fits on its own but not with the suffix is
        // still trimmed.
        while (paint.measureText(new_text) + textExt_px > widget_width) {
            isTextTooLong = true;
            wordLength = wordLength - 1;
            new_text = multiTexts[0].substring(0, wordLength);
        }

        if (isTextTooLong) {
            new_text = new_text + text_ext;
        }

        // The width adds the pad on both sides, and the text is drawn from x = pad.
        int textWidth = (int) (paint.measureText(new_text) + pad * 2);
        double scale = 0.7;

        if (fontface.contains("Harabara.ttf")) {
            scale = 0.8;
        }

        // The baseline sits at fontPixel and the height is fontPixel / scale, which leaves room
        // below for descenders. At 60 px this gives 75 px for Harabara and 85 px for other fonts.
        int height = (int) (fontPixel / scale);
        Bitmap bitmap = Bitmap.createBitmap(textWidth, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(new_text, pad, fontPixel, paint);

        return bitmap;
    }

    private static int convertDiptoPix(Context context, float dip) {
        // applyDimension returns a float, and the cast truncates it toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }
}
