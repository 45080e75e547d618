/*
 * Wraps one background asset for a popup side view; Popup holds an instance through getSideView.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;

public class SideView {

    private WPAsset background;

    public WPAsset getBackground() {
        return background;
    }

    public void setBackground(WPAsset background) {
        this.background = background;
    }
}
