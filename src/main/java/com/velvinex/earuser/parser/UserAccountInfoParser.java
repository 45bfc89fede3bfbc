/*
 * Maps the "data" object of a response to a UserAccount. When "data" is missing or not an object,
 * JSONException propagates to BaseParser.parse, which returns null.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.UserAccount;
import com.velvinex.earuser.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountInfoParser extends BaseParser {


    public UserAccountInfoParser() {

    }

    @Override
    protected Object parseDataContent(String jsonString)
            throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        JSONObject jsonObj = json.getJSONObject("data");

        return JsonUtils.fromJson(jsonObj.toString(), UserAccount.class);
    }


}
