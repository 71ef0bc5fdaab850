/*
 * Shows one calendar day: the Gregorian date, the matching Myanmar date and its day attributes,
 * the user's notes, the birthdays and the events, all read from MyDatabase. onCreate first works
 * out the date from the launching intent and opens the database. loadDataFromDatabase then fills
 * aDayDetails, the setup methods bind views and listeners once, and setValuesIntoLayout paints
 * everything from aDayDetails. Horizontal swipes move the date by one day and rerun that same
 * load-then-render pair. The pair also reruns when the note or birthday screens return and when
 * the event slider closes. The date fields and aDayDetails are the state that all these paths
 * share.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melnykov.fab.FloatingActionButton;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.UILApplication;
import com.solvovex.adapter.DayView_PlanAdapter;
import com.solvovex.adapter.EventManagerAdapter;
import com.solvovex.helper.Converter;
import com.solvovex.helper.ExpandCollapseAnimation;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.helper.Typefaces;
import com.solvovex.model.Struct_BirthdayDetails;
import com.solvovex.model.Struct_DayDetails;
import com.solvovex.model.Struct_Event;
import com.solvovex.model.Struct_NoteDetails;
import com.solvovex.persistence.MyDatabase;
import com.solvovex.ui_widget.AutoResizeTextView;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.slidinglayer.SlidingLayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DayViewActivity extends Activity{

    /**
     * Myanmar text sizes: onCreate sets the 14 size from GlobVar.MY_FONT_SIZE and derives the
     * other two from it.
     */
    private float mmFontSize14, mmFontSize16, mmFontSize20;
    private LinearLayout hiddenLayout;
    private ImageView toggle_hidden;
    /**
     * Result handed back to the caller on back press; it starts at 999 and takes the note screen's
     * result code whenever that screen returns.
     */
    private int result_code = 999;

    /**
     * Tracks whether the hidden details layout is open; flipped only when the expand/collapse
     * animation ends, and forced to true when the day has a holiday.
     */
    private boolean hiddenActive;
    private TextView plans_mm, plans_en, no_plans_en, no_plans_mm, event_empty, event_en;
    private AutoResizeTextView bdCount;
    private RelativeLayout layout_birthday;

    private String[] monthFullArrayEN;
    private String[] dayOfWeekFullArrayEN;// Day of the week in full length English
    private String[] daysOfWeekMM;//Days of the week in  Myanmar

    private MyDatabase myDb;

    /**
     * Currently shown Gregorian date; the month is zero-based, as from Calendar.MONTH, and indexes
     * monthFullArrayEN directly.
     */
    private int yearIntEn, mthIntEN, dayIntEN;

    private DynamicListView plans_list;

    /**
     * Everything about the current day, replaced wholesale by each loadDataFromDatabase call;
     * every render and click handler reads from it.
     */
    private Struct_DayDetails aDayDetails;

    private AutoResizeTextView en_year, en_month, en_day, mm_years, mm_mth_day;
    private AutoResizeTextView en_dayOfWeek, mm_dayOfWeek, mm_big_day;
    private TextView mm_details1, mm_details2, mm_details3,mm_details4;

    /**
     * Events for the current day, reloaded by setValuesIntoLayout; the event list click handler
     * looks items up here by id.
     */
    private ArrayList<Struct_Event> dayEvents;
    private DynamicListView eListView;
    private SlidingLayer event_slider;

    final static private String LIST_STATE = "listState";
    /**
     * Event list scroll state kept between onRestoreInstanceState and onResume, then cleared so it
     * is applied once.
     */
    private Parcelable mListState = null;
    /**
     * Id passed to the note screen; -99 is the value used for a new note, otherwise it holds the
     * id of the note tapped in the plan list.
     */
    private int noteId = -99;


    @Override
    public void onBackPressed() {
        // Set before super so the result is in place when the activity finishes.
        this.setResult(result_code);
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy; the database was opened in onCreate and is used by every
        // reload.
        myDb.close();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Its coming from NoteDialogActivity
        if (requestCode == GlobVar.NOTE_CODE) {
            // Copied for any note result, not only RESULT_OK, so the caller later receives
            // whatever the note screen reported.
            result_code = resultCode;
            if (resultCode == Activity.RESULT_OK) {

                // Refresh DayViewPage with new note
                loadDataFromDatabase(yearIntEn, mthIntEN, dayIntEN);
                setValuesIntoLayout();
            }
        }


        //Its coming from Birthday Manual Activity.
        if (requestCode == GlobVar.BIRTHDAY_CODE) {
            // Reloads for any result code, so a cancelled birthday screen still triggers a
            // refresh.
            loadDataFromDatabase(yearIntEn, mthIntEN, dayIntEN);
            setValuesIntoLayout();
        }


    }

    private GestureDetector gestureDetector;

    /**
     * Swipe limits in pixels and pixels per second: a fling must cover more than 120 px
     * horizontally, drift no more than 250 px vertically and move faster than 200 px/s sideways.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Every touch goes to the gesture detector before normal dispatch, so swipes register even
        // over child views that consume the touch; the detector's return value is ignored and
        // dispatch continues as usual.
        if(gestureDetector!=null)
        {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Detect gesture
     */
    class DayViewGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Days per month, indexed by zero-based month; February is rewritten to 28 or 29 before
         * each step.
         */
        private int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        /**
         * Copies of the outer date taken when this listener is built, which is after onCreate has
         * resolved the date; each swipe updates these copies and then writes them back to the
         * outer fields.
         */
        private int year = yearIntEn;
        private int month = mthIntEN;
        private int day = dayIntEN;

        @Override
        public boolean onDown(MotionEvent e)
        {
            // Returning true lets the day layout's touch listener claim ACTION_DOWN, so that view
            // keeps receiving the rest of the gesture and a fling can be recognised.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            try {
                // A fling that moves too far vertically is treated as a scroll, not a day change.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;

                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onRightToLeftSwipe();
                }

                // left to right swipe
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onLeftToRightSwipe();
                }
            } catch (Exception e) {
                // nothing
            }
            // Any exception while reading the events is ignored, and the fling always reports
            // false so the touch still reaches other handlers.
            return false;
        }

        void onRightToLeftSwipe() {
            // Stops at the last supported day, the 31st of the zero-based month 11 of
            // GlobVar.END_YEAR.
            if (year == GlobVar.END_YEAR && month == 11 && day == 31) {
                Toast.makeText(DayViewActivity.this, "Sorry, This version ends here.", Toast.LENGTH_SHORT)
                        .show();
            } else {

                // For leap year
                if (year % 4 == 0) {
                    // Any year divisible by 4 is treated as a leap year here.
                    daysOfMonth[1] = 29;
                } else {
                    daysOfMonth[1] = 28;
                }

                // True when day is already the month's last day. Example: the 31st of month 0
                // gives 31 > 30, so the date becomes the 1st of month 1; the 31st of month 11
                // rolls month to 12, which wraps to 0 and advances the year.
                if (day > daysOfMonth[month] - 1) {
                    day = 1;
                    month = month + 1;
                    if (month == 12) {
                        month = 0;
                        year = year + 1;
                    }

                } else {
                    day = day + 1;
                }

                // The outer fields must be updated before loading, because setValuesIntoLayout,
                // the note screen and the birthday list all read them.
                yearIntEn = year;
                mthIntEN = month;
                dayIntEN = day;

                // Refresh the content
                loadDataFromDatabase(yearIntEn, mthIntEN, dayIntEN);
                setValuesIntoLayout();
            }
        }

        void onLeftToRightSwipe() {
            // Stops at the first supported day, the 1st of month 0 of GlobVar.BEGIN_YEAR.
            if (year == GlobVar.BEGIN_YEAR && month == 0 && day == 1) {
                Toast.makeText(DayViewActivity.this, "Sorry, This version ends here.", Toast.LENGTH_SHORT).show();
            } else {

                // For leap year
                if (year % 4 == 0) {
                    // The February length is set for the current year before stepping back. When
                    // stepping from month 0 back into the previous year, month becomes 11, so
                    // February's value is not used in that case.
                    daysOfMonth[1] = 29;
                } else {
                    daysOfMonth[1] = 28;
                }

                // On the 1st the date moves to the last day of the previous month. Example: the
                // 1st of month 2 in a year divisible by 4 becomes month 1, day daysOfMonth[1] =
                // 29.
                if (day == 1) {
                    if (month == 0) {
                        year = year - 1;
                        month = 11;
                    } else {
                        month = month - 1;
                    }
                    day = daysOfMonth[month];

                } else {
                    day = day - 1;
                }

                yearIntEn = year;
                mthIntEN = month;
                dayIntEN = day;

                // Refresh the content
                loadDataFromDatabase(yearIntEn, mthIntEN, dayIntEN);
                setValuesIntoLayout();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean did;
        // With the event slider open, back closes the slider instead of leaving the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event_slider.isOpened()) {

            // The close runs after a 200 ms delay on a Handler bound to the main thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    event_slider.closeLayer(true);
                }
            }, 200);


            // The key is not handed to the superclass, so the press does not start the activity's
            // default back handling.
            did = false;
        } else {
            did = super.onKeyDown(keyCode, event);
        }
        return did;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied after the event list has been given its adapter in onCreate, so the restored
        // scroll position has content to apply to.
        if (mListState != null)
            eListView.onRestoreInstanceState(mListState);
        mListState = null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        mListState = state.getParcelable(LIST_STATE);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Captures the event list's scroll state so it survives recreation and can be restored in
        // onResume.
        mListState = eListView.onSaveInstanceState();
        state.putParcelable(LIST_STATE, mListState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_view);

        // Obtain the shared Tracker instance.
        UILApplication application = (UILApplication) getApplication();
        // Sends one screen-view hit per creation, with advertising id collection enabled on the
        // shared app tracker.
        Tracker t = application.getTracker(
                UILApplication.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);

        t.setScreenName("DayView Hit");

        t.send(new HitBuilders.ScreenViewBuilder()
                        .build()
        );

        //if font was not set previously
        if (GlobVar.MY_FONT == null) {
            // Makes sure a Myanmar font is chosen before any view below reads GlobVar.MY_FONT.
            GlobVar.setToDefault(this);
        }

        Intent intent = getIntent();
        // Each date part falls back to the matching GlobVar value when the extra is missing; the
        // month is zero-based.
        dayIntEN = intent.getIntExtra("day", GlobVar.DAY);
        mthIntEN = intent.getIntExtra("month", GlobVar.MONTH);
        yearIntEn = intent.getIntExtra("year", GlobVar.YEAR);

        //handle a VIEW intent with data: show today
        String action = intent.getAction();
        String data = intent.getDataString();
        // A VIEW intent that carries any data ignores the extras and shows today's date from the
        // device calendar.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            Calendar today = Calendar.getInstance(Locale.getDefault());
            mthIntEN = today.get(Calendar.MONTH);
            yearIntEn = today.get(Calendar.YEAR);
            dayIntEN = today.get(Calendar.DATE);
        }

        // "January"
        monthFullArrayEN = this.getResources().getStringArray(R.array.months_full_en);

        // "Sunday"
        dayOfWeekFullArrayEN = this.getResources().getStringArray(R.array.dayOfWeek_full_en);

        // Myanmar weekday names, indexed like wkDayCapEN in setValuesIntoLayout, starting at index
        // 0 for SUN.
        daysOfWeekMM = this.getResources().getStringArray(R.array.ta_pat_tar_yat_myar);

        //get background
        ImageView iv = (ImageView) findViewById(R.id.imageView_background);

        // Without a chosen gallery background the image is a plain colour; otherwise the stored
        // file is decoded, scaled toward the screen size and drawn with the stored alpha, which
        // defaults to 100.
        if (!SharedPreferenceHelper.getSharedBooleanPref(this, "background_gallery_isUsed", false)) {
            iv.setImageResource(R.color.muji_white);

        } else {
            String path = SharedPreferenceHelper.getSharedStringPref(this, "background_gallery_path", "NA");
            int alpha = SharedPreferenceHelper.getSharedIntPref(this, "background_gallery_alpha", 100);

            BitmapDrawable backgroundDrawable = new BitmapDrawable(null,
                    decodeSampledBitmapFromFile(path, GlobVar.SCREEN_WIDTH, GlobVar.SCREEN_HEIGHT));
            backgroundDrawable.setAlpha(alpha);
            iv.setImageDrawable(backgroundDrawable);
        }

        //Set up font sizes
        mmFontSize14 = GlobVar.MY_FONT_SIZE;
        // Sizes step up from the base. Example: a base of 14 gives 16 and 20, and the big Myanmar
        // day later uses 20 + 2 = 22.
        mmFontSize16 = mmFontSize14 + 2;
        mmFontSize20 = mmFontSize16 + 4;

        // open database
        myDb = new MyDatabase(this);

        //load data from DB
        loadDataFromDatabase(yearIntEn, mthIntEN, dayIntEN);

        // The setup methods must run before setValuesIntoLayout, which writes into the views they
        // look up.
        setupDayPortion();
        setupPlansPortion();
        setupBirthdayPortion();
        setupEventSlider();
        setValuesIntoLayout();

        //GestureDetect
        gestureDetector = new GestureDetector(this, new DayViewGestureDetector());
        // Touches on the day layout also go to the same detector; performClick is called for each
        // event the listener sees.
        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                v.performClick();

                return gestureDetector.onTouchEvent(event);
            }
        };


        RelativeLayout dayView = (RelativeLayout) findViewById(R.id.dayview_layout);
        dayView.setOnTouchListener(gestureListener);

    }



    /**
     * Returns the text with every occurrence of each la_prefix entry removed, applied in array
     * order; a null input returns null.
     */
    private String shortenMm(String longTxt) {
        String s = null;
        if (longTxt != null) {
            s = longTxt;

            String[] prefixs = this.getResources().getStringArray(R.array.la_prefix);

            for (String prefix : prefixs) {
                s = s.replace(prefix, "");
            }
        }
        return s;
    }


    /**
     * Expands or collapses the details layout and swaps the arrow icon to match; the state flag
     * flips only when the animation ends.
     */
    private void toogleHiddenLayout() {

        // Measures the layout's wrap-content height before animating, so the animation has a
        // target height.
        ExpandCollapseAnimation.setHeightForWrapContent(this, hiddenLayout);

        ExpandCollapseAnimation animation;

        // While hiddenActive is true the arrow becomes the down icon and mode 1 runs; otherwise
        // the arrow becomes the up icon and mode 0 runs.
        if (hiddenActive) {
            toggle_hidden.setImageResource(R.drawable.ic_down_arrow_black);
            animation = new ExpandCollapseAnimation(hiddenLayout, 1);
        } else {
            toggle_hidden.setImageResource(R.drawable.ic_up_arrow_black);
            animation = new ExpandCollapseAnimation(hiddenLayout, 0);
        }

        hiddenLayout.startAnimation(animation);

        // The listener is attached after startAnimation is called; the animation only starts on a
        // later frame, so onAnimationEnd is still delivered.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                hiddenActive = !hiddenActive;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public void createANote(View v) {
        FloatingActionsMenu fab = (FloatingActionsMenu) findViewById(R.id.multiple_actions_down);
        // Collapses the floating menu so it does not stay open over the note screen.
        fab.collapse();

        //New Note
        noteId = -99;
        callNoteActivity(v);
    }

    public void createABirthday(View v) {
        //collapse the menu first
        FloatingActionsMenu fab = (FloatingActionsMenu) findViewById(R.id.multiple_actions_down);
        fab.collapse();

        //call Manual birthday page
        Intent newBirthdayScreen = new Intent(getApplicationContext(),
                BirthdayManualActivity.class);

        // A new birthday goes out with an empty name and phone and "-1" strings for the date
        // parts; the result comes back under BIRTHDAY_CODE and reloads the day.
        newBirthdayScreen.putExtra("type", "new");
        newBirthdayScreen.putExtra("name", "");
        newBirthdayScreen.putExtra("dayEN", "-1");
        newBirthdayScreen.putExtra("monthEN", "-1");
        newBirthdayScreen.putExtra("yearEN", "-1");
        newBirthdayScreen.putExtra("phone", "");

        // Starting single activity
        startActivityForResult(newBirthdayScreen, GlobVar.BIRTHDAY_CODE);
    }

    private void setupDayPortion() {
        // text view for the year in English
        en_year = (AutoResizeTextView) findViewById(R.id.year_EN);
        // Sizes in raw pixels scale with screen width: 6% for year and month, 30% for the day.
        // Example: a 1080 px wide screen gives 64.8 px and 324 px.
        en_year.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (GlobVar.SCREEN_WIDTH * 0.06));
        en_year.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

        // text view for the month in English
        en_month = (AutoResizeTextView) findViewById(R.id.month_EN);
        en_month.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (GlobVar.SCREEN_WIDTH * 0.06));
        en_month.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

        // text view for the day in English
        en_day = (AutoResizeTextView) findViewById(R.id.day_EN);
        en_day.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (GlobVar.SCREEN_WIDTH * 0.30));
        en_day.setMinimumWidth((int) (GlobVar.SCREEN_WIDTH * 0.3));

        // text view for the day of the week in English
        en_dayOfWeek = (AutoResizeTextView) findViewById(R.id.dayOfWeek_EN);
        en_dayOfWeek.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

        // text view for the day of the week in Myanmar
        mm_dayOfWeek = (AutoResizeTextView) findViewById(R.id.dayOfWeek_MM);
        // The Myanmar typeface is applied only when GlobVar.NEED_TYPEFACE is set; setTextSize
        // without a unit uses scaled pixels.
        if (GlobVar.NEED_TYPEFACE) mm_dayOfWeek.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        mm_dayOfWeek.setTextSize(mmFontSize20);

        // text view for the year in mm
        mm_years = (AutoResizeTextView) findViewById(R.id.years_MM);
        if (GlobVar.NEED_TYPEFACE) mm_years.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        mm_years.setTextSize(mmFontSize16);


        // own listener
        mm_years.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleHiddenLayout();
            }
        });

        // text view for the month and day in myanmar
        mm_mth_day = (AutoResizeTextView) findViewById(R.id.month_day_MM);
        if (GlobVar.NEED_TYPEFACE) mm_mth_day.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        mm_mth_day.setTextSize(mmFontSize16);


        // own listener
        mm_mth_day.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleHiddenLayout();
            }
        });

        // text view for the day nm mm
        mm_big_day = (AutoResizeTextView) findViewById(R.id.big_dayMM);
        if (GlobVar.NEED_TYPEFACE) mm_big_day.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        mm_big_day.setTextSize(mmFontSize20 + 2);

        // own listener
        mm_big_day.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleHiddenLayout();
            }
        });

        mm_details1 = (TextView) findViewById(R.id.dayDetails1_MM);
        if (GlobVar.NEED_TYPEFACE) mm_details1.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        mm_details1.setTextSize(mmFontSize14);


        mm_details2 = (TextView) findViewById(R.id.dayDetails2_MM);
        if (GlobVar.NEED_TYPEFACE) mm_details2.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        mm_details2.setTextSize(mmFontSize14);


        mm_details3 = (TextView) findViewById(R.id.dayDetails3_MM);
        if (GlobVar.NEED_TYPEFACE) mm_details3.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        mm_details3.setTextSize(mmFontSize14);


        mm_details4 = (TextView) findViewById(R.id.dayDetails4_MM);
        if (GlobVar.NEED_TYPEFACE) mm_details4.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        mm_details4.setTextSize(mmFontSize14);

        // hiddenLayout
        hiddenLayout = (LinearLayout) findViewById(R.id.hidden_layout);
        hiddenLayout.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleHiddenLayout();
            }
        });

        toggle_hidden = (ImageView) findViewById(R.id.imageView_toggle_hidden);
        toggle_hidden.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleHiddenLayout();
            }
        });
    }

    void setupPlansPortion() {

        // The plans area is made transparent so the background image shows through it.
        findViewById(R.id.layout_plans).setBackgroundColor(Color.TRANSPARENT);

        // The label "Yay mi yay yar"
        plans_mm = (TextView) findViewById(R.id.textView_plans_MM);
        if (GlobVar.NEED_TYPEFACE)
            plans_mm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));

        // unicode problem : from converter helper class
        if (GlobVar.IS_UNICODE) {
            String uniText = Converter.zg12uni51(getString(R.string.yay_mi_yay_yar));
            plans_mm.setText(uniText);
        } else {
            plans_mm.setText(getString(R.string.yay_mi_yay_yar));
        }
        plans_mm.setTextSize(mmFontSize14);

        // English text "Plans"
        plans_en = (TextView) findViewById(R.id.textView_plans_EN);
        plans_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

        // if no plan, the first text
        no_plans_en = (TextView) findViewById(R.id.textView_plans_empty_en);
        no_plans_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        // own listener
        no_plans_en.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {

                //New Note
                noteId = -99;
                callNoteActivity(v);
            }
        });

        // if no plan, the Myanmar text
        no_plans_mm = (TextView) findViewById(R.id.textView_plans_empty_mm);
        if (GlobVar.NEED_TYPEFACE)
            no_plans_mm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        // unicode problem : from converter helper class
        if (GlobVar.IS_UNICODE) {
            String uniText = Converter.zg12uni51(getString(R.string.mhat_su_yay_me));
            no_plans_mm.setText(uniText);
        } else {
            no_plans_mm.setText(getString(R.string.mhat_su_yay_me));
        }
        no_plans_mm.setTextSize(mmFontSize14);
        // own listener
        no_plans_mm.setOnClickListener(new TextView.OnClickListener() {

            @Override
            public void onClick(View v) {

                //New Note
                noteId = -99;
                callNoteActivity(v);
            }
        });

        // list view of plans
        plans_list = (DynamicListView) findViewById(R.id.listview_plans);
        plans_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the note list directly, because the plan adapter is built
                // from this same getUserNoteArray in setValuesIntoLayout.
                Struct_NoteDetails selectedNote = aDayDetails.getUserNoteArray().get(position);

                noteId = selectedNote.get_id();//copy the note
                callNoteActivity(view);
            }
        });

    }


    private void setupBirthdayPortion() {
        //Label to show birtday Count
        bdCount = (AutoResizeTextView) findViewById(R.id.textView_bdCount);

        //Relative Layout which holds bd count and the down arrow
        layout_birthday = (RelativeLayout) findViewById(R.id.layout_birthday);

        layout_birthday.setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Click and go to birthday list page

                Intent bdlistIntent = new Intent(v.getContext(), BirthdaysOfDayActivity.class);
                // Only the day and month are sent, not the year.
                bdlistIntent.putExtra("day", dayIntEN);
                bdlistIntent.putExtra("month", mthIntEN);
                startActivity(bdlistIntent);

            }
        });
    }

    private void setupEventSlider() {
        event_slider = (SlidingLayer) findViewById(R.id.slidingLayer_event);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) event_slider.getLayoutParams();
        // The slider sticks to the bottom and is as tall as the display, so when opened it covers
        // the whole screen.
        event_slider.setStickTo(SlidingLayer.STICK_TO_BOTTOM);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.height = this.getResources().getDisplayMetrics().heightPixels;
        event_slider.setLayoutParams(rlp);
        event_slider.setCloseOnTapEnabled(true);

        FrameLayout header = (FrameLayout) findViewById(R.id.layout_event_drawer_head);
        // Arrow indicating up direction
        ImageView event_arrow = (ImageView) findViewById(R.id.imageView_event_up);

        //Short of the English Text "EVENT"
        event_en = (TextView) findViewById(R.id.textView_event_text);
        event_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

        // TextView symbol: (Akyaung kyar par)
        TextView user_submit_mm = (TextView) findViewById(R.id.textView_submit_user_event_mm);
        if (GlobVar.NEED_TYPEFACE)
            user_submit_mm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
        // unicode problem : from converter helper class
        if (GlobVar.IS_UNICODE) {
            String uniText = Converter.zg12uni51(getString(R.string.akyaung_kyar_par));
            user_submit_mm.setText(uniText);
        }
        // Drawn 3 units smaller than the base Myanmar size.
        user_submit_mm.setTextSize(mmFontSize14 - 3);

        // own listener
        user_submit_mm.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEventToServer(v);
            }
        });

        // Click to submit text: English
        TextView user_submit_en = (TextView) findViewById(R.id.textView_submit_user_event_en);
        user_submit_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
        user_submit_en.setTextSize(mmFontSize14);
        user_submit_en.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEventToServer(v);
            }
        });

        // Textview for the no event text
        event_empty = (TextView) findViewById(R.id.textView_empty);
        event_empty.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

        // own listener
        event_empty.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendEventToServer(v);
            }
        });

        // Layout to show the list of Event
        eListView = (DynamicListView) findViewById(R.id.event_listview);
        eListView.setFastScrollEnabled(true);

        eListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped event is found by the id stored as the tag of the row's summary view,
                // and that index replaces the click position; if no id matches, the original
                // position is used.
                EventManagerAdapter.EventInfo info = (EventManagerAdapter.EventInfo) view.getTag();
                String _id = info.getEvent_summary().getTag().toString();
                for (int index = 0; index < dayEvents.size(); index++) {
                    if (_id.equals("" + dayEvents.get(index).get_id())) {
                        position = index;
                        break;
                    }
                }

                Struct_Event item = dayEvents.get(position);
                // Starting single event detail screen
                Intent eventDetailsScreen = new Intent(view.getContext(),
                        EventDetailsActivity.class);

                // sending event id to single
                // screen
                eventDetailsScreen.putExtra("_id", item.get_id());

                // Every field of the event is copied into the intent as an extra, so the details
                // screen gets them from the intent.
                eventDetailsScreen.putExtra("summary", item.getSummary());
                eventDetailsScreen.putExtra("dayEn", item.getDayEn());
                eventDetailsScreen.putExtra("monthEn", item.getMonthEn());
                eventDetailsScreen.putExtra("yearEn", item.getYearEn());
                eventDetailsScreen.putExtra("startTime", item.getStartTime());
                eventDetailsScreen.putExtra("endTime", item.getEndTime());
                eventDetailsScreen.putExtra("location", item.getLocation());
                eventDetailsScreen.putExtra("imgSrc", item.getImgSrc());
                eventDetailsScreen.putExtra("description", item.getDescription());
                eventDetailsScreen.putExtra("detailURL", item.getDetailURL());

                // starting new activity
                startActivity(eventDetailsScreen);

                // animation: Begin : from bottom to up
                overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
            }
        });

        //Associate FAB with Listview
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Ties the button's show/hide behaviour to scrolling of the event list.
        fab.attachToListView(eListView);
        fab.setOnClickListener(new FloatingActionButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEventToServer(v);
            }
        });

        event_slider.setOnInteractListener(new SlidingLayer.OnInteractListener() {
            @Override
            public void onOpen() {
                // The header is grey while the slider is open and transparent while it is closed,
                // and the arrow points the way the slider will move next.
                header.setBackgroundColor(getResources().getColor(R.color.muji_grey));
                event_arrow.setImageResource(R.drawable.ic_down_arrow_black);
            }

            @Override
            public void onClose() {
                header.setBackgroundColor(Color.TRANSPARENT);
                event_arrow.setImageResource(R.drawable.ic_up_arrow_black);

                //Refresh page
                loadDataFromDatabase(yearIntEn, mthIntEN, dayIntEN);
                setValuesIntoLayout();
            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }
        });

    }

    /**
     * Paints every view from aDayDetails and rebuilds both lists. It needs loadDataFromDatabase to
     * have run, and all setup methods to have run so the view fields are set.
     */
    private void setValuesIntoLayout() {

        // reset visibility and color
        mm_details1.setVisibility(View.VISIBLE);
        mm_details1.setTextColor(getResources().getColor(R.color.muji_brown));

        mm_details2.setVisibility(View.VISIBLE);
        mm_details2.setTextColor(getResources().getColor(R.color.muji_brown));

        mm_details3.setVisibility(View.VISIBLE);
        mm_details3.setTextColor(getResources().getColor(R.color.muji_brown));

        mm_details4.setVisibility(View.VISIBLE);
        mm_details4.setTextColor(getResources().getColor(R.color.muji_brown));

        // Default color
        int txtColor = R.color.muji_brown;
    
    
        // Saturdays and Sundays use red for all dated text and the list rows; every other day uses
        // brown.
        if(aDayDetails.getWkdayEN().equals("SAT") || aDayDetails.getWkdayEN().equals("SUN")){
            txtColor = R.color.muji_red;
        }

        //Set color for Year, month and day of EN
        en_year.setTextColor(getResources().getColor(txtColor));
        en_month.setTextColor(getResources().getColor(txtColor));
        en_day.setTextColor(getResources().getColor(txtColor));

        //Set color for DayOfWeek EN
        en_dayOfWeek.setBackgroundColor(getResources().getColor(txtColor));

        //set color for Day of Week MM, and Year in MM, Month and day in MM
        mm_dayOfWeek.setTextColor(getResources().getColor(txtColor));
        mm_years.setTextColor(getResources().getColor(txtColor));
        mm_mth_day.setTextColor(getResources().getColor(txtColor));
        mm_big_day.setTextColor(getResources().getColor(txtColor));

        //Set color for mm details
        mm_details1.setTextColor(getResources().getColor(txtColor));
        mm_details2.setTextColor(getResources().getColor(txtColor));
        mm_details3.setTextColor(getResources().getColor(txtColor));
        mm_details4.setTextColor(getResources().getColor(txtColor));

        //reset background color
        mm_details1.setBackgroundResource(android.R.color.transparent);
        mm_details2.setBackgroundResource(android.R.color.transparent);
        mm_details3.setBackgroundResource(android.R.color.transparent);
        mm_details4.setBackgroundResource(android.R.color.transparent);

        //Set Color
        plans_en.setTextColor(getResources().getColor(txtColor));
        plans_mm.setTextColor(getResources().getColor(txtColor));
        no_plans_en.setTextColor(getResources().getColor(txtColor));
        no_plans_mm.setTextColor(getResources().getColor(txtColor));


        //Color the birthday
        bdCount.setTextColor(getResources().getColor(txtColor));

        // put values into en day Of Week
        en_year.setText("" + aDayDetails.getYearEN());
        // Month names are indexed by the zero-based month. Example: month 0 shows the first entry
        // of months_full_en.
        en_month.setText(monthFullArrayEN[aDayDetails.getMonthEN()]);
        en_day.setText("" + aDayDetails.getDayEN());

        // The big English day flips in on each render, including after each swipe.
        YoYo.with(Techniques.FlipInX).duration(700).playOn(en_day);

        String[] wkDayCapEN = new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
        int weekdayIndex = 0;

        // Maps the three-letter weekday to an index shared by the English and Myanmar weekday
        // arrays; an unmatched value stays at 0, the SUN entry.
        for (int i = 0; i < wkDayCapEN.length; i++) {
            if (wkDayCapEN[i].equals(aDayDetails.getWkdayEN())) {
                weekdayIndex = i;
                break;
            }
        }

        //put values into en day Of Week
        en_dayOfWeek.setText(dayOfWeekFullArrayEN[weekdayIndex]);


        // put Myanmar month, day and year depending on GlobVar.IS_UNICODE
        if (GlobVar.IS_UNICODE) {
            mm_dayOfWeek.setText(Converter.zg12uni51(daysOfWeekMM[weekdayIndex]));
        } else {
            mm_dayOfWeek.setText(daysOfWeekMM[weekdayIndex]);
        }


        //Myanmar Year
        String myanmar_year =
                getString(R.string.tharthanar_nhit) +
                        convertEtoMnumber(convertMtoENumber(aDayDetails.getYearMM()) + 1182)
                        + " " + getString(R.string.ku) + getString(R.string.pote_kalay);

        //Myanmar month and day, with year
        String myanmar_month_and_day =
                aDayDetails.getYearMM() + " " + getString(R.string.ku) + getString(R.string.pote_kalay) + " "
                        + aDayDetails.getMonthMM()
                        + " " + aDayDetails.getDayMM();


        //What Layout to use depending on GlobVar.IS_UNICODE
        if (GlobVar.IS_UNICODE) {
            mm_years.setText(Converter.zg12uni51(myanmar_year));
            mm_mth_day.setText(Converter.zg12uni51(myanmar_month_and_day));

            // Assign big mm value
            mm_big_day.setText(Converter.zg12uni51(shortenMm(aDayDetails.getDayMM())));


        } else {
            mm_years.setText(myanmar_year);
            mm_mth_day.setText(myanmar_month_and_day);

            // Assign big mm value
            mm_big_day.setText(shortenMm(aDayDetails.getDayMM()));

        }

        // On the days matched by la_pyae and la_kwel the big day text is cleared and replaced by a
        // right-side moon icon; any other day removes the icon.
        if (shortenMm(aDayDetails.getDayMM()).equals(getString(R.string.la_pyae))) {
            mm_big_day.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.fullmoon, 0);

            mm_big_day.setText("");

        } else if (shortenMm(aDayDetails.getDayMM()).equals(getString(R.string.la_kwel))) {
            mm_big_day.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.nomoon, 0);

            mm_big_day.setText("");

        } else {
            mm_big_day.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }


        // Collects the non-empty attributes in a fixed order: dragon head, special, sabbath, then
        // holiday, so there are at most four lines.
        ArrayList<String> dayAttr = new ArrayList<String>();

        /**
         * holiday_index: It is used only to reverse colour of holidays
         * in hidden-list of day portion
         */

        int holiday_index = -1;

        if (!aDayDetails.getDragonHeadMM().isEmpty())
            dayAttr.add(aDayDetails.getDragonHeadMM());
        if (!aDayDetails.getSpecialMM().isEmpty())
            dayAttr.add(aDayDetails.getSpecialMM());
        if (!aDayDetails.getSabbathMM().isEmpty())
            dayAttr.add(aDayDetails.getSabbathMM());
        if (!aDayDetails.getHolidayMM().isEmpty()) {
            // The holiday gets padding spaces, and its 1-based line number is recorded. Example:
            // with only a sabbath and a holiday present, size is 2, so the second detail line is
            // the holiday.
            dayAttr.add(" " + aDayDetails.getHolidayMM() + " ");
            holiday_index = dayAttr.size();
        }

        //convert the day attributes to unicode if needed
        if (GlobVar.IS_UNICODE) {
            // The conversion is done after the holiday index is recorded; it changes only the
            // text, not the position.
            for (int i = 0; i < dayAttr.size(); i++) {
                dayAttr.set(i, Converter.zg12uni51(dayAttr.get(i)));
            }
        }


        // With no attributes all four lines are hidden.
        if (dayAttr.size() == 4) {
            mm_details1.setText(dayAttr.get(0));
            mm_details2.setText(dayAttr.get(1));
            mm_details3.setText(dayAttr.get(2));
            mm_details4.setText(dayAttr.get(3));

        } else if (dayAttr.size() == 3) {
            mm_details1.setText(dayAttr.get(0));
            mm_details2.setText(dayAttr.get(1));
            mm_details3.setText(dayAttr.get(2));
            mm_details4.setVisibility(View.GONE);

        } else if (dayAttr.size() == 2) {
            mm_details1.setText(dayAttr.get(0));
            mm_details2.setText(dayAttr.get(1));
            mm_details3.setVisibility(View.GONE);
            mm_details4.setVisibility(View.GONE);

        } else if (dayAttr.size() == 1) {
            mm_details1.setText(dayAttr.get(0));
            mm_details2.setVisibility(View.GONE);
            mm_details3.setVisibility(View.GONE);
            mm_details4.setVisibility(View.GONE);

        } else {
            mm_details1.setVisibility(View.GONE);
            mm_details2.setVisibility(View.GONE);
            mm_details3.setVisibility(View.GONE);
            mm_details4.setVisibility(View.GONE);
        }


        //Set style for Details
        if (holiday_index != -1) {
            if (holiday_index == 1) {
                mm_details1.setTextColor(getResources().getColor(R.color.muji_white));
                mm_details1.setBackgroundResource(R.color.muji_red);
            } else if (holiday_index == 2) {
                mm_details2.setTextColor(getResources().getColor(R.color.muji_white));
                mm_details2.setBackgroundResource(R.color.muji_red);
            } else if (holiday_index == 3) {
                mm_details3.setTextColor(getResources().getColor(R.color.muji_white));
                mm_details3.setBackgroundResource(R.color.muji_red);
            } else if (holiday_index == 4) {
                mm_details4.setTextColor(getResources().getColor(R.color.muji_white));
                mm_details4.setBackgroundResource(R.color.muji_red);
            }

            hiddenActive = true;
            hiddenLayout.setVisibility(View.VISIBLE);
        }


        SpannableStringBuilder bdStr = getBirthDayStringFromArrayList();
        //Set value to the textview
        bdCount.setText(bdStr);

        // An empty birthday string means no birthdays, so the whole birthday row is hidden.
        if (bdStr.length() == 0) {
            layout_birthday.setVisibility(View.GONE);
        } else {
            layout_birthday.setVisibility(View.VISIBLE);
        }


        /**
         * the list and the label of zero notes
         */
        if (aDayDetails.getUserNoteArray().size() > 0) {
            no_plans_en.setVisibility(View.GONE);
            no_plans_mm.setVisibility(View.GONE);
        } else {
            no_plans_en.setVisibility(View.VISIBLE);
            no_plans_mm.setVisibility(View.VISIBLE);
        }

        // list of notes
        DayView_PlanAdapter plan_adapter = new DayView_PlanAdapter(this, aDayDetails.getUserNoteArray(), txtColor);

        AnimationAdapter animDAdapter = new SwingBottomInAnimationAdapter(plan_adapter);

        // The animation adapter must be bound to the list before its view animator is used and
        // before it is set as the list's adapter.
        animDAdapter.setAbsListView(plans_list);
        assert animDAdapter.getViewAnimator() != null;
        animDAdapter.getViewAnimator().setInitialDelayMillis(300);

        plans_list.setAdapter(animDAdapter);


        //Event Slider
        // events of the day
        dayEvents = myDb.copyDayEventsOrderByPriority(aDayDetails.getDayEN(), aDayDetails.getMonthEN(), aDayDetails.getYearEN());

        String[] dayOfWeekEN_3c = getResources().getStringArray(R.array.dayOfWeek_3c_en);

        // A short date for the slider header. Example: day 5 of month 0 gives "5 Jan" followed by
        // the year.
        String event_date = aDayDetails.getDayEN() + " " + monthFullArrayEN[aDayDetails.getMonthEN()].substring(0, 3) + " " + aDayDetails.getYearEN();

        // The header shows the event count when there are events, and the date when there are
        // none.
        if (dayEvents.size() > 0) {
            event_en.setText(dayEvents.size() + "");

        } else {
            event_en.setText(event_date);
        }

        event_empty.setText("No event found yet.\nIf you know, please tell us.");
        if (dayEvents.size() > 0) {
            // INVISIBLE rather than GONE, so the empty message keeps its space in the layout.
            event_empty.setVisibility(View.INVISIBLE);
        } else {
            event_empty.setVisibility(View.VISIBLE);
        }

        // restart the list
        EventManagerAdapter emAdapter = new EventManagerAdapter(this, dayEvents);
        emAdapter.notifyDataSetChanged();

        //Add animation

        AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(emAdapter);
        animAdapter.setAbsListView(eListView);
        assert animAdapter.getViewAnimator() != null;
        animAdapter.getViewAnimator().setInitialDelayMillis(300);

        // Adding data into list
        eListView.setAdapter(animAdapter);



    }

    /**
     * Despite the name, this only opens the new-event screen with the bottom-up transition.
     */
    void sendEventToServer(View v) {

        Intent newEventIntent = new Intent(v.getContext(), NewEventPageOneActivity.class);
        startActivity(newEventIntent);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);


    }

    private void loadDataFromDatabase(int year, int month, int day) {
        // dayDetails to present with all details about the day
        aDayDetails = myDb.extractADayDetails(year, month, day);
    }

    /**
     * Builds the birthday label. Example: one name gives "A"; two names give "A and 1 other"; five
     * names give "A and 4 others". The first name is bold, and an empty list gives an empty
     * builder.
     */
    private SpannableStringBuilder getBirthDayStringFromArrayList() {
        String retStr = "";
        SpannableStringBuilder retStrBuilder = new SpannableStringBuilder();

        //this is an arraylist object from Stuct_Day
        ArrayList<Struct_BirthdayDetails> bdBoysGirls = aDayDetails.getBirthdayArray();

        if (bdBoysGirls.size() == 1) {
            retStr = bdBoysGirls.get(0).getName();
        } else if (bdBoysGirls.size() > 2) {
            retStr = bdBoysGirls.get(0).getName() + " and " + (bdBoysGirls.size() - 1) + " others";
        } else if (bdBoysGirls.size() > 1) {
            retStr = bdBoysGirls.get(0).getName() + " and " + (bdBoysGirls.size() - 1) + " other";
        }

        if (bdBoysGirls.size() > 0) {
            retStrBuilder = makeSectionOfTextBold(retStr, bdBoysGirls.get(0).getName());
        }

        return retStrBuilder;
    }

    /**
     * Bolds the first case-insensitive match of textToBold in text. Both strings are lowercased
     * with Locale.US only to find the indexes, and the original text is what gets appended. A
     * blank or missing textToBold leaves the text plain.
     */
    private static SpannableStringBuilder makeSectionOfTextBold(String text, String textToBold) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (textToBold.length() > 0 && !textToBold.trim().equals("")) {

            //for counting start/end indexes
            String testText = text.toLowerCase(Locale.US);
            String testTextToBold = textToBold.toLowerCase(Locale.US);
            int startingIndex = testText.indexOf(testTextToBold);
            int endingIndex = startingIndex + testTextToBold.length();

            if (startingIndex >= 0 && endingIndex >= 0) {
                builder.append(text);
                builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startingIndex, endingIndex, 0);
            } else {
                builder.append(text);
            }
        } else {
            builder.append(text);
        }

        return builder;
    }


    // Image size manipulation

    private int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            if (heightRatio < widthRatio) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }
        return inSampleSize;
    }

    private Bitmap decodeSampledBitmapFromFile(
            String path, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image bounds into options, without allocating pixels, so
        // the sample size can be worked out first.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        Bitmap bitmap1;
        try {
            bitmap1 = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            // retry with a smaller pixel format
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            bitmap1 = BitmapFactory.decodeFile(path, options);
        }

        return bitmap1;
    }



    //Call Note Dialog Activity
    void callNoteActivity(View v) {
        // Launching Note Activity

        Intent noteIntent = new Intent(v.getContext(), NoteDialogActivity.class);
        // The date comes from aDayDetails, and noteId tells the note screen which note to open.
        // The result returns under NOTE_CODE and is also stored as this screen's own result.
        noteIntent.putExtra("day", aDayDetails.getDayEN());
        noteIntent.putExtra("month", aDayDetails.getMonthEN());
        noteIntent.putExtra("year", aDayDetails.getYearEN());
        noteIntent.putExtra("noteId", noteId);

        startActivityForResult(noteIntent, GlobVar.NOTE_CODE);
    }

    /*
    convert English Number to Myanmar Number
    */
    private String convertEtoMnumber(int eNum) {
        // Maps each decimal digit of eNum to the entry at that index in mNumbers. Example: 2562
        // becomes mNums[2] + mNums[5] + mNums[6] + mNums[2].
        String retStr = "";
        String eNumStr = eNum + "";
        String[] mNums = getResources().getStringArray(R.array.mNumbers);

        for (int i = 0; i < eNumStr.length(); i++) {
            try {
                char aChar = eNumStr.charAt(i);
                int index = Character.getNumericValue(aChar);
                retStr += mNums[index];
            } catch (NumberFormatException nfe) {
            }
        }
        return retStr;
    }

    /*
    Convert Myanmar Number to English Number
     */
    private int convertMtoENumber(String mStr) {
        // Each character equal to an mNumbers entry adds that entry's index as a digit, and other
        // characters are skipped. At least one character must match, because Integer.parseInt
        // throws NumberFormatException on an empty string.
        String output = "";

        String[] mNums = getResources().getStringArray(R.array.mNumbers);

        for (int i = 0; i < mStr.length(); i++) {
            char aChar = mStr.charAt(i);
            for (int j = 0; j < mNums.length; j++) {
                if (Character.toString(aChar).equals(mNums[j])) {
                    output += j;
                    break;
                }
            }
        }

        return Integer.parseInt(output);
    }


}
