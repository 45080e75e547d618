/*
 * Holds a boxed info element: a background asset, a title text and a type string. InfoView and the
 * detailviewmodel DetailView each embed one, and each field stays null until set.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

import java.io.Serializable;

public class InfoBox implements Serializable {
    private WPAsset background;
    private WPText title;
    private String type;

    public InfoBox() {
    }

    public WPAsset getBackground() {
        return background;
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

    public void setTitle(WPText title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
