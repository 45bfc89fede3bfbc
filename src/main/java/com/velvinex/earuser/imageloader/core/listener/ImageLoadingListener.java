package com.velvinex.earuser.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.velvinex.earuser.imageloader.core.assist.FailReason;

/**
 * A single listener for image loading process. Can track when loading task is started, finished or cancelled.
 * 图片加载过程的监听接口定义，可以追踪在过程中是否开始、完成、取消等
 */
public interface ImageLoadingListener {

	/**
	 * Is called when image loading task was started
	 * 图片加载开始之前的回调
	 */
	void onLoadingStarted(String imageUri, View view);

	/**
	 * Is called when an error was occurred during image loading
	 * 图片加载失败的回调。failReason 可以用于获取加载失败的原因
	 */
	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	/**
	 * Is called when image is loaded successfully (and displayed in View if one
	 * is specified).
	 * 图片加载完成的回调
	 */
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/**
	 * Is called when image loading task was cancelled because View for image
	 * was reused in newer task
	 * 当图片由于某些原因该任务被取消了，回调此方法
	 */
	void onLoadingCancelled(String imageUri, View view);
}
