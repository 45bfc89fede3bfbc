/*
 * Collects a mobile number and password and submits them with the serialized profile object from
 * the launching intent. When submit is tapped, bangdingtype picks bangdingweixin (1) or bangdingqq
 * (2). If the result's retObj is a User, both paths store the user in the "earusersc" FinalDb,
 * record its id in PreferencesManager, make it the application-wide user, send the device token
 * and close the screen. Any other non-null retObj is shown as a BaseResponse message. A null
 * result or null retObj shows the network error string.
 */
package com.velvinex.earuser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.QQUserInfo;
import com.velvinex.earuser.model.User;
import com.velvinex.earuser.model.WxUserInfo;
import com.velvinex.earuser.utils.PreferencesManager;
import com.velvinex.earuser.utils.ToastUtils;

import net.tsz.afinal.FinalDb;

/**
 * 账号绑定 Activity
 */
public class BangdingZhanghaoActivity extends BaseNewActivity {
    /**
     * Read only when submit is tapped; both submit paths use the same two fields.
     */
    private EditText mobile, user_pass;

    /**
     * Both come from intent extras; only the one matching bangdingtype is passed to
     * NetworkController, and it goes unchecked, as null if the extra was absent.
     */
    private QQUserInfo mQQUserInfo;
    private WxUserInfo mWxUserInfo;

    /**
     * From the intent, defaulting to 0: 0 closes the screen, 1 and 2 choose a submit path, and any
     * other value leaves submit with no action.
     */
    private int bangdingtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("账号绑定");
        setContentView(R.layout.activity_bangding);
        mWxUserInfo = (WxUserInfo) this.getIntent().getSerializableExtra("mWxUserInfo");
        mQQUserInfo = (QQUserInfo) this.getIntent().getSerializableExtra("mQQUserInfo");
        //绑定类型0 为未绑定 1为微信绑定 2为QQ绑定
        bangdingtype = this.getIntent().getIntExtra("bangdingtype", 0);
        // finish() does not return from onCreate, so the views and listeners below are still set
        // up before the activity closes.
        if (bangdingtype == 0) {
            finish();
        }

        mobile = (EditText) findViewById(R.id.mobile);
        user_pass = (EditText) findViewById(R.id.user_pass);

        TextView zhaohuimima = findViewById(R.id.zhaohuimima);
        TextView zhuce = findViewById(R.id.zhuce);

        zhaohuimima.setOnClickListener(v -> {
            Intent intent = new Intent(BangdingZhanghaoActivity.this, RememberPasswordActivity.class);
            // With CLEAR_TOP plus SINGLE_TOP, an instance of the target already in the task is
            // reused and the activities above it are removed, so no second copy is stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });
        zhuce.setOnClickListener(v -> {
            Intent intent = new Intent(BangdingZhanghaoActivity.this, RegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });

        TextView submit = findViewById(R.id.submit);
        submit.setOnClickListener(view -> {
            if (bangdingtype == 1) {
                bangdingweixin();
            } else if (bangdingtype == 2) {
                bangdingqq();
            }
        });

        // Clears the static code held on EarApplication, so code that reads it later sees null,
        // not a value left from before this screen.
        EarApplication.weixincode = null;
    }

    /**
     * Checks run in order: empty mobile, empty password, then a password shorter than 6 characters
     * (for example "abc12"); the first failure shows a toast and nothing is sent. Unlike
     * bangdingqq, the mobile length is not checked.
     */
    private void bangdingweixin() {
        HideKeyboard(mobile);
        HideKeyboard(user_pass);
        String mobilestr = mobile.getText().toString();
        String user_passstr = user_pass.getText().toString();
        if (TextUtils.isEmpty(mobilestr)) {
            ToastUtils.error(getApplicationContext(), "请填写用户名");
        } else if (TextUtils.isEmpty(user_passstr)) {
            ToastUtils.error(getApplicationContext(), "请填写密码");
        } else if (user_passstr.length() < 6) {
            ToastUtils.error(getApplicationContext(), "请填写密码");
        } else {
            // The dialog is dismissed as the first step of the callback, so it closes on success,
            // server error and network failure alike.
            showProgressDialog("正在提交数据 ...");
            NetworkController.Bangdingweixin(BangdingZhanghaoActivity.this, mWxUserInfo, mobilestr, user_passstr, result -> {
                dismissProgressDialog();
                if (result != null && result.retObj != null) {

                    // A User means success; any other retObj is cast to BaseResponse and its
                    // message shown, so the server must return one of these two types.
                    if (result.retObj instanceof User) {
                        User response = (User) result.retObj;

                        //存储
                        FinalDb db = FinalDb.create(BangdingZhanghaoActivity.this, "earusersc", true);
                        db.save(response);
                        PreferencesManager.getInstance(BangdingZhanghaoActivity.this).setUserid(response.getUserid());
                        // This must come before DoUpdateDeviceToken, which sends only when
                        // getUserid() > 0, and getUserid reads the static user set here.
                        EarApplication.setUserinfo(response);
                        EarApplication.getInstance().DoUpdateDeviceToken();
                        finish();
                    } else {
                        BaseResponse response = (BaseResponse) result.retObj;
                        ToastUtils.error(getApplicationContext(), response.getMsg());
                    }
                } else {
                    ToastUtils.error(BangdingZhanghaoActivity.this, getString(R.string.networkerror));
                }
            });
        }
    }

    /**
     * Same flow as bangdingweixin, but the mobile must be exactly 11 characters: "1380013800" (10
     * characters) is rejected before any request.
     */
    private void bangdingqq() {
        HideKeyboard(mobile);
        HideKeyboard(user_pass);
        String mobilestr = mobile.getText().toString();
        String user_passstr = user_pass.getText().toString();
        if (TextUtils.isEmpty(mobilestr)) {
            ToastUtils.error(getApplicationContext(), "请填写手机号码");
        } else if (mobilestr.length() != 11) {
            ToastUtils.error(getApplicationContext(), "请填写手机号码");
        } else if (TextUtils.isEmpty(user_passstr)) {
            ToastUtils.error(getApplicationContext(), "请填写密码");
        } else if (user_passstr.length() < 6) {
            ToastUtils.error(getApplicationContext(), "请填写密码");
        } else {
            showProgressDialog("正在提交数据 ...");
            NetworkController.BangdingQQ(BangdingZhanghaoActivity.this, mQQUserInfo, mobilestr, user_passstr, result -> {
                dismissProgressDialog();
                if (result != null && result.retObj != null) {
                    if (result.retObj instanceof User) {
                        User response = (User) result.retObj;
                        // 存储
                        FinalDb db = FinalDb.create(BangdingZhanghaoActivity.this, "earusersc", true);
                        db.save(response);
                        PreferencesManager.getInstance(BangdingZhanghaoActivity.this).setUserid(response.getUserid());
                        EarApplication.setUserinfo(response);
                        EarApplication.getInstance().DoUpdateDeviceToken();
                        finish();
                    } else {
                        BaseResponse response = (BaseResponse) result.retObj;
                        ToastUtils.error(getApplicationContext(), response.getMsg());
                    }
                } else {
                    ToastUtils.error(BangdingZhanghaoActivity.this, getString(R.string.networkerror));
                }
            });
        }
    }
}
