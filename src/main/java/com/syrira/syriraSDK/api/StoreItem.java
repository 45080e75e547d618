/*
 * Immutable store item assembled through its Builder and serialized to JSON. The builder collects
 * values, build copies them into final fields, and toJson writes them under fixed keys.
 */
package com.syrira.syriraSDK.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreItem {

    private final double initialPrice;
    private final double price;
    private final String sku;
    private final String currency;
    private final String promo;

    private StoreItem(Builder builder) {
        this.sku = builder.sku;
        this.currency = builder.currency;
        this.initialPrice = builder.initialPrice;
        this.price = builder.price;
        this.promo = builder.promo;
    }

    /**
     * initialPrice is written only when above zero, so an unset builder value of 0.0 leaves the
     * key out, while price is always written, even at 0.0. A NaN or infinite price makes put throw
     * JSONException; it is printed and the object is returned without promoText.
     */
    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sku", sku);
            jsonObject.put("currency", currency);
            if (initialPrice > 0.0) jsonObject.put("initialPrice", initialPrice);
            jsonObject.put("price", price);
            jsonObject.put("promoText", promo);
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Each with-method returns the same builder for chaining. Unset fields stay 0.0 or null, and
     * every build call makes a new item from the current values.
     */
    public static class Builder {
        private double initialPrice;
        private double price;
        private String sku;
        private String currency;
        private String promo;

        public StoreItem build() {
            return new StoreItem(this);
        }

        public Builder withCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder withInitialPrice(double initialPrice) {
            this.initialPrice = initialPrice;
            return this;
        }

        public Builder withPrice(double price) {
            this.price = price;
            return this;
        }

        public Builder withPromo(String promo) {
            this.promo = promo;
            return this;
        }

        public Builder withSku(String sku) {
            this.sku = sku;
            return this;
        }
    }

}
