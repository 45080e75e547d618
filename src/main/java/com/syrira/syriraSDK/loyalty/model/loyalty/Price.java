package com.syrira.syriraSDK.loyalty.model.loyalty;

public class Price {
    long POINTS;

    public long getPoints() {
        return POINTS;
    }
}
