/*
 * Parses the "data" array into an ArrayList of NewsCategory; an array of three elements yields
 * three entries in the same order. A missing or non-array "data" returns an empty list.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.NewsCategory;
import com.velvinex.earuser.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCategoryListParser extends BaseParser {

	public NewsCategoryListParser() {

	}

	@Override
	protected Object parseDataContent(String jsonString)
			throws JSONException {

		JSONObject json = new JSONObject(jsonString);
		JSONArray arrayObj = json.optJSONArray("data");

		ArrayList<NewsCategory> DataLists = new ArrayList<NewsCategory>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int j = 0; j < length; j++) {
				DataLists.add(JsonUtils.fromJson(arrayObj.getString(j),
						NewsCategory.class));
			}
		}
		return DataLists;

	}


}
