/*
 * Stand-in for eu.janmuller.android.simplecropimage.CropImage, the crop screen of Jan Muller's
 * simple-crop-image library project, which the app carried as source and no registry serves.
 * It has no crop frame to drag: it cuts the largest centred part of the picture at
 * IMAGE_PATH that has the ASPECT_X:ASPECT_Y aspect, writes it back to the same path as JPEG and
 * returns RESULT_OK with IMAGE_PATH. SCALE is accepted: in the library it only scales to an
 * output size, which this app never passes.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String path = intent.getStringExtra(IMAGE_PATH);
		int aspectX = intent.getIntExtra(ASPECT_X, 0);
		int aspectY = intent.getIntExtra(ASPECT_Y, 0);

		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		int w = source.getWidth();
		int h = source.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			// Keep the full width or the full height, whichever the aspect allows.
			if ((long) w * aspectY > (long) h * aspectX)
				w = h * aspectX / aspectY;
			else
				h = w * aspectY / aspectX;
		}
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);

		try {
			FileOutputStream out = new FileOutputStream(path);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
		finish();
	}
}
