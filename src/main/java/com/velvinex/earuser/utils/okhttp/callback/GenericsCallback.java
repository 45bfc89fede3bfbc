package com.velvinex.earuser.utils.okhttp.callback;

import com.velvinex.earuser.utils.JsonGenericsSerializator;

import java.lang.reflect.ParameterizedType;

import okhttp3.Call;

/** Turns the reply body into T, the subclass's type argument; both callbacks run on the main thread. */
public abstract class GenericsCallback<T> {
	private final JsonGenericsSerializator mSerializator;

	public GenericsCallback(JsonGenericsSerializator serializator) {
		mSerializator = serializator;
	}

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(T response, int id);

	@SuppressWarnings("unchecked")
	public T parseNetworkResponse(String body) {
		Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		return mSerializator.transform(body, entityClass);
	}
}
