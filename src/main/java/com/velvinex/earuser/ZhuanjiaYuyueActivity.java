/*
 * Collects patient details for booking a Zhuanjia slot and sends them with
 * NetworkController.OrderAdd. zhuanjia_id, day and shiduan come from the intent and are sent
 * unchanged; name, grade and price are only displayed. onCreate wires the submit button, then
 * calls getZixunUserInfo, whose callback fills the form with saved values. A successful submit
 * opens ZhuanjiaYuyueOkActivity with the returned message as the order id and finishes this
 * screen.
 */
package com.velvinex.earuser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.ZixunUserInfo;
import com.velvinex.earuser.network.TaskResult;

public class ZhuanjiaYuyueActivity extends BaseNewActivity {

    private TextView zhuanjiamingcheng;
    private TextView shijian;
    private TextView feiyong;

    private RadioButton xingbie1;
    private RadioButton xingbie2;

    private EditText nianling;
    private EditText xingming;
    private EditText dianhua;
    private Switch ziji;

    /**
     * 0 when the intent has no "zhuanjia_id" extra, the default given to getIntExtra.
     */
    private int zhuanjia_id;
    private String day, shiduan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("专家预约");
        setContentView(R.layout.activity_zhuanjiayuyue);
        zhuanjia_id = getIntent().getIntExtra("zhuanjia_id", 0);
        day = getIntent().getStringExtra("day");
        shiduan = getIntent().getStringExtra("shiduan");
        String zhuanjia_name = getIntent().getStringExtra("zhuanjia_name");
        String zhuanjia_dengji = getIntent().getStringExtra("zhuanjia_dengji");
        String zhuanjia_price = getIntent().getStringExtra("zhuanjia_price");
        zhuanjiamingcheng = (TextView) findViewById(R.id.zhuanjiamingcheng);
        shijian = (TextView) findViewById(R.id.shijian);
        feiyong = (TextView) findViewById(R.id.feiyong);
        // A missing string extra is null, which %s formats as the text "null".
        zhuanjiamingcheng.setText(String.format("专家：%s %s", zhuanjia_name, zhuanjia_dengji));
        shijian.setText(String.format("时间：%s %s", day, shiduan));
        feiyong.setText(String.format("费用：%s 元/次", zhuanjia_price));

        xingbie1 = (RadioButton) findViewById(R.id.xingbie1);
        xingbie2 = (RadioButton) findViewById(R.id.xingbie2);
        nianling = (EditText) findViewById(R.id.nianling);
        xingming = (EditText) findViewById(R.id.xingming);
        dianhua = (EditText) findViewById(R.id.dianhua);
        ziji = (Switch) findViewById(R.id.ziji);

        TextView submit = (TextView) findViewById(R.id.submit);
        // Fields are checked in the order age, name, phone, stopping at the first empty one with a
        // toast; only emptiness is checked, not format.
        submit.setOnClickListener((v) -> {
            HideKeyboard(nianling);
            HideKeyboard(xingming);
            HideKeyboard(dianhua);
            if (TextUtils.isEmpty(nianling.getText())) {
                showToast("请填写年龄");
                return;
            }
            if (TextUtils.isEmpty(xingming.getText())) {
                showToast("请填写真实姓名");
                return;
            }
            if (TextUtils.isEmpty(dianhua.getText())) {
                showToast("请填写联系电话");
                return;
            }
            int is_self = ziji.isChecked() ? 1 : 0;
            // Stays 0 when neither button is checked; were both checked, 2 would win because it is
            // tested second.
            int xingbie = 0;
            if (xingbie1.isChecked()) {
                xingbie = 1;
            }
            if (xingbie2.isChecked()) {
                xingbie = 2;
            }
            showProgressDialog("正在提交数据 ...");
            NetworkController.OrderAdd(getApplicationContext(), zhuanjia_id, day, shiduan, is_self,
                    nianling.getText().toString(), xingbie, xingming.getText().toString(),
                    dianhua.getText().toString(), new CallBack() {

                        @Override
                        public void callback(TaskResult result) {
                            dismissProgressDialog();
                            if (result != null && result.retObj != null) {
                                BaseResponse response = (BaseResponse) result.retObj;
                                if (response.getCode()) {
                                    // The message of a successful response carries the order id,
                                    // which ZhuanjiaYuyueOkActivity later parses as an integer.
                                    String order_id = response.getMsg();
                                    Intent intent = new Intent(ZhuanjiaYuyueActivity.this,
                                            ZhuanjiaYuyueOkActivity.class);
                                    intent.putExtra("order_id", order_id);
                                    startActivity(intent);
                                    // Finishing here means back from the result screen does not
                                    // return to the filled form.
                                    finish();
                                } else {
                                    showToast(response.getMsg());
                                }
                            }
                        }
                    });
        });
        getZixunUserInfo();
    }

    /**
     * Prefills the form; the instanceof check skips prefilling when retObj is of another type,
     * leaving the fields as they were.
     */
    private void getZixunUserInfo() {
        showProgressDialog("载入中 ...");
        NetworkController.getZixunUserInfo(getApplicationContext(), new CallBack() {

            @Override
            public void callback(TaskResult result) {
                dismissProgressDialog();
                if (result != null && result.retObj != null && result.retObj instanceof ZixunUserInfo) {
                    ZixunUserInfo mZixunUserInfo = (ZixunUserInfo) result.retObj;
                    // Any sex other than 1, including 0, selects the second button.
                    if (mZixunUserInfo.getSex() == 1) { //男
                        xingbie1.setChecked(true);
                        xingbie2.setChecked(false);
                    } else { //女
                        xingbie1.setChecked(false);
                        xingbie2.setChecked(true);
                    }
                    // The number is written as text, so an age of 0 shows "0" and passes the
                    // emptiness check on submit.
                    nianling.setText(String.valueOf(mZixunUserInfo.getAge()));
                    xingming.setText(mZixunUserInfo.getXingming());
                    if (mZixunUserInfo.getIs_self() == 1) {
                        ziji.setChecked(true);
                    } else {
                        ziji.setChecked(false);
                    }
                    dianhua.setText(mZixunUserInfo.getDianhua());
                }
            }
        });
    }
}
