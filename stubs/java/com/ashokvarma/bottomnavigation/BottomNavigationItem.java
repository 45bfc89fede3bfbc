// Stand-in for ashokvarma's BottomNavigation BottomNavigationItem: one tab's icon, title, active colour and badge.
package com.ashokvarma.bottomnavigation;

import android.widget.ImageView;
import android.widget.TextView;

public class BottomNavigationItem {
	int mIconRes;
	String mTitle;
	int mActiveColorRes;
	BadgeItem mBadgeItem;
	ImageView mIconView;
	TextView mTitleView;

	public BottomNavigationItem(int iconRes, String title) {
		mIconRes = iconRes;
		mTitle = title;
	}

	public BottomNavigationItem setActiveColorResource(int colorRes) {
		mActiveColorRes = colorRes;
		return this;
	}

	public BottomNavigationItem setBadgeItem(BadgeItem badgeItem) {
		mBadgeItem = badgeItem;
		return this;
	}
}
