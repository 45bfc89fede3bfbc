package com.velvinex.earuser.imageloader.core.assist;

/**
 * Defines scale type of images and subsampling for loading, decoding and saving
 * in disk cache.
 * 
 * 定义ImageView的显示样式
 */
public enum ImageScaleType {
	/**
	 * No scaling, no subsampling is used. ImageView 'll get source image in
	 * memory and it 'll be set as is to ImageView.
	 * 不进行缩放，ImageView直接加载设置原始的图片
	 */
	NONE,

	/**
	 * No scaling, no subsampling is used, with a safety check on image size.
	 * 不进行缩放，进行一定的安全控制
	 */
	NONE_SAFE,

	/** Only after sub-sampling. ImageView 'll get sub-sampled image in memory. 取2的N次幂 */
	IN_SAMPLE_POWER_OF_2,

	/** Only after sub-sampling. ImageView 'll get sub-sampled image in memory. 取整倍数 */
	IN_SAMPLE_INT,

	/**
	 * Additional scaling only (after sub-sampling) (if required). ImageView
	 * 'll get full size image in memory and scale it before displaying. 精确缩放显示
	 */
	EXACTLY,

	/**
	 * Additional scaling only (after sub-sampling) (if required). ImageView
	 * 'll get full size image in memory and scale it before displaying.<br />
	 * <b>Note:</b> If you use this type of scale force ImageView to have
	 * quality display then you have to set
	 * {@link android.widget.ImageView.ScaleType#CENTER_CROP}
	 * to your ImageView. Otherwise, if your ImageView size will not match size
	 * of scaled image then in-proportion scaling will happen.
	 * 精确缩放 按照原图片的比例 根据ImageView的精度 进行适当的缩放
	 */
	EXACTLY_STRETCHED

}
