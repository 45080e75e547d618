/*
 * Lists the three ad kinds, each paired with the lowercase name used when matching strings.
 */
package com.syrira.syriraSDK.api;

/**
 * Enumeration that represents the different types of ads.
 */
public enum AdType {
    CAMPAIGN("campaign"), PRICING("pricing"), LOYALTY("loyalty");

    private final String type;

    AdType(String type) {
        this.type = type;
    }

    /**
     * Case-sensitive: LOYALTY.equalsName("loyalty") is true, "LOYALTY" or null gives false.
     */
    public final boolean equalsName(String otherName) {
        return (type.equals(otherName));
    }

    public final String getName() {
        return this.type;
    }
}
