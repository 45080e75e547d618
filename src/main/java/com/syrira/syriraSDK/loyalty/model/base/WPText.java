/*
 * Text asset holding localized strings and an optional WPImage background, built on WPAsset's type
 * and style.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import com.syrira.syriraSDK.loyalty.model.localization.Localized;

import java.io.Serializable;

public class WPText extends WPAsset implements Serializable {
    private Localized<String> text;
    private WPImage background;

    public WPImage getBackground() {
        return background;
    }

    /**
     * When no text was set, this returns a new empty Localized instead of null. That instance is
     * not stored, so changes to it are not kept on this object.
     */
    public Localized<String> getText() {
        if (text == null) {
            return new Localized<>();
        }
        return text;
    }

    public void setBackground(WPImage background) {
        this.background = background;
    }

    public void setText(Localized<String> text) {
        this.text = text;
    }
}
