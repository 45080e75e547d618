/*
 * Maps each section type to a shown flag, filled by setJson from a JSON array.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.utils.SyriraUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UISections extends HashMap<String, Boolean> {

    public void setJson(JSONArray jSections) {
        try {
            for (int i = 0; i < jSections.length(); i++) {
                JSONObject jsonObject = jSections.getJSONObject(i);
                boolean isShown = SyriraUtils.isShown(jsonObject.getString("action"));
                // A repeated type replaces the earlier entry, so the last one wins.
                put(jsonObject.getString("type"), isShown);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
