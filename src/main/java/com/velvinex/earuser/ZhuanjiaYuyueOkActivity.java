/*
 * Shows the outcome of a booking just placed: reads order_id from the intent, asks
 * getOrderAddStatus for its status and shows the server message or a fixed hint. The submit button
 * finishes the list and info screens through their static instances, then opens OrderInfoActivity
 * for the order and closes itself.
 */
package com.velvinex.earuser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.network.TaskResult;
import com.velvinex.earuser.utils.ToastUtils;

public class ZhuanjiaYuyueOkActivity extends BaseNewActivity {

    private TextView message;

    /**
     * Kept as received; parsed to an int only when OrderInfoActivity is opened.
     */
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("预约结果");
        setContentView(R.layout.activity_zhuanjiayuyueok);

        order_id = getIntent().getStringExtra("order_id");

        message = (TextView) findViewById(R.id.message);

        TextView submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener((v) -> {
            // getInstance returns null once that screen has been destroyed, so each reference is
            // checked before finish is called.
            if (ZhuanjiaListsActivity.getInstance() != null) {
                ZhuanjiaListsActivity.getInstance().finish();
            }
            if (ZhuanjiaInfoActivity.getInstance() != null) {
                ZhuanjiaInfoActivity.getInstance().finish();
            }
            Intent intent = new Intent(ZhuanjiaYuyueOkActivity.this, OrderInfoActivity.class);
            intent.putExtra("order_id", Integer.parseInt(order_id));
            startActivity(intent);
            finish();
        });

        showProgressDialog("载入中 ...");
        getData();
    }

    private void getData() {
        NetworkController.getOrderAddStatus(ZhuanjiaYuyueOkActivity.this, new CallBack() {

            @Override
            public void callback(TaskResult result) {
                dismissProgressDialog();
                if (result == null || result.retObj == null) {
                    ToastUtils.error(getApplicationContext(), getString(R.string.networkerror));
                    return;
                }
                BaseResponse response = (BaseResponse) result.retObj;
                if (response.getCode()) {
                    message.setText(response.getMsg());
                } else {
                    // A failed code shows a fixed hint instead of the server's message.
                    message.setText("请前往“视频订单”查看订单预约状态");
                }
            }
        }, order_id);
    }
}
