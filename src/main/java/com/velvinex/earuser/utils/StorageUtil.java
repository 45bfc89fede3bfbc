package com.velvinex.earuser.utils;

import com.velvinex.earuser.EarApplication;

import java.io.File;

public class StorageUtil {

	/** The directory, created if missing, in the app's cache for files of the type (1: images). */
	public static String getDirByType(int type) {
		File dir = new File(EarApplication.getInstance().getCacheDir(), type == 1 ? "images" : "files");
		dir.mkdirs();
		return dir.getPath();
	}
}
