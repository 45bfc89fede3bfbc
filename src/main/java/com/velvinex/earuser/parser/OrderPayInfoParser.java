/*
 * Reads a payment response in which "result" decides the returned type. On true, "data" is mapped
 * to an OrderPay. On false or a missing "result", a BaseResponse carrying the "message" text and a
 * false code is returned instead.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.OrderPay;
import com.velvinex.earuser.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayInfoParser extends BaseParser {


    public OrderPayInfoParser() {

    }

    @Override
    protected Object parseDataContent(String jsonString)
            throws JSONException {
        Object obj ;
        JSONObject json = new JSONObject(jsonString);
        // optJSONObject returns null rather than throwing when "data" is missing. Its value is
        // read before "result" is checked but is used only in the success branch.
        JSONObject jsonObj = json.optJSONObject("data");
        boolean result = json.optBoolean("result");
        String message = json.optString("message");


        if (result) {
            obj = JsonUtils.fromJson(jsonObj.toString(), OrderPay.class);
        } else {
            BaseResponse baseResponse = new BaseResponse();

            baseResponse.setMsg(message);
            baseResponse.setCode(false);

            obj = baseResponse;
        }


        return obj;
    }


}
