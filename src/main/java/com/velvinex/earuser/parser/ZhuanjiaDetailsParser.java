/*
 * Maps the response's "data" object to a ZhuanjiaDetails. A missing or non-object "data" throws
 * JSONException, which BaseParser.parse turns into a null result.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.ZhuanjiaDetails;
import com.velvinex.earuser.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanjiaDetailsParser extends BaseParser {

	public ZhuanjiaDetailsParser() {

	}

	@Override
	protected Object parseDataContent(String jsonString)
			throws JSONException {

		JSONObject json = new JSONObject(jsonString);
		JSONObject jsonObj = json.getJSONObject("data");

		return JsonUtils.fromJson(jsonObj.toString(), ZhuanjiaDetails.class);
	}


}
