/*
 * Builds the request bodies for one loyalty item or several and posts them through the
 * NetworkManager, which parses the reply into the given class for the callback. Nothing is cached,
 * so every call sends a new request.
 */
package com.syrira.syriraSDK.loyalty.ui.earnpoints;

import com.syrira.syriraSDK.api.ResponseCallback;
import com.syrira.syriraSDK.core.remote.network.NetworkManager;
import com.syrira.syriraSDK.loyalty.model.loyalty.Item;
import com.syrira.syriraSDK.loyalty.model.loyalty.ItemsQueryModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Loads loyalty items (reward groups, offers) from the service.
 */
public class ItemsRepository {

    static final String ITEM_ROUTE = "loyalty/item";
    static final String ITEMS_ROUTE = "loyalty/items";

    private final NetworkManager networkManager;

    public ItemsRepository(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    /** Asks for one item; the callback gets an {@link Item}. */
    public void fetchItem(String id, String itemType, ResponseCallback callback) {
        final HashMap<String, Object> body = new HashMap<>();
        body.put("id", id);
        body.put("itemType", itemType);
        // The reply is parsed as a single Item.
        networkManager.post(ITEM_ROUTE, new JSONObject(body), Item.class, callback);
    }

    /** Asks for several items; the callback gets an {@link ItemsQueryModel}. */
    public void fetchItems(List<String> ids, String itemType, String assetLevel, String imageSize, ResponseCallback callback) {
        final HashMap<String, Object> body = new HashMap<>();
        // The ids are wrapped in a JSONArray so they go out as a JSON array, not as a string.
        body.put("ids", new JSONArray(ids));
        body.put("itemType", itemType);
        body.put("assetLevel", assetLevel);
        body.put("imageSize", imageSize);
        // The reply is parsed as an ItemsQueryModel, not as a list of Item.
        networkManager.post(ITEMS_ROUTE, new JSONObject(body), ItemsQueryModel.class, callback);
    }
}
