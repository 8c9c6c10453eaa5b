package com.pelnelio.prettymovie.info;

/**
 * 页面字段值 1:首页 2:微电影库 3:发现
 */
public class PageFieldValue {
	/**
	 * PAGE_HOME_5 is 15 and PAGE_HOME_15 is 115, so the constant names do not match their values;
	 * always use the constants rather than literal numbers.
	 */
	public static final int PAGE_HOME = 1; // 5-首页
	public static final int PAGE_HOME_0 = 10; // 5-码流首页轮播区
	public static final int PAGE_HOME_5 = 15; // 5-首页5专题
	public static final int PAGE_HOME_15 = 115; // 15-首页15专题
	public static final int PAGE_MICRO_MOVIE_LIBRARY = 2; // 微电影库
	public static final int PAGE_DISCOVERY = 3; // 发现
	public static final int PAGE_CHANNEL_5_MOVIE_LIBRARY = 25; // 5专题影院
	public static final int PAGE_CHANNEL_15_MOVIE_LIBRARY = 215; // 15专题影院

	/**
	 * The two discovery sub-pages, 31 and 32, are prefixed with the discovery page value 3.
	 */
	public static final int PAGE_DISCOVERY_WEBSITE = 31; // 发现-网址
	public static final int PAGE_DISCOVERY_SUGGEST = 32; // 发现-推荐视频

}
