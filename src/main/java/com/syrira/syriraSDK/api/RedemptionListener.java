package com.syrira.syriraSDK.api;

import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;

/**
 * Told when a redemption that the host app was asked to deliver completes (or times out).
 */
public interface RedemptionListener {
    /**
     * @param isSuccess whether the redemption succeeded
     * @param redemptionId id of the redemption
     * @param transaction the transaction in progress
     */
    void onRedemptionCompleted(boolean isSuccess, String redemptionId, LoyTransaction transaction);
}
