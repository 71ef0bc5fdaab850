/*
 * Launches the app on a simulated device and checks that it lands on the month view for the
 * current month. The English month and year labels must match today. The Myanmar header must agree
 * with the first and last rows the database returns for that month. The day grid must cover every
 * one of those days in whole weeks.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.solvovex.R;
import com.solvovex.TestDevice;
import com.solvovex.model.Struct_DayDetails;
import com.solvovex.persistence.MyDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void launchOpensTodaysMonthWithItsMyanmarDates() throws Exception {
        // The activity returned by the launch helper must be the month view itself, not a welcome
        // or splash screen.
        Activity activity = TestDevice.start();
        assertTrue(activity instanceof MonthViewActivity);

        Calendar today = Calendar.getInstance(Locale.getDefault());
        // months_full_en is indexed by Calendar.MONTH, which is 0-based, so January reads index 0.
        String[] months = activity.getResources().getStringArray(R.array.months_full_en);
        assertEquals(months[today.get(Calendar.MONTH)],
                ((TextView) activity.findViewById(R.id.m_monthEN)).getText().toString());
        assertEquals(String.valueOf(today.get(Calendar.YEAR)),
                ((TextView) activity.findViewById(R.id.m_yearEN)).getText().toString());

        ArrayList<Struct_DayDetails> days = new MyDatabase(activity)
                .extractDaysDetails(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
        // The database must hold one row per Gregorian day, e.g. 30 rows for April and 29 for
        // February of a leap year.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), days.size());
        String header = ((TextView) activity.findViewById(R.id.m_header_mm)).getText().toString();
        assertTrue(header, header.startsWith(days.get(0).getYearMM()));
        // The header is checked only to start with the first day's Myanmar year and to contain the
        // last day's month name, with its "Hnaung " prefix removed before the check.
        assertTrue(header, header.contains(days.get(days.size() - 1).getMonthMM().replace("Hnaung ", "")));

        GridView grid = (GridView) activity.findViewById(R.id.m_MyGrid);
        int cells = grid.getAdapter().getCount();
        // Padding cells are allowed, but the grid must hold every day in rows of 7, e.g. at least
        // 35 cells for a 31-day month.
        assertTrue(cells >= days.size() && cells % 7 == 0);
    }
}
