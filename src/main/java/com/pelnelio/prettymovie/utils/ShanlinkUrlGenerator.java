/*
 * Builds GET URLs for the content-service interface, one per page type, each carrying a JSON
 * "param" built from the device IMSI and per-type fields. Every URL also gets the app version and
 * an MD5 token computed from the IMSI. Free-text feedback fields are JSON-escaped through
 * escapeJson.
 */
package com.pelnelio.prettymovie.utils;

import android.content.Context;
import android.net.Uri;

import com.pelnelio.prettymovie.R;

import org.json.JSONObject;

import java.util.Map;

public class ShanlinkUrlGenerator {
	
	private static final String TAG = ShanlinkUrlGenerator.class.getSimpleName();
	private static final String SHANLINK_API_URL = "http://cms.example/meiyuanxian/index.php?r=terminalInter/Interface/Index";
	
	public static final String API_TYPE_HOME_PAGE = "index_carousel";
	public static final String API_TYPE_DISCOVERY_PAGE = "findlist";
	public static final String API_TYPE_FEEDBACK_PAGE = "user_suggests";
	public static final String API_TYPE_ACTIVITY_PAGE = "activity";
	public static final String API_TYPE_MY_COUPON_PAGE = "my_coupon";
	public static final String API_TYPE_WIN_PRIZE_PAGE = "win_prize";
	public static final String API_TYPE_VERSION_UPGRADE = "version_upgrade";
	public static final String API_TYPE_MICRO_MOVIE_PAGE = "microfilmlist";

	
	/**
	 * Each branch writes JSON by string concatenation with the IMSI as "code". An apiType matching
	 * none of the constants leaves param empty but still returns a URL. The feedback, coupon and
	 * prize types throw IllegalArgumentException when extraParam is null or lacks a required key.
	 */
	public static String getURLByType(Context context, String apiType, Map<String, String> extraParam) {
		
		String param = "";
		//首页
		if (apiType.equals(API_TYPE_HOME_PAGE)) {
			String imsi = Utils.getIMSI(context);
			String appid = "YOUR_APP_ID";
			// Only the home-page request sends the appid and channelId fields.
			String channelId = "900000070000000";
			param = "{\"code\":\"" + imsi + "\",\"appid\":\"" + appid + "\",\"channelId\":\"" 
					+ channelId + "\",\"type\":\"index_carousel\"}";
		} else if (apiType.equals(API_TYPE_DISCOVERY_PAGE)) {
			String imsi = Utils.getIMSI(context);
			param = "{\"code\":\"" + imsi + "\",\"type\":\"findlist\"}";
		} else if (apiType.equals(API_TYPE_FEEDBACK_PAGE)) {
			if (extraParam == null || !extraParam.containsKey("email") || !extraParam.containsKey("content")) 
				throw new IllegalArgumentException("user_suggests api need param email and content");
			String imsi = Utils.getIMSI(context);
			// Email and content are escaped, so a quote or backslash typed by the user cannot end
			// the JSON string early.
			param = "{\"code\":\"" + imsi + "\",\"type\":\"user_suggests\",\"email\":\"" 
					+ escapeJson(extraParam.get("email")) + "\",\"content\":\"" + escapeJson(extraParam.get("content")) +"\"}";
		} else if (apiType.equals(API_TYPE_ACTIVITY_PAGE)) {
			String imsi = Utils.getIMSI(context);
			param = "{\"code\":\"" + imsi + "\",\"type\":\"activity\"}";
		} else if (apiType.equals(API_TYPE_MY_COUPON_PAGE)) {
			if (extraParam == null || !extraParam.containsKey("phone_number")) 
				throw new IllegalArgumentException("my_coupon api need param phone_number");
			String imsi = Utils.getIMSI(context);
			// The caller's "phone_number" entry is sent under the JSON name "mobile".
			param = "{\"code\":\"" + imsi + "\",\"type\":\"my_coupon\",\"mobile\":\"" 
					+ extraParam.get("phone_number") + "\"}";
		} else if (apiType.equals(API_TYPE_WIN_PRIZE_PAGE)) {
			if (extraParam == null || !extraParam.containsKey("event") || !extraParam.containsKey("prizetype")
					|| !extraParam.containsKey("aid") || !extraParam.containsKey("phone_number")) 
				throw new IllegalArgumentException("win_prize api need param event, prizetype, aid, phone_number");
			String imsi = Utils.getIMSI(context);
			param = "{\"code\":\"" + imsi + "\",\"type\":\"win_prize\",\"mobile\":\"" 
					+ extraParam.get("phone_number") + "\",\"prizetype\":\"" 
					+ extraParam.get("prizetype")+ "\",\"aid\":\"" 
					+ extraParam.get("aid") + "\",\"event\":\"" 
					+ extraParam.get("event") +"\"}";
		} else if (apiType.equals(API_TYPE_VERSION_UPGRADE)) {
			String imsi = Utils.getIMSI(context);
			// The installed version code is sent so the server can decide whether a newer version
			// exists.
			param = "{\"code\":\"" + imsi + "\",\"type\":\"version_upgrade\",\"version_code\":\"" 
					+ Utils.getVersionCode(context) + "\"}";
		} else if (apiType.equals(API_TYPE_MICRO_MOVIE_PAGE)) {
			String imsi = Utils.getIMSI(context);
			param = "{\"code\":\"" + imsi + "\",\"type\":\"microfilmlist\"}";
		} 
		Uri.Builder builder = Uri.parse(SHANLINK_API_URL).buildUpon();
		builder.appendQueryParameter("version", "v" + context.getResources().getString(R.string.app_version));
		// The token is the MD5 of the IMSI followed by a fixed suffix, so it changes with the SIM.
		builder.appendQueryParameter("token", Md5Util.md5(Utils.getIMSI(context) + "YOUR_TOKEN_SALT"));
		// appendQueryParameter percent-encodes the whole JSON text, so its braces and quotes reach
		// the server as a plain query value.
		builder.appendQueryParameter("param", param);
		Uri uri = builder.build();
		return uri.toString();
	}

	// Escapes free text for use inside a JSON string literal; null stays null.
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		// JSONObject.quote wraps the value in quotes and escapes it. For input a"b it returns
		// "a\"b", and cutting the first and last characters leaves a\"b.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}
}
