package com.syrira.syriraSDK.api;

import java.util.List;

/**
 * Receives the tags for one ad type, named by its string value.
 */
public interface AdsListener extends EventListener {
    /**
     * On Tags callback.
     * @param adType the ad type
     * @param tags the ad tags
     */
    void onTags(String adType, List<String> tags);
}
