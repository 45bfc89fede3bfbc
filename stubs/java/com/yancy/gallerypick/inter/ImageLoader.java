// Stand-in for GalleryPick: the app's loader that draws the picker's thumbnails.
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;

import com.yancy.gallerypick.widget.GalleryImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
	void displayImage(Activity activity, Context context, String path, GalleryImageView galleryImageView, int width, int height);

	void clearMemoryCache();
}
