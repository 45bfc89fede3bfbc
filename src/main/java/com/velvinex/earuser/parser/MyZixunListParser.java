/*
 * Collects each element of the "data" array as a MyZixun in an ArrayList, in array order. A
 * missing or non-array "data" produces an empty list, never null.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.MyZixun;
import com.velvinex.earuser.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyZixunListParser extends BaseParser {

	public MyZixunListParser() {

	}

	@Override
	protected Object parseDataContent(String jsonString)
			throws JSONException {

		JSONObject json = new JSONObject(jsonString);
		JSONArray arrayObj = json.optJSONArray("data");

		ArrayList<MyZixun> DataLists = new ArrayList<MyZixun>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int j = 0; j < length; j++) {
				DataLists.add(JsonUtils.fromJson(arrayObj.getString(j),
						MyZixun.class));
			}
		}
		return DataLists;

	}


}
