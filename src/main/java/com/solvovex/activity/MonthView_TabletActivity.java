/*
 * Drives the tablet month screen, which shows a calendar grid, a list of the month's notes and a
 * sliding settings layer. onCreate reads the saved month, year and font settings into GlobVar
 * static fields and builds the views. It then sets up the sliding layer and the notes list, opens
 * MyDatabase and draws the first month through setMyAdapterToDate. setMyAdapterToDate is the
 * single refresh path: it reloads notes and day details from the database, rebuilds the list,
 * headers and grid adapter, and can animate in a swipe direction. State is shared through GlobVar
 * statics (MONTH, YEAR, MY_CALENDAR, SLIDING_LAYER, font fields), so onCreate must assign
 * SLIDING_LAYER before activateSlidingLayer and myDb before the first refresh. Screens started
 * from the settings layer report back through onActivityResult, where several request codes
 * trigger a refresh, most of them 900 ms later.
 */
package com.solvovex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusOneButton;
import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.UILApplication;
import com.solvovex.adapter.MonthView_GridAdapter;
import com.solvovex.adapter.NoteManagerAdapter;
import com.solvovex.helper.ActivitySwipeDetector;
import com.solvovex.helper.AlphaSeekbarListenerTablet;
import com.solvovex.helper.AppRater;
import com.solvovex.helper.BackgroundCheckboxListenerTablet;
import com.solvovex.helper.Converter;
import com.solvovex.helper.LoadBackgroundFromGallery;
import com.solvovex.helper.MagicSearch;
import com.solvovex.helper.SharedPreferenceHelper;
import com.solvovex.helper.Typefaces;
import com.solvovex.http.VolleyAnnoucementsPuller;
import com.solvovex.model.Struct_NoteDetails;
import com.solvovex.persistence.MyDatabase;
import com.solvovex.ui_widget.AutoResizeTextView;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.slidinglayer.SlidingLayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * Holds view references and helpers that live as long as the activity. The month and year being
 * shown are not kept here; they are read from GlobVar on each refresh.
 */
public class MonthView_TabletActivity extends Activity {
	/**
	 * Exposed through getBg_ImageView for helpers that are given this activity; nothing in this
	 * class sets its image.
	 */
	private ImageView bg_ImageView;
	/**
	 * Gets a new MonthView_GridAdapter on every refresh and shares the swipe detector with
	 * lowestLayout.
	 */
	private GridView calendarView;// GridView from xml
	private TextView monthViewEN, yearViewEN, mHeaderMM, sunday, monday,
			tuesday, wednesday, thursday, friday, satursday;// TextViews from
															// xml
	private TextView plans_mm, plans_en, no_plans_en, no_plans_mm;// TextViews
																	// for plans
	private DynamicListView plans_list;// ListView for plans
	/**
	 * Shows MY_CALENDAR's date in the pattern "d MMM''yy", so 5 March 2015 reads 5 Mar'15. Tapping
	 * it jumps back to the current month.
	 */
	private AutoResizeTextView todayViewEN;
	/**
	 * Replaced on every setValuesIntoLayout; getItemPositionOfList reads its count, so it must be
	 * assigned before the scroll position is computed.
	 */
	private NoteManagerAdapter adapter;
	private BackgroundCheckboxListenerTablet backgroundCheckboxListener;
	private AlphaSeekbarListenerTablet alphaSeekbarListener;
	/**
	 * Built last in onCreate; both search handlers call into it.
	 */
	private MagicSearch magicSearch;
	/**
	 * Opened in onCreate before the first refresh and closed in onDestroy.
	 */
	private MyDatabase myDb;
	/**
	 * Assigned only in selectBackground, just before the gallery pick starts. The LOADIMAGE_CODE
	 * result branch uses it.
	 */
	private LoadBackgroundFromGallery backgroundImageFromGallery;
	/**
	 * Notes for the displayed month, replaced on each database load. Positions in plans_list and
	 * the index passed to callNoteActivity point into this list.
	 */
	private ArrayList<Struct_NoteDetails> allNotes;
	private com.google.android.gms.ads.InterstitialAd interstitial;
	private PlusOneButton mPlusOneButton;
	/**
	 * Root layout m_main_layout. It is also a swipe target and the area captured for sharing.
	 */
	private RelativeLayout lowestLayout;
	

	public RelativeLayout getLowestLayout() {
		return lowestLayout;
	}

	public ImageView getBg_ImageView() {
		return bg_ImageView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database opened in onCreate.
		myDb.close(); // close the database
	}

	/***
	 * Setting the typeface into sliding layer and other initialization for
	 * sliding layer
	 */
	private void setFontInSlidingLayer() {
		// setting typefaces
		((TextView) findViewById(R.id.settings_title)).setTypeface(Typefaces
				.get(this, GlobVar.EN_FONT));
		((TextView) findViewById(R.id.EVENT_PROMO_EN)).setTypeface(Typefaces
				.get(this, GlobVar.EN_FONT));
		((TextView) findViewById(R.id.APPEARANCE_EN)).setTypeface(Typefaces
				.get(this, GlobVar.EN_FONT));
		((TextView) findViewById(R.id.SEARCH_EN)).setTypeface(Typefaces.get(
				this, GlobVar.EN_FONT));
		((TextView) findViewById(R.id.SOCIAL_EN)).setTypeface(Typefaces.get(
				this, GlobVar.EN_FONT));
		((TextView) findViewById(R.id.EMERGENCY_EN)).setTypeface(Typefaces
				.get(this, GlobVar.EN_FONT));
		((TextView) findViewById(R.id.CREDIT_EN)).setTypeface(Typefaces.get(
				this, GlobVar.EN_FONT));
		((TextView) findViewById(R.id.buttonCloseTextEN)).setTypeface(Typefaces
				.get(this, GlobVar.EN_FONT));

		// English labels always get EN_FONT. The Myanmar labels get MY_FONT only when
		// NEED_TYPEFACE is set; otherwise they keep the typeface from the layout.
		if (GlobVar.NEED_TYPEFACE) {
			((TextView) findViewById(R.id.EVENT_PROMO_MM)).setTypeface(Typefaces
					.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.eventManger_text_mm))
					.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.promoManager_text_mm))
					.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.APPEARANCE_MM)).setTypeface(Typefaces
					.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.pref_background_text_mm))
					.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.pref_background_alpha_text_mm))
					.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.pref_font_text_mm)).setTypeface(Typefaces
					.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.SEARCH_MM)).setTypeface(Typefaces.get(
					this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.quicksearchEN_text_mm))
					.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.quicksearchMM_text_mm))
					.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.SOCIAL_MM)).setTypeface(Typefaces.get(
					this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.birthdayMgr_text_mm)).setTypeface(Typefaces
					.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.noteMgr_text_mm)).setTypeface(Typefaces
					.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.EMERGENCY_MM)).setTypeface(Typefaces.get(
					this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.emergency_text_mm)).setTypeface(Typefaces
					.get(this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.CREDIT_MM)).setTypeface(Typefaces.get(
					this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.thank_text)).setTypeface(Typefaces.get(
					this, GlobVar.MY_FONT));
			((TextView) findViewById(R.id.buttonCloseTextMM))
					.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}

		// With IS_UNICODE the strings pass through Converter.zg12uni51 before display; otherwise
		// they are shown as stored. Both branches and the text-size list after them cover the same
		// eighteen views, so a new label must be added to all three. Each call sets every value
		// from scratch, which is why adjustFontSize and the font-activity result can re-run this
		// method safely.
		if (GlobVar.IS_UNICODE) {
			((TextView) findViewById(R.id.EVENT_PROMO_MM)).setText(Converter
					.zg12uni51(getString(R.string.tha_din)));
			((TextView) findViewById(R.id.eventManger_text_mm))
					.setText(Converter
							.zg12uni51(getString(R.string.myanmar_pwe_myar_phyant_way_yar)));
			((TextView) findViewById(R.id.promoManager_text_mm))
					.setText(Converter
							.zg12uni51(getString(R.string.shawt_zay_phit_see_myar)));
			((TextView) findViewById(R.id.APPEARANCE_MM)).setText(Converter
					.zg12uni51(getString(R.string.ko_pai_thwin_pyin)));
			((TextView) findViewById(R.id.pref_background_text_mm))
					.setText(Converter
							.zg12uni51(getString(R.string.sait_kyite_naut_khan)));
			((TextView) findViewById(R.id.pref_background_alpha_text_mm))
					.setText(Converter
							.zg12uni51(getString(R.string.alin_amyaung)));
			((TextView) findViewById(R.id.pref_font_text_mm)).setText(Converter
					.zg12uni51(getString(R.string.sar_lone_design)));
			((TextView) findViewById(R.id.SEARCH_MM)).setText(Converter
					.zg12uni51(getString(R.string.hat_cha_laung)));
			((TextView) findViewById(R.id.quicksearchEN_text_mm))
					.setText(Converter.zg12uni51(getString(R.string.english_lo)));
			((TextView) findViewById(R.id.quicksearchMM_text_mm))
					.setText(Converter
							.zg12uni51(getString(R.string.myanmar_lo)));
			((TextView) findViewById(R.id.SOCIAL_MM)).setText(Converter
					.zg12uni51(getString(R.string.yay_sayar_mhat_sayar)));
			((TextView) findViewById(R.id.birthdayMgr_text_mm)).setText(Converter
					.zg12uni51(getString(R.string.mway_nae_nhint_nhit_pat_le)));
			((TextView) findViewById(R.id.noteMgr_text_mm)).setText(Converter
					.zg12uni51(getString(R.string.mhat_su_sar_oat)));
			((TextView) findViewById(R.id.EMERGENCY_MM)).setText(Converter
					.zg12uni51(getString(R.string.a_yay_paw)));
			((TextView) findViewById(R.id.emergency_text_mm)).setText(Converter
					.zg12uni51(getString(R.string.apo_mait_htu)));
			((TextView) findViewById(R.id.CREDIT_MM)).setText(Converter
					.zg12uni51(getString(R.string.kyay_zu_tin_hlwar)));
			((TextView) findViewById(R.id.thank_text))
					.setText(Converter.zg12uni51(getString(R.string.kyay_zu_tin_thu_myarr)));
			((TextView) findViewById(R.id.buttonCloseTextMM)).setText(Converter
					.zg12uni51(getString(R.string.mingalar_par)));
		} else {
			((TextView) findViewById(R.id.EVENT_PROMO_MM))
					.setText(getString(R.string.tha_din));
			((TextView) findViewById(R.id.eventManger_text_mm))
					.setText(getString(R.string.myanmar_pwe_myar_phyant_way_yar));
			((TextView) findViewById(R.id.promoManager_text_mm))
					.setText(getString(R.string.shawt_zay_phit_see_myar));
			((TextView) findViewById(R.id.APPEARANCE_MM))
					.setText(getString(R.string.ko_pai_thwin_pyin));
			((TextView) findViewById(R.id.pref_background_text_mm))
					.setText(getString(R.string.sait_kyite_naut_khan));
			((TextView) findViewById(R.id.pref_background_alpha_text_mm))
					.setText(getString(R.string.alin_amyaung));
			((TextView) findViewById(R.id.pref_font_text_mm))
					.setText(getString(R.string.sar_lone_design));
			((TextView) findViewById(R.id.SEARCH_MM))
					.setText(getString(R.string.hat_cha_laung));
			((TextView) findViewById(R.id.quicksearchEN_text_mm))
					.setText(getString(R.string.english_lo));
			((TextView) findViewById(R.id.quicksearchMM_text_mm))
					.setText(getString(R.string.myanmar_lo));
			((TextView) findViewById(R.id.SOCIAL_MM))
					.setText(getString(R.string.yay_sayar_mhat_sayar));
			((TextView) findViewById(R.id.birthdayMgr_text_mm))
					.setText(getString(R.string.mway_nae_nhint_nhit_pat_le));
			((TextView) findViewById(R.id.noteMgr_text_mm))
					.setText(getString(R.string.mhat_su_sar_oat));
			((TextView) findViewById(R.id.EMERGENCY_MM))
					.setText(getString(R.string.a_yay_paw));
			((TextView) findViewById(R.id.emergency_text_mm))
					.setText(getString(R.string.apo_mait_htu));
			((TextView) findViewById(R.id.CREDIT_MM))
					.setText(getString(R.string.kyay_zu_tin_hlwar));
			((TextView) findViewById(R.id.thank_text))
					.setText(getString(R.string.kyay_zu_tin_thu_myarr));
			((TextView) findViewById(R.id.buttonCloseTextMM))
					.setText(getString(R.string.mingalar_par));
		}
		((TextView) findViewById(R.id.EVENT_PROMO_MM))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.eventManger_text_mm))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.promoManager_text_mm))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.APPEARANCE_MM))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.pref_background_text_mm))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.pref_background_alpha_text_mm))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.pref_font_text_mm))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.SEARCH_MM))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.quicksearchEN_text_mm))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.quicksearchMM_text_mm))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.SOCIAL_MM))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.birthdayMgr_text_mm))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.noteMgr_text_mm))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.EMERGENCY_MM))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.emergency_text_mm))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.CREDIT_MM))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.thank_text))
				.setTextSize(GlobVar.MY_FONT_SIZE);
		((TextView) findViewById(R.id.buttonCloseTextMM))
				.setTextSize(GlobVar.MY_FONT_SIZE);
	}

	/***
	 * activate the sliding layer, set the width and height, set the checkbox
	 * setting, setseekbar setting, set typefce.
	 */
	private void activateSlidingLayer() {
		// The cast assumes the layer's parent is a RelativeLayout. GlobVar.SLIDING_LAYER must
		// already be assigned, which onCreate does just before calling this.
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) GlobVar.SLIDING_LAYER
				.getLayoutParams();
		// The layer takes 80% of the screen width, multiplying before dividing in integer math.
		// For example, 1280 * 8 / 10 gives 1024 pixels.
		rlp.width = (getResources().getDisplayMetrics().widthPixels) * 8 / 10;
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		GlobVar.SLIDING_LAYER.setLayoutParams(rlp);
		
		setFontInSlidingLayer();
		mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		backgroundCheckboxListener = new BackgroundCheckboxListenerTablet(this);
		// Restores the saved checkbox state while no change listener is attached yet.
		backgroundCheckboxListener.recallLastStatus();
		// The listeners are attached in posted Runnables, so they run after the current message.
		// Any state change made before then is not delivered to backgroundCheckboxListener or
		// alphaSeekbarListener.
		findViewById(R.id.pref_background_checkbox).post(new Runnable() {
			@Override
			public void run() {
				((CheckBox) findViewById(R.id.pref_background_checkbox))
						.setOnCheckedChangeListener(backgroundCheckboxListener);
			}
		});
		
		alphaSeekbarListener = new AlphaSeekbarListenerTablet(this);
		findViewById(R.id.pref_background_alpha_seekbar).post(new Runnable() {
			@Override
			public void run() {
				((SeekBar) findViewById(R.id.pref_background_alpha_seekbar))
						.setOnSeekBarChangeListener(alphaSeekbarListener);
			}
		});
		
	}

	/***
	 * onActivityResult() from other Activity such as BirthdayManagerActivity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A note dialog closed with RESULT_OK reloads the displayed month at once.
		if (requestCode == GlobVar.NOTE_CODE && resultCode == RESULT_OK)
			setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");

		// After the note manager, the refresh runs whatever the result code, but only when the
		// layer is open. The refresh then closes the layer another 400 ms later, so it shuts about
		// 1300 ms after returning.
		if(requestCode == GlobVar.NOTEMGR_CODE && GlobVar.SLIDING_LAYER.isOpened()){
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			  @Override
			  public void run() {
			    setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
			  }
			}, 900L);
		}
		
		// A font change reloads the month and re-applies typefaces and sizes in the layer, again
		// only when the layer is open.
		if (requestCode == GlobVar.FONT_ACTIVITY_CODE && resultCode == RESULT_OK) {
			if (GlobVar.SLIDING_LAYER.isOpened()) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
				  @Override
				  public void run() {
				    setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
				    setFontInSlidingLayer();
				  }
				}, 900L);
			}
		}

		// The try covers only the gallery branch. A NullPointerException from handling the picked
		// image becomes a short toast instead of a crash.
		try {
			// Gallery intent
			if (requestCode == GlobVar.LOADIMAGE_CODE && resultCode == RESULT_OK
					&& data != null) {
				backgroundImageFromGallery.handleAfterIntent(data);
			}

		} catch (NullPointerException e) {
			Toast.makeText(this, "Unable to locate the photo",
					Toast.LENGTH_SHORT).show();
		}

		// A backup returns only with RESULT_OK before the data is reloaded.
		if (requestCode == GlobVar.BACKUP_CODE && resultCode == RESULT_OK) {
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			  @Override
			  public void run() {
			    setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
			  }
			}, 900L);
		}
		
		// The birthday manager triggers a refresh whatever its result code.
		if(requestCode == GlobVar.BIRTHDAY_CODE){
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			  @Override
			  public void run() {
			    setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
			  }
			}, 900L);
		}
		
		// Both showEvents and showPromos use EVENT_CODE, so returning from either one reloads the
		// month.
		if(requestCode == GlobVar.EVENT_CODE){
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			  @Override
			  public void run() {
			    setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
			  }
			}, 900L);
		}
		
		
	}

	/***
	 * onKeyDown()事件处理函数, 实现按下键盘时的处理过程
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back while the layer is open, so the activity stays and only the
		// layer closes.
		boolean handled = true;
		// 按下返回键并且滑动层处于打开状态的情况下
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& GlobVar.SLIDING_LAYER.isOpened()) {
			// 关闭滑动层
			GlobVar.SLIDING_LAYER.closeLayer(true);
		} else {
			// 其他情况执行父类相应函数
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/***
	 * This method is fire at the beginning
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_view_tablet);// set the view
		
		// app rating prompt
		AppRater.app_launched(this);
		
		// The interstitial is requested on every creation, using the ad unit id from string
		// resources.
		interstitial = new InterstitialAd(this);
		String banner_ad_unit_id = getString(R.string.banner_ad_unit_id);
		interstitial.setAdUnitId(banner_ad_unit_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
        	@Override  
            public void onAdLoaded() {
                super.onAdLoaded();
                Random randomGenerator = new Random();
                // nextInt(2) yields 0 or 1, so a loaded ad is shown only about half the time.
                int randomInt = randomGenerator.nextInt(2);
                if(randomInt==1){
                	interstitial.show();
                }
            }  
        });
        
        // Sends one screen-view hit per creation, with advertising-id collection turned on.
        Tracker t = ((UILApplication) getApplication()).getTracker(
                UILApplication.TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
        t.setScreenName("MonthViewTablet Hit");
        t.send(new HitBuilders.ScreenViewBuilder().build());

		// English Month String from array
		GlobVar.MONTHS_ARRAY_EN = getResources().getStringArray(
				R.array.months_full_en);
		// MONTHS_ARRAY_EN is later indexed by a 0-based month, so it needs twelve entries in
		// January-first order.
		GlobVar.DAYSOFWEEK3C_ARRAY_EN = getResources().getStringArray(
				R.array.dayOfWeek_3c_en);

		// Getting the device screen dimensions
		DisplayMetrics dmatrics = new DisplayMetrics();
		// Density and pixel sizes go into GlobVar. SCREEN_WIDTH later sets the cell width.
		getWindowManager().getDefaultDisplay().getMetrics(dmatrics);
		GlobVar.LOGICAL_DENSITY = dmatrics.density;
		GlobVar.SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		GlobVar.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;

		// Both preferences default to 0. If reading them throws NullPointerException, MONTH and
		// YEAR keep whatever GlobVar already held.
		try {
			GlobVar.MONTH = SharedPreferenceHelper.getSharedIntPref(this,"last_known_month", 0);
			GlobVar.YEAR = SharedPreferenceHelper.getSharedIntPref(this,"last_known_year", 0);
		} catch (NullPointerException e) {
		}
		//for setting font and font size
		GlobVar.MY_FONT = SharedPreferenceHelper.getSharedStringPref(this,"myFont", "font/SmartZgyPro.ttf");
		// The stored size is later kept within 11 to 17 by adjustFontSize.
		GlobVar.MY_FONT_SIZE = SharedPreferenceHelper.getSharedFloatPref(this,"myFontSize", 14);
		GlobVar.IS_UNICODE = SharedPreferenceHelper.getSharedBooleanPref(this,"isUnicode", false);
		GlobVar.NEED_TYPEFACE = SharedPreferenceHelper.getSharedBooleanPref(this,"needTypeface", true);

		// Calendar 一些初始化操作
		// Getting the current Month and Year
		GlobVar.MY_CALENDAR = Calendar.getInstance(Locale.getDefault());
		// Getting the current Day, Month, and Year
		if(GlobVar.MONTH==0&&GlobVar.YEAR==0){
			// This branch runs only when month and year are both 0, which stands for nothing
			// saved. A saved January with a real year is kept. DAY is set only here, while
			// MY_CALENDAR is always today's date.
			GlobVar.MONTH = GlobVar.MY_CALENDAR.get(Calendar.MONTH);
			GlobVar.YEAR = GlobVar.MY_CALENDAR.get(Calendar.YEAR);
			GlobVar.DAY = GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH);
		}
		
		//for pulling new announcements
		VolleyAnnoucementsPuller.pullAnnouncementsFromServer(MonthView_TabletActivity.this);
						
		// set the id of ImageView from xml
		bg_ImageView = (ImageView) findViewById(R.id.m_imageView_background);
		// getting id of calendar view header
		// Year view
		yearViewEN = (TextView) findViewById(R.id.m_yearEN);
		yearViewEN.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		// Month viwe
		monthViewEN = (TextView) findViewById(R.id.m_monthEN);
		monthViewEN.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		
		// add click listener for monthview for sliding layer
		monthViewEN.setOnClickListener(new View.OnClickListener() {
			// Tapping the month title opens the settings layer, the same as the gear icon.
			public void onClick(View v) {
				GlobVar.SLIDING_LAYER.openLayer(true);
			}
		});
		
		// getting id for gear setting
		ImageView settings = (ImageView) findViewById(R.id.m_Settings);
		// add click listener for sliding layer
		settings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GlobVar.SLIDING_LAYER.openLayer(true);
			}
		});
		
		// Myanmar Header TextView
		mHeaderMM = (TextView) findViewById(R.id.m_header_mm);
		// weekday header
		sunday = (TextView) findViewById(R.id.m_sunEN);
		monday = (TextView) findViewById(R.id.m_monEN);
		tuesday = (TextView) findViewById(R.id.m_tueEN);
		wednesday = (TextView) findViewById(R.id.m_wedEN);
		thursday = (TextView) findViewById(R.id.m_thuEN);
		friday = (TextView) findViewById(R.id.m_friEN);
		satursday = (TextView) findViewById(R.id.m_satEN);
		// set font for each text
		sunday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		monday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		tuesday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		wednesday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		thursday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		friday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		satursday.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		// getting ID for the CalendarView from XML
		GlobVar.SWIPE_DETECTOR = new ActivitySwipeDetector(this);
		calendarView = (GridView) findViewById(R.id.m_MyGrid);
		// One detector instance, also stored in GlobVar, serves both the grid and the root layout,
		// so a swipe on either is handled the same way.
		calendarView.setOnTouchListener(GlobVar.SWIPE_DETECTOR);
		lowestLayout = (RelativeLayout)findViewById(R.id.m_main_layout);
		lowestLayout.setOnTouchListener(GlobVar.SWIPE_DETECTOR);

		// getting id for increase font and decrease font
		TextView fontIncView = (TextView) findViewById(R.id.m_IncFont);
		// font set
		fontIncView.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		TextView fontDecView = (TextView) findViewById(R.id.m_DecFont);
		// font set
		fontDecView.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));

		// getting id of today recent display name and the value
		todayViewEN = (AutoResizeTextView) findViewById(R.id.m_todayDate);
		todayViewEN.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		// Resets MY_CALENDAR to now and shows the current month with no animation, since "none"
		// matches neither direction.
		todayViewEN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance(Locale.getDefault());
				GlobVar.MY_CALENDAR = c;
				GlobVar.MONTH = c.get(Calendar.MONTH);
				GlobVar.YEAR = c.get(Calendar.YEAR);
				setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
			}
		});

		// 从界面布局中获取容器对象
		GlobVar.SLIDING_LAYER = (SlidingLayer) findViewById(R.id.m_slidingLayer);
		// initialization stuff for sliding layer
		activateSlidingLayer();
		
		// set up the plans list below the calendar
		setupPlansPortion();
		
		//initialization stuff for database
		myDb = new MyDatabase(this);
					
		// show the month view
		setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
		
		// Created after the first render, so the search buttons work only once onCreate has
		// finished.
		magicSearch = new MagicSearch(this);
	}
	
	/**
	 * Sets up the notes area under the grid: Myanmar and English headers, empty-state texts and a
	 * click handler that opens the tapped note. The floating action menu is hidden.
	 */
	void setupPlansPortion(){
		findViewById(R.id.layout_plans).setBackgroundColor(Color.TRANSPARENT);
		
		//set behaviour of Myanmar header
		plans_mm = (TextView) findViewById(R.id.textView_plans_MM);
		if(GlobVar.NEED_TYPEFACE){
			plans_mm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}
		if(GlobVar.IS_UNICODE){
			plans_mm.setText(Converter.zg12uni51(getString(R.string.yay_mi_yay_yar)));
		}else{
			plans_mm.setText(getString(R.string.yay_mi_yay_yar));
		}
		plans_mm.setTextSize(GlobVar.MY_FONT_SIZE);
		
		//set buhaviour of English header
		plans_en = (TextView) findViewById(R.id.textView_plans_EN);
		plans_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		
		//set behaviour of button
		findViewById(R.id.multiple_actions_down).setVisibility(View.GONE);
		
		//set behaviour in English mode
		no_plans_en = (TextView) findViewById(R.id.textView_plans_empty_en);
		no_plans_en.setTypeface(Typefaces.get(this, GlobVar.EN_FONT));
		// The English empty text is fixed here rather than taken from resources.
		no_plans_en.setText("No note. Press longer on the day.");
		//set behaviour in Myanmar mode
		no_plans_mm = (TextView) findViewById(R.id.textView_plans_empty_mm);
		if(GlobVar.NEED_TYPEFACE){
			no_plans_mm.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}
		if(GlobVar.IS_UNICODE){
			no_plans_mm.setText(Converter.zg12uni51(getString(R.string.mhat_su_yay_phot)));
		}else{
			no_plans_mm.setText(getString(R.string.mhat_su_yay_phot));
		}
		no_plans_mm.setTextSize(GlobVar.MY_FONT_SIZE);
		
		//set behaviour of listview
		plans_list = (DynamicListView) findViewById(R.id.listview_plans);
		// The row's tag is a NoteInfo whose note text view carries the note id as a string. The
		// loop turns that id into an index in allNotes. For example, a tapped row tagged "17"
		// where allNotes.get(0).get_id() is 17 opens index 0. If no id matches, the list position
		// is used unchanged.
		plans_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				NoteManagerAdapter.NoteInfo outHolder = (NoteManagerAdapter.NoteInfo)view.getTag();
				int note_id = Integer.parseInt(outHolder.getNoteTxt().getTag().toString());
				for(int i=0;i<allNotes.size();i++){
					if(note_id==allNotes.get(i).get_id()){
						index = i;
						break;
					}
				}
				callNoteActivity(view, index);
			}
	    });		
	}

	private void setValuesIntoLayout() {
		// The English and Myanmar empty hints show together, and only when the month has no notes.
		if (allNotes.size() > 0) {
			no_plans_en.setVisibility(View.GONE);
			no_plans_mm.setVisibility(View.GONE);
		} else {
			no_plans_en.setVisibility(View.VISIBLE);
			no_plans_mm.setVisibility(View.VISIBLE);
		}
		// A new adapter over the current allNotes is built on each refresh instead of updating the
		// old one.
		adapter = new NoteManagerAdapter(MonthView_TabletActivity.this,allNotes);
		adapter.notifyDataSetChanged();
		// setAbsListView links the animator to plans_list before the wrapped adapter is set. Rows
		// swing in from below after a 300 ms initial delay.
		AnimationAdapter animAdapter= new SwingBottomInAnimationAdapter(adapter);
		animAdapter.setAbsListView(plans_list);
		assert animAdapter.getViewAnimator() != null;
		animAdapter.getViewAnimator().setInitialDelayMillis(300);
		plans_list.setAdapter(animAdapter);
		// Scrolls to today's note, or to the note nearest today.
		int scroll_pos = getItemPositionOfList();
		plans_list.setSelection(scroll_pos);
	}
		
	/**
	 * Compares notes with the real current date, not the displayed month. It returns the first
	 * note dated today. Otherwise it returns the note with the smallest day-number distance, and
	 * Collections.min plus indexOf picks the earliest on a tie. An empty list gives 0.
	 */
	private int getItemPositionOfList() {
		Calendar myCalendar = Calendar.getInstance();
		int day = myCalendar.get(Calendar.DAY_OF_MONTH);
		int month = myCalendar.get(Calendar.MONTH);
		int year = myCalendar.get(Calendar.YEAR);
		// February always counts 29 days, so the day number matches getDayIndex only if that value
		// is built the same way.
		int[] days = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		int totalDays2Current = 0;
		int day_index;
		for (int i = 0; i < month; i++) {
			totalDays2Current = totalDays2Current + days[i];
		}
		// The day number is year * 366 plus fixed month lengths (February always 29) plus the day.
		// For 5 March 2015: 2015 * 366 = 737490, plus 31 + 29 = 60, plus 5 gives 737555.
		// getDayIndex values are compared with this number.
		day_index = year * 366 + totalDays2Current + day;
		// smallest difference
		ArrayList<Integer> dayDistances = new ArrayList<Integer>();
		for (int k = 0; k < adapter.getCount(); k++) {
			//abs = abs_diff
			int abs_diff = Math.abs(allNotes.get(k).getDayIndex()-day_index);
			dayDistances.add(abs_diff);
			Struct_NoteDetails note = allNotes.get(k);
			// Calendar.MONTH is 0-based, so getMonthEN is compared as a 0-based month too.
			if (day == note.getDayEN()
					&& month == note.getMonthEN()
					&& year == note.getYearEN()) {
				return k;
			}
		}
		int itemPos = 0;
		if(dayDistances.size()>0){
			itemPos = dayDistances.indexOf(Collections.min(dayDistances));
		}
		return itemPos;
	}

	private void loadDataFromDatabase(int yr, int mth, int day) {
		// get the notes where notes exist
		allNotes = myDb.extractNotes(mth, yr);
		Log.d("ts", "year: " + yr + " month:" + mth + " note:" + allNotes.size());
	}

	void callNoteActivity(View v, int index){
		// -99 means a new note. In that case the date comes from GlobVar.MY_CALENDAR and noteId
		// -99 is passed on. Otherwise index must be a valid position in allNotes.
		if (index != -99) {
			Struct_NoteDetails selectedNote = allNotes.get(index);
			Intent noteIntent = new Intent(v.getContext(),NoteDialogActivity.class);
			noteIntent.putExtra("day", selectedNote.getDayEN());
			noteIntent.putExtra("month", selectedNote.getMonthEN());
			noteIntent.putExtra("year", selectedNote.getYearEN());
			noteIntent.putExtra("noteId", selectedNote.get_id());
			// The result returns as NOTE_CODE, and RESULT_OK reloads the month.
			startActivityForResult(noteIntent, GlobVar.NOTE_CODE);
		}else{
			Intent noteIntent = new Intent(v.getContext(),NoteDialogActivity.class);
			noteIntent.putExtra("day", GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH));
			noteIntent.putExtra("month", GlobVar.MY_CALENDAR.get(Calendar.MONTH));
			noteIntent.putExtra("year", GlobVar.MY_CALENDAR.get(Calendar.YEAR));
			noteIntent.putExtra("noteId", -99);
			startActivityForResult(noteIntent, GlobVar.NOTE_CODE);
		}
	}
	
	/***
	 * Calendar Image Share Intent
	 * @param the view which is trigger the function
	 */
	public void callShareIntent(View view){
		Bitmap originalBitmap = getCalendarBitmap();
		if(originalBitmap != null){
			// The captured image is saved into the shared image store. insertImage returns a
			// content URI string, or null if saving fails, which is handled below.
			String pathOfPic = MediaStore.Images.Media.insertImage(view.getContext().getContentResolver(), originalBitmap, null, null);
			if (pathOfPic == null) {
				Toast.makeText(this, "Unable to save the picture to share.", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			Uri pngUri = Uri.parse(pathOfPic);
			shareIntent.setType("image/png");
			shareIntent.putExtra(Intent.EXTRA_STREAM, pngUri);
			// Starts the share as a new task, with a chooser titled "Share".
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(shareIntent, "Share"));
		}
	}

	/**
	 * The bitmap is the full size of the layout's first child, drawn with the settings layer
	 * closed. A child not yet measured has size 0, and createBitmap rejects zero sizes.
	 */
	private Bitmap getCalendarBitmap(){
		// Closes the layer without animation so the capture happens at once.
		GlobVar.SLIDING_LAYER.closeLayer(false);
		RelativeLayout area = (RelativeLayout)findViewById(R.id.m_main_layout);
		// The bitmap uses the first child's size, while the whole root layout is drawn into it, so
		// anything outside that size from the top-left corner is cut off.
		int totalHeight = area.getChildAt(0).getHeight();  
		int totalWidth = area.getChildAt(0).getWidth(); 
        Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
		area.draw(canvas);
		return bitmap;
	}

	/***
	 * listener function for my credit clicked
	 */
	public void showCredits(View v) {
		Intent creditIntent = new Intent(v.getContext(), CreditsActivity.class);
		// Started without a request code, so nothing is refreshed when it closes.
		startActivity(creditIntent);
	}

	/***
	 * listener function for close the settings button clicked
	 */
	public void clickToCloseSettings(View v) {
		// Does nothing if the layer is already closed.
		if (GlobVar.SLIDING_LAYER.isOpened())
			GlobVar.SLIDING_LAYER.closeLayer(true);
	}
	
	/***
	 * listener function for show the events or promotion manage
	 */
	public void showEvents(View v) {
		Intent newEventIntent = new Intent(v.getContext(), EventManagerActivity.class);
		// Returning from here reloads the month through the EVENT_CODE branch of onActivityResult.
		startActivityForResult(newEventIntent, GlobVar.EVENT_CODE);
		// The custom enter and leave animations apply because this runs right after the activity
		// is started.
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
	
	/***
	 * listener function for show the events or promotion manage
	 */
	public void showPromos(View v) {
		Intent newEventIntent = new Intent(v.getContext(), PromoManagerActivity.class);
		// Uses EVENT_CODE as well, so the promo manager gets the same refresh on return as the
		// event manager.
		startActivityForResult(newEventIntent, GlobVar.EVENT_CODE);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
	
	/***
	 * 字体大小设置
	 * 
	 * @param v
	 */
	public void adjustFontSize(View v) {
		// Sizes stay within 11 to 17 in steps of 1. At 17 a press on increase leaves it at 17; at
		// 14 it becomes 15.
		int upper_limit = 17;
		int lower_limit = 11;
		switch (v.getId()) {
		// 增大字体
		case R.id.m_IncFont:
			if (GlobVar.MY_FONT_SIZE < upper_limit)
				GlobVar.MY_FONT_SIZE = GlobVar.MY_FONT_SIZE + 1;
			break;
		// 减小字体
		case R.id.m_DecFont:
			if (GlobVar.MY_FONT_SIZE > lower_limit)
				GlobVar.MY_FONT_SIZE = GlobVar.MY_FONT_SIZE - 1;
			break;
		}
		// 存杯偏好设置
		SharedPreferenceHelper.setSharedFloatPref(this,
				"myFontSize", GlobVar.MY_FONT_SIZE);
		setFontInSlidingLayer();
		setMyAdapterToDate(GlobVar.MONTH, GlobVar.YEAR, "none");
	}

	/***
	 * English Date Search
	 */
	public void searchbyEnglishDate(View v) {
		// Takes the day from MY_CALENDAR but the month and year from the displayed view. With
		// today on the 5th and June on screen, it searches the 5th of June. It also overwrites
		// GlobVar.DAY.
		GlobVar.DAY = GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH);
		magicSearch.searchbyEnglishDate(GlobVar.DAY, GlobVar.MONTH, GlobVar.YEAR);
	}

	/***
	 * Myanmar Date Search
	 */
	public void searchbyMyanmarDate(View v) {
		// Builds the date the same way as the English search but passes it to the Myanmar search.
		GlobVar.DAY = GlobVar.MY_CALENDAR.get(Calendar.DAY_OF_MONTH);
		magicSearch.searchbyMyanmarDate(GlobVar.DAY, GlobVar.MONTH, GlobVar.YEAR);
	}

	/***
	 * 设置背景图片, initiate the Intent for loading image from gallery and
	 * uncheck the background checkbox
	 */
	public void selectBackground(View v) {
		// A new helper is made for every pick. It receives the picked image in onActivityResult.
		backgroundImageFromGallery = new LoadBackgroundFromGallery(this);
		((CheckBox) findViewById(R.id.pref_background_checkbox))
				.setChecked(false);
		// Unchecking fires the checkbox listener attached in activateSlidingLayer if the state
		// actually changes. The pick result returns as LOADIMAGE_CODE.
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, GlobVar.LOADIMAGE_CODE);
	}

	public void openBirthdayManager(View v){
		Intent bdMgrIntent = new Intent(v.getContext(), BirthdayManagerActivity.class);
		// The birthday result reloads the month whatever its result code.
		startActivityForResult(bdMgrIntent, GlobVar.BIRTHDAY_CODE);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
	
	public void openNoteManager(View v){
		Intent noteMgrIntent = new Intent(v.getContext(), NoteManagerActivity.class);
		// Its result reloads the month only if the settings layer is still open.
		startActivityForResult(noteMgrIntent, GlobVar.NOTEMGR_CODE);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
	
	public void selectFont(View v){
		Intent intent = new Intent(v.getContext(), FontActivity.class);
		// With RESULT_OK and the layer open, the month is reloaded and the layer's fonts
		// re-applied.
		startActivityForResult(intent, GlobVar.FONT_ACTIVITY_CODE);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
	
	public void backupCalendar(View v){
		Intent bkCalendarIntent = new Intent(v.getContext(), BackupCalendarActivity.class);
		// Only RESULT_OK from the backup screen triggers a reload.
		startActivityForResult(bkCalendarIntent, GlobVar.BACKUP_CODE);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	}
	
	/***
	 * 使用适配器绑定日历网格
	 */
	public void setMyAdapterToDate(int mth, int yr, String direction) {
		// Notes are loaded and the list rebuilt before the grid is redrawn. The day argument is
		// always 0 here.
		loadDataFromDatabase(yr, mth, 0);
		setValuesIntoLayout();
		// 点击日期时, 如果侧滑界面打开则关闭侧滑界面
		if (GlobVar.SLIDING_LAYER.isOpened()) {
			// If the layer is open when the month changes, it closes 400 ms later.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			  @Override
			  public void run() {
				  GlobVar.SLIDING_LAYER.closeLayer(true);
			  }
			}, 400L);
		}

		// 设置每个单元格大小
		GlobVar.CELL_WIDTH = GlobVar.SCREEN_WIDTH / 7;
		// Cells are square, at one seventh of the screen width in integer math. For example, 1280
		// / 7 gives 182 pixels and drops 6; the weekday headers below use the same width so they
		// line up with the columns.
		GlobVar.CELL_HEIGHT = GlobVar.CELL_WIDTH;

		// 设置星期单元格宽度
		sunday.setWidth(GlobVar.CELL_WIDTH);
		monday.setWidth(GlobVar.CELL_WIDTH);
		tuesday.setWidth(GlobVar.CELL_WIDTH);
		wednesday.setWidth(GlobVar.CELL_WIDTH);
		thursday.setWidth(GlobVar.CELL_WIDTH);
		friday.setWidth(GlobVar.CELL_WIDTH);
		satursday.setWidth(GlobVar.CELL_WIDTH);
		
		//today's date from the calendar
		String todayDate = "" + DateFormat.format("d MMM''yy", GlobVar.MY_CALENDAR.getTime());
		// This label always shows MY_CALENDAR's date, whatever month is on screen.
		todayViewEN.setText(todayDate);
		
		yearViewEN.setText("" + yr);
		// mth must be 0 to 11 to index the month names.
		monthViewEN.setText(GlobVar.MONTHS_ARRAY_EN[mth]);
		// getMyanmarHeader reads DAY_DETAILS_ARRAY, so it must be loaded first.
		GlobVar.DAY_DETAILS_ARRAY = myDb.extractDaysDetails(yr,mth);
		String mm_header = getMyanmarHeader();
		if(GlobVar.NEED_TYPEFACE){
			mHeaderMM.setTypeface(Typefaces.get(this, GlobVar.MY_FONT));
		}
		if(GlobVar.IS_UNICODE){
			mm_header = Converter.zg12uni51(mm_header);
		}
		mHeaderMM.setText(mm_header);
		mHeaderMM.setTextSize(GlobVar.MY_FONT_SIZE);
		
		// Getting functionality for changing the Calendar

		MonthView_GridAdapter gridAdapter = new MonthView_GridAdapter(this,
				mth, yr);
		// A new grid adapter is built for the given month and year on every call.
		gridAdapter.notifyDataSetChanged();
		calendarView.setAdapter(gridAdapter);// set the adapter
		// layout animation
		if (direction.equals("left")) {
			// "left" flips the year and month titles for 800 ms and slides the grid and weekday
			// row in from the left over 350 ms. "right" mirrors this, and any other value such as
			// "none" shows no animation.
			YoYo.with(Techniques.FlipInX).duration(800).playOn(yearViewEN);
			YoYo.with(Techniques.FlipInX).duration(800).playOn(monthViewEN);
			YoYo.with(Techniques.SlideInLeft).duration(350).playOn(calendarView);
			YoYo.with(Techniques.SlideInLeft).duration(350).playOn(findViewById(R.id.m_weekdays));
		}else if(direction.equals("right")){
			YoYo.with(Techniques.FlipInX).duration(800).playOn(yearViewEN);
			YoYo.with(Techniques.FlipInX).duration(800).playOn(monthViewEN);
			YoYo.with(Techniques.SlideInRight).duration(350).playOn(calendarView);
			YoYo.with(Techniques.SlideInRight).duration(350).playOn(findViewById(R.id.m_weekdays));
		}
	}

	/**
	 * Builds the Myanmar header from distinct years and months across the month's day details, in
	 * first-seen order. At least one entry is needed; with an empty DAY_DETAILS_ARRAY the first
	 * itr.next() throws NoSuchElementException.
	 */
	String getMyanmarHeader() {
		Set<String> mmMths = new LinkedHashSet<String>();
		Set<String> mmYrs = new LinkedHashSet<String>();
		for (int i = 0; i < GlobVar.DAY_DETAILS_ARRAY.size(); i++) {
			mmMths.add(GlobVar.DAY_DETAILS_ARRAY.get(i).getMonthMM());
			mmYrs.add(GlobVar.DAY_DETAILS_ARRAY.get(i).getYearMM());
		}
		String mmyear = "";
		Iterator<String> itr1 = mmYrs.iterator();
		// Years are joined with "-", so two distinct years A and B give "A-B".
		while (itr1.hasNext()) {
			if (!mmyear.isEmpty())
				mmyear = mmyear + "-";
			mmyear = mmyear + itr1.next();
		}
		mmyear = mmyear + " " + getString(R.string.ku) + getString(R.string.pote_kalay) + " ";
		Iterator<String> itr = mmMths.iterator();
		String start_mth = "";
		String end_mth = "";
		// One month gives only a start. Two or more give the first and last seen months, so months
		// M1, M2 and M3 show as "M1 - M3".
		if (mmMths.size() == 1) {
			start_mth = itr.next();
		} else if (mmMths.size() == 2) {
			start_mth = itr.next();
			end_mth = itr.next();
		} else {
			start_mth = itr.next();
			end_mth = itr.next();
			// take the last month as the end month
			while (itr.hasNext()) {
				end_mth = itr.next();
			}
		}
		String prefix = getResources().getString(R.string.nyaung);
		// replace removes every occurrence of the nyaung string, not just a leading one.
		start_mth = start_mth.replace(prefix, "");
		end_mth = end_mth.replace(prefix, "");
		String mDateStr = mmyear + start_mth + " - " + end_mth;
		// Without an end month, or if stripping leaves it empty, the dash is dropped.
		if (end_mth.isEmpty()) {
			mDateStr = mmyear + start_mth;
		}
		return mDateStr;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    String URL = "https://play.google.com/store/apps/details?id=com.solvovex";
	    // Runs on every resume with request code 0. mPlusOneButton is assigned in
	    // activateSlidingLayer.
	    mPlusOneButton.initialize(URL, 0);
	}
	
	
}
