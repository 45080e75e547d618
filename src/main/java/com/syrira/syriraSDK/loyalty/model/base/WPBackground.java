package com.syrira.syriraSDK.loyalty.model.base;

public class WPBackground {
    WPAsset gradient;

    public WPAsset getGradient() {
        return gradient;
    }

    public void setGradient(WPAsset gradient) {
        this.gradient = gradient;
    }
}
