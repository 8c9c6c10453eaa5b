/*
 * Tracks, for five pages, whether a first local cache exists and when it was last refreshed, in
 * seconds, in the default SharedPreferences. Each PageFieldValue page constant maps to one boolean
 * key and one timestamp key. isNeedUpdatePageLocalCache combines them: a page without the flag
 * always needs a refresh, otherwise it needs one after a day. Setting the flag and saving the time
 * are separate calls, and only both together make the check return false. Unknown page numbers
 * read false, write nothing and never need a refresh.
 */
package com.pelnelio.prettymovie.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelnelio.prettymovie.info.PageFieldValue;

public class CacheTimeChecker {
	private static final String TAG = CacheTimeChecker.class.getSimpleName();

	private static final String HOME_PAGE_FIRST_LOCAL_CACHE = "pref_index_page_first_local_cache";
	private static final String HOME_PAGE_LOCAL_CACHE_LAST_UPDATE_TIME = "pref_index_page_local_cache_last_update_time";

	private static final String MICRO_MOVIE_LIBRARY_PAGE_FIRST_LOCAL_CACHE = "pref_micro_movie_library_page_first_local_cache";
	private static final String MICRO_MOVIE_LIBRARY_PAGE_LOCAL_CACHE_LAST_UPDATE_TIME = "pref_micro_movie_library_page_local_cache_last_update_time";

	private static final String CHANNEL_5_MOVIE_LIBRARY_PAGE_FIRST_LOCAL_CACHE = "pref_channel_5_movie_library_first_local_cache";
	private static final String CHANNEL_5_MOVIE_LIBRARY_PAGE_LOCAL_CACHE_LAST_UPDATE_TIME = "pref_channel_5_movie_library_local_cache_last_update_time";

	private static final String CHANNEL_15_MOVIE_LIBRARY_PAGE_FIRST_LOCAL_CACHE = "pref_channel_15_movie_library_first_local_cache";
	private static final String CHANNEL_15_MOVIE_LIBRARY_PAGE_LOCAL_CACHE_LAST_UPDATE_TIME = "pref_channel_15_movie_library_local_cache_last_update_time";

	private static final String DISCOVERY_PAGE_FIRST_LOCAL_CACHE = "pref_discovery_page_first_local_cache";
	private static final String DISCOVERY_PAGE_LOCAL_CACHE_LAST_UPDATE_TIME = "pref_discovery_page_local_cache_last_update_time";

	/**
	 * Cached from the first caller's context and shared by every method.
	 */
	private static SharedPreferences spf;

	/**
	 * one day, 60 * 60 * 24, unit is second
	 */
	private static int CACHE_UPDATE_TIME_INTERVAL = 60 * 60 * 24;

	/**
	 * Returns false for an unknown page, and also when reading the key throws, for example if it
	 * was stored with another type.
	 */
	public static boolean havePageFirstLocalCache(Context context, int page) {
		if (spf == null) {
			spf = PreferenceManager.getDefaultSharedPreferences(context);
		}
		boolean flag = false;
		try {
			switch (page) {
			case PageFieldValue.PAGE_HOME:
				flag = spf.getBoolean(HOME_PAGE_FIRST_LOCAL_CACHE, false);
				break;
			case PageFieldValue.PAGE_MICRO_MOVIE_LIBRARY:
				flag = spf.getBoolean(MICRO_MOVIE_LIBRARY_PAGE_FIRST_LOCAL_CACHE, false);
				break;
			case PageFieldValue.PAGE_DISCOVERY:
				flag = spf.getBoolean(DISCOVERY_PAGE_FIRST_LOCAL_CACHE, false);
				break;
			case PageFieldValue.PAGE_CHANNEL_5_MOVIE_LIBRARY:
				flag = spf.getBoolean(CHANNEL_5_MOVIE_LIBRARY_PAGE_FIRST_LOCAL_CACHE, false);
				break;
			case PageFieldValue.PAGE_CHANNEL_15_MOVIE_LIBRARY:
				flag = spf.getBoolean(CHANNEL_15_MOVIE_LIBRARY_PAGE_FIRST_LOCAL_CACHE, false);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			MyLog.e(TAG, "havePageFirstLocalCache exception:" + e.getMessage());
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Each case opens its own editor and commits. An unknown page is a no-op.
	 */
	public static void savePageFirstLocalCache(Context context, boolean value, int page) {
		if (spf == null) {
			spf = PreferenceManager.getDefaultSharedPreferences(context);
		}
		try {
			SharedPreferences.Editor editor;
			switch (page) {
			case PageFieldValue.PAGE_HOME:
				editor = spf.edit();
				editor.putBoolean(HOME_PAGE_FIRST_LOCAL_CACHE, value);
				editor.commit();
				break;
			case PageFieldValue.PAGE_MICRO_MOVIE_LIBRARY:
				editor = spf.edit();
				editor.putBoolean(MICRO_MOVIE_LIBRARY_PAGE_FIRST_LOCAL_CACHE, value);
				editor.commit();

				break;
			case PageFieldValue.PAGE_DISCOVERY:
				editor = spf.edit();
				editor.putBoolean(DISCOVERY_PAGE_FIRST_LOCAL_CACHE, value);
				editor.commit();
				break;
			case PageFieldValue.PAGE_CHANNEL_5_MOVIE_LIBRARY:
				editor = spf.edit();
				editor.putBoolean(CHANNEL_5_MOVIE_LIBRARY_PAGE_FIRST_LOCAL_CACHE, value);
				editor.commit();
				break;
			case PageFieldValue.PAGE_CHANNEL_15_MOVIE_LIBRARY:
				editor = spf.edit();
				editor.putBoolean(CHANNEL_15_MOVIE_LIBRARY_PAGE_FIRST_LOCAL_CACHE, value);
				editor.commit();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			MyLog.e(TAG, "savePageFirstLocalCache exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * For example, with a saved time of 1000, a now of 50000 gives a difference of 49000, below
	 * 86400, so the result is false. A now of 90000 gives 89000, so it is true.
	 */
	public static boolean isNeedUpdatePageLocalCache(Context context, int page) {
		if (spf == null) {
			spf = PreferenceManager.getDefaultSharedPreferences(context);
		}
		// Starts true, so a missing flag returns true early. If reading throws, last_update_time
		// stays 0 and the check below also gives true.
		boolean flag = true;
		long last_update_time = 0;
		try {
			switch (page) {
			case PageFieldValue.PAGE_HOME:
				if (spf.getBoolean(HOME_PAGE_FIRST_LOCAL_CACHE, false)) {
					// If the flag is set but no time was ever saved, this reads 0, so the page
					// needs a refresh.
					last_update_time = spf.getLong(HOME_PAGE_LOCAL_CACHE_LAST_UPDATE_TIME, 0);
				} else {
					return flag;
				}
				break;
			case PageFieldValue.PAGE_MICRO_MOVIE_LIBRARY:
				if (spf.getBoolean(MICRO_MOVIE_LIBRARY_PAGE_FIRST_LOCAL_CACHE, false)) {
					last_update_time = spf.getLong(MICRO_MOVIE_LIBRARY_PAGE_LOCAL_CACHE_LAST_UPDATE_TIME, 0);
				} else {
					return flag;
				}
				break;
			case PageFieldValue.PAGE_DISCOVERY:
				if (spf.getBoolean(DISCOVERY_PAGE_FIRST_LOCAL_CACHE, false)) {
					last_update_time = spf.getLong(DISCOVERY_PAGE_LOCAL_CACHE_LAST_UPDATE_TIME, 0);
				} else {
					return flag;
				}
				break;
			case PageFieldValue.PAGE_CHANNEL_5_MOVIE_LIBRARY:
				if (spf.getBoolean(CHANNEL_5_MOVIE_LIBRARY_PAGE_FIRST_LOCAL_CACHE, false)) {
					last_update_time = spf.getLong(CHANNEL_5_MOVIE_LIBRARY_PAGE_LOCAL_CACHE_LAST_UPDATE_TIME, 0);
				} else {
					return flag;
				}
				break;
			case PageFieldValue.PAGE_CHANNEL_15_MOVIE_LIBRARY:
				if (spf.getBoolean(CHANNEL_15_MOVIE_LIBRARY_PAGE_FIRST_LOCAL_CACHE, false)) {
					last_update_time = spf.getLong(CHANNEL_15_MOVIE_LIBRARY_PAGE_LOCAL_CACHE_LAST_UPDATE_TIME, 0);
				} else {
					return flag;
				}
				break;
			default:
				// Makes the difference below hugely negative, so an unknown page never needs a
				// refresh.
				last_update_time = Long.MAX_VALUE;
				break;
			}
		} catch (Exception e) {
			MyLog.e(TAG, "isNeedUpdatePageLocalCache exception:" + e.getMessage());
			e.printStackTrace();
		}

		// Uses seconds to match the stored timestamps. A saved time later than now also gives a
		// negative difference, and so false.
		long now_time = System.currentTimeMillis() / 1000;
		if ((now_time - last_update_time) < CACHE_UPDATE_TIME_INTERVAL) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Stores the current time in seconds for the page. It does not set the first-cache flag, so
	 * isNeedUpdatePageLocalCache keeps returning true until that flag is also saved.
	 */
	public static void savePageLocalCacheUpdateTime(Context context, int page) {
		if (spf == null) {
			spf = PreferenceManager.getDefaultSharedPreferences(context);
		}
		try {
			SharedPreferences.Editor editor = null;
			switch (page) {
			case PageFieldValue.PAGE_HOME:
				editor = spf.edit();
				editor.putLong(HOME_PAGE_LOCAL_CACHE_LAST_UPDATE_TIME, System.currentTimeMillis() / 1000);
				editor.commit();
				break;
			case PageFieldValue.PAGE_MICRO_MOVIE_LIBRARY:
				editor = spf.edit();
				editor.putLong(MICRO_MOVIE_LIBRARY_PAGE_LOCAL_CACHE_LAST_UPDATE_TIME, System.currentTimeMillis() / 1000);
				editor.commit();

				break;
			case PageFieldValue.PAGE_DISCOVERY:
				editor = spf.edit();
				editor.putLong(DISCOVERY_PAGE_LOCAL_CACHE_LAST_UPDATE_TIME, System.currentTimeMillis() / 1000);
				editor.commit();
				break;
			case PageFieldValue.PAGE_CHANNEL_5_MOVIE_LIBRARY:
				editor = spf.edit();
				editor.putLong(CHANNEL_5_MOVIE_LIBRARY_PAGE_LOCAL_CACHE_LAST_UPDATE_TIME, System.currentTimeMillis()
						/ 1000);
				editor.commit();
				break;
			case PageFieldValue.PAGE_CHANNEL_15_MOVIE_LIBRARY:
				editor = spf.edit();
				editor.putLong(CHANNEL_15_MOVIE_LIBRARY_PAGE_LOCAL_CACHE_LAST_UPDATE_TIME, System.currentTimeMillis()
						/ 1000);
				editor.commit();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			MyLog.e(TAG, "savePageLocalCacheUpdateTime exception:" + e.getMessage());
			e.printStackTrace();
		}
	}
}
