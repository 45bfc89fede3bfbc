package com.velvinex.earuser.imageloader.core.decode;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Decodes image from file, stream, byte[], etc. Provided {@link ImageDecodingInfo} gives all required information for
 * decoding.
 * 
 * 图片解码接口定义
 */
public interface ImageDecoder {

	/** Decodes image file into {@link Bitmap}. */
	Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;

}
