package com.syrira.syriraSDK.loyalty.model.iad;

import java.io.Serializable;

/**
 * Position of an ad element, as fractions of its container.
 */
public class IAdPosition implements Serializable {

    private double x;
    private double y;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
