/*
 * Bean for a whole quest, holding an ordered list of Group objects and the index of the group that
 * is current, plus assets, an offer id, a view type, a strategy string and a completion flag. The
 * index and the list are set separately, and nothing here keeps them consistent. It does not
 * implement Serializable, unlike the loyalty-package QuestGroup.
 */
package com.syrira.syriraSDK.loyalty.model.quest;

import com.syrira.syriraSDK.loyalty.model.loyalty.Assets;

import java.util.List;

public class Quest {

    private Assets assets;
    private boolean completed;
    /**
     * Expected to index into questGroups, but it is not bounds-checked; for example, a value of 3
     * with two groups stored makes getQuestGroups().get(3) throw IndexOutOfBoundsException.
     */
    private int currentGroupIndex;
    private List<Group> questGroups;
    private String offerId;
    private String questViewType;
    private String strategy;


    public Assets getAssets() {
        return assets;
    }

    /**
     * Named get rather than is for a boolean, so tools that go by the is-prefix convention will
     * not see it as a completed property.
     */
    public boolean getCompleted() {
        return completed;
    }

    public int getCurrentGroupIndex() {
        return currentGroupIndex;
    }

    public List<Group> getQuestGroups() {
        return questGroups;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getQuestViewType() {
        return questViewType;
    }

    public String getStrategy() {
        return strategy;
    }


    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setCurrentGroupIndex(int currentGroupIndex) {
        this.currentGroupIndex = currentGroupIndex;
    }

    public void setQuestGroups(List<Group> questGroups) {
        this.questGroups = questGroups;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setQuestViewType(String questViewType) {
        this.questViewType = questViewType;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }
}
