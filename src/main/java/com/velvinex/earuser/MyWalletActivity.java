/*
 * Shows the user's wallet balance and points, loaded from the server through
 * NetworkController.getMyWallet, and opens detail pages in WebviewActivity when the balance, the
 * points box or the details link is tapped. onCreate wires the views, starts the refresh spinner
 * and calls onRefresh, which runs the same load as a swipe-down. Each reply stops the spinner and
 * fills the two text fields. Analytics session tracking is paired in onResume and onPause.
 */
package com.velvinex.earuser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.UserAccount;

public class MyWalletActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Last account returned by the server; it is replaced only by a reply with a non-null result.
     */
    private UserAccount mUserAccount;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private TextView yue, jifen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        initTopBar("我的钱包");
        yue = (TextView) findViewById(R.id.yue);
        jifen = (TextView) findViewById(R.id.jifen);
        RelativeLayout jifenbox = (RelativeLayout) findViewById(R.id.jifenbox);
        TextView mingxi = (TextView) findViewById(R.id.mingxi);
        mingxi.setOnClickListener(v -> {
            Intent intent = new Intent(MyWalletActivity.this, WebviewActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a WebviewActivity already in this task and drops
            // the activities above it, instead of stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title", "资金明细");
            intent.putExtra("url", "http://api.service.example/wap/user/myaccount");
            startActivity(intent);
        });
        jifenbox.setOnClickListener(v -> {
            Intent intent = new Intent(MyWalletActivity.this, WebviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title", "积分明细");
            intent.putExtra("url", "http://api.service.example/wap/user/mypoints");
            startActivity(intent);
        });
        yue.setOnClickListener(v -> {
            Intent intent = new Intent(MyWalletActivity.this, WebviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title", "账户明细");
            intent.putExtra("url", "http://api.service.example/wap/user/myaccount");
            startActivity(intent);
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Posting defers the spinner until the layout is attached, so it is visible during the
        // first load, which the next line starts.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
    }

    private void initData() {
        NetworkController.getMyWallet(this, taskResult -> {
            // The spinner stops on every reply; a failed or empty reply leaves the previous
            // numbers on screen with no message.
            mSwipeRefreshLayout.setRefreshing(false);
            if (taskResult != null && taskResult.retObj != null) {
                mUserAccount = (UserAccount) taskResult.retObj;
                yue.setText(String.valueOf(mUserAccount.getAmount()));
                jifen.setText(String.valueOf(mUserAccount.getScore()));
            }
        });
    }

    @Override
    public void onRefresh() {
        initData();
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

}
