/*
 * Turns JSON response strings into movie and order objects. Each list parser reads an array under
 * a fixed key and builds one object per element. On a JSONException it returns whatever was built
 * before the failure, so a bad element gives a shorter list and no error. parseContentDetail reads
 * a single object, derives the md5 from the name, reduces the director and leadingActor strings to
 * names, and returns null on failure.
 */
package com.pelnelio.prettymovie.info;

import com.pelnelio.prettymovie.utils.Md5Util;
import com.pelnelio.prettymovie.utils.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>CMCC信息JSON解析器</p>
 * <br/>
 * <b>描述:</b>
 * </br> 1. JSONArray 和 JSONObject 的 opt 和 get 方法都可以获取数据，但是如果数据不存在，opt不会抛出错误，可以指定返回值
 * </br> 2. JSONObject opt方法取出的数据有可能为null对象，也可能为空，故使用时需要判断
 *
 */
public class CmccJsonParser {
	private static final String TAG = CmccJsonParser.class.getSimpleName();

	/**
	 * 
	 * <p>解析内容列表信息</p>
	 * @param content 内容列表信息
	 * @param rootNodeId 内容列表根节点nodeId
	 * @return 电影信息列表
	 */
	public static List<CmccMovieInfo> parseContentList(String content, String rootNodeId) {
		List<CmccMovieInfo> res = new ArrayList<CmccMovieInfo>();

		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray resultList = jsonObject.getJSONArray("resultList");

			JSONObject jo = null;
			CmccMovieInfo movieInfo = null;

			for (int i = 0; i < resultList.length(); i++) {
				jo = (JSONObject) resultList.opt(i);

				movieInfo = new CmccMovieInfo();
				// Every item gets the caller's rootNodeId, which is not taken from the JSON, and
				// its md5 is computed from the name through Md5Util.
				movieInfo.setRootNodeId(rootNodeId);
				movieInfo.setContentId(jo.getString("contentId"));
				movieInfo.setDesc(jo.getString("desc"));
				movieInfo.setNodeId(jo.getString("nodeId"));
				movieInfo.setImgUrl(jo.getString("imgUrl"));
				String name = jo.getString("name");
				String md5 = Md5Util.md5(name);
				movieInfo.setName(name);
				movieInfo.setMd5(md5);

				res.add(movieInfo);
			}

		} catch (JSONException e) {
			MyLog.e(TAG, "parseContentList exception: " + e.getMessage());
		}

		return res;
	}

	/**
	 * 
	 * <p>解析内容详情</p>
	 * @param content 内容详情
	 * @return 电影信息，解析失败时为空
	 */
	public static CmccMovieInfo parseContentDetail(String content) {
		CmccMovieInfo res = new CmccMovieInfo();

		try {
			JSONObject jo = new JSONObject(content);
			// is_complete is set before any field is read, which is harmless on failure because
			// the object is then dropped and null is returned.
			res.setIs_complete(1);
			res.setType(jo.getInt("type"));
			res.setContentId(jo.getString("contentId"));
			res.setName(jo.getString("name"));
			res.setMd5(Md5Util.md5(res.getName()));
			res.setDesc(jo.getString("desc"));
			res.setNodeId(jo.getString("nodeId"));
			res.setImgUrl(jo.getString("imgUrl"));
			res.setShowTime(jo.getString("showTime"));
			res.setScore(jo.getString("score"));

			// Without '|' the part before the first '/' is kept, as 'Name/Alias' gives 'Name', and
			// with no '/' the director is not set at all. With '|', each segment holding '/' adds
			// its first part plus a newline, so 'A/x|B/y|C' gives "A\nB\n" and the segment without
			// '/' is dropped. The pipe is escaped because split takes a regex.
			String directors = jo.getString("director");
			directors = directors.trim();
			if (!directors.contains("|")) {
				if (directors.contains("/")) {
					res.setDirector(directors.split("/")[0]);
				}
			} else {
				String[] array = directors.split("\\|");
				StringBuilder sb = new StringBuilder();
				if (array != null && array.length > 0) {
					for (int i = 0; i < array.length; i++) {
						if (array[i] != null) {
							if (array[i].contains("/")) {
								sb.append(array[i].split("/")[0]);
								sb.append("\n");
							}
						}
					}
					res.setDirector(sb.toString());
				}
			}

			// leadingActor is reduced by the same rules as director.
			String leadingActors = jo.getString("leadingActor");
			leadingActors = leadingActors.trim();
			if (!leadingActors.contains("|")) {
				if (leadingActors.contains("/")) {
					res.setLeadingActor(leadingActors.split("/")[0]);
				}
			} else {
				String[] array = leadingActors.split("\\|");
				StringBuilder sb = new StringBuilder();
				if (array != null && array.length > 0) {
					for (int i = 0; i < array.length; i++) {
						MyLog.d(TAG, "array[i] = " + array[i]);
						if (array[i] != null) {
							if (array[i].contains("/")) {
								sb.append(array[i].split("/")[0]);
								sb.append("\n");
							}
						}
					}
					res.setLeadingActor(sb.toString());
				}
			}

			return res;
		} catch (JSONException e) {
			// Only these three exception types are caught, and each leads to the null return
			// below.
			MyLog.e(TAG, "parseContentDetail exception: " + e.getMessage());
			e.printStackTrace();
		} catch (NullPointerException e) {
			MyLog.e(TAG, "parseContentDetail exception: " + e.getMessage());
		} catch (PatternSyntaxException e) {
			MyLog.e(TAG, "parseContentDetail exception: " + e.getMessage());
		}
		return null;
	}

	/**
	 * 
	 * <p>解析已点播内容信息</p>
	 * @param content 已点播内容信息
	 * @return 已点播内容信息列表
	 */
	public static List<CmccOrderedProgramInfo> parseOrderedProgramInfoList(String content) {
		List<CmccOrderedProgramInfo> res = new ArrayList<CmccOrderedProgramInfo>();

		try {
			JSONObject jsonObject = new JSONObject(content);
			// Orders are read from orderList; chargeMode and price must convert to int, or getInt
			// throws and the list stops at that element.
			JSONArray resultList = jsonObject.getJSONArray("orderList");

			JSONObject jo = null;
			CmccOrderedProgramInfo orderProgramInfo = null;

			for (int i = 0; i < resultList.length(); i++) {
				jo = (JSONObject) resultList.opt(i);
				orderProgramInfo = new CmccOrderedProgramInfo();
				orderProgramInfo.setProductID(jo.getString("productID"));
				orderProgramInfo.setName(jo.getString("name"));
				orderProgramInfo.setChargeMode(jo.getInt("chargeMode"));
				orderProgramInfo.setPrice(jo.getInt("price"));
				orderProgramInfo.setDescription(jo.getString("description"));
				orderProgramInfo.setOrderStartTime(jo.getString("orderStartTime"));
				orderProgramInfo.setFreeStartTime(jo.getString("freeStartTime"));
				orderProgramInfo.setFreeEndTime(jo.getString("freeEndTime"));

				res.add(orderProgramInfo);
			}

		} catch (JSONException e) {
			MyLog.e(TAG, "parseOrderedProgramInfoList exception: " + e.getMessage());
		}

		return res;
	}
}
