package com.syrira.syriraSDK.loyalty.model.loyalty;

public class Balances {
    private Points POINTS;

    public Points getPoints() {
        return POINTS;
    }

    public void setPOINTS(Points points) {
        POINTS = points;
    }
}
