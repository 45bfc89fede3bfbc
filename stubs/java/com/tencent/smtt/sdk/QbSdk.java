// Stand-in for the Tencent X5 browser engine: there is no X5 core, so the system WebView is used.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
	public interface PreInitCallback {
		void onViewInitFinished(boolean isX5Core);

		void onCoreInitFinished();
	}

	public static void initX5Environment(Context context, PreInitCallback callback) {
		callback.onViewInitFinished(false);
	}
}
