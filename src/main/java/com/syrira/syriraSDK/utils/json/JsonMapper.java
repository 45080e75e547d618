package com.syrira.syriraSDK.utils.json;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns key-value maps of the host app into JSON.
 */
public final class JsonMapper {

    private JsonMapper() {
    }

    public static JSONObject toJson(Map<String, ?> map) {
        return new JSONObject(map);
    }
}
