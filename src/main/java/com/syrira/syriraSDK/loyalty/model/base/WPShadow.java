/*
 * Serializable shadow description made of a color style, an integer radius and an offset held as a
 * list of doubles.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import java.io.Serializable;
import java.util.List;

public class WPShadow implements Serializable {
    private WPColorStyle color;
    private List<Double> offset;
    private int radius;

    public WPColorStyle getColor() {
        return color;
    }

    public List<Double> getOffset() {
        return offset;
    }


    /**
     * Converts the offset list to floats one element at a time through string parsing, keeping
     * order, so 2.0 and 3.5 become {2.0f, 3.5f}. A null list gives an empty array.
     */
    public float[] getOffsetTable() {
        if (offset != null) {
            float[] newOffset = new float[offset.size()];
            for (int i = 0; i < offset.size(); i++) {
                newOffset[i] = Float.parseFloat(offset.get(i).toString());
            }
            return newOffset;
        }
        return new float[]{};
    }

    public int getRadius() {
        return radius;
    }

    public void setColor(WPColorStyle color) {
        this.color = color;
    }

    public void setOffset(List<Double> offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
