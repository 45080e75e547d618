package com.syrira.syriraSDK.services.pricing.model;

/**
 * A dynamic pricing test's item: the price of a product for this user, under a DPT id.
 */
public class PricingItem {

    public String dptId;
    public String productId;
    public String price;
    /** "active" while the test runs. */
    public String status;
}
