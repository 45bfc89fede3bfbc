/*
 * Maps a response's "data" object to an Index. getJSONObject throws JSONException when "data" is
 * missing or not an object; BaseParser.parse catches it, logs it and returns null.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.Index;
import com.velvinex.earuser.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexInfoParser extends BaseParser {


    public IndexInfoParser() {

    }

    @Override
    protected Object parseDataContent(String jsonString)
            throws JSONException {

        JSONObject json = new JSONObject(jsonString);
        JSONObject jsonObj = json.getJSONObject("data");

        return JsonUtils.fromJson(jsonObj.toString(), Index.class);
    }


}
