// Stand-in for the Umeng analytics SDK's config (com.umeng.analytics): only logs what it is given.
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {
	public static void enableEncrypt(boolean enable) {
		Log.d("AnalyticsConfig", "enableEncrypt " + enable);
	}
}
