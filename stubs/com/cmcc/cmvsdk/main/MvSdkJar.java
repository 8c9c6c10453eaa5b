// Stand-in for the operator's video SDK (com.cmcc.cmvsdk): catalog from stubs/cmcc_catalog.json,
// plain sign-in, billing that answers unpaid unless a test calls markOrdered.
package com.cmcc.cmvsdk.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MvSdkJar {
	private static final String TAG = "MvSdkJar";
	private static final String CATALOG = "stubs/cmcc_catalog.json";
	private static final String[] KEYS = {"contentId", "name", "desc", "nodeId", "imgUrl",
			"showTime", "score", "director", "leadingActor", "type"};

	private static Context sContext;
	private static JSONObject sCatalog;
	// contentId -> order time, set only by markOrdered
	private static final Map<String, String> sOrdered = new LinkedHashMap<String, String>();

	/** For tests only: marks the content as ordered. */
	public static synchronized void markOrdered(String contentId) {
		sOrdered.put(contentId, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
	}

	public static void init(Context context, int mode, String arg) {
		sContext = context;
	}

	public static void doLogin(Context c, String channelId, String appId, String pkg, String key, Handler h) {
		answer(h, 11, "login success");
	}

	public static void getCheckNumber(Context c, String channelId, String phone, String appId, String pkg, int t, String key, Handler h) {
		answer(h, 100, "check number sent to " + phone);
	}

	public static void phoneNumberRegister(Context c, String channelId, String phone, String pwd, String checkNumber,
			String appId, String pkg, int t, String key, Handler h) {
		answer(h, 110, "register success");
	}

	public static void phoneNumberLogin(Context c, String channelId, String phone, String pwd, String appId, String pkg, int t, String key, Handler h) {
		answer(h, 120, "login success");
	}

	public static void phoneNumberLogout(Context c, String channelId, String appId, String pkg, int t, String key, Handler h) {
		answer(h, 130, "logout success");
	}

	public static void getContentList(Context c, String nodeId, String channelId, String appId, String pkg,
			int pageIdx, int pageSize, String key, Handler h) {
		JSONArray all = catalog().optJSONArray(nodeId);
		if (all == null) {
			answer(h, 62, "unknown node " + nodeId);
			return;
		}
		JSONArray page = new JSONArray();
		for (int i = Math.max(0, (pageIdx - 1) * pageSize); i < all.length() && page.length() < pageSize; i++) {
			page.put(copy(all.optJSONObject(i)));
		}
		answer(h, 61, "{\"resultList\":" + page + "}");
	}

	public static void getContentDetail(Context c, String nodeId, String contentId, String channelId, String appId,
			String pkg, String key, Handler h) {
		JSONObject m = find(nodeId, contentId);
		answer(h, m == null ? 72 : 71, m == null ? "content not found" : copy(m).toString());
	}

	public static void doAuth(Context c, String rootNodeId, String nodeId, String contentId, String a1, int a2,
			String a3, String channelId, String appId, String pkg, int a4, String key, String phone, String a5, Handler h) {
		JSONObject m = find(nodeId, contentId);
		if (m == null) {
			answer(h, 23, "content not found");
		} else {
			answer(h, isOrdered(contentId) ? 21 : 22, m.optString("playUrl"));
		}
	}

	public static void doSearchOrderList(Context c, String channelId, String appId, String pkg, String key, Handler h) {
		JSONArray list = new JSONArray();
		synchronized (MvSdkJar.class) {
			for (Map.Entry<String, String> e : sOrdered.entrySet()) {
				JSONObject m = find(null, e.getKey());
				if (m == null) {
					continue;
				}
				JSONObject o = new JSONObject();
				try {
					o.put("productID", m.optString("productId")).put("name", m.optString("name"))
							.put("chargeMode", 1).put("price", m.optInt("price"))
							.put("description", m.optString("desc")).put("orderStartTime", e.getValue())
							.put("freeStartTime", "").put("freeEndTime", "");
				} catch (Exception ex) {
					Log.e(TAG, "orderList", ex);
				}
				list.put(o);
			}
		}
		answer(h, 41, "{\"orderList\":" + list + "}");
	}

	public static void doCancel(Context c, String channelId, String productId, String appId, String pkg, String key, Handler h) {
		synchronized (MvSdkJar.class) {
			for (String id : sOrdered.keySet().toArray(new String[0])) {
				JSONObject m = find(null, id);
				if (m != null && m.optString("productId").equals(productId)) {
					sOrdered.remove(id);
				}
			}
		}
		answer(h, 33, "cancel " + productId);
	}

	private static synchronized boolean isOrdered(String contentId) {
		return sOrdered.containsKey(contentId);
	}

	// the movie with this content id under nodeId (its own node or its channel); any node when null
	private static JSONObject find(String nodeId, String contentId) {
		JSONObject cat = catalog();
		for (Iterator<String> it = cat.keys(); it.hasNext();) {
			String root = it.next();
			JSONArray list = cat.optJSONArray(root);
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject m = list.optJSONObject(i);
				if (m.optString("contentId").equals(contentId)
						&& (nodeId == null || nodeId.equals(root) || nodeId.equals(m.optString("nodeId")))) {
					return m;
				}
			}
		}
		return null;
	}

	private static JSONObject copy(JSONObject m) {
		try {
			return new JSONObject(m, KEYS);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	private static synchronized JSONObject catalog() {
		if (sCatalog == null) {
			try {
				sCatalog = new JSONObject(new String(Files.readAllBytes(new File(CATALOG).toPath()), StandardCharsets.UTF_8));
			} catch (Exception e) {
				Log.e(TAG, "cannot read " + new File(CATALOG).getAbsolutePath(), e);
				return new JSONObject();
			}
		}
		return sCatalog;
	}

	// answered later on the caller's handler, as the SDK does
	private static void answer(Handler h, int what, String obj) {
		Log.d(TAG, "answer " + what + ": " + obj);
		h.sendMessage(Message.obtain(h, what, obj));
	}
}
