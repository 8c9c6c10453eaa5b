/*
 * Loads images through three tiers in order: an in-memory cache keyed by URL, a file cache keyed
 * by the MD5 of the URL, and finally an HTTP fetch. A hit in a slower tier is copied into the
 * faster ones, so the next request for the same URL is served from memory. One shared instance is
 * created lazily and holds both caches and the HTTP agent.
 */
package com.pelnelio.prettymovie.cache;

import android.graphics.Bitmap;

import com.pelnelio.prettymovie.cache.file.FileCacheManager;
import com.pelnelio.prettymovie.cache.file.FileCacheManagerImpl;
import com.pelnelio.prettymovie.cache.memory.MemoryCacheManager;
import com.pelnelio.prettymovie.cache.memory.MemoryCacheManagerImpl;
import com.pelnelio.prettymovie.http.HttpServerAgent;
import com.pelnelio.prettymovie.http.HttpServerAgentImpl;
import com.pelnelio.prettymovie.utils.Md5Util;
import com.pelnelio.prettymovie.utils.MyLog;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ImageCacheManagerImpl implements ImageCacheManager {
	private static String TAG = ImageCacheManagerImpl.class.getSimpleName();
	private static Lock LOCK = new ReentrantLock();
	private static volatile ImageCacheManager instance = null;
	private MemoryCacheManager<Bitmap> imageMemoryCacheManager;
	private FileCacheManager mFileCacheManager;
	
	private HttpServerAgent mHttpImageAgent = HttpServerAgentImpl.getInstance();
	
	/**
	 * Double-checked lazy creation; the field is volatile, so the unlocked first check sees either
	 * null or a fully built instance.
	 */
	public static ImageCacheManager getInstance(){
		if(instance == null){
			synchronized(LOCK){
				if(instance == null){
					instance = new ImageCacheManagerImpl();
				}
			}
		}
		return instance;
	}
	
	private ImageCacheManagerImpl() {
		// Built with 100 as its argument; what that number limits is set inside
		// MemoryCacheManagerImpl.
		imageMemoryCacheManager = new MemoryCacheManagerImpl<Bitmap>(100);
		mFileCacheManager = FileCacheManagerImpl.getInstance();
	}

	@Override
	public Bitmap getImageBitmap(String pathUrl) {
		Bitmap result = null;
		try{
			// get bitmap from memory
			result = imageMemoryCacheManager.get(pathUrl);
			if (result != null) {
				MyLog.d(TAG, "from Memory success.............................");
				return result;
			}

			// get bitmap from file
			result = mFileCacheManager.readImageBitmap(Md5Util.md5(pathUrl));
			if (result != null) {
				imageMemoryCacheManager.put(pathUrl, result);
				MyLog.d(TAG, "from file success.............................");
				return result;
			}

			// get bitmap from network
			result = mHttpImageAgent.doGetReadBitmap(pathUrl);

			if (result != null) {
				// The file is written before the memory put. A failed file write is reported only
				// through saveImageToFile's result, so it does not stop the bitmap from being
				// cached in memory and returned.
				mFileCacheManager.saveImageToFile(Md5Util.md5(pathUrl), result);
				imageMemoryCacheManager.put(pathUrl, result);
				MyLog.d(TAG, "from http success.............................");
				return result;
			}
		}catch(Exception e){
			// An exception in any tier, the network included, ends the lookup and yields null;
			// later tiers are not tried.
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public Bitmap getImageFromCache(String pathUrl) {
		Bitmap result = null;
		try{
			// get bitmap from memory
			result = imageMemoryCacheManager.get(pathUrl);
			if (result != null) {
				MyLog.d(TAG, "from Memory success.............................");
				return result;
			}

			// get bitmap from file
			result = mFileCacheManager.readImageBitmap(Md5Util.md5(pathUrl));
			if (result != null) {
				imageMemoryCacheManager.put(pathUrl, result);
				MyLog.d(TAG, "from file success.............................");
				return result;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void clearCache() {
		// Only the file tier is emptied; bitmaps already in the memory cache stay and are still
		// returned.
		mFileCacheManager.clearAllFile();
	}

}
