package com.velvinex.earuser.imageloader.core;

import android.content.Context;

import com.velvinex.earuser.imageloader.cache.disc.naming.FileNameGenerator;
import com.velvinex.earuser.imageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.velvinex.earuser.imageloader.cache.memory.MemoryCache;
import com.velvinex.earuser.imageloader.cache.memory.impl.WeakMemoryCache;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Set-up of the ImageLoader: memory cache, disc cache folder with its file names, and the
 * download threads (daemons, so they never keep the process alive).
 */
public class ImageLoaderConfiguration {
	final File mCacheDir;
	final MemoryCache mMemoryCache = new WeakMemoryCache();
	final FileNameGenerator mFileNameGenerator = new HashCodeFileNameGenerator();
	final ExecutorService mExecutor = Executors.newFixedThreadPool(3, runnable -> {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		return thread;
	});

	private ImageLoaderConfiguration(Context context) {
		mCacheDir = context.getCacheDir();
	}

	public static ImageLoaderConfiguration createDefault(Context context) {
		return new ImageLoaderConfiguration(context);
	}
}
