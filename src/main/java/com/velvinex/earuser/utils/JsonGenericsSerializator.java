package com.velvinex.earuser.utils;

public class JsonGenericsSerializator {

	public <T> T transform(String response, Class<T> classOfT) {
		return JsonUtils.fromJson(response, classOfT);
	}
}
