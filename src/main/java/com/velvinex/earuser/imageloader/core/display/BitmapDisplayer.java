package com.velvinex.earuser.imageloader.core.display;

import android.graphics.Bitmap;

import com.velvinex.earuser.imageloader.core.assist.LoadedFrom;
import com.velvinex.earuser.imageloader.core.imageaware.ImageAware;

/**
 * 将加载完成的图片显示到视图中
 */
public interface BitmapDisplayer {
	/**
	 * Displays bitmap in {@link ImageAware image aware view}. <br />
	 * Each implementation of <b>BitmapDisplayer</b> must be <b>thread-safe</b>. But each bitmap (which is passed to
	 * method parameters) is owned by single thread so we don't need to make it thread-safe.
	 */
	void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
