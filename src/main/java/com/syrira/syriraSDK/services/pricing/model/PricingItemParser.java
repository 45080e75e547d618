/*
 * Rebuilds a PricingItem from its stored JSON text, using the storage key when no dptId is stored.
 */
package com.syrira.syriraSDK.services.pricing.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a pricing item stored (as JSON) under its DPT id.
 */
public final class PricingItemParser {

    private PricingItemParser() {
    }

    public static PricingItem parse(String key, String storedValue) {
        JSONObject json;
        try {
            json = new JSONObject(storedValue);
        } catch (JSONException e) {
            // Unreadable text gives an empty object, so the item's dptId becomes the key and its
            // other fields become empty strings.
            json = new JSONObject();
        }
        PricingItem item = new PricingItem();
        item.dptId = json.optString("dptId", key);
        item.productId = json.optString("productId");
        item.price = json.optString("price");
        item.status = json.optString("status");
        return item;
    }
}
