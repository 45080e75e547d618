package com.syrira.syriraSDK.core.remote.network;

import com.syrira.syriraSDK.api.EventListener;
import com.syrira.syriraSDK.api.IAdListener;
import com.syrira.syriraSDK.api.ResponseCallback;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Talks to the Syrira service. Every call runs in the background; callbacks and listeners are
 * called on that background thread.
 */
public interface NetworkManager {

    /**
     * POSTs a JSON body to a route of the service (relative to {@code Endpoints.baseUrl}).
     * The callback gets the answer's JSONObject as its result.
     */
    void post(String route, JSONObject body, ResponseCallback callback);

    /**
     * Same as {@link #post(String, JSONObject, ResponseCallback)}, with the answer mapped onto
     * {@code type} by {@code JsonObjectMapper.fromJson}.
     */
    <T> void post(String route, JSONObject body, Class<T> type, ResponseCallback callback);

    /** Loyalty data request ({@code getLoyalty}): the answer reaches the listener by its type. */
    void request(HashMap<String, String> args, EventListener<?> listener);

    /** Interstitial ad request ({@code getAd}): the raw answer reaches the listener by its type, the ad listener hears loaded or failed. */
    void request(JSONObject adRequest, EventListener<?> listener, IAdListener adListener);

    /** Interstitial ad request ({@code showAd}): the answer, as an {@code IAdModel}, reaches the callback. */
    void request(JSONObject adRequest, ResponseCallback callback);

    /** Sends one event (already built, header included or not) to the service; no answer expected. */
    void sendEvent(JSONObject event);
}
