// Stand-in for GalleryPick: holds the settings and opens the picker.
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.content.Intent;

import com.yancy.gallerypick.activity.GalleryPickActivity;

public class GalleryPick {
	private static GalleryPick sInstance = new GalleryPick();
	private GalleryConfig mGalleryConfig;

	public static GalleryPick getInstance() {
		return sInstance;
	}

	public GalleryPick setGalleryConfig(GalleryConfig galleryConfig) {
		mGalleryConfig = galleryConfig;
		return this;
	}

	public GalleryConfig getGalleryConfig() {
		return mGalleryConfig;
	}

	/**
	 * Unlike GalleryPick, which logs and returns when no config is set, this stub throws on a null
	 * config.
	 */
	public void open(Activity activity) {
		mGalleryConfig.getIHandlerCallBack().onStart();
		activity.startActivity(new Intent(activity, GalleryPickActivity.class));
	}
}
