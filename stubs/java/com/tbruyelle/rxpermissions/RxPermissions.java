// Stand-in for RxPermissions (RxJava 1): answers whether the app already holds all the permissions named.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;

public class RxPermissions {
	private Context mContext;

	private RxPermissions(Context context) {
		mContext = context;
	}

	public static RxPermissions getInstance(Context context) {
		return new RxPermissions(context);
	}

	/**
	 * Never prompts, unlike the library, which asks the user for any missing permissions.
	 */
	public Observable<Boolean> request(String... permissions) {
		boolean granted = true;
		for (String permission : permissions) {
			granted &= ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
		}
		return Observable.just(granted);
	}
}
