/*
 * Stores one user's login settings in the default SharedPreferences through static methods that
 * share a lazily cached preferences object. save writes the phone number, the is_cmccAccount flag,
 * the auto-login flag and the remember-password flag in one commit. get rebuilds an AppUserInfo,
 * using "" and 0 for keys never saved. The two flags can also be read and written alone; they use
 * the same keys as save and get, so each path sees the other's writes.
 */
package com.pelnelio.prettymovie.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelnelio.prettymovie.info.AppUserInfo;

public class AppUserInfoManager {

	private static final String TAG = AppUserInfoManager.class.getSimpleName();

	private static final String PHONE_NUMBER = "pref_phone_number";
	private static final String IS_CMCC_ACCOUNT = "pref_is_cmcc_account";
	private static final String IS_AUTO_LOGIN = "pref_is_auto_login";
	private static final String IS_REMEMBER_PASSWORD = "pref_is_remember_password";

	/**
	 * Cached from the first caller's context and reused afterwards, so later context arguments
	 * only matter while this is still null.
	 */
	private static SharedPreferences spf;

	/**
	 * Returns 0 until a value has been saved.
	 */
	public static int getIs_autoLogin(Context context) {
		if (spf == null) {
			spf = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return spf.getInt(IS_AUTO_LOGIN, 0);
	}

	public static void saveIs_autoLogin(Context context, int flag) {
		if (spf == null) {
			spf = PreferenceManager.getDefaultSharedPreferences(context);
		}
		SharedPreferences.Editor editor = spf.edit();
		editor.putInt(IS_AUTO_LOGIN, flag);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public static int getIs_rememberPassword(Context context) {
		if (spf == null) {
			spf = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return spf.getInt(IS_REMEMBER_PASSWORD, 0);
	}

	public static void saveIs_rememberPassword(Context context, int flag) {
		if (spf == null) {
			spf = PreferenceManager.getDefaultSharedPreferences(context);
		}
		SharedPreferences.Editor editor = spf.edit();
		editor.putInt(IS_REMEMBER_PASSWORD, flag);
		editor.commit();
	}

	/**
	 * appUserInfo must be non-null. All four values are written in a single commit.
	 */
	public static void save(Context context, AppUserInfo appUserInfo) {
		if (spf == null) {
			spf = PreferenceManager.getDefaultSharedPreferences(context);
		}
		SharedPreferences.Editor editor = spf.edit();
		editor.putString(PHONE_NUMBER, appUserInfo.getPhoneNumber());
		editor.putInt(IS_CMCC_ACCOUNT, appUserInfo.getIs_cmccAccount());
		editor.putInt(IS_AUTO_LOGIN, appUserInfo.getIs_autoLogin());
		editor.putInt(IS_REMEMBER_PASSWORD, appUserInfo.getIs_rememberPassword());
		editor.commit();
	}

	/**
	 * Returns a new object on each call; changing it does not touch the stored values until save
	 * is called.
	 */
	public static AppUserInfo get(Context context) {
		if (spf == null) {
			spf = PreferenceManager.getDefaultSharedPreferences(context);
		}
		AppUserInfo appUserInfo = new AppUserInfo();
		appUserInfo.setPhoneNumber(spf.getString(PHONE_NUMBER, ""));
		appUserInfo.setIs_cmccAccount(spf.getInt(IS_CMCC_ACCOUNT, 0));
		appUserInfo.setIs_autoLogin(spf.getInt(IS_AUTO_LOGIN, 0));
		appUserInfo.setIs_rememberPassword(spf.getInt(IS_REMEMBER_PASSWORD, 0));
		return appUserInfo;
	}
}
