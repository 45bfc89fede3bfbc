/*
 * Shared parsing path for every parser here. parse reads the whole stream into a string, logs it,
 * hands it to parseDataContent and closes the stream. Subclasses override parseDataContent to
 * choose the JSON shape and target type; by default the whole text is mapped to the class set in
 * the constructor or through setClassType. A null stream, empty text, an IOException or a
 * JSONException each make parse return null.
 */
package com.velvinex.earuser.parser;

import android.text.TextUtils;

import com.velvinex.earuser.network.HttpUtil;
import com.velvinex.earuser.utils.JsonUtils;
import com.velvinex.earuser.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class BaseParser implements IParser {

	public static final String TAG = "Parser";

	/**
	 * Target type for the default parseDataContent. It stays null under the no-argument
	 * constructor unless setClassType is called before parse.
	 */
	private Class<?> classType;
	
	public BaseParser(){
		
	}
	
	public BaseParser(Class<?> clz){
		setClassType(clz);
	}
	
	@Override
	public Object parse(InputStream in) {
		Object obj = null;
		if (in == null) {
			if (in != null){
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.e(TAG, e.toString(), e);
				}
			}
			return obj;
		}

		try {

			String jsonString = HttpUtil.inputStream2String(in);
			LogUtil.d(TAG, jsonString);

			// the stream is closed in the finally block
			if (TextUtils.isEmpty(jsonString)){
				return obj;
			}

			obj  = parseDataContent(jsonString);
			

		} catch (IOException e) {
			LogUtil.e(TAG, e.toString(), e);
		} catch (JSONException e) {
			LogUtil.e(TAG, e.toString(), e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.e(TAG, e.toString(), e);
				}
		}

		return obj;
	}
	
	
	protected Object parseDataContent(String jsonString)
			throws JSONException {

		return JsonUtils.fromJson(jsonString, getClassType());

	}

	public Class<?> getClassType() {
		return classType;
	}

	public void setClassType(Class<?> classType) {
		this.classType = classType;
	}
}
