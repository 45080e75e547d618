/*
 * Holds three display parts for a card selection: a background asset, a description text and an
 * icon image. They are set and read through plain accessors with no checks, so each field stays
 * null until its setter runs.
 */
package com.syrira.syriraSDK.loyalty.model.detailviewmodel;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class CardSelection {

    private WPAsset background;
    private WPText description;
    private WPImage icon;

    public CardSelection() {
    }

    public WPAsset getBackground() {
        return background;
    }

    public WPText getDescription() {
        return description;
    }

    public WPImage getIcon() {
        return icon;
    }

    public void setBackground(WPAsset background) {
        this.background = background;
    }

    public void setDescription(WPText description) {
        this.description = description;
    }

    public void setIcon(WPImage icon) {
        this.icon = icon;
    }
}
