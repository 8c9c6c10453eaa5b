/*
 * Bounded map whose methods are all synchronized. Access order moves each entry that get reads to
 * the end, and an insert beyond maxSize evicts the eldest entry; with maxSize 2, put a, put b, get
 * a, put c drops b.
 */
package com.pelnelio.prettymovie.cache.memory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最近最少使用缓存，超过maxSize时丢弃最久未用的条目；方法均同步，可在下载线程间共用
 */
public class LRUCache<K, V> {
	private final LinkedHashMap<K, V> map;

	public LRUCache(final int maxSize) {
		map = new LinkedHashMap<K, V>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > maxSize;
			}
		};
	}

	public synchronized V put(K key, V value) {
		return map.put(key, value);
	}

	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized V remove(K key) {
		return map.remove(key);
	}
}
