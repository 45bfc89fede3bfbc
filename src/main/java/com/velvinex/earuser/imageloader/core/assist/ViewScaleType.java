package com.velvinex.earuser.imageloader.core.assist;

import android.widget.ImageView;

/**
 * Defines scale type for image aware view
 * 
 * 定义View的图片显示类型
 */
public enum ViewScaleType {
	/**
	 * Scale the image down (or up) to fit inside the view. Images won't be
	 * cropped but may have blank space in X or Y dimension.
	 * 
	 * 图片需要按照ImageView的尺寸精度进行缩放
	 */
	FIT_INSIDE,

	/**
	 * Scale the image up to fill the view completely.
	 * 
	 * Actually for ImageView it's enough to specify
	 * {@linkplain ImageView.ScaleType#CENTER_CROP scaleType=centerCrop} attribute in layout XML or
	 * {@linkplain ImageView#setScaleType(ImageView.ScaleType) ImageView.setScaleType} method.
	 */
	CROP;

	/**
	 * Fit modes and centerInside map to FIT_INSIDE; center, centerCrop, matrix and any other type
	 * map to CROP. The view must not be null.
	 */
	public static ViewScaleType fromImageView(ImageView imageView) {
		switch (imageView.getScaleType()) {
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return FIT_INSIDE;
		case CENTER:
		case CENTER_CROP:
		case MATRIX:
		default:
			return CROP;
		}
	}
}
