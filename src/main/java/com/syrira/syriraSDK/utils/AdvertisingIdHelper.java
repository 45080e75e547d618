/*
 * Each fetch call starts a new thread that asks Play services for the advertising id. It passes
 * that id to the callback, or a random UUID when none is returned.
 */
package com.syrira.syriraSDK.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syrira.syriraSDK.utils.logging.Logger;

import java.util.UUID;

/**
 * Fetches the device's advertising id in the background; without Play services a random id is
 * handed on instead.
 */
public class AdvertisingIdHelper {

    public interface AdvertisingIdCallback {
        void onIdReceived(String id);
    }

    private final AdvertisingIdCallback callback;

    public AdvertisingIdHelper(AdvertisingIdCallback callback) {
        this.callback = callback;
    }

    public void fetch(final Context context) {
        new Thread(() -> {
            String id = null;
            try {
                id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e) {
                Logger.debug("Advertising id unavailable: " + e);
            }
            // The callback runs on that worker thread, and a fallback id is new on every call.
            callback.onIdReceived(id != null ? id : UUID.randomUUID().toString());
        }, "wp_adid").start();
    }
}
