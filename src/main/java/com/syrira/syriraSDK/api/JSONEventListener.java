package com.syrira.syriraSDK.api;

import org.json.JSONObject;

/**
 * onError carries no cause; the listener only learns that the request failed.
 */
public interface JSONEventListener extends EventListener {
    /**
     * Callback to capture the JSON success return.
     * @param payload body response.
     */
    void onSuccess(JSONObject payload);

    /**
     * Callback to capture errors.
     */
    void onError();
}
