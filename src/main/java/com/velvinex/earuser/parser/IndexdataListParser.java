/*
 * Builds an ArrayList of Indexdata from the response's "data" array, keeping element order. A
 * missing or non-array "data" gives an empty list, so callers can iterate the result without a
 * null check.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.Indexdata;
import com.velvinex.earuser.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexdataListParser extends BaseParser {

	public IndexdataListParser() {

	}

	@Override
	protected Object parseDataContent(String jsonString)
			throws JSONException {

		JSONObject json = new JSONObject(jsonString);
		JSONArray arrayObj = json.optJSONArray("data");

		ArrayList<Indexdata> DataLists = new ArrayList<Indexdata>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int j = 0; j < length; j++) {
				DataLists.add(JsonUtils.fromJson(arrayObj.getString(j),
						Indexdata.class));
			}
		}
		return DataLists;

	}


}
