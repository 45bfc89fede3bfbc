/*
 * Lets the user write or edit the description of an order and submits it with
 * NetworkController.Addbingqingmiaoshu under the order_id from the launching intent. Text passed
 * in as "content" prefills the box, and the screen closes once the server accepts the submission.
 */
package com.velvinex.earuser;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.BaseResponse;

public class OrderMiaoshuAddActivity extends BaseNewActivity {

    private EditText wentimiaoshu;
    private int order_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("情况描述");
        order_id = getIntent().getIntExtra("order_id", 0);
        String content = getIntent().getStringExtra("content");
        // placeholder text from the order page counts as no description
        if (content != null && content.equals("暂无描述信息。")) {
            content = "";
        }
        setContentView(R.layout.activity_addbingqingmiaoshu);
        wentimiaoshu = (EditText) findViewById(R.id.wentimiaoshu);
        // Null or empty content leaves the box blank so that its hint shows.
        if (content != null && !content.equals("")) {
            wentimiaoshu.setText(content);
        }

        final TextView submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(view -> {

            HideKeyboard(wentimiaoshu);

            // Empty and short input get the same message; for example, 9 characters is refused and
            // 10 is sent.
            if (TextUtils.isEmpty(wentimiaoshu.getText())) {
                showToast("描述至少10字");
            } else if (wentimiaoshu.getText().toString().length() < 10) {
                showToast("描述至少10字");
            } else {
                showProgressDialog("正在提交数据 ...");
                NetworkController.Addbingqingmiaoshu(getApplicationContext(), order_id, wentimiaoshu.getText().toString(),taskResult -> {
                    dismissProgressDialog();
                    if (taskResult != null && taskResult.retObj != null) {

                        BaseResponse response = (BaseResponse) taskResult.retObj;
                        // The server's message is shown either way; only success closes the
                        // screen, otherwise the text stays for another try.
                        if (response.getCode()) {
                            showToast(response.getMsg());
                            finish();
                        } else {
                            showToast(response.getMsg());
                        }
                    }
                });

            }

        });
    }

}
