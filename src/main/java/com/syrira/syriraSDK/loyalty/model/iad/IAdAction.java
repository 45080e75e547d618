package com.syrira.syriraSDK.loyalty.model.iad;

import com.syrira.syriraSDK.utils.json.JsonObjectMapper;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What a button does when clicked, handed to the host as JSON, e.g. {"type": "DEEPLINK", "value": "..."}.
 */
public class IAdAction implements Serializable {

    private String type;
    private String value;

    public JSONObject toJson() {
        return JsonObjectMapper.toJson(this);
    }
}
