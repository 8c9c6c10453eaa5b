package com.pelnelio.prettymovie.cache.memory;

/**
 * String-keyed cache of objects; a get may return null even after a successful put.
 */
public interface MemoryCacheManager<T> {
	
	/**
	 * Put an obj into cache. 
	 * @param key
	 * @param obj
	 * @return True if success, or False.
	 */
	public boolean put(String key, T obj);
	
	/**
	 * Get an obj from cache.
	 * @param key
	 * @return The cached obj, or null if absent or already collected.
	 */
	public T get(String key);

}
