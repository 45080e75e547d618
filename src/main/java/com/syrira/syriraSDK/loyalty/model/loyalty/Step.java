package com.syrira.syriraSDK.loyalty.model.loyalty;

public class Step {

    private Assets assets;
    private Reward reward;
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
