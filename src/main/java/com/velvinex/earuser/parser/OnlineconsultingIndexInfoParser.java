/*
 * Maps the response's "data" object to an OnlineconsultingIndex. If "data" is missing or not an
 * object, getJSONObject throws JSONException and BaseParser.parse returns null.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.OnlineconsultingIndex;
import com.velvinex.earuser.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineconsultingIndexInfoParser extends BaseParser {


    public OnlineconsultingIndexInfoParser() {

    }

    @Override
    protected Object parseDataContent(String jsonString)
            throws JSONException {

        JSONObject json = new JSONObject(jsonString);
        JSONObject jsonObj = json.getJSONObject("data");

        return JsonUtils.fromJson(jsonObj.toString(), OnlineconsultingIndex.class);
    }


}
