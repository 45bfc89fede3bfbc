/*
 * Converts the response's "data" array into an ArrayList of MyDoctor, keeping array order. When
 * "data" is absent or not an array, an empty list is returned rather than null.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.MyDoctor;
import com.velvinex.earuser.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDoctorListParser extends BaseParser {

	public MyDoctorListParser() {

	}

	@Override
	protected Object parseDataContent(String jsonString)
			throws JSONException {

		JSONObject json = new JSONObject(jsonString);
		JSONArray arrayObj = json.optJSONArray("data");

		ArrayList<MyDoctor> DataLists = new ArrayList<MyDoctor>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int j = 0; j < length; j++) {
				DataLists.add(JsonUtils.fromJson(arrayObj.getString(j),
						MyDoctor.class));
			}
		}
		return DataLists;

	}


}
