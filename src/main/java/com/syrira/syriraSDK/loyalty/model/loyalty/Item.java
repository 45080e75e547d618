/*
 * Describes one loyalty item: an id, an item type, a notification count, display Assets, and lists
 * of rewards and reward groups. It exposes read-only getters, and the list getters may return
 * null, unlike Card.getSections.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import com.syrira.syriraSDK.loyalty.model.quest.Group;

import java.util.List;

public class Item {

    private Assets assets;
    private String id;
    private String itemType;
    private int notifications;
    private List<RewardGroup> rewardGroups;
    private List<Reward> rewards;
    private List<Group> groups;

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

    public List<RewardGroup> getRewardGroups() {
        return rewardGroups;
    }

    public List<Reward> getRewards() {
        return rewards;
    }
}
