/*
 * Shows an online consultation index made of a banner gallery above a list of hot consultations,
 * and loads both from the network when the screen opens and on each pull-to-refresh. getData asks
 * NetworkController for the index. Its callback replaces both list fields, rebuilds the gallery
 * when banners came back, and notifies the adapter, which reads OnlineconsultingLists directly.
 * Tapping a list row opens WebviewActivity with that entry's title and detail URL, and the button
 * opens ZhuanjiaZixunListsActivity. The scroll reset and gallery focus run as soon as the request
 * is issued, not when it returns.
 */
package com.velvinex.earuser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.Banner;
import com.velvinex.earuser.model.Onlineconsulting;
import com.velvinex.earuser.model.OnlineconsultingIndex;
import com.velvinex.earuser.view.AdGalleryHelper;
import com.velvinex.earuser.view.MyListView;
import com.velvinex.earuser.view.SyncScaleImageView;

import java.util.ArrayList;

public class ZaixianzixunActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener {
	private ScrollView ScrollView1;
	private RelativeLayout galleryContainer;
	/**
	 * Each successful load assigns a fresh list to this field and to the one below. The adapter
	 * and the row click listener read the fields at use time, so they always see the latest list.
	 */
	private ArrayList<Banner> BannerLists;
	private ArrayList<Onlineconsulting> OnlineconsultingLists;
	private DataAdapterRec mDataAdapterRec;
	private OnlineconsultingIndex mOnlineconsultingIndex;
	private AdGalleryHelper mGalleryHelper;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("图文咨询");
		setContentView(R.layout.activity_zixunindex);
		ScrollView1 = (ScrollView) findViewById(R.id.ScrollView1);
		galleryContainer = (RelativeLayout) findViewById(R.id.xiangcetuji);
		MyListView tuijianlists = (MyListView) findViewById(R.id.tuijianlists);
		TextView lijizixun = (TextView) findViewById(R.id.lijizixun);

		lijizixun.setOnClickListener(v -> {
			Intent intent = new Intent(ZaixianzixunActivity.this, ZhuanjiaZixunListsActivity.class);
			startActivity(intent);
		});
		OnlineconsultingLists = new ArrayList<>();
		BannerLists = new ArrayList<>();
		tuijianlists.setOnItemClickListener((parent, view, position, id) -> {
			// The position indexes the list the adapter last rendered, because both read the same
			// field.
			Onlineconsulting mOnlineconsulting = OnlineconsultingLists.get(position);
			Intent intent = new Intent(ZaixianzixunActivity.this, WebviewActivity.class);
			intent.putExtra("title", mOnlineconsulting.getTitle());
			intent.putExtra("url", mOnlineconsulting.getDetaile_url());
			startActivity(intent);
		});
		mDataAdapterRec = new DataAdapterRec();
		tuijianlists.setAdapter(mDataAdapterRec);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		// The spinner is turned on through post so it takes effect after layout. onRefresh is then
		// called directly, because setRefreshing(true) does not invoke the refresh listener.
		mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
		onRefresh();
	}

	@Override
	public void onRefresh() {
		getData();
	}

	private void getData() {
		NetworkController.getOnlineConsultingIndexdata(this, taskResult -> {
			// The spinner stops on every result, failures included. A null result or a null retObj
			// leaves the previous lists and views untouched.
			mSwipeRefreshLayout.setRefreshing(false);
			if (taskResult != null && taskResult.retObj != null) {
				// Both lists are replaced before the content is checked. If the new result has no
				// banners, the gallery already on screen is kept, since it is only replaced inside
				// the banner branch.
				BannerLists = new ArrayList<>();
				OnlineconsultingLists = new ArrayList<>();
				mOnlineconsultingIndex = (OnlineconsultingIndex) taskResult.retObj;
				if (mOnlineconsultingIndex != null) {
					if (mOnlineconsultingIndex.getBanners() != null && mOnlineconsultingIndex.getBanners().size() > 0) {
						BannerLists.addAll(mOnlineconsultingIndex.getBanners());
						if (mGalleryHelper != null) {
							// The previous gallery layout is removed before a new one is added, so
							// repeated refreshes do not stack galleries in the container.
							galleryContainer.removeView(mGalleryHelper.getLayout());
							mGalleryHelper = null;
						}
						if (galleryContainer != null) {
							mGalleryHelper = new AdGalleryHelper(this, BannerLists, 5000);
							galleryContainer.addView(mGalleryHelper.getLayout());
							mGalleryHelper.startAutoSwitch();
						}
					}
					if (mOnlineconsultingIndex.getHotconsultings() != null && mOnlineconsultingIndex.getHotconsultings().size() > 0) {
						OnlineconsultingLists.addAll(mOnlineconsultingIndex.getHotconsultings());
					}

					// This runs even when there are no hot entries, so an empty result clears the
					// list on screen.
					mDataAdapterRec.notifyDataSetChanged();

				}

			}
		});
		// This executes right after the request is sent, before the callback runs, so it moves to
		// the top of the content currently shown.
		ScrollView1.scrollTo(0, 0);
		galleryContainer.setFocusable(true);
		galleryContainer.setFocusableInTouchMode(true);
		galleryContainer.requestFocus();
	}

	private class DataAdapterRec extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list reports zero rows instead of throwing.
			return (null != OnlineconsultingLists) ? OnlineconsultingLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null != OnlineconsultingLists ? OnlineconsultingLists.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Onlineconsulting mOnlineconsulting = OnlineconsultingLists.get(position);
			// A recycled row already carries its ViewHolder in its tag, so the inflation and the
			// lookups run only for new rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(ZaixianzixunActivity.this).inflate(R.layout.view_item_zixunindexitem,null);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.thumb = (SyncScaleImageView) convertView.findViewById(R.id.thumb);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			holder.thumb.loadImageFromURL(mOnlineconsulting.getSurface_url(), R.mipmap.defaultimg);
			
			// The title and the content are parsed as HTML, so markup in the server text is
			// rendered rather than shown literally.
			holder.title.setText(Html.fromHtml(mOnlineconsulting.getTitle()));
			
			holder.desc.setText(Html.fromHtml(mOnlineconsulting.getContent()));
			
			return convertView;
		}

		private class ViewHolder {
			public SyncScaleImageView thumb;
			public TextView title;
			private TextView desc;
		}
	}

}
