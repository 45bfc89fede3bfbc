/*
 * Registers a new account. GetCode requests an SMS code for the entered mobile number and starts a
 * resend countdown, and the submit button validates the form and sends it with
 * NetworkController.Register. The countdown runs on a background Timer whose MyTask decrements the
 * shared time field once a second and posts to handler, which updates the resend button on the
 * main thread. A successful registration stores the returned User locally, in preferences and in
 * EarApplication, registers the device token and closes the screen; onDestroy cancels the timer.
 */
package com.velvinex.earuser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.User;
import com.velvinex.earuser.utils.PreferencesManager;
import com.velvinex.earuser.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

public class RegisterActivity extends BaseNewActivity {

    private TextView getcode;
    private EditText mobile, email, code, qq, weixin, user_pass, confirm_password, user_nickname, tuijianma, shenfenzheng;
    private CheckBox checkbox;

    /**
     * Resend lockout in seconds, which is 120.
     */
    private static final int MAX_RESEND_TIME = 60 * 2;
    private Timer timer;
    private MyTask timerTask;
    /**
     * Seconds left on the countdown; GetCode and MyTask write it and handler reads it.
     */
    private int time;
    private Switch anpaishoushu;
    private static final int HANDLER_TIMER = 100;
    // updates the resend button with the remaining countdown seconds
    private Handler handler = new Handler(new Handler.Callback() {

        // Below 1 the button is re-enabled with its original label; otherwise it stays disabled
        // and shows the seconds left, for example 119秒.
        @SuppressLint("DefaultLocale")
        @Override
        public boolean handleMessage(Message message) {
            if (time < 1) {
                getcode.setEnabled(true);
                getcode.setText("获取验证码");
                getcode.setTextColor(Color.parseColor("#333333"));
            } else {
                getcode.setText(String.format("%d秒", time));
                getcode.setEnabled(false);
                getcode.setTextColor(Color.parseColor("#999999"));
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("注册");
        setContentView(R.layout.activity_register);
        getcode = (TextView) findViewById(R.id.getcode);
        mobile = (EditText) findViewById(R.id.mobile);
        code = (EditText) findViewById(R.id.code);
        qq = (EditText) findViewById(R.id.qq);
        weixin = (EditText) findViewById(R.id.weixin);
        email = (EditText) findViewById(R.id.email);
        anpaishoushu = (Switch) findViewById(R.id.anpaishoushu);
        user_pass = (EditText) findViewById(R.id.user_pass);
        confirm_password = (EditText) findViewById(R.id.confirm_password);
        user_nickname = (EditText) findViewById(R.id.user_nickname);
        tuijianma = (EditText) findViewById(R.id.tuijianma);
        shenfenzheng = (EditText) findViewById(R.id.shenfenzheng);
        checkbox = (CheckBox) findViewById(R.id.checkbox);

        TextView xieyi = (TextView) findViewById(R.id.xieyi);
        getcode.setOnClickListener(v -> GetCode());
        xieyi.setOnClickListener(v -> {
            Intent intent = new Intent(RegisterActivity.this, WebviewActivity.class);
            intent.putExtra("url", "http://api.service.example/portal/page/index/id/1");
            intent.putExtra("title", "用户协议");
            startActivity(intent);
        });
        final TextView submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(view -> {

            HideKeyboard(mobile);
            HideKeyboard(code);
            HideKeyboard(user_pass);
            HideKeyboard(confirm_password);
            HideKeyboard(user_nickname);
            HideKeyboard(tuijianma);
            HideKeyboard(shenfenzheng);

            // Checks run in order, and the first failure shows its toast and stops; the tuijianma,
            // qq, weixin and email fields are not checked and may be empty.
            if (TextUtils.isEmpty(mobile.getText())) {
                showToast("请填写手机号码");
            } else if (TextUtils.isEmpty(code.getText())) {
                showToast("请填写验证码");
            } else if (TextUtils.isEmpty(user_pass.getText())) {
                showToast("请填写密码");
            } else if (!TextUtils.equals(user_pass.getText(), confirm_password.getText())) {
                showToast("两次密码不一致");
            } else if (TextUtils.isEmpty(user_nickname.getText())) {
                showToast("请填写真实姓名");
            } else if (TextUtils.isEmpty(shenfenzheng.getText())) {
                showToast("请填写身份证号码");
            } else if (!checkbox.isChecked()) {
                showToast("继续注册必须同意协议");
            } else {
                showProgressDialog("正在提交数据 ...");
                // Sends every field, including the unchecked optional ones, with the switch sent
                // as 1 when on and 0 when off.
                NetworkController.Register(this, mobile.getText().toString(),
                        code.getText().toString(),
                        user_pass.getText().toString(),
                        confirm_password.getText().toString(),
                        user_nickname.getText().toString(),
                        tuijianma.getText().toString(),
                        shenfenzheng.getText().toString(),
                        qq.getText().toString(),
                        weixin.getText().toString(),
                        email.getText().toString(),
                        anpaishoushu.isChecked() ? 1 : 0, taskResult -> {
                            dismissProgressDialog();

                            if (taskResult != null && taskResult.retObj != null) {
                                // A User result means success; any other result is read as a
                                // BaseResponse that carries an error message.
                                if (taskResult.retObj instanceof User) {
                                    final User response = (User) taskResult.retObj;
                                    final FinalDb db = FinalDb.create(this,
                                            "earusersc", true);
                                    // The user is saved to the local database, and the id to
                                    // preferences, before the app-wide user is set and the device
                                    // token refreshed.
                                    db.save(response);
                                    PreferencesManager.getInstance(this).setUserid(response.getUserid());
                                    EarApplication.setUserinfo(response);
                                    EarApplication.getInstance().DoUpdateDeviceToken();
                                    finish();
                                } else {
                                    final BaseResponse response = (BaseResponse) taskResult.retObj;
                                    ToastUtils.error(getApplicationContext(), response.getMsg());
                                }

                            } else {
                                ToastUtils.error(getApplicationContext(), getString(R.string.networkerror));
                            }
                        });

            }

        });
    }

    private void GetCode() {
        HideKeyboard(mobile);
        HideKeyboard(code);
        HideKeyboard(user_pass);
        HideKeyboard(confirm_password);
        HideKeyboard(user_nickname);
        HideKeyboard(tuijianma);
        String phone = mobile.getText().toString();
        // Only an empty number is refused here; its format is left to the server.
        if (phone.length() == 0) {
            ToastUtils.error(getApplicationContext(), "请填写手机号码");
        } else {
            showProgressDialog("正在获取验证码 ...");
            // The progress dialog is dismissed on every reply before the result is checked.
            NetworkController.getCodeReg(this, phone, taskResult -> {

                dismissProgressDialog();
                if (taskResult != null && taskResult.retObj != null) {
                    final BaseResponse response = (BaseResponse) taskResult.retObj;
                    if (!response.getCode()) {
                        ToastUtils.error(getApplicationContext(), response.getMsg());
                    } else {
                        ToastUtils.success(getApplicationContext(), response.getMsg());

                        // The countdown starts only after the server confirms the code was sent.
                        time = MAX_RESEND_TIME;
                        timerTask = new MyTask();
                        // Cancelling an earlier timer keeps two tasks from both decrementing time.
                        if (timer != null) {
                            timer.cancel();
                        }
                        // A daemon timer; the first tick runs at once and then every 1000 ms.
                        timer = new Timer(true);
                        timer.schedule(timerTask, 0, 1000);
                    }

                } else {
                    ToastUtils.error(getApplicationContext(), "网路异常");
                }
            });

        }

    }

    /**
     * Runs on the timer's thread, so it only touches time and leaves the views to handler.
     */
    class MyTask extends TimerTask {

        @Override
        public void run() {
            // Traced from 120: the first tick shows 119, the tick that reaches 0 re-enables the
            // button, and the next one, at -1, cancels the task.
            time--;
            if (time < 0) {
                cancel();
            } else {
                handler.sendEmptyMessage(HANDLER_TIMER);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks once the activity is gone; no timer exists if no code was requested.
        if (timer != null) {
            timer.cancel();
        }
    }
}
