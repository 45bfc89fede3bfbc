package com.velvinex.earuser.imageloader.core.process;

import android.graphics.Bitmap;

/**
 * 用于改变加载完成图片显示效果的，如将直角变为圆角等
 */
public interface BitmapProcessor {

	/** 
	 * Makes some processing of incoming bitmap and return result bitmap. 
	 * 处理加载完成的图片展示的效果
	 * */
	Bitmap process(Bitmap bitmap);

}
