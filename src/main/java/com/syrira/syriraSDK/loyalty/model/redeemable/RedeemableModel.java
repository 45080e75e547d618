package com.syrira.syriraSDK.loyalty.model.redeemable;

import com.syrira.syriraSDK.loyalty.model.loyalty.Reward;
import com.syrira.syriraSDK.loyalty.model.redeem.Redemption;

/** A reward being redeemed together with the service's redemption for it. */
public class RedeemableModel {

    private Reward reward;
    private Redemption redemption;

    public Redemption getRedemption() {
        return redemption;
    }

    public Reward getReward() {
        return reward;
    }
}
