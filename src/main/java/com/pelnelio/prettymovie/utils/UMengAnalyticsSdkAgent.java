/*
 * Wraps the UMeng analytics SDK for the app: setup, manual page and activity lifecycle tracking,
 * and play events for channel and micro movies. init turns off automatic activity duration
 * tracking, so screens must report themselves through onPageStart and onPageEnd alongside onResume
 * and onPause. Each play event sends a map of movie details with a count of 1.
 */
package com.pelnelio.prettymovie.utils;

import android.content.Context;

import com.pelnelio.prettymovie.http.CmccSdkAgent;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkMicroMovieInfo;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMengAnalyticsSdkAgent {

	private final static String EVENT_ID_PLAY_CHANNEL_5_MOVIE = "event_id_play_channel_five_movie";
	private final static String EVENT_ID_PLAY_CHANNEL_15_MOVIE = "event_id_play_channel_fifteen_movie";
	private final static String EVENT_ID_PLAY_MICRO_MOVIE = "event_id_play_micro_movie";

	/**
	 * Implemented by screens that supply the name passed to onPageStart and onPageEnd.
	 */
	public interface Analytics {
		public String getPageName();
	}

	public static void init(Context context) {
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(context);
		// Turns on encryption of the data the SDK reports.
		AnalyticsConfig.enableEncrypt(true);
	}

	public static void onPageStart(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}

	public static void onPageEnd(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void onKillProcess(Context context) {
		MobclickAgent.onKillProcess(context);
	}

	/**
	 * A null info sends nothing. The event map carries the user's phone number and the movie's
	 * name and ids.
	 */
	public static void onPlayChannel5OR15MovieEventValue(Context context, CmccMovieInfo info) {
		if (info != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone_number", AppUserInfoManager.get(context).getPhoneNumber());
			map.put("movie_name", info.getName());
			map.put("movie_node_id", info.getNodeId());
			map.put("movie_content_id", info.getContentId());

			// A movie whose root node matches the channel-15 id counts as a channel-15 play, and
			// any other root node is counted as a channel-5 play.
			if (info.getRootNodeId().equals(CmccSdkAgent.CMCC_NODE_ID_CHANNEL_15)) {
				MobclickAgent.onEventValue(context, EVENT_ID_PLAY_CHANNEL_15_MOVIE, map, 1);
			} else {
				MobclickAgent.onEventValue(context, EVENT_ID_PLAY_CHANNEL_5_MOVIE, map, 1);
			}
		}
	}

	/**
	 * Sends the micro movie's title and video URL, and a null info sends nothing.
	 */
	public static void onPlayMicroMovieEventValue(Context context, ShanlinkMicroMovieInfo info) {
		if (info != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("movie_name", info.getTitle());
			map.put("movie_url", info.getVideoUrl());
			MobclickAgent.onEventValue(context, EVENT_ID_PLAY_MICRO_MOVIE, map, 1);
		}
	}

}
