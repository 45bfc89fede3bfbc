/*
 * Maps the "data" object of a response to an OrderInfo. A missing or non-object "data" throws
 * JSONException, which BaseParser.parse logs and turns into null.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.OrderInfo;
import com.velvinex.earuser.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoParser extends BaseParser {


    public OrderInfoParser() {

    }

    @Override
    protected Object parseDataContent(String jsonString)
            throws JSONException {

        JSONObject json = new JSONObject(jsonString);
        JSONObject jsonObj = json.getJSONObject("data");

        return JsonUtils.fromJson(jsonObj.toString(), OrderInfo.class);
    }


}
