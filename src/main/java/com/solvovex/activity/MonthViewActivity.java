/*
 * Shows one calendar month as a grid under English and MM headers, with a sliding settings layer
 * that starts the manager, font, backup, credits, search and share actions. onCreate loads saved
 * preferences and screen metrics into shared GlobVar fields, wires the views and a swipe detector,
 * opens the database and draws the first month through setMyAdapterToDate, which also serves every
 * later redraw. That method sizes the cells from the screen height left after fixed bands, loads
 * the month's day records, builds the MM header from them and installs a new grid adapter. Results
 * from child activities are matched by request code in onActivityResult, which mostly schedules a
 * delayed redraw. The nested AdFragment loads a banner and initializes the static plus-one button
 * that activateSlidingLayer looks up.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusOneButton;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.UILApplication;
import com.solvovex.adapter.MonthView_GridAdapter;
import com.solvovex.helper.ActivitySwipeDetector;
import com.solvovex.helper.AlphaSeekbarListener;
import com.solvovex.helper.AppRater;
import com.solvovex.helper.BackgroundCheckboxListener;
import com.solvovex.helper.Converter;
import com.solvovex.helper.LoadBackgroundFromGallery;
import com.solvovex.helper.MagicSearch;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.helper.Typefaces;
import com.solvovex.http.VolleyAnnoucementsPuller;
import com.solvovex.persistence.MyDatabase;
import com.solvovex.ui_widget.AutoResizeTextView;
import com.slidinglayer.SlidingLayer;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/*
 * Our MonthViewActivity is the main activity for the calendar year. 
 * It contains all the general operation of the top screen and sliding layer.
 * Helper classes that are invoked as activity results are also managed in this activity.*/

public class MonthViewActivity extends Activity
{
	/**
	 * Grid of day cells; it gets a fresh adapter on each redraw and shares its touch listener with
	 * the root layout.
	 */
	private GridView calendarView;
	/**
	 * Header and weekday labels; the seven weekday labels are resized to the cell width on every
	 * redraw so the columns line up with the grid.
	 */
	private TextView monthViewEN,mHeaderMM, sunday, monday, tuesday, wednesday, thursday, friday, satursday,yearViewEN;
	private AutoResizeTextView todayViewEN;
	/**
	 * Static so the nested AdFragment can reach it; it is assigned in activateSlidingLayer during
	 * onCreate, before any fragment resume uses it.
	 */
	private static PlusOneButton mPlusOneButton;
	private BackgroundCheckboxListener backgroundCheckboxListener;  
	private AlphaSeekbarListener alphaSeekbarListener;
	private ImageView bg_ImageView;
	/**
	 * Band heights in dp, turned into pixels by convertDpToPixel and subtracted from the screen
	 * height when sizing the grid in setMyAdapterToDate.
	 */
	private int BANNER_HEIGHT=50;
	int HEAD_HEIGHT=60, WKDAYS_HEADER_HEIGHT=30, TAIL_HEIGHT=40;
	/**
	 * Created fresh in selectBackground before the picker starts, and read in onActivityResult
	 * when the picked image comes back.
	 */
	private LoadBackgroundFromGallery backgroundImageFromGallery;
	private RelativeLayout lowestLayout;
	/**
	 * Opened in onCreate before the first redraw needs it, closed in onDestroy.
	 */
	private MyDatabase myDb;
	/**
	 * Built at the end of onCreate; the two search handlers depend on it.
	 */
	private MagicSearch magicSearch;

	public RelativeLayout getLowestLayout() {
		return lowestLayout;
	}

	public ImageView getBg_ImageView() {
		return bg_ImageView;
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Releases the database opened in onCreate.
		myDb.close();
	}

	/**
	 * English labels always get EN_FONT. The MM labels get MY_FONT only when NEED_TYPEFACE is set,
	 * get their text from resources (run through Converter.zg12uni51 when IS_UNICODE is set), and
	 * always take MY_FONT_SIZE. It is called again after a font change or a size step, so all
	 * three preferences are reapplied in place.
	 */
	private void setFontInSlidingLayer()
	{
		((TextView) findViewById(R.id.settings_title)).setTypeface(Typefaces.get(this,  GlobVar.EN_FONT));
		((TextView) findViewById(R.id.EVENT_PROMO_EN)).setTypeface(Typefaces.get(this,  GlobVar.EN_FONT));
		((TextView) findViewById(R.id.APPEARANCE_EN)).setTypeface(Typefaces.get(this,  GlobVar.EN_FONT));
		((TextView) findViewById(R.id.SEARCH_EN)).setTypeface(Typefaces.get(this,  GlobVar.EN_FONT));
		((TextView) findViewById(R.id.SOCIAL_EN)).setTypeface(Typefaces.get(this,  GlobVar.EN_FONT));
		((TextView) findViewById(R.id.EMERGENCY_EN)).setTypeface(Typefaces.get(this,  GlobVar.EN_FONT));
		((TextView) findViewById(R.id.CREDIT_EN)).setTypeface(Typefaces.get(this,  GlobVar.EN_FONT));
		((TextView) findViewById(R.id.buttonCloseTextEN)).setTypeface(Typefaces.get(this,  GlobVar.EN_FONT));

		// When no typeface is needed the MM labels keep whatever typeface they already have; only
		// text and size are rewritten below.
		if(GlobVar.NEED_TYPEFACE)
		{
			((TextView) findViewById(R.id.EVENT_PROMO_MM)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.eventManger_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.promoManager_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.APPEARANCE_MM)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.pref_background_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.pref_background_alpha_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.pref_font_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.SEARCH_MM)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.quicksearchEN_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.quicksearchMM_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.SOCIAL_MM)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.birthdayMgr_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.noteMgr_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.EMERGENCY_MM)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.emergency_text_mm)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.CREDIT_MM)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.thank_text)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.buttonCloseTextMM)).setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}

		// The same string resources feed both branches; the Unicode branch only adds the
		// conversion step.
		if(GlobVar.IS_UNICODE)
		{
			((TextView) findViewById(R.id.EVENT_PROMO_MM)).setText(Converter.zg12uni51(getString(R.string.tha_din)));
			((TextView) findViewById(R.id.eventManger_text_mm)).setText(Converter.zg12uni51(getString(R.string.myanmar_pwe_myar_phyant_way_yar)));
			((TextView) findViewById(R.id.promoManager_text_mm)).setText(Converter.zg12uni51(getString(R.string.shawt_zay_phit_see_myar)));
			((TextView) findViewById(R.id.APPEARANCE_MM)).setText(Converter.zg12uni51(getString(R.string.ko_pai_thwin_pyin)));
			((TextView) findViewById(R.id.pref_background_text_mm)).setText(Converter.zg12uni51(getString(R.string.sait_kyite_naut_khan)));
			((TextView) findViewById(R.id.pref_background_alpha_text_mm)).setText(Converter.zg12uni51(getString(R.string.alin_amyaung)));
			((TextView) findViewById(R.id.pref_font_text_mm)).setText(Converter.zg12uni51(getString(R.string.sar_lone_design)));
			((TextView) findViewById(R.id.SEARCH_MM)).setText(Converter.zg12uni51(getString(R.string.hat_cha_laung)));
			((TextView) findViewById(R.id.quicksearchEN_text_mm)).setText(Converter.zg12uni51(getString(R.string.english_lo)));
			((TextView) findViewById(R.id.quicksearchMM_text_mm)).setText(Converter.zg12uni51(getString(R.string.myanmar_lo)));
			((TextView) findViewById(R.id.SOCIAL_MM)).setText(Converter.zg12uni51(getString(R.string.yay_sayar_mhat_sayar)));
			((TextView) findViewById(R.id.birthdayMgr_text_mm)).setText(Converter.zg12uni51(getString(R.string.mway_nae_nhint_nhit_pat_le)));
			((TextView) findViewById(R.id.noteMgr_text_mm)).setText(Converter.zg12uni51(getString(R.string.mhat_su_sar_oat)));
			((TextView) findViewById(R.id.EMERGENCY_MM)).setText(Converter.zg12uni51(getString(R.string.a_yay_paw)));
			((TextView) findViewById(R.id.emergency_text_mm)).setText(Converter.zg12uni51(getString(R.string.apo_mait_htu)));
			((TextView) findViewById(R.id.CREDIT_MM)).setText(Converter.zg12uni51(getString(R.string.kyay_zu_tin_hlwar)));
			((TextView) findViewById(R.id.thank_text)).setText(Converter.zg12uni51(getString(R.string.kyay_zu_tin_thu_myarr)));
			((TextView) findViewById(R.id.buttonCloseTextMM)).setText(Converter.zg12uni51(getString(R.string.mingalar_par)));
		}
		else
		{
			((TextView) findViewById(R.id.EVENT_PROMO_MM)).setText(getString(R.string.tha_din));
			((TextView) findViewById(R.id.eventManger_text_mm)).setText(getString(R.string.myanmar_pwe_myar_phyant_way_yar));
			((TextView) findViewById(R.id.promoManager_text_mm)).setText(getString(R.string.shawt_zay_phit_see_myar));
			((TextView) findViewById(R.id.APPEARANCE_MM)).setText(getString(R.string.ko_pai_thwin_pyin));
			((TextView) findViewById(R.id.pref_background_text_mm)).setText(getString(R.string.sait_kyite_naut_khan));
			((TextView) findViewById(R.id.pref_background_alpha_text_mm)).setText(getString(R.string.alin_amyaung));
			((TextView) findViewById(R.id.pref_font_text_mm)).setText(getString(R.string.sar_lone_design));
			((TextView) findViewById(R.id.SEARCH_MM)).setText(getString(R.string.hat_cha_laung));
			((TextView) findViewById(R.id.quicksearchEN_text_mm)).setText(getString(R.string.english_lo));
			((TextView) findViewById(R.id.quicksearchMM_text_mm)).setText(getString(R.string.myanmar_lo));
			((TextView) findViewById(R.id.SOCIAL_MM)).setText(getString(R.string.yay_sayar_mhat_sayar));
			((TextView) findViewById(R.id.birthdayMgr_text_mm)).setText(getString(R.string.mway_nae_nhint_nhit_pat_le));
			((TextView) findViewById(R.id.noteMgr_text_mm)).setText(getString(R.string.mhat_su_sar_oat));
			((TextView) findViewById(R.id.EMERGENCY_MM)).setText(getString(R.string.a_yay_paw));
			((TextView) findViewById(R.id.emergency_text_mm)).setText(getString(R.string.apo_mait_htu));
			((TextView) findViewById(R.id.CREDIT_MM)).setText(getString(R.string.kyay_zu_tin_hlwar));
			((TextView) findViewById(R.id.thank_text)).setText(getString(R.string.kyay_zu_tin_thu_myarr));
			((TextView) findViewById(R.id.buttonCloseTextMM)).setText(getString(R.string.mingalar_par));

		}

		((TextView) findViewById(R.id.EVENT_PROMO_MM)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.eventManger_text_mm)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.promoManager_text_mm)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.APPEARANCE_MM)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.pref_background_text_mm)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.pref_background_alpha_text_mm)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.pref_font_text_mm)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.SEARCH_MM)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.quicksearchEN_text_mm)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.quicksearchMM_text_mm)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.SOCIAL_MM)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.birthdayMgr_text_mm)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.noteMgr_text_mm)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.EMERGENCY_MM)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.emergency_text_mm)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.CREDIT_MM)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.thank_text)).setTextSize( GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.buttonCloseTextMM)).setTextSize( GlobVar.MY_FONT_SIZE);
	}

	/**
	 * Stretches the layer to the full screen width, styles its labels, and hooks up the background
	 * checkbox and alpha seekbar listeners.
	 */
	private void activateSlidingLayer()
	{
		// The cast requires the layer's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams rlp=(RelativeLayout.LayoutParams)GlobVar.SLIDING_LAYER.getLayoutParams();
		rlp.width = getResources().getDisplayMetrics().widthPixels;
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		GlobVar.SLIDING_LAYER.setLayoutParams(rlp);

		setFontInSlidingLayer();

		mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);

		backgroundCheckboxListener = new BackgroundCheckboxListener(this);
		// This runs before the checkbox listener is attached below, so any checkbox change it
		// makes does not reach the listener.
		backgroundCheckboxListener.recallLastStatus();
		// The listener is attached from a posted runnable, which runs later on the main thread;
		// state set before that moment fires no callback.
		findViewById(R.id.pref_background_checkbox).post(new Runnable() {
			public void run() {
				( (CheckBox) findViewById(R.id.pref_background_checkbox)).setOnCheckedChangeListener(backgroundCheckboxListener);
			}
		});


		alphaSeekbarListener = new AlphaSeekbarListener(this);
		findViewById(R.id.pref_background_alpha_seekbar).post(new Runnable() {
			public void run() {
				( (SeekBar) findViewById(R.id.pref_background_alpha_seekbar)).setOnSeekBarChangeListener(alphaSeekbarListener);
			}					
		});	
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Whatever child activity returned, an expanded floating menu is collapsed first.
		if(GlobVar.FLOAT_MENU.isExpanded())
			GlobVar.FLOAT_MENU.collapse();
		
    	// The note screen's OK result redraws at once; the other redraws below wait 900 ms on a
    	// main-thread Handler.
    	if(requestCode == GlobVar.NOTE_CODE && resultCode == RESULT_OK)
    		setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
    	
		//On return from Note Manager while the sliding layer is open, redraw the Adapter
		if(requestCode == GlobVar.NOTEMGR_CODE && GlobVar.SLIDING_LAYER.isOpened())
		{
			 // setMyAdapterToDate will also close the still-open layer 400 ms after it runs.
			 new Handler().postDelayed(new Runnable() {
										       public void run() {
										    	  setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
										       }
			 							}, 900);
		}
		
		//If Font Activity done right, update the font in SlidingLayer
		if(requestCode == GlobVar.FONT_ACTIVITY_CODE && resultCode == RESULT_OK)
		{
			// The font result is acted on only while the layer is open; otherwise the new font is
			// applied on the next redraw through setMyAdapterToDate.
			if(GlobVar.SLIDING_LAYER.isOpened())
				new Handler().postDelayed(new Runnable() {
											       public void run() {										    	 
											    	   setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none"); 
											    	   setFontInSlidingLayer();
											       }
				 					}, 900);
		}
		
		//if loading background from Gallery
		try
		{
			// A null Intent or a cancelled pick skips this step, leaving the background unchanged.
			if(requestCode == GlobVar.LOADIMAGE_CODE && resultCode == RESULT_OK && data != null) 
			{
				this.backgroundImageFromGallery.handleAfterIntent(data);
			}
		}
		catch(NullPointerException e)
		{ 
			// Reached when handleAfterIntent, or a null backgroundImageFromGallery, throws a
			// NullPointerException.
			Toast toast = Toast.makeText(this, "Unable to locate the photo", Toast.LENGTH_SHORT);
			toast.show();
		}
		
		// Unlike the two blocks below, the backup return redraws only on RESULT_OK.
		if(requestCode == GlobVar.BACKUP_CODE && resultCode == RESULT_OK)
			 new Handler().postDelayed(new Runnable() {
				       public void run() {
				    	  setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
				       }
			 }, 900);
		
		//On return from BirthdayManager Activity, redraw the Adapter
		if(requestCode == GlobVar.BIRTHDAY_CODE)
		{
			 // Redraws whatever the result code, so birthdays edited and then abandoned still show
			 // up correctly.
			 new Handler().postDelayed(new Runnable() {
				       public void run() {
				    	  setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
				       }
			 }, 900);
		}
		
		//On return from EventManager Activity, redraw the Adapter
		if(requestCode == GlobVar.EVENT_CODE)
		{
			 // showPromos also uses EVENT_CODE, so returning from the promo screen triggers this
			 // same redraw.
			 new Handler().postDelayed(new Runnable() {
				       public void run() {
				    	  setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
				       }
			 }, 900);
		}	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// this solves closing sliding layer by back button
		if (( keyCode == KeyEvent.KEYCODE_BACK) && GlobVar.SLIDING_LAYER.isOpened())
		{
			// Returning true consumes the key, so back closes the layer instead of leaving the
			// activity.
			GlobVar.SLIDING_LAYER.closeLayer(true);
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}


@Override
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_view);
		
		AppRater.app_launched(this);

		//Obtain the shared Tracker instance.
		Tracker t = ((UILApplication)getApplication()).getTracker(UILApplication.TrackerName.APP_TRACKER); 
		// Sends one screen-view hit per activity creation.
		t.enableAdvertisingIdCollection(true);
		t.setScreenName("MonthView Hit");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		// Month names are indexed by the zero-based Calendar.MONTH value, as monthViewEN does in
		// setMyAdapterToDate.
		GlobVar.MONTHS_ARRAY_EN = getResources().getStringArray(R.array.months_full_en);
		GlobVar.DAYSOFWEEK3C_ARRAY_EN = getResources().getStringArray(R.array.dayOfWeek_3c_en);

		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The screen size is read once here and reused by every redraw to size the grid.
		GlobVar.LOGICAL_DENSITY = metrics.density;
		
		GlobVar.SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		GlobVar.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;

		//read last-known month and year
		try
		{
			// Both default to 0, which the check below treats as nothing saved. If the helper
			// throws a NullPointerException, MONTH and YEAR keep their current GlobVar values.
			GlobVar.MONTH = SharedPreferenceHelper.getSharedIntPref(this, "last_known_month", 0);
			GlobVar.YEAR = SharedPreferenceHelper.getSharedIntPref(this, "last_known_year", 0);
		}
		catch(java.lang.NullPointerException e){}


		GlobVar.MY_FONT = SharedPreferenceHelper.getSharedStringPref(this, "myFont", "font/SmartZgyPro.ttf");
		GlobVar.MY_FONT_SIZE = SharedPreferenceHelper.getSharedFloatPref(this, "myFontSize", 14.0f);
		GlobVar.IS_UNICODE = SharedPreferenceHelper.getSharedBooleanPref(this, "isUnicode", false);
		GlobVar.NEED_TYPEFACE = SharedPreferenceHelper.getSharedBooleanPref(this, "needTypeface", true);

		// MY_CALENDAR stays on today while months are browsed; the today label, the direction
		// choice and the searches all read it.
		GlobVar.MY_CALENDAR = Calendar.getInstance(Locale.getDefault()); //today is taken as default
		// January of year 0 and no saved state look the same, so both fall back to today's month
		// and year.
		if(GlobVar.MONTH == 0 && GlobVar.YEAR == 0)
		{
			GlobVar.MONTH = (GlobVar.MY_CALENDAR.get(Calendar.MONTH));
			GlobVar.YEAR = (GlobVar.MY_CALENDAR.get(Calendar.YEAR));
		}

		// DAY is always today's day of month, whichever month is shown.
		GlobVar.DAY = (GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH));

		VolleyAnnoucementsPuller.pullAnnouncementsFromServer(this); //fill the global announcement array from the server

		bg_ImageView = (ImageView) findViewById(R.id.m_imageView_background);

		yearViewEN = (TextView) findViewById(R.id.m_yearEN);
		yearViewEN.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		monthViewEN=(TextView) findViewById(R.id.m_monthEN);
		monthViewEN.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		// The month name, the MM header and the settings icon all open the same sliding layer.
		monthViewEN.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				GlobVar.SLIDING_LAYER.openLayer(true);
			}
		});
		mHeaderMM=(TextView)findViewById(R.id.m_header_mm);
		mHeaderMM.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				GlobVar.SLIDING_LAYER.openLayer(true);
			}
		});
		GlobVar.FLOAT_MENU = (FloatingActionsMenu) findViewById(R.id.multiple_actions_down);
		ImageView settings = (ImageView)findViewById(R.id.m_Settings);
		settings.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				GlobVar.SLIDING_LAYER.openLayer(true);
			}
		});

		sunday = (TextView) findViewById(R.id.m_sunEN);
		monday = (TextView) findViewById(R.id.m_monEN);
		tuesday = (TextView) findViewById(R.id.m_tueEN);
		wednesday = (TextView) findViewById(R.id.m_wedEN);
		thursday = (TextView) findViewById(R.id.m_thuEN);
		friday = (TextView) findViewById(R.id.m_friEN);
		satursday = (TextView) findViewById(R.id.m_satEN);

		sunday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		monday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		tuesday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		wednesday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		thursday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		friday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		satursday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		// One detector instance handles swipes on the grid and on the root layout, so a swipe is
		// seen wherever it starts.
		GlobVar.SWIPE_DETECTOR = new ActivitySwipeDetector(this);

		calendarView=(GridView) findViewById(R.id.m_MyGrid);
		calendarView.setOnTouchListener(GlobVar.SWIPE_DETECTOR);

		lowestLayout = (RelativeLayout)findViewById(R.id.m_main_layout);
		lowestLayout.setOnTouchListener(GlobVar.SWIPE_DETECTOR);

		TextView fontIncView = (TextView)findViewById(R.id.m_IncFont);
		fontIncView.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		TextView fontDecView = (TextView)findViewById(R.id.m_DecFont);
		fontDecView.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		// Tapping today's date jumps back to the current month and slides the grid in from the
		// side that matches the jump.
		todayViewEN=(AutoResizeTextView) findViewById(R.id.m_todayDate);

		todayViewEN.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		todayViewEN.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// The direction comes from comparing the shown month with today, year first. For
				// example, if a later year is shown the result is "left"; if the same year and an
				// earlier month is shown it is "right"; if the current month is already shown it
				// stays "none" and no animation plays.
				String direction = "none";
				if(GlobVar.YEAR>GlobVar.MY_CALENDAR.get(Calendar.YEAR))
					direction = "left";
				else if(GlobVar.YEAR<GlobVar.MY_CALENDAR.get(Calendar.YEAR))
					direction =  "right";
				else if(GlobVar.MONTH>GlobVar.MY_CALENDAR.get(Calendar.MONTH))
					direction = "left";
				else if (GlobVar.MONTH<GlobVar.MY_CALENDAR.get(Calendar.MONTH))
					direction = "right";

				// Refreshes the calendar so the label shows the real today even if the app stayed
				// open past midnight.
				GlobVar.MY_CALENDAR = Calendar.getInstance(Locale.getDefault());
				GlobVar.MONTH = (GlobVar.MY_CALENDAR.get(Calendar.MONTH));
				GlobVar.YEAR = (GlobVar.MY_CALENDAR.get(Calendar.YEAR));
				setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, direction);
			}
		});

		// Must be set before activateSlidingLayer and the first setMyAdapterToDate, since both
		// read it.
		GlobVar.SLIDING_LAYER = (SlidingLayer) findViewById(R.id.m_slidingLayer);
		activateSlidingLayer();

		// Created before the first redraw, which calls extractDaysDetails on it.
		myDb = new MyDatabase(this);
		
		setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
		
		magicSearch = new MagicSearch(this);

	}

	public void showCredits(View v)
	{
		Intent creditIntent = new Intent( v.getContext(), CreditsActivity.class );
		startActivity( creditIntent );
	}

	public void clickToCloseSettings(View v)
	{
		// Guarded so a tap while the layer is already closed does nothing.
		if( GlobVar.SLIDING_LAYER.isOpened())
			GlobVar.SLIDING_LAYER.closeLayer(true);
	}

	public void showEvents(View v)
	{
		Intent newEventIntent = new Intent( v.getContext(), EventManagerActivity.class);
		// The result comes back under EVENT_CODE, which onActivityResult answers with a delayed
		// redraw.
		startActivityForResult(newEventIntent, GlobVar.EVENT_CODE);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public void showPromos(View v){
		Intent newEventIntent = new Intent( v.getContext(), PromoManagerActivity.class);
		// Uses EVENT_CODE too, so the promo screen's return is treated like the event manager's.
		startActivityForResult(newEventIntent, GlobVar.EVENT_CODE);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}

	public void adjustFontSize(View v)
	{
		// Font size moves by 1 within these bounds. From the default 14, three increases reach 17
		// and a fourth leaves it at 17; decreases stop at 11 the same way.
		final int upper_limit = 17;
		final int lower_limit = 11;
		
		// Only the two buttons set up in onCreate change the size; any other view just re-saves
		// and redraws.
		switch(v.getId())
		{
			case R.id.m_IncFont:
				if(GlobVar.MY_FONT_SIZE < upper_limit)
					GlobVar.MY_FONT_SIZE += 1.0f;
				break;
			case R.id.m_DecFont:
				if(GlobVar.MY_FONT_SIZE > lower_limit)
					GlobVar.MY_FONT_SIZE -= 1.0f;
				break;
			default:
				break;
		}
		
		// Saved under the same key onCreate reads, so the size survives restarts; the layer labels
		// and grid are then redrawn with it.
		SharedPreferenceHelper.setSharedFloatPref(this, "myFontSize", GlobVar.MY_FONT_SIZE);
		setFontInSlidingLayer();
		setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
	}
	
	public void searchbyEnglishDate(View v)
	{
		// Today's day of month is paired with the displayed month and year before searching.
		GlobVar.DAY = GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH);
		
		magicSearch.searchbyEnglishDate(GlobVar.DAY, GlobVar.MONTH, GlobVar.YEAR);
	}
	
	public void searchbyMyanmarDate(View v)
	{
		GlobVar.DAY = GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH);
		
		magicSearch.searchbyMyanmarDate(GlobVar.DAY, GlobVar.MONTH, GlobVar.YEAR);
	}
	
	public void selectBackground(View v)
	{
		// Created before the picker opens so onActivityResult has it. Unchecking the box reaches
		// backgroundCheckboxListener if its state changes once the listener is attached.
		backgroundImageFromGallery = new LoadBackgroundFromGallery(MonthViewActivity.this);
		( (CheckBox) findViewById(R.id.pref_background_checkbox) ).setChecked(false);

		// Opens the system picker on external images; the result returns under LOADIMAGE_CODE.
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(i, GlobVar.LOADIMAGE_CODE);
	}
	
	public void openBirthdayManager(View v)
	{
		Intent bdMgrIntent = new Intent(v.getContext(), BirthdayManagerActivity.class);
		startActivityForResult(bdMgrIntent, GlobVar.BIRTHDAY_CODE);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
	
	public void openNoteManager(View v)
	{
		Intent noteMgrIntent = new Intent(v.getContext(), NoteManagerActivity.class);
		// On return, onActivityResult redraws only if the sliding layer is still open.
		startActivityForResult(noteMgrIntent, GlobVar.NOTEMGR_CODE);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
	
	public void selectFont(View v)
	{
		Intent intent = new Intent(v.getContext(), FontActivity.class);
		// A RESULT_OK return refreshes both the grid and the layer's fonts.
		startActivityForResult(intent, GlobVar.FONT_ACTIVITY_CODE);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
	
	public void backupCalendar(View v)
	{
		Intent bkCalendarIntent = new Intent(v.getContext(), BackupCalendarActivity.class);
		startActivityForResult(bkCalendarIntent, GlobVar.BACKUP_CODE);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
	
	/**
	 * Redraws the grid for a zero-based month and year. direction "left" or "right" picks the
	 * slide animation; any other value, such as "none", shows the month without animation.
	 */
	public void setMyAdapterToDate(int month, int year, String direction)
	{		
		// Any open menu or layer is collapsed so the new month is visible; the layer closes 400 ms
		// later with animation.
		if(GlobVar.FLOAT_MENU.isExpanded())
			GlobVar.FLOAT_MENU.collapse();

		if(GlobVar.SLIDING_LAYER.isOpened()) 
		{	
			new Handler().postDelayed(new Runnable() {
				public void run() {
					GlobVar.SLIDING_LAYER.closeLayer(true);
				}
			}, 400);
		}


		int statusbar_height = getStatusBarHeight();
		int banner_height = (int) convertDpToPixel(BANNER_HEIGHT);
		int head_height = (int) convertDpToPixel(HEAD_HEIGHT);
		int weekdays_height = (int) convertDpToPixel(WKDAYS_HEADER_HEIGHT);
		int tail_height = (int) convertDpToPixel(TAIL_HEIGHT);
		int margin_gap = (int) convertDpToPixel(1);
		// Grid height is what remains of the screen after the fixed bands. For example, on a 1920
		// px tall screen at density factor 3 with a 72 px status bar: 1920 − 72 − 150 − 180 − 90 −
		// 3 − 120 = 1305 px.
		int gridview_height = GlobVar.SCREEN_HEIGHT - statusbar_height - banner_height - head_height - weekdays_height - margin_gap - tail_height;

		// Integer division; on a 1080 px wide screen each cell is 154 px and 2 px stay unused.
		GlobVar.CELL_WIDTH = GlobVar.SCREEN_WIDTH/7;
		// With the 1305 px example and 6 rows, each row is 217 px.
		GlobVar.CELL_HEIGHT = gridview_height/getNoOfRowsInGridView(month, year);

		sunday.setWidth(GlobVar.CELL_WIDTH);
		monday.setWidth(GlobVar.CELL_WIDTH);
		tuesday.setWidth(GlobVar.CELL_WIDTH);
		wednesday.setWidth(GlobVar.CELL_WIDTH);
		thursday.setWidth(GlobVar.CELL_WIDTH);
		friday.setWidth(GlobVar.CELL_WIDTH);
		satursday.setWidth(GlobVar.CELL_WIDTH);

		// Day without padding, short month name, a literal apostrophe, then two-digit year; always
		// today's date, not the shown month's.
		CharSequence todayDate = DateFormat.format("d MMM''yy", GlobVar.MY_CALENDAR.getTime());

		// getMyanmarHeader reads this array, so it has to be filled before that call.
		GlobVar.DAY_DETAILS_ARRAY = myDb.extractDaysDetails(year, month);
		String mm_header = getMyanmarHeader();
		// The header font follows the same NEED_TYPEFACE and IS_UNICODE rules as the layer labels.
		if(GlobVar.NEED_TYPEFACE) mHeaderMM.setTypeface(Typefaces.get(this,  GlobVar.MY_FONT));
		
		if(GlobVar.IS_UNICODE)
			mm_header = Converter.zg12uni51(mm_header);

		mHeaderMM.setText(mm_header);
		todayViewEN.setText(todayDate.toString());
		yearViewEN.setText(year + "");
		monthViewEN.setText(GlobVar.MONTHS_ARRAY_EN[month]);

		// A new adapter is built for every redraw, so any font or size change since the last one
		// is picked up.
		MonthView_GridAdapter adapter = new MonthView_GridAdapter(MonthViewActivity.this, month, year);
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);


		// Grid and weekday row slide in 350 ms; year and month flip over 800 ms.
		if(direction.equals("left"))
		{
			YoYo.with(Techniques.SlideInLeft).duration(350).playOn(calendarView);
			YoYo.with(Techniques.SlideInLeft).duration(350).playOn(findViewById(R.id.m_weekdays));
			YoYo.with(Techniques.FlipInX).duration(800).playOn(yearViewEN);
			YoYo.with(Techniques.FlipInX).duration(800).playOn(monthViewEN);
		}
		else	if(direction.equals("right"))
		{
			YoYo.with(Techniques.SlideInRight).duration(350).playOn(calendarView);
			YoYo.with(Techniques.SlideInRight).duration(350).playOn(findViewById(R.id.m_weekdays));
			YoYo.with(Techniques.FlipInX).duration(800).playOn(yearViewEN);
			YoYo.with(Techniques.FlipInX).duration(800).playOn(monthViewEN);
		}

	}

	/**
	 * Builds the header from the day records loaded for the shown month: every distinct year
	 * joined by "-", two resource strings, then the first and last distinct month names with the
	 * prefix resource removed.
	 */
	String getMyanmarHeader ()
	{
		//Utilizing the non duplicate characteristics of Set to find duplicate-distinct months and years

		Set<String> mmMths = new LinkedHashSet<String>();
		Set<String> mmYrs = new LinkedHashSet<String>();
		// LinkedHashSet drops repeats but keeps first-seen order, so the first entries belong to
		// the month's start.
		for(int i = 0; i < GlobVar.DAY_DETAILS_ARRAY.size(); i++)
		{
			mmMths.add(GlobVar.DAY_DETAILS_ARRAY.get(i).getMonthMM());
			mmYrs.add(GlobVar.DAY_DETAILS_ARRAY.get(i).getYearMM());
		}

		String mmyear = "";
		// Two distinct years Y1 and Y2 become "Y1-Y2"; one year stays as it is.
		for(Object mmYr:mmYrs)
		{
			if(!mmyear.isEmpty())
				mmyear += "-";
			mmyear += mmYr;
		}

		// A space, two resource strings and a trailing space go between the years and the month
		// names.
		mmyear +=  " " + getString(R.string.ku) + getString(R.string.pote_kalay) + " ";

		String firstMthString = "";
		String secondMthString = "";
		// One distinct month gives only firstMthString; secondMthString stays empty.
		if (mmMths.size() == 1)
		{
			Iterator<String> iterator = mmMths.iterator();
			firstMthString = iterator.next();
		}
		else if (mmMths.size() == 2)
		{
			Iterator<String> iterator = mmMths.iterator();
			firstMthString = iterator.next();
			secondMthString = iterator.next();

		}
		else
		{
			// With three or more months the middle ones are skipped: months A, B, C give first A
			// and second C.
			Iterator<String> iterator = mmMths.iterator();
			firstMthString = iterator.next();
			secondMthString = iterator.next();
			while (iterator.hasNext())
				secondMthString = iterator.next();
		}

		// The prefix is removed wherever it occurs in either name, not only at the start.
		String prefix = this.getResources().getString(R.string.nyaung);
		//Remove the prefix from both month names
		firstMthString = firstMthString.replace(prefix,"");
		secondMthString = secondMthString.replace(prefix,"");

		String mDateStr = mmyear + firstMthString + " - " + secondMthString;
		// An empty second month yields "years first" with no trailing dash.
		if(secondMthString.isEmpty())
			mDateStr = mmyear + firstMthString;
		return mDateStr;
	}

	float convertDpToPixel(float dp)
	{
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Pixels are dp times densityDpi over the default 160 dpi: at 320 dpi, 50 dp becomes 100
		// px.
		float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
		return px;
	}

	int getStatusBarHeight() 
	{
		int result = 0;
		// Looks up the platform's status bar dimension by name; when it is not found the height
		// counts as 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}


	int getNoOfRowsInGridView(int month, int year)
	{
		// Month lengths follow the zero-based month index: 31 or 30 days, and 28 for February,
		// raised to 29 below in leap years.
		int noOfDaysInMonth = 30;

		switch(GlobVar.MONTH)
		{
		case 0: case 2: case 4: case 6: case 7:
		case 9: case 11:
			noOfDaysInMonth = 31;
			break;
		case 3: case 5: case 8:
		case 10:
			noOfDaysInMonth = 30;
			break;
		case 1:
			noOfDaysInMonth = 28;
			break;
		default:;
		}

		// For getting first day of the month
		TimeZone MyTimezone= TimeZone.getDefault();
		GregorianCalendar cal = new GregorianCalendar(MyTimezone);
		cal.set(year, month, 1);
		// DAY_OF_WEEK runs 1 (Sunday) to 7, so this gives 0 to 6: the number of empty cells before
		// day 1 in a Sunday-first row.
		int currentWeekday = cal.get(Calendar.DAY_OF_WEEK) - 1;

		if(cal.isLeapYear(year))
		{
			if(month==1)
				noOfDaysInMonth = noOfDaysInMonth+1;
		}

		// Rows are leading blanks plus days, divided by 7 and rounded up. A 31-day month starting
		// on Saturday gives (31 + 6) / 7 ≈ 5.29, so 6 rows; a 28-day February starting on Sunday
		// gives exactly 4.
		double noOfRows = (double) (noOfDaysInMonth + currentWeekday)/7;
		return (int) Math.ceil(noOfRows);
	}
	

	public void callShareIntent(View view) {
		// The calendar is captured into a bitmap, inserted into the media store, and offered to
		// other apps through a chooser.
		Bitmap originalBitmap = getCalendarBitmap();
		if(originalBitmap != null)
		{
			// insertImage returns a content URI string for the stored picture, which is parsed
			// into the stream extra below.
			String pathOfPic = MediaStore.Images.Media.insertImage(view.getContext().getContentResolver(),
																   originalBitmap,
																   null,
																   null);
			// The store answers null when it refuses the picture, e.g. without storage permission.
			if (pathOfPic == null) {
				Toast.makeText(this, "Unable to save the picture to share.", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent shareIntent = new Intent(Intent.ACTION_SEND);

			Uri pngUri= Uri.parse(pathOfPic);

			shareIntent.setType("image/png");
			shareIntent.putExtra(Intent.EXTRA_STREAM, pngUri);

			// Starts the chooser in a new task.
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        
			startActivity(Intent.createChooser(shareIntent, "Share"));
		}
	}

	private Bitmap getCalendarBitmap()
	{
		// The settings layer, where the share row sits, would be drawn over the month: close it first.
		GlobVar.SLIDING_LAYER.closeLayer(false);
		// The root layout is drawn whole, but the bitmap is sized to its first child, so anything
		// beyond that child's bounds is cut off.
		RelativeLayout area = (RelativeLayout)findViewById(R.id.m_main_layout);
		// Captures the full size of the first child.
		int totalHeight = area.getChildAt(0).getHeight();
		int totalWidth = area.getChildAt(0).getWidth();

		// A size of 0 from a child that is not laid out makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// Draws the current on-screen state, including the background image and alpha.
		area.draw(canvas);

		return bitmap;
	}
	

	/**
	 * Hosts the banner ad view; its lifecycle calls pause, resume and destroy the ad so it follows
	 * the host screen.
	 */
	public static class AdFragment extends Fragment 
	{
		 private AdView mAdView;
		 
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState)
	    {
	        super.onActivityCreated(savedInstanceState);

	        try{
		        // Any NullPointerException here, such as a missing view, is swallowed and the ad
		        // is not loaded.
		        mAdView = (AdView) getView().findViewById(R.id.adView);
		        AdRequest adRequest = new AdRequest.Builder().build();
		        mAdView.loadAd(adRequest);
	        }catch(NullPointerException e){}
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	    {
	        return inflater.inflate(R.layout.fragment_ad, container, false);
	    }


	    @Override
	    public void onPause() {
	        // Each lifecycle call checks for null, so a failed setup in onActivityCreated makes
	        // them do nothing.
	        if (mAdView != null) {
	            mAdView.pause();
	        }
	        super.onPause();
	    }

	    /** Called when returning to the activity */
	    @Override
	    public void onResume() {
	        super.onResume();
	        if (mAdView != null) {
	            mAdView.resume();
	        }
	        String URL = "https://play.google.com/store/apps/details?id=com.solvovex";
	        // Runs on every resume with a fixed store page address and request code 0; it needs
	        // the static button that activateSlidingLayer set.
	        mPlusOneButton.initialize(URL, 0);
	    }

	    /** Called before the activity is destroyed */
	    @Override
	    public void onDestroy() {
	        if (mAdView != null) {
	            // Destroyed before the superclass call, mirroring onPause.
	            mAdView.destroy();
	        }
	        super.onDestroy();
	    }
   }

}
