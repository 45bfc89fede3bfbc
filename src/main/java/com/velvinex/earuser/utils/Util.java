package com.velvinex.earuser.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.util.Random;

public class Util {

	public static String getRandomString(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/** A width x height thumbnail of a local image, decoded down-sampled. */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = BitmapUtils.getOptions(path);
		options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path, options), width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
