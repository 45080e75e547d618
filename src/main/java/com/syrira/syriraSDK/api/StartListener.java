package com.syrira.syriraSDK.api;

/**
 * The error callback carries no cause; only success or failure is reported.
 */
public interface StartListener {
    /**
     * Callback to notify that the SDK session has started.
     */
    void onSessionStarted();

    /**
     * Callback in case an error occurred while Starting.
     */
    void onStartSessionError();
}
