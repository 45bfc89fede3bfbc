/*
 * Drives a password-recovery screen: the user requests a verification code for a mobile number,
 * then submits the number, the code and a new password entered twice. A successful code request
 * starts a one-second Timer whose MyTask counts the shared field time down on the timer thread.
 * Each tick posts to the main-thread handler, which shows the remaining seconds on the code button
 * and keeps it disabled until the count reaches zero. Submission runs local checks first, then
 * calls NetworkController, and closes the screen only when the response reports success.
 */
package com.velvinex.earuser;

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

public class RememberPasswordActivity extends BaseNewActivity {
	/**
	 * handleMessage never reads msg.what, so any message sent to the handler redraws the
	 * countdown.
	 */
	private static final int HANDLER_TIMER = 100;
	/**
	 * Seconds the code button stays disabled after a successful code request; copied into time on
	 * each such request.
	 */
	private static final int MAX_RESEND_TIME = 120;// 最大重发布时间
	private EditText mobile;
	private EditText code;
	private EditText user_pass;
	private EditText confirm_password;
	private TextView getcode;
	private TextView submit;

	private MyTask timerTask;
	private Timer timer;

	/**
	 * Remaining countdown seconds, written by MyTask on the timer thread and read by the handler
	 * on the main thread.
	 */
	private int time;

	/**
	 * Created while the activity is constructed, so it runs on the main thread's looper and may
	 * update views for messages posted from the timer thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Example: counts 119 down to 1 show "N秒" with the button disabled and grey; when time
			// reaches 0 the original label, colour and enabled state return.
			if (time < 1) {
				getcode.setEnabled(true);
				getcode.setText("获取验证码");
				getcode.setTextColor(Color.parseColor("#333333"));
			} else {
				getcode.setText(time + "秒");
				getcode.setEnabled(false);
				getcode.setTextColor(Color.parseColor("#999999"));
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("找回密码");
		setContentView(R.layout.activity_remeberpassword);

		getcode = (TextView) findViewById(R.id.getcode);
		mobile = (EditText) findViewById(R.id.mobile);

		code = (EditText) findViewById(R.id.code);
		user_pass = (EditText) findViewById(R.id.user_pass);
		confirm_password = (EditText) findViewById(R.id.confirm_password);

		submit = (TextView) findViewById(R.id.submit);

		getcode.setOnClickListener(v -> GetCode());

		submit.setOnClickListener(view -> {
			HideKeyboard(mobile);
			HideKeyboard(code);
			HideKeyboard(user_pass);
			HideKeyboard(confirm_password);

			// The checks run in order and stop at the first failure, so only one toast appears; an
			// empty confirmation fails the equality check when a password is filled in.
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
				NetworkController.Getpasword(RememberPasswordActivity.this, mobile.getText().toString(), code.getText().toString(), user_pass.getText().toString(), confirm_password.getText().toString(), new ITaskFinishListener() {
					@Override
					public void onTaskFinished(TaskResult taskResult) {
						dismissProgressDialog();
						// A null result or null payload is reported as a network error rather than
						// a server message.
						if (taskResult != null && taskResult.retObj != null) {
							BaseResponse res = (BaseResponse) taskResult.retObj;
							if (res.getCode()) {
								ToastUtils.success(getApplicationContext(), "操作成功");
								finish();
							} else {
								ToastUtils.error(getApplicationContext(), res.getMsg());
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
		String mMobile = mobile.getText().toString();
		// Only emptiness is checked here; the number's format is left to the server.
		if (mMobile.length() == 0) {
			ToastUtils.error(getApplicationContext(), "请填写手机号码");
		} else {
			showProgressDialog("正在获取验证码 ...");
			NetworkController.getCode(RememberPasswordActivity.this, mMobile, taskResult -> {
				dismissProgressDialog();
				if (taskResult != null && taskResult.retObj != null) {
					BaseResponse res = (BaseResponse) taskResult.retObj;
					if (res.getCode()) {
						ToastUtils.success(getApplicationContext(), res.getMsg());
						// The count is reset and any earlier timer cancelled before a new one
						// starts, so two tasks never decrement time together.
						time = MAX_RESEND_TIME;
						timerTask = new MyTask();
						if (timer != null) {
							timer.cancel();
						}
						// A daemon timer with a 1000 ms period and no initial delay, so the first
						// tick runs at once.
						timer = new Timer(true);
						timer.schedule(timerTask, 0, 1000);
					} else {
						ToastUtils.error(getApplicationContext(), res.getMsg());
					}
				} else {
					ToastUtils.error(getApplicationContext(), "网路异常");
				}
			});
		}
	}

	class MyTask extends TimerTask {

		@Override
		public void run() {
			// Trace from 120: the first run gives 119 immediately; the run that reaches 0 posts
			// the message that re-enables the button; the next run reaches -1 and cancels only
			// this task, while the Timer stays until it is cancelled here or by a new request.
			time--;
			if (time < 0) {
				this.cancel();
			} else {
				handler.sendEmptyMessage(HANDLER_TIMER);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so no further ticks post to the handler after the screen is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

}
