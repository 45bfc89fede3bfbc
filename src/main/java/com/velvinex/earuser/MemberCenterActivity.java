/*
 * Shows the signed-in user's profile summary and a set of rows that open other screens. onCreate
 * binds the views, wires the click handlers and paints the cached profile right away. Every
 * onResume then shows the refresh spinner and asks the server for fresh user info. The network
 * callback stores the returned User in EarApplication and in the local FinalDb table, updates the
 * unread-message badge and repaints. Painting always reads the cached copy in EarApplication
 * rather than the response itself.
 */
package com.velvinex.earuser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.User;
import com.velvinex.earuser.view.SyncCircleImageView;

import net.tsz.afinal.FinalDb;

public class MemberCenterActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private SyncCircleImageView avatar;
	private RelativeLayout btn_1,btn_2,btn_3,btn_4,btn_5,btn_7,btn_9,btn_10,btn_11;
	private TextView username,userdengji,messagecount;
	private LinearLayout userbox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("个人中心");
		setContentView(R.layout.activity_membercenter);
		avatar = (SyncCircleImageView) findViewById(R.id.avatar);
		username = (TextView) findViewById(R.id.username);
		userdengji = (TextView) findViewById(R.id.userdengji);
		messagecount = (TextView) findViewById(R.id.messagecount);
		userbox = (LinearLayout) findViewById(R.id.userbox);
		btn_1 = (RelativeLayout) findViewById(R.id.btn_1);
		btn_2 = (RelativeLayout) findViewById(R.id.btn_2);
		btn_3 = (RelativeLayout) findViewById(R.id.btn_3);
		btn_4 = (RelativeLayout) findViewById(R.id.btn_4);
		btn_5 = (RelativeLayout) findViewById(R.id.btn_5);
		btn_7 = (RelativeLayout) findViewById(R.id.btn_7);
		btn_9 = (RelativeLayout) findViewById(R.id.btn_9);
		btn_10 = (RelativeLayout) findViewById(R.id.btn_10);
		btn_11 = (RelativeLayout) findViewById(R.id.btn_11);
		// setAction must run after the findViewById calls above, because each handler is attached
		// to a field assigned there.
		setAction();
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		// Paints whatever profile EarApplication already holds, so the header is filled before the
		// server reply requested in onResume arrives.
		refreshdata();
	}

	/**
	 * Rows that need an account (btn_10, btn_11 and the user box) check getUserid() > 0, and an id
	 * of zero or below sends the user to LoginActivity instead. CLEAR_TOP with SINGLE_TOP reuses
	 * an instance of the target already in the task and drops the activities above it, instead of
	 * stacking a new copy.
	 */
	private void setAction() {
		btn_1.setOnClickListener(v->{
			Intent intent = new Intent(this, MyZixunActivity.class);
			startActivity(intent);
		});
		btn_2.setOnClickListener(v->{
			Intent intent = new Intent(this, MyDoctorActivity.class);
			startActivity(intent);
		});
		btn_3.setOnClickListener(v->{
			Intent intent = new Intent(this,WebviewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("title","我的情况");
			intent.putExtra("url","http://api.service-host.example/wap/index/mybingli");
			startActivity(intent);
		});
		btn_4.setOnClickListener(v->{
			Intent intent = new Intent(this, MyWalletActivity.class);
			startActivity(intent);
		});
		btn_5.setOnClickListener(v->{
			Intent intent = new Intent(this, ChongzhiActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		});
		btn_7.setOnClickListener(v->{
			Intent intent = new Intent(this, MessageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);

		});
		btn_9.setOnClickListener(v->{
			Intent intent = new Intent(this,WebviewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("title","关于");
			intent.putExtra("url","http://api.service-host.example/portal/page/index/id/60");
			startActivity(intent);
		});
		btn_10.setOnClickListener(v->{
			if (EarApplication.getInstance().getUserid() > 0) {
				Intent intent = new Intent(this, ShezhiActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else {

				Intent intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);

			}
		});
		btn_11.setOnClickListener(v->{
            if (EarApplication.getInstance().getUserid() > 0) {
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("title", "评估报告");
                intent.putExtra("url", "http://api.service-host.example/wap/Index/zaixianpinggu");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

		});

		userbox.setOnClickListener(view -> {
            if (EarApplication.getInstance().getUserid()>0) {
                Intent intent = new Intent(this, ShezhiActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {

                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
        });
	}

	/**
	 * Both pull-to-refresh and onResume end up here.
	 */
	@Override
	public void onRefresh() {
		getData();
	}

	/**
	 * The callback stops the spinner first, so it ends on success and on failure alike. Only a
	 * non-null result whose retObj is a User changes state; anything else leaves the cached
	 * profile untouched. refreshdata at the end repaints from the cache in either case.
	 */
	private void getData() {
		NetworkController.GetUserinfo(this, taskResult -> {
			mSwipeRefreshLayout.setRefreshing(false);
			if (taskResult != null && taskResult.retObj != null && taskResult.retObj instanceof User) {
				User response = (User) taskResult.retObj;
				EarApplication.setUserinfo(response);
				// Badge example: a count of 3 shows 3 and makes the badge visible, while a count
				// of 0 or less hides it and resets its text to 0.
				if (response.getMessagecount()>0){
					messagecount.setText(String.valueOf(response.getMessagecount()));
					messagecount.setVisibility(View.VISIBLE);
				}else{
					messagecount.setText("0");
					messagecount.setVisibility(View.GONE);
				}
				// 保存
				FinalDb db = FinalDb.create(this,
						"earusersc", true);
				db.update(response, "userid = "
						+ EarApplication.getInstance().getUserid());
			}
			refreshdata();

		});
	}

	/**
	 * Reads nickname, grade and avatar from EarApplication's cached user, not from a response, so
	 * the same method serves the first paint and the repaint after each refresh.
	 */
	private void refreshdata() {

		username.setText(EarApplication.getUserinfo().getNickname());
		userdengji.setText(EarApplication.getUserinfo().getGrade());
		avatar.loadImageFromURL(EarApplication.getUserinfo().getAvatar());
		userdengji.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// setRefreshing is posted to the view's message queue so it runs after layout. onRefresh
		// then starts the fetch whose callback turns the spinner off again.
		mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
		onRefresh();
	}
}
