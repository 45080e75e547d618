/*
 * Holds the parts of a scratch view: a background asset, a description text and an overlay asset,
 * read and written through plain accessors.
 */
package com.syrira.syriraSDK.loyalty.model.detailviewmodel;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class Scratcher {
    /**
     * These fields have package access, so other classes in detailviewmodel can read or write them
     * directly without the accessors.
     */
    WPAsset background;
    WPText description;
    WPAsset overlay;

    public Scratcher() {
    }

    public WPAsset getBackground() {
        return background;
    }

    public WPText getDescription() {
        return description;
    }

    public WPAsset getOverlay() {
        return overlay;
    }

    public void setBackground(WPAsset background) {
        this.background = background;
    }

    public void setDescription(WPText description) {
        this.description = description;
    }

    public void setOverlay(WPAsset overlay) {
        this.overlay = overlay;
    }
}
