/*
 * Turns a gallery image background on and off for the phone month view and restores that choice
 * when the screen is built. The choice is kept in background_gallery_isUsed. onCheckedChanged
 * writes it, and recallLastStatus reads it along with the stored path and alpha. Together they
 * show or hide the alpha controls and set the background ImageView. Both decode the image through
 * LoadBackgroundFromGallery at the screen width and height held in GlobVar.
 */
package com.solvovex.helper;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.activity.MonthViewActivity;

/*
 * For gallery image as background
 **/
public class BackgroundCheckboxListener implements CompoundButton.OnCheckedChangeListener {

	private MonthViewActivity phoneMthView;
	private LoadBackgroundFromGallery gallery;
	
	public  BackgroundCheckboxListener(MonthViewActivity _mainPageActivity) {
		this.phoneMthView = _mainPageActivity;
		this.gallery = new LoadBackgroundFromGallery(_mainPageActivity);
	}
	
	/**
	 * Restores the saved state. If unused, it hides the alpha row and shows the muji_white colour.
	 * If used, it ticks the checkbox, moves the seekbar to the saved alpha (100 when none is
	 * saved) and decodes the image with that alpha.
	 */
	public void recallLastStatus() {
		boolean isUsed = SharedPreferenceHelper.getSharedBooleanPref(phoneMthView.getApplicationContext(), "background_gallery_isUsed", false);
		if(!isUsed) {
			phoneMthView.findViewById(R.id.pref_background_alpha).setVisibility(View.GONE);
			phoneMthView.getBg_ImageView().setImageResource(R.color.muji_white);
		} else {
			phoneMthView.findViewById(R.id.pref_background_alpha).setVisibility(View.VISIBLE);
			((CheckBox)phoneMthView.findViewById(R.id.pref_background_checkbox)).setChecked(true);
			phoneMthView.findViewById(R.id.pref_background_checkbox).setClickable(true);
			((SeekBar)phoneMthView.findViewById(R.id.pref_background_alpha_seekbar)).setProgress(SharedPreferenceHelper.getSharedIntPref(phoneMthView.getApplicationContext(), "background_gallery_alpha", 100));
			
			// Detaches the old background drawable from its view's callback and requests a
			// collection before a full-screen bitmap is decoded.
			if(phoneMthView.getLowestLayout().getBackground() != null){
				phoneMthView.getLowestLayout().getBackground().setCallback(null);
				System.gc();
			}
			
			String gallery_path = SharedPreferenceHelper.getSharedStringPref(phoneMthView.getApplicationContext(), "background_gallery_path", "NA");
			int alpha = SharedPreferenceHelper.getSharedIntPref(phoneMthView.getApplicationContext(), "background_gallery_alpha", 100);
			BitmapDrawable backgroundDrawable = new BitmapDrawable(null, gallery.decodeSampledBitmapFromFile(gallery_path, GlobVar.SCREEN_WIDTH, GlobVar.SCREEN_HEIGHT));
			backgroundDrawable.setAlpha(alpha);
			ImageView iv = (ImageView)phoneMthView.findViewById(R.id.m_imageView_background);
			iv.setImageDrawable(backgroundDrawable);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			phoneMthView.findViewById(R.id.pref_background_alpha).setVisibility(View.VISIBLE);
			if(phoneMthView.getLowestLayout().getBackground() != null){
				phoneMthView.getLowestLayout().getBackground().setCallback(null);
			}
			
			String gallery_path = SharedPreferenceHelper.getSharedStringPref(phoneMthView.getApplicationContext(), "background_gallery_path", "NA");
			BitmapDrawable backgroundDrawable = new BitmapDrawable(null, gallery.decodeSampledBitmapFromFile(gallery_path, GlobVar.SCREEN_WIDTH, GlobVar.SCREEN_HEIGHT));
			// Turning the box on always starts the image at alpha 100. The saved alpha and the
			// seekbar position are left as they were.
			backgroundDrawable.setAlpha(100);
			ImageView iv = (ImageView)phoneMthView.findViewById(R.id.m_imageView_background);
			iv.setImageDrawable(backgroundDrawable);
			SharedPreferenceHelper.setSharedBooleanPref(phoneMthView.getApplicationContext(), "background_gallery_isUsed", true);
		} else {
			phoneMthView.findViewById(R.id.pref_background_alpha).setVisibility(View.GONE);
			
			((ImageView)phoneMthView.findViewById(R.id.m_imageView_background)).setImageResource(R.color.muji_white);
			
			// The stored path stays in preferences, so ticking the box again shows the same image.
			if(phoneMthView.getLowestLayout().getBackground() != null) {
				phoneMthView.getLowestLayout().getBackground().setCallback(null);
				System.gc();
			}
			SharedPreferenceHelper.setSharedBooleanPref(phoneMthView.getApplicationContext(), "background_gallery_isUsed", false);
		}
	}

}
