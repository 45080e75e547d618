/*
 * Holds the spend-points section settings that Loyalty exposes through getSpendPoints: a
 * background asset, title and subtitle text, and a type string. Each accessor stores or returns
 * its field unchanged, so fields never set stay null.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class SpendPointsStart {

    private WPAsset background;
    private WPText title;
    private WPText subTitle;
    private String type;

    public WPAsset getBackground() {
        return background;
    }

    public WPText getSubTitle() {
        return subTitle;
    }

    public WPText getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setBackground(WPAsset background) {
        this.background = background;
    }

    public void setSubTitle(WPText subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(WPText title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
