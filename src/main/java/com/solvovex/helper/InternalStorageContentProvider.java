/*
 * Hands the camera, or any caller, a file descriptor on the one internal photo file, whatever
 * content URI it names, and reports every URI as a JPEG; query, insert, delete and update do
 * nothing and return null or 0.
 */
package com.solvovex.helper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.solvovex.activity.BirthdayManualActivity;

import java.io.File;
import java.io.FileNotFoundException;

/*
 * Without an SD card the camera writes its picture through this provider into the internal
 * temp_photo.jpg, the file BirthdayManualActivity then crops and reads.
 **/
public class InternalStorageContentProvider extends ContentProvider {

	/**
	 * openFile ignores the path after the authority, so any URI under this authority reaches the
	 * same file.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.solvovex.helper.InternalStorageContentProvider/");

	@Override
	public boolean onCreate() {
		// Nothing to prepare here, because openFile finds the file again on each call.
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The uri argument is not read, so every request maps to the same file in the app's files
		// directory.
		File f = new File(getContext().getFilesDir(), BirthdayManualActivity.TEMP_PHOTO_FILE_NAME);
		// parseMode turns the caller's mode string, such as "r" or "w", into open flags: a write
		// mode creates the file, while a read-only mode on a missing file throws
		// FileNotFoundException.
		return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
