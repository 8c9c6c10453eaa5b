/*
 * Starts the UMeng update check and allows it over any network, not only Wi-Fi.
 */
package com.pelnelio.prettymovie.utils;

import android.app.Activity;

import com.umeng.update.UmengUpdateAgent;

public class UMengUpdateSdkAgent {
	
	public static void execute(Activity context) {
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(context); 
	}
}
