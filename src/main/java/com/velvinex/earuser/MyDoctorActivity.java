/*
 * Shows the user's saved experts in a pull-to-refresh list. Each row can open the expert's detail
 * page in WebviewActivity or, after a confirmation dialog, remove the expert on the server.
 * onRefresh clears MyDoctorLists and fetches page 1, onLoadMore advances the page, and each
 * fetched page is appended to the list the adapter reads. A successful removal calls onRefresh, so
 * the list is rebuilt from the server. Resume and pause are forwarded to MobclickAgent.
 */
package com.velvinex.earuser;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.MyDoctor;
import com.velvinex.earuser.utils.TimeUtils;
import com.velvinex.earuser.utils.ToastUtils;
import com.velvinex.earuser.view.SyncScaleImageView;
import com.velvinex.earuser.view.xlistview.XListView;

import java.util.ArrayList;

public class MyDoctorActivity extends BaseNewActivity implements XListView.IXListViewListener {
	private XListView pull_refresh_list;
	private int page = 1;
	private DataAdapter adapter;
	private ArrayList<MyDoctor> MyDoctorLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the message list layout, which supplies the pull_refresh_list and empty views
		// looked up below.
		setContentView(R.layout.activity_messagelists);
		initTopBar("我的专家");
		MyDoctorLists = new ArrayList<>();
		pull_refresh_list = (XListView) findViewById(R.id.pull_refresh_list);
		pull_refresh_list.setPullRefreshEnable(true);
		pull_refresh_list.setPullLoadEnable(false);
		pull_refresh_list.setAutoLoadEnable(false);
		pull_refresh_list.setXListViewListener(this);
		pull_refresh_list.setEmptyView(findViewById(R.id.empty));
		adapter = new DataAdapter();
		pull_refresh_list.setAdapter(adapter);
		page = 1;
		getData();
	}

	/**
	 * Each call fetches the current page and appends it to MyDoctorLists, so callers wanting a
	 * fresh load reset the list and the page first. Both list indicators are stopped in the
	 * callback, whether a refresh or a load-more started it. On failure an error toast appears and
	 * the list stays as it was.
	 */
	private void getData() {
		NetworkController.getMyDoctor(this, taskResult -> {
			dismissProgressDialog();
			pull_refresh_list.stopRefresh();
			pull_refresh_list.stopLoadMore();
			pull_refresh_list.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
			if (taskResult != null && taskResult.retObj != null) {
				ArrayList<MyDoctor> newMyDoctorLists = (ArrayList<MyDoctor>) taskResult.retObj;
				MyDoctorLists.addAll(newMyDoctorLists);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtils.error(getApplicationContext(), getString(R.string.networkerror));
			}
		}, page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		MyDoctorLists = new ArrayList<>();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		page++;
		getData();
	}

	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (MyDoctorLists != null ? MyDoctorLists.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			return (MyDoctorLists != null ? MyDoctorLists.get(position) : null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Declared final so the click lambdas below capture the expert bound to this row.
			final MyDoctor mMyDoctor = MyDoctorLists.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MyDoctorActivity.this).inflate(R.layout.view_item_myzhuanjia, null);
				holder = new ViewHolder();
				holder.thumb = (SyncScaleImageView) convertView.findViewById(R.id.thumb);
				holder.truename = (TextView) convertView.findViewById(R.id.truename);
				holder.grade = (TextView) convertView.findViewById(R.id.grade);
				holder.brief = (TextView) convertView.findViewById(R.id.brief);
				holder.btn1 = (TextView) convertView.findViewById(R.id.btn1);
				holder.btn2 = (TextView) convertView.findViewById(R.id.btn2);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			holder.thumb.loadImageFromURL(mMyDoctor.getThumb());
			holder.truename.setText(mMyDoctor.getTruename());
			holder.grade.setText(Html.fromHtml(mMyDoctor.getGrade()));
			holder.brief.setText(Html.fromHtml(mMyDoctor.getCreate_time()));
			// Listeners are set on every bind, not only at inflation, because recycled rows show
			// other positions and must point at the expert now displayed.
			holder.btn1.setOnClickListener(v -> {
                // 跳转专家
                Intent intent = new Intent(MyDoctorActivity.this, WebviewActivity.class);
                intent.putExtra("title", "专家详情");
                intent.putExtra("url", "http://api.service-host.example/wap/index/zhuanjiainfo/zhuanjia_id/" + mMyDoctor.getZhuanjia_id());
                startActivity(intent);
            });
			holder.btn2.setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyDoctorActivity.this);
                builder.setTitle("提示信息");
                builder.setMessage("确定移出该专家？");
                builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                // Removal is keyed by zhuanjia_id, the same id used in the detail page address. A
                // response whose getCode() is true triggers onRefresh to reload from page 1, and a
                // null result shows the network error toast.
                builder.setPositiveButton("确定", (dialog, which) -> NetworkController.DeleteMyDoctor(MyDoctorActivity.this, mMyDoctor.getZhuanjia_id(), taskResult -> {
					dismissProgressDialog();
					if (taskResult != null && taskResult.retObj != null) {
						BaseResponse response = (BaseResponse) taskResult.retObj;
						if (response.getCode()) {
							onRefresh();
						}
					} else {
						showToast(getString(R.string.networkerror));
					}
				}));
                builder.show();
            });
			return convertView;
		}

		private class ViewHolder {
			public SyncScaleImageView thumb;
			private TextView truename;
			private TextView grade;
			private TextView brief;
			private TextView btn1;
			private TextView btn2;

		}
	}

	/**
	 * MobclickAgent.onResume here and onPause below report the span this screen is in the
	 * foreground, each call paired with the matching lifecycle callback.
	 */
	@Override protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
