package com.syrira.syriraSDK.api;

public interface StringListener extends EventListener {
    /**
     * On Success callback.
     * @param payload the success payload of the request
     */
    void onSuccess(String payload);
}
