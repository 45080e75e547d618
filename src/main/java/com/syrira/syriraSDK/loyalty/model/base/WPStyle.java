/*
 * Gathers the styling parts an asset can carry: shape, font, color, shadow, outline stroke and
 * margin, each of which may be null until set. WPAsset holds one of these. toString nests each
 * part's own toString, and WPShape, WPFont and WPColorStyle define none, so those parts print as
 * the default class name and hash.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class WPStyle implements Serializable {
    private WPShape shape;
    private WPFont font;
    private WPColorStyle color;
    private WPShadow shadow;
    private WPStroke outLine;
    private WPMargin margin;

    public WPColorStyle getColor() {
        return color;
    }

    public WPFont getFont() {
        return font;
    }

    public WPMargin getMargin() {
        return margin;
    }

    public WPStroke getOutLine() {
        return outLine;
    }

    public WPShadow getShadow() {
        return shadow;
    }

    public WPShape getShape() {
        return shape;
    }

    public void setColor(WPColorStyle color) {
        this.color = color;
    }

    public void setFont(WPFont font) {
        this.font = font;
    }

    public void setMargin(WPMargin margin) {
        this.margin = margin;
    }

    public void setOutLine(WPStroke outLine) {
        this.outLine = outLine;
    }

    public void setShadow(WPShadow shadow) {
        this.shadow = shadow;
    }

    public void setShape(WPShape shape) {
        this.shape = shape;
    }

    @NonNull
    @Override
    public String toString() {
        return "WPStyle{" +
                "shape=" + shape +
                ", font=" + font +
                ", color=" + color +
                ", shadow=" + shadow +
                ", outLine=" + outLine +
                ", margin=" + margin +
                '}';
    }
}
