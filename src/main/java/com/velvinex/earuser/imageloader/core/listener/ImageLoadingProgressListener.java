package com.velvinex.earuser.imageloader.core.listener;

import android.view.View;

/**
 * Listener for image loading progress.
 * 
 * @see ImageLoadingListener
 * 图片加载进度的监听
 */
public interface ImageLoadingProgressListener {

	/**
	 * Is called when image loading progress changed.
	 * 
	 * @param imageUri
	 *            Loaded image URI
	 * @param view
	 *            View for image (Can be <b>null</b>)
	 * @param current
	 *            Downloaded size in bytes 当前下载完成的文件大小
	 * @param total
	 *            Total size in bytes 下载的文件总大小
	 */
	void onProgressUpdate(String imageUri, View view, int current, int total);
}
