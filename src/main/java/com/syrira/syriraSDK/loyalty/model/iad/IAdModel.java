package com.syrira.syriraSDK.loyalty.model.iad;

/**
 * The service's answer to an ad request: {"payload": {...}}.
 */
public class IAdModel {

    /**
     * The object found under the answer's "payload" key.
     */
    private IAdResponse payload;

    public IAdResponse getPayload() {
        return payload;
    }
}
