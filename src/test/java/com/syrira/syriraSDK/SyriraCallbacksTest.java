/*
 * Checks that answers from the events route of the local service reach the listeners the host sets
 * on Syrira, and that each per-request JSON listener gets the answer keyed by its own clientId.
 * Each test starts a session through SyriraTestSupport, scripts the service's answer for a route,
 * triggers a flush or request, then polls with waitFor. The got map records what each listener
 * received under a chosen name, so the assertions compare plain strings or values once the
 * asynchronous handling is done.
 */
package com.syrira.syriraSDK;

import static org.junit.Assert.assertEquals;

import com.syrira.syriraSDK.api.AdType;
import com.syrira.syriraSDK.api.AdsListener;
import com.syrira.syriraSDK.api.JSONEventListener;
import com.syrira.syriraSDK.api.OfferTagListener;
import com.syrira.syriraSDK.loyalty.model.loyalty.Redeemable;
import com.syrira.syriraSDK.utils.Endpoints;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The service's answers reach the host's listeners; loyalty data requests. */
@RunWith(RobolectricTestRunner.class)
public class SyriraCallbacksTest extends SyriraTestSupport {

    /** What each listener got, by a name of the listener. */
    private final Map<String, Object> got = new ConcurrentHashMap<>();

    /**
     * Records a successful payload as its string under name; merge joins a second delivery with "
     * and ", so a listener answered twice would fail the exact-string assertions.
     */
    private JSONEventListener json(String name) {
        return new JSONEventListener() {
            @Override
            public void onSuccess(JSONObject payload) {
                got.merge(name, payload.toString(), (first, next) -> first + " and " + next);
            }

            @Override
            public void onError() {
                // A failure overwrites the entry with "error", so it can never equal an expected
                // payload string.
                got.put(name, "error");
            }
        };
    }

    /**
     * Concatenates id then amount of each redeemable, e.g. id "pts" with amount 50 gives "pts50",
     * so one string compares a whole list.
     */
    private static String ids(List<Redeemable> redeemables) {
        StringBuilder ids = new StringBuilder();
        for (Redeemable redeemable : redeemables) {
            ids.append(redeemable.getId()).append(redeemable.getAmount());
        }
        return ids.toString();
    }

    @Test
    public void aFlushAnswerReachesEachListener() {
        Syrira syrira = startSession(startAnswer());
        service.answer(Endpoints.EVENTS, "{\"offerTags\":[\"o1\",\"o2\"],"
                + "\"adsTags\":{\"campaign\":[\"c1\"],\"pricing\":[\"p1\"]},"
                + "\"balanceIncreased\":{\"type\":\"POINTS\",\"items\":[{\"id\":\"pts\",\"amount\":50}]},"
                + "\"rewardUnlocked\":{\"type\":\"REWARD\",\"items\":[{\"id\":\"gem\",\"sku\":\"gems\",\"amount\":5}]},"
                + "\"loyalty\":{\"enabled\":true},\"notifications\":{\"enabled\":true,\"total\":7},"
                + "\"offers\":{\"coins_100\":\"offer-1\"}}");
        syrira.setOfferTagListener((OfferTagListener) tags -> got.put("offerTags", tags));
        // Only PRICING is asked for, so the campaign tags c1 are not delivered and "ads" holds the
        // single entry "pricing[p1]"; a second delivered type would be joined after a comma.
        syrira.setAdsTagListener((AdsListener) (type, tags) -> got.merge("ads", type + tags,
                (a, b) -> a + "," + b), Collections.singletonList(AdType.PRICING));
        syrira.setBalanceIncreasedListener((type, items) -> got.put("balance", type + ids(items)));
        syrira.setRewardUnlockedListener((type, items) -> got.put("unlocked", type + ids(items)));
        syrira.setNotificationListener(count -> got.put("notifications", count));
        syrira.setLoyaltyListener(enabled -> got.put("loyalty", enabled));
        // Setting a listener reports the values already stored from the start answer: a total of 3
        // and loyalty off, before any flush.
        assertEquals(3, got.get("notifications"));
        assertEquals(false, got.get("loyalty"));

        // getOffers flushes and is answered from the scripted events answer, so once "offers"
        // arrives that flush has been handled and the other listeners hold its values.
        syrira.getOffers(Collections.singletonList("coins_100"), json("offers"));
        waitFor(() -> got.containsKey("offers"));

        assertEquals(Arrays.asList("o1", "o2"), got.get("offerTags"));
        assertEquals("pricing[p1]", got.get("ads"));
        assertEquals("POINTSpts50", got.get("balance"));
        assertEquals("REWARDgem5", got.get("unlocked"));
        assertEquals(7, got.get("notifications"));
        assertEquals(true, got.get("loyalty"));
        assertEquals("{\"coins_100\":\"offer-1\"}", got.get("offers"));
    }

    @Test
    public void eachRequestGetsTheAnswerForItsClientIdOnce() throws Exception {
        Syrira syrira = startSession(startAnswer());
        syrira.queryPointsForEvent("level_up", null, json("query"));
        syrira.viewDetailsRequest("REWARD", "r-9", json("details"));
        // The clientId in each sent event's header is the key under "queries" that the service
        // answers with.
        String queryId = waitForEvent("QUERY").getJSONObject("header").getString("clientId");
        JSONObject details = waitForEvent("VIEW_DETAILS");
        String detailsId = details.getJSONObject("header").getString("clientId");
        assertEquals("r-9", details.getJSONObject("payload").getString("reference"));

        service.answer(Endpoints.EVENTS, new JSONObject().put("queries", new JSONObject()
                .put(queryId, new JSONObject().put("points", 50))
                .put(detailsId, new JSONObject().put("title", "Gems"))).toString());
        // A flush is needed to fetch the scripted answer; the marker action causes one.
        syrira.trackAction("marker", null);
        waitFor(() -> got.containsKey("query") && got.containsKey("details"));
        // two more flushes with the same answer: the second starts once the first's answer is handled
        for (int i = 0; i < 2; i++) {
            // The flush count before the action lets the wait detect that a new flush was sent.
            int flushes = service.requests(Endpoints.EVENTS).size();
            syrira.trackAction("marker", null);
            waitFor(() -> service.requests(Endpoints.EVENTS).size() > flushes);
        }

        // each listener got its own answer, once: it was unregistered when answered
        assertEquals("{\"points\":50}", got.get("query"));
        assertEquals("{\"title\":\"Gems\"}", got.get("details"));
    }

    @Test
    public void getLoyaltyAsksTheLoyaltyRouteForItsLevel() throws Exception {
        Syrira syrira = startSession(startAnswer());
        service.answer(Endpoints.LOYALTY, "{\"points\":120}");

        // The level is sent as assetLevel in the body of the loyalty request.
        syrira.getLoyalty("high", json("loyalty"));
        waitFor(() -> got.containsKey("loyalty"));

        assertEquals("high", body(Endpoints.LOYALTY).getString("assetLevel"));
        assertEquals("{\"points\":120}", got.get("loyalty"));
    }
}
