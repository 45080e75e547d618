/*
 * Wraps the points balance; getPoints and setPoints read and write the POINTS field.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

public class Balances {
    private Points POINTS;

    public Points getPoints() {
        return POINTS;
    }

    public void setPoints(Points points) {
        POINTS = points;
    }
}
