/*
 * Shows a paged, pull-to-refresh list of experts and lets the user filter it by class through a
 * full-screen popup. The list, current page, chosen class_id and query are shared fields: getData
 * sends the last three to NetworkController and appends each returned page to ZhuanjiaLists, which
 * DataAdapter reads on every call. onRefresh goes back to page 1 with an empty list, onLoadMore
 * moves to the next page, and both end in getData. The search menu item fetches the classes first,
 * and only after they arrive does OpenSearchPlan build the popup, whose item clicks set class_id
 * and refresh. Each row links to booking, a detail web page and a collect action that reloads the
 * list.
 */
package com.velvinex.earuser;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.Zhuanjia;
import com.velvinex.earuser.model.ZhuanjiaClass;
import com.velvinex.earuser.utils.TimeUtils;
import com.velvinex.earuser.utils.ToastUtils;
import com.velvinex.earuser.view.MyListView;
import com.velvinex.earuser.view.SyncScaleImageView;
import com.velvinex.earuser.view.xlistview.XListView;

import java.util.ArrayList;

public class ZhuanjiaZixunListsActivity extends BaseNewActivity implements
		XListView.IXListViewListener {
	private XListView listView;

	/**
	 * Holds every page loaded since the last refresh. onRefresh swaps in a new list rather than
	 * clearing this one, and the adapter sees the swap because it reads this field each time.
	 */
	private ArrayList<Zhuanjia> ZhuanjiaLists;
	private DataAdapter adapter;

	/**
	 * Page number sent with each request, starting at 1. For example, two load-more calls after a
	 * refresh make it 3, and any refresh sets it back to 1.
	 */
	private int page = 1;

	/**
	 * Class filter sent with every list request. It starts at 0, is changed only by a click in the
	 * class popup, and is then kept for later refreshes and pages.
	 */
	private int class_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuanjialists);
		initTopBar("选择专家");
		// Replaces the field's empty-string default with the extra from the starting Intent, which
		// is then sent as the query on every list request.
		query = getIntent().getStringExtra("query");

		ZhuanjiaLists = new ArrayList<Zhuanjia>();
		listView = (XListView) findViewById(R.id.pull_refresh_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		// Shown instead of the list whenever the adapter reports zero rows, including the gap
		// between a refresh and its response.
		listView.setEmptyView(findViewById(R.id.empty));

		adapter = new DataAdapter();
		listView.setAdapter(adapter);
		page = 1;
		// Dismissed in getData's callback, whether the request succeeds or fails.
		showProgressDialog("载入中 ...");
		getData();
	}

	private String query = "";

	@SuppressWarnings("unchecked")
	private void getData() {
		NetworkController.getZhuanjiaLists(this, taskResult -> {
			dismissProgressDialog();

			// One callback serves both pull-to-refresh and load-more, so both indicators are
			// stopped whichever started the request and whatever its outcome.
			listView.stopRefresh();
			listView.stopLoadMore();

			listView.setRefreshTime(TimeUtils.getShowTime(System
					.currentTimeMillis()));

			if (taskResult != null && taskResult.retObj != null) {
				// Unchecked cast: the network layer is expected to put an ArrayList of Zhuanjia in
				// retObj. Rows are appended, so after onRefresh page 1 lands in the fresh empty
				// list.
				ArrayList<Zhuanjia> newZhuanjiaLists = (ArrayList<Zhuanjia>) taskResult.retObj;
				ZhuanjiaLists.addAll(newZhuanjiaLists);

				adapter.notifyDataSetChanged();
			} else {
				// On failure the rows already shown stay and only an error toast appears.
				showToast(getString(R.string.networkerror));
			}
		}, page, class_id, query);
	}

	/**
	 * Null until the first successful class fetch; ClassAdapter reports 0 rows while it is null.
	 */
	private ArrayList<ZhuanjiaClass> ZhuanjiaClassLists;

	@SuppressWarnings("unchecked")
	private void getClassData() {
		NetworkController.getZhuanjiaClassLists(this, taskResult -> {
			if (taskResult != null && taskResult.retObj != null) {
				ArrayList<ZhuanjiaClass> newZhuanjiaClassLists = (ArrayList<ZhuanjiaClass>) taskResult.retObj;
				// A fresh list is built on each fetch, so opening the search twice never
				// duplicates classes.
				ZhuanjiaClassLists = new ArrayList<ZhuanjiaClass>();
				ZhuanjiaClassLists.addAll(newZhuanjiaClassLists);

				// 打开搜索
				OpenSearchPlan();
			} else {
				showToast(getString(R.string.networkerror));
			}
		});
	}

	/**
	 * Holds the popup that is open so the background tap and item clicks can dismiss it; each
	 * search opens a new one.
	 */
	private PopupWindow popupWindow;

	// 打开搜索方案
	private void OpenSearchPlan() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.view_zhuanjia_search, null);

		// The bg view acts as the outside area: tapping it closes the popup and leaves the filter
		// unchanged.
		View bg = contentView.findViewById(R.id.bg);
		bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		MyListView listview = (MyListView) contentView
				.findViewById(R.id.listview);

		ClassAdapter mClassAdapter = new ClassAdapter();
		listview.setAdapter(mClassAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes ZhuanjiaClassLists directly, matching the rows ClassAdapter
				// builds from the same list.
				ZhuanjiaClass mZhuanjiaClass = ZhuanjiaClassLists.get(position);
				if (mZhuanjiaClass != null) {
					class_id = mZhuanjiaClass.getId();

					// Reloads from page 1 with the new class_id, then the popup is closed.
					onRefresh();
				}

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		// MATCH_PARENT for both sides, so the popup covers the screen. The true argument makes it
		// focusable.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.popupwindow1);
		// The list view serves only as the anchor that supplies a window; the popup is centred
		// with no offset.
		popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onRefresh() {
		// Back to the first page with an empty list; getData then fills it with page 1 for the
		// current class_id and query.
		this.page = 1;
		this.ZhuanjiaLists = new ArrayList<Zhuanjia>();
		getData();
	}

	@Override
	public void onLoadMore() {
		// getData appends the next page to the rows already loaded.
		this.page = this.page + 1;
		getData();
	}

	private class DataAdapter extends BaseAdapter {
		public int getCount() {
			return ZhuanjiaLists != null ? ZhuanjiaLists.size() : 0;
		}

		public Object getItem(int position) {
			return ZhuanjiaLists != null ? ZhuanjiaLists.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			public SyncScaleImageView thumb;
			private TextView truename;
			private TextView grade;
			private TextView brief;
			private TextView btn1, btn2;

			private TextView collection;
			private TextView ordercount;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Listeners below are set on every call, not only at inflation, so a recycled row acts
			// on the expert it now shows.
			final Zhuanjia mZhuanjia = ZhuanjiaLists.get(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(
						ZhuanjiaZixunListsActivity.this).inflate(
						R.layout.view_item_zhuanjia, null);

				ViewHolder holder = new ViewHolder();
				holder.thumb = (SyncScaleImageView) convertView
						.findViewById(R.id.thumb);
				holder.truename = (TextView) convertView
						.findViewById(R.id.truename);
				holder.grade = (TextView) convertView.findViewById(R.id.grade);
				holder.brief = (TextView) convertView.findViewById(R.id.brief);
				holder.btn1 = (TextView) convertView.findViewById(R.id.btn1);
				holder.btn2 = (TextView) convertView.findViewById(R.id.btn2);
				holder.collection = (TextView) convertView
						.findViewById(R.id.collection);
				holder.ordercount = (TextView) convertView
						.findViewById(R.id.ordercount);
				// The holder is kept in the view's tag so recycled rows skip the findViewById
				// lookups.
				convertView.setTag(holder);
			}

			final ViewHolder holder = (ViewHolder) convertView.getTag();

			holder.thumb.loadImageFromURL(mZhuanjia.getThumb_url(),
					R.mipmap.defaultimg);

			holder.truename.setText(mZhuanjia.getTruename());
			holder.grade.setText(Html.fromHtml(mZhuanjia.getGrade()));
			holder.brief.setText(Html.fromHtml(mZhuanjia.getBrief()));
			// For example, an ordercount of 3 gives 已预订3次.
			holder.ordercount.setText(Html.fromHtml(String.format("已预订%d次",
					mZhuanjia.getOrdercount())));

			holder.btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent;
					// A user id above 0 counts as logged in; otherwise the login screen opens
					// instead of the booking form.
					if (EarApplication.getInstance().getUserid() > 0) {
						// 去填写平台，专家ID
						intent = new Intent(ZhuanjiaZixunListsActivity.this,
								ZixunAddActivity.class);
						intent.putExtra("zhuanjia_id", mZhuanjia.getId());
						startActivity(intent);
					} else {
						intent = new Intent(ZhuanjiaZixunListsActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				}
			});
			holder.btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							ZhuanjiaZixunListsActivity.this,
							WebviewActivity.class);
					intent.putExtra("title", "专家详情");
					// The expert id is appended to the detail path, so id 42 ends the URL with 42.
					intent.putExtra("url", "http://api.expertclinic.example/wap/index"
							+ "/zhuanjiainfo/from/onlineask/zhuanjia_id/"
							+ mZhuanjia.getId());
					startActivity(intent);
				}
			});

			Drawable collectedIcon = getResources().getDrawable(
					R.mipmap.recommend_favor_state2_bg); // 带点赞的背景
			// setCompoundDrawables draws with each drawable's current bounds, so both icons get
			// their minimum size as bounds first.
			collectedIcon.setBounds(0, 0, collectedIcon.getMinimumWidth(),
					collectedIcon.getMinimumHeight());
			Drawable plainIcon = getResources().getDrawable(
					R.mipmap.recommend_favor_bg); // 普通背景
			plainIcon.setBounds(0, 0, plainIcon.getMinimumWidth(),
					plainIcon.getMinimumHeight());
			// Only the value 1 counts as collected; any other value gets the plain icon.
			if (mZhuanjia.getIs_collect() == 1) { // 已点赞
				holder.collection.setCompoundDrawables(collectedIcon, null, null,
						null);
			} else {
				holder.collection.setCompoundDrawables(plainIcon, null, null,
						null);
			}
			holder.collection.setText(String
					.valueOf(mZhuanjia.getCollect_num()));
			holder.collection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NetworkController.AddMyDoctor(
							ZhuanjiaZixunListsActivity.this, mZhuanjia.getId(),
							taskResult -> {
								if (taskResult != null && taskResult.retObj != null) {
									BaseResponse mBaseResponse = (BaseResponse) taskResult.retObj;
									// getCode is the server's success flag. On success the whole
									// list reloads from page 1, so the count and icon show the
									// server's new state.
									if (mBaseResponse.getCode()) {
										ToastUtils.success(
												getApplicationContext(),
												mBaseResponse.getMsg());

										onRefresh();
									} else {
										ToastUtils.error(getApplicationContext(),
												mBaseResponse.getMsg());
									}
								} else {
									ToastUtils.error(getApplicationContext(),
											getString(R.string.networkerror));
								}
							});
				}
			});

			return convertView;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.zhuanjialists, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();

		// Search fetches the classes over the network each time and opens the popup only once they
		// arrive; if the fetch fails, only a toast shows.
		if (id == R.id.search) {
			getClassData();
		} else if (id == android.R.id.home) {
			finish();
		} else {
			// Items other than search and home go to the superclass, and its result is returned.
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	private class ClassAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ZhuanjiaClassLists != null ? ZhuanjiaClassLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return ZhuanjiaClassLists != null ? ZhuanjiaClassLists
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows come only from ZhuanjiaClassLists, which getCount reports as 0 while it is
			// null, so this lookup runs only after a fetch has filled it.
			ZhuanjiaClass mZhuanjiaClass = ZhuanjiaClassLists.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(
						ZhuanjiaZixunListsActivity.this).inflate(
						R.layout.view_item_zhuanjiasearch, null);

				ViewHolder holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}

			final ViewHolder holder = (ViewHolder) convertView.getTag();

			holder.name.setText(mZhuanjiaClass.getName());

			return convertView;
		}

		private class ViewHolder {
			private TextView name;
		}
	}
}
