/*
 * Sets the phone month view's gallery background image to the seekbar's alpha and saves that
 * alpha. Nothing happens while the thumb moves. When the user lets go, the image is decoded again
 * from the stored path at screen size and given the new alpha. It is then set on the background
 * ImageView, and the value is stored under background_gallery_alpha, where the checkbox listener
 * reads it on restore.
 */
package com.solvovex.helper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.solvovex.GlobVar;
import com.solvovex.R;
import com.solvovex.activity.MonthViewActivity;

/*
 * Gallery image background
 * alpha seekbar listener
 **/
public class AlphaSeekbarListener implements SeekBar.OnSeekBarChangeListener {

	private MonthViewActivity main;
	private LoadBackgroundFromGallery gallery;
	
	public  AlphaSeekbarListener(MonthViewActivity _mainPageActivity) {
		this.main = _mainPageActivity;
		this.gallery = new LoadBackgroundFromGallery(_mainPageActivity);
	}
	
	/**
	 * Empty, so the image is rebuilt once when the drag ends, not on each step.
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
		
		String gallery_path = SharedPreferenceHelper.getSharedStringPref(main.getApplicationContext(), "background_gallery_path", "NA");
		CheckBox checkbox = (CheckBox) main.findViewById(R.id.pref_background_checkbox);
		
		// "NA" is the default when no path is stored. With it, or with the checkbox off, the drag
		// changes nothing, not even the saved alpha.
		if(gallery_path!=null && !gallery_path.equals("NA") && checkbox.isChecked() ) {
			if(main.getLowestLayout().getBackground() != null){
				// Detaches the old background drawable from its view's callback and asks for a
				// collection before another full-screen bitmap is decoded.
				main.getLowestLayout().getBackground().setCallback(null);
				System.gc();
			}
			BitmapDrawable backgroundDrawable = new BitmapDrawable(null, gallery.decodeSampledBitmapFromFile(gallery_path, GlobVar.SCREEN_WIDTH, GlobVar.SCREEN_HEIGHT));
			backgroundDrawable.setAlpha(seekBar.getProgress());
			ImageView iv = (ImageView)main.findViewById(R.id.m_imageView_background);
			iv.setImageDrawable(backgroundDrawable);		
			SharedPreferenceHelper.setSharedIntPref(main.getApplicationContext(), "background_gallery_alpha", seekBar.getProgress()); 
		}
	}
}
