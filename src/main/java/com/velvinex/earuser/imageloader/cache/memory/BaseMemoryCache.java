package com.velvinex.earuser.imageloader.cache.memory;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Memory cache that keeps each bitmap through the reference its subclass creates. Loader threads
 * put while the main thread gets, so the map is synchronized.
 */
public abstract class BaseMemoryCache implements MemoryCache {
	private final Map<String, Reference<Bitmap>> mReferences = Collections.synchronizedMap(new HashMap<String, Reference<Bitmap>>());

	@Override
	public boolean put(String key, Bitmap value) {
		mReferences.put(key, createReference(value));
		return true;
	}

	@Override
	public Bitmap get(String key) {
		Reference<Bitmap> reference = mReferences.get(key);
		return reference != null ? reference.get() : null;
	}

	@Override
	public Bitmap remove(String key) {
		Reference<Bitmap> reference = mReferences.remove(key);
		return reference != null ? reference.get() : null;
	}

	/** Returns a copy of the keys. */
	@Override
	public Collection<String> keys() {
		synchronized (mReferences) {
			return new ArrayList<String>(mReferences.keySet());
		}
	}

	@Override
	public void clear() {
		mReferences.clear();
	}

	protected abstract Reference<Bitmap> createReference(Bitmap value);
}
