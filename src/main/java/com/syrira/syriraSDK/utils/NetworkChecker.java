package com.syrira.syriraSDK.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online: from the default-network callback once it has reported,
 * from the active network before that.
 */
public class NetworkChecker {

    @SuppressLint("StaticFieldLeak")
    private static NetworkChecker instance;

    public final Context context;
    public boolean callbackPending = true;
    /** Set by {@code DefaultNetworkCallback}; null until the callback reports. */
    volatile Boolean available;

    private NetworkChecker(Context context) {
        // Only the application context is held, so the static instance does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkChecker getInstance(Context context) {
        // A different application context gets a new instance. The old instance's available value
        // is not carried over.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NetworkChecker(context);
        }
        return instance;
    }

    public boolean isConnected() {
        // Once the callback has reported, its value wins, even false.
        if (available != null) {
            return available;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as offline.
        return info != null && info.isConnected();
    }
}
