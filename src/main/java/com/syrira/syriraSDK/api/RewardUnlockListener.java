package com.syrira.syriraSDK.api;

import com.syrira.syriraSDK.loyalty.model.loyalty.Redeemable;

import java.util.List;

/**
 * Several rewards can unlock in one event, so they come as a list.
 */
public interface RewardUnlockListener extends EventListener {
    /**
     * On reward unlocked event.
     * @param type operation type
     * @param rewardUnlocked list of rewards unlocked
     */
    void onRewardUnlocked(String type, List<Redeemable> rewardUnlocked);
}
