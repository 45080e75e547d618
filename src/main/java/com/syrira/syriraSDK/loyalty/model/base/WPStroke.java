/*
 * Serializable outline description that pairs a WPColorStyle with an integer width, which is 0
 * until set; neither value is checked.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import java.io.Serializable;

public class WPStroke implements Serializable {
    private WPColorStyle color;
    private int width;

    public WPColorStyle getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public void setColor(WPColorStyle color) {
        this.color = color;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
