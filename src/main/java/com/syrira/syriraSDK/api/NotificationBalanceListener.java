package com.syrira.syriraSDK.api;

import com.syrira.syriraSDK.loyalty.model.loyalty.Redeemable;

import java.util.List;

/**
 * One call can report several balance increases together, as a list.
 */
public interface NotificationBalanceListener extends EventListener {
    /**
     * On notification of Balance Increased.
     * @param type the operation type
     * @param balanceNotifications a list of balance notifications
     */
    void onBalanceIncreased(String type, List<Redeemable> balanceNotifications);
}
