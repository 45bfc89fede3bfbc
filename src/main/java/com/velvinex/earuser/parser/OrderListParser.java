/*
 * Builds an ArrayList of Order from the "data" array, keeping element order. An absent or
 * non-array "data" yields an empty list instead of null.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.Order;
import com.velvinex.earuser.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListParser extends BaseParser {

	public OrderListParser() {

	}

	@Override
	protected Object parseDataContent(String jsonString)
			throws JSONException {

		JSONObject json = new JSONObject(jsonString);
		JSONArray arrayObj = json.optJSONArray("data");

		ArrayList<Order> DataLists = new ArrayList<Order>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int j = 0; j < length; j++) {
				DataLists.add(JsonUtils.fromJson(arrayObj.getString(j),
						Order.class));
			}
		}
		return DataLists;

	}


}
