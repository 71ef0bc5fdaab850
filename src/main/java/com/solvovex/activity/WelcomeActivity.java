/*
 * A background task checks every 100 ms for the database file, then after a 300 ms delay the
 * screen opens MonthViewActivity or MonthView_TabletActivity, chosen by the isTablet resource, and
 * finishes itself. The daily server pulls start in the same delayed runnable, after the next
 * screen is launched. The MyDatabase helper and its readable database are opened in onPreExecute,
 * closed when the wait ends, and closed again on back or destroy.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvovex.R;
import com.solvovex.UILApplication;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.helper.Typefaces;
import com.solvovex.http.VolleyEventsPuller;
import com.solvovex.http.VolleyUpdateMmDays;
import com.solvovex.persistence.MyDatabase;

import java.util.Calendar;
import java.util.Locale;

/**
 * Splash screen. It waits for the database file, opens the phone or tablet month view, and pulls
 * server data at most once per calendar day.
 */
public class WelcomeActivity extends Activity {

    /**
     * Both fields are set in onPreExecute on the main thread and read by the background loop.
     */
    private SQLiteDatabase db;
    private MyDatabase myDb;

    /**
     * Stores the date of the last pull as year * 1000 + day of year. The default 0 never equals a
     * real date, so the first launch pulls. The flag is written before the pulls run, so a failed
     * pull is not retried that day.
     */
    private boolean checkAndPull() {
        boolean toPull = false;
        int lastPullDay = SharedPreferenceHelper.getSharedIntPref(this, "hasPulledFlag", 0);
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // Example: 5 February 2024 gives 2024 * 1000 + 36 = 2024036. Day of year never exceeds
        // 366, so two different dates never share a key.
        int dayCal = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
        if (dayCal != lastPullDay) {
            SharedPreferenceHelper.setSharedIntPref(this, "hasPulledFlag", dayCal);
            toPull = true;
        }
        return toPull;
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Closes the handles opened in onPreExecute.
        db.close();
        myDb.close();
    }

    protected void onDestroy() {
        super.onDestroy();
        db.close();
        myDb.close();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        // Google Analytics
        UILApplication application = (UILApplication) getApplication();
        Tracker t = application.getTracker(UILApplication.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);

        t.setScreenName("Welcome Hit");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        findViewById(R.id.welcome_layout).setBackgroundResource(R.color.muji_white);
        TextView line1 = (TextView) findViewById(R.id.line1);
        TextView line2 = (TextView) findViewById(R.id.line2);
        line1.setTypeface(Typefaces.get(this, "font/Harabara.ttf"));
        line2.setTypeface(Typefaces.get(this, "font/Harabara.ttf"));

        // onPreExecute runs on this thread before doInBackground starts, so the database fields
        // are set before the loop reads them.
        new copyDbFileTask().execute();
    }

    private class copyDbFileTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            myDb = new MyDatabase(WelcomeActivity.this);
            db = myDb.getReadableDatabase();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Wait until the database file is in place
            while (true) {
                try {
                    // The loop has no limit and ends only when databaseExists returns true; an
                    // interrupt is ignored and just leads to the next check.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                if (myDb.databaseExists())
                    break;
            }

            // Both handles are closed once the file exists, before the next screen opens.
            db.close();
            myDb.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The Handler is created in onPostExecute, so the runnable runs on the main thread
            // after 300 ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Left with back during the wait: open nothing.
                    if (isFinishing()) return;
                    if (!getResources().getBoolean(R.bool.isTablet)) {
                        Intent mainIntent = new Intent(WelcomeActivity.this, MonthViewActivity.class);
                        WelcomeActivity.this.startActivity(mainIntent);
                        WelcomeActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        WelcomeActivity.this.finish();
                    } else {
                        Intent tabletIntent = new Intent(WelcomeActivity.this, MonthView_TabletActivity.class);
                        WelcomeActivity.this.startActivity(tabletIntent);
                        WelcomeActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        WelcomeActivity.this.finish();
                    }

                    // The pulls get this activity as their context even though finish() was
                    // already called; checkAndPull writes today's key first, so later launches on
                    // the same day skip them.
                    if (checkAndPull()) {
                        VolleyEventsPuller.pullEventsFromServer(WelcomeActivity.this);
                        VolleyUpdateMmDays.pullMmDaysFromServer(WelcomeActivity.this);
                    }
                }
            }, 300);
        }

    }


}
