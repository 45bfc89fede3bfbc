package com.velvinex.earuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvinex.earuser.R;
import com.velvinex.earuser.imageloader.core.ImageLoader;

/**
 * ImageView that shows a default picture, then the one at an address loaded by ImageLoader. Its
 * scaling comes from the layout (scaleType, adjustViewBounds).
 */
public class SyncScaleImageView extends ImageView {

	public SyncScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadImageFromURL(String url) {
		loadImageFromURL(url, R.mipmap.defaultimg);
	}

	public void loadImageFromURL(String url, int defaultResId) {
		setImageResource(defaultResId);
		ImageLoader.getInstance().displayImage(url, this);
	}
}
