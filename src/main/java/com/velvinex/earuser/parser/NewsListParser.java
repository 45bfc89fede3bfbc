/*
 * Produces an ArrayList of News from the "data" array, one entry per element and in order. When
 * "data" is missing or not an array, the list comes back empty rather than null.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.News;
import com.velvinex.earuser.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListParser extends BaseParser {

	public NewsListParser() {

	}

	@Override
	protected Object parseDataContent(String jsonString)
			throws JSONException {

		JSONObject json = new JSONObject(jsonString);
		JSONArray arrayObj = json.optJSONArray("data");

		ArrayList<News> DataLists = new ArrayList<News>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int j = 0; j < length; j++) {
				DataLists.add(JsonUtils.fromJson(arrayObj.getString(j),
						News.class));
			}
		}
		return DataLists;

	}


}
