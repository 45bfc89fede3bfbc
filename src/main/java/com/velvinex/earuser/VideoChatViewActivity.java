/*
 * Video consultation screen for one order. getData sends two separate requests, one for the
 * order's details and one for its video status, and writes each reply into its own text view. The
 * order id comes from the current intent, so onNewIntent replaces the intent before reloading. The
 * leave button only closes the screen.
 */
package com.velvinex.earuser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.OrderVideo;

/**
 * 视频问诊 of the order in extra "order_id": the session's details and its state. The call itself
 * (sound and picture) is not part of the app.
 */
public class VideoChatViewActivity extends BaseNewActivity {

    private TextView info;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("视频问诊");
        setContentView(R.layout.activity_videochat);
        info = findViewById(R.id.info);
        status = findViewById(R.id.status);
        findViewById(R.id.leave).setOnClickListener(view -> finish());
        getData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This must come before getData, which reads getIntent(); without it the previous order
        // would be loaded again.
        setIntent(intent);
        getData();
    }

    private void getData() {
        // A missing extra gives 0, and 0 is still sent as the order id.
        int order_id = getIntent().getIntExtra("order_id", 0);
        // The two requests are independent and may answer in either order. No progress dialog is
        // shown for either.
        NetworkController.getOrderVideoInfo(this, taskResult -> {
            if (taskResult == null || taskResult.retObj == null) {
                showToast(getString(R.string.networkerror));
                return;
            }
            OrderVideo mOrderVideo = (OrderVideo) taskResult.retObj;
            info.setText(String.format("订单号：%s\n专家：%s\n视频时间：%s\n订单状态：%s", mOrderVideo.getSn(),
                    mOrderVideo.getTruename(), mOrderVideo.getVideo_time(), mOrderVideo.getStatus()));
        }, order_id);
        NetworkController.getVideoStatus(this, taskResult -> {
            // A failed status request is silent and leaves the previous status text in place.
            if (taskResult != null && taskResult.retObj != null) {
                status.setText(((BaseResponse) taskResult.retObj).getMsg());
            }
        }, order_id);
    }
}
