/*
 * Creates and versions myx.db, which holds eleven tables named in ShanlinkDatabaseSchema. Five
 * hold movie listings (carousel, channel, editor suggestion, ad and micro), and the rest hold
 * topics, categories, history, favorites, cmcc movies and account rows. On first open, onCreate
 * runs every CREATE TABLE statement. On any version change, onUpgrade drops all eleven tables and
 * calls onCreate again, so every row, including history, favorites and account data, is lost.
 * Column names here are literal strings and must match the schema constants that callers use.
 */
package com.pelnelio.prettymovie.provider.shanlink;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShanlinkDatabaseHelper extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "myx.db";
	/**
	 * Raising this to 3 makes Android call onUpgrade(db, 2, 3) on existing installs, which wipes
	 * every table.
	 */
	private static final int DB_VERSION = 2;
	
	public ShanlinkDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// None of these statements uses IF NOT EXISTS, so onCreate works only on an empty database
		// or right after onUpgrade has dropped everything.
		db.execSQL("CREATE TABLE " + ShanlinkDatabaseSchema.CAROUSEL_MOVIE_TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title TEXT, " + "url TEXT, " + "pic TEXT, " + "movie_id INTEGER, " + "type INTEGER, "
				+ "list_order INTEGER, " + "alias TEXT, " + "md5 TEXT, " + "create_time TEXT, " + "update_time TEXT);");
		
		// The subid column also appears in channel_movie_table.
		db.execSQL("CREATE TABLE " + ShanlinkDatabaseSchema.TOPIC_TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "subid INTEGER, " + "title TEXT, " + "desc TEXT);");
		
		// This is the widest listing table, with seventeen columns including cat, info, shanbo_id
		// and page.
		db.execSQL("CREATE TABLE " + ShanlinkDatabaseSchema.CHANNEL_MOVIE_TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title TEXT, " + "url TEXT, " + "pic TEXT, " + "movie_id INTEGER, " + "subid INTEGER, " + "type INTEGER, "
				+ "list_order INTEGER, " + "cat INTEGER, " + "display INTEGER, " + "desc TEXT, " + "info TEXT, "
				+ "shanbo_id INTEGER, " + "page INTEGER, " + "md5 TEXT, " + "create_time TEXT, " + "update_time TEXT);");
		
		// Unlike the carousel table, this one adds display, desc, page and pos.
		db.execSQL("CREATE TABLE " + ShanlinkDatabaseSchema.EDITOR_SUGGEST_MOVIE_TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title TEXT, " + "url TEXT, " + "pic TEXT, " + "movie_id INTEGER, " + "type INTEGER, "
				+ "list_order INTEGER, " + "alias TEXT, "  + "display INTEGER, " + "desc TEXT, " + "page INTEGER, "
				+ "pos INTEGER, " + "md5 TEXT, " + "create_time TEXT, " + "update_time TEXT);");
		
		// This table has no movie_id, so its rows are identified only by _id, url and title.
		db.execSQL("CREATE TABLE " + ShanlinkDatabaseSchema.AD_MOVIE_TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title TEXT, " + "url TEXT, " + "pic TEXT, " + "type INTEGER, " + "pos INTEGER, "
				+ "page INTEGER, " + "md5 TEXT, " + "create_time TEXT, " + "update_time TEXT);");
		
		// catid and video_name are reached through COLUMN_CAT_ID and COLUMN_MOVIE_NAME, whose
		// constant names differ from the column text.
		db.execSQL("CREATE TABLE " + ShanlinkDatabaseSchema.MOVIE_CATEGORY_TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "catid INTEGER, " + "md5 TEXT, " + "video_name TEXT);");
		
		db.execSQL("CREATE TABLE " + ShanlinkDatabaseSchema.MICRO_MOVIE_TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title TEXT, " + "url TEXT, " + "pic TEXT, " + "video_url TEXT, " 
				+ "page INTEGER);");
		
		// The column set matches my_favorite_movie_table except for is_select in place of
		// is_favorite. cmcc_score is TEXT here, while the score column in cmccmovieinfo.db is
		// INTEGER.
		db.execSQL("CREATE TABLE " + ShanlinkDatabaseSchema.HISTORY_MOVIE_TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "cmcc_type INTEGER, " + "cmcc_content_id TEXT, "
				+ "cmcc_name TEXT, " + "cmcc_desc TEXT, "
				+ "cmcc_root_node_id TEXT, " + "cmcc_node_id TEXT, "
				+ "cmcc_imgurl TEXT, " + "cmcc_director TEXT, "
				+ "cmcc_leading_actor TEXT, " + "cmcc_show_time TEXT, "
				+ "cmcc_score TEXT, " + "cmcc_is_complete INTEGER, "
				+ "md5 TEXT, " + "title TEXT, " + "url TEXT, " + "pic TEXT, "
				+ "is_cmcc INTEGER, " + "is_select INTEGER, " + "time TEXT);");
		
		db.execSQL("CREATE TABLE " + ShanlinkDatabaseSchema.MY_FAVORITE_MOVIE_TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "cmcc_type INTEGER, " + "cmcc_content_id TEXT, "
				+ "cmcc_name TEXT, " + "cmcc_desc TEXT, "
				+ "cmcc_root_node_id TEXT, " + "cmcc_node_id TEXT, "
				+ "cmcc_imgurl TEXT, " + "cmcc_director TEXT, "
				+ "cmcc_leading_actor TEXT, " + "cmcc_show_time TEXT, "
				+ "cmcc_score TEXT, " + "cmcc_is_complete INTEGER, "
				+ "md5 TEXT, " + "title TEXT, " + "url TEXT, " + "pic TEXT, "
				+ "is_cmcc INTEGER, " + "is_favorite INTEGER, " + "time TEXT);");
		
		// This table has the same cmcc_* columns as the history and favorite tables but lacks
		// their title, url, pic, flag and time columns.
		db.execSQL("CREATE TABLE " + ShanlinkDatabaseSchema.CMCC_MOVIE_TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "cmcc_type INTEGER, " + "cmcc_content_id TEXT, "
				+ "cmcc_name TEXT, " + "cmcc_desc TEXT, "
				+ "cmcc_root_node_id TEXT, " + "cmcc_node_id TEXT, "
				+ "cmcc_imgurl TEXT, " + "cmcc_director TEXT, "
				+ "cmcc_leading_actor TEXT, " + "cmcc_show_time TEXT, "
				+ "cmcc_score TEXT, " + "cmcc_is_complete INTEGER, "
				+ "md5 TEXT);");
		
		// Account rows store phone_number, password and timestamp as TEXT.
		db.execSQL("CREATE TABLE " + ShanlinkDatabaseSchema.CMCC_ACCOUNT_TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "phone_number TEXT, " + "password TEXT, " + "timestamp TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Neither oldVersion nor newVersion is consulted, so every upgrade path drops all tables.
		// IF EXISTS lets the drops succeed even when an older install never had a given table.
		db.execSQL("DROP TABLE IF EXISTS " + ShanlinkDatabaseSchema.CAROUSEL_MOVIE_TABLE);
		
		db.execSQL("DROP TABLE IF EXISTS " + ShanlinkDatabaseSchema.TOPIC_TABLE);
		
		db.execSQL("DROP TABLE IF EXISTS " + ShanlinkDatabaseSchema.CHANNEL_MOVIE_TABLE);
		
		db.execSQL("DROP TABLE IF EXISTS " + ShanlinkDatabaseSchema.EDITOR_SUGGEST_MOVIE_TABLE);
		
		db.execSQL("DROP TABLE IF EXISTS " + ShanlinkDatabaseSchema.AD_MOVIE_TABLE);
		
		db.execSQL("DROP TABLE IF EXISTS " + ShanlinkDatabaseSchema.MOVIE_CATEGORY_TABLE);
		
		db.execSQL("DROP TABLE IF EXISTS " + ShanlinkDatabaseSchema.MICRO_MOVIE_TABLE);
		
		db.execSQL("DROP TABLE IF EXISTS " + ShanlinkDatabaseSchema.HISTORY_MOVIE_TABLE);
		
		db.execSQL("DROP TABLE IF EXISTS " + ShanlinkDatabaseSchema.MY_FAVORITE_MOVIE_TABLE);
		
		db.execSQL("DROP TABLE IF EXISTS " + ShanlinkDatabaseSchema.CMCC_MOVIE_TABLE);
		
		db.execSQL("DROP TABLE IF EXISTS " + ShanlinkDatabaseSchema.CMCC_ACCOUNT_TABLE);
		
		// This must run after all the drops, since each CREATE TABLE would fail on a table that
		// still exists.
		onCreate(db);
	}

}
