/*
 * Turns the "data" array into an ArrayList of ZhuanjiaClass, one entry per element in array order.
 * A missing or non-array "data" yields an empty list, so the return value is never null from this
 * method.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.ZhuanjiaClass;
import com.velvinex.earuser.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanjiaClassListParser extends BaseParser {

	public ZhuanjiaClassListParser() {

	}

	@Override
	protected Object parseDataContent(String jsonString)
			throws JSONException {

		JSONObject json = new JSONObject(jsonString);
		JSONArray arrayObj = json.optJSONArray("data");

		ArrayList<ZhuanjiaClass> DataLists = new ArrayList<ZhuanjiaClass>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int j = 0; j < length; j++) {
				DataLists.add(JsonUtils.fromJson(arrayObj.getString(j),
						ZhuanjiaClass.class));
			}
		}
		return DataLists;

	}


}
