/*
 * Names the tables and columns of the database built by ShanlinkDatabaseHelper, so that queries
 * can use constants instead of literals. BaseColumns adds _ID ("_id"), which matches the primary
 * key of every table created there. The constants fall into four groups: table names, general
 * columns, cmcc_-prefixed columns, and account columns.
 */
package com.pelnelio.prettymovie.provider.shanlink;

import android.provider.BaseColumns;

public class ShanlinkDatabaseSchema implements BaseColumns {
	
	// Table names
	public static final String CAROUSEL_MOVIE_TABLE = "carousel_movie_table";
	/**
	 * The helper's CREATE and DROP statements both use these constants, so a rename takes effect
	 * only once the tables are recreated.
	 */
	public static final String TOPIC_TABLE= "topic_table";
	public static final String CHANNEL_MOVIE_TABLE= "channel_movie_table";
	public static final String EDITOR_SUGGEST_MOVIE_TABLE = "editor_suggest_movie_table";
	public static final String AD_MOVIE_TABLE = "ad_movie_table";
	public static final String MOVIE_CATEGORY_TABLE = "movie_category_table";
	public static final String MICRO_MOVIE_TABLE = "micro_movie_table";
	public static final String HISTORY_MOVIE_TABLE = "history_movie_table";
	public static final String MY_FAVORITE_MOVIE_TABLE = "my_favorite_movie_table";
	public static final String CMCC_MOVIE_TABLE = "cmcc_movie_table";
	public static final String CMCC_ACCOUNT_TABLE = "cmcc_account_table";
	
	// Column names
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_PIC = "pic";
	public static final String COLUMN_MOVIE_ID = "movie_id";
	/**
	 * This is the same text as Cmccs.COLUMN_TYPE, but it refers to tables in a different database
	 * file.
	 */
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_LIST_ORDER = "list_order";
	public static final String COLUMN_ALIAS = "alias";
	/**
	 * The md5 column appears in most tables but not in topic_table, micro_movie_table or
	 * cmcc_account_table.
	 */
	public static final String COLUMN_MD5 = "md5";
	public static final String COLUMN_CREATE_TIME = "create_time";
	public static final String COLUMN_UPDATE_TIME = "update_time";
	public static final String COLUMN_SUB_ID = "subid";
	public static final String COLUMN_CAT = "cat";
	public static final String COLUMN_DISPLAY = "display";
	public static final String COLUMN_DESC = "desc";
	public static final String COLUMN_INFO = "info";
	public static final String COLUMN_SHANBO_ID = "shanbo_id";
	/**
	 * page is present in the channel, editor suggestion, ad and micro tables, while pos appears
	 * only in the editor suggestion and ad tables.
	 */
	public static final String COLUMN_PAGE = "page";
	public static final String COLUMN_POS = "pos";
	public static final String COLUMN_VIDEO_URL = "video_url";
	/**
	 * "catid" (category table only) and "cat" (channel table only) are distinct columns.
	 */
	public static final String COLUMN_CAT_ID = "catid";
	public static final String COLUMN_MOVIE_NAME="video_name";
	/**
	 * Only the history and favorite tables have time; the listing tables use create_time and
	 * update_time instead.
	 */
	public static final String COLUMN_TIME = "time";
	/**
	 * is_cmcc appears in both the history and favorite tables, while is_select exists only in
	 * history and is_favorite only in favorites.
	 */
	public static final String COLUMN_IS_CMCC = "is_cmcc";
	public static final String COLUMN_IS_SELECT = "is_select";
	public static final String COLUMN_IS_FAVORITE = "is_favorite";
	
	/**
	 * This column set is identical across the history, favorite and cmcc movie tables, where
	 * cmcc_score is declared TEXT.
	 */
	public static final String CMCC_COLUMN_TYPE = "cmcc_type";
	public static final String CMCC_COLUMN_CONTENT_ID = "cmcc_content_id";
	public static final String CMCC_COLUMN_NAME = "cmcc_name";
	public static final String CMCC_COLUMN_DESC = "cmcc_desc";
	public static final String CMCC_COLUMN_ROOT_NODE_ID= "cmcc_root_node_id";
	public static final String CMCC_COLUMN_NODE_ID= "cmcc_node_id";
	public static final String CMCC_COLUMN_IMG_URL = "cmcc_imgurl";
	public static final String CMCC_COLUMN_DIRECTOR = "cmcc_director";
	public static final String CMCC_COLUMN_LEADING_ACTOR = "cmcc_leading_actor";
	public static final String CMCC_COLUMN_SHOW_TIME = "cmcc_show_time";
	public static final String CMCC_COLUMN_SCORE = "cmcc_score";
	public static final String CMCC_COLUMN_IS_COMPLETE = "cmcc_is_complete";
	
	// Account column names
	public static final String COLUMN_PHONE_NUMBER = "phone_number";
	public static final String COLUMN_PASSWORD = "password";
	public static final String COLUMN_TIMESTAMP = "timestamp";
}
