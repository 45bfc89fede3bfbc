/*
 * Parses a response in which "result" selects the return type. When it is true, "data" is mapped
 * to a ZixunUserInfo. Otherwise a BaseResponse is returned with code false and the "message" text,
 * so callers must check the runtime type.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.ZixunUserInfo;
import com.velvinex.earuser.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZixunUserInfoParser extends BaseParser {


    public ZixunUserInfoParser() {
    }


    @Override
    protected Object parseDataContent(String jsonString) throws JSONException {


        boolean result = false;
        String message;

        Object obj;
        JSONObject json = new JSONObject(jsonString);
        // optBoolean treats a missing or non-boolean "result" as false, so such a response takes
        // the BaseResponse path; optString gives an empty message when the field is absent.
        result = json.optBoolean("result");
        message = json.optString("message");

        if (result) {
            JSONObject jsonObj = json.optJSONObject("data");

            obj = JsonUtils.fromJson(jsonObj.toString(), ZixunUserInfo.class);
        } else {
            BaseResponse baseResponse = new BaseResponse();

            baseResponse.setCode(false);
            baseResponse.setMsg(message);

            obj = baseResponse;
        }

        return obj;
    }


}
