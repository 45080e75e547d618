/*
 * Serializable font description with family, font name, style and weight as strings, plus an
 * integer size adjustment that is 0 when unset. The class only stores these values; nothing here
 * interprets or checks them.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import java.io.Serializable;

public class WPFont implements Serializable {
    private String family;
    private String fontName;
    private int sizeAdjustment;
    private String style;
    private String weight;

    public String getFamily() {
        return family;
    }

    public String getFontName() {
        return fontName;
    }

    public int getSizeAdjustment() {
        return sizeAdjustment;
    }

    public String getStyle() {
        return style;
    }

    public String getWeight() {
        return weight;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setSizeAdjustment(int sizeAdjustment) {
        this.sizeAdjustment = sizeAdjustment;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
