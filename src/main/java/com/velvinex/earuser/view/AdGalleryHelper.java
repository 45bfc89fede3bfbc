package com.velvinex.earuser.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvinex.earuser.WebviewActivity;
import com.velvinex.earuser.model.Banner;

import java.util.List;

/**
 * Banner carousel: a ViewPager of the banners' pictures, half as high as the screen is wide. A
 * tap opens the banner's url unless it is "" or "#". The auto switch stops once the view is
 * detached.
 */
public class AdGalleryHelper {
	private final ViewPager mViewPager;
	private final int mSwitchInterval;

	public AdGalleryHelper(Context context, List<Banner> banners, int switchInterval) {
		mSwitchInterval = switchInterval;
		mViewPager = new ViewPager(context);
		mViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().widthPixels / 2));
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return banners.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Banner banner = banners.get(position);
				SyncScaleImageView imageView = new SyncScaleImageView(context, null);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.loadImageFromURL(banner.getThumb());
				imageView.setOnClickListener(view -> {
					if (!banner.getUrl().equals("") && !banner.getUrl().equals("#")) {
						Intent intent = new Intent(context, WebviewActivity.class);
						intent.putExtra("title", banner.getTitle());
						intent.putExtra("url", banner.getUrl());
						context.startActivity(intent);
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public View getLayout() {
		return mViewPager;
	}

	public void startAutoSwitch() {
		mViewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ViewCompat.isAttachedToWindow(mViewPager)) {
					mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViewPager.getAdapter().getCount());
					mViewPager.postDelayed(this, mSwitchInterval);
				}
			}
		}, mSwitchInterval);
	}
}
