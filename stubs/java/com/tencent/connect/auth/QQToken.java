// Stand-in for the Tencent QQ Connect SDK: the session that QQ's reply to a login gives.
package com.tencent.connect.auth;

public class QQToken {
	private String mAccessToken, mOpenId;
	private long mExpiresAt;

	public void setAccessToken(String token, String expiresIn) {
		mAccessToken = token;
		mExpiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpiresAt;
	}
}
