/*
 * Sets the tablet month view's gallery background image to the seekbar's alpha and saves that
 * alpha. Moving the thumb does nothing. On release, the bitmap is decoded again from the path
 * stored under background_gallery_path at screen width and height. It is given the seekbar's
 * progress as alpha and set on the background ImageView. The same progress is stored under
 * background_gallery_alpha, which the tablet checkbox listener reads when it restores the screen.
 */
package com.solvovex.helper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.activity.MonthView_TabletActivity;

/*
 * Gallery image background
 * alpha seekbar listener
 **/
public class AlphaSeekbarListenerTablet implements SeekBar.OnSeekBarChangeListener {

	private MonthView_TabletActivity tabletMthView;
	private LoadBackgroundFromGallery gallery;
	
	public  AlphaSeekbarListenerTablet(MonthView_TabletActivity _mainPageActivity) {
		this.tabletMthView = _mainPageActivity;
		this.gallery = new LoadBackgroundFromGallery(_mainPageActivity);
	}
	
	/**
	 * Empty, so the costly decode runs once per drag rather than on every progress step.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		String gallery_path = SharedPreferenceHelper.getSharedStringPref(tabletMthView.getApplicationContext(), "background_gallery_path", "NA");
		CheckBox checkbox = (CheckBox) tabletMthView.findViewById(R.id.pref_background_checkbox);
		
		// The "NA" default means no path is stored. With it, or with the checkbox unticked,
		// releasing the seekbar changes neither the image nor the saved alpha.
		if(gallery_path!=null && !gallery_path.equals("NA") && checkbox.isChecked() ) {
			if(tabletMthView.getLowestLayout().getBackground() != null){
				// Detaches the old background drawable from its view and requests a collection
				// before a new full-screen bitmap is decoded.
				tabletMthView.getLowestLayout().getBackground().setCallback(null);
				System.gc();
			}
			BitmapDrawable backgroundDrawable = new BitmapDrawable(null, gallery.decodeSampledBitmapFromFile(gallery_path, GlobVar.SCREEN_WIDTH, GlobVar.SCREEN_HEIGHT));
			backgroundDrawable.setAlpha(seekBar.getProgress());
			ImageView iv = (ImageView)tabletMthView.findViewById(R.id.m_imageView_background);
			iv.setImageDrawable(backgroundDrawable);		
			SharedPreferenceHelper.setSharedIntPref(tabletMthView.getApplicationContext(), "background_gallery_alpha", seekBar.getProgress()); 
		}
	}
}
