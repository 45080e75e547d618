/*
 * Checks that tracked events are sent with the header of the start request and flushed only once,
 * that the store funnel shares one storeSessionId and measures active time, that excluded, empty
 * or invalid events are dropped, and that host activity pauses send the time spent. The sent
 * helper filters sentEvents by type; marker tracks a named action and waits until it is sent, so
 * events queued before it have been handled and counts can be asserted afterwards.
 */
package com.syrira.syriraSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.syrira.syriraSDK.api.StoreItem;
import com.syrira.syriraSDK.utils.Endpoints;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Tracked events and the time spent reach the service with the message header; the store funnel. */
@RunWith(RobolectricTestRunner.class)
public class SyriraTrackingTest extends SyriraTestSupport {

    /** The sent events of this type, in order. */
    private List<JSONObject> sent(String type) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : sentEvents()) {
            if (event.getString("type").equals(type)) {
                found.add(event);
            }
        }
        return found;
    }

    /** Tracks a marker action and waits for it: what was queued before it has been handled. */
    private void marker() {
        // Events are handled in order, so the marker being sent means earlier events were sent or
        // dropped.
        Syrira.getInstance().trackAction("marker", null);
        waitFor(() -> {
            for (JSONObject event : sent("INAPP_ACTION")) {
                if (event.getJSONObject("payload").getString("action").equals("marker")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void trackedEventsReachTheServiceWithTheHeaderAndAreSentOnce() throws Exception {
        Syrira syrira = startSession(startAnswer());
        JSONObject startHeader = body(Endpoints.START).getJSONObject("header");

        // The map is nested as payload.payload of the event, as the level assertion reads it.
        syrira.trackAction("level_up", Collections.singletonMap("level", 5));
        JSONObject action = waitForEvent("INAPP_ACTION");
        syrira.trackKVP("tier", "gold");
        syrira.addTag("vip");
        JSONObject kvp = waitForEvent("WP_TRACK_KVP_COMMAND");
        JSONObject tag = waitForEvent("ADD_TAG");
        // Forces further flushes; were events not deleted after sending, level_up would appear
        // again.
        marker();

        JSONObject header = action.getJSONObject("header");
        assertEquals("player-1", header.getString("userName"));
        assertEquals(startHeader.getString("deviceId"), header.getString("deviceId"));
        assertEquals(startHeader.getString("sessionId"), header.getString("sessionId"));
        assertEquals("level_up", action.getJSONObject("payload").getString("action"));
        assertEquals(5, action.getJSONObject("payload").getJSONObject("payload").getInt("level"));
        assertEquals("gold", kvp.getJSONObject("payload").getString("tier"));
        assertEquals("vip", tag.getJSONObject("payload").getString("tag"));
        // deleted from the store once sent: the later flushes did not send it again
        assertEquals(2, sent("INAPP_ACTION").size());
    }

    @Test
    public void theStoreFunnelSharesOneStoreSessionAndCountsTheActiveTime() throws Exception {
        Syrira syrira = startSession(startAnswer());
        StoreItem item = new StoreItem.Builder().withSku("coins_100").withCurrency("USD")
                .withPrice(0.99).build();

        syrira.trackStoreImpression("main", Collections.singletonList(item));
        JSONObject impression = waitForEvent("STORE_IMPRESSION");
        // The clock moves 12 s between impression and exit, so activeTime comes out as 12.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(12));
        syrira.trackPurchaseIntent(item);
        syrira.trackStoreExit("main");
        JSONObject intent = waitForEvent("PURCHASE_INTENT").getJSONObject("payload");
        JSONObject exit = waitForEvent("STORE_EXIT").getJSONObject("payload");

        String storeSessionId = impression.getJSONObject("payload").getString("storeSessionId");
        assertEquals(storeSessionId, intent.getString("storeSessionId"));
        assertEquals(storeSessionId, exit.getString("storeSessionId"));
        assertEquals("coins_100", intent.getJSONObject("item").getString("sku"));
        assertEquals(12, exit.getLong("activeTime"));
    }

    @Test
    public void excludedAndEmptyActionsASecondOpenAndInvalidPurchasesAreNotSent() throws Exception {
        Syrira syrira = startSession(startAnswer());
        // "secret_*" excludes secret_level; the list is passed as a mutable ArrayList.
        syrira.setExcludeEvents(new ArrayList<>(Collections.singletonList("secret_*")));

        syrira.trackAction("secret_level", null);
        // An empty action name is not sent, so the only INAPP_ACTION counted is the marker.
        syrira.trackAction("", null);
        syrira.trackOpen();
        // The second open is not sent.
        syrira.trackOpen();
        // An empty currency and the unknown code "ZZZ" both keep the purchase from being sent.
        syrira.trackPurchase(0.99, "", "order-1", "coins_100", "token-1", "1700000000");
        syrira.trackPurchase(0.99, "ZZZ", "order-2", "coins_100", "token-2", "1700000000");
        marker();

        assertEquals(1, sent("INAPP_ACTION").size());
        assertEquals(1, sent("OPEN").size());
        assertTrue(sent("PURCHASE").isEmpty());
    }

    @Test
    public void aHostActivityPausedAfterMoreThan15SecondsSendsTheTimeSpentOnce() throws Exception {
        startSession(startAnswer());
        // Both starts are waited for, so started must reach 2 before the activity is built.
        startSession(startAnswer()); // a second start adds no second listener
        waitFor(() -> started.get() == 2);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();

        // Advances the main looper clock 21 s, more than the 15 s needed for a pause to send the
        // time spent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        host.pause();
        JSONObject timeSpent = waitForEvent("TIME_SPENT"); // flushed by the pause
        host.resume();
        // This stretch is only 5 s, under 15, so the second pause sends no TIME_SPENT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        host.pause();
        marker();

        // The time is in milliseconds, checked within 1000 ms of 21000.
        assertEquals(21000, timeSpent.getJSONObject("payload").getLong("time"), 1000);
        assertEquals(1, sent("TIME_SPENT").size());
    }
}
