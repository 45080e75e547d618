/*
 * Serializable bean for one group of a quest, holding its assets, an ordered list of steps, a
 * current-step counter, a group-level reward, a status string, a strategy string and a
 * notification count. Each setter stores its argument as given, with no checks, so null lists and
 * objects pass straight through to the getters.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import java.io.Serializable;
import java.util.List;

public class QuestGroup implements Serializable {

    private Assets assets;
    /**
     * Stays 0 until setCurrentStep is called, and nothing here keeps it within the size of steps.
     */
    private int currentStep;
    private int notifications;
    private Reward reward;
    private String status;
    /**
     * Step resolves to the class in this same package, not to the quest package's Step, which has
     * the same fields but different annotations.
     */
    private List<Step> steps;
    private String strategy;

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

    public String getStrategy() {
        return strategy;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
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

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }
}
