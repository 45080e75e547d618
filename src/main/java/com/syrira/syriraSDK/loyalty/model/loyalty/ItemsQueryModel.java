/*
 * Wraps a list of Item results; getItems may return null.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import java.util.List;

public class ItemsQueryModel {

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

}
