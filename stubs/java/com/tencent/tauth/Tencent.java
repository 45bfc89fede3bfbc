// Stand-in for the Tencent QQ Connect SDK: QQ is found through the package manager; login and share are handed to
// QQ's app, and QQ's reply to a login gives the session.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	static final String QQ = "com.tencent.mobileqq";
	private final String mAppId;
	private QQToken mQQToken = new QQToken();

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isQQInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(QQ, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void logout(Context context) {
		mQQToken = new QQToken();
	}

	public boolean isSessionValid() {
		return mQQToken.isSessionValid();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		activity.startActivityForResult(new Intent("com.tencent.tauth.LOGIN").setPackage(QQ).putExtra("app_id", mAppId).putExtra("scope", scope), 11101);
		return 0;
	}

	public void setAccessToken(String token, String expiresIn) {
		mQQToken.setAccessToken(token, expiresIn);
	}

	public void setOpenId(String openId) {
		mQQToken.setOpenId(openId);
	}

	public QQToken getQQToken() {
		return mQQToken;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		activity.startActivityForResult(new Intent("com.tencent.tauth.SHARE").setPackage(QQ).putExtra("app_id", mAppId).putExtras(params), 10103);
	}

	/** QQ's reply to a login: its extras openid, access_token and expires_in on RESULT_OK, a cancel otherwise. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
			return true;
		}
		try {
			JSONObject values = new JSONObject();
			for (String key : new String[]{"openid", "access_token", "expires_in"}) values.put(key, data.getStringExtra(key));
			listener.onComplete(values);
		} catch (JSONException e) {
			UiError error = new UiError();
			error.errorDetail = e.getMessage();
			listener.onError(error);
		}
		return true;
	}
}
