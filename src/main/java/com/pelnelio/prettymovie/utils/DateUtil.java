/*
 * Formats millisecond times as a date plus minutes and checks coupon expiry by whole days. Each
 * call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.pelnelio.prettymovie.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具；优惠券有效期的格式为yyyy-MM-dd
 */
public class DateUtil {
	private static final String TAG = DateUtil.class.getSimpleName();

	public static String getFormattedTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 有效期当天仍有效；日期无法解析时视为无效
	 */
	public static boolean checkMyCouponValid(String expiryDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			Date expiry = format.parse(expiryDate);
			// Formatting now and parsing the result back gives today's midnight, which compares
			// directly with the parsed expiry date, since that has no time part either.
			Date today = format.parse(format.format(new Date()));
			return !today.after(expiry);
		} catch (ParseException e) {
			MyLog.e(TAG, "checkMyCouponValid exception: " + e.getMessage());
		}
		return false;
	}
}
