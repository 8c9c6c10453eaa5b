/*
 * Caches objects in memory under string keys, wrapping each value in a SoftReference inside an
 * LRUCache sized by the constructor argument (100 by default). The garbage collector may therefore
 * clear a value while its key stays in the table.
 */
package com.pelnelio.prettymovie.cache.memory;

import com.pelnelio.prettymovie.utils.MyLog;

import java.lang.ref.SoftReference;

public class MemoryCacheManagerImpl<T> implements MemoryCacheManager<T> {

	/**
	 * The default max-size. 
	 */
	private static final int DEFAULT_MAX_SIZE = 100;
	private static final String TAG = MemoryCacheManagerImpl.class.getSimpleName();
	
	private LRUCache<String, SoftReference<T>> cacheTable; 
	private int maxSize;

	public MemoryCacheManagerImpl(int maxSize) {
		cacheTable = new LRUCache<String, SoftReference<T>>(maxSize);
		this.maxSize = maxSize;
	}
	
	public MemoryCacheManagerImpl() {
		cacheTable = new LRUCache<String, SoftReference<T>>(DEFAULT_MAX_SIZE);
		this.maxSize = DEFAULT_MAX_SIZE;
	}

	@Override
	public boolean put(String key, T obj) {
		boolean isSuccess = false;
		try {
			// A null obj is stored as a reference whose get returns null, so it reads back like a
			// missing entry.
			SoftReference<T> softReference = new SoftReference<T>(obj);
			cacheTable.put(key, softReference);
			isSuccess = true;
		} catch (Exception e) {
			// Any exception from the cache is logged and reported as false rather than thrown.
			MyLog.e(TAG, "put Exception:" + e.getMessage());
			e.printStackTrace();
		}
		return isSuccess;
	}

	@Override
	public T get(String key) {
		
		try {
			SoftReference<T> softReference = cacheTable.get(key);
			if (softReference != null) {
				return softReference.get();
			}
			cacheTable.remove(key);
		} catch (Exception e) {
			MyLog.e(TAG, "get Exception:" + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}
}
