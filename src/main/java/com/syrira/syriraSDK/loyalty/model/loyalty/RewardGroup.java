/*
 * Serializable bean grouping a list of Reward objects under one id and item type, with shared
 * assets and a notification count. Rewards are reached through getRewards(), and each Reward
 * carries its own notifications and item type next to the group's.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import java.io.Serializable;
import java.util.List;

public class RewardGroup implements Serializable {

    private Assets assets;
    private String id;
    private String itemType;
    private int notifications;
    /**
     * Whatever list is passed to setRewards is kept as it is, so later changes the caller makes to
     * that list show through getRewards.
     */
    private List<Reward> rewards;

    public Assets getAssets() {
        return assets;
    }

    public String getId() {
        return id;
    }

    public String getItemType() {
        return itemType;
    }

    public int getNotifications() {
        return notifications;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setNotifications(int notifications) {
        this.notifications = notifications;
    }

    public void setRewards(List<Reward> rewards) {
        this.rewards = rewards;
    }
}
