/*
 * Turns JSON text or JSONArray input from the server into lists of info objects: online
 * activities, coupons, error codes, and several kinds of movie entries. The string-taking methods
 * build a JSONObject, pull out a named array or object, and catch JSONException around the whole
 * read, so they return whatever they had built before the failure. The JSONArray-taking methods
 * give each element its own try block but stop the loop at the first bad element. Each movie
 * parser also fills an md5 field from a title or name through Md5Util. All methods are static and
 * keep no state between calls.
 */
package com.pelnelio.prettymovie.info;

import android.content.Context;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.utils.Md5Util;
import com.pelnelio.prettymovie.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShanlinkJsonParser {
    private static final String TAG = ShanlinkJsonParser.class.getSimpleName();

    /**
     * Reads the "activity" array into OnlineActivityInfo objects and gives two known activities an
     * icon. The result is null when the array is empty or the JSON cannot be parsed at all.
     */
    public static List<OnlineActivityInfo> parseOnlineActivityInfos(Context context, String jsonStr) {
        List<OnlineActivityInfo> res = null;
        try {
            JSONObject jo = new JSONObject(jsonStr);
            JSONArray array = jo.getJSONArray("activity");
            // An empty array leaves res null, so callers see null, not an empty list, both here
            // and when the outer JSON fails to parse.
            if (array != null && array.length() > 0) {
                res = new ArrayList<OnlineActivityInfo>();
                for (int i = 0; i < array.length(); i++) {
                    OnlineActivityInfo info = new OnlineActivityInfo();
                    JSONObject j = (JSONObject)array.opt(i);
                    int id = j.getInt("id");
                    info.setId(id);
                    String title = j.getString("title");
                    info.setTitle(title);
                    String content = j.getString("content");
                    info.setContent(content);
                    long createTime = j.getLong("ctime");
                    info.setCreateTime(createTime);
                    int listOrder = j.getInt("listorder");
                    info.setListOrder(listOrder);
                    // The server title is compared with string resources from the context, so a
                    // match depends on the text for the current resource configuration. A title
                    // that matches neither resource keeps whatever icon id OnlineActivityInfo
                    // starts with.
                    if(title.equals(context.getResources().getString(R.string.online_watch_movie))){
                    	info.setIconResourceId(R.drawable.online_img);
                    }else if(title.equals(context.getResources().getString(R.string.slyder_bdventures))){
                    	info.setIconResourceId(R.drawable.slyder_bdventures_img);
                    }
                    res.add(info);
                }
            }
        } catch (JSONException e) {
            // res is assigned before the loop, so an error in a later entry still returns the
            // entries already added. For example, if the third entry lacks "ctime", the caller
            // gets a list of two.
            MyLog.e(TAG, "parseOnlineActivityInfos exception: " + e.getMessage());
        }
        return res;
    }

    /**
     * Always returns a non-null ErrorInfo. If "nErrCode" is absent or the text cannot be parsed,
     * the object keeps its default fields.
     */
    public static ErrorInfo parseErrorInfo(String jsonStr) {
        ErrorInfo res = new ErrorInfo();
        try {
            JSONObject jo = new JSONObject(jsonStr);
            String strError = jo.getString("nErrCode");
            res.setCode(Integer.parseInt(strError));
            // The description is read only when the code string is not "0". A success response
            // therefore needs no "nDescription" key, while a failure response without one raises
            // JSONException after the code has been set.
            if(!strError.equals("0")){
            	res.setDesc(jo.getString("nDescription"));
            }
            
        } catch (JSONException e) {
            MyLog.e(TAG, "parseError exception: " + e.getMessage());
        }
        return res;
    }

    /**
     * Reads the single object under "coupon". The result is null when that object is missing or
     * the JSON is malformed.
     */
    public static CouponInfo parseOneCouponInfo(String jsonStr) {
    	CouponInfo res = null;
        try {
            JSONObject jo = new JSONObject(jsonStr);
            if (jo != null) {
            	jo = jo.getJSONObject("coupon");
            	// The coupon is created only after the "coupon" object has been found. A field
            	// missing after this point returns a coupon filled up to that field, not null.
            	res = new CouponInfo();
            	res.setId(jo.getInt("id"));
            	res.setCode(jo.getString("coupon_num"));
            	res.setTitle(jo.getString("name"));
            	res.setExpiryDate(jo.getString("expiry_date"));
            	// The linked activity carries only its id, taken from "aid". Title and other
            	// activity fields stay unset.
            	OnlineActivityInfo  info = new OnlineActivityInfo();
            	info.setId(jo.getInt("aid"));
            	res.setOnlineActivityInfo(info);
            }
        } catch (JSONException e) {
            MyLog.e(TAG, "parseOneCouponInfo exception: " + e.getMessage());
        }
        return res;
    }
    
    /**
     * Reads the "myCoupon" array. Each element becomes a CouponInfo holding the phone number,
     * code, title, expiry date and type.
     */
    public static ArrayList<CouponInfo> parseCouponInfos(String jsonStr) {
    	ArrayList<CouponInfo> res = null;
        try {
            JSONObject jo = new JSONObject(jsonStr);
            JSONArray array = jo.getJSONArray("myCoupon");
            if (array != null && array.length() > 0) {
            	res = new ArrayList<CouponInfo>();
                for (int i = 0; i < array.length(); i++) {
                	CouponInfo info = new CouponInfo();
                    JSONObject j = (JSONObject)array.opt(i);
                    int id=j.getInt("id");
                    info.setId(id);
                    String phoneNumber = j.getString("mobile");
                    info.setPhoneNumber(phoneNumber);
                    String code = j.getString("coupon_num");
                    info.setCode(code);
                    String title = j.getString("coupon_title");
                    info.setTitle(title);
                    String expiryDate = j.getString("expiry_date");
                    info.setExpiryDate(expiryDate);
                    int type = j.getInt("type");
                    info.setType(type);
                    // Each coupon gets its own OnlineActivityInfo, built from the coupon's "event"
                    // title and the coupon's "ctime" as the activity creation time.
                    OnlineActivityInfo  actInfo = new OnlineActivityInfo();
                	actInfo.setTitle(j.getString("event"));
                	long createTime = j.getLong("ctime");
                	actInfo.setCreateTime(createTime);
                	info.setOnlineActivityInfo(actInfo);
                	res.add(info);
                }
            }
        } catch (JSONException e) {
            // As in the activity parser, a failing entry ends the loop and the coupons already
            // parsed are returned.
            MyLog.e(TAG, "parseCouponInfos exception: " + e.getMessage());
        }
        return res;
    }
    
    /**
     * Maps carousel entries to ShanlinkCarouselMovieInfo. A null or empty array returns null, not
     * an empty list.
     */
    public static List<ShanlinkCarouselMovieInfo> parseCarouselMovieInfos(JSONArray array) {
        List<ShanlinkCarouselMovieInfo> res = null;

        if (array != null && array.length() > 0) {
            res = new ArrayList<ShanlinkCarouselMovieInfo>();

            for (int i = 0; i < array.length(); i++) {
                // The try sits inside the loop, so one bad element is logged and the elements
                // before it are kept.
                try {
                    ShanlinkCarouselMovieInfo info = new ShanlinkCarouselMovieInfo();
                    JSONObject jo = (JSONObject)array.opt(i);
                    String url = jo.getString("url");
                    info.setUrl(url);
                    String pic = jo.getString("pic");
                    info.setPic(pic);
                    long movieId = jo.getLong("id");
                    info.setMovieId(movieId);
                    int type = jo.getInt("type");
                    info.setType(type);
                    int listOrder = jo.getInt("listorder");
                    info.setListOrder(listOrder);
                    String alias = jo.getString("alias");
                    info.setAlias(alias);
                    long createTime = jo.getLong("createtime");
                    info.setCreateTime(createTime);
                    long updateTime = jo.getLong("updatetime");
                    info.setUpdateTime(updateTime);
                    String title = jo.getString("title");
                    info.setTitle(title);
                    // The md5 field is derived from the title, so two entries with the same title
                    // get the same value.
                    info.setMd5(Md5Util.md5(title));
                    res.add(info);
                } catch (JSONException e) {
                    MyLog.e(TAG, "parseCarouselMovieInfo exception: " + e.getMessage());
                    // The loop stops at the first bad element instead of skipping it. In a
                    // five-element array whose element at index 2 lacks "alias", only elements 0
                    // and 1 are returned.
                    break;
                }
            }
        }

        return res;
    }
    
    /**
     * Maps topic entries using "subid", "subject_title" and "subject_desc". Null or empty input
     * returns null, and the loop stops at the first element that is missing a key.
     */
    public static List<ShanlinkTopicInfo> parseTopicInfos(JSONArray array) {
        List<ShanlinkTopicInfo> res = null;
        if (array != null && array.length() > 0) {
            res = new ArrayList<ShanlinkTopicInfo>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    ShanlinkTopicInfo info = new ShanlinkTopicInfo();
                    JSONObject jo = (JSONObject) array.opt(i);

                    int subId = jo.getInt("subid");
                    info.setSubId(subId);

                    String title = jo.getString("subject_title");
                    info.setTitle(title);

                    String desc = jo.getString("subject_desc");
                    info.setDesc(desc);
                    res.add(info);
                } catch (JSONException e) {
                    MyLog.e(TAG, "topicInfoParser exception: " + e.getMessage());
                    break;
                }
            }
        }

        return res;
    }

    /**
     * Maps channel movie entries and stamps each one with the caller's page number. The JSON
     * itself carries no page.
     */
    public static List<ShanlinkChannelMovieInfo> parseChannelMovieInfos(JSONArray array, int page) {
        List<ShanlinkChannelMovieInfo> res = null;

        if (array != null && array.length() > 0) {
            res = new ArrayList<ShanlinkChannelMovieInfo>();

            for (int i = 0; i < array.length(); i++) {
                try {
                    ShanlinkChannelMovieInfo info = new ShanlinkChannelMovieInfo();
                    JSONObject jo = (JSONObject)array.opt(i);

                    String url = jo.getString("url");
                    info.setUrl(url);

                    String pic = jo.getString("pic");
                    info.setPic(pic);

                    long movieId = jo.getLong("id");
                    info.setMovieId(movieId);

                    int type = jo.getInt("type");
                    info.setType(type);

                    int listOrder = jo.getInt("listorder");
                    info.setListOrder(listOrder);

                    long createTime = jo.getLong("createtime");
                    info.setCreateTime(createTime);

                    long updateTime = jo.getLong("updatetime");
                    info.setUpdateTime(updateTime);

                    int cat = jo.getInt("cat");
                    info.setCat(cat);

                    int display = jo.getInt("display");
                    info.setDisplay(display);

                    String desc = jo.getString("desc");
                    info.setDesc(desc);

                    String infoStr = jo.getString("info");
                    info.setInfo(infoStr);

                    int shanboId = jo.getInt("shanboid");
                    info.setShanboId(shanboId);

                    int subId = jo.getInt("subid");
                    info.setSubId(subId);

                    // The page comes from the argument, so every item in one call gets the same
                    // page value.
                    info.setPage(page);

                    String title = jo.getString("title");
                    info.setTitle(title);
                    info.setMd5(Md5Util.md5(title));

                    res.add(info);
                } catch (JSONException e) {
                    MyLog.e(TAG, "parseChannelMovieInfo exception: " + e.getMessage());
                    break;
                }
            }
        }

        return res;
    }

    /**
     * Maps editor-suggested movie entries and tags each one with the given page. The loop stops at
     * the first bad element, as in the other array parsers.
     */
    public static ArrayList<ShanlinkEditorSuggestMovieInfo> parseEditorSuggestMovieInfos(JSONArray array, int page) {
    	ArrayList<ShanlinkEditorSuggestMovieInfo> res = null;

        if (array != null && array.length() > 0) {
            res = new ArrayList<ShanlinkEditorSuggestMovieInfo>();

            for (int i = 0; i < array.length(); i++) {
                try {
                    ShanlinkEditorSuggestMovieInfo info = new ShanlinkEditorSuggestMovieInfo();
                    JSONObject jo = (JSONObject)array.opt(i);

                    String url = jo.getString("url");
                    info.setUrl(url);

                    String pic = jo.getString("pic");
                    info.setPic(pic);

                    long movieId = jo.getLong("id");
                    info.setMovieId(movieId);

                    int type = jo.getInt("type");
                    info.setType(type);

                    int listOrder = jo.getInt("listorder");
                    info.setListOrder(listOrder);

                    long createTime = jo.getLong("createtime");
                    info.setCreateTime(createTime);

                    long updateTime = jo.getLong("updatetime");
                    info.setUpdateTime(updateTime);

                    int pos = jo.getInt("pos");
                    info.setPos(pos);

                    int display = jo.getInt("display");
                    info.setDisplay(display);

                    String desc = jo.getString("desc");
                    info.setDesc(desc);

                    String title = jo.getString("title");
                    info.setTitle(title);
                    info.setMd5(Md5Util.md5(title));

                    info.setPage(page);

                    // "alias" is required on every page except page 1. On page 1 the key is never
                    // read and alias keeps its default, while on page 2 a missing alias ends the
                    // parse at that element.
                    if (page != 1) {
                        String alias = jo.getString("alias");
                        info.setAlias(alias);
                    }

                    res.add(info);
                } catch (JSONException e) {
                    MyLog.e(TAG, "parseEditorSuggestMovieInfo exception: " + e.getMessage());
                    break;
                }
            }
        }

        return res;
    }
    
    /**
     * Maps ad entries. Unlike the other movie parsers, it reads no "id" or "listorder" and takes
     * its position from "pos".
     */
    public static List<ShanlinkAdMovieInfo> parseAdMovieInfos(JSONArray array, int page) {
        List<ShanlinkAdMovieInfo> res = null;

        if (array != null && array.length() > 0) {
            res = new ArrayList<ShanlinkAdMovieInfo>();

            for (int i = 0; i < array.length(); i++) {
                try {
                    ShanlinkAdMovieInfo info = new ShanlinkAdMovieInfo();
                    JSONObject jo = (JSONObject)array.opt(i);

                    String url = jo.getString("url");
                    info.setUrl(url);

                    String pic = jo.getString("pic");
                    info.setPic(pic);

                    int type = jo.getInt("type");
                    info.setType(type);

                    long createTime = jo.getLong("createtime");
                    info.setCreateTime(createTime);

                    long updateTime = jo.getLong("updatetime");
                    info.setUpdateTime(updateTime);

                    int pos = jo.getInt("pos");
                    info.setPos(pos);

                    info.setPage(page);

                    String title = jo.getString("title");
                    info.setTitle(title);
                    info.setMd5(Md5Util.md5(title));

                    res.add(info);
                } catch (JSONException e) {
                    MyLog.e(TAG, "parseAdMovieInfo exception: " + e.getMessage());
                    break;
                }
            }
        }

        return res;
    }

    /**
     * Maps category entries from "catid" and "videoname". The md5 is computed from the video name,
     * not from a title.
     */
    public static List<ShanlinkMovieCategoryInfo> parseMovieCategoryInfos(JSONArray array) {
        List<ShanlinkMovieCategoryInfo> res = null;

        if (array != null && array.length() > 0) {
            res = new ArrayList<ShanlinkMovieCategoryInfo>();

            for (int i = 0; i < array.length(); i++) {
                try {
                    ShanlinkMovieCategoryInfo info = new ShanlinkMovieCategoryInfo();
                    JSONObject jo = (JSONObject)array.opt(i);
                    int catId = jo.getInt("catid");
                    info.setCatId(catId);

                    String movieName = jo.getString("videoname");
                    info.setMovieName(movieName);
                    info.setMd5(Md5Util.md5(movieName));

                    res.add(info);
                } catch (JSONException e) {
                    MyLog.e(TAG, "parseMovieCategoryInfo exception: " + e.getMessage());
                    break;
                }
            }
        }

        return res;
    }

    /**
     * Unwraps the "microfilmlist" array and hands it to the JSONArray overload. A missing key or
     * malformed JSON returns null.
     */
    public static List<ShanlinkMicroMovieInfo> parseMicroMovieInfos(String jsonStr, int page) {
        List<ShanlinkMicroMovieInfo> res = null;
        try {
            JSONObject jo = new JSONObject(jsonStr);
            JSONArray array = jo.getJSONArray("microfilmlist");
            // An empty array also comes back as null from the overload, so null here does not tell
            // an empty list apart from a failure.
            res = parseMicroMovieInfos(array, page);
        } catch (JSONException e) {
            MyLog.e(TAG, "parseMicroMovieInfos exception: " + e.getMessage());
        }

        return res;
    }

    /**
     * Maps micro-movie entries and tags each with the given page. No md5 is set here, unlike the
     * other movie parsers.
     */
    public static List<ShanlinkMicroMovieInfo> parseMicroMovieInfos(JSONArray array, int page) {
        List<ShanlinkMicroMovieInfo> res = null;

        if (array != null && array.length() > 0) {
            res = new ArrayList<ShanlinkMicroMovieInfo>();

            for (int i = 0; i < array.length(); i++) {
                try {
                    ShanlinkMicroMovieInfo info = new ShanlinkMicroMovieInfo();
                    JSONObject jo = (JSONObject)array.opt(i);

                    String url = jo.getString("url");
                    info.setUrl(url);

                    String pic = jo.getString("pic");
                    info.setPic(pic);

                    String title = jo.getString("title");
                    info.setTitle(title);

                    String videoUrl = jo.getString("videourl");
                    info.setVideoUrl(videoUrl);

                    info.setPage(page);

                    res.add(info);
                } catch (JSONException e) {
                    MyLog.e(TAG, "parseMicroMovieInfo exception: " + e.getMessage());
                    break;
                }
            }
        }

        return res;
    }
}
