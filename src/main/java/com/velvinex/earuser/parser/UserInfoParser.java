/*
 * Parses a user response. If "result" is true, the "data" object becomes a User. Otherwise a
 * BaseResponse is returned with code false and the server's "message" text, so callers must test
 * which type they received.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.User;
import com.velvinex.earuser.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser extends BaseParser {


    public UserInfoParser() {

    }

    @Override
    protected Object parseDataContent(String jsonString)
            throws JSONException {

        boolean result = false;
        String message = null;

        Object obj;
        JSONObject json = new JSONObject(jsonString);
        // A missing or non-boolean "result" reads as false, which sends the response down the
        // BaseResponse branch; a missing "message" reads as an empty string.
        result = json.optBoolean("result");
        message = json.optString("message");

        if (result) {
            JSONObject jsonObj = json.optJSONObject("data");

            obj = JsonUtils.fromJson(jsonObj.toString(), User.class);
        } else {
            BaseResponse baseResponse = new BaseResponse();

            baseResponse.setCode(false);
            baseResponse.setMsg(message);

            obj = baseResponse;
        }

        return obj;
    }


}
