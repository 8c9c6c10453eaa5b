/*
 * Records whether the user has shared and which movie was last paid for, in default shared
 * preferences, then turns those records into a redeem-code eligibility type. The save and clear
 * methods write the values that canAcquireLotteryRedeemCode reads back, and all four share one
 * lazily filled static preferences field.
 */
package com.pelnelio.prettymovie.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LotteryRedeemCodeAcquireRule {
	
	private static final String TAG = LotteryRedeemCodeAcquireRule.class.getSimpleName();
	private static final String PAID_MOVIE_NODE_ID = "pref_paid_movie_node_id";
	private static final String PAID_MOVIE_CONTENT_ID = "pref_payid_movie_content_id";
	private static final String PAID_MOVIE_TIME = "pref_paid_movie_time";
	private static final String SHARE_ACTIVITY = "pref_share_activity";
	
	/**
	 * Results of canAcquireLotteryRedeemCode: a recorded payment wins over sharing, and
	 * TYPE_INVALID means neither applies.
	 */
	public static final int TYPE_PAY = 0;
	public static final int TYPE_SHARE = 1;
	public static final int TYPE_INVALID = -1;
	private static SharedPreferences spf;

	public static void saveShareActivity(Context context, boolean isShare) {
		if (spf == null) {
			spf = PreferenceManager.getDefaultSharedPreferences(context);
		}
		try {
			SharedPreferences.Editor editor = spf.edit();
			editor.putBoolean(SHARE_ACTIVITY, isShare);
			editor.commit();
		} catch (Exception e) {
			MyLog.e(TAG, "saveShareActivity exception:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public static void savePaidMovieInfo(Context context, String nodeId, String contentId) {
		if (spf == null) {
			spf = PreferenceManager.getDefaultSharedPreferences(context);
		}
		try {
			SharedPreferences.Editor editor = spf.edit();
			editor.putString(PAID_MOVIE_NODE_ID, nodeId);
			editor.putString(PAID_MOVIE_CONTENT_ID, contentId);
			// The payment time is stored in seconds since the epoch, not milliseconds.
			editor.putLong(PAID_MOVIE_TIME, System.currentTimeMillis()/1000);
			editor.commit();
		} catch (Exception e) {
			MyLog.e(TAG, "savePaidMovieInfo exception:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public static void clearPaidMovieInfo(Context context) {
		if (spf == null) {
			spf = PreferenceManager.getDefaultSharedPreferences(context);
		}
		try {
			SharedPreferences.Editor editor = spf.edit();
			// Clearing writes empty strings and a zero time rather than removing the keys, and
			// canAcquireLotteryRedeemCode treats these values the same as never saved.
			editor.putString(PAID_MOVIE_NODE_ID, "");
			editor.putString(PAID_MOVIE_CONTENT_ID, "");
			editor.putLong(PAID_MOVIE_TIME, 0);
			editor.commit();
		} catch (Exception e) {
			MyLog.e(TAG, "clearPaidMovieInfo exception:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public static int canAcquireLotteryRedeemCode(Context contex) {
		if (spf == null) {
			spf = PreferenceManager.getDefaultSharedPreferences(contex);
		}
		
		String nodeId = ""; 
		String contentId ="";
		long time = 0;
		boolean isShare = false;
		try {
			nodeId = spf.getString(PAID_MOVIE_NODE_ID, "");
			contentId = spf.getString(PAID_MOVIE_CONTENT_ID, "");
			time = spf.getLong(PAID_MOVIE_TIME, 0);
			isShare = spf.getBoolean(SHARE_ACTIVITY, false);
		} catch (Exception e) {
			MyLog.e(TAG, "canAcquireLotteryRedeemCode exception:" + e.getMessage());
			e.printStackTrace();
		}
		// Any one missing payment field voids the payment. For example, nodeId "12", contentId ""
		// and isShare true give TYPE_SHARE, while all three payment fields set give TYPE_PAY
		// whatever isShare holds.
		if (nodeId.equals("") || contentId.equals("") || time == 0) {
			return (isShare ? TYPE_SHARE : TYPE_INVALID);
		} else {
			return TYPE_PAY;
		}
	}
}
