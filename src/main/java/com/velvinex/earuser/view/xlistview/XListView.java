/*
 * Adds a pull-down header and a load-more footer to a list, and turns touches and scroll stops
 * into calls on the IXListViewListener. Releasing a pull past mRefreshHeight keeps the header open
 * and calls onRefresh until stopRefresh closes it. The footer calls onLoadMore when tapped, or
 * when auto-load sees the last row, until stopLoadMore. The mRefreshing and mLoading flags block
 * repeat calls in the meantime.
 */
package com.velvinex.earuser.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header row (always present, so data rows start at position 1)
 * and a "load more" footer that loads on tap, or when the list stops scrolling at its end while
 * auto-load is on.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mRefreshHeight;
	private IXListViewListener mListener;
	private boolean mPullRefresh, mPullLoad, mAutoLoad, mRefreshing, mLoading;
	private float mLastY = -1;
	private String mRefreshTime = "";

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is 60dp in pixels, for example 120 at density 2. A pull must pass this header
		// height to refresh, and a quarter of it pads the footer.
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// Each text sits in a LinearLayout, which honours the height the pull gives it.
		LinearLayout headerBox = new LinearLayout(context);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		// The header starts at height 0, so it stays hidden until a pull. setHeader changes this
		// LayoutParams height.
		headerBox.addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerBox, null, false);
		LinearLayout footerBox = new LinearLayout(context);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, mRefreshHeight / 4, 0, mRefreshHeight / 4);
		mFooter.setText("加载更多");
		mFooter.setVisibility(GONE);
		mFooter.setOnClickListener(view -> startLoadMore());
		footerBox.addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footerBox, null, false);
		// The list listens to its own scrolls, so another setOnScrollListener call would replace
		// this listener and end auto-load.
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mFooter.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setAutoLoadEnable(boolean enable) {
		mAutoLoad = enable;
	}

	public void setRefreshTime(String time) {
		mRefreshTime = "\n上次更新：" + time;
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeader(0, "");
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText("加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// -1 marks that there is no previous position, so a move that arrives without a down is
		// measured from itself.
		if (action == MotionEvent.ACTION_DOWN || mLastY == -1) {
			mLastY = ev.getRawY();
		}
		int height = mHeader.getLayoutParams().height;
		if (action == MotionEvent.ACTION_MOVE) {
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// The header grows by half the finger's movement, so reaching 120 px takes a 240
				// px drag. A pull can only start downward at the top, but once the header is open
				// it can also shrink.
				height += deltaY / 2;
				setHeader(height, height > mRefreshHeight ? "松开刷新" : "下拉刷新");
				setSelection(0);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mLastY = -1;
			if (!mRefreshing && height > mRefreshHeight) {
				mRefreshing = true;
				setHeader(mRefreshHeight, "正在刷新");
				// This is called without a null check, so a listener must be set before pull
				// refresh is used.
				mListener.onRefresh();
			} else if (!mRefreshing) {
				setHeader(0, "");
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeader(int height, String text) {
		mHeader.getLayoutParams().height = Math.max(height, 0);
		mHeader.setText(text + mRefreshTime);
		mHeader.requestLayout();
	}

	private void startLoadMore() {
		if (mPullLoad && !mLoading) {
			mLoading = true;
			mFooter.setText("正在加载");
			mListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount counts the header and the footer. With 10 data rows, this fires when position
		// 11, the footer's row, is visible.
		if (scrollState == SCROLL_STATE_IDLE && mAutoLoad && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
