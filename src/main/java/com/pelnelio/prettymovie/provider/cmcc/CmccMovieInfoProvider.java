/*
 * Backs a content provider with the SQLite file cmccmovieinfo.db, which holds one table whose name
 * and columns come from Cmccs. A static UriMatcher maps the movieinfocache path to code 5 and a
 * numeric child path to code 6. onCreate only builds a DatabaseHelper. That helper creates the
 * table the first time the database is opened. When DB_VERSION changes, it drops the table and
 * creates it again, discarding all cached rows.
 */
package com.pelnelio.prettymovie.provider.cmcc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.pelnelio.prettymovie.utils.MyLog;

public class CmccMovieInfoProvider extends ContentProvider {	
	private final static String TAG = CmccMovieInfoProvider.class.getSimpleName();

	/**
	 * Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
	 * this table.
	 */
	private final static String DB_NAME = "cmccmovieinfo.db";
	private final static int DB_VERSION = 1;
	
	/**
	 * Codes returned by URI_MATCHER: 5 for the whole collection, 6 for a single row addressed by
	 * numeric id.
	 */
	private final static int MOVIEINFO = 5;
	private final static int MOVIEINFO_ID = 6;
	
	/**
	 * Android's cursor MIME convention uses "item" for a single row and "dir" for a collection;
	 * the suffix repeats the authority registered below.
	 */
	private final static String APP_TYPE = "vnd.android.cursor.item/meiyuanxianmovieinfo";
	private final static String APP_LIST_TYPE="vnd.android.cursor.dir/meiyuanxianmovieinfo";
	

	/**
	 * Any URI not registered here maps to NO_MATCH. Because "#" accepts only digits,
	 * movieinfocache/12 gives 6 while movieinfocache/abc gives no match.
	 */
	private final static UriMatcher URI_MATCHER;

	/**
	 * Stays null until onCreate runs.
	 */
	private SQLiteOpenHelper mOpenHelper = null;
		
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI("meiyuanxianmovieinfo", "movieinfocache", MOVIEINFO);
		URI_MATCHER.addURI("meiyuanxianmovieinfo", "movieinfocache/#", MOVIEINFO_ID);
	}

	@Override
	public boolean onCreate() {
		// Constructing the helper opens nothing, so the table is created only on the first
		// getReadableDatabase or getWritableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	/**
	 * The class is non-static so that it can call the provider's createTable and dropTable, which
	 * means it keeps a reference to the provider.
	 */
	private final class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			MyLog.i(TAG, "Upgrading cmccmovieinfo database from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			// The drop must come first because the CREATE TABLE statement has no IF NOT EXISTS and
			// would throw while the old table still exists.
			dropTable(db);
			createTable(db);
		}
	}

	/**
	 * The SQLException is rethrown unchanged, so a failed create aborts the helper's onCreate.
	 */
	private void createTable(SQLiteDatabase db) {
		try {
			createMovieInfoTable(db);
		} catch (SQLException exception) {
			throw exception;
		}
	}

	/**
	 * IF EXISTS turns a missing table into a no-op; any other failure is logged and then rethrown.
	 */
	private void dropTable(SQLiteDatabase db) {
		try {
			db.execSQL("DROP TABLE IF EXISTS " + Cmccs.DB_TABLE);
		} catch (SQLException e) {
			MyLog.e(TAG, "couldn't drop table in cmccmovieinfo database");
			throw e;
		}
	}

	/**
	 * _ID is BaseColumns' "_id" and serves as the autoincrement key. Type and score are stored as
	 * INTEGER, and every other field as TEXT.
	 */
	private void createMovieInfoTable(SQLiteDatabase db) throws SQLException {
		try {
			db.execSQL(
				"CREATE TABLE "+Cmccs.DB_TABLE+"("
				+Cmccs._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+Cmccs.COLUMN_TYPE+" INTEGER, "
				+Cmccs.COLUMN_CONTENT_ID+" TEXT, "
				+Cmccs.COLUMN_NAME+" TEXT,"
				+Cmccs.COLUMN_DESC+" TEXT, "
				+Cmccs.COLUMN_NODE_ID+" TEXT, "
				+Cmccs.COLUMN_IMG_URL+" TEXT, "
				+Cmccs.COLUMN_DIRECTOR+" TEXT, "
				+Cmccs.COLUMN_LEADING_ACTOR+" TEXT, "
				+Cmccs.COLUMN_SHOW_TIME+" TEXT, "
				+Cmccs.COLUMN_SCORE+" INTEGER, "
				+Cmccs.COLUMN_EXTRA_UPDATE_TIME+" TEXT"
				+");");
		} catch (SQLException e) {
			MyLog.e(TAG, "couldn't create table in cmccmovieinfo database");
			throw e;
		}
	}
}
