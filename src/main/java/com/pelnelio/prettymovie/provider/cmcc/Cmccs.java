/*
 * Gathers the table name, content URI and column names so that the provider's CREATE TABLE
 * statement and the code that reads the table share one set of names. Implementing BaseColumns
 * adds _ID and _COUNT.
 */
package com.pelnelio.prettymovie.provider.cmcc;

import android.net.Uri;
import android.provider.BaseColumns;

public class Cmccs implements BaseColumns {
	/**
	 * This is the SQL table name, which differs from the URI path segment "movieinfocache" used
	 * for routing.
	 */
	public static final String DB_TABLE = "movieinfo";
	/**
	 * Authority and path must match those registered in the provider's URI_MATCHER or requests
	 * resolve to no match.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://meiyuanxianmovieinfo/movieinfocache");
	
	/**
	 * Renaming a constant changes the column only in newly created tables, and existing databases
	 * keep the old name unless DB_VERSION is raised.
	 */
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_CONTENT_ID = "contentId";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_DESC = "desc";
	public static final String COLUMN_NODE_ID= "nodeid";
	public static final String COLUMN_IMG_URL = "imgurl";
	public static final String COLUMN_DIRECTOR = "director";
	public static final String COLUMN_LEADING_ACTOR = "leadingactor";
	public static final String COLUMN_SHOW_TIME = "showtime";
	public static final String COLUMN_SCORE = "score";
	public static final String COLUMN_EXTRA_UPDATE_TIME = "extra_updatetime";

}
