/*
 * Holds a cost as a point count, kept in a package-private field and read through getPoints.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import java.io.Serializable;

public class Price implements Serializable {
    long POINTS;

    public long getPoints() {
        return POINTS;
    }
}
