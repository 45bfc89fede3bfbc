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

        Object obj;
        JSONObject json = new JSONObject(jsonString);
        // Only the "data" object is mapped to OrderInfo, and "result" and "message" are ignored.
        JSONObject jsonObj = json.getJSONObject("data");

        String dataString = jsonObj.toString();
        obj = JsonUtils.fromJson(dataString, OrderInfo.class);

        return obj;
    }


}
