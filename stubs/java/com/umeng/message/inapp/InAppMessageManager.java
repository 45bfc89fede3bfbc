// Stand-in for the Umeng in-app message SDK: shows no card messages; keeps the activity the splash opens.
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Context;

public class InAppMessageManager {
	private static InAppMessageManager sInstance = new InAppMessageManager();
	String mMainActivityPath;

	public static InAppMessageManager getInstance(Context context) {
		return sInstance;
	}

	public void setInAppMsgDebugMode(boolean debug) {
	}

	public void setMainActivityPath(String path) {
		mMainActivityPath = path;
	}

	public void showCardMessage(Activity activity, String label, IUmengInAppMsgCloseCallback callback) {
	}
}
