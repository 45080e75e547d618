/*
 * Base serializable asset holding a type string and an optional WPStyle. WPColor, WPImage and
 * WPText extend it, so each of those assets can carry a style, and toString prints both fields.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class WPAsset implements Serializable {
    private String type;
    private WPStyle style;

    public WPStyle getStyle() {
        return style;
    }

    public String getType() {
        return type;
    }

    public void setStyle(WPStyle style) {
        this.style = style;
    }

    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        return "WPAsset{" +
                "type='" + type + '\'' +
                ", style=" + style +
                '}';
    }
}
