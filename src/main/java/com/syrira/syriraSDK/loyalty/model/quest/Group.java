/*
 * Bean for one group in a Quest. It holds the group's steps (quest-package Step), a reward and
 * assets from the loyalty package, progress counters and a status string, plus an expanded flag
 * and a time-left value. Apart from timeLeft, every field has a getter and a plain setter.
 */
package com.syrira.syriraSDK.loyalty.model.quest;

import com.syrira.syriraSDK.loyalty.model.loyalty.Assets;
import com.syrira.syriraSDK.loyalty.model.loyalty.Reward;

import java.util.List;

public class Group {
    private Assets assets;
    private int currentStep;
    /**
     * Exposed as isExpanded()/setExpanded(boolean) rather than getter and setter names built from
     * the field name.
     */
    private boolean isExpanded;
    private int notifications;
    private Reward reward;
    private String status;
    /**
     * Step here is the quest-package class, not loyalty.Step.
     */
    private List<Step> steps;
    /**
     * No setter exists, so getTimeLeft returns the long default of 0 unless the field is assigned
     * some other way.
     */
    private long timeLeft;


    public Assets getAssets() {
        return assets;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public int getNotifications() {
        return notifications;
    }

    public Reward getReward() {
        return reward;
    }

    public String getStatus() {
        return status;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public long getTimeLeft() {
        return timeLeft;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setNotifications(int notifications) {
        this.notifications = notifications;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }
}
