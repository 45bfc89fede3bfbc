/*
 * Parses a response whose boolean "result" field picks the outcome. When it is true, the "data"
 * object becomes a Banner. Otherwise a BaseResponse is returned, with code false and the "message"
 * text. Callers of parse must therefore check which of the two types they got back.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.Banner;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerInfoParser extends BaseParser {


    public BannerInfoParser() {

    }

    @Override
    protected Object parseDataContent(String jsonString)
            throws JSONException {

        boolean result = false;
        String message = null;

        Object obj;
        JSONObject json = new JSONObject(jsonString);
        // optBoolean yields false when "result" is missing or not a boolean, so such a response
        // takes the failure branch. optString yields an empty string when "message" is missing.
        result = json.optBoolean("result");
        message = json.optString("message");

        if (result) {
            JSONObject jsonObj = json.optJSONObject("data");

            obj = JsonUtils.fromJson(jsonObj.toString(), Banner.class);
        } else {
            BaseResponse baseResponse = new BaseResponse();

            baseResponse.setCode(false);
            baseResponse.setMsg(message);

            obj = baseResponse;
        }

        return obj;
    }


}
