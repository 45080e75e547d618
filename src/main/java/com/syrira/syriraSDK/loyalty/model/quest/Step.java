/*
 * Bean for one step of a quest Group: its assets, its reward and a status string. Reward and
 * status carry JsonKey annotations naming their keys, while assets has none.
 */
package com.syrira.syriraSDK.loyalty.model.quest;

import com.syrira.syriraSDK.loyalty.model.loyalty.Assets;
import com.syrira.syriraSDK.loyalty.model.loyalty.Reward;
import com.syrira.syriraSDK.utils.json.annotation.JsonKey;

public class Step {

    private Assets assets;
    @JsonKey(value = "reward")
    private Reward reward;

    /**
     * Holds a status string; the EventStatus constants in this package name the values this field
     * is paired with.
     */
    @JsonKey(value = "status")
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
