package com.syrira.syriraSDK.api;

import com.syrira.syriraSDK.loyalty.model.loyalty.Redeemable;

/**
 * Not an EventListener. deliveryType tells what happened to the item, such as redeemed or
 * cancelled, and the item may be null.
 */
public interface RedeemListener {
    /**
     * Basic redeem callback. Contains the Redeemable item that was clicked/redeemed,
     *  - the deliveryType that refers to what happened ( cancelled, Redeemed, published..)
     *  - it can also receive information about the case when a mega prize has been won.
     * Can be null.
     * @param redeemable the redeemed ( or not) item.
     * @param deliveryType type of delivery
     * @param mgaPrize mega prize won
     */
    void redeemCallback(Redeemable redeemable, String deliveryType, long mgaPrize);
}
