/*
 * Static wrappers over a single private SharedPreferences file. Each getter returns the stored
 * value or the caller's default. Each setter opens an editor, writes one key and commits it at
 * once, so a read right after a set sees the new value. No state is held here, and every call
 * looks the file up again through the context it is given.
 */
package com.solvovex.helper;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * One preferences file for the whole app: screens, widgets and receivers read each other's keys,
 * so every write is committed before the method returns.
 **/
public class SharedPreferenceHelper {

	/**
	 * Renaming this file moves every key into a new, empty file, so all getters would fall back to
	 * their defaults.
	 */
	private static final String PREF_FILE = "solvovex_prefs";

	private static SharedPreferences getPrefs(Context context) {
		// MODE_PRIVATE keeps the file to this app, and the framework caches the object per file
		// name, so looking it up on every call is cheap.
		return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}

	public static String getSharedStringPref(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static void setSharedStringPref(Context context, String key, String value) {
		// commit blocks until the disk write ends and returns a success flag, which is dropped
		// here; apply would return before the write.
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static int getSharedIntPref(Context context, String key, int defValue) {
		// A key stored under another type, for example a string read as an int, throws
		// ClassCastException instead of returning the default.
		return getPrefs(context).getInt(key, defValue);
	}

	public static void setSharedIntPref(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static boolean getSharedBooleanPref(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void setSharedBooleanPref(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static float getSharedFloatPref(Context context, String key, float defValue) {
		return getPrefs(context).getFloat(key, defValue);
	}

	public static void setSharedFloatPref(Context context, String key, float value) {
		getPrefs(context).edit().putFloat(key, value).commit();
	}

	public static long getSharedLongPref(Context context, String key, long defValue) {
		return getPrefs(context).getLong(key, defValue);
	}

	public static void setSharedLongPref(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}

	// The next get of this key returns its default.
	public static void clearPref(Context context, String key) {
		// Removing a key that is not present still commits and leaves the file unchanged.
		getPrefs(context).edit().remove(key).commit();
	}
}
