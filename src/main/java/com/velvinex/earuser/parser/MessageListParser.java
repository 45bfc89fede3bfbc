/*
 * Reads the "data" array into an ArrayList of Message, one per element in the same order. An
 * absent or non-array "data" leaves the list empty instead of returning null.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.Message;
import com.velvinex.earuser.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListParser extends BaseParser {

	public MessageListParser() {

	}

	@Override
	protected Object parseDataContent(String jsonString)
			throws JSONException {

		JSONObject json = new JSONObject(jsonString);
		JSONArray arrayObj = json.optJSONArray("data");

		ArrayList<Message> DataLists = new ArrayList<Message>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int j = 0; j < length; j++) {
				DataLists.add(JsonUtils.fromJson(arrayObj.getString(j),
						Message.class));
			}
		}
		return DataLists;

	}


}
