package com.syrira.syriraSDK.api;

import java.util.List;

/**
 * Same tag list as AdsListener, but without an ad type.
 */
public interface OfferTagListener extends EventListener {
    /**
     * On Offer tag Received callback.
     * @param tags list of offer tags
     */
    void onTags(List<String> tags);
}
