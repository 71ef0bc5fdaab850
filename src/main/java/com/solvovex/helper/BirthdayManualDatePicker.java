/*
 * Shows a dialog where the user steps a birthday's day, month and optional year with plus and
 * minus buttons, then hands the choice back to BirthdayManualActivity when OK is tapped. The text
 * views are the working state: every step method re-reads the shown day, month name and year,
 * recomputes February's length, clamps or wraps the day, and writes both the views and the
 * selected_* fields. pickBirthday must run first, since it builds the views and attaches the
 * listeners that onClick and the step methods rely on. Holding the year buttons repeats a ten-year
 * step on a Handler timer until release.
 */
package com.solvovex.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.activity.BirthdayManualActivity;

import java.util.Calendar;

public class BirthdayManualDatePicker implements View.OnClickListener {

    /**
     * Receives the final day, month and year through setBirthdayAfterPick when OK is tapped.
     */
    private BirthdayManualActivity activity;
    /**
     * Created and shown at the end of pickBirthday; the OK handler dismisses it.
     */
    private Dialog alertDialog;
    private RelativeLayout year_layout;
    private TextView year_text;
    private TextView month_text;
    private TextView day_text;
    private TextView title;
    private CheckBox yearUnknown;
    /**
     * Month lengths indexed 0 to 11; each step method rewrites index 1 for the current year before
     * reading it, so the array always reflects the last year it was computed for.
     */
    private int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * The values passed back on OK; -1 means unset, and selected_year stays -1 while the
     * year-unknown box is checked.
     */
    private int selected_dd = -1;
    private int selected_mth = -1;
    private int selected_year = -1;

    /**
     * Full month names; a month's position here is its zero-based index, matching Calendar.MONTH,
     * and the step methods find the current month by exact string match against this array.
     */
    private String[] months;

    public BirthdayManualDatePicker(BirthdayManualActivity activity) {
        this.activity = activity;
        months = this.activity.getResources().getStringArray(R.array.months_full_en);
    }

    @Override
    public void onClick(View v) {
        // Routes the six plus and minus buttons, all of which pickBirthday registers with this
        // listener.
        switch (v.getId()) {
            case R.id.bdEditor_minus_month_area:
                month_minus();
                break;
            case R.id.bdEditor_plus_month_area:
                month_plus();
                break;
            case R.id.bdEditor_minus_day_area:
                day_minus();
                break;
            case R.id.bdEditor_plus_day_area:
                day_plus();
                break;
            case R.id.bdEditor_minus_year_area:
                year_minus();
                break;
            case R.id.bdEditor_plus_year_area:
                year_plus();
                break;
        }

    }


    /**
     * Passing -1 for all three opens the picker on today's date, and -1 for only the year opens it
     * with the year marked unknown; monthEn is used directly as an index into months, so it must
     * be 0 to 11.
     */
    public void pickBirthday(int dayEn, int monthEn, int yearEn) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without attaching, with a throwaway RelativeLayout supplying layout parameters,
        // because the dialog builder adds the view itself.
        View view = inflater.inflate(R.layout.birthday_manual_date_picker,
                new RelativeLayout(activity), false);

        dialog.setView(view);

        title = (TextView) view.findViewById(R.id.bdEditor_textView_date_title);
        title.setTypeface(Typefaces.get(activity, GlobVar.EN_FONT));
        title.setPadding(20, 30, 20, 30);

        Button month_m = (Button) view.findViewById(R.id.bdEditor_minus_month_area);
        month_text = (TextView) view.findViewById(R.id.bdEditor_month_area);
        Button month_p = (Button) view.findViewById(R.id.bdEditor_plus_month_area);

        Button day_m = (Button) view.findViewById(R.id.bdEditor_minus_day_area);
        day_text = (TextView) view.findViewById(R.id.bdEditor_day_area);
        Button day_p = (Button) view.findViewById(R.id.bdEditor_plus_day_area);

        Button year_m = (Button) view.findViewById(R.id.bdEditor_minus_year_area);
        year_text = (TextView) view.findViewById(R.id.bdEditor_year_area);
        Button year_p = (Button) view.findViewById(R.id.bdEditor_plus_year_area);

        year_layout = (RelativeLayout) view.findViewById(R.id.bdEditor_change_year_area);

        month_text.setTypeface(Typefaces.get(activity, GlobVar.EN_FONT));
        day_text.setTypeface(Typefaces.get(activity, GlobVar.EN_FONT));
        year_text.setTypeface(Typefaces.get(activity, GlobVar.EN_FONT));

        yearUnknown = (CheckBox) view.findViewById(R.id.bdEditor_checkBox_gotYear);
        TextView checkBox_gotYear_mm = (TextView) view.findViewById(R.id.bdEditor_checkBox_gotYear_mm);


        if(GlobVar.NEED_TYPEFACE){
            checkBox_gotYear_mm.setTypeface(Typefaces.get(activity, GlobVar.MY_FONT));
        }

        // When GlobVar.IS_UNICODE is set, the checkbox label is passed through Converter.zg12uni51
        // before it is shown.
        if (GlobVar.IS_UNICODE) {
            String uniText = Converter.zg12uni51(activity.getString(R.string.ku_nhit_ma_thi));
            checkBox_gotYear_mm.setText(uniText);
        }
        checkBox_gotYear_mm.setTextSize(GlobVar.MY_FONT_SIZE);


        TextView bdEditor_ok = (TextView) view.findViewById(R.id.bdEditor_textViewOK);
        bdEditor_ok.setTypeface(Typefaces.get(activity, GlobVar.EN_FONT));

        bdEditor_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the selected_* fields rather than the text views, so selected_year is -1
                // whenever the year box is checked.
                alertDialog.dismiss();
                activity.setBirthdayAfterPick(selected_dd, selected_mth, selected_year);
            }
        });

        if (dayEn == -1 && monthEn == -1 && yearEn == -1) {
            // Calendar.MONTH is zero-based, so it indexes months directly, e.g. March gives 2 and
            // months[2].
            dayEn = GlobVar.MY_CALENDAR.get(Calendar.DATE);
            monthEn = GlobVar.MY_CALENDAR.get(Calendar.MONTH);
            yearEn = GlobVar.MY_CALENDAR.get(Calendar.YEAR);
        }

        selected_dd = dayEn;
        selected_mth = monthEn;
        selected_year = yearEn;

        // The box is checked here, before its listener is attached below, so the listener does not
        // run during setup.
        if (yearEn == -1) {
            yearUnknown.setChecked(true);
            year_layout.setVisibility(View.INVISIBLE);
            // The title shows the day plus the first three letters of the month name, so every
            // name in months needs at least three characters.
            title.setText(dayEn + " " + months[monthEn].substring(0, 3));
        } else {
            title.setText(dayEn + " " + months[monthEn].substring(0, 3) + " " + yearEn);
            year_text.setText(yearEn + "");
        }

        month_text.setText(months[monthEn]);
        day_text.setText(dayEn + "");

        // The year view always needs a number because every step method parses it, so an unknown
        // year shows GlobVar.YEAR while selected_year stays -1.
        if (yearEn == -1) {
            yearEn = GlobVar.YEAR;
        }
        year_text.setText(yearEn + "");
        // Unchecking the box sets selected_year to the year that year_text shows.
        yearUnknown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!isChecked) {
                    // Re-reads the shown year because the year buttons may have changed it while
                    // the box was checked.
                    selected_year = Integer.parseInt(year_text.getText().toString());
                    year_layout.setVisibility(View.VISIBLE);
                    title.setText(day_text.getText().toString() + " " + month_text.getText().toString().substring(0, 3) + " " + year_text.getText().toString());
                } else {
                    year_layout.setVisibility(View.INVISIBLE);
                    title.setText(day_text.getText().toString() + " " + month_text.getText().toString().substring(0, 3));
                    selected_year = -1;

                }
            }
        });

        // A single tap reaches onClick and steps once; the touch listeners below add the repeat on
        // hold.
        month_m.setOnClickListener(this);
        month_p.setOnClickListener(this);
        day_m.setOnClickListener(this);
        day_p.setOnClickListener(this);
        year_m.setOnClickListener(this);
        year_p.setOnClickListener(this);


        /* for continuous year minus until min */
        year_m.setOnTouchListener(new View.OnTouchListener() {

            // Non-null only while a repeat is pending; ACTION_DOWN uses it to avoid starting a
            // second loop and ACTION_UP or ACTION_CANCEL clears it.
            private Handler mHandler;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        if (mHandler != null) return true;
                        mHandler = new Handler();
                        mHandler.postDelayed(mAction, 300);    // ACTION_DOWN first execute after 300 ms
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mHandler == null) return true;
                        mHandler.removeCallbacks(mAction);
                        mHandler = null;
                        break;
                }
                // Returning false passes the events on to the button's own handling, so its click
                // listener still receives them.
                return false;
            }

            // Steps back ten years and reschedules itself every 500 ms while the shown year is at
            // least 10, so holding on 2005 gives 1995, 1985 and so on, stopping at a year below
            // 10.
            Runnable mAction = new Runnable() {
                @Override
                public void run() {

                    int shownYear = Integer.parseInt(year_text.getText().toString());
                    // The check runs before the step, so the loop ends once the shown year drops
                    // below 10 instead of going negative.
                    if (shownYear >= 10) {
                        decrease_decade();
                        mHandler.postDelayed(this, 500); // loop after 500 ms
                    }
                }
            };

            // Ten-year steps stop at 10 and single steps stop at 0, so the year shown never goes
            // below 0; it also updates selected_year and clamps the day like year_minus.
            private void decrease_decade() {

                int year = Integer.parseInt(year_text.getText().toString());
                if (year >= 10) {
                    year = year - 10;
                } else if (year > 0) {
                    year = year - 1;
                }
                year_text.setText(year + "");
                selected_year = year;
                // February gets 29 days in a leap year, e.g. 2024 gives 29, and 2023 and 1900
                // give 28.
                daysOfMonth[1] = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28; // check year got 29 day or not

                int day = Integer.parseInt(day_text.getText().toString());

                // An unmatched month name leaves the index at 0, which is January.
                int month_index = 0;
                String month = month_text.getText().toString();
                for (int i = 0; i < months.length; i++) {
                    if (month.equals(months[i])) {
                        month_index = i;
                        break;
                    }
                }
                // Clamps a day that no longer fits, e.g. 29 February 2024 stepped to 2014 becomes
                // 28.
                if (day > daysOfMonth[month_index]) {
                    day_text.setText(daysOfMonth[month_index] + "");
                    day = daysOfMonth[month_index];
                    selected_dd = day;
                }
                // The title always includes the year here, as this runs only while the year row is
                // shown.
                title.setText(day + " " + months[month_index].substring(0, 3) + " " + year);
            }
        });


        /* for continuous year plus until END_YEAR */
        year_p.setOnTouchListener(new View.OnTouchListener() {

            // Tracks the pending repeat for the plus button the same way as the minus button's
            // handler.
            private Handler mHandler;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        if (mHandler != null) return true;
                        mHandler = new Handler();
                        mHandler.postDelayed(mAction, 300);    // ACTION_DOWN first execute after 300 ms
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mHandler == null) return true;
                        mHandler.removeCallbacks(mAction);
                        mHandler = null;
                        break;
                }
                return false;
            }

            Runnable mAction = new Runnable() {
                @Override
                public void run() {

                    int shownYear = Integer.parseInt(year_text.getText().toString());
                    // Repeats only while a full ten-year step stays within GlobVar.END_YEAR, e.g.
                    // with END_YEAR 2030 a shown 2021 still steps to 2031 is refused and the loop
                    // ends at 2021.
                    if (shownYear <= GlobVar.END_YEAR - 10) {
                        increase_decade();
                        mHandler.postDelayed(this, 500); // loop after 500 ms
                    }
                }
            };

            // Ten-year steps while they fit under GlobVar.END_YEAR, then single steps up to it, so
            // the year never exceeds END_YEAR.
            private void increase_decade() {

                int year = Integer.parseInt(year_text.getText().toString());
                if (year <= GlobVar.END_YEAR - 10) {
                    year = year + 10;
                } else if (year < GlobVar.END_YEAR) {
                    year = year + 1;
                }
                year_text.setText(year + "");
                selected_year = year;
                daysOfMonth[1] = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;

                int day = Integer.parseInt(day_text.getText().toString());

                int month_index = 0;
                String month = month_text.getText().toString();
                for (int i = 0; i < months.length; i++) {
                    if (month.equals(months[i])) {
                        month_index = i;
                        break;
                    }
                }
                if (day > daysOfMonth[month_index]) {
                    day_text.setText(daysOfMonth[month_index] + "");
                    day = daysOfMonth[month_index];
                    selected_dd = day;
                }

                title.setText(day + " " + months[month_index].substring(0, 3) + " " + year);
            }
        });

        alertDialog = dialog.create();

        // Width and height are in pixels; setLayout is applied after create and before show so the
        // window opens at that size.
        int width = 640;
        int height = 400;

        alertDialog.getWindow().setLayout(width, height);
        alertDialog.show();
    }

    /**
     * Steps back one month, wrapping January to December by setting the index to 12 before
     * subtracting one.
     */
    void month_minus() {
        int month_index = 0;
        String month = month_text.getText().toString();
        for (int i = 0; i < months.length; i++) {
            if (month.equals(months[i])) {
                month_index = i;
                break;
            }
        }
        if (month_index == 0) month_index = 12;
        month_text.setText(months[month_index - 1]);

        // Parses the year even when it is marked unknown, which works because the year view always
        // holds a number, so February's length then follows the shown fallback year.
        int day = Integer.parseInt(day_text.getText().toString());
        int year = Integer.parseInt(year_text.getText().toString());
        daysOfMonth[1] = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
        // Clamps the day to the new month's length, e.g. 31 March stepped back in 2023 becomes 28
        // February.
        if (day > daysOfMonth[month_index - 1]) {
            day_text.setText(daysOfMonth[month_index - 1] + "");
            day = daysOfMonth[month_index - 1];
            selected_dd = day;
        }

        // Only the month and possibly the day change here; selected_year is left as it was.
        selected_mth = month_index - 1;
        if (yearUnknown.isChecked()) {
            title.setText(day + " " + months[month_index - 1].substring(0, 3));
        } else {
            title.setText(day + " " + months[month_index - 1].substring(0, 3) + " " + year);
        }

    }

    /**
     * Steps forward one month, wrapping December to January by setting the index to -1 before
     * adding one.
     */
    void month_plus() {
        int month_index = 0;
        String month = month_text.getText().toString();
        for (int i = 0; i < months.length; i++) {
            if (month.equals(months[i])) {
                month_index = i;
                break;
            }
        }
        if (month_index == 11) month_index = -1;
        month_text.setText(months[month_index + 1]);

        int day = Integer.parseInt(day_text.getText().toString());
        int year = Integer.parseInt(year_text.getText().toString());
        daysOfMonth[1] = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
        // Clamps the day, e.g. 31 January stepped forward in 2024 becomes 29 February.
        if (day > daysOfMonth[month_index + 1]) {
            day_text.setText(daysOfMonth[month_index + 1] + "");
            day = daysOfMonth[month_index + 1];
            selected_dd = day;
        }

        selected_mth = month_index + 1;
        if (yearUnknown.isChecked()) {
            title.setText(day + " " + months[month_index + 1].substring(0, 3));
        } else {
            title.setText(day + " " + months[month_index + 1].substring(0, 3) + " " + year);
        }
    }

    /**
     * Steps the day back, wrapping day 1 to the last day of the current month in the shown year.
     */
    void day_minus() {

        int month_index = 0;
        String month = month_text.getText().toString();
        for (int i = 0; i < months.length; i++) {
            if (month.equals(months[i])) {
                month_index = i;
                break;
            }
        }

        int day = Integer.parseInt(day_text.getText().toString());
        int year = Integer.parseInt(year_text.getText().toString());
        daysOfMonth[1] = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
        // On 1 February 2023 this gives 28, and on 1 February 2024 it gives 29.
        if (day == 1) {
            day = daysOfMonth[month_index];
        } else
            day = day - 1;

        day_text.setText(day + "");
        selected_dd = day;

        if (yearUnknown.isChecked()) {
            title.setText(day + " " + months[month_index].substring(0, 3));
        } else {
            title.setText(day + " " + months[month_index].substring(0, 3) + " " + year);
        }
    }

    /**
     * Steps the day forward, wrapping the month's last day back to 1.
     */
    void day_plus() {
        int month_index = 0;
        String month = month_text.getText().toString();
        for (int i = 0; i < months.length; i++) {
            if (month.equals(months[i])) {
                month_index = i;
                break;
            }
        }

        int day = Integer.parseInt(day_text.getText().toString());
        int year = Integer.parseInt(year_text.getText().toString());
        daysOfMonth[1] = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
        // Uses equality because every step method keeps the shown day within the month's length,
        // e.g. 28 February 2023 wraps to 1.
        if (day == daysOfMonth[month_index]) {
            day = 1;
        } else
            day = day + 1;

        day_text.setText(day + "");
        selected_dd = day;

        if (yearUnknown.isChecked()) {
            title.setText(day + " " + months[month_index].substring(0, 3));
        } else {
            title.setText(day + " " + months[month_index].substring(0, 3) + " " + year);
        }

    }

    /**
     * Steps the year back by one, stopping at 0, then reclamps the day for the new year.
     */
    void year_minus() {
        int year = Integer.parseInt(year_text.getText().toString());
        if (year > 0)
            year = year - 1;

        year_text.setText(year + "");

        // Year 0 counts as a leap year here, since 0 % 400 is 0.
        daysOfMonth[1] = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28; // check year got 29 day or not

        int day = Integer.parseInt(day_text.getText().toString());

        int month_index = 0;
        String month = month_text.getText().toString();
        for (int i = 0; i < months.length; i++) {
            if (month.equals(months[i])) {
                month_index = i;
                break;
            }
        }

        // Clamps a leap day, e.g. 29 February 2024 becomes 28 February 2023.
        if (day > daysOfMonth[month_index]) {
            day_text.setText(daysOfMonth[month_index] + "");
            day = daysOfMonth[month_index];
            selected_dd = day;
        }
        // Updates selected_year even while the box is checked; unchecking later re-reads the year
        // view anyway.
        selected_year = year;

        if (yearUnknown.isChecked()) {
            title.setText(day + " " + months[month_index].substring(0, 3));
        } else {
            title.setText(day + " " + months[month_index].substring(0, 3) + " " + year);
        }
    }

    /**
     * Steps the year forward by one, stopping at GlobVar.END_YEAR, then reclamps the day for the
     * new year.
     */
    void year_plus() {
        int year = Integer.parseInt(year_text.getText().toString());
        if (year < GlobVar.END_YEAR)
            year = year + 1;

        year_text.setText(year + "");
        daysOfMonth[1] = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;

        int day = Integer.parseInt(day_text.getText().toString());

        int month_index = 0;
        String month = month_text.getText().toString();
        for (int i = 0; i < months.length; i++) {
            if (month.equals(months[i])) {
                month_index = i;
                break;
            }
        }

        // Clamps a leap day the same way, e.g. 29 February 2024 becomes 28 February 2025.
        if (day > daysOfMonth[month_index]) {
            day_text.setText(daysOfMonth[month_index] + "");
            day = daysOfMonth[month_index];
            selected_dd = day;
        }
        // Keeps the value passed back on OK in step with the year view.
        selected_year = year;

        if (yearUnknown.isChecked()) {
            title.setText(day + " " + months[month_index].substring(0, 3));
        } else {
            title.setText(day + " " + months[month_index].substring(0, 3) + " " + year);
        }
    }


}
