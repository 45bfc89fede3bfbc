/*
 * Lets the logged-in user set a new password. The mobile field is filled from the application's
 * current user and locked, a code is requested for that number, and submit sends the code and both
 * password entries. A successful code request starts a one-second Timer whose MyTask decrements
 * the shared time field on the timer thread and posts to handler, which redraws the getcode button
 * on the main thread. onDestroy cancels the timer so ticks stop once the screen is gone.
 */
package com.velvinex.earuser;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.network.ITaskFinishListener;
import com.velvinex.earuser.network.TaskResult;
import com.velvinex.earuser.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改密码
 */
public class EditpassActivity extends BaseNewActivity {
    private EditText mobile, code, user_pass, confirm_password;
    private TextView getcode;
    private MyTask timerTask;
    private Timer timer;
    /**
     * Countdown length in seconds; 354 is the message code MyTask sends to handler.
     */
    private static final int MAX_RESEND_TIME = 120;
    private static final int HANDLER_TIMER = 100;
    /**
     * Written by MyTask on the timer thread and read by handler on the main thread.
     */
    private int time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("修改密码");
        setContentView(R.layout.activity_editpassword);

        getcode = (TextView) findViewById(R.id.getcode);
        mobile = (EditText) findViewById(R.id.mobile);
        code = (EditText) findViewById(R.id.code);
        user_pass = (EditText) findViewById(R.id.user_pass);
        confirm_password = (EditText) findViewById(R.id.confirm_password);
        TextView submit = (TextView) findViewById(R.id.submit);

        // Requires EarApplication.getUserinfo() to be non-null here, that is, a user must already
        // be logged in.
        mobile.setText(EarApplication.getUserinfo().getMobile());
        // Together the three calls make the field display-only, so GetCode always uses the stored
        // mobile.
        mobile.setFocusable(false);
        mobile.setClickable(false);
        mobile.setFocusableInTouchMode(false);

        getcode.setOnClickListener(view -> GetCode());
        submit.setOnClickListener(view -> {
            HideKeyboard(mobile);
            HideKeyboard(code);
            HideKeyboard(user_pass);
            HideKeyboard(confirm_password);
            // Checks run in order: mobile, code and password must be non-empty, then both password
            // entries must match as text; "abc123" against "abc124" shows "两次密码不一致".
            if (TextUtils.isEmpty(mobile.getText())) {
                showToast("请填写手机号码");
            } else if (TextUtils.isEmpty(code.getText())) {
                showToast("请填写验证码");
            } else if (TextUtils.isEmpty(user_pass.getText())) {
                showToast("请填写密码");
            } else if (!TextUtils.equals(user_pass.getText(), confirm_password.getText())) {
                showToast("两次密码不一致");
            } else {
                showProgressDialog("正在提交数据 ...");
                // The mobile is not sent here; only the code and the two password entries are.
                NetworkController.Editpasword(EditpassActivity.this, code.getText().toString(), user_pass.getText().toString(), confirm_password.getText().toString(), new ITaskFinishListener() {

                    @Override
                    public void onTaskFinished(TaskResult result) {
                        dismissProgressDialog();
                        if (result != null && result.retObj != null) {
                            BaseResponse response = (BaseResponse) result.retObj;
                            if (response.getCode()) {
                                ToastUtils.success(getApplicationContext(), "密码设置成功");
                                finish();
                            } else {
                                ToastUtils.error(getApplicationContext(), response.getMsg());
                            }
                        } else {
                            ToastUtils.error(getApplicationContext(), getString(R.string.networkerror));
                        }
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
        String mobilestr = mobile.getText().toString();
        // Only emptiness is checked; the locked field holds whatever mobile the stored user has.
        if (mobilestr.length() == 0) {
            ToastUtils.error(getApplicationContext(), "请填写手机号码");
        } else {
            showProgressDialog("正在获取验证码 ...");
            NetworkController.getCode(this, mobilestr, result -> {
                dismissProgressDialog();
                if (result != null && result.retObj != null) {
                    BaseResponse response = (BaseResponse) result.retObj;
                    if (response.getCode()) {
                        ToastUtils.success(getApplicationContext(), response.getMsg());
                        // 倒计时须在任务首次执行前设好
                        time = MAX_RESEND_TIME;
                        timerTask = new MyTask();
                        // Cancels any earlier timer so that after a repeated request two
                        // countdowns do not both decrement time.
                        if (timer != null) {
                            timer.cancel();
                        }
                        // A daemon timer; the task runs at once, then every 1000 ms.
                        timer = new Timer(true);
                        timer.schedule(timerTask, 0, 1000);
                    } else {
                        ToastUtils.error(getApplicationContext(), response.getMsg());
                    }
                } else {
                    ToastUtils.error(getApplicationContext(), "网路异常");
                }
            });
        }
    }

    /**
     * Trace: time is 120, the first run drops it to 119 and the button shows "119秒". After 119
     * more ticks time reaches 0 and handler re-enables the button. On the next tick time becomes
     * -1 and the task cancels itself.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            time--;
            if (time < 0) {
                cancel();
            } else {
                handler.sendEmptyMessage(HANDLER_TIMER);
            }
        }
    }

    /**
     * Created while the activity is constructed, so messages are handled on the main thread. It
     * reads time when the message is handled, not when it was sent.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressLint("DefaultLocale")
        @Override
        public boolean handleMessage(Message msg) {
            // Catches the 0 tick, which restores the button's label, color and clickability.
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
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null if no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
    }
}
