package com.syrira.syriraSDK.loyalty.model.iad;

import java.io.Serializable;

/**
 * Size of an ad element, as fractions of its container.
 */
public class IAdSize implements Serializable {

    private double width;
    private double height;

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
