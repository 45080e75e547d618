/*
 * Serializable bean describing something that can be redeemed, with an amount, assets, an id, a
 * reference code and a SKU. The string and asset fields have plain setters that store values as
 * given.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import java.io.Serializable;

public class Redeemable implements Serializable {

    /**
     * Has a getter but no setter in this class, so it keeps the int default of 0 unless it is
     * assigned some other way.
     */
    private int amount;
    private Assets assets;
    private String id;
    private String referenceCode;
    private String sku;

    public int getAmount() {
        return amount;
    }

    public Assets getAssets() {
        return assets;
    }

    public String getId() {
        return id;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public String getSku() {
        return sku;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
