/*
 * Persists and restores the app's cached lists in a local SQLite database, one table per kind of
 * list, and maps each row to and from an info object. Every public method is static and
 * synchronized on the class, so at most one of them runs at a time in the process. Each call
 * builds a new ShanlinkDatabaseHelper, opens the database, does its work and closes it before
 * returning. Readers run a SELECT over a whole table or over one page and copy columns by name;
 * writers use the private create...Values builders, which use the same column names. Bulk saves
 * replace rows inside a transaction, while the single-item history, favorite and cmcc calls delete
 * a matching row and then insert the new one; caught failures are logged, not rethrown.
 */
package com.pelnelio.prettymovie.provider.shanlink;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pelnelio.prettymovie.info.CmccAccountInfo;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.info.HistoryMovieInfo;
import com.pelnelio.prettymovie.info.MyFavoriteMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkAdMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkCarouselMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkChannelMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkEditorSuggestMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkMicroMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkMovieCategoryInfo;
import com.pelnelio.prettymovie.info.ShanlinkTopicInfo;
import com.pelnelio.prettymovie.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class ShanlinkDatabaseUtils {
	/**
	 * Log tag for every MyLog call in this class; it is the class's simple name, so it follows a
	 * rename of the class.
	 */
	private static final String TAG = ShanlinkDatabaseUtils.class
			.getSimpleName();

	/**
	 * Reads every row of cmcc_account_table into a new list, in whatever order SQLite returns
	 * them, since the query has no ORDER BY. The list is created before the try, so the method
	 * never returns null. An empty table gives an empty list, and a failure part way through
	 * returns the accounts copied before it.
	 */
	public synchronized static ArrayList<CmccAccountInfo> getCmccAccountInfoList(
			Context context) {
		final ArrayList<CmccAccountInfo> res = new ArrayList<CmccAccountInfo>();

		SQLiteDatabase db = null;
		Cursor c;
		try {
			final StringBuilder buf = new StringBuilder();
			buf.append("SELECT * FROM ");
			buf.append("cmcc_account_table");

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			// A fresh helper is made on each call, and the database is closed again before the
			// method returns, so no handle is kept between calls.
			db = helper.getReadableDatabase();

			c = db.rawQuery(buf.toString(), null);

			// An empty result skips the loop and leaves res empty; the cursor is still closed
			// below.
			if (c != null && c.getCount() != 0) {
				while (c.moveToNext()) {
					final CmccAccountInfo info = new CmccAccountInfo();

					info.setPhoneNumber(c.getString(c
							.getColumnIndexOrThrow("phone_number")));
					info.setPassword(c.getString(c
							.getColumnIndexOrThrow("password")));
					// The timestamp is read as text and parsed, because getString returns an
					// integer column as its decimal string: a stored 1500 comes back as "1500" and
					// parses to 1500L. A NULL or non-numeric value makes parseLong throw
					// NumberFormatException, which the catch turns into a partial list.
					info.setTimestamp(Long.parseLong(c
							.getString(c
									.getColumnIndexOrThrow("timestamp"))));

					res.add(info);
				}
			}

			// The cursor is released before the database that owns it is closed.
			c.close();
			db.close();

		} catch (Exception e) {
			// Any exception lands here, including IllegalArgumentException from
			// getColumnIndexOrThrow when a column is missing. The database is closed if it was
			// opened, and the rows added so far are returned.
			if (db != null) {
				db.close();
			}
			MyLog.e(TAG, "getCmccAccountInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Loads all of carousel_movie_table. The ten columns read here are the ones
	 * createCarouselMovieInfoValues writes, so a column added on one side must be added on the
	 * other. Otherwise getColumnIndexOrThrow or insertOrThrow fails, and the list stops short or
	 * the save rolls back.
	 */
	public synchronized static ArrayList<ShanlinkCarouselMovieInfo> getCarouselMovieInfoList(
			Context context) {
		final ArrayList<ShanlinkCarouselMovieInfo> res = new ArrayList<ShanlinkCarouselMovieInfo>();

		SQLiteDatabase db = null;
		Cursor c;
		try {
			final StringBuilder buf = new StringBuilder();
			buf.append("SELECT * FROM ");
			buf.append("carousel_movie_table");

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();

			c = db.rawQuery(buf.toString(), null);

			if (c != null && c.getCount() != 0) {
				while (c.moveToNext()) {
					final ShanlinkCarouselMovieInfo info = new ShanlinkCarouselMovieInfo();

					info.setTitle(c.getString(c
							.getColumnIndexOrThrow("title")));
					info.setUrl(c.getString(c
							.getColumnIndexOrThrow("url")));
					info.setPic(c.getString(c
							.getColumnIndexOrThrow("pic")));
					info.setMovieId(c.getLong(c
							.getColumnIndexOrThrow("movie_id")));
					info.setType(c.getInt(c
							.getColumnIndexOrThrow("type")));
					info.setListOrder(c.getInt(c
							.getColumnIndexOrThrow("list_order")));
					info.setAlias(c.getString(c
							.getColumnIndexOrThrow("alias")));
					info.setCreateTime(c.getLong(c
							.getColumnIndexOrThrow("create_time")));
					info.setUpdateTime(c.getLong(c
							.getColumnIndexOrThrow("update_time")));
					info.setMd5(c.getString(c
							.getColumnIndexOrThrow("md5")));

					res.add(info);
				}
			}

			c.close();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			MyLog.e(TAG, "getCarouselMovieInfoList exception: "
					+ e.getMessage());
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Returns only the rows of channel_movie_table whose page column equals the given page; rows
	 * on other pages stay in the table. Page 2 builds "SELECT * FROM channel_movie_table WHERE
	 * page=2". No ORDER BY is applied, so any display order based on list_order has to be produced
	 * by the caller.
	 */
	public synchronized static ArrayList<ShanlinkChannelMovieInfo> getChannelMovieInfoList(
			Context context, int page) {
		final ArrayList<ShanlinkChannelMovieInfo> res = new ArrayList<ShanlinkChannelMovieInfo>();

		SQLiteDatabase db = null;
		Cursor c;
		try {
			final StringBuilder buf = new StringBuilder();
			buf.append("SELECT * FROM ");
			buf.append("channel_movie_table");
			buf.append(" WHERE page=" + page);

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();

			c = db.rawQuery(buf.toString(), null);

			if (c != null && c.getCount() != 0) {
				while (c.moveToNext()) {
					final ShanlinkChannelMovieInfo info = new ShanlinkChannelMovieInfo();

					info.setTitle(c.getString(c
							.getColumnIndexOrThrow("title")));
					info.setUrl(c.getString(c
							.getColumnIndexOrThrow("url")));
					info.setPic(c.getString(c
							.getColumnIndexOrThrow("pic")));
					info.setMovieId(c.getLong(c
							.getColumnIndexOrThrow("movie_id")));
					info.setSubId(c.getInt(c
							.getColumnIndexOrThrow("subid")));
					info.setType(c.getInt(c
							.getColumnIndexOrThrow("type")));
					info.setListOrder(c.getInt(c
							.getColumnIndexOrThrow("list_order")));
					info.setCreateTime(c.getLong(c
							.getColumnIndexOrThrow("create_time")));
					info.setUpdateTime(c.getLong(c
							.getColumnIndexOrThrow("update_time")));
					info.setCat(c.getInt(c
							.getColumnIndexOrThrow("cat")));
					info.setDisplay(c.getInt(c
							.getColumnIndexOrThrow("display")));
					info.setDesc(c.getString(c
							.getColumnIndexOrThrow("desc")));
					info.setInfo(c.getString(c
							.getColumnIndexOrThrow("info")));
					info.setShanboId(c.getInt(c
							.getColumnIndexOrThrow("shanbo_id")));
					info.setPage(c.getInt(c
							.getColumnIndexOrThrow("page")));
					info.setMd5(c.getString(c
							.getColumnIndexOrThrow("md5")));

					res.add(info);
				}
			}

			c.close();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			// The log text says getMovieInfoList rather than this method's name, so search the
			// logs for that string when tracing this reader.
			MyLog.e(TAG, "getMovieInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Same page filter as the channel reader, applied to editor_suggest_movie_table. The pos and
	 * display columns are read alongside the shared title, url and pic fields.
	 */
	public synchronized static ArrayList<ShanlinkEditorSuggestMovieInfo> getEditorSuggestMovieInfoList(
			Context context, int page) {
		final ArrayList<ShanlinkEditorSuggestMovieInfo> res = new ArrayList<ShanlinkEditorSuggestMovieInfo>();

		SQLiteDatabase db = null;
		Cursor c;
		try {
			final StringBuilder buf = new StringBuilder();
			buf.append("SELECT * FROM ");
			buf.append("editor_suggest_movie_table");
			buf.append(" WHERE page="
					+ page);

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();

			c = db.rawQuery(buf.toString(), null);

			if (c != null && c.getCount() != 0) {
				while (c.moveToNext()) {
					final ShanlinkEditorSuggestMovieInfo info = new ShanlinkEditorSuggestMovieInfo();

					info.setTitle(c.getString(c
							.getColumnIndexOrThrow("title")));
					info.setUrl(c.getString(c
							.getColumnIndexOrThrow("url")));
					info.setPic(c.getString(c
							.getColumnIndexOrThrow("pic")));
					info.setMovieId(c.getLong(c
							.getColumnIndexOrThrow("movie_id")));
					info.setType(c.getInt(c
							.getColumnIndexOrThrow("type")));
					info.setListOrder(c.getInt(c
							.getColumnIndexOrThrow("list_order")));
					info.setAlias(c.getString(c
							.getColumnIndexOrThrow("alias")));
					info.setCreateTime(c.getLong(c
							.getColumnIndexOrThrow("create_time")));
					info.setUpdateTime(c.getLong(c
							.getColumnIndexOrThrow("update_time")));
					info.setPos(c.getInt(c
							.getColumnIndexOrThrow("pos")));
					info.setDisplay(c.getInt(c
							.getColumnIndexOrThrow("display")));
					info.setDesc(c.getString(c
							.getColumnIndexOrThrow("desc")));
					info.setPage(c.getInt(c
							.getColumnIndexOrThrow("page")));
					info.setMd5(c.getString(c
							.getColumnIndexOrThrow("md5")));

					res.add(info);
				}
			}

			c.close();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			MyLog.e(TAG, "getEditorSuggestMovieInfoList exception: "
					+ e.getMessage());
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Reads one page of ad_movie_table. Unlike the other movie tables, no movie_id, list_order or
	 * alias column is read here.
	 */
	public synchronized static ArrayList<ShanlinkAdMovieInfo> getAdMovieInfoList(
			Context context, int page) {
		final ArrayList<ShanlinkAdMovieInfo> res = new ArrayList<ShanlinkAdMovieInfo>();

		SQLiteDatabase db = null;
		Cursor c;
		try {
			final StringBuilder buf = new StringBuilder();
			buf.append("SELECT * FROM ");
			buf.append("ad_movie_table");
			buf.append(" WHERE page=" + page);

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();

			c = db.rawQuery(buf.toString(), null);

			if (c != null && c.getCount() != 0) {
				while (c.moveToNext()) {
					final ShanlinkAdMovieInfo info = new ShanlinkAdMovieInfo();

					info.setTitle(c.getString(c
							.getColumnIndexOrThrow("title")));
					info.setUrl(c.getString(c
							.getColumnIndexOrThrow("url")));
					info.setPic(c.getString(c
							.getColumnIndexOrThrow("pic")));
					info.setType(c.getInt(c
							.getColumnIndexOrThrow("type")));
					info.setCreateTime(c.getLong(c
							.getColumnIndexOrThrow("create_time")));
					info.setUpdateTime(c.getLong(c
							.getColumnIndexOrThrow("update_time")));
					info.setPos(c.getInt(c
							.getColumnIndexOrThrow("pos")));
					info.setPage(c.getInt(c
							.getColumnIndexOrThrow("page")));
					info.setMd5(c.getString(c
							.getColumnIndexOrThrow("md5")));

					res.add(info);
				}
			}

			c.close();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			MyLog.e(TAG, "getAdMovieInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}

		return res;
	}
	
	/**
	 * Loads every category row. The stored column is named video_name but is copied into the
	 * movieName property, and createMovieCategoryInfoValues maps it back the same way, so the two
	 * names must stay paired.
	 */
	public synchronized static ArrayList<ShanlinkMovieCategoryInfo> getMovieCategoryInfoList(
			Context context) {
		final ArrayList<ShanlinkMovieCategoryInfo> res = new ArrayList<ShanlinkMovieCategoryInfo>();

		SQLiteDatabase db = null;
		Cursor c;
		try {
			final StringBuilder buf = new StringBuilder();
			buf.append("SELECT * FROM ");
			buf.append("movie_category_table");

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();

			c = db.rawQuery(buf.toString(), null);

			if (c != null && c.getCount() != 0) {
				while (c.moveToNext()) {
					final ShanlinkMovieCategoryInfo info = new ShanlinkMovieCategoryInfo();

					info.setCatId(c.getInt(c
							.getColumnIndexOrThrow("catid")));
					info.setMovieName(c.getString(c
							.getColumnIndexOrThrow("video_name")));
					info.setMd5(c.getString(c
							.getColumnIndexOrThrow("md5")));

					res.add(info);
				}
			}

			c.close();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			MyLog.e(TAG, "getMovieCategoryInfoList exception: "
					+ e.getMessage());
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Reads one page of micro_movie_table, taking only title, url, pic, video_url and page; no md5
	 * column is involved.
	 */
	public synchronized static ArrayList<ShanlinkMicroMovieInfo> getMicroMovieInfoList(
			Context context, int page) {
		final ArrayList<ShanlinkMicroMovieInfo> res = new ArrayList<ShanlinkMicroMovieInfo>();

		SQLiteDatabase db = null;
		Cursor c;
		try {
			final StringBuilder buf = new StringBuilder();
			buf.append("SELECT * FROM ");
			buf.append("micro_movie_table");
			buf.append(" WHERE page=" + page);

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();

			c = db.rawQuery(buf.toString(), null);

			if (c != null && c.getCount() != 0) {
				while (c.moveToNext()) {
					final ShanlinkMicroMovieInfo info = new ShanlinkMicroMovieInfo();

					info.setTitle(c.getString(c
							.getColumnIndexOrThrow("title")));
					info.setUrl(c.getString(c
							.getColumnIndexOrThrow("url")));
					info.setPic(c.getString(c
							.getColumnIndexOrThrow("pic")));
					info.setVideoUrl(c.getString(c
							.getColumnIndexOrThrow("video_url")));
					info.setPage(c.getInt(c
							.getColumnIndexOrThrow("page")));

					res.add(info);
				}
			}

			c.close();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			MyLog.e(TAG, "getMicroMovieInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}

		return res;
	}
	
	/**
	 * Loads all of topic_table; each row carries only subid, title and desc.
	 */
	public synchronized static ArrayList<ShanlinkTopicInfo> getTopicInfoList(
			Context context) {
		final ArrayList<ShanlinkTopicInfo> res = new ArrayList<ShanlinkTopicInfo>();

		SQLiteDatabase db = null;
		Cursor c;
		try {
			final StringBuilder buf = new StringBuilder();
			buf.append("SELECT * FROM ");
			buf.append("topic_table");

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();

			c = db.rawQuery(buf.toString(), null);

			if (c != null && c.getCount() != 0) {
				while (c.moveToNext()) {
					final ShanlinkTopicInfo info = new ShanlinkTopicInfo();

					info.setSubId(c.getInt(c
							.getColumnIndexOrThrow("subid")));
					info.setTitle(c.getString(c
							.getColumnIndexOrThrow("title")));
					info.setDesc(c.getString(c
							.getColumnIndexOrThrow("desc")));
					
					res.add(info);
				}
			}

			c.close();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			MyLog.e(TAG, "getTopicInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}

		return res;
	}
	
	/**
	 * Loads the whole history table and decodes each row by its is_cmcc flag. A value of 1 means
	 * the movie fields live in the cmcc_ columns and are wrapped in a nested CmccMovieInfo. Any
	 * other value means title, url and pic are used instead. Columns of the branch not taken are
	 * ignored, even if they hold data.
	 */
	public synchronized static ArrayList<HistoryMovieInfo> getHistoryMovieInfoList(
			Context context) {
		final ArrayList<HistoryMovieInfo> res = new ArrayList<HistoryMovieInfo>();

		SQLiteDatabase db = null;
		Cursor c;
		try {
			final StringBuilder buf = new StringBuilder();
			buf.append("SELECT * FROM ");
			buf.append("history_movie_table");

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();

			c = db.rawQuery(buf.toString(), null);
			
			// The SQL is logged only after rawQuery has returned, so a query that throws never
			// reaches this line.
			MyLog.d(TAG, "getHistoryMovieInfoList sql = " + buf.toString());

			if (c != null && c.getCount() != 0) {
				while (c.moveToNext()) {
					final HistoryMovieInfo info = new HistoryMovieInfo();

					info.setIs_cmcc(c.getInt(c
							.getColumnIndexOrThrow("is_cmcc")));
					// Only exactly 1 selects the cmcc layout. A NULL is_cmcc reads as 0 through
					// getInt and so falls into the title, url and pic branch.
					if(info.getIs_cmcc() == 1){
						CmccMovieInfo cmccMovieInfo = new CmccMovieInfo();
						
						cmccMovieInfo.setType(c.getInt(c
								.getColumnIndexOrThrow("cmcc_type")));
						cmccMovieInfo.setContentId(c.getString(c
								.getColumnIndexOrThrow("cmcc_content_id")));
						cmccMovieInfo.setName(c.getString(c
								.getColumnIndexOrThrow("cmcc_name")));
						cmccMovieInfo.setDesc(c.getString(c
								.getColumnIndexOrThrow("cmcc_desc")));
						cmccMovieInfo.setRootNodeId(c.getString(c
								.getColumnIndexOrThrow("cmcc_root_node_id")));
						cmccMovieInfo.setNodeId(c.getString(c
								.getColumnIndexOrThrow("cmcc_node_id")));
						cmccMovieInfo.setImgUrl(c.getString(c
								.getColumnIndexOrThrow("cmcc_imgurl")));
						cmccMovieInfo.setDirector(c.getString(c
								.getColumnIndexOrThrow("cmcc_director")));
						cmccMovieInfo.setLeadingActor(c.getString(c
								.getColumnIndexOrThrow("cmcc_leading_actor")));
						cmccMovieInfo.setShowTime(c.getString(c
								.getColumnIndexOrThrow("cmcc_show_time")));
						cmccMovieInfo.setScore(c.getString(c
								.getColumnIndexOrThrow("cmcc_score")));
						cmccMovieInfo.setIs_complete(c.getInt(c
								.getColumnIndexOrThrow("cmcc_is_complete")));
						// The single md5 column is copied to both the nested CmccMovieInfo and the
						// outer entry. The writer stores md5 from the outer entry only, and only
						// in the cmcc layout, so non-cmcc history rows leave md5 unset.
						cmccMovieInfo.setMd5(c.getString(c
								.getColumnIndexOrThrow("md5")));
						
						info.setCmccMovieInfo(cmccMovieInfo);
						info.setMd5(c.getString(c
								.getColumnIndexOrThrow("md5")));
					}else{
						info.setTitle(c.getString(c
								.getColumnIndexOrThrow("title")));
						info.setUrl(c.getString(c
								.getColumnIndexOrThrow("url")));
						info.setPic(c.getString(c
								.getColumnIndexOrThrow("pic")));
					}
					
					// is_select and time are read for both layouts, matching the writer, which
					// always puts is_cmcc, is_select and time.
					info.setIs_select(c.getInt(c
									.getColumnIndexOrThrow("is_select")));
					info.setTime(c.getLong(c
							.getColumnIndexOrThrow("time")));

					res.add(info);
				}
			}

			c.close();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			MyLog.e(TAG, "getHistoryMovieInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}

		return res;
	}
	
	/**
	 * Decodes rows with the same two layouts as the history reader, applied to
	 * my_favorite_movie_table, with is_favorite in place of is_select.
	 */
	public synchronized static ArrayList<MyFavoriteMovieInfo> getMyFavoriteMovieInfoList(
			Context context) {
		final ArrayList<MyFavoriteMovieInfo> res = new ArrayList<MyFavoriteMovieInfo>();

		SQLiteDatabase db = null;
		Cursor c;
		try {
			final StringBuilder buf = new StringBuilder();
			buf.append("SELECT * FROM ");
			buf.append("my_favorite_movie_table");

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();

			c = db.rawQuery(buf.toString(), null);
			
			MyLog.d(TAG, "getMyFavoriteMovieInfoList sql = " + buf.toString());

			if (c != null && c.getCount() != 0) {
				while (c.moveToNext()) {
					final MyFavoriteMovieInfo info = new MyFavoriteMovieInfo();

					info.setIs_cmcc(c.getInt(c
							.getColumnIndexOrThrow("is_cmcc")));
					if(info.getIs_cmcc() == 1){
						CmccMovieInfo cmccMovieInfo = new CmccMovieInfo();
						
						cmccMovieInfo.setType(c.getInt(c
								.getColumnIndexOrThrow("cmcc_type")));
						cmccMovieInfo.setContentId(c.getString(c
								.getColumnIndexOrThrow("cmcc_content_id")));
						cmccMovieInfo.setName(c.getString(c
								.getColumnIndexOrThrow("cmcc_name")));
						cmccMovieInfo.setDesc(c.getString(c
								.getColumnIndexOrThrow("cmcc_desc")));
						cmccMovieInfo.setRootNodeId(c.getString(c
								.getColumnIndexOrThrow("cmcc_root_node_id")));
						cmccMovieInfo.setNodeId(c.getString(c
								.getColumnIndexOrThrow("cmcc_node_id")));
						cmccMovieInfo.setImgUrl(c.getString(c
								.getColumnIndexOrThrow("cmcc_imgurl")));
						cmccMovieInfo.setDirector(c.getString(c
								.getColumnIndexOrThrow("cmcc_director")));
						cmccMovieInfo.setLeadingActor(c.getString(c
								.getColumnIndexOrThrow("cmcc_leading_actor")));
						cmccMovieInfo.setShowTime(c.getString(c
								.getColumnIndexOrThrow("cmcc_show_time")));
						cmccMovieInfo.setScore(c.getString(c
								.getColumnIndexOrThrow("cmcc_score")));
						cmccMovieInfo.setIs_complete(c.getInt(c
								.getColumnIndexOrThrow("cmcc_is_complete")));
						cmccMovieInfo.setMd5(c.getString(c
								.getColumnIndexOrThrow("md5")));
						
						info.setCmccMovieInfo(cmccMovieInfo);
						info.setMd5(c.getString(c
								.getColumnIndexOrThrow("md5")));
					}else{
						info.setTitle(c.getString(c
								.getColumnIndexOrThrow("title")));
						info.setUrl(c.getString(c
								.getColumnIndexOrThrow("url")));
						info.setPic(c.getString(c
								.getColumnIndexOrThrow("pic")));
					}
					
					// is_favorite and time sit after the branch, so entries of both layouts carry
					// them.
					info.setIs_favorite(c.getInt(c
							.getColumnIndexOrThrow("is_favorite")));
					info.setTime(c.getLong(c
							.getColumnIndexOrThrow("time")));

					res.add(info);
				}
			}

			c.close();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			MyLog.e(TAG, "getMyFavoriteMovieInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}

		return res;
	}
	
	/**
	 * Returns the cmcc_movie_table rows whose cmcc_root_node_id equals the argument. The id is
	 * passed as a bind argument for the ? placeholder rather than spliced into the SQL text, so
	 * its characters are matched literally.
	 */
	public synchronized static ArrayList<CmccMovieInfo> getCmccMovieInfoList(
			Context context, String cmccRootNodeId) {
		final ArrayList<CmccMovieInfo> res = new ArrayList<CmccMovieInfo>();

		SQLiteDatabase db = null;
		Cursor c;
		try {
			final StringBuilder buf = new StringBuilder();
			buf.append("SELECT * FROM ");
			buf.append("cmcc_movie_table");
			buf.append(" WHERE cmcc_root_node_id=?");
			
			MyLog.d(TAG, "getCmccMovieInfoList sql = " + buf.toString());

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();

			c = db.rawQuery(buf.toString(), new String[]{cmccRootNodeId});
			 
			if (c != null && c.getCount() != 0) {
				while (c.moveToNext()) {
					final CmccMovieInfo info = new CmccMovieInfo();

					info.setType(c.getInt(c
							.getColumnIndexOrThrow("cmcc_type")));
					info.setContentId(c.getString(c
							.getColumnIndexOrThrow("cmcc_content_id")));
					info.setName(c.getString(c
							.getColumnIndexOrThrow("cmcc_name")));
					info.setDesc(c.getString(c
							.getColumnIndexOrThrow("cmcc_desc")));
					info.setRootNodeId(c.getString(c
							.getColumnIndexOrThrow("cmcc_root_node_id")));
					info.setNodeId(c.getString(c
							.getColumnIndexOrThrow("cmcc_node_id")));
					info.setImgUrl(c.getString(c
							.getColumnIndexOrThrow("cmcc_imgurl")));
					info.setDirector(c.getString(c
							.getColumnIndexOrThrow("cmcc_director")));
					info.setLeadingActor(c.getString(c
							.getColumnIndexOrThrow("cmcc_leading_actor")));
					info.setShowTime(c.getString(c
							.getColumnIndexOrThrow("cmcc_show_time")));
					info.setScore(c.getString(c
							.getColumnIndexOrThrow("cmcc_score")));
					info.setIs_complete(c.getInt(c
							.getColumnIndexOrThrow("cmcc_is_complete")));
					info.setMd5(c.getString(c
							.getColumnIndexOrThrow("md5")));

					res.add(info);
				}
			}

			c.close();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			MyLog.e(TAG, "getCmccMovieInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Replaces the whole of cmcc_account_table with the given list. The DELETE and every insert
	 * share one transaction, so the table ends either unchanged or holding exactly the new set. An
	 * empty list leaves the table empty, and a null list throws inside the try and rolls back.
	 */
	public synchronized static void saveCmccAccountInfoList(Context context,
			final List<CmccAccountInfo> cmccAccountInfoList) {
		SQLiteDatabase db = null;
		try {
			final String sql = "DELETE FROM "
					+ "cmcc_account_table";

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();
			// The transaction begins before the DELETE so that the delete is undone too if a later
			// insert fails.
			db.beginTransaction();
			db.execSQL(sql);

			for (CmccAccountInfo tmpInfo : cmccAccountInfoList) {
				final ContentValues c = createCmccAccountInfoValues(tmpInfo);
				// insertOrThrow raises SQLException on a failed insert, which skips
				// setTransactionSuccessful and leads to a rollback in the catch.
				db.insertOrThrow("cmcc_account_table",
						null, c);
			}

			// Marking success before endTransaction is what commits; reaching endTransaction
			// without this mark rolls everything back.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				// inTransaction covers the case where the database opened but beginTransaction was
				// never reached. Ending an open, unmarked transaction rolls back the DELETE and
				// any inserts done so far.
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
			MyLog.e(TAG, "saveCmccAccountInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Same all-or-nothing replace as the account save, applied to carousel_movie_table.
	 */
	public synchronized static void saveCarouselMovieInfoList(Context context,
			final List<ShanlinkCarouselMovieInfo> movieInfoList) {
		SQLiteDatabase db = null;
		try {
			final String sql = "DELETE FROM "
					+ "carousel_movie_table";

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();
			db.beginTransaction();
			db.execSQL(sql);

			for (ShanlinkCarouselMovieInfo tmpInfo : movieInfoList) {
				final ContentValues c = createCarouselMovieInfoValues(tmpInfo);
				db.insertOrThrow("carousel_movie_table",
						null, c);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
			MyLog.e(TAG, "saveCarouselMovieInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Replaces one page of channel_movie_table. Only rows whose page equals the argument are
	 * deleted, yet each inserted row takes its page from the item's own getPage(). Saving page 3
	 * with items marked page 4 deletes page 3 and adds to page 4, so a later read of page 3 is
	 * empty.
	 */
	public synchronized static void saveChannelMovieInfoList(Context context,
			final List<ShanlinkChannelMovieInfo> movieInfoList, int page) {
		SQLiteDatabase db = null;
		try {
			final String sql = "DELETE FROM "
					+ "channel_movie_table" + " WHERE "
					+ "page" + "=" + page;

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();
			db.beginTransaction();
			db.execSQL(sql);

			for (ShanlinkChannelMovieInfo tmpInfo : movieInfoList) {
				final ContentValues c = createChannelMovieInfoValues(tmpInfo);
				db.insertOrThrow("channel_movie_table",
						null, c);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
			// The logged name is saveMovieInfoList, not this method's name.
			MyLog.e(TAG, "saveMovieInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Page-scoped replace for editor_suggest_movie_table. As with channels, the page stored on
	 * each row comes from the item, so it should equal the page argument.
	 */
	public synchronized static void saveEditorSuggestMovieInfoList(Context context,
			final List<ShanlinkEditorSuggestMovieInfo> movieInfoList, int page) {
		SQLiteDatabase db = null;
		try {
			final String sql = "DELETE FROM "
					+ "editor_suggest_movie_table" + " WHERE "
					+ "page" + "=" + page;

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();
			db.beginTransaction();
			db.execSQL(sql);

			for (ShanlinkEditorSuggestMovieInfo tmpInfo : movieInfoList) {
				final ContentValues c = createEditorSuggestMovieInfoValues(tmpInfo);
				db.insertOrThrow("editor_suggest_movie_table",
						null, c);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
			MyLog.e(TAG, "saveEditorSuggestMovieInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Page-scoped replace for ad_movie_table, with the same rule that each item's page should
	 * equal the page argument.
	 */
	public synchronized static void saveAdMovieInfoList(Context context,
			final List<ShanlinkAdMovieInfo> movieInfoList, int page) {
		SQLiteDatabase db = null;
		try {
			final String sql = "DELETE FROM "
					+ "ad_movie_table" + " WHERE "
					+ "page" + "=" + page;

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();
			db.beginTransaction();
			db.execSQL(sql);

			for (ShanlinkAdMovieInfo tmpInfo : movieInfoList) {
				final ContentValues c = createAdMovieInfoValues(tmpInfo);
				db.insertOrThrow("ad_movie_table", null,
						c);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
			MyLog.e(TAG, "saveAdMovieInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Replaces every category row in one transaction; an empty list clears the table.
	 */
	public synchronized static void saveMovieCategoryInfoList(Context context,
			final List<ShanlinkMovieCategoryInfo> movieInfoList) {
		SQLiteDatabase db = null;
		try {
			final String sql = "DELETE FROM "
					+ "movie_category_table";

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(context);
			db = helper.getReadableDatabase();
			db.beginTransaction();
			db.execSQL(sql);

			for (ShanlinkMovieCategoryInfo tmpInfo : movieInfoList) {
				final ContentValues c = createMovieCategoryInfoValues(tmpInfo);
				db.insertOrThrow("movie_category_table", null, c);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
			// Logged as saveVideoCategoryInfoList, so search the logs for that name.
			MyLog.e(TAG, "saveVideoCategoryInfoList exception: "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Page-scoped replace for micro_movie_table. The inserted page column comes from each item,
	 * not from the page argument.
	 */
	public synchronized static void saveMicroMovieInfoList(Context context,
			final List<ShanlinkMicroMovieInfo> movieInfoList, int page) {
		SQLiteDatabase db = null;
		try {
			final String sql = "DELETE FROM "
				+ "micro_movie_table" + " WHERE "
				+ "page" + "=" + page;

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(context);
			db = helper.getReadableDatabase();
			db.beginTransaction();
			db.execSQL(sql);

			for (ShanlinkMicroMovieInfo tmpInfo : movieInfoList) {
				final ContentValues c = createMicroMovieInfoValues(tmpInfo);
				db.insertOrThrow("micro_movie_table", null, c);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
			MyLog.e(TAG, "saveMicroMovieInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces all topic rows in one transaction; a failed insert keeps the previous topics.
	 */
	public synchronized static void saveTopicInfoList(Context context,
			final List<ShanlinkTopicInfo> topicInfoList) {
		SQLiteDatabase db = null;
		try {
			final String sql = "DELETE FROM "
					+ "topic_table";

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(context);
			db = helper.getReadableDatabase();
			db.beginTransaction();
			db.execSQL(sql);

			for (ShanlinkTopicInfo tmpInfo : topicInfoList) {
				final ContentValues c = createTopicInfoValues(tmpInfo);
				db.insertOrThrow("topic_table", null, c);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
			MyLog.e(TAG, "saveTopicInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the whole history table with the list in one transaction. Entries are encoded by
	 * createHistoryMovieInfoValues, so each one is stored in its cmcc or plain layout.
	 */
	public synchronized static void saveHistoryMovieInfoList(Context context,
			final List<HistoryMovieInfo> movieInfoList) {
		SQLiteDatabase db = null;
		try {
			final String sql = "DELETE FROM "
					+ "history_movie_table";

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(context);
			db = helper.getReadableDatabase();
			db.beginTransaction();
			db.execSQL(sql);
			
			// The DELETE has already run inside the open transaction by the time this logs.
			MyLog.d(TAG, "saveHistoryMovieInfoList sql: " + sql);

			for (HistoryMovieInfo tmpInfo : movieInfoList) {
				final ContentValues c = createHistoryMovieInfoValues(tmpInfo);
				db.insertOrThrow("history_movie_table", null, c);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
			MyLog.e(TAG, "saveHistoryMovieInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores one history entry so that it replaces any earlier entry with the same key.
	 * removeOneHistoryMovieInfo first deletes matching rows, by the three cmcc ids or by title,
	 * and then the new row is inserted. A row titled A at time 100, saved again as A at time 200,
	 * leaves one A row with time 200. The delete and insert run without a shared transaction, so
	 * if the insert fails the deleted row is not restored.
	 */
	public synchronized static void insertOrUpdateOneHistoryMovieInfo(Context context, HistoryMovieInfo movieInfo){
		removeOneHistoryMovieInfo(context, movieInfo);

		SQLiteDatabase db = null;
		try {
			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();

			final ContentValues values = createHistoryMovieInfoValues(movieInfo);
			db.insertOrThrow(
					"history_movie_table", null, values);

			db.close();
			
			MyLog.d(TAG, "insertOrUpdateOneHistoryMovieInfo successfully");

		} catch (SQLException e) {
			// Only SQLException, which insertOrThrow raises on a failed insert, is handled here;
			// other exceptions reach the caller.
			if (db != null) {
				db.close();
			}
			MyLog.e(TAG, "insertOrUpdateOneHistoryMovieInfo exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the history rows that identify the same movie as movieInfo. For cmcc entries the key
	 * is the content, root node and node ids, bound in that order to the three placeholders.
	 * Otherwise every row with an equal title is deleted, so two plain entries that share a title
	 * remove each other.
	 */
	public synchronized static void removeOneHistoryMovieInfo(Context context, HistoryMovieInfo movieInfo){
		SQLiteDatabase db = null;

		String where = "";
		String[] whereValue;
		// The where clause and its values are built before the try, so an exception while reading
		// movieInfo or its nested CmccMovieInfo is not caught by this method.
		if(movieInfo.getIs_cmcc() == 1){
			where += "cmcc_content_id" + "=? And "
			+ "cmcc_root_node_id" + "=? And "
			+ "cmcc_node_id" + "=? ";
			
			whereValue = new String[]{movieInfo.getCmccMovieInfo().getContentId(), 
					movieInfo.getCmccMovieInfo().getRootNodeId(), movieInfo.getCmccMovieInfo().getNodeId()};
		}else{
			where += "title" + "=? ";
			
			whereValue = new String[]{movieInfo.getTitle()};
		}
		
		MyLog.d(TAG, "removeOneHistoryMovieInfo where = " + where);
		
		try {
			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(context);
			db = helper.getWritableDatabase();

			// Finding no matching row is not an error: delete removes nothing. That is the normal
			// case when insertOrUpdate adds a new entry.
			db.delete("history_movie_table", where, whereValue);

			db.close();
			
			MyLog.d(TAG, "removeOneHistoryMovieInfo successfully");

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			MyLog.e(TAG, "removeOneHistoryMovieInfo exception: " + e.getMessage());
		}
	}
	
	/**
	 * Replaces all favorite rows in one transaction, like the history save.
	 */
	public synchronized static void saveMyFavoriteMovieInfoList(Context context,
			final List<MyFavoriteMovieInfo> movieInfoList) {
		SQLiteDatabase db = null;
		try {
			final String sql = "DELETE FROM "
					+ "my_favorite_movie_table";

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(context);
			db = helper.getReadableDatabase();
			db.beginTransaction();
			db.execSQL(sql);
			
			MyLog.d(TAG, "saveMyFavoriteMovieInfoList sql: " + sql);

			for (MyFavoriteMovieInfo tmpInfo : movieInfoList) {
				final ContentValues c = createMyFavoriteMovieInfoValues(tmpInfo);
				db.insertOrThrow("my_favorite_movie_table", null, c);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
			MyLog.e(TAG, "saveMyFavoriteMovieInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Favorite counterpart of insertOrUpdateOneHistoryMovieInfo. The matching favorite is removed
	 * and then the new row is inserted, so saving a title again updates its is_favorite and time
	 * instead of adding a duplicate row.
	 */
	public synchronized static void insertOrUpdateOneMyFavoriteMovieInfo(Context context, MyFavoriteMovieInfo movieInfo){
		removeOneMyFavoriteMovieInfo(context, movieInfo);

		SQLiteDatabase db = null;
		try {
			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();

			final ContentValues values = createMyFavoriteMovieInfoValues(movieInfo);
			db.insertOrThrow(
					"my_favorite_movie_table", null, values);

			db.close();
			
			MyLog.d(TAG, "insertOrUpdateOneMyFavoriteMovieInfo successfully");

		} catch (SQLException e) {
			if (db != null) {
				db.close();
			}
			MyLog.e(TAG, "insertOrUpdateOneMyFavoriteMovieInfo exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same keys as the history remove: the three cmcc ids when is_cmcc is 1, otherwise
	 * the title alone.
	 */
	public synchronized static void removeOneMyFavoriteMovieInfo(Context context, MyFavoriteMovieInfo movieInfo){
		SQLiteDatabase db = null;

		String where = "";
		String[] whereValue;
		if(movieInfo.getIs_cmcc() == 1){
			where += "cmcc_content_id" + "=? And "
			+ "cmcc_root_node_id" + "=? And "
			+ "cmcc_node_id" + "=? ";
			
			whereValue = new String[]{movieInfo.getCmccMovieInfo().getContentId(), 
					movieInfo.getCmccMovieInfo().getRootNodeId(), movieInfo.getCmccMovieInfo().getNodeId()};
		}else{
			where += "title" + "=? ";
			
			whereValue = new String[]{movieInfo.getTitle()};
		}
		
		MyLog.d(TAG, "removeOneMyFavoriteMovieInfo where = " + where);
		
		try {
			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(context);
			db = helper.getWritableDatabase();

			db.delete("my_favorite_movie_table", where, whereValue);

			db.close();
			
			MyLog.d(TAG, "removeOneMyFavoriteMovieInfo successfully");

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			MyLog.e(TAG, "removeOneMyFavoriteMovieInfo exception: " + e.getMessage());
		}
	}

	/**
	 * Replaces the rows of one cmcc root node. The DELETE binds rootNodeId through execSQL's
	 * argument array, but each inserted row takes cmcc_root_node_id from the item itself. The
	 * items should therefore carry that same root id for a later getCmccMovieInfoList(rootNodeId)
	 * to return them all.
	 */
	public synchronized static void saveCmccMovieInfoList(Context context,
			final List<CmccMovieInfo> movieInfoList, String rootNodeId) {
		SQLiteDatabase db = null;
		try {
			final String sql = "DELETE FROM "
					+ "cmcc_movie_table" + " WHERE "
					+ "cmcc_root_node_id" + "=?";

			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(context);
			db = helper.getReadableDatabase();
			db.beginTransaction();
			db.execSQL(sql, new Object[]{rootNodeId});
			
			MyLog.d(TAG, "saveCmccMovieInfoList sql: " + sql);

			for (CmccMovieInfo tmpInfo : movieInfoList) {
				final ContentValues c = createCmccMovieInfoValues(tmpInfo);
				db.insertOrThrow("cmcc_movie_table", null, c);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

		} catch (Exception e) {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
			MyLog.e(TAG, "saveCmccMovieInfoList exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the movie with the same content, node and root node ids from cmcc_movie_table, then
	 * inserts the new row, which keeps one row per id triple.
	 */
	public synchronized static void insertOrUpdateOneCmccMovieInfo(Context context, CmccMovieInfo movieInfo){
		removeOneCmccMovieInfo(context, movieInfo);

		SQLiteDatabase db = null;
		try {
			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(
					context);
			db = helper.getReadableDatabase();

			final ContentValues values = createCmccMovieInfoValues(movieInfo);
			db.insertOrThrow(
					"cmcc_movie_table", null, values);

			db.close();
			
			MyLog.d(TAG, "insertOrUpdateOneCmccMovieInfo successfully");

		} catch (SQLException e) {
			if (db != null) {
				db.close();
			}
			MyLog.e(TAG, "insertOrUpdateOneCmccMovieInfo exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public synchronized static void removeOneCmccMovieInfo(Context context, CmccMovieInfo movieInfo){
		SQLiteDatabase db = null;

		// Node comes before root here, unlike in the history and favorite removes. whereValue uses
		// the same order, so each bound value still pairs with its own column.
		String where = "cmcc_content_id" + "=? And "
			+ "cmcc_node_id" + "=? And "
			+ "cmcc_root_node_id" + "=? ";
		
		final String[] whereValue = new String[]{movieInfo.getContentId(), 
				movieInfo.getNodeId(), movieInfo.getRootNodeId()};
		
		MyLog.d(TAG, "removeOneCmccMovieInfo where = " + where);
		
		try {
			final ShanlinkDatabaseHelper helper = new ShanlinkDatabaseHelper(context);
			db = helper.getWritableDatabase();

			db.delete("cmcc_movie_table", where, whereValue);

			db.close();
			
			MyLog.d(TAG, "removeOneCmccMovieInfo successfully");

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			MyLog.e(TAG, "removeOneCmccMovieInfo exception: " + e.getMessage());
		}
	}

	/**
	 * Builds the insert values for one account; the keys are the column names
	 * getCmccAccountInfoList reads back.
	 */
	private static ContentValues createCmccAccountInfoValues(CmccAccountInfo info) {
		final ContentValues v = new ContentValues();

		v.put("phone_number", info.getPhoneNumber());
		v.put("password", info.getPassword());
		// timestamp is put as a number but read back through getString and Long.parseLong; both
		// sides agree as long as the column holds digits.
		v.put("timestamp", info.getTimestamp());
		
		return v;
	}
	
	/**
	 * Mirrors getCarouselMovieInfoList column for column, so the reader gets back every field
	 * written here.
	 */
	private static ContentValues createCarouselMovieInfoValues(ShanlinkCarouselMovieInfo info) {
		final ContentValues v = new ContentValues();

		v.put("title", info.getTitle());
		v.put("url", info.getUrl());
		v.put("pic", info.getPic());
		v.put("movie_id", info.getMovieId());
		v.put("type", info.getType());
		v.put("list_order", info.getListOrder());
		v.put("alias", info.getAlias());
		v.put("create_time", info.getCreateTime());
		v.put("update_time", info.getUpdateTime());
		v.put("md5", info.getMd5());
		
		return v;
	}
	
	/**
	 * The page key is what places the row on a page; the page argument of saveChannelMovieInfoList
	 * only chooses which rows are deleted.
	 */
	private static ContentValues createChannelMovieInfoValues(ShanlinkChannelMovieInfo info) {
		final ContentValues v = new ContentValues();

		v.put("title", info.getTitle());
		v.put("url", info.getUrl());
		v.put("pic", info.getPic());
		v.put("movie_id", info.getMovieId());
		v.put("subid", info.getSubId());
		v.put("type", info.getType());
		v.put("list_order", info.getListOrder());
		v.put("create_time", info.getCreateTime());
		v.put("update_time", info.getUpdateTime());
		v.put("cat", info.getCat());
		v.put("display", info.getDisplay());
		v.put("desc", info.getDesc());
		v.put("info", info.getInfo());
		v.put("shanbo_id", info.getShanboId());
		v.put("page", info.getPage());
		v.put("md5", info.getMd5());

		return v;
	}
	
	/**
	 * Same key set as getEditorSuggestMovieInfoList, including page taken from the item.
	 */
	private static ContentValues createEditorSuggestMovieInfoValues(ShanlinkEditorSuggestMovieInfo info) {
		final ContentValues v = new ContentValues();

		v.put("title", info.getTitle());
		v.put("url", info.getUrl());
		v.put("pic", info.getPic());
		v.put("movie_id", info.getMovieId());
		v.put("type", info.getType());
		v.put("list_order", info.getListOrder());
		v.put("alias", info.getAlias());
		v.put("create_time", info.getCreateTime());
		v.put("update_time", info.getUpdateTime());
		v.put("pos", info.getPos());
		v.put("display", info.getDisplay());
		v.put("desc", info.getDesc());
		v.put("page", info.getPage());
		v.put("md5", info.getMd5());

		return v;
	}

	/**
	 * Same nine keys that getAdMovieInfoList reads; the row's page comes from the item.
	 */
	private static ContentValues createAdMovieInfoValues(ShanlinkAdMovieInfo info) {
		final ContentValues v = new ContentValues();

		v.put("title", info.getTitle());
		v.put("url", info.getUrl());
		v.put("pic", info.getPic());
		v.put("type", info.getType());
		v.put("create_time", info.getCreateTime());
		v.put("update_time", info.getUpdateTime());
		v.put("pos", info.getPos());
		v.put("page", info.getPage());
		v.put("md5", info.getMd5());

		return v;
	}
	
	/**
	 * Writes movieName under the video_name column, the same pairing the category reader uses.
	 */
	private static ContentValues createMovieCategoryInfoValues(ShanlinkMovieCategoryInfo info) {
		final ContentValues v = new ContentValues();

		v.put("catid", info.getCatId());
		v.put("video_name", info.getMovieName());
		v.put("md5", info.getMd5());

		return v;
	}
	
	/**
	 * Five keys, matching getMicroMovieInfoList; no md5 is stored for these rows.
	 */
	private static ContentValues createMicroMovieInfoValues(ShanlinkMicroMovieInfo info) {
		final ContentValues v = new ContentValues();

		v.put("title", info.getTitle());
		v.put("url", info.getUrl());
		v.put("pic", info.getPic());
		v.put("video_url", info.getVideoUrl());
		v.put("page", info.getPage());

		return v;
	}
	
	/**
	 * Writes the three topic columns that getTopicInfoList reads back.
	 */
	private static ContentValues createTopicInfoValues(ShanlinkTopicInfo info) {
		final ContentValues v = new ContentValues();

		v.put("subid", info.getSubId());
		v.put("title", info.getTitle());
		v.put("desc", info.getDesc());

		return v;
	}
	
	/**
	 * Encodes a history entry in one of two layouts keyed by is_cmcc, the inverse of the decoding
	 * in getHistoryMovieInfoList.
	 */
	private static ContentValues createHistoryMovieInfoValues(final HistoryMovieInfo info) {
		final ContentValues v = new ContentValues();

		if(info.getIs_cmcc() == 1){
			CmccMovieInfo cmccMovieInfo = info.getCmccMovieInfo();
			
			// With is_cmcc set to 1 but no nested CmccMovieInfo, none of the cmcc_ columns or md5
			// are put, while is_cmcc, is_select and time still are. Reading such a row back yields
			// a CmccMovieInfo whose string fields come back null.
			if(cmccMovieInfo != null){
				v.put("cmcc_type", cmccMovieInfo.getType());
				v.put("cmcc_content_id", cmccMovieInfo.getContentId());
				v.put("cmcc_name", cmccMovieInfo.getName());
				v.put("cmcc_desc", cmccMovieInfo.getDesc());
				v.put("cmcc_root_node_id", cmccMovieInfo.getRootNodeId());
				v.put("cmcc_node_id", cmccMovieInfo.getNodeId());
				v.put("cmcc_imgurl", cmccMovieInfo.getImgUrl());
				v.put("cmcc_director", cmccMovieInfo.getDirector());
				v.put("cmcc_leading_actor", cmccMovieInfo.getLeadingActor());
				v.put("cmcc_show_time", cmccMovieInfo.getShowTime());
				v.put("cmcc_score", cmccMovieInfo.getScore());
				v.put("cmcc_is_complete", cmccMovieInfo.getIs_complete());
				// md5 comes from the outer entry, not from the nested CmccMovieInfo.
				v.put("md5", info.getMd5());
			}
		}else{
			v.put("title", info.getTitle());
			v.put("url", info.getUrl());
			v.put("pic", info.getPic());
		}
		
		// Written for both layouts, so the reader can always branch on is_cmcc.
		v.put("is_cmcc", info.getIs_cmcc());
		v.put("is_select", info.getIs_select());
		v.put("time", info.getTime());

		return v;
	}
	
	/**
	 * Favorite twin of createHistoryMovieInfoValues; it stores is_favorite where the history
	 * builder stores is_select, and applies the same null rule for the nested CmccMovieInfo.
	 */
	private static ContentValues createMyFavoriteMovieInfoValues(final MyFavoriteMovieInfo info) {
		final ContentValues v = new ContentValues();

		if(info.getIs_cmcc() == 1){
			CmccMovieInfo cmccMovieInfo = info.getCmccMovieInfo();
			
			if(cmccMovieInfo != null){
				v.put("cmcc_type", cmccMovieInfo.getType());
				v.put("cmcc_content_id", cmccMovieInfo.getContentId());
				v.put("cmcc_name", cmccMovieInfo.getName());
				v.put("cmcc_desc", cmccMovieInfo.getDesc());
				v.put("cmcc_root_node_id", cmccMovieInfo.getRootNodeId());
				v.put("cmcc_node_id", cmccMovieInfo.getNodeId());
				v.put("cmcc_imgurl", cmccMovieInfo.getImgUrl());
				v.put("cmcc_director", cmccMovieInfo.getDirector());
				v.put("cmcc_leading_actor", cmccMovieInfo.getLeadingActor());
				v.put("cmcc_show_time", cmccMovieInfo.getShowTime());
				v.put("cmcc_score", cmccMovieInfo.getScore());
				v.put("cmcc_is_complete", cmccMovieInfo.getIs_complete());
				v.put("md5", info.getMd5());
			}
		}else{
			v.put("title", info.getTitle());
			v.put("url", info.getUrl());
			v.put("pic", info.getPic());
		}
		
		v.put("is_cmcc", info.getIs_cmcc());
		v.put("is_favorite", info.getIs_favorite());
		v.put("time", info.getTime());

		return v;
	}
	
	/**
	 * Flat encoding of a CmccMovieInfo for cmcc_movie_table. Its cmcc_ column names match those in
	 * the history and favorite layouts, so the same getters fill all three tables.
	 */
	private static ContentValues createCmccMovieInfoValues(final CmccMovieInfo info) {
		final ContentValues v = new ContentValues();

		v.put("cmcc_type", info.getType());
		v.put("cmcc_content_id", info.getContentId());
		v.put("cmcc_name", info.getName());
		v.put("cmcc_desc", info.getDesc());
		v.put("cmcc_root_node_id", info.getRootNodeId());
		v.put("cmcc_node_id", info.getNodeId());
		v.put("cmcc_imgurl", info.getImgUrl());
		v.put("cmcc_director", info.getDirector());
		v.put("cmcc_leading_actor", info.getLeadingActor());
		v.put("cmcc_show_time", info.getShowTime());
		v.put("cmcc_score", info.getScore());
		v.put("cmcc_is_complete", info.getIs_complete());
		v.put("md5", info.getMd5());

		return v;
	}

}
