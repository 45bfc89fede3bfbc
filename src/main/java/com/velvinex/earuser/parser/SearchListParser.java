package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.Search;
import com.velvinex.earuser.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListParser extends BaseParser {

	public SearchListParser() {

	}

	@Override
	protected Object parseDataContent(String jsonString)
			throws JSONException {

		JSONObject json = new JSONObject(jsonString);
		// If "data" is missing or not an array, an empty result list is returned.
		JSONArray arrayObj = json.optJSONArray("data");

		ArrayList<Search> DataLists = new ArrayList<Search>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int j = 0; j < length; j++) {
				// Each element is re-serialised to JSON text for JsonUtils, and results keep the
				// server's order.
				DataLists.add(JsonUtils.fromJson(arrayObj.getString(j),
						Search.class));
			}
		}
		return DataLists;

	}


}
