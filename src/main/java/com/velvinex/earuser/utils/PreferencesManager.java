package com.velvinex.earuser.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The logged-in user's id, 0 when nobody is logged in. */
public class PreferencesManager {
	private final SharedPreferences mPreferences;

	private PreferencesManager(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences("earuser", Context.MODE_PRIVATE);
	}

	public static PreferencesManager getInstance(Context context) {
		return new PreferencesManager(context);
	}

	public int getUserid() {
		return mPreferences.getInt("userid", 0);
	}

	public void setUserid(int userid) {
		mPreferences.edit().putInt("userid", userid).commit();
	}
}
