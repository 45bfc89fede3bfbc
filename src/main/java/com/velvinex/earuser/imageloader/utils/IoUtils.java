package com.velvinex.earuser.imageloader.utils;

/**
 * Holds the copy listener type that DiscCacheAware names.
 */
public final class IoUtils {

	/** Listener of copying progress and controller of copying interrupting */
	public interface CopyListener {
	}
}
