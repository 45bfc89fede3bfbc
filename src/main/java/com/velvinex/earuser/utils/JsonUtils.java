package com.velvinex.earuser.utils;

import com.google.gson.Gson;

/** Maps JSON to objects by field name. */
public class JsonUtils {
	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}
}
