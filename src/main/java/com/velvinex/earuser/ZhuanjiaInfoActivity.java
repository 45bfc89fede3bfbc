/*
 * Shows one expert's profile and bookable schedule, looked up by the "zhuanjia_id" intent extra,
 * which falls back to 0 when it is missing. getData fetches the details and, on success, setdata
 * fills the text views and the collection icon, rebuilds the slot grid and installs fresh click
 * listeners. Tapping an "enable" slot marks it as the single selection. The booking button then
 * sends its date and shiduan, together with the expert's name, grade and price, to
 * ZhuanjiaYuyueActivity. Tapping the collection count calls AddMyDoctor and reloads on success. A
 * static reference exposes the live instance through getInstance until onDestroy clears it.
 */
package com.velvinex.earuser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.Paiban;
import com.velvinex.earuser.model.ZhuanjiaDetails;
import com.velvinex.earuser.utils.ToastUtils;
import com.velvinex.earuser.view.NoScrollGridView;
import com.velvinex.earuser.view.SyncCircleImageView;

import java.util.ArrayList;

public class ZhuanjiaInfoActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener {
	private static ZhuanjiaInfoActivity instance;
	private int zhuanjia_id;
	private TextView yishengmingzi;
	private TextView yishengdengji;
	private TextView feiyongbiaozhun;
	private TextView yishengjianjie;
	private TextView liuchengxinxi;
	private NoScrollGridView paibanbox;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ArrayList<Paiban> PaibanLists;
	private TextView lijiyuyue;
	private TextView yixuantext;
	private ZhuanjiaDetails mZhuanjiaDetails;
	private SyncCircleImageView avatar;
	private TextView collection;
	private DataAdapter mDataAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuanjiainfo);
		initTopBar("专家详情");
		// Holds the most recently created instance for getInstance(), until it is destroyed.
		instance = this;
		zhuanjia_id = getIntent().getIntExtra("zhuanjia_id", 0);

		avatar = (SyncCircleImageView) findViewById(R.id.avatar);
		yishengmingzi = (TextView) findViewById(R.id.yishengmingzi);
		yishengdengji = (TextView) findViewById(R.id.yishengdengji);
		collection = (TextView) findViewById(R.id.collection);
		feiyongbiaozhun = (TextView) findViewById(R.id.feiyongbiaozhun);
		yishengjianjie = (TextView) findViewById(R.id.yishengjianjie);
		lijiyuyue = (TextView) findViewById(R.id.lijiyuyue);
		yixuantext = (TextView) findViewById(R.id.yixuantext);

		liuchengxinxi = (TextView) findViewById(R.id.liuchengxinxi);
		paibanbox = (NoScrollGridView) findViewById(R.id.paibanbox);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
		// setRefreshing(true) does not call the listener, so the first load is started here
		// explicitly.
		onRefresh();
	}

	private void getData() {

		NetworkController.getZhuanjiaInfo(this, taskResult -> {
			// On failure a network error toast is shown and the last loaded details stay on
			// screen.
			mSwipeRefreshLayout.setRefreshing(false);
			if (taskResult != null && taskResult.retObj != null) {
				mZhuanjiaDetails = (ZhuanjiaDetails) taskResult.retObj;
				setdata();
			} else {
				ToastUtils.error(ZhuanjiaInfoActivity.this.getApplicationContext(), ZhuanjiaInfoActivity.this.getString(R.string.networkerror));
			}
		}, zhuanjia_id);
	}

	/**
	 * The String.format calls below use the default locale, which this annotation acknowledges.
	 */
	@SuppressLint("DefaultLocale")
	private void setdata() {
		if (mZhuanjiaDetails != null) {

			avatar.loadImageFromURL(mZhuanjiaDetails.getThumb_url());

			yishengmingzi.setText(mZhuanjiaDetails.getTruename());
			yishengdengji.setText(mZhuanjiaDetails.getGrade());
			// For example, a price of 200 is shown as "200 元/次".
			feiyongbiaozhun.setText(String.format("%s 元/次", mZhuanjiaDetails.getPrice()));
			liuchengxinxi.setText(mZhuanjiaDetails.getFlowtext());

			collection.setText(String.valueOf(mZhuanjiaDetails.getCollect_num()));
			Drawable arj = getResources().getDrawable(R.mipmap.arj);
			// setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
			// its intrinsic minimum size first. Without this the icon would not appear.
			arj.setBounds(0, 0, arj.getMinimumWidth(), arj.getMinimumHeight());
			Drawable arh = getResources().getDrawable(R.mipmap.arh);
			arh.setBounds(0, 0, arh.getMinimumWidth(), arh.getMinimumHeight());
			// An is_collect value of exactly 1 selects arj, and any other value selects arh.
			if (mZhuanjiaDetails.getIs_collect() == 1) {
				collection.setCompoundDrawables(arj, null, null, null);
			} else {
				collection.setCompoundDrawables(arh, null, null, null);
			}
			// The slot list is rebuilt on each load, and the slot picked from an earlier load is
			// dropped with it.
			selectedPaiban = null;
			yixuantext.setText("");
			PaibanLists = new ArrayList<>();
			PaibanLists.addAll(mZhuanjiaDetails.getPaibanlists());
			// A new adapter is attached on each load, so the grid renders the freshly built
			// PaibanLists.
			mDataAdapter = new DataAdapter();
			paibanbox.setAdapter(mDataAdapter);
			mDataAdapter.notifyDataSetChanged();
			// Only "enable" slots can be picked; picking one clears any earlier selection
			paibanbox.setOnItemClickListener((parent, view, position, id) -> {
				Paiban mPaiban = PaibanLists.get(position);
				if (mPaiban.getType().equals("enable")) {
					// Every other selected slot is cleared first, which keeps at most one slot
					// marked. For example, if slot 2 is marked and slot 5 is tapped, slot 2 is
					// cleared and then slot 5 is set.
					for (int t = 0; t < PaibanLists.size(); t++) {
						if (PaibanLists.get(t).isSelected()
								){
							PaibanLists.get(t).setSelected(false);
						}
					}
					mPaiban.setSelected(true);
					PaibanLists.set(position, mPaiban);
					mDataAdapter.notifyDataSetChanged();
					selectedPaiban = mPaiban;
					yixuantext.setText(String.format("已选（%s %s）",selectedPaiban.getDate(),selectedPaiban.getShiduan()));
				}
			});
			yishengjianjie.setOnClickListener(v -> {
				Intent intent = new Intent(ZhuanjiaInfoActivity.this, WebviewActivity.class);
				intent.putExtra("title", "专家详情");
				// The URL embeds the id from the loaded details rather than the intent extra. For
				// example, an id of 12 produces a URL ending in "/zhuanjia_id/12".
				intent.putExtra("url", String.format("http://api.clinic.example/Wap/Index/zhuanjiainfo/zhuanjia_id/%d", mZhuanjiaDetails.getId()));
				startActivity(intent);
			});
			lijiyuyue.setOnClickListener(v -> {
				// Both a missing selection and a selection lacking a date or shiduan show the same
				// prompt and block navigation.
				if (selectedPaiban == null) {
					ToastUtils.error(ZhuanjiaInfoActivity.this.getApplicationContext(), "请选择预约日期和时段");
				} else {
					if (selectedPaiban.getDate() == null
							|| selectedPaiban.getShiduan() == null) {
						ToastUtils.error(ZhuanjiaInfoActivity.this.getApplicationContext(), "请选择预约日期和时段");
					} else {
						Intent intent = new Intent(ZhuanjiaInfoActivity.this, ZhuanjiaYuyueActivity.class);
						// The extra zhuanjia_id comes from the intent, while the name, grade and
						// price come from the loaded details.
						intent.putExtra("zhuanjia_id", zhuanjia_id);

						intent.putExtra("day", selectedPaiban.getDate());
						intent.putExtra("shiduan", selectedPaiban.getShiduan());
						intent.putExtra("zhuanjia_name", mZhuanjiaDetails.getTruename());
						intent.putExtra("zhuanjia_dengji", mZhuanjiaDetails.getGrade());
						intent.putExtra("zhuanjia_price", mZhuanjiaDetails.getPrice());
						startActivity(intent);
					}
				}
			});
			// The callback stops the refresh spinner even though the tap did not start it. On
			// success it reloads through getData so the count and icon reflect the server. On
			// failure it shows the server's message.
			collection.setOnClickListener(v -> NetworkController.AddMyDoctor(this, zhuanjia_id, taskResult -> {
				mSwipeRefreshLayout.setRefreshing(false);
				if (taskResult != null && taskResult.retObj != null) {
					BaseResponse response = (BaseResponse) taskResult.retObj;
					if (response.getCode()) {
						ToastUtils.success(ZhuanjiaInfoActivity.this.getApplicationContext(), response.getMsg());
						getData();
					} else {
						ToastUtils.error(ZhuanjiaInfoActivity.this.getApplicationContext(), response.getMsg());
					}
				} else {

					ToastUtils.error(ZhuanjiaInfoActivity.this.getApplicationContext(), ZhuanjiaInfoActivity.this.getString(R.string.networkerror));
				}
			}));
		}
	}


	/**
	 * Null until an "enable" slot is tapped, and again after each load. Only the grid click
	 * listener sets a slot.
	 */
	private Paiban selectedPaiban;

	@Override
	public void onRefresh() {
		getData();
	}

	private class DataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list reports zero cells, which covers the grid being queried before setdata
			// has run.
			return (null != PaibanLists) ? PaibanLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null != PaibanLists ? PaibanLists.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Paiban mPaiban = PaibanLists.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(ZhuanjiaInfoActivity.this).inflate(R.layout.view_item_paiban, null);
				ViewHolder holder = new ViewHolder();
				holder.numbertext = (TextView) convertView.findViewById(R.id.numbertext);
				holder.disable = (TextView) convertView.findViewById(R.id.disable);
				holder.enable = (TextView) convertView.findViewById(R.id.enable);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			// Each known type sets the visibility of all three views, so a recycled cell never
			// keeps another type's layout. A type outside "text", "enable" and "disable" leaves
			// the cell as it was recycled.
			if (mPaiban.getType().equals("text")) {
				holder.numbertext.setText(mPaiban.getText());
				holder.numbertext.setVisibility(View.VISIBLE);
				holder.disable.setVisibility(View.GONE);
				holder.enable.setVisibility(View.GONE);

			}
			if (mPaiban.getType().equals("enable")) {
				holder.numbertext.setVisibility(View.GONE);
				holder.disable.setVisibility(View.GONE);
				holder.enable.setVisibility(View.VISIBLE);
				// A selected slot is painted colorAccent, and an unselected one colorPrimary.
				if (mPaiban.isSelected()) {
					holder.enable.setBackgroundColor(getResources().getColor(R.color.colorAccent));
				} else {
					holder.enable.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
				}
			}
			if (mPaiban.getType().equals("disable")) {
				holder.numbertext.setVisibility(View.GONE);
				holder.disable.setVisibility(View.VISIBLE);
				holder.enable.setVisibility(View.GONE);
			}

			return convertView;
		}

		private class ViewHolder {
			private TextView numbertext;
			private TextView disable;
			private TextView enable;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reference is cleared only when it still points to this instance, so destroying an
		// older screen does not remove a newer one.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * This returns null when no instance exists or after the latest one has been destroyed.
	 */
	public static ZhuanjiaInfoActivity getInstance() {
		return instance;
	}

}
