package com.syrira.syriraSDK.loyalty.ui.adapter;

/** A tap on an item whose reward can be claimed; gets the reward's id. */
public interface ItemClickListener {
    /**
     * Gets the reward's id, not the tapped item.
     */
    void onRewardClaimed(String rewardId);
}
