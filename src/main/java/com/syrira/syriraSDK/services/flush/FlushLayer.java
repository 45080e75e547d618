/*
 * Drains stored events to the service one batch at a time and routes the service's answer to
 * listeners. flush queues send on publishQueue; send takes a semaphore permit, reads up to
 * BATCH_SIZE events and posts them. On success the rows are deleted, the permit is released, the
 * answer goes to dispatch and another flush is queued, so a backlog goes out in consecutive
 * batches. On error the rows stay for a later flush. dispatch matches known answer keys to the
 * listener fields, and matches query answers to the registry's listeners by clientId.
 */
package com.syrira.syriraSDK.services.flush;

import com.syrira.syriraSDK.api.AdsListener;
import com.syrira.syriraSDK.api.EventListener;
import com.syrira.syriraSDK.api.JSONEventListener;
import com.syrira.syriraSDK.api.LoyaltyListener;
import com.syrira.syriraSDK.api.NotificationBalanceListener;
import com.syrira.syriraSDK.api.NotificationListener;
import com.syrira.syriraSDK.api.OfferTagListener;
import com.syrira.syriraSDK.api.ResponseCallback;
import com.syrira.syriraSDK.api.RewardUnlockListener;
import com.syrira.syriraSDK.api.StringListener;
import com.syrira.syriraSDK.core.remote.network.NetworkManager;
import com.syrira.syriraSDK.core.storage.database.DatabaseLayer;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.model.loyalty.Redeemable;
import com.syrira.syriraSDK.network.http.response.ApiResult;
import com.syrira.syriraSDK.services.config.StartConfigCallback;
import com.syrira.syriraSDK.utils.Endpoints;
import com.syrira.syriraSDK.utils.json.JsonObjectMapper;
import com.syrira.syriraSDK.utils.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;

/**
 * Sends the saved events to the service in batches, deletes them once sent, and hands the
 * service's answer to the listeners.
 */
public class FlushLayer {

    /**
     * Upper bound on events per request; e.g. with 120 stored events, requests of 50, 50 and 20 go
     * out, as each success queues the next flush.
     */
    private static final int BATCH_SIZE = 50;

    public StartConfigCallback startConfigCallback;
    public DatabaseLayer databaseLayer;
    public ScheduledThreadPoolExecutor publishQueue;
    public NetworkManager networkManager;
    public ListenerRegistry listenerRegistry;
    /** One flush at a time. */
    public Semaphore semaphore;
    /** The ad types whose tags reach {@link #adsTagListener}. */
    public List<String> adTypes;

    public LoyaltyListener loyaltyListener;
    public NotificationListener notificationListener;
    public EventListener<?> offerTagListener;
    public EventListener<?> adsTagListener;
    public NotificationBalanceListener balanceListener;
    public RewardUnlockListener rewardUnlockListener;
    public EventListener<?> offerListener;
    public EventListener<?> inventoryListener;

    /** Sends on the publish queue, where events are saved, so none is saved between a read and its release. */
    public void flush() {
        publishQueue.execute(this::send);
    }

    private void send() {
        // tryAcquire does not wait. A flush that arrives while a batch is in flight returns at
        // once, and its events are picked up by the flush that the success path queues; after an
        // error they wait for the next outside flush call.
        if (!semaphore.tryAcquire()) {
            return;
        }
        final Map<Long, JSONObject> events = databaseLayer.read(BATCH_SIZE);
        if (events.isEmpty()) {
            // Every early return releases the permit; without it every later send would stop at
            // tryAcquire.
            semaphore.release();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("events", new JSONArray(events.values()));
        } catch (JSONException e) {
            semaphore.release();
            return;
        }
        networkManager.post(Endpoints.EVENTS, body, new ResponseCallback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
                // Deleting before the release keeps a following send from reading these same rows
                // again and posting them twice.
                databaseLayer.delete(events.keySet());
                semaphore.release();
                try {
                    // The answer is read only after the rows are deleted, so an unreadable answer
                    // is just logged and the batch is not resent.
                    dispatch((JSONObject) result);
                } catch (JSONException e) {
                    Logger.error("Unreadable events answer: " + e.getMessage());
                }
                // send what was saved meanwhile
                flush();
            }

            @Override
            public void onError(ApiResult apiResult) {
                // The rows are not deleted, so the same events are read again at the next flush.
                Logger.error("Events not sent: " + apiResult);
                semaphore.release();
            }
        });
    }

    /**
     * Each known key is handled on its own, in a fixed order; a missing key or a null listener
     * skips that step. Loyalty and notifications are saved into LoyaltyManager before their
     * listeners run, so the listeners see the new values. A present key whose value is not an
     * object makes getJSONObject throw, which ends dispatch there and leaves the later keys
     * unhandled.
     */
    private void dispatch(JSONObject answer) throws JSONException {
        LoyaltyManager manager = LoyaltyManager.getInstance();
        if (answer.has("loyalty")) {
            manager.loyaltySync.saveLoyalty(answer.getJSONObject("loyalty"));
            if (loyaltyListener != null) {
                loyaltyListener.onLoyaltyStatusChanged(manager.enabled);
            }
        }
        if (answer.has("notifications")) {
            manager.loyaltySync.saveNotifications(answer.getJSONObject("notifications"));
            if (notificationListener != null) {
                notificationListener.onNotificationsChanged(manager.notifications.getTotal());
            }
        }
        if (answer.has("offerTags")) {
            // The whole answer is passed on; deliver picks the offerTags array out of it only for
            // an OfferTagListener.
            deliver(offerTagListener, answer);
        }
        if (answer.has("adsTags")) {
            deliver(adsTagListener, answer);
        }
        // optJSONObject gives null for a missing or non-object value, so these two steps are
        // skipped rather than throwing.
        JSONObject balance = answer.optJSONObject("balanceIncreased");
        if (balance != null && balanceListener != null) {
            balanceListener.onBalanceIncreased(balance.optString("type"), redeemables(balance));
        }
        JSONObject unlocked = answer.optJSONObject("rewardUnlocked");
        if (unlocked != null && rewardUnlockListener != null) {
            rewardUnlockListener.onRewardUnlocked(unlocked.optString("type"), redeemables(unlocked));
        }
        if (answer.has("offers")) {
            deliver(offerListener, answer.getJSONObject("offers"));
        }
        if (answer.has("inventory")) {
            deliver(inventoryListener, answer.getJSONObject("inventory"));
        }
        JSONObject queries = answer.optJSONObject("queries");
        if (queries != null) {
            for (Iterator<String> ids = queries.keys(); ids.hasNext(); ) {
                String clientId = ids.next();
                Set<EventListener<?>> listeners = listenerRegistry.get(clientId);
                // Each key is the clientId of the event being answered; removing its entry before
                // delivery means each listener set gets its answer once.
                listenerRegistry.unregister(clientId);
                if (listeners != null) {
                    for (EventListener<?> listener : listeners) {
                        deliver(listener, queries.getJSONObject(clientId));
                    }
                }
            }
        }
    }

    /** Calls the listener as its type wants: the answer, its text, or the tags it holds. */
    private void deliver(EventListener<?> listener, JSONObject answer) throws JSONException {
        // The checks run in this order, so a listener implementing several of these types is
        // called only as the first match; a null listener or one of another type gets nothing.
        if (listener instanceof JSONEventListener) {
            ((JSONEventListener) listener).onSuccess(answer);
        } else if (listener instanceof StringListener) {
            ((StringListener) listener).onSuccess(answer.toString());
        } else if (listener instanceof OfferTagListener) {
            ((OfferTagListener) listener).onTags(strings(answer.optJSONArray("offerTags")));
        } else if (listener instanceof AdsListener) {
            JSONObject tags = answer.optJSONObject("adsTags");
            if (tags == null) {
                return;
            }
            // Only ad types listed in adTypes are delivered, with one onTags call per type
            // present, in adTypes order.
            for (String adType : adTypes) {
                if (tags.has(adType)) {
                    ((AdsListener) listener).onTags(adType, strings(tags.getJSONArray(adType)));
                }
            }
        }
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Each item is mapped on its own, so an unreadable item is logged and dropped while the rest
     * are kept; e.g. three items with a bad second one give a list of two.
     */
    private static List<Redeemable> redeemables(JSONObject notification) throws JSONException {
        List<Redeemable> list = new ArrayList<>();
        JSONArray items = notification.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            try {
                list.add(JsonObjectMapper.fromJson(Redeemable.class, items.getJSONObject(i)));
            } catch (Exception e) {
                Logger.error("Unreadable redeemable: " + e.getMessage());
            }
        }
        return list;
    }
}
