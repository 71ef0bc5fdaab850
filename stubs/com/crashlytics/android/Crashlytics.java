/*
 * Stand-in for com.crashlytics.android.Crashlytics (Fabric crash reporting). The Fabric SDK is no
 * longer served and the service is closed, so the keys the app attaches to crash reports are
 * written to the Android log instead.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

	private static final String TAG = "Crashlytics";

	public static void setString(String key, String value) {
		Log.d(TAG, key + " = " + value);
	}

	public static void setInt(String key, int value) {
		Log.d(TAG, key + " = " + value);
	}
}
