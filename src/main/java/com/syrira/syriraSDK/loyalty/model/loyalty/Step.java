/*
 * Serializable bean for one step of a QuestGroup, linking the step's assets, its reward and a
 * status string. Setters store references directly and make no copies.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import java.io.Serializable;

public class Step implements Serializable {

    private Assets assets;
    private Reward reward;
    /**
     * A free-form string that is not checked against any fixed set of values here.
     */
    private String status;

    public Assets getAssets() {
        return assets;
    }

    public Reward getReward() {
        return reward;
    }

    public String getStatus() {
        return status;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
