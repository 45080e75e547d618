/*
 * Groups two assets for a button, a background and a title, each a WPAsset. Unlike WPAsset, this
 * class does not implement Serializable.
 */
package com.syrira.syriraSDK.loyalty.model.base;

public class WPButton {
    WPAsset background;
    WPAsset title;

    public WPAsset getBackground() {
        return background;
    }

    public WPAsset getTitle() {
        return title;
    }

    public void setBackground(WPAsset background) {
        this.background = background;
    }

    public void setTitle(WPAsset title) {
        this.title = title;
    }
}
