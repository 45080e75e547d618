/*
 * Opens a session by posting device and user details to the start route, then applies the answer.
 * On success, store writes the id, flags, strings, pricing items and loyalty data. Only if store
 * finishes without a JSONException does started mark the user ready, notify the listeners and
 * flush pending events. Every failure, whether in building the body, reading the answer or the
 * request itself, goes to failed, which logs it and tells the start listener. start reads kvp and
 * usernameChanged when it builds the body, and the listeners are read only when the answer
 * arrives.
 */
package com.syrira.syriraSDK.services.config;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.LoyaltyListener;
import com.syrira.syriraSDK.api.NotificationListener;
import com.syrira.syriraSDK.api.ResponseCallback;
import com.syrira.syriraSDK.api.StartListener;
import com.syrira.syriraSDK.core.remote.network.NetworkManager;
import com.syrira.syriraSDK.core.storage.ApplicationData;
import com.syrira.syriraSDK.core.storage.SessionHandler;
import com.syrira.syriraSDK.core.storage.UserData;
import com.syrira.syriraSDK.core.storage.database.DatabaseLayer;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.network.http.response.ApiResult;
import com.syrira.syriraSDK.services.flush.FlushLayer;
import com.syrira.syriraSDK.utils.Endpoints;
import com.syrira.syriraSDK.utils.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Starts the session with the service and stores the configuration that it answers.
 */
public class StartConfigCallback {

    private final SessionHandler sessionHandler;
    private final FlushLayer flushLayer;
    private final UserData userData;
    private final ApplicationData applicationData;
    private final NetworkManager networkManager;

    public StartListener startListener;
    public LoyaltyListener loyaltyListener;
    public NotificationListener notificationListener;
    public HashMap<String, String> kvp;
    /**
     * Sent with each start and reset to false only after a session has started, so it stays true
     * across failed starts.
     */
    public boolean usernameChanged;

    /** The database layer is the caller's; the pending events go through {@code flushLayer}. */
    public StartConfigCallback(DatabaseLayer databaseLayer, SessionHandler sessionHandler,
            FlushLayer flushLayer, UserData userData, ApplicationData applicationData,
            NetworkManager networkManager) {
        this.sessionHandler = sessionHandler;
        this.flushLayer = flushLayer;
        this.userData = userData;
        this.applicationData = applicationData;
        this.networkManager = networkManager;
    }

    public void start() {
        // The language is taken from the locale on every start, so a locale change since the last
        // start is picked up.
        userData.language = userData.locale.getLanguage();
        JSONObject body = new JSONObject();
        try {
            // A null kvp is put as null, which org.json treats as removing the key, so the body
            // then has no "kvp" field.
            body.put("header", Syrira.getInstance().getMessageHeader())
                    .put("locale", userData.localeTag)
                    .put("country", userData.country)
                    .put("carrier", userData.carrier)
                    .put("userAgent", applicationData.userAgent)
                    .put("usernameChanged", usernameChanged)
                    .put("kvp", kvp == null ? null : new JSONObject(kvp));
        } catch (JSONException e) {
            // Nothing is sent when the body cannot be built.
            failed(e.getMessage());
            return;
        }
        networkManager.post(Endpoints.START, body, new ResponseCallback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
                try {
                    store((JSONObject) result);
                } catch (JSONException e) {
                    failed(e.getMessage());
                    return;
                }
                // Runs only when store returns without throwing; a JSONException goes to failed
                // instead.
                started();
            }

            @Override
            public void onError(ApiResult apiResult) {
                failed(String.valueOf(apiResult));
            }
        });
    }

    private void store(JSONObject answer) throws JSONException {
        // getString throws when "syriraId" is absent, so such an answer stores nothing and fails
        // the start. The optBoolean flags below default to false.
        sessionHandler.putString("syrira_id", answer.getString("syriraId"));
        sessionHandler.putBoolean("control_group", answer.optBoolean("controlGroup"));
        sessionHandler.putBoolean("pricing_control_group", answer.optBoolean("pricingControlGroup"));
        LoyaltyManager manager = LoyaltyManager.getInstance();
        JSONObject strings = answer.optJSONObject("localStrings");
        if (strings != null) {
            sessionHandler.putString("local_strings_map", strings.toString());
            manager.localStrings = strings;
        }
        JSONArray pricingItems = answer.optJSONArray("pricingItems");
        if (pricingItems != null) {
            SessionHandler pricingHandler = Syrira.getInstance().sPricingCenter.pricingHandler;
            // A present array replaces all stored pricing, and an empty one just clears it; an
            // absent array leaves earlier pricing in place. Each item is stored whole as JSON text
            // under its "dptId". An item without "dptId" throws after the earlier writes, so those
            // writes stay.
            pricingHandler.preferences.edit().clear().apply();
            for (int i = 0; i < pricingItems.length(); i++) {
                JSONObject item = pricingItems.getJSONObject(i);
                pricingHandler.putString(item.getString("dptId"), item.toString());
            }
        }
        Syrira.getInstance().backEndSound = answer.optBoolean("sound");
        if (answer.has("loyalty")) {
            // getJSONObject throws if "loyalty" is present but is not an object, and that fails
            // the start.
            manager.loyaltySync.saveLoyalty(answer.getJSONObject("loyalty"));
        }
        if (answer.has("notifications")) {
            manager.loyaltySync.saveNotifications(answer.getJSONObject("notifications"));
        }
    }

    private void started() {
        usernameChanged = false;
        // Set only on success; failed leaves it unchanged.
        userData.ready = true;
        Logger.info("Session started");
        LoyaltyManager manager = LoyaltyManager.getInstance();
        if (startListener != null) {
            startListener.onSessionStarted();
        }
        if (loyaltyListener != null) {
            loyaltyListener.onLoyaltyStatusChanged(manager.enabled);
        }
        // The notification count is sent only when the loyalty manager already holds
        // notifications.
        if (notificationListener != null && manager.notifications != null) {
            notificationListener.onNotificationsChanged(manager.notifications.getTotal());
        }
        // The flush comes last, after ready is set and the listeners have run.
        flushLayer.flush();
    }

    private void failed(String reason) {
        Logger.error("Session start failed: " + reason);
        if (startListener != null) {
            startListener.onStartSessionError();
        }
    }
}
