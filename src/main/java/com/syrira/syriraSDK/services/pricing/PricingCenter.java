package com.syrira.syriraSDK.services.pricing;

import com.syrira.syriraSDK.core.storage.SessionHandler;
import com.syrira.syriraSDK.core.storage.database.DatabaseLayer;
import com.syrira.syriraSDK.services.events.EventBuilder;
import com.syrira.syriraSDK.services.pricing.model.PricingItem;
import com.syrira.syriraSDK.services.pricing.model.PricingItemParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Prices of the dynamic pricing items that the start answer stored.
 */
public class PricingCenter {

    public DatabaseLayer databaseLayer;
    /** Pricing items as JSON, by DPT id. */
    public SessionHandler pricingHandler;
    public EventBuilder eventBuilder;

    /** The price of each sku's active pricing item; the sku itself when none is stored. */
    public HashMap<String, String> getPrices(List<String> skus) {
        Map<String, String> active = new HashMap<>();
        for (Map.Entry<String, ?> entry : pricingHandler.getAll().entrySet()) {
            PricingItem item = PricingItemParser.parse(entry.getKey(), String.valueOf(entry.getValue()));
            if ("active".equals(item.status)) {
                active.put(item.productId, item.price);
            }
        }
        HashMap<String, String> prices = new HashMap<>();
        for (String sku : skus) {
            String price = active.get(sku);
            prices.put(sku, price != null ? price : sku);
        }
        return prices;
    }
}
