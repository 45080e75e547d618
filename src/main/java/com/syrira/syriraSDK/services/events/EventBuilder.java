/*
 * Turns call arguments into JSON event objects. Each build method fixes a type string and a list
 * of key-value pairs, and build nests those pairs as the payload beside the type. The private
 * object helper does the pairing at both levels. buildHeader makes a separate flat object of
 * client and session fields, and withHeader attaches it to a copy of an event, so an event can be
 * built first and given its header later. buildCommand skips the pairing and takes a ready
 * payload.
 */
package com.syrira.syriraSDK.services.events;

import com.syrira.syriraSDK.api.StoreItem;
import com.syrira.syriraSDK.core.storage.UserData;
import com.syrira.syriraSDK.services.pricing.model.PricingItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the events sent to the service: {"type": ..., "payload": {...}}, and "header" once saved.
 */
public class EventBuilder {

    /** An event of the given type whose payload holds the given key-value pairs. */
    public static JSONObject build(String type, Object... keyValues) {
        // Two calls to object: the inner one turns the pairs into the payload, and the outer one
        // adds the type; e.g. build("ADD_TAG", "tag", "vip") gives
        // {"type":"ADD_TAG","payload":{"tag":"vip"}}.
        return object("type", type, "payload", object(keyValues));
    }

    /**
     * Reads the arguments two at a time, even index as key and odd index as value, so they must
     * alternate and come in an even number. An odd count fails with
     * ArrayIndexOutOfBoundsException, and a non-String key fails with ClassCastException; neither
     * is caught here. JSONObject.wrap turns lists, arrays and maps into JSON arrays and objects. A
     * JSONException from put, such as for a NaN revenue, becomes an IllegalArgumentException, so
     * callers need not declare it.
     */
    private static JSONObject object(Object... keyValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                object.put((String) keyValues[i], JSONObject.wrap(keyValues[i + 1]));
            }
            return object;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static JSONObject buildHeader(String userName, String language, String appToken,
            String packageName, String sdkVersion, String timeZone, String appVersion,
            String clientId, String deviceId, String sessionId) {
        // The timestamp is read at this call, so it records when the header was built, not when an
        // event carrying it is sent.
        return object("userName", userName, "language", language, "appToken", appToken,
                "packageName", packageName, "sdkVersion", sdkVersion, "timeZone", timeZone,
                "appVersion", appVersion, "clientId", clientId, "deviceId", deviceId,
                "sessionId", sessionId, "timestamp", System.currentTimeMillis());
    }

    /** A copy of the message with the header added. */
    public static JSONObject withHeader(JSONObject header, JSONObject message) throws JSONException {
        // Parsing the message's text gives a separate copy, so the caller's message gets no
        // header; the header itself is put by reference, not copied.
        JSONObject event = new JSONObject(message.toString());
        return event.put("header", header);
    }

    public static JSONObject buildOpen(UserData userData) {
        // userData.location must not be null, since its coordinates are read directly.
        return build("OPEN", "locale", userData.localeTag, "country", userData.country,
                "carrier", userData.carrier, "timeZone", userData.timeZone,
                "latitude", userData.location.getLatitude(),
                "longitude", userData.location.getLongitude());
    }

    public static JSONObject buildTimeSpent(String time) {
        return build("TIME_SPENT", "time", time);
    }

    public static JSONObject buildAction(String action, Object customPayload) {
        return build("INAPP_ACTION", "action", action, "payload", customPayload);
    }

    public static JSONObject buildFirstRun(String downloadTimestamp, String firstRunTimestamp) {
        return build("FIRST_RUN", "downloadTimestamp", downloadTimestamp,
                "firstRunTimestamp", firstRunTimestamp);
    }

    public static JSONObject buildPurchase(double revenue, String currency, String orderId,
            String productId, String purchaseToken, String purchaseTime, PricingItem item) {
        // item must not be null; only its dptId is sent with the purchase.
        return build("PURCHASE", "revenue", revenue, "currency", currency, "orderId", orderId,
                "productId", productId, "purchaseToken", purchaseToken,
                "purchaseTime", purchaseTime, "dptId", item.dptId);
    }

    /** A command event: the type is the command's name, the payload its data. */
    public static JSONObject buildCommand(JSONObject payload, String command) {
        // The payload object is put as it is, so later changes to it show in the event.
        return object("type", command, "payload", payload);
    }

    public static JSONObject buildStoreImpression(String storeName, List<StoreItem> storeItems,
            String storeSessionId) {
        // A null list gives an empty items array rather than a missing key.
        JSONArray items = new JSONArray();
        if (storeItems != null) {
            for (StoreItem item : storeItems) {
                items.put(item.toJson());
            }
        }
        return build("STORE_IMPRESSION", "storeName", storeName, "storeSessionId", storeSessionId,
                "items", items);
    }

    public static JSONObject buildPurchaseIntent(StoreItem storeItem, String storeSessionId) {
        // A null storeItem puts a JSON null as the item.
        return build("PURCHASE_INTENT", "storeSessionId", storeSessionId,
                "item", storeItem == null ? null : storeItem.toJson());
    }

    public static JSONObject buildStoreExit(String storeName, String storeSessionId, long activeTime) {
        return build("STORE_EXIT", "storeName", storeName, "storeSessionId", storeSessionId,
                "activeTime", activeTime);
    }

    public static JSONObject buildAddTag(String tag) {
        return build("ADD_TAG", "tag", tag);
    }

    public static JSONObject buildRemoveTag(String tag) {
        return build("REMOVE_TAG", "tag", tag);
    }

    public static JSONObject buildQuery(String eventName, Object payload) {
        return build("QUERY", "action", eventName, "payload", payload);
    }

    public static JSONObject buildInventory(int[] invTypes, int[] itemStatuses) {
        // wrap turns each int array into a JSON array of numbers.
        return build("INVENTORY", "invTypes", invTypes, "itemStatuses", itemStatuses);
    }

    public static JSONObject buildViewDetails(String type, String reference) {
        return build("VIEW_DETAILS", "type", type, "reference", reference);
    }

    public static JSONObject buildStatusUpdate(String claimId, String storeId) {
        return build("STATUS_UPDATE", "claimId", claimId, "storeId", storeId);
    }

    public static JSONObject buildQuestDetails(String action, int limit) {
        return build("QUEST_DETAILS", "action", action, "limit", limit);
    }

    public static JSONObject buildScratch(String scratchId) {
        return build("SCRATCH", "scratchId", scratchId);
    }

    public static JSONObject buildLoyaltyItemsQuery(List<String> ids, String idKey, String type,
            String imageSize) {
        return build("LOYALTY_ITEMS_QUERY", "ids", ids, "idKey", idKey, "type", type,
                "imageSize", imageSize);
    }

    public static JSONObject buildOffers(List<String> skus) {
        return build("OFFERS", "skus", skus);
    }

    public static JSONObject buildBalance(String key, long deltaValue, long totalValue,
            String referenceId) {
        return build("BALANCE", "key", key, "delta", deltaValue, "total", totalValue,
                "referenceId", referenceId);
    }
}
