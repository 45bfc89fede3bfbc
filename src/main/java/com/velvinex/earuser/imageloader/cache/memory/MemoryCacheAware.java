package com.velvinex.earuser.imageloader.cache.memory;

import java.util.Collection;

/**
 * Interface for memory cache
 *
 * @param <K>
 *            Key type
 * @param <V>
 *            Value type
 */
@Deprecated
public interface MemoryCacheAware<K, V> {
    /**
     * Puts value into cache by key
     *
     * @return <b>true</b> - if value was put into cache sucessfully, <b>false</b> -
     * if value was <b>not</b> put into cache
     */
    boolean put(K key, V value);

    /**
     * Returns value by key. If there is no value for key then null will be
     * returned.
     */
    V get(K key);

	/**
	 * 将key对应的值从缓存中移除
	 */
    V remove(K key);

    /**
     * Returns the keys currently held; whether it is a copy or a live view is up to each
     * implementation.
     */
    Collection<K> keys();

    /**
     * Removes every entry from the cache.
     */
    void clear();
}
