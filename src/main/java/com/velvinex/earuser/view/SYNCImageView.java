package com.velvinex.earuser.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The recommendation rows' thumbnail: loads as SyncScaleImageView does.
 */
public class SYNCImageView extends SyncScaleImageView {

	public SYNCImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
