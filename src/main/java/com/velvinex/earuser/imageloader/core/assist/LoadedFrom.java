package com.velvinex.earuser.imageloader.core.assist;

/**
 * 图片加载的来源定义
 */
public enum LoadedFrom {
	/**
	 * Image was downloaded from the network
	 * 
	 * 从网络加载
	 */
	NETWORK,

	/**
	 * Image was loaded from disc cache
	 * 
	 * 从磁盘缓存加载
	 */
	DISC_CACHE,

	/**
	 * Image was loaded from memory cache
	 * 
	 * 从内存缓存加载
	 */
	MEMORY_CACHE;
}
