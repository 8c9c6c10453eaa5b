/*
 * Gathers static helpers for the movie app: fetching the home and discovery page JSON from the
 * server, splitting it into typed lists and saving each non-empty list to the local database, and
 * joining those lists with the movie records held by CmccSdkAgent, matched by md5. Home page
 * results reach the caller only as Handler messages, while the discovery page fills an object the
 * caller passes in and reports nothing on failure. Both fetches first check the raw reply with
 * toDetectErrorsCode, which relies on retrieveDigit. The remaining methods are standalone checks
 * for phone numbers, email, SIM subscriber id, storage path and app version, and getSdcardPath
 * keeps its result in a static field shared across calls.
 */
package com.pelnelio.prettymovie.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.activities.HomePageActivity;
import com.pelnelio.prettymovie.http.CmccSdkAgent;
import com.pelnelio.prettymovie.http.HttpServerAgent;
import com.pelnelio.prettymovie.http.HttpServerAgentImpl;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.info.DiscoveryPageInfo;
import com.pelnelio.prettymovie.info.ErrorInfo;
import com.pelnelio.prettymovie.info.HomePageInfo;
import com.pelnelio.prettymovie.info.PageFieldValue;
import com.pelnelio.prettymovie.info.ShanlinkAdMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkCarouselMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkChannelMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkEditorSuggestMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkJsonParser;
import com.pelnelio.prettymovie.info.ShanlinkMovieCategoryInfo;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	private static final String TAG = Utils.class.getSimpleName();

	/**
	 * Attaches one movie record to every entry in the six home page lists whose md5 equals the
	 * record's md5, so several entries can end up sharing the same object. All six lists must be
	 * non-null, because a for-each over null throws NullPointerException. Each entry's md5 must
	 * also be non-null, since equals is called on it. Entries that do not match keep whatever
	 * record they already had.
	 */
	public static void updateHomePageInfoByCmccMovieInfo(HomePageInfo homePageInfo, CmccMovieInfo oCmccMovieInfo) {
		String PsMd5 = oCmccMovieInfo.getMd5();
		for (ShanlinkCarouselMovieInfo oCarouselMovieInfo : homePageInfo.carouselList) {
			if (oCarouselMovieInfo.getMd5().equals(PsMd5)) {
				oCarouselMovieInfo.setCmccMovieInfo(oCmccMovieInfo);
			}
		}
		for (ShanlinkChannelMovieInfo oTopic5MovieInfo : homePageInfo.topic5List) {
			if (oTopic5MovieInfo.getMd5().equals(PsMd5)) {
				oTopic5MovieInfo.setCmccMovieInfo(oCmccMovieInfo);
			}
		}
		for (ShanlinkChannelMovieInfo oTopic15MovieInfo : homePageInfo.topic15List) {
			if (oTopic15MovieInfo.getMd5().equals(PsMd5)) {
				oTopic15MovieInfo.setCmccMovieInfo(oCmccMovieInfo);
			}
		}
		for (ShanlinkEditorSuggestMovieInfo oEditorSuggestMovieInfo : homePageInfo.editorSuggestList) {
			if (oEditorSuggestMovieInfo.getMd5().equals(PsMd5)) {
				oEditorSuggestMovieInfo.setCmccMovieInfo(oCmccMovieInfo);
			}
		}
		for (ShanlinkAdMovieInfo oAdMovieInfo : homePageInfo.adList) {
			if (oAdMovieInfo.getMd5().equals(PsMd5)) {
				oAdMovieInfo.setCmccMovieInfo(oCmccMovieInfo);
			}
		}
		for (ShanlinkMovieCategoryInfo oMovieCategoryInfo : homePageInfo.movieCategoryList) {
			if (oMovieCategoryInfo.getMd5().equals(PsMd5)) {
				oMovieCategoryInfo.setCmccMovieInfo(oCmccMovieInfo);
			}
		}
	}

	/**
	 * Checks the channel 5 map first, so when both maps hold the same md5, the channel 5 record
	 * wins. Returns null when neither map has the key. Because containsKey is tested, a key that
	 * is present but mapped to null in the channel 5 map returns null without consulting the
	 * channel 15 map.
	 */
	public static CmccMovieInfo getCmccMovieInfoByMd5(String psMd5) {
		Map<String, CmccMovieInfo> oChannel5Map = CmccSdkAgent.getInstance().getChannel5Map();
		Map<String, CmccMovieInfo> oChannel15Map = CmccSdkAgent.getInstance().getChannel15Map();
		return oChannel5Map.containsKey(psMd5) ? oChannel5Map.get(psMd5) : oChannel15Map.containsKey(psMd5) ? oChannel15Map.get(psMd5) : null;
	}

	/**
	 * Copies the map's values into a new list, so adding to or removing from the result leaves the
	 * map alone, though the elements are the same objects. Order follows the map's own value
	 * iteration order, and an empty map gives an empty list.
	 */
	public static List<CmccMovieInfo> getChannel15MovieLibraryPageData() {
		List<CmccMovieInfo> oMovieLibraryPageData = new ArrayList<CmccMovieInfo>();
		Map<String, CmccMovieInfo> oChannel15Map = CmccSdkAgent.getInstance().getChannel15Map();
		for (CmccMovieInfo oCmccMovieInfo : oChannel15Map.values()) {
			oMovieLibraryPageData.add(oCmccMovieInfo);
		}
		return oMovieLibraryPageData;
	}

	/**
	 * Works like the channel 15 variant above but reads the channel 5 map.
	 */
	public static List<CmccMovieInfo> getChannel5MovieLibraryPageData() {
		List<CmccMovieInfo> oMovieLibraryPageData = new ArrayList<CmccMovieInfo>();
		Map<String, CmccMovieInfo> oChannel5Map = CmccSdkAgent.getInstance().getChannel5Map();
		for (CmccMovieInfo oCmccMovieInfo : oChannel5Map.values()) {
			oMovieLibraryPageData.add(oCmccMovieInfo);
		}
		return oMovieLibraryPageData;
	}

	/**
	 * Fills in records from the channel 5 map for the carousel, topic5, editor suggest, ad and
	 * category lists, and leaves topic15List untouched. An entry whose md5 is missing from the map
	 * keeps its previous record rather than being cleared. If the channel 15 variant runs
	 * afterwards, it overwrites entries in the shared lists whose md5 is in both maps.
	 */
	public static void addChannel5NodeDataToHomePageInfo(HomePageInfo oHomePageinfo) {
		Map<String, CmccMovieInfo> oChannel5Map = CmccSdkAgent.getInstance().getChannel5Map();
		for (ShanlinkCarouselMovieInfo oCarouselMovieInfo : oHomePageinfo.carouselList) {
			String psMd5 = oCarouselMovieInfo.getMd5();
			if (oChannel5Map.containsKey(psMd5)) {
				oCarouselMovieInfo.setCmccMovieInfo(oChannel5Map.get(psMd5));
			}
		}
		for (ShanlinkChannelMovieInfo oTopic5MovieInfo : oHomePageinfo.topic5List) {
			String psMd5 = oTopic5MovieInfo.getMd5();
			if (oChannel5Map.containsKey(psMd5)) {
				oTopic5MovieInfo.setCmccMovieInfo(oChannel5Map.get(psMd5));
			}
		}
		for (ShanlinkEditorSuggestMovieInfo oEditorSuggestMovieInfo : oHomePageinfo.editorSuggestList) {
			String psMd5 = oEditorSuggestMovieInfo.getMd5();
			if (oChannel5Map.containsKey(psMd5)) {
				oEditorSuggestMovieInfo.setCmccMovieInfo(oChannel5Map.get(psMd5));
			}
		}
		for (ShanlinkAdMovieInfo oAdMovieInfo : oHomePageinfo.adList) {
			String psMd5 = oAdMovieInfo.getMd5();
			if (oChannel5Map.containsKey(psMd5)) {
				oAdMovieInfo.setCmccMovieInfo(oChannel5Map.get(psMd5));
			}
		}
		for (ShanlinkMovieCategoryInfo oMovieCategoryInfo : oHomePageinfo.movieCategoryList) {
			String psMd5 = oMovieCategoryInfo.getMd5();
			if (oChannel5Map.containsKey(psMd5)) {
				oMovieCategoryInfo.setCmccMovieInfo(oChannel5Map.get(psMd5));
			}
		}
	}

	/**
	 * Mirror of the channel 5 method, except it fills topic15List and leaves topic5List untouched.
	 * The carousel, editor suggest, ad and category lists are updated by both methods, so
	 * whichever method runs last decides the record for an md5 found in both maps.
	 */
	public static void addChannel15NodeDataToHomePageInfo(HomePageInfo oHomePageinfo) {
		Map<String, CmccMovieInfo> oChannel15Map = CmccSdkAgent.getInstance().getChannel15Map();
		for (ShanlinkCarouselMovieInfo oCarouselMovieInfo : oHomePageinfo.carouselList) {
			String psMd5 = oCarouselMovieInfo.getMd5();
			if (oChannel15Map.containsKey(psMd5)) {
				oCarouselMovieInfo.setCmccMovieInfo(oChannel15Map.get(psMd5));
			}
		}
		for (ShanlinkChannelMovieInfo oTopic15MovieInfo : oHomePageinfo.topic15List) {
			String psMd5 = oTopic15MovieInfo.getMd5();
			if (oChannel15Map.containsKey(psMd5)) {
				oTopic15MovieInfo.setCmccMovieInfo(oChannel15Map.get(psMd5));
			}
		}
		for (ShanlinkEditorSuggestMovieInfo oEditorSuggestMovieInfo : oHomePageinfo.editorSuggestList) {
			String psMd5 = oEditorSuggestMovieInfo.getMd5();
			if (oChannel15Map.containsKey(psMd5)) {
				oEditorSuggestMovieInfo.setCmccMovieInfo(oChannel15Map.get(psMd5));
			}
		}
		for (ShanlinkAdMovieInfo oAdMovieInfo : oHomePageinfo.adList) {
			String psMd5 = oAdMovieInfo.getMd5();
			if (oChannel15Map.containsKey(psMd5)) {
				oAdMovieInfo.setCmccMovieInfo(oChannel15Map.get(psMd5));
			}
		}
		for (ShanlinkMovieCategoryInfo oMovieCategoryInfo : oHomePageinfo.movieCategoryList) {
			String psMd5 = oMovieCategoryInfo.getMd5();
			if (oChannel15Map.containsKey(psMd5)) {
				oMovieCategoryInfo.setCmccMovieInfo(oChannel15Map.get(psMd5));
			}
		}
	}

	/**
	 * Makes the request and all database writes on the calling thread, then reports through the
	 * handler. Exactly one message is sent: an error message whose text comes from the server
	 * reply, an error message with the generic download error string when the reply is not a JSON
	 * object, or a finished message carrying the HomePageInfo.
	 */
	public static void getHomePageCacheData(Context context, Handler handler) {
        HttpServerAgent httpAgent = HttpServerAgentImpl.getInstance();
        String homePageJsonString = httpAgent.doPostReadSimpleString(
                ShanlinkUrlGenerator.getURLByType(context, ShanlinkUrlGenerator.API_TYPE_HOME_PAGE, null));
        // A reply that is not JSON, or that lacks nErrCode, still counts as success here. It then
        // fails in the JSONObject constructor below and reaches the generic error branch.
        boolean homePageSuccess = Utils.toDetectErrorsCode(homePageJsonString);

        if (!homePageSuccess) {
            ErrorInfo errorInfo = ShanlinkJsonParser.parseErrorInfo(homePageJsonString);
            Message msg = handler.obtainMessage();
            msg.what = HomePageActivity.MESSAGE_ERROR_LOAD_HOME_PAGE_DATA;
            msg.obj = errorInfo.getDesc();
            handler.sendMessage(msg);
            return;
        }

        JSONObject homePageJsonObj = null;
        try {
            homePageJsonObj = new JSONObject(homePageJsonString);
        } catch (JSONException e) {
            MyLog.e(TAG, "getHomePageCacheData json parse exception: " + e.getMessage());
            e.printStackTrace();
        }
        if (null != homePageJsonObj) {
            try {
                String encrypt = homePageJsonObj.getString("encrypt");
                // Saves the encrypt key before any list is parsed. A missing encrypt field is only
                // logged, and parsing continues.
                CmccKeyManager.save(context, encrypt);
            } catch (JSONException e) {
                MyLog.e(TAG, "encrypt json parse exception: " + e.getMessage());
                e.printStackTrace();
            }

            // Each section is parsed in its own try block, so one missing or malformed array
            // leaves that field as HomePageInfo sets it by default and skips its save, while the
            // other sections still load. The partly filled object is still sent as finished.
            HomePageInfo homePageInfo = new HomePageInfo();
            try {
                homePageInfo.carouselList = ShanlinkJsonParser.parseCarouselMovieInfos(
                        homePageJsonObj.getJSONArray("carousel"));
            } catch (JSONException e) {
                MyLog.e(TAG, "homePageMovieInfo.carousel json parse exception: " + e.getMessage());
                e.printStackTrace();
            }
            if (null != homePageInfo.carouselList && (0 != homePageInfo.carouselList.size())) {
                ShanlinkDatabaseUtils.saveCarouselMovieInfoList(context, homePageInfo.carouselList);
            }
            try {
                homePageInfo.topic5List = ShanlinkJsonParser.parseChannelMovieInfos(
                        homePageJsonObj.getJSONArray("myx_index"), PageFieldValue.PAGE_HOME_5);
            } catch (JSONException e) {
                MyLog.e(TAG, "homePageMovieInfo.topic5List json parse exception: " + e.getMessage());
                e.printStackTrace();
            }
            if (null != homePageInfo.topic5List && (0 != homePageInfo.topic5List.size())) {
                ShanlinkDatabaseUtils.saveChannelMovieInfoList(context,
                        homePageInfo.topic5List, PageFieldValue.PAGE_HOME_5);
            }
            try {
                // myx_indexlist is read twice: here for the topic headers, and in the next block
                // for the movies nested inside each header.
                homePageInfo.topicInfoList = ShanlinkJsonParser.parseTopicInfos(
                        homePageJsonObj.getJSONArray("myx_indexlist"));
            } catch (JSONException e) {
                MyLog.e(TAG, "homePageMovieInfo.topicInfoList json parse exception: " + e.getMessage());
                e.printStackTrace();
            }
            if (null != homePageInfo.topicInfoList && (0 != homePageInfo.topicInfoList.size())) {
                ShanlinkDatabaseUtils.saveTopicInfoList(context, homePageInfo.topicInfoList);
            }
            try {
                // Concatenates the myx array of every element of myx_indexlist into one flat list.
                // If element 2 lacks myx, the JSONException ends the loop, but the movies from
                // elements 0 and 1 stay in the list. That partial list is still saved below
                // because it is not empty.
                homePageInfo.topic15List = new ArrayList<ShanlinkChannelMovieInfo>();
                JSONArray myxIndexList = homePageJsonObj.getJSONArray("myx_indexlist");
                for (int i = 0; i < myxIndexList.length(); i++) {
                    List<ShanlinkChannelMovieInfo> topic15ListItem = ShanlinkJsonParser.parseChannelMovieInfos(
                            myxIndexList.optJSONObject(i).getJSONArray("myx"), PageFieldValue.PAGE_HOME_15);
                    for (ShanlinkChannelMovieInfo channelMovieInfo : topic15ListItem) {
                        homePageInfo.topic15List.add(channelMovieInfo);
                    }
                }
            } catch (JSONException e) {
                MyLog.e(TAG, "homePageMovieInfo.myxIndexList json parse exception: " + e.getMessage());
                e.printStackTrace();
            }
            if (null != homePageInfo.topic15List && (0 != homePageInfo.topic15List.size())) {
                ShanlinkDatabaseUtils.saveChannelMovieInfoList(context,
                        homePageInfo.topic15List, PageFieldValue.PAGE_HOME_15);
            }
            try {
                homePageInfo.editorSuggestList = ShanlinkJsonParser.parseEditorSuggestMovieInfos(
                        homePageJsonObj.getJSONArray("editor_suggest"), PageFieldValue.PAGE_HOME);
            } catch (JSONException e) {
                MyLog.e(TAG, "homePageMovieInfo.editorSuggestList json parse exception: " + e.getMessage());
                e.printStackTrace();
            }
            if (null != homePageInfo.editorSuggestList && (0 != homePageInfo.editorSuggestList.size())) {
                ShanlinkDatabaseUtils.saveEditorSuggestMovieInfoList(context,
                        homePageInfo.editorSuggestList, PageFieldValue.PAGE_HOME);
            }
            try {
                homePageInfo.adList = ShanlinkJsonParser.parseAdMovieInfos(
                        homePageJsonObj.getJSONArray("ad"), PageFieldValue.PAGE_HOME);
            } catch (JSONException e) {
                MyLog.e(TAG, "homePageMovieInfo.adList json parse exception: " + e.getMessage());
                e.printStackTrace();
            }
            if (null != homePageInfo.adList && (0 != homePageInfo.adList.size())) {
                ShanlinkDatabaseUtils.saveAdMovieInfoList(context,
                        homePageInfo.adList, PageFieldValue.PAGE_HOME);
            }
            try {
                homePageInfo.movieCategoryList = ShanlinkJsonParser.parseMovieCategoryInfos(
                        homePageJsonObj.getJSONArray("videoCategory"));
            } catch (JSONException e) {
                MyLog.e(TAG, "homePageMovieInfo.videoCategoryList json parse exception: " + e.getMessage());
                e.printStackTrace();
            }
            if (null != homePageInfo.movieCategoryList && (0 != homePageInfo.movieCategoryList.size())) {
                ShanlinkDatabaseUtils.saveMovieCategoryInfoList(context, homePageInfo.movieCategoryList);
            }
            try {
                // The same value 10 is passed to both the parser and the save call, so the two
                // must be changed together.
                homePageInfo.microMovieList = ShanlinkJsonParser.parseMicroMovieInfos(
                        homePageJsonObj.getJSONArray("myx_microfilm"), 10);
            } catch (JSONException e) {
                MyLog.e(TAG, "homePageMovieInfo.myxMicroFilmList json parse exception: " + e.getMessage());
                e.printStackTrace();
            }
            if (null != homePageInfo.microMovieList && (0 != homePageInfo.microMovieList.size())) {
                ShanlinkDatabaseUtils.saveMicroMovieInfoList(context,
                        homePageInfo.microMovieList, 10);
            }

            // Sent only after every non-empty list has been written to the database.
            Message msg = handler.obtainMessage();
            msg.what = HomePageActivity.MESSAGE_FINISHED_LOAD_HOME_PAGE_DATA;
            msg.obj = homePageInfo;
            handler.sendMessage(msg);
        } else {
            Message msg = handler.obtainMessage();
            msg.what = HomePageActivity.MESSAGE_ERROR_LOAD_HOME_PAGE_DATA;
            msg.obj = context.getString(R.string.download_error_message);
            handler.sendMessage(msg);
        }
	}
	
	/**
	 * Fills discoveryPageInfo in place and never signals the outcome. On an error code or a
	 * non-JSON reply it returns with the object unchanged. The request is still made when
	 * discoveryPageInfo is null, but nothing is parsed or saved in that case.
	 */
	public static void getDiscoveryPageCacheData(Context context, DiscoveryPageInfo discoveryPageInfo) {
        HttpServerAgent httpAgent = HttpServerAgentImpl.getInstance();
        String discoveryPageJsonString = httpAgent.doPostReadSimpleString(
                ShanlinkUrlGenerator.getURLByType(context, ShanlinkUrlGenerator.API_TYPE_DISCOVERY_PAGE, null));
        boolean discoverySuccess = Utils.toDetectErrorsCode(discoveryPageJsonString);

        if (!discoverySuccess) {
            return;
        }

        JSONObject discoveryPageJsonObj = null;
        try {
            discoveryPageJsonObj = new JSONObject(discoveryPageJsonString);
        } catch (JSONException e) {
            MyLog.e(TAG, "getDiscoveryPageCacheData json parse exception: " + e.getMessage());
            e.printStackTrace();
        }
        if (null != discoveryPageInfo && null != discoveryPageJsonObj) {
            try {
                // The website and suggest sections both go through the editor suggest parser and
                // differ only in their page value, which keeps the two apart when they are saved
                // to the same store.
                discoveryPageInfo.webSiteList = ShanlinkJsonParser.parseEditorSuggestMovieInfos(
                        discoveryPageJsonObj.getJSONArray("find_website"), PageFieldValue.PAGE_DISCOVERY_WEBSITE);
            } catch (JSONException e) {
                MyLog.e(TAG, "discoveryPageInfo.webSiteList json parse exception: " + e.getMessage());
                e.printStackTrace();
            }
            if (null != discoveryPageInfo.webSiteList && (0 != discoveryPageInfo.webSiteList.size())) {
                ShanlinkDatabaseUtils.saveEditorSuggestMovieInfoList(context,
                        discoveryPageInfo.webSiteList, PageFieldValue.PAGE_DISCOVERY_WEBSITE);
            }

            try {
                discoveryPageInfo.suggestList = ShanlinkJsonParser.parseEditorSuggestMovieInfos(
                        discoveryPageJsonObj.getJSONArray("find_suggest"), PageFieldValue.PAGE_DISCOVERY_SUGGEST);
            } catch (JSONException e) {
                MyLog.e(TAG, "discoveryPageInfo.suggestList json parse exception: " + e.getMessage());
                e.printStackTrace();
            }
            if (null != discoveryPageInfo.suggestList && (0 != discoveryPageInfo.suggestList.size())) {
                ShanlinkDatabaseUtils.saveEditorSuggestMovieInfoList(context,
                        discoveryPageInfo.suggestList, PageFieldValue.PAGE_DISCOVERY_SUGGEST);
            }

            try {
                discoveryPageInfo.adList = ShanlinkJsonParser.parseAdMovieInfos(
                        discoveryPageJsonObj.getJSONArray("find_ad"), PageFieldValue.PAGE_DISCOVERY);
            } catch (JSONException e) {
                MyLog.e(TAG, "discoveryPageInfo.adList json parse exception: " + e.getMessage());
                e.printStackTrace();
            }
            if (null != discoveryPageInfo.adList && (0 != discoveryPageInfo.adList.size())) {
                ShanlinkDatabaseUtils.saveAdMovieInfoList(context,
                        discoveryPageInfo.adList, PageFieldValue.PAGE_DISCOVERY);
            }
        }
	}

    /**
     * Reads in 1024-byte chunks until read returns -1, so an empty stream yields an empty array.
     * The whole content is held in memory. On success the input stream is closed here, so the
     * caller must not use it again. If read throws, the exception propagates and neither stream is
     * closed by this method.
     */
    public static byte[] readInputStream(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while( (len=inputStream.read(buffer))!=-1 ) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inputStream.close();

        return outStream.toByteArray();
    }

    /**
     * 功能描述: 检测服务器返回来的数据是否是错误信息.
     */
    public static boolean toDetectErrorsCode(String strContent) {
        // Defaults to true, and any exception sets it to true again, so only a JSON object whose
        // nErrCode contains a non-zero digit sequence returns false. A null argument throws
        // NullPointerException on trim, which is caught, so null also counts as success.
        boolean isValidMsg = true;

        try {
            // A bare ok reply in any letter case, with surrounding whitespace trimmed, is a
            // success without JSON parsing.
            if (strContent.trim().equalsIgnoreCase("ok")) {
                isValidMsg = true;

                return isValidMsg;
            } else {
                String strError;
                JSONObject jsErrorMsg = new JSONObject(strContent);
                strError = jsErrorMsg.getString("nErrCode");
                // Non-digit characters are stripped before comparing. For example, nErrCode E102
                // becomes 102 and returns false, while a code of none has no digits, becomes 0 and
                // returns true. A numeric JSON value is read as its string form, so 0 also gives
                // true.
                strError = retrieveDigit(strError);

                if (strError.equals("0") || strError.equals("ok")) {
                    isValidMsg = true;
                } else {
                    isValidMsg = false;
                }
            }
        } catch (Exception e) {
            /* For the server with no valid error messages, and also means no error. */
            isValidMsg = true;
            e.printStackTrace();
        }

        return isValidMsg;
    }

    /**
     * Keeps only the characters from 0 to 9, in their original order, and returns 0 when none are
     * found. For example, a-12b3 gives 123. Leading zeros are kept, so 007 stays 007 and is not
     * equal to 0. A null argument throws NullPointerException.
     */
    public static String retrieveDigit(String strId) {
        StringBuilder sb = new StringBuilder();
        int nLen = strId.length();
        for (int i = 0; i < nLen; i++) {
            char c = strId.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return (sb.toString().length() <= 0 ? "0" : sb.toString());
    }
    
    public static boolean checkPhoneNumber(String phoneNumber) {
        // Requires exactly 11 digits: a three-digit prefix followed by eight digits. In the 15
        // branch, the class excluding 4, comma and non-digits allows any digit except 4. So
        // 13512345678 matches, while 15412345678 and any input with a leading plus sign do not.
        String regex = "^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    public static boolean checkCmccPhoneNumber(String phoneNumber) {
        // Same 11-digit shape as checkPhoneNumber, with a different set of prefixes, including the
        // literal 178 branch. Any input that is not exactly 11 digits fails.
        String regex = "^((13[4-9])|(15[0-27-9])|(18[2-478])|178)\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    public static boolean checkEmail(String email) {
        String regex = "^[a-z0-9]+([._+-]*[a-z0-9])*@([a-z0-9][a-z0-9-]{0,61}[a-z0-9]\\.){1,3}[a-z]{2,6}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Returns an empty string instead of null when no subscriber id is available, so callers can
     * use TextUtils.isEmpty. Android requires phone state permission for getSubscriberId.
     */
    public static String getIMSI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        if (null == imsi) {
            imsi = "";
        }
        return imsi;
    }

    public static String getNativePhoneNumber(Context context) {
        String phoneNumber;
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number may return null, which is turned into an empty string below.
        phoneNumber = telephonyManager.getLine1Number();
        if (null == phoneNumber) {
            phoneNumber = "";
        }
        // Only numbers longer than 11 characters are cut, and always by their first three
        // characters. A 14-character value keeps its last 11, while a 12-character value is left
        // with 9.
        if (phoneNumber.length() > 11) {
            phoneNumber = phoneNumber.substring(3, phoneNumber.length());
        }
        return phoneNumber;
    }

    public static boolean isCmcc(Context context) {
        boolean isCmcc = false;
        String imsi = Utils.getIMSI(context);
        if(!TextUtils.isEmpty(imsi)){
            // Only the 46000 and 46002 prefixes give true. The 46001 and 46003 branches set the
            // same false value as the default, so every other or empty id also returns false.
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                isCmcc = true;
            } else if (imsi.startsWith("46001")) {
                isCmcc = false;
            } else if (imsi.startsWith("46003")) {
                isCmcc = false;
            }
        }
        return isCmcc;
    }
    
    /** 
     * 调用第三方程序分享文字信息
     * 
     * @param context
     * @param share_subject 信息主题
     * @param share_content 信息内容
     * @param choose_share_client 分享窗口标题
     */
    public static void sendShareIntent(Context context, String share_subject, String share_content, String choose_share_client) {
       // Wrapped in a chooser so the user picks the target app every time. From a context that is
       // not an Activity, Android needs FLAG_ACTIVITY_NEW_TASK, which is not set here.
       Intent shareIntent = new Intent(Intent.ACTION_SEND);  
       shareIntent.setType("text/plain");
       shareIntent.putExtra(Intent.EXTRA_SUBJECT, share_subject);
       shareIntent.putExtra(Intent.EXTRA_TEXT, share_content);
       context.startActivity(Intent.createChooser(shareIntent, choose_share_client));
    }
    
    /**
     * Returns true if the external/simulated/removable storage is mounted.
     * 
     * @return true if the SDCard is ready to use.
     */
    public static boolean checkSDCard() {
        // Read-only and unmounted storage report different states, so both return false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Caches the storage path across calls. An empty value means it has not been read yet. The
     * field is static and not synchronized.
     */
    private static String CD_S_SdcardPath = "";
    private static final String CT_S_Sdcard_Sign_Storage_emulated = "storage/emulated/";
    private static final String CT_S_Sdcard_Sign_Storage_sdcard = "storage/sdcard";
    public static String getSdcardPath(){
        if (TextUtils.isEmpty(CD_S_SdcardPath)) {
            CD_S_SdcardPath = Environment.getExternalStorageDirectory().getPath();
        }
        // Rewritten on every call. Once replaced, the storage/emulated/ text is gone, so later
        // calls return the same value unchanged.
        CD_S_SdcardPath = checkAndReplaceEmulatedPath(CD_S_SdcardPath);
        return CD_S_SdcardPath;
    }

    /**
     * For example, /storage/emulated/0 becomes /storage/sdcard0. Every occurrence of the literal
     * storage/emulated/ is replaced, but only when findEmulatedInPath first finds it followed by a
     * digit. So /storage/emulated/legacy is returned untouched.
     */
    public static String checkAndReplaceEmulatedPath(String strSrc) {
        if (findEmulatedInPath(strSrc)) {
            return strSrc.replace(CT_S_Sdcard_Sign_Storage_emulated, CT_S_Sdcard_Sign_Storage_sdcard);
        }
        return strSrc;
    }

    public static boolean findEmulatedInPath(String strSrc) {
        //最好把正则表达式编译成匹配模式
        Pattern p = Pattern.compile("/?storage/emulated/\\d{1,2}");
        //获得一个matcher对象
        Matcher m = p.matcher(strSrc);
        // Uses find, not matches, so the pattern may appear anywhere in the path. A longer number
        // such as storage/emulated/123 still matches on its first two digits.
        return m.find();
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns -1 when the package lookup fails, which real version codes do not use, so
        // callers can treat -1 as unknown.
        return packageInfo != null ? packageInfo.versionCode : -1;
    }
}
