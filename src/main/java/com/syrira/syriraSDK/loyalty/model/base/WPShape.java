/*
 * Serializable shape settings: an integer corner radius, which is 0 when unset, and a WPOffset
 * that stays null until set.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import java.io.Serializable;

public class WPShape implements Serializable {
    private int cornerRadius;
    private WPOffset offset;

    public int getCornerRadius() {
        return cornerRadius;
    }

    public WPOffset getOffset() {
        return offset;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setOffset(WPOffset offset) {
        this.offset = offset;
    }
}
