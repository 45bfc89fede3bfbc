// Stand-in for ashokvarma's BottomNavigation BadgeItem: the text shown on a tab's badge.
package com.ashokvarma.bottomnavigation;

import android.widget.TextView;

public class BadgeItem {
	int mBackgroundColorRes;
	String mText;
	boolean mHideOnSelect;
	TextView mTextView;

	/**
	 * Ignores width, unlike the library, which draws a border that wide.
	 */
	public BadgeItem setBorderWidth(int width) {
		return this;
	}

	public BadgeItem setBackgroundColorResource(int colorRes) {
		mBackgroundColorRes = colorRes;
		return this;
	}

	public BadgeItem setText(String text) {
		mText = text;
		if (mTextView != null) {
			mTextView.setText(text);
		}
		return this;
	}

	public BadgeItem setHideOnSelect(boolean hide) {
		mHideOnSelect = hide;
		return this;
	}
}
