/*
 * Shows one order's details, fetched by order_id through NetworkController.getOrderInfo, with a
 * swipe-to-refresh that repeats the fetch. Each time the screen comes to the foreground, onResume
 * starts the spinner and reloads, so changes made on pages opened from here, such as the
 * description editor, show on return. A successful reply is stored, and setdata copies it into the
 * views and wires the two buttons.
 */
package com.velvinex.earuser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.OrderInfo;
import com.velvinex.earuser.utils.ToastUtils;
import com.velvinex.earuser.view.SyncScaleImageView;

public class OrderInfoActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Latest order from the server; setdata and the description button read it.
     */
    private OrderInfo mOrderInfo;
    /**
     * Order id from the launching intent, or 0 if the extra is missing; it is sent with every
     * fetch and passed to the editor.
     */
    private int order_id;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private SyncScaleImageView zhuanjia_avatar;
    private TextView dingdanzhuangtai;
    private TextView yuyueshijian;
    private TextView dingdanjine;
    private TextView danhao;

    private TextView zhuanjia_name;
    private TextView zhuanjia_jibie;
    private TextView zhuanjia_jieshao;

    private TextView huanzhexingming;
    private TextView huanzhexinxi;
    private TextView bingqingmiaoshu;
    private TextView zhuanjiayijian;
    private TextView shipinxinxi;

    private TextView btn1;
    private TextView btn2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinfo);
        initTopBar("订单详情");
        order_id = getIntent().getIntExtra("order_id", 0);

        zhuanjia_avatar = (SyncScaleImageView) findViewById(R.id.zhuanjia_avatar);
        dingdanzhuangtai = (TextView) findViewById(R.id.dingdanzhuangtai);
        yuyueshijian = (TextView) findViewById(R.id.yuyueshijian);
        dingdanjine = (TextView) findViewById(R.id.dingdanjine);
        danhao = (TextView) findViewById(R.id.danhao);

        zhuanjia_name = (TextView) findViewById(R.id.zhuanjia_name);
        zhuanjia_jibie = (TextView) findViewById(R.id.zhuanjia_jibie);
        zhuanjia_jieshao = (TextView) findViewById(R.id.zhuanjia_jieshao);

        huanzhexingming = (TextView) findViewById(R.id.huanzhexingming);
        huanzhexinxi = (TextView) findViewById(R.id.huanzhexinxi);
        bingqingmiaoshu = (TextView) findViewById(R.id.bingqingmiaoshu);
        zhuanjiayijian = (TextView) findViewById(R.id.zhuanjiayijian);
        shipinxinxi = (TextView) findViewById(R.id.shipinxinxi);

        btn1 = (TextView) findViewById(R.id.btn1);
        btn2 = (TextView) findViewById(R.id.btn2);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // No load starts here; onResume, which always follows onCreate, runs the first one.
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

    }

    private void getData() {
        NetworkController.getOrderInfo(this, taskResult -> {
            // The spinner stops on success and failure alike.
            mSwipeRefreshLayout.setRefreshing(false);
            if (taskResult != null && taskResult.retObj != null) {
                mOrderInfo = (OrderInfo) taskResult.retObj;
                setdata();
            } else {
                // On failure the previously shown order, if there is one, stays on screen.
                ToastUtils.error(getApplicationContext(), getString(R.string.networkerror));
            }

        }, order_id);
    }

    private void setdata() {
        // Guards against a call made before any order has loaded.
        if (mOrderInfo != null) {
            zhuanjia_avatar.loadImageFromURL(mOrderInfo.getHead_url());
            dingdanzhuangtai.setText(mOrderInfo.getStatus());
            // Dynamic values are placed into fixed labels; for example, a price of 200 shows as
            // 订单金额：￥200元.
            yuyueshijian.setText(String.format("视频时间：%s", mOrderInfo.getYuyueshijian()));
            dingdanjine.setText(String.format("订单金额：￥%s元", mOrderInfo.getPrice()));
            danhao.setText(String.format("单号：%s", mOrderInfo.getSn()));

            // String.valueOf turns each getter's value into text, whatever its type.
            zhuanjia_name.setText(String.valueOf(mOrderInfo.getZj_name()));
            zhuanjia_jibie.setText(String.valueOf(mOrderInfo.getGrade()));
            zhuanjia_jieshao.setText(String.valueOf(mOrderInfo.getBrief()));

            huanzhexingming.setText(String.valueOf(mOrderInfo.getUs_name()));
            huanzhexinxi.setText(String.valueOf(mOrderInfo.getHuanzhexinxi()));
            bingqingmiaoshu.setText(String.valueOf(mOrderInfo.getDiscribe()));
            zhuanjiayijian.setText(String.valueOf(mOrderInfo.getZhenduan()));
            shipinxinxi.setText(String.valueOf(mOrderInfo.getShipinxinxi()));

            // Listeners are set again on each reload, so they always use the newest order.
            btn1.setOnClickListener(v -> {
                Intent intent = new Intent(OrderInfoActivity.this, OrderMiaoshuAddActivity.class);
                intent.putExtra("order_id", order_id);
                // Passes the current description so the editor can prefill it; the editor drops
                // the placeholder text.
                intent.putExtra("content", mOrderInfo.getDiscribe());
                startActivity(intent);
            });

            btn2.setOnClickListener(v -> {
                Intent intent = new Intent(OrderInfoActivity.this, WebviewActivity.class);
                intent.putExtra("title", "客服中心");
                intent.putExtra("url", "http://api.service.example/wap/index/servicecenter");
                startActivity(intent);
            });

        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting defers the spinner until the view can show it; the load starts immediately
        // after.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
        // Pairs with the call in onPause to record an analytics session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
