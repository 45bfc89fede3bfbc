/*
 * Maps the response's "data" object to an OrderVideo. A missing or non-object "data" raises
 * JSONException, and BaseParser.parse then returns null.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.OrderVideo;
import com.velvinex.earuser.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderVideoInfoParser extends BaseParser {


    public OrderVideoInfoParser() {

    }

    @Override
    protected Object parseDataContent(String jsonString)
            throws JSONException {

        JSONObject json = new JSONObject(jsonString);
        JSONObject jsonObj = json.getJSONObject("data");

        return JsonUtils.fromJson(jsonObj.toString(), OrderVideo.class);
    }


}
