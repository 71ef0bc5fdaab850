/*
 * Turns a gallery image background on and off for the tablet month view and restores that choice
 * when the screen is set up. Whether it is in use is stored under background_gallery_isUsed.
 * onCheckedChanged writes that flag, and recallLastStatus reads it with the saved path and alpha.
 * They show or hide the alpha row and fill the background ImageView. Each decode goes through
 * LoadBackgroundFromGallery, scaled to GlobVar's screen width and height.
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
import com.solvovex.activity.MonthView_TabletActivity;

/*
 * For gallery image as background
 **/
public class BackgroundCheckboxListenerTablet implements CompoundButton.OnCheckedChangeListener {

	private MonthView_TabletActivity tabletMthView;
	private LoadBackgroundFromGallery gallery;
	
	public  BackgroundCheckboxListenerTablet(MonthView_TabletActivity _mainPageActivity) {
		this.tabletMthView = _mainPageActivity;
		this.gallery = new LoadBackgroundFromGallery(_mainPageActivity);
	}
	
	/**
	 * Restores the saved state. When unused, it hides the alpha row and shows the muji_white
	 * colour. When used, it ticks the checkbox, sets the seekbar to the saved alpha (100 by
	 * default) and draws the decoded image at that alpha.
	 */
	public void recallLastStatus() {
		boolean isUsed = SharedPreferenceHelper.getSharedBooleanPref(tabletMthView.getApplicationContext(), "background_gallery_isUsed", false);
		if(!isUsed) {
			tabletMthView.findViewById(R.id.pref_background_alpha).setVisibility(View.GONE);
			tabletMthView.getBg_ImageView().setImageResource(R.color.muji_white);
		} else {
			tabletMthView.findViewById(R.id.pref_background_alpha).setVisibility(View.VISIBLE);
			((CheckBox)tabletMthView.findViewById(R.id.pref_background_checkbox)).setChecked(true);
			tabletMthView.findViewById(R.id.pref_background_checkbox).setClickable(true);
			((SeekBar)tabletMthView.findViewById(R.id.pref_background_alpha_seekbar)).setProgress(SharedPreferenceHelper.getSharedIntPref(tabletMthView.getApplicationContext(), "background_gallery_alpha", 100));
			
			// The previous background drawable is detached from its view and a collection is
			// requested before another full-screen bitmap is decoded.
			if(tabletMthView.getLowestLayout().getBackground() != null){
				tabletMthView.getLowestLayout().getBackground().setCallback(null);
				System.gc();
			}
			
			String gallery_path = SharedPreferenceHelper.getSharedStringPref(tabletMthView.getApplicationContext(), "background_gallery_path", "NA");
			int alpha = SharedPreferenceHelper.getSharedIntPref(tabletMthView.getApplicationContext(), "background_gallery_alpha", 100);
			BitmapDrawable backgroundDrawable = new BitmapDrawable(null, gallery.decodeSampledBitmapFromFile(gallery_path, GlobVar.SCREEN_WIDTH, GlobVar.SCREEN_HEIGHT));
			backgroundDrawable.setAlpha(alpha);
			ImageView iv = (ImageView)tabletMthView.findViewById(R.id.m_imageView_background);
			iv.setImageDrawable(backgroundDrawable);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			tabletMthView.findViewById(R.id.pref_background_alpha).setVisibility(View.VISIBLE);
			if(tabletMthView.getLowestLayout().getBackground() != null){
				tabletMthView.getLowestLayout().getBackground().setCallback(null);
			}
			
			String gallery_path = SharedPreferenceHelper.getSharedStringPref(tabletMthView.getApplicationContext(), "background_gallery_path", "NA");
			BitmapDrawable backgroundDrawable = new BitmapDrawable(null, gallery.decodeSampledBitmapFromFile(gallery_path, GlobVar.SCREEN_WIDTH, GlobVar.SCREEN_HEIGHT));
			// Ticking the box always shows the image at alpha 100, whatever alpha is saved or
			// wherever the seekbar sits.
			backgroundDrawable.setAlpha(100);
			ImageView iv = (ImageView)tabletMthView.findViewById(R.id.m_imageView_background);
			iv.setImageDrawable(backgroundDrawable);
			SharedPreferenceHelper.setSharedBooleanPref(tabletMthView.getApplicationContext(), "background_gallery_isUsed", true);
		} else {
			tabletMthView.findViewById(R.id.pref_background_alpha).setVisibility(View.GONE);
			
			((ImageView)tabletMthView.findViewById(R.id.m_imageView_background)).setImageResource(R.color.muji_white);
			
			// Only the in-use flag changes here; the stored path remains, so re-ticking the box
			// brings back the same image.
			if(tabletMthView.getLowestLayout().getBackground() != null) {
				tabletMthView.getLowestLayout().getBackground().setCallback(null);
				System.gc();
			}
			SharedPreferenceHelper.setSharedBooleanPref(tabletMthView.getApplicationContext(), "background_gallery_isUsed", false);
		}
	}

}
