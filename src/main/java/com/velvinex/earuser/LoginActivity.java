/*
 * Signs the user in by one of three routes: a username and password form, QQ authorization, or
 * WeChat authorization. Each route ends in a NetworkController call. When that call returns a
 * User, the User is saved to FinalDb, its id is stored in PreferencesManager and set on
 * EarApplication, a device-token update runs, and the activity finishes. When the QQ or WeChat
 * call returns something else, BangdingZhanghaoActivity opens with the third-party profile and a
 * bangdingtype of 2 or 1. The WeChat route spans two steps: the click handler clears
 * EarApplication.weixincode and sends the auth request, and onResume starts the token exchange
 * once that code is set.
 */
package com.velvinex.earuser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.AccessToken;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.QQUserInfo;
import com.velvinex.earuser.model.User;
import com.velvinex.earuser.model.WxUserInfo;
import com.velvinex.earuser.utils.JsonGenericsSerializator;
import com.velvinex.earuser.utils.PreferencesManager;
import com.velvinex.earuser.utils.ToastUtils;
import com.velvinex.earuser.utils.okhttp.OkHttpUtils;
import com.velvinex.earuser.utils.okhttp.callback.GenericsCallback;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

import org.json.JSONObject;

public class LoginActivity extends BaseNewActivity {
	/**
	 * Static, so one Tencent instance is shared by every LoginActivity. It is created in onCreate
	 * only when null, used by the QQ handlers, and logged out in onDestroy.
	 */
	public static Tencent mTencent;
	private EditText username, password;
	/**
	 * Rebuilt on each QQ login completion. initOpenidAndToken fills in the openid and
	 * updateUserInfo fills in the nickname and avatar URLs. It is then passed to QQUserLogin or to
	 * the bind screen.
	 */
	private QQUserInfo mQQUserInfo;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("登录");
		setContentView(R.layout.activity_login);

		username = findViewById(R.id.username);
		password = findViewById(R.id.password);
		TextView mEmailSignInButton = findViewById(R.id.email_sign_in_button);
		mEmailSignInButton.setOnClickListener(view -> {
            attemptLogin();
        });
		TextView login_weixin = findViewById(R.id.login_weixin);
		TextView login_qq = findViewById(R.id.login_qq);
		TextView zhaohuimima = findViewById(R.id.zhaohuimima);
		TextView zhuce = findViewById(R.id.zhuce);
		// The null check keeps an existing instance, and its session state, when the activity is
		// recreated.
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", LoginActivity.this);
		}
		login_weixin.setOnClickListener(view -> {
            HideKeyboard(username);
            HideKeyboard(password);
            showProgressDialog("正在拉起微信授权");
            // Clearing the code before sending the request keeps onResume from acting on a code
            // left over from an earlier attempt.
            EarApplication.weixincode = null;
            api = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for profile access, which the later /sns/userinfo request in
            // getWxUserInfo depends on.
            req.scope = "snsapi_userinfo";
            req.state = "earuser";
            api.sendReq(req);
        });

		login_qq.setOnClickListener(v -> {
            HideKeyboard(username);
            HideKeyboard(password);
            if (mTencent != null) {
                if (mTencent.isQQInstalled(LoginActivity.this)) {
                    // Logging out first ends any session left from an earlier login, so the
                    // validity check below does not skip the login prompt.
                    mTencent.logout(LoginActivity.this);
                    // If the session is still valid after logout, nothing further happens and no
                    // message is shown.
                    if (!mTencent.isSessionValid()) {
                        mTencent.login(LoginActivity.this, "all", loginListener);
                    }
                } else {
                    ToastUtils.error(getApplicationContext(), "手机未安装QQ");
                }
            }
        });
		zhaohuimima.setOnClickListener(v -> {
            HideKeyboard(username);
            HideKeyboard(password);
            Intent intent = new Intent(LoginActivity.this, RememberPasswordActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity in the
            // task instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });
		zhuce.setOnClickListener(v -> {
            HideKeyboard(username);
            HideKeyboard(password);
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });
		// Cleared again at the end of onCreate, so the first onResume does not consume a code set
		// before this activity existed.
		EarApplication.weixincode = null;
	}

    /**
     * Filters SDK results before doComplete. A null response or an empty JSON object shows an
     * error toast and stops. The cast on the next lines assumes the SDK delivers a JSONObject; any
     * other type throws ClassCastException. The default doComplete only shows the payload as a
     * toast, so real handling comes from overriding it.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                ToastUtils.error(getApplicationContext(), "返回为空");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                ToastUtils.error(getApplicationContext(), "返回为空");
                return;
            }
            doComplete(jsonResponse);
        }

        protected void doComplete(JSONObject values) {
            ToastUtils.error(getApplicationContext(), "doComplete" + values.toString());
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.error(getApplicationContext(), "onError:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            ToastUtils.error(getApplicationContext(), "取消登录");
        }
    }

    /**
     * Used both by mTencent.login and by onActivityResultData, so the QQ result reaches doComplete
     * whichever path delivers it.
     */
    public IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            mQQUserInfo = new QQUserInfo();
            // Order matters: updateUserInfo only proceeds when the session is valid, and it is the
            // access token set here that makes it valid.
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };

    /**
     * All three keys are required. A missing key throws a JSONException, which is caught and
     * ignored, so nothing is set. An empty value also leaves mTencent and mQQUserInfo unchanged.
     * In either case updateUserInfo then finds no valid session and returns silently.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                mQQUserInfo.setOpenid(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing, with no message, unless mTencent holds a valid session. Otherwise it fetches
     * the QQ profile and then runs the server login.
     */
    public void updateUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onComplete(Object response) {
                    try {
                        JSONObject json = (JSONObject) response;
                        // The ret check only gates copying the profile fields. QQUserLogin below
                        // runs either way, using only the openid. For example, ret 100030 leaves
                        // the nickname and avatars null but still attempts the login.
                        if (json.getInt("ret") == 0) {
                            if (json.has("figureurl_qq_2")) {
                                mQQUserInfo.setFigureurl_qq_2(json.getString("figureurl_qq_2"));
                            }
                            if (json.has("nickname")) {
                                mQQUserInfo.setNickname(json.getString("nickname"));
                            }
                            if (json.has("figureurl_2")) {
                                mQQUserInfo.setFigureurl_2(json.getString("figureurl_2"));
                            }
                        }
                        // A User result follows the same success steps as the password login. Any
                        // other non-null result opens the bind screen with bangdingtype 2.
                        NetworkController.QQUserLogin(LoginActivity.this.getApplicationContext(), mQQUserInfo.getOpenid(), (taskResult) -> {
                            if (taskResult != null && taskResult.retObj != null) {
                                if (taskResult.retObj instanceof User) {

                                    User mUser = (User) taskResult.retObj;
                                    FinalDb db = FinalDb.create(LoginActivity.this, "earusersc", true);
                                    db.save(mUser);

                                    PreferencesManager.getInstance(LoginActivity.this).setUserid(mUser.getUserid());
                                    EarApplication.setUserinfo(mUser);
                                    // 更新devicetoken
                                    EarApplication.getInstance().DoUpdateDeviceToken();
                                    // 成功并已绑定获取数据
                                    finish();
                                } else {
                                    // 没有绑定，绑定
                                    Intent intent = new Intent(LoginActivity.this,
                                            BangdingZhanghaoActivity.class);
                                    // putExtra accepts this object only because QQUserInfo is
                                    // Serializable or Parcelable. BangdingZhanghaoActivity reads
                                    // it back under the key "mQQUserInfo".
                                    intent.putExtra("mQQUserInfo", mQQUserInfo);
                                    intent.putExtra("bangdingtype", 2);
                                    startActivity(intent);
                                }

                            } else {
                                ToastUtils.error(LoginActivity.this,
                                        getString(R.string.networkerror));
                            }
                        });

                    } catch (Exception ex) {
                        // Catches a missing "ret" key, a non-JSONObject response, or any other
                        // exception thrown while building the request.
                        ToastUtils.error(getApplicationContext(), "获取QQ 资料失败：" + ex.getMessage());
                    }
                }

                @Override
                public void onCancel() {
                }
            };
            // Built from the token set in initOpenidAndToken, so the profile request runs as the
            // user who just authorized.
            UserInfo mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        }
    }

    /**
     * Checks fields in a fixed order: the username first, then the password. A password that is
     * empty or shorter than 6 characters (for example "abc12", five characters) gets the same
     * "fill in password" toast. The progress dialog and request start only after both checks pass.
     */
    private void attemptLogin() {
        HideKeyboard(username);
        HideKeyboard(password);
        String usernameTxt = username.getText().toString();
        String passwordTxt = password.getText().toString();
        if (TextUtils.isEmpty(usernameTxt)) {
            ToastUtils.error(getApplicationContext(), "请填写用户名");
        } else if (TextUtils.isEmpty(passwordTxt) || passwordTxt.length() < 6) {
            ToastUtils.error(getApplicationContext(), "请填写密码");
        } else {

            showProgressDialog("登录中 ...");

            NetworkController.UserLogin(this, usernameTxt, passwordTxt, (taskResult) -> {
                // Dismissed before branching, so every outcome clears the dialog.
                dismissProgressDialog();
                if (taskResult != null && taskResult.retObj != null) {

                    if (taskResult.retObj instanceof User) {

                        User response = (User) taskResult.retObj;

                        FinalDb db = FinalDb.create(LoginActivity.this, "earusersc", true);
                        db.save(response);

                        PreferencesManager.getInstance(LoginActivity.this).setUserid(response.getUserid());
                        EarApplication.setUserinfo(response);
                        // 更新devicetoken
                        EarApplication.getInstance().DoUpdateDeviceToken();
                        // 成功并已绑定获取数据
                        finish();
                    } else {
                        // Any non-User result is treated as a BaseResponse, and its server message
                        // is shown as the error.
                        BaseResponse response = (BaseResponse) taskResult.retObj;
                        ToastUtils.error(getApplicationContext(), response.getMsg());
                    }

                } else {
                    ToastUtils.error(LoginActivity.this, getString(R.string.networkerror));
                }
            });

        }
    }


    /**
     * Called from onResume once EarApplication.weixincode is set. It trades the auth code for an
     * access token and openid. The base URL comes from the system property earuser.server and
     * falls back to the WeChat API host. The progress dialog stays open through getWxUserInfo and
     * the server login.
     */
    private void getAccessToken() {
        showProgressDialog("登录中 ...");
        String code = EarApplication.weixincode.getCode();
        String url = System.getProperty("earuser.server", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        OkHttpUtils.get().url(url).build()
                .execute(new GenericsCallback<AccessToken>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        if (e != null) showToast("登录失败，请重试");
                    }

                    @Override
                    public void onResponse(AccessToken response, int id) {
                        if (response != null) {
                            // The token response carries both the access token and the openid that
                            // the profile request needs.
                            getWxUserInfo(response);
                        }
                    }
                });
    }

    private void getWxUserInfo(AccessToken accessToken) {
        // Uses the same earuser.server base as the token exchange, so both requests go to the same
        // host.
        String url = System.getProperty("earuser.server", "https://api.weixin.qq.com") + "/sns/userinfo?access_token=" + accessToken.getAccess_token() + "&openid=" + accessToken.getOpenid();
        OkHttpUtils.get().url(url).build().execute(new GenericsCallback<WxUserInfo>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e != null) ToastUtils.error(getApplicationContext(), "登录失败，请重试");
                dismissProgressDialog();
            }

            @Override
            public void onResponse(WxUserInfo response, int id) {
                if (response != null) {
                    // A User result completes the login. Any other non-null result opens the bind
                    // screen with the WxUserInfo and bangdingtype 1.
                    NetworkController.WxUserLogin(LoginActivity.this, response, (taskResult) -> {
                        dismissProgressDialog();
                        if (taskResult != null && taskResult.retObj != null) {

                            if (taskResult.retObj instanceof User) {

                                User mUser = (User) taskResult.retObj;
                                FinalDb db = FinalDb.create(LoginActivity.this, "earusersc", true);
                                db.save(mUser);

                                PreferencesManager.getInstance(LoginActivity.this).setUserid(mUser.getUserid());
                                EarApplication.setUserinfo(mUser);
                                // 更新devicetoken
                                EarApplication.getInstance().DoUpdateDeviceToken();
                                // 成功并已绑定获取数据
                                finish();
                            } else {
                                // 没有绑定，绑定
                                Intent intent = new Intent(LoginActivity.this, BangdingZhanghaoActivity.class);
                                intent.putExtra("mWxUserInfo", response);
                                intent.putExtra("bangdingtype", 1);
                                startActivity(intent);
                            }

                        } else {
                            ToastUtils.error(LoginActivity.this, getString(R.string.networkerror));
                        }
                    });
                } else {
                    // A null profile ends the flow here, with only the dialog being dismissed.
                    dismissProgressDialog();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ login / app bar request codes
        if (requestCode == 11101 || requestCode == 10102) {
            // Without forwarding this result, the SDK would never call loginListener, and a QQ
            // login done through the QQ app would not reach doComplete.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from WeChat or QQ resumes this activity, so a dialog opened by a click handler
        // is cleared here.
        dismissProgressDialog();
        // A positive user id means the user is already signed in, for example after finishing the
        // bind screen, so the login screen closes.
        if (EarApplication.getInstance().getUserid() > 0) {
            finish();
        }
        // A non-null code means WeChat authorization has returned, so the token exchange starts.
        if (EarApplication.weixincode != null) {
            getAccessToken();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the code so a later LoginActivity does not reuse it, and ends the QQ session held
        // by the shared static instance.
        EarApplication.weixincode = null;
        if (mTencent != null && mTencent.isSessionValid()) {
            mTencent.logout(LoginActivity.this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen and returns false. Every other item is handled
        // by the superclass.
        boolean flag = true;
        if (item.getItemId() == android.R.id.home) {
            HideKeyboard(username);
            HideKeyboard(password);
            finish();
            flag = false;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

}
