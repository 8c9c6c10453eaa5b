/*
 * Process-wide startup work runs once when the application object is created: load a native
 * library, initialise the bundled SDK and the analytics agent, tune heap growth, prepare the
 * WebView cookie store, and have the network manager refresh its connection types. The other
 * lifecycle overrides only delegate to Application.
 */
package com.pelnelio.prettymovie;

import android.app.Application;
import android.content.res.Configuration;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.pelnelio.prettymovie.http.NetworkManager;
import com.pelnelio.prettymovie.http.NetworkManagerImpl;
import com.pelnelio.prettymovie.utils.UMengAnalyticsSdkAgent;
import com.cmcc.cmvsdk.main.MvSdkJar;

import dalvik.system.VMRuntime;

public class MYXApplication extends Application {
	
    /**
     * Passed to VMRuntime in onCreate, where the heap is grown so that live data fills about 75%
     * of it.
     */
    private static final float TARGET_HEAP_UTILIZATION = 0.75f;
    
	public MYXApplication() {
		super();
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        // A failure to load the native library is only printed, so startup continues without it.
        try {
            System.loadLibrary("mgpbase");
        } catch (Throwable e) {
            e.printStackTrace();
        }
		
		MvSdkJar.init(getApplicationContext(),0,null);		//注册sdk
		UMengAnalyticsSdkAgent.init(getApplicationContext());

		// set the target memory utilization for the HeapGrowthLimit
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		

		// CookieSyncManager.getInstance() throws unless createInstance has run first, and
		// BrowserPageActivity depends on it; expired cookies are also dropped once per process
		// start.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeExpiredCookie();
		
		NetworkManager nm = NetworkManagerImpl.getInstance();
        nm.updateNetworkTypes(getApplicationContext());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
