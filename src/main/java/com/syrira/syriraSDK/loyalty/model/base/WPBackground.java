/*
 * Serializable wrapper holding a single gradient asset, which stays null until it is set.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import java.io.Serializable;

public class WPBackground implements Serializable {
    WPAsset gradient;

    public WPAsset getGradient() {
        return gradient;
    }

    public void setGradient(WPAsset gradient) {
        this.gradient = gradient;
    }
}
