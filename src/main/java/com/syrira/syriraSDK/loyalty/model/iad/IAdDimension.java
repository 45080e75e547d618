package com.syrira.syriraSDK.loyalty.model.iad;

import java.io.Serializable;

/**
 * Margin or padding of an ad element.
 */
public class IAdDimension implements Serializable {

    private int top;
    private int left;
    private int bottom;
    private int right;

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }
}
