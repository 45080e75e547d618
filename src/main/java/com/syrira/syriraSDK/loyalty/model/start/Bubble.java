/*
 * Holds the two background assets of the start answer's bubble: one sits behind its title and one
 * behind its subtitle. Each getter returns its field as parsed.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;

import java.io.Serializable;

public class Bubble implements Serializable {

    private WPAsset titleBackground;
    private WPAsset subTitleBackground;

    public WPAsset getSubTitleBackground() {
        return subTitleBackground;
    }

    public WPAsset getTitleBackground() {
        return titleBackground;
    }
}
