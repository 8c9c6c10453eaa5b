/*
 * Keeps the set of Android network types that are available and connected, read from
 * ConnectivityManager, behind a lazily created shared instance. updateNetworkTypes(Context) stores
 * the context and fills the set; hasConnectivity and isMobile read it, and when the set is empty
 * hasConnectivity rescans with the stored context. Scans and queries are synchronized on the
 * instance, so they do not interleave.
 */
package com.pelnelio.prettymovie.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NetworkManagerImpl implements NetworkManager {
	
	private static NetworkManagerImpl instance; 
	private static final String TAG = NetworkManagerImpl.class.getSimpleName();
	private static Lock lock = new ReentrantLock();
	private Context mContext;
	/**
	 * Holds ConnectivityManager type constants such as TYPE_WIFI; replaced with a fresh HashSet on
	 * every scan.
	 */
	private Set<Integer> mActiveNetworkTypes;
	
	public static NetworkManagerImpl getInstance() {
		if (instance == null) {
			try {
				lock.lock();
				if (instance == null) {
					instance = new NetworkManagerImpl();				
				}
			} finally {
				lock.unlock();
			}
		}
		
		return instance;
	}
	
	public synchronized void updateNetworkTypes(Context context) {
		
		mContext = context;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networks = cm.getAllNetworkInfo();
        
        if (mActiveNetworkTypes != null) {
		   mActiveNetworkTypes.clear();
		}
		mActiveNetworkTypes = new HashSet<Integer>();
        for (int i = 0; i < networks.length; i++) {
            NetworkInfo networkInfo = networks[i];
        
            if (networkInfo.isAvailable() && networkInfo.isConnected()){
            	mActiveNetworkTypes.add(networkInfo.getType());
            }
        }
	}
	
	/**
	 * Rescans with the context saved by the public overload; with no saved context it leaves the
	 * set unchanged.
	 */
	private synchronized void updateNetworkTypes() {

		if (mContext != null) {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo[] networks = cm.getAllNetworkInfo();
	        
	        if (mActiveNetworkTypes != null) {
			   mActiveNetworkTypes.clear();
			}
			mActiveNetworkTypes = new HashSet<Integer>();
	        for (int i = 0; i < networks.length; i++) {
	            NetworkInfo networkInfo = networks[i];
	        
	            if (networkInfo.isAvailable() && networkInfo.isConnected()) {
	            	mActiveNetworkTypes.add(networkInfo.getType());
	            }
	        }
		}
	}
	
	
	@Override
	public synchronized boolean hasConnectivity() {
		// A nonempty set is used without rescanning, so it reflects the last scan until
		// updateNetworkTypes(Context) runs again.
		if(mActiveNetworkTypes.isEmpty()) {
			updateNetworkTypes();
		}
		
		return !mActiveNetworkTypes.isEmpty();
	}

	@Override
	public synchronized boolean isMobile() {
		// True only with some connection and no Wi-Fi; the check runs after hasConnectivity may
		// refresh the set.
		return hasConnectivity()
				&& !mActiveNetworkTypes.contains(ConnectivityManager.TYPE_WIFI);
	}

}
