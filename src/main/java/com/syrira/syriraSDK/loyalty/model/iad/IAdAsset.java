/*
 * Describes one asset of an IAd element: a background, a text and a type string. It implements
 * Serializable, as do IAdChild, IAdContent and IAdResponse, which reference it directly or through
 * their nested objects.
 */
package com.syrira.syriraSDK.loyalty.model.iad;

import androidx.annotation.NonNull;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

import java.io.Serializable;

public class IAdAsset implements Serializable {

    private WPAsset background;
    private WPText text;
    private String type;

    /**
     * No args constructor for use in serialization
     */
    public IAdAsset() {
    }

    public WPAsset getBackground() {
        return background;
    }

    public void setBackground(WPAsset background) {
        this.background = background;
    }

    public WPText getText() {
        return text;
    }

    public void setText(WPText text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * toString lists type, background and text for logging; null fields print as "null" through
     * string concatenation.
     */
    @NonNull
    @Override
    public String toString() {
        return "IAdAsset{" +
                "type='" + type + '\'' +
                ", background=" + background +
                "', text=" + text +
                '}';
    }
}
