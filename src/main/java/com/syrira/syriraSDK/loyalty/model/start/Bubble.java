package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;

public class Bubble {

    private WPAsset titleBackground;
    private WPAsset subTitleBackground;

    public WPAsset getSubTitleBackground() {
        return subTitleBackground;
    }

    public WPAsset getTitleBackground() {
        return titleBackground;
    }
}
