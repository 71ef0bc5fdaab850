package com.solvovex.helper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;

import com.solvovex.R;

/*
 * Gallery photo as the month view's background: stores the picked photo's path and decodes it
 * at screen size.
 **/
public class LoadBackgroundFromGallery {

	private Activity activity;

	public LoadBackgroundFromGallery(Activity _activity) {
		this.activity = _activity;
	}

	/**
	 * Called with the result of the ACTION_PICK on the gallery. The path of the picked photo is
	 * stored as background_gallery_path; checking the box then lets the checkbox listener show it
	 * and mark the background as used. A pick that cannot be resolved ends in a
	 * NullPointerException, which the month view shows as a toast.
	 */
	public void handleAfterIntent(Intent data) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		cursor.moveToFirst();
		String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
		cursor.close();

		SharedPreferenceHelper.setSharedStringPref(activity.getApplicationContext(), "background_gallery_path", picturePath);

		CheckBox checkbox = (CheckBox) activity.findViewById(R.id.pref_background_checkbox);
		checkbox.setClickable(true);
		checkbox.setChecked(true);
	}

	/**
	 * Decodes the file at no more than about reqWidth x reqHeight. Returns null when the file
	 * cannot be decoded, e.g. for the "NA" default path.
	 */
	public Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Largest power of two that keeps both sides at least as large as requested.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
