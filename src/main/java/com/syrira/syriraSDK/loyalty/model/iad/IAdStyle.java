/*
 * Groups the layout settings for an IAd element: shape, size, position, padding and margin. Both
 * IAdContent and IAdChild reference one, so each node in the content tree can carry its own style.
 */
package com.syrira.syriraSDK.loyalty.model.iad;

import androidx.annotation.NonNull;

import com.syrira.syriraSDK.loyalty.model.base.WPShape;

import java.io.Serializable;

public class IAdStyle implements Serializable {
    /**
     * Margin and padding share the IAdDimension type, so the same kind of object describes both
     * spacings.
     */
    private IAdDimension margin;
    private IAdDimension padding;
    private IAdPosition position;
    private WPShape shape;
    private IAdSize size;


    public IAdStyle() {
    }

    public IAdDimension getMargin() {
        return margin;
    }

    public void setMargin(IAdDimension margin) {
        this.margin = margin;
    }

    public IAdDimension getPadding() {
        return padding;
    }

    public void setPadding(IAdDimension padding) {
        this.padding = padding;
    }

    public IAdPosition getPosition() {
        return position;
    }

    public void setPosition(IAdPosition position) {
        this.position = position;
    }

    public WPShape getShape() {
        return shape;
    }

    public void setShape(WPShape shape) {
        this.shape = shape;
    }

    public IAdSize getSize() {
        return size;
    }

    public void setSize(IAdSize size) {
        this.size = size;
    }

    /**
     * toString prints shape first and margin last, in an order that differs from the field
     * declarations.
     */
    @NonNull
    @Override
    public String toString() {
        return "IAdStyle{" +
                "shape=" + shape +
                ", size=" + size +
                ", position=" + position +
                ", padding=" + padding +
                ", margin=" + margin +
                '}';
    }

}
