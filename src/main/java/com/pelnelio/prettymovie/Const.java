/*
 * Shared string keys for Intent extras passed between the app's screens, each one carrying the
 * package name as its prefix.
 */
package com.pelnelio.prettymovie;

/**
 * Interface fields are implicitly public static final, so any class can read these as Const.NAME
 * without implementing the interface.
 */
public interface Const {
	public final static String EXTRA_COME_FROM = "com.pelnelio.prettymovie.ComeFrom";
	public final static String EXTRA_COME_FROM_MY_COUPON_PAGE = "com.pelnelio.prettymovie.ComeFromMyCouponPage";
	public final static String EXTRA_COME_FROM_ACTIVITY_DETAIL_PAGE = "com.pelnelio.prettymovie.ComeFromActivityDetailPage";
	
	public final static String EXTRA_TAB_LABEL = "com.pelnelio.prettymovie.TabLabel";
	
	/**
	 * Channel15MovieLibraryPageActivity puts the tapped CmccMovieInfo under this key when it opens
	 * MovieDetailPageActivity.
	 */
	public final static String EXTRA_MOVIE_INFO = "com.pelnelio.prettymovie.MovieInfo";
	
	public final static String EXTRA_ONLINE_ACTIVITY_INFO = "com.pelnelio.prettymovie.OnlineActivityInfo";
	
	public final static String EXTRA_COUPON_INFO = "com.pelnelio.prettymovie.CouponInfo";
	
	public final static String EXTRA_BROWSER_URL = "com.pelnelio.prettymovie.BrowserUrl";
	
	public final static String EXTRA_ERROR_INFO = "com.pelnelio.prettymovie.ErrorInfo";
	
	public final static String EXTRA_CMCC_ACCOUNT_INFO = "com.pelnelio.prettymovie.CmccAccountInfo";
	
	public final static String EXTRA_MOVIE_URL = "com.pelnelio.prettymovie.MovieUrl";
	
	public final static String EXTRA_MOVIE_NAME = "com.pelnelio.prettymovie.MovieName";
}
