/*
 * Renders an Android home-screen widget showing a Gregorian month grid, with Myanmar calendar data
 * from MyDatabase in the header and the day cells. drawWidget builds the whole RemoteViews tree
 * and pushes it to one widget instance. The prev, next and toggle buttons send broadcasts back to
 * this provider. onReceive then changes the shared preferences and redraws every instance. The
 * displayed month and year and the toggle flag live in SharedPreferenceHelper, not in this object,
 * so all instances show the same month.
 */
package com.solvovex.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.solvovex.R;
import com.solvovex.activity.WelcomeActivity;
import com.solvovex.helper.Converter;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.model.Struct_DayDetails;
import com.solvovex.persistence.MyDatabase;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Implementation of App Widget functionality.
 */
public class MonthCalendarWidget extends AppWidgetProvider {
    /**
     * Custom broadcast actions that only this provider sends to itself through the PendingIntents
     * built in drawWidget. The action string also keeps the three broadcast PendingIntents apart,
     * since all of them use request code 0.
     */
    private static final String ACTION_PREVIOUS_MONTH = "com.solvovex.widget.action.PREVIOUS_MONTH";
    private static final String ACTION_NEXT_MONTH = "com.solvovex.widget.action.NEXT_MONTH";
    private static final String ACTION_RESET_MONTH = "com.solvovex.widget.action.RESET_MONTH";
    private static final String ACTION_TOGGLE = "com.solvovex.widget.action.TOGGLE";
    /**
     * Preference keys for the displayed month (a Calendar.MONTH value, 0-based) and year. When
     * both are absent, readers fall back to the current month.
     */
    private static final String PREF_MONTH = "mth_widget_month";
    private static final String PREF_YEAR = "mth_widget_year";
    /**
     * Loaded from R.array.mMonths at the start of each drawWidget call. stripForWaso reads it, so
     * it must only run after drawWidget has filled it.
     */
    private static String[] mMthsResArr;
    /**
     * Mirrors the "toggleCalendar" preference. Both onReceive and drawWidget re-read it from
     * preferences before use, so the preference is the real source.
     */
    private static boolean toggle;

    /**
     * Each id is redrawn on its own, using the same shared month state.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int appWidgetId : appWidgetIds) {
            drawWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Looks up every instance of this provider rather than the one that was tapped, because the
     * month preferences are global.
     */
    private void redrawWidgets(Context context) {
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new
                ComponentName(context, MonthCalendarWidget.class));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        for (int appWidgetId : appWidgetIds) {
            drawWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * super.onReceive runs first so the standard widget broadcasts still reach onUpdate and
     * onAppWidgetOptionsChanged. The custom actions below each change preferences and then redraw
     * all instances.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        Calendar cal;
        int thisMonth, thisYear;
        if (ACTION_PREVIOUS_MONTH.equals(action)) {
            cal = Calendar.getInstance();
            thisMonth = SharedPreferenceHelper.getSharedIntPref(context, PREF_MONTH, cal.get(Calendar.MONTH));
            thisYear = SharedPreferenceHelper.getSharedIntPref(context, PREF_YEAR, cal.get(Calendar.YEAR));
            // The day is set to 1 before the month and year. Otherwise a current day such as the
            // 31st, moved into a 30-day month, would roll over into the following month in the
            // lenient Calendar.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, thisMonth);
            cal.set(Calendar.YEAR, thisYear);
            // Calendar.add carries across the year boundary. For example, month 0 of year Y
            // becomes month 11 of year Y-1, and both values are stored.
            cal.add(Calendar.MONTH, -1);
            SharedPreferenceHelper.setSharedIntPref(context, PREF_MONTH, cal.get(Calendar.MONTH));
            SharedPreferenceHelper.setSharedIntPref(context, PREF_YEAR, cal.get(Calendar.YEAR));
            redrawWidgets(context);
        } else if (ACTION_NEXT_MONTH.equals(action)) {
            cal = Calendar.getInstance();
            thisMonth = SharedPreferenceHelper.getSharedIntPref(context, PREF_MONTH, cal.get(Calendar.MONTH));
            thisYear = SharedPreferenceHelper.getSharedIntPref(context, PREF_YEAR, cal.get(Calendar.YEAR));
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, thisMonth);
            cal.set(Calendar.YEAR, thisYear);
            // Same steps as the previous-month branch. Month 11 of year Y becomes month 0 of year
            // Y+1.
            cal.add(Calendar.MONTH, +1);
            SharedPreferenceHelper.setSharedIntPref(context, PREF_MONTH, cal.get(Calendar.MONTH));
            SharedPreferenceHelper.setSharedIntPref(context, PREF_YEAR, cal.get(Calendar.YEAR));
            redrawWidgets(context);
        } else if (ACTION_RESET_MONTH.equals(action)) {
            // Removing both keys lets the defaults in drawWidget select the current month again.
            SharedPreferenceHelper.clearPref(context, PREF_MONTH);
            SharedPreferenceHelper.clearPref(context, PREF_YEAR);
            redrawWidgets(context);
        } else if (ACTION_TOGGLE.equals(action)) {
            // Reads the flag with the same default of true that drawWidget uses, and stores its
            // negation. The redraw then swaps between the Myanmar header/day view and plain day
            // numbers.
            toggle = SharedPreferenceHelper.getSharedBooleanPref(context, "toggleCalendar", true);
            SharedPreferenceHelper.setSharedBooleanPref(context, "toggleCalendar", !toggle);
            redrawWidgets(context);
        }
    }

    /**
     * A resize changes the min width and height options that decide the mini layout and the row
     * count, so the widget is redrawn at once.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        drawWidget(context, appWidgetManager, appWidgetId);
    }

    /**
     * Builds the full layout for one instance, then hands it to updateAppWidget. Mini mode (a
     * short widget) always shows today, with 0 or 2 week rows. Otherwise it shows the stored month
     * with as many rows as that month spans.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static void drawWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Resources res = context.getResources();
        Bundle widgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
        mMthsResArr = context.getResources().getStringArray(R.array.mMonths);

        // Font settings are passed to WidgetProvider.getFontBitmap for every Myanmar text image,
        // and MY_FONT_SIZE also sizes the day cells.
        String MY_FONT = SharedPreferenceHelper.getSharedStringPref(context, "myFont", "font/SmartZgyPro.ttf");
        float MY_FONT_SIZE = SharedPreferenceHelper.getSharedFloatPref(context, "myFontSize", 14.0f);
        boolean IS_UNICODE = SharedPreferenceHelper.getSharedBooleanPref(context, "isUnicode", false);
        boolean NEED_TYPEFACE = SharedPreferenceHelper.getSharedBooleanPref(context, "needTypeface", true);

        // These preferences hold color resource ids, not color values: they are later passed
        // through res.getColor.
        int oddMonthColor = SharedPreferenceHelper.getSharedIntPref(context, "oddMonthColor", R.color.giant_goldfish);
        int evenMonthColor = SharedPreferenceHelper.getSharedIntPref(context, "evenMonthColor", R.color.unreal_food);

        toggle = SharedPreferenceHelper.getSharedBooleanPref(context, "toggleCalendar", true);
        MyDatabase myDb = new MyDatabase(context);

        boolean shortMonthName = false;
        boolean mini = false;
        int numWeeks = 6;

        // Without options, the defaults stay in place: full mode with 6 rows. Full mode then
        // recomputes the row count from the month anyway.
        if (widgetOptions != null) {
            int minWidthDp = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int minHeightDp = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

            shortMonthName = (minWidthDp <= res.getInteger(R.integer.max_width_short_month_label_dp));
            mini = (minHeightDp <= res.getInteger(R.integer.max_height_mini_view_dp));

            // A mini widget at or below the one-row height gets no grid (0 rows). A taller mini
            // widget gets two weeks.
            if (mini) {
                numWeeks = (minHeightDp <= res.getInteger(R.integer.max_height_mini_view_1_row_dp)) ? 0 : 2;
            }
        }

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_mth);

        // Get the month/year to use
        Calendar cal = Calendar.getInstance();
        // Today's values are captured before cal is moved to the displayed month. They are used
        // for the today highlight and the today database lookup.
        int today = cal.get(Calendar.DAY_OF_YEAR);
        int todayYear = cal.get(Calendar.YEAR);
        int todayMonth = cal.get(Calendar.MONTH);
        int todayDay = cal.get(Calendar.DAY_OF_MONTH);
        int thisMonth, thisYear;
        if (!mini) {
            thisMonth = SharedPreferenceHelper.getSharedIntPref(context, PREF_MONTH, cal.get(Calendar.MONTH));
            thisYear = SharedPreferenceHelper.getSharedIntPref(context, PREF_YEAR, cal.get(Calendar.YEAR));
            // Row-count example: a 30-day month starting on Saturday (DAY_OF_WEEK 7) gives
            // (30+7+5)/7 = 6 rows. A 28-day month starting on Sunday gives (28+1+5)/7 = 4 rows.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, thisMonth);
            cal.set(Calendar.YEAR, thisYear);
            // The number of rows equals the number of Sunday-first weeks the displayed month spans,
            // so the grid is never padded to a fixed six rows.
            numWeeks = (cal.getActualMaximum(Calendar.DAY_OF_MONTH) + cal.get(Calendar.DAY_OF_WEEK) + 5) / 7;
        } else {
            // Mini mode ignores the stored month and fetches data for today's month.
            thisMonth = cal.get(Calendar.MONTH);
            thisYear = cal.get(Calendar.YEAR);
        }

        String month_lable_str;
        // With no grid rows, the label adds the day of month, since that is the only date shown.
        // The doubled quote prints a literal apostrophe before the two-digit year.
        if (numWeeks > 0) {
            month_lable_str = DateFormat.format("MMM ''yy", cal).toString();
        } else {
            month_lable_str = DateFormat.format("d MMM ''yy", cal).toString();
        }
        rv.setTextViewText(R.id.month_label, month_lable_str);

        if (!mini) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
            // Advance to first day of the 1st week
            int monthStartDayOfWeek = cal.get(Calendar.DAY_OF_WEEK); // eg 1=Sun, 2=Mon, etc in EN locale
            // Moves back to the Sunday on or before the 1st, matching the Sunday-to-Saturday
            // header. For example, a 1st on Wednesday (4) moves back 3 days.
            cal.add(Calendar.DATE, 1 - monthStartDayOfWeek);
        } else {
            // In mini mode the grid starts on the Sunday of the current week, so two rows cover
            // this week and the next.
            int todayDayOfWeek = cal.get(Calendar.DAY_OF_WEEK); // eg 1=Sun, 2=Mon, etc in EN locale
            cal.add(Calendar.DATE, 1 - todayDayOfWeek);
        }
        // The button shows the mode a tap will switch to: " E " while the Myanmar view is on, " M
        // " while it is off.
        if (toggle) {
            rv.setTextViewText(R.id.toggle_mm_en, " E ");
            rv.setTextColor(R.id.toggle_mm_en, res.getColor(R.color.muji_white));
        } else {
            rv.setTextViewText(R.id.toggle_mm_en, " M ");
            rv.setTextColor(R.id.toggle_mm_en, res.getColor(R.color.giant_goldfish));
        }

        // Clear calendar rows
        rv.removeAllViews(R.id.calendar);

        // Extract today's details and all days detail in that month
        Struct_DayDetails todayDayDetails = myDb.extractADayDetails(todayYear, todayMonth, todayDay);
        // Today's Myanmar year, month and day are joined into the single header line used in mini
        // mode.
        String mmFullDayStr = todayDayDetails.getYearMM() + " " + context.getString(R.string.ku) + context.getString(R.string.pote_kalay) + " ";
        mmFullDayStr += todayDayDetails.getMonthMM() + " " + todayDayDetails.getDayMM();

        ArrayList<Struct_DayDetails> dayDetailsArrayList = myDb.extractDaysDetails(thisYear, thisMonth);
        // LinkedHashSet drops repeats but keeps first-seen order. The month's days therefore
        // collapse to the distinct Myanmar months and years in calendar order.
        Set<String> mmMths = new LinkedHashSet<>();
        Set<String> mmYrs = new LinkedHashSet<>();
        for (int i = 0; i < dayDetailsArrayList.size(); i++) {
            mmMths.add(dayDetailsArrayList.get(i).getMonthMM());
            mmYrs.add(dayDetailsArrayList.get(i).getYearMM());
        }
        // Distinct years are joined with "-", so a month spanning years A and B yields "A-B".
        String mmyear = "";
        for (Object mmYr : mmYrs) {
            if (!mmyear.isEmpty()) {
                mmyear += "-";
            }
            mmyear += mmYr;
        }
        mmyear += " " + context.getString(R.string.ku) + context.getString(R.string.pote_kalay) + " ";

        String firstMthString, secondMthString;
        Iterator<String> iterator = mmMths.iterator();
        // With three or more Myanmar months, the first and the last become the two header names;
        // a month lying in one Myanmar month names it twice, and a month with no data has none.
        if (mmMths.size() == 2) {
            firstMthString = iterator.next();
            secondMthString = iterator.next();
        } else {
            firstMthString = iterator.hasNext() ? iterator.next() : "";
            secondMthString = firstMthString;
            while (iterator.hasNext()) {
                secondMthString = iterator.next();
            }

        }
        // The stripped names are looked up in mMonths to pick each name's header color.
        firstMthString = stripNhaung(context, firstMthString);
        secondMthString = stripNhaung(context, secondMthString);
        // indexOf returns -1 for a name not in mMonths, and -1 % 2 is -1, not 0, so an unmatched
        // name gets evenMonthColor.
        int firstStringIndex = Arrays.asList(mMthsResArr).indexOf(firstMthString);
        int secondStringIndex = Arrays.asList(mMthsResArr).indexOf(secondMthString);

        // Myanmar months alternate colours by their position in mMonths: an even index (the first,
        // third, ... month) uses oddMonthColor, an odd one evenMonthColor.
        int firstStringColor = (firstStringIndex % 2 == 0) ? oddMonthColor : evenMonthColor;
        int secondStringColor = (secondStringIndex % 2 == 0) ? oddMonthColor : evenMonthColor;

        RemoteViews headerMmRowRv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_row_header);
        // Mini mode draws one image of today's full Myanmar date. Full mode draws four images in a
        // row: year, first month, " - " and second month. Each is a bitmap from getFontBitmap, so
        // the configured font is used.
        if (mini) {
            // add full 1st row
            RemoteViews fullMmRv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_mm_img_header);
            fullMmRv.setImageViewBitmap(R.id.mth_header_mm_img, WidgetProvider.getFontBitmap(context,
                    "   " + mmFullDayStr, res.getColor(R.color.muji_white),
                    MY_FONT_SIZE + 2, MY_FONT, IS_UNICODE, NEED_TYPEFACE));
            headerMmRowRv.addView(R.id.row_container, fullMmRv);
        } else {
            // add year+month
            RemoteViews yearMmRv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_mm_img_header);
            yearMmRv.setImageViewBitmap(R.id.mth_header_mm_img, WidgetProvider.getFontBitmap(context,
                    "   " + mmyear, res.getColor(R.color.muji_white),
                    MY_FONT_SIZE + 2, MY_FONT, IS_UNICODE, NEED_TYPEFACE));
            headerMmRowRv.addView(R.id.row_container, yearMmRv);

            // add first Month
            RemoteViews mMth1Rv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_mm_img_header);
            mMth1Rv.setImageViewBitmap(R.id.mth_header_mm_img, WidgetProvider.getFontBitmap(context,
                    firstMthString, res.getColor(firstStringColor),
                    MY_FONT_SIZE + 2, MY_FONT, IS_UNICODE, NEED_TYPEFACE));
            headerMmRowRv.addView(R.id.row_container, mMth1Rv);

            // add seperator
            RemoteViews mMthSeperatorRv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_mm_img_header);
            mMthSeperatorRv.setImageViewBitmap(R.id.mth_header_mm_img, WidgetProvider.getFontBitmap(context,
                    " - ", res.getColor(R.color.muji_white),
                    MY_FONT_SIZE + 2, MY_FONT, IS_UNICODE, NEED_TYPEFACE));
            headerMmRowRv.addView(R.id.row_container, mMthSeperatorRv);

            // add 2nd Month
            RemoteViews mMth2Rv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_mm_img_header);
            mMth2Rv.setImageViewBitmap(R.id.mth_header_mm_img, WidgetProvider.getFontBitmap(context,
                    secondMthString, res.getColor(secondStringColor),
                    MY_FONT_SIZE + 2, MY_FONT, IS_UNICODE, NEED_TYPEFACE));
            headerMmRowRv.addView(R.id.row_container, mMth2Rv);
        }

        // add myanmar month name row
        if (toggle || mini) {
            // The Myanmar header row is added in mini mode, or in full mode while the toggle is
            // on.
            rv.addView(R.id.calendar, headerMmRowRv);
        }

        // Draw header row of day names
        if (numWeeks > 0) {
            RemoteViews headerRowRv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_row_header);
            // getShortWeekdays is indexed by the Calendar constants, and index 0 is unused. The
            // loop from SUNDAY (1) to SATURDAY (7) therefore reads the real names.
            String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
            for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
                RemoteViews dayRv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_cell_header);
                dayRv.setTextViewText(R.id.cellheadertxt, weekdays[day]);
                headerRowRv.addView(R.id.row_container, dayRv);
            }
            rv.addView(R.id.calendar, headerRowRv);
        }

        // Draw calendar
        for (int week = 0; week < numWeeks; week++) {
            RemoteViews rowRv = new RemoteViews(context.getPackageName(), R.layout.widget_mth_row_week);
            for (int day = 0; day < 7; day++) {
                // isToday needs the year, the month and the day of year to match. The year check
                // matters because DAY_OF_YEAR alone repeats every year.
                boolean inMonth = (cal.get(Calendar.MONTH) == thisMonth);
                boolean inYear = (cal.get(Calendar.YEAR) == todayYear);
                boolean isToday = (inYear && inMonth && cal.get(Calendar.DAY_OF_YEAR) == today);

                int cellLayoutResId;
                if (isToday) {
                    cellLayoutResId = R.layout.widget_mth_week_today;
                } else if (inMonth) {
                    cellLayoutResId = R.layout.widget_mth_week_dayinused;
                } else {
                    cellLayoutResId = R.layout.widget_mth_week_daynotused;
                }
                RemoteViews cellRv = new RemoteViews(context.getPackageName(), cellLayoutResId);
                // Every cell first gets its Gregorian number at a slightly larger size. In-month
                // days with database data then overwrite the text, size and color below.
                cellRv.setTextViewText(R.id.mth_cell_day_mm, Integer.toString(cal.get(Calendar.DAY_OF_MONTH)));
                cellRv.setTextViewTextSize(R.id.mth_cell_day_mm, TypedValue.COMPLEX_UNIT_SP, 2 + MY_FONT_SIZE);
                // A day past the data (after the last year in the database) is drawn as an
                // out-of-month cell.
                if (inMonth && cal.get(Calendar.DAY_OF_MONTH) <= dayDetailsArrayList.size()) {
                    // The list is assumed to hold one entry per day in order, so day N is at index
                    // N-1.
                    int dIndex = cal.get(Calendar.DAY_OF_MONTH) - 1;
                    String dMonth = dayDetailsArrayList.get(dIndex).getMonthMM();
                    // The color again alternates by mMonths index, as in the header. stripNhaung
                    // and stripForWaso remove the extra words so the name matches an mMonths
                    // entry.
                    int dMonthIndex = Arrays.asList(mMthsResArr).indexOf(stripForWaso(context, stripNhaung(context, dMonth)));
                    int cellColorResId = (dMonthIndex % 2 == 0) ? oddMonthColor : evenMonthColor;
                    // The strings in R.array.la_prefix are removed so the cell shows a short day
                    // text.
                    String dDay = shortenMm(context, dayDetailsArrayList.get(dIndex).getDayMM(), R.array.la_prefix);
                    String txt = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
                    if (toggle) {
                        // In toggle mode the cell shows the converted Myanmar day text. Otherwise
                        // it keeps the Gregorian number, but still in the Myanmar month's color.
                        txt = Converter.zg12uni51(dDay);
                    }
                    if (isToday) {
                        // Today's color replaces the month color and is applied after the text and
                        // size.
                        cellColorResId = R.color.foreground_today;
                    }
                    cellRv.setTextViewText(R.id.mth_cell_day_mm, txt);
                    cellRv.setTextViewTextSize(R.id.mth_cell_day_mm, TypedValue.COMPLEX_UNIT_SP, MY_FONT_SIZE);
                    cellRv.setTextColor(R.id.mth_cell_day_mm, res.getColor(cellColorResId));
                }
                rowRv.addView(R.id.row_container, cellRv);

                // cal moves one day per cell, so it crosses into the next month and back out
                // across the rows.
                cal.add(Calendar.DATE, 1);
            }

            rv.addView(R.id.calendar, rowRv);
        }

        // Month navigation is hidden in mini mode, which always shows today.
        rv.setViewVisibility(R.id.prev_month_button, mini ? View.GONE : View.VISIBLE);
        // Each broadcast targets this class explicitly. FLAG_UPDATE_CURRENT reuses one
        // PendingIntent per distinct action.
        rv.setOnClickPendingIntent(R.id.prev_month_button, PendingIntent.getBroadcast(context, 0,
                new Intent(context, MonthCalendarWidget.class).setAction(ACTION_PREVIOUS_MONTH),
                PendingIntent.FLAG_UPDATE_CURRENT));
        rv.setViewVisibility(R.id.next_month_button, mini ? View.GONE : View.VISIBLE);
        rv.setOnClickPendingIntent(R.id.next_month_button, PendingIntent.getBroadcast(context, 0,
                new Intent(context, MonthCalendarWidget.class).setAction(ACTION_NEXT_MONTH),
                PendingIntent.FLAG_UPDATE_CURRENT));

        // Tapping the month label opens WelcomeActivity, using request code 1, separate from the
        // broadcasts.
        Intent intentM = new Intent(context, WelcomeActivity.class);
        PendingIntent pendingIntentMV = PendingIntent.getActivity(context, 1, intentM, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.month_label, pendingIntentMV);

        rv.setViewVisibility(R.id.toggle_mm_en, mini ? View.GONE : View.VISIBLE);
        rv.setOnClickPendingIntent(R.id.toggle_mm_en, PendingIntent.getBroadcast(context, 0,
                new Intent(context, MonthCalendarWidget.class).setAction(ACTION_TOGGLE),
                PendingIntent.FLAG_UPDATE_CURRENT));

        // Replaces the instance's whole view with this tree. This is why the calendar container is
        // cleared and rebuilt on every draw.
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    /**
     * Removes every occurrence of the R.string.nyaung text. A null input is returned unchanged.
     */
    private static String stripNhaung(Context myContext, String input) {
        if (input != null) {
            String prefix = myContext.getResources().getString(R.string.nyaung);
            input = input.replace(prefix, "");
        }
        return input;
    }

    /**
     * Only names containing the fourth mMonths entry lose the R.string.pa and R.string.du texts.
     * Other names, and null, pass through unchanged.
     */
    private static String stripForWaso(Context myContext, String input) {
        if (input != null) {
            if (input.contains(mMthsResArr[3])) {
                String pa_prefix = myContext.getResources().getString(R.string.pa);
                String du_prefix = myContext.getResources().getString(R.string.du);
                input = input.replace(pa_prefix, "");
                input = input.replace(du_prefix, "");
            }
        }
        return input;
    }

    /**
     * Removes each string of the given array resource from the text, in array order. A null input
     * is returned as null.
     */
    private static String shortenMm(Context myContext, String longTxt, int arrayToUse) {
        if (longTxt != null) {
            String[] prefixs = myContext.getResources().getStringArray(arrayToUse);
            for (String prefix : prefixs) {
                longTxt = longTxt.replace(prefix, "");
            }
        }
        return longTxt;
    }
}
