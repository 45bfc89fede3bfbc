/*
 * Builds an ArrayList of Zhuanjia from the "data" array, in the same order as the array. When
 * "data" is absent or not an array, an empty list is returned rather than null.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.Zhuanjia;
import com.velvinex.earuser.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanjiaListParser extends BaseParser {

	public ZhuanjiaListParser() {

	}

	@Override
	protected Object parseDataContent(String jsonString)
			throws JSONException {

		JSONObject json = new JSONObject(jsonString);
		JSONArray arrayObj = json.optJSONArray("data");

		ArrayList<Zhuanjia> DataLists = new ArrayList<Zhuanjia>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int j = 0; j < length; j++) {
				DataLists.add(JsonUtils.fromJson(arrayObj.getString(j),
						Zhuanjia.class));
			}
		}
		return DataLists;

	}


}
