/*
 * Places each of the app's three home-screen widgets through Robolectric's AppWidgetManager shadow
 * and checks the views they render. These are the day widget's date bitmaps and note list, the
 * mini widget's date and colour, and the month widget's grid of English and Myanmar days. Each
 * test creates a widget and runs its configure screen, then taps views and re-reads
 * widgets.getViewFor(id), which holds the views as last updated. Expected images are drawn with
 * WidgetProvider.getFontBitmap and compared by sameAs, with native graphics so the bitmaps have
 * real pixels. Navigation state lives in shared preferences, which some steps write directly to
 * jump to the data's edges.
 */
package com.solvovex.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.activity.BirthdayManagerActivity;
import com.solvovex.activity.FontActivity;
import com.solvovex.activity.NoteDialogActivity;
import com.solvovex.activity.WelcomeActivity;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.model.Struct_DayDetails;
import com.solvovex.persistence.MyDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three home-screen widgets as a launcher drives them: placed through AppWidgetManager (which
 * sends the update broadcast), set up by their configure screens, tapped through the
 * PendingIntents on their views, and refreshed by the app's own update broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
    private final ShadowAppWidgetManager widgets = shadowOf(manager);
    /**
     * Read once per test instance; JUnit makes a new instance for each test, and every expected
     * date derives from this value.
     */
    private final Calendar today = Calendar.getInstance();

    @Test
    public void detailsWidgetShowsTheDayAndStepsThroughDays() {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_muji_layout);
        Activity setup = configure(WidgetConfigure.class, id);
        ((CheckBox) setup.findViewById(R.id.cb_show_notes)).setChecked(true);
        // Done must return the widget id in its result, as a configure screen has to for the
        // launcher to keep the widget.
        tap(setup.findViewById(R.id.textView_Done));
        assertEquals(id, shadowOf(setup).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // After setup the widget shows today in the default Myanmar font, SmartZgyPro.
        assertShows(id, today, "font/SmartZgyPro.ttf");

        new MyDatabase(ctx).insertUserNote(year(today), month(today), day(today), "Tea at five", 1, 0, "");
        // The note list is enabled by cb_show_notes above; today's single note makes it one row.
        RemoteViewsFactory list = Robolectric.setupService(WidgetService.class)
                .onGetViewFactory(new Intent(ctx, WidgetService.class));
        assertEquals(1, list.getCount());
        // The row's content is the note's date, e.g. "Apr 13, Wed" for the pattern %tb %te, %Ta.
        assertEquals(String.format(Locale.US, "%1$tb %1$te, %1$Ta", today),
                text(list.getViewAt(0).apply(ctx, null), R.id.widget_item_content));

        // Next moves to tomorrow, which has no note. The factory re-reads only on
        // onDataSetChanged, so that call comes before the count.
        tap(widgets.getViewFor(id).findViewById(R.id.textView_next));
        assertShows(id, shifted(1), "font/SmartZgyPro.ttf");
        list.onDataSetChanged();
        assertEquals(0, list.getCount());
        // Two steps back from tomorrow land on yesterday; the middle label then returns to today.
        tap(widgets.getViewFor(id).findViewById(R.id.textView_prev));
        tap(widgets.getViewFor(id).findViewById(R.id.textView_prev));
        assertShows(id, shifted(-1), "font/SmartZgyPro.ttf");
        tap(widgets.getViewFor(id).findViewById(R.id.textView_middle));
        assertShows(id, today, "font/SmartZgyPro.ttf");
        list.onDataSetChanged();
        assertEquals(1, list.getCount());

        // The widget body opens the app, and the settings icon reopens its configure screen.
        assertOpens(widgets.getViewFor(id).findViewById(R.id.widget_area), WelcomeActivity.class);
        assertOpens(widgets.getViewFor(id).findViewById(R.id.imageView_widget_settings), WidgetConfigure.class);

        // "next" steps on past 2020 and stops at the data's last day, 31 Dec 2040
        for (int year : new int[]{2020, 2040}) {
            // Writes the widget's stored day directly as 31 December of the year, where month 11
            // is December because months are 0-based.
            SharedPreferenceHelper.setSharedIntPref(ctx, "widget_day", 31);
            SharedPreferenceHelper.setSharedIntPref(ctx, "widget_month", 11);
            SharedPreferenceHelper.setSharedIntPref(ctx, "widget_year", year);
            tap(widgets.getViewFor(id).findViewById(R.id.textView_next));
        }
        // The 2020 tap moved to 1 Jan 2021. The 2040 tap leaves that view in place and only
        // toasts, since no day follows the data's last.
        assertShows(id, new GregorianCalendar(2021, 0, 1), "font/SmartZgyPro.ttf");
        assertEquals("Sorry, This version ends here.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void miniWidgetShowsTodayInTheChosenColour() {
        int id = widgets.createWidget(MiniWidget.class, R.layout.widget_mini_layout);
        Activity setup = configure(MiniWidgetConfigure.class, id);
        // txtColor1 picks the aoi colour, which the text and bitmap checks below expect.
        tap(setup.findViewById(R.id.imageView_txtColor1));
        tap(setup.findViewById(R.id.textView_Done));
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());

        int aoi = ctx.getResources().getColor(R.color.aoi);
        TextView date = (TextView) widgets.getViewFor(id).findViewById(R.id.textView_widget_eng_date);
        // The English date reads year, month, day, e.g. "2016 Apr 13".
        assertEquals(String.format(Locale.US, "%1$tY %1$tb %1$te", today), date.getText().toString());
        assertEquals(aoi, date.getCurrentTextColor());
        // The Myanmar line is an image, compared with one drawn in aoi at 16f in the default font.
        assertTrue(image(widgets.getViewFor(id), R.id.imageView_widget_mya_date).sameAs(
                WidgetProvider.getFontBitmap(ctx, myanmarDate(today), aoi, 16f, "font/SmartZgyPro.ttf", false, true)));
        assertOpens(widgets.getViewFor(id).findViewById(R.id.widget_area), WelcomeActivity.class);
    }

    @Test
    public void monthWidgetShowsTheMonthAndMovesThroughMonths() {
        int id = widgets.createWidget(MonthCalendarWidget.class, R.layout.widget_mth);
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 180);
        // The size is both stored on the manager and broadcast to the provider, as a launcher does
        // after a resize.
        manager.updateAppWidgetOptions(id, size);
        ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .setClass(ctx, MonthCalendarWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size));
        Activity setup = configure(MonthWidgetConfigure.class, id);
        tap(setup.findViewById(R.id.imageView_oddMonthColor1));
        // These odd- and even-month colour picks feed the colour counts checked after the toggle.
        tap(setup.findViewById(R.id.imageView_evenMonthColor6));
        tap(setup.findViewById(R.id.textView_Done));
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());

        View view = widgets.getViewFor(id);
        // The label pattern gives e.g. "Apr '16", the same form as "Nov '24" below.
        assertEquals(String.format(Locale.US, "%1$tb '%1$ty", today), text(view, R.id.month_label));
        ViewGroup calendar = (ViewGroup) view.findViewById(R.id.calendar);
        // Myanmar header (year, month, " - ", month), weekday header, then the weeks
        assertEquals(4, ((ViewGroup) calendar.getChildAt(0)).getChildCount());
        // The rows are the Myanmar header, the weekday header and one row per week, e.g. 7
        // children for a month spanning 5 weeks.
        assertEquals(today.getActualMaximum(Calendar.WEEK_OF_MONTH) + 2, calendar.getChildCount());
        assertEquals(7, ((ViewGroup) calendar.getChildAt(1)).getChildCount());

        // The toggle re-renders the widget, so the view must be fetched again before reading it.
        tap(view.findViewById(R.id.toggle_mm_en));
        view = widgets.getViewFor(id);
        assertEquals(" M ", text(view, R.id.toggle_mm_en));
        // Only mth_cell_day_mm cells are counted. Exactly one of them, showing today's day number,
        // must use the today colour.
        List<String> todays = cells(view, R.color.foreground_today);
        assertEquals("" + day(today), todays.get(0));
        assertEquals(1, todays.size());
        // The floor of 27 holds even for a 28-day February: 28 days minus today.
        assertTrue(cells(view, R.color.aoi).size() + cells(view, R.color.manic_craving).size() >= 27);

        tap(view.findViewById(R.id.next_month_button));
        view = widgets.getViewFor(id);
        // Cloning leaves today unchanged for the later steps.
        Calendar next = (Calendar) today.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(String.format(Locale.US, "%1$tb '%1$ty", next), text(view, R.id.month_label));
        assertEquals(0, cells(view, R.color.foreground_today).size());

        // back to November 2024, which lies in one Myanmar month
        int back = (year(today) - 2024) * 12 + month(today) - 10 + 1;
        for (int i = 0; i < back; i++) {
            tap(widgets.getViewFor(id).findViewById(R.id.prev_month_button));
        }
        assertEquals("Nov '24", text(widgets.getViewFor(id), R.id.month_label));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.UK);            // weeks begin on Monday; the grid still on Sunday
        try {
            // Next then prev redraws November while the UK locale is the default.
            tap(widgets.getViewFor(id).findViewById(R.id.next_month_button));
            tap(widgets.getViewFor(id).findViewById(R.id.prev_month_button));
        } finally {
            Locale.setDefault(locale);
        }
        // the weekday header and November's five weeks (Myanmar days off: no Myanmar header)
        assertEquals(1 + 5, ((ViewGroup) widgets.getViewFor(id).findViewById(R.id.calendar)).getChildCount());
        // past the data's last month, December 2040, there are no Myanmar days to show
        SharedPreferenceHelper.setSharedIntPref(ctx, "mth_widget_month", 11);
        // With December 2040 stored, next must still move the label on to January 2041.
        SharedPreferenceHelper.setSharedIntPref(ctx, "mth_widget_year", 2040);
        tap(widgets.getViewFor(id).findViewById(R.id.next_month_button));
        assertEquals("Jan '41", text(widgets.getViewFor(id), R.id.month_label));
        assertOpens(widgets.getViewFor(id).findViewById(R.id.month_label), WelcomeActivity.class);
    }

    @Test
    public void noteFontAndBirthdayChangesRefreshTheDetailsWidget() {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_muji_layout);
        // Each update then inflates new views, so assertNotSame below can tell that an update
        // happened.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // The widget moves to tomorrow first, so the note written below falls on the day it shows.
        tap(widgets.getViewFor(id).findViewById(R.id.textView_next));
        View before = widgets.getViewFor(id);

        Calendar tomorrow = shifted(1);
        // the sizes the month view records before any note is written
        GlobVar.SCREEN_WIDTH = ctx.getResources().getDisplayMetrics().widthPixels;
        GlobVar.SCREEN_HEIGHT = ctx.getResources().getDisplayMetrics().heightPixels;
        Activity note = Robolectric.buildActivity(NoteDialogActivity.class, new Intent(ctx, NoteDialogActivity.class)
                .putExtra("day", day(tomorrow)).putExtra("month", month(tomorrow)).putExtra("year", year(tomorrow)))
                .setup().get();
        EditText body = (EditText) note.findViewById(R.id.editText_note_body);
        // Focus is put on the body before typing, as a user tapping into it would.
        shadowOf(note).setCurrentFocus(body);
        body.setText("Visit the pagoda");
        tap(note.findViewById(R.id.textView_action));
        // Saving the note must trigger a widget update, which still shows tomorrow.
        assertNotSame(before, widgets.getViewFor(id));
        assertShows(id, tomorrow, "font/SmartZgyPro.ttf");

        Activity fonts = Robolectric.buildActivity(FontActivity.class).setup().get();
        // Choosing ZgyOne must redraw the Myanmar line in that font.
        tap(fonts.findViewById(R.id.layout_zgyOne));
        assertShows(id, tomorrow, "font/ZgyOne.ttf");

        Activity birthdays = Robolectric.buildActivity(BirthdayManagerActivity.class).setup().get();
        before = widgets.getViewFor(id);
        // Leaving the birthday manager by back must also send an update.
        birthdays.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, widgets.getViewFor(id));
    }

    private void assertShows(int id, Calendar day, String font) {
        View view = widgets.getViewFor(id);
        // The day number is drawn at 30f in white Harabara, and the Myanmar line at 16f in brown
        // in the given font.
        assertTrue(image(view, R.id.imageView_widget_dd).sameAs(WidgetProvider.getFontBitmap(ctx, "" + day(day),
                ctx.getResources().getColor(R.color.muji_white), 30f, "font/Harabara.ttf", false, true)));
        assertTrue(image(view, R.id.imageView_widget_mya_date_line1).sameAs(WidgetProvider.getFontBitmap(ctx,
                myanmarDate(day), ctx.getResources().getColor(R.color.muji_brown), 16f, font, false, true)));
    }

    private String myanmarDate(Calendar day) {
        Struct_DayDetails row = new MyDatabase(ctx).extractADayDetails(year(day), month(day), day(day));
        // Builds the Myanmar date the widgets draw: year, the ku and pote_kalay strings, month,
        // then day.
        return row.getYearMM() + " " + ctx.getString(R.string.ku) + ctx.getString(R.string.pote_kalay) + " "
                + row.getMonthMM() + " " + row.getDayMM();
    }

    private Activity configure(Class<? extends Activity> screen, int id) {
        // A launcher opens a configure screen with ACTION_APPWIDGET_CONFIGURE and the widget id.
        return Robolectric.buildActivity(screen, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
    }

    private void assertOpens(View view, Class<? extends Activity> screen) {
        tap(view);
        // Widget taps start activities from the application, so the started intent is read from
        // the application's shadow.
        assertEquals(screen.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Texts of the month cells drawn in the given colour. */
    private List<String> cells(View view, int color) {
        List<String> texts = new ArrayList<>();
        ViewGroup calendar = (ViewGroup) view.findViewById(R.id.calendar);
        for (int row = 0; row < calendar.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) calendar.getChildAt(row);
            for (int i = 0; i < cells.getChildCount(); i++) {
                View cell = cells.getChildAt(i);
                // Children of a row with any other id are skipped.
                if (cell.getId() == R.id.mth_cell_day_mm
                        && ((TextView) cell).getCurrentTextColor() == ctx.getResources().getColor(color)) {
                    texts.add(((TextView) cell).getText().toString());
                }
            }
        }
        return texts;
    }

    private Calendar shifted(int days) {
        Calendar day = (Calendar) today.clone();
        day.add(Calendar.DATE, days);
        return day;
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Bitmap image(View root, int id) {
        // Widget images are set as bitmaps, so the drawable is a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
    }

    private static int year(Calendar day) {
        return day.get(Calendar.YEAR);
    }

    private static int month(Calendar day) {
        return day.get(Calendar.MONTH);
    }

    private static int day(Calendar day) {
        return day.get(Calendar.DAY_OF_MONTH);
    }
}
