/*
 * Maps the "data" object of a response to a KefuIndex. A missing or non-object "data" raises
 * JSONException, which BaseParser.parse turns into a null result.
 */
package com.velvinex.earuser.parser;

import com.velvinex.earuser.model.KefuIndex;
import com.velvinex.earuser.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class KefuIndexInfoParser extends BaseParser {


    public KefuIndexInfoParser() {

    }

    @Override
    protected Object parseDataContent(String jsonString)
            throws JSONException {

        JSONObject json = new JSONObject(jsonString);
        JSONObject jsonObj = json.getJSONObject("data");

        return JsonUtils.fromJson(jsonObj.toString(), KefuIndex.class);
    }


}
