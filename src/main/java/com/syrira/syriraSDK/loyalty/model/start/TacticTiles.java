/*
 * Holds the tactic tiles settings kept by Loyalty: a WPAsset named disabledOfferColor, a title and
 * a type string. The accessors store and return fields unchanged, so anything unset reads as null.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class TacticTiles {

    private WPAsset disabledOfferColor;
    private WPText title;
    private String type;

    public WPAsset getDisabledOfferColor() {
        return disabledOfferColor;
    }

    public WPText getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setDisabledOfferColor(WPAsset disabledOfferColor) {
        this.disabledOfferColor = disabledOfferColor;
    }

    public void setTitle(WPText title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
