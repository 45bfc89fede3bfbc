// Stand-in for the Umeng in-app message SDK's splash: shows no ad, opens the activity set by setMainActivityPath and closes.
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengSplashMessageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCustomPretreatment();
		startActivity(new Intent().setClassName(this, InAppMessageManager.getInstance(this).mMainActivityPath));
		finish();
	}

	public boolean onCustomPretreatment() {
		return false;
	}
}
