package com.velvinex.earuser.imageloader.cache.disc;

/**
 * Interface for disk cache
 */
public interface DiskCache extends DiscCacheAware {
}
