/*
 * Plain mutable holder for an id, a type string, an integer amount and an Assets bundle, with
 * direct getters and setters. Nothing is validated, so fields that are never set stay null, or
 * zero for the amount.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import com.syrira.syriraSDK.loyalty.model.loyalty.Assets;

public class DialogModel {
    private String id;
    private Assets assets;
    private String type;
    private int amount;

    public int getAmount() {
        return amount;
    }

    public Assets getAssets() {
        return assets;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
