// Stand-in for ashokvarma's BottomNavigation BottomNavigationBar: a row of tabs (icon, title, badge), the selected one in its active colour.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends LinearLayout {
	public static final int BACKGROUND_STYLE_STATIC = 1;
	public static final int MODE_FIXED = 1;

	private List<BottomNavigationItem> mItems = new ArrayList<>();
	private int mInActiveColorRes;
	private int mSelectedPosition;
	private OnTabSelectedListener mListener;

	public interface OnTabSelectedListener {
		void onTabSelected(int position);

		void onTabUnselected(int position);

		void onTabReselected(int position);
	}

	public BottomNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignored in this stub, unlike the library, where the style chooses how the bar's background
	 * is drawn.
	 */
	public void setBackgroundStyle(int style) {
	}

	/**
	 * Ignored here, unlike the library, where the mode chooses between fixed and shifting tabs.
	 */
	public void setMode(int mode) {
	}

	/**
	 * Ignored here, unlike the library, where it lets the bar hide when the content scrolls.
	 */
	public void setAutoHideEnabled(boolean enabled) {
	}

	public void setInActiveColor(int colorRes) {
		mInActiveColorRes = colorRes;
	}

	public void setTabSelectedListener(OnTabSelectedListener listener) {
		mListener = listener;
	}

	public BottomNavigationBar addItem(BottomNavigationItem item) {
		mItems.add(item);
		return this;
	}

	public BottomNavigationBar setFirstSelectedPosition(int position) {
		mSelectedPosition = position;
		return this;
	}

	public void clearAll() {
		removeAllViews();
		mItems.clear();
		mSelectedPosition = 0;
	}

	public void initialise() {
		removeAllViews();
		int dp = (int) getResources().getDisplayMetrics().density;
		for (int i = 0; i < mItems.size(); i++) {
			final int position = i;
			BottomNavigationItem item = mItems.get(i);
			LinearLayout column = new LinearLayout(getContext());
			column.setOrientation(VERTICAL);
			column.setGravity(Gravity.CENTER);
			column.setPadding(0, 6 * dp, 0, 6 * dp);
			item.mIconView = new ImageView(getContext());
			item.mIconView.setImageResource(item.mIconRes);
			column.addView(item.mIconView, new LayoutParams(24 * dp, 24 * dp));
			item.mTitleView = new TextView(getContext());
			item.mTitleView.setText(item.mTitle);
			item.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			column.addView(item.mTitleView);
			FrameLayout tab = new FrameLayout(getContext());
			tab.addView(column);
			if (item.mBadgeItem != null) {
				TextView badge = new TextView(getContext());
				badge.setText(item.mBadgeItem.mText);
				badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				badge.setTextColor(0xffffffff);
				badge.setPadding(4 * dp, 0, 4 * dp, 0);
				badge.setBackgroundColor(ContextCompat.getColor(getContext(), item.mBadgeItem.mBackgroundColorRes));
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				lp.leftMargin = 24 * dp;
				lp.topMargin = 2 * dp;
				tab.addView(badge, lp);
				item.mBadgeItem.mTextView = badge;
			}
			tab.setOnClickListener(v -> selectTab(position));
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		showSelection();
	}

	private void selectTab(int position) {
		int old = mSelectedPosition;
		mSelectedPosition = position;
		showSelection();
		if (mListener == null) {
			return;
		}
		if (old == position) {
			mListener.onTabReselected(position);
		} else {
			mListener.onTabUnselected(old);
			mListener.onTabSelected(position);
		}
	}

	private void showSelection() {
		for (int i = 0; i < mItems.size(); i++) {
			BottomNavigationItem item = mItems.get(i);
			boolean selected = i == mSelectedPosition;
			int color = ContextCompat.getColor(getContext(), selected ? item.mActiveColorRes : mInActiveColorRes);
			item.mIconView.setColorFilter(color);
			item.mTitleView.setTextColor(color);
			if (item.mBadgeItem != null) {
				item.mBadgeItem.mTextView.setVisibility(selected && item.mBadgeItem.mHideOnSelect ? View.GONE : View.VISIBLE);
			}
		}
	}
}
