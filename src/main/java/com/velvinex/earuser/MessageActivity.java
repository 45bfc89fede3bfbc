/*
 * Lists the user's messages in a pull-to-refresh list with paged loading. A long press offers
 * delete or mark-as-read, and a menu item marks all messages read. MessageLists holds every loaded
 * page and the adapter reads that field on each call. Refresh replaces the list, notifies the
 * adapter and fetches page 1, while load-more bumps the page and appends the next one. Each
 * successful server action ends by reloading from page 1, and XListView row positions are one
 * higher than the list indices.
 */
package com.velvinex.earuser;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.Message;
import com.velvinex.earuser.utils.TimeUtils;
import com.velvinex.earuser.view.xlistview.XListView;

import java.util.ArrayList;

public class MessageActivity extends BaseNewActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView listView;
	/**
	 * 1-based page index sent to getMessageLists. onRefresh resets it to 1, onLoadMore raises it,
	 * and it is rolled back when a later page fails.
	 */
	private int page = 1;
	private DataAdapter adapter;
	private ArrayList<Message> MessageLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagelists);
		initTopBar("我的消息");
		MessageLists = new ArrayList<>();
		listView = (XListView) findViewById(R.id.pull_refresh_list);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a page comes back full enough to suggest another page exists;
		// see getData.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(findViewById(R.id.empty));
		adapter = new DataAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener((parent, view, position, id) -> {
			// the header and footer rows hold no message
			if (position < 1 || position > MessageLists.size()) {
				return false;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this);
			String[] items = {"删除消息", "标为已读"};
			builder.setTitle("选择操作");
			builder.setItems(items, (dialog, which) -> {
				switch (which) {
					case 0:
						showProgressDialog("正在提交数据 ...");
						// position - 1 converts the row position to the MessageLists index, so row
						// position 1 is the first message.
						NetworkController.DeleteMessage(MessageActivity.this, MessageLists.get(position - 1).getId(), taskResult -> {
							dismissProgressDialog();
							if (taskResult != null && taskResult.retObj != null) {
								BaseResponse response = (BaseResponse) taskResult.retObj;
								if (response.getCode()) {
									MessageLists = new ArrayList<>();
									adapter.notifyDataSetChanged();
									onRefresh();
								}
							} else {
								showToast(getString(R.string.networkerror));
							}
						});
						break;

					case 1:
						showProgressDialog("正在提交数据 ...");
						NetworkController.ReadMessage(MessageActivity.this, MessageLists.get(position - 1).getId(), taskResult -> {
							dismissProgressDialog();
							if (taskResult != null && taskResult.retObj != null) {
								BaseResponse response = (BaseResponse) taskResult.retObj;
								if (response.getCode()) {
									MessageLists = new ArrayList<>();
									adapter.notifyDataSetChanged();
									onRefresh();
								}
							} else {
								showToast(getString(R.string.networkerror));
							}
						});
						break;
				}

			});
			builder.show();
			return true;
		});
		page = 1;
		getData();
	}

	/**
	 * The callback stops both the refresh and the load-more indicators, whichever one started the
	 * call, stamps the refresh time, then appends the page. A page of 10 or more items enables
	 * load-more: 10 items turns it on, while 7 turns it off as the last page. On failure, a page
	 * above 1 is decremented so the next load-more asks for the same page again. For example, if
	 * page 3 fails, page drops to 2 and the next onLoadMore requests 3.
	 */
	private void getData() {
		NetworkController.getMessageLists(this, taskResult -> {
			dismissProgressDialog();
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
			if (taskResult != null && taskResult.retObj != null) {
				ArrayList<Message> newMessagelists = (ArrayList<Message>) taskResult.retObj;
				MessageLists.addAll(newMessagelists);
				adapter.notifyDataSetChanged();
				if (newMessagelists.size() >= 10) {
					listView.setPullLoadEnable(true);
					listView.setAutoLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
					listView.setAutoLoadEnable(false);
				}
			} else {
				if (page > 1) {
					page--;
				}
				showToast(getString(R.string.networkerror));
			}
		}, page);
	}

	/**
	 * A tap on the header or footer gives an index outside MessageLists. The get throws and the
	 * empty catch drops the tap, so only message rows open the detail page built from the message
	 * id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			Message mMessage = MessageLists.get(position - 1);
			Intent intent = new Intent(this, WebviewActivity.class);
			intent.putExtra("title", "详情");
			intent.putExtra("url", "http://api.service-host.example/user/index/messageinfo/id/" + mMessage.getId());
			startActivity(intent);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		MessageLists = new ArrayList<>();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		page++;
		getData();
	}

	/**
	 * Reads MessageLists through the outer field on every call, so replacing that field and
	 * calling notifyDataSetChanged is enough for the list to show the new contents.
	 */
	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (MessageLists != null ? MessageLists.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			return (MessageLists != null ? MessageLists.get(position) : null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Message mMyMessage = MessageLists.get(position);
			ViewHolder holder;
			// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
			// rows skip the lookups and only rebind data.
			if (convertView == null) {
				convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.view_item_message, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.addtime = (TextView) convertView.findViewById(R.id.addtime);
				holder.hongdian = (ImageView) convertView.findViewById(R.id.hongdian);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			holder.type.setText(mMyMessage.getTitle());
			holder.addtime.setText(mMyMessage.getCreate_time());
			holder.title.setText(Html.fromHtml(mMyMessage.getContent()));
			// An is_read of 0 marks an unread message, which gets darker title and body colors and
			// a visible hongdian image. Any other value uses lighter colors and hides the image.
			if (mMyMessage.getIs_read() == 0) {
				holder.type.setTextColor(Color.parseColor("#333333"));
				holder.title.setTextColor(Color.parseColor("#555555"));
				holder.hongdian.setVisibility(View.VISIBLE);
			} else {
				holder.type.setTextColor(Color.parseColor("#777777"));
				holder.title.setTextColor(Color.parseColor("#888888"));
				holder.hongdian.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView title;
			public TextView type;
			private TextView addtime;
			private ImageView hongdian;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.messageview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();
		// Marks every message read on the server and, on success, reloads from page 1 so each row
		// shows its new read state.
		if (id == R.id.action_index) {
			showProgressDialog("正在提交数据 ...");
			NetworkController.ReadAllMessage(this, taskResult -> {
				dismissProgressDialog();
				if (taskResult != null && taskResult.retObj != null) {
					BaseResponse response = (BaseResponse) taskResult.retObj;
					if (response.getCode()) {
						MessageLists = new ArrayList<>();
						adapter.notifyDataSetChanged();
						onRefresh();
					}
				} else {
					showToast(getString(R.string.networkerror));
				}
			});
		} else if (id == android.R.id.home) {
			// When MainActivity.getInstent() returns null, going up launches AppSplashActivity and
			// then finishes. Otherwise this screen just finishes and returns to whatever is below
			// it.
			if (MainActivity.getInstent() == null) {
				Intent intent = new Intent(this, AppSplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		} else {
			// Other items go to the base class, and its return value is passed back.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
