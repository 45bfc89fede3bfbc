// Stand-in for the Umeng push SDK: no notifications; register hands back a device token made once for this install.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
	private Context mContext;

	private PushAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void setNotificationPlaySound(int mode) {
	}

	public void setNotificationPlayLights(int mode) {
	}

	public void setNotificationPlayVibrate(int mode) {
	}

	public void setDebugMode(boolean debug) {
	}

	public void onAppStart() {
	}

	public void register(IUmengRegisterCallback callback) {
		SharedPreferences sp = mContext.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String token = sp.getString("device_token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("device_token", token).apply();
		}
		// Answers at once on the calling thread; the real SDK answers asynchronously after
		// contacting its server.
		callback.onSuccess(token);
	}
}
