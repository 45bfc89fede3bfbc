/*
 * Forwards each scroll change of this ScrollView to at most one listener, after the superclass has
 * handled it. With no listener set, it scrolls as a plain ScrollView.
 */
package com.velvinex.earuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll offsets to an OnScrollChangeListener.
 */
public class CustomScrollView extends ScrollView {
	private OnScrollChangeListener mOnScrollChangeListener;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier listener; passing null stops the reports.
	 */
	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		mOnScrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
		if (mOnScrollChangeListener != null) {
			mOnScrollChangeListener.onScrollChange(this, scrollX, scrollY, oldScrollX, oldScrollY);
		}
	}

	public interface OnScrollChangeListener {
		void onScrollChange(CustomScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
	}
}
