/*
 * Saves and reads a single string under a fixed key in the app's default shared preferences. Both
 * methods fill the static preferences field on first use, so either may be called first.
 */
package com.pelnelio.prettymovie.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CmccKeyManager {
	
	private static final String TAG = CmccKeyManager.class.getSimpleName();
	private static final String CMCC_KEY = "pref_cmcc_key";
	
	private static SharedPreferences spf;

	public static void save(Context context, String key) {
		if (spf == null) {
			spf = PreferenceManager.getDefaultSharedPreferences(context);
		}
		
		SharedPreferences.Editor editor = spf.edit();
		editor.putString(CMCC_KEY, key);
		editor.commit();
	}


	public static String get(Context contex) {
		if (spf == null) {
			spf = PreferenceManager.getDefaultSharedPreferences(contex);
		}
		// Returns the empty string when nothing has been saved yet.
		return spf.getString(CMCC_KEY, "");
	}
}
