package com.velvinex.earuser.imageloader.cache.memory.impl;

import android.graphics.Bitmap;

import com.velvinex.earuser.imageloader.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Memory cache with {@linkplain WeakReference weak references} to bitmaps
 *
 * @see BaseMemoryCache
 */
public class WeakMemoryCache extends BaseMemoryCache {

	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		// A weak reference lets the collector reclaim the bitmap once nothing else holds it, so
		// entries can vanish between put and get.
		return new WeakReference<Bitmap>(value);
	}
}
