package com.syrira.syriraSDK.loyalty.model.loyalty;

/** The user's points balance: current, latest gain and lifetime total. */
public class Points {

    private long current;
    private long latest;
    private long total;

    public long getCurrent() {
        return current;
    }

    public long getLatest() {
        return latest;
    }

    public long getTotal() {
        return total;
    }
}
