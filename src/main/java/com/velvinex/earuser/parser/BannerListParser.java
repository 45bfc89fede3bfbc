/*
 * Turns a response's "data" array into an ArrayList of Banner, one entry per element in array
 * order. If "data" is missing or is not an array, the result is an empty list rather than null.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.Banner;
import com.velvinex.earuser.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerListParser extends BaseParser {

	public BannerListParser() {

	}

	@Override
	protected Object parseDataContent(String jsonString)
			throws JSONException {

		JSONObject json = new JSONObject(jsonString);
		JSONArray arrayObj = json.optJSONArray("data");

		ArrayList<Banner> DataLists = new ArrayList<Banner>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int j = 0; j < length; j++) {
				// A two-element "data" array gives a list of size 2; index j in the array matches
				// index j in the list.
				DataLists.add(JsonUtils.fromJson(arrayObj.getString(j),
						Banner.class));
			}
		}
		return DataLists;

	}


}
