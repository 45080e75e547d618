/*
 * Receives a boolean telling whether loyalty is now enabled.
 */
package com.syrira.syriraSDK.api;

public interface LoyaltyListener {
    void onLoyaltyStatusChanged(boolean isLoyaltyEnabled);
}
