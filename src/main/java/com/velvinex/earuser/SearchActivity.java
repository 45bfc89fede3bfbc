/*
 * Runs a paged keyword search and lists the results in a pull-to-refresh XListView; tapping a
 * result opens its URL in WebviewActivity. The fields keyword, page and SearchLists are shared
 * state. The search action, onRefresh and onLoadMore set them, then getData requests the current
 * page. Its callback appends to SearchLists and notifies DataAdapter, which reads that list
 * directly. Loading more is enabled only while the last page came back with at least ten items.
 */
package com.velvinex.earuser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.Search;
import com.velvinex.earuser.utils.TimeUtils;
import com.velvinex.earuser.utils.ToastUtils;
import com.velvinex.earuser.view.xlistview.XListView;

import java.util.ArrayList;

public class SearchActivity extends BaseNewActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Backing list for DataAdapter; a new search or refresh replaces it with a new empty list
	 * instead of clearing it.
	 */
	private ArrayList<Search> SearchLists;
	private XListView listView;
	private DataAdapter adapter;
	/**
	 * Page number sent with each request, starting at 1.
	 */
	private int page;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);
		initTopBar("搜索");
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(v -> finish());

		SearchLists = new ArrayList<>();
		listView = (XListView) findViewById(R.id.pull_refresh_list);
		// Load-more starts off and is switched on only after a full page arrives.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(findViewById(R.id.empty));
		adapter = new DataAdapter();
		listView.setAdapter(adapter);

		EditText search = (EditText) findViewById(R.id.search);
		search.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				HideKeyboard(search);
				// Only an exactly empty keyword is rejected; whitespace passes.
				if(!search.getText().toString().equals("")){
					keyword = search.getText().toString();
					page = 1;
					// Page and list are reset before the fetch, so results from getData are
					// appended to an empty list.
					SearchLists = new ArrayList<>();
					adapter.notifyDataSetChanged();
					showProgressDialog("检索中 ...");
					getData();
				}else{
					ToastUtils.error(getApplicationContext(), "请填写检索关键字");
				}
			}
			// Returning false leaves the editor's default handling of the action in place.
			return false;
		});

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh repeats the last keyword from page 1; keyword is still null if no search
		// has run yet.
		page = 1;
		SearchLists = new ArrayList<>();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request; the callback rolls it back if the request fails.
		page += 1;
		getData();
	}

	private void getData() {
		NetworkController.Search(SearchActivity.this,
				taskResult -> {
					// Every finished request, successful or not, closes the progress dialog and
					// stops both list indicators.
					dismissProgressDialog();
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(TimeUtils
							.getShowTime(System.currentTimeMillis()));
					if (taskResult != null && taskResult.retObj != null ) {
						ArrayList<Search> newSearchLists = (ArrayList<Search>) taskResult.retObj;
						SearchLists.addAll(newSearchLists);
						adapter.notifyDataSetChanged();
						// Example: a page of 10 or more items enables further loading; a page of 7
						// is taken as the last, so pull and auto load are turned off.
						if (newSearchLists.size() >= 10) {
							listView.setPullLoadEnable(true);
							listView.setAutoLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
							listView.setAutoLoadEnable(false);
						}
					} else {
						// Example: a failure on page 3 drops page back to 2, so the next load-more
						// asks for page 3 again; page 1 stays 1.
						if (page > 1) {
							page -= 1;
						}
						showToast(getString(R.string.networkerror));
					}
				}, keyword, page);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// the list has a header row, so list positions are shifted by one
		Search mSearch = SearchLists.get(position - 1);
		Intent intent = new Intent(SearchActivity.this,
				WebviewActivity.class);
		intent.putExtra("title", "详情");
		intent.putExtra("url", mSearch.getUrl());
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Reads SearchLists of the enclosing activity on each call, so replacing that list is enough
	 * as long as notifyDataSetChanged follows.
	 */
	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return SearchLists != null ? SearchLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return SearchLists != null ? SearchLists.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Search mMySearch = SearchLists.get(position);
			ViewHolder holder;
			// Child views are inflated and looked up only when no recycled row is given; recycled
			// rows reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchActivity.this)
						.inflate(R.layout.view_item_search, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();

			holder.type.setText(mMySearch.getType());
			holder.title.setText(mMySearch.getTitle());
			// The description is rendered as HTML markup, while title and type are set as plain
			// text.
			holder.desc.setText(Html.fromHtml(mMySearch.getDesc()));
			return convertView;
		}

		private class ViewHolder {
			public TextView type;
			public TextView title;
			private TextView desc;
		}
	}

}
