package com.velvinex.earuser.utils.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.velvinex.earuser.utils.okhttp.callback.GenericsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** OkHttpUtils.get().url(..).build().execute(callback): an asynchronous GET. */
public class OkHttpUtils {
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private String mUrl;

	public static OkHttpUtils get() {
		return new OkHttpUtils();
	}

	public OkHttpUtils url(String url) {
		mUrl = url;
		return this;
	}

	public OkHttpUtils build() {
		return this;
	}

	public <T> void execute(final GenericsCallback<T> callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		CLIENT.newCall(new Request.Builder().url(mUrl).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.post(() -> callback.onError(call, e, 0));
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful())
						throw new IOException("HTTP " + response.code());
					T result = callback.parseNetworkResponse(response.body().string());
					handler.post(() -> callback.onResponse(result, 0));
				} catch (Exception e) {
					handler.post(() -> callback.onError(call, e, 0));
				}
			}
		});
	}
}
