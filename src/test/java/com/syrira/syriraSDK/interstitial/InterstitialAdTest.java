/*
 * Checks interstitial ads: showAd loads an ad from the ADS route, checks its content and starts
 * InterstitialActivity; getAd hands the raw answer to a JSON listener; cancelAdRequest drops a
 * pending request. serveAd scripts an ad whose container holds a close button, an optional action
 * button and a label, serves a PNG for each image path, then starts a session. The IAdListener
 * records every call as a string in calls, and ad events sent to the events route are found by
 * their "event" field rather than by "type".
 */
package com.syrira.syriraSDK.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.SyriraTestSupport;
import com.syrira.syriraSDK.api.IAdListener;
import com.syrira.syriraSDK.api.IAppOptions;
import com.syrira.syriraSDK.api.JSONEventListener;
import com.syrira.syriraSDK.interstitial.ui.InterstitialActivity;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.model.iad.IAdModel;
import com.syrira.syriraSDK.loyalty.model.iad.IAdResponse;
import com.syrira.syriraSDK.utils.Endpoints;
import com.syrira.syriraSDK.utils.json.JsonObjectMapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Interstitial ads through getAd / showAd / cancelAdRequest. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends SyriraTestSupport {

    /**
     * Read by the test while the listener's callbacks add to it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final IAdListener listener = new IAdListener() {
        public void onLoaded() { calls.add("loaded"); }
        public void onFailed(String error) { calls.add("failed:" + error); }
        public void onOpened() { calls.add("opened"); }
        public void onClosed() { calls.add("closed"); }
        public void onClick(String action) { calls.add("click:" + action); }
    };
    /**
     * The ADS request carries adType "interstitial" and tag "main" from these options.
     */
    private final IAppOptions options = new IAppOptions(false, true, "interstitial", "main");

    /**
     * A single IMAGE asset with one en_US URL under images/.
     */
    private static String image(String name) {
        return "{\"type\":\"IMAGE\",\"kind\":\"SINGLE\",\"url\":{\"en_US\":[\"images/" + name + "\"]}}";
    }

    /**
     * The text argument is appended after the background asset, so it must be empty or start with
     * a comma.
     */
    private static String button(String tag, String action, String text) {
        return "{\"type\":\"BUTTON\",\"tag\":\"" + tag + "\",\"style\":{\"shape\":{\"cornerRadius\":4}},"
                + "\"action\":" + action + ",\"assets\":{\"background\":" + image(tag + ".png") + text + "}}";
    }

    /** Serves an ad (with or without its action button) and the images it names. */
    private Syrira serveAd(boolean withActionButton) {
        // %s is filled with String.format to give the TEXT asset its en_US string.
        String text = "{\"type\":\"TEXT\",\"text\":{\"en_US\":\"%s\"},\"style\":{\"font\":{\"sizeAdjustment\":2},"
                + "\"color\":{\"type\":\"SOLID\",\"colors\":[\"#FFFFFF\"]}}}";
        // Children in order: close button with a CLOSE action, the optional action button with a
        // DEEPLINK action and "Buy", then the label "Spring sale".
        String children = button("closeBtn", "{\"type\":\"CLOSE\"}", "")
                + (withActionButton ? "," + button("actionBtn",
                "{\"type\":\"DEEPLINK\",\"value\":\"myapp://store/spring\"}",
                ",\"text\":" + String.format(text, "Buy")) : "")
                + ",{\"type\":\"LABEL\",\"tag\":\"mainLbl\",\"assets\":{\"text\":" + String.format(text, "Spring sale") + "}}";
        service.answer(Endpoints.ADS, "{\"payload\":{\"id\":\"ad-1\",\"image\":\"images/center.png\",\"html\":\"\","
                + "\"content\":{\"type\":\"CONTAINER\",\"style\":{\"shape\":{\"cornerRadius\":8}},\"assets\":{\"background\":" + image("iad_bg.png") + "},"
                + "\"children\":[" + children + "]}}}");
        // All four images are served, including actionBtn when the ad has no action button.
        for (String name : new String[]{"iad_bg", "closeBtn", "actionBtn", "center"}) {
            service.image("images/" + name + ".png", png());
        }
        return startSession(startAnswer());
    }

    /**
     * The loop does not stop at a match, so the last sent event with this "event" value is
     * returned.
     */
    private JSONObject waitForAdEvent(String event) {
        JSONObject[] found = new JSONObject[1];
        waitFor(() -> {
            for (JSONObject sent : sentEvents()) {
                if (event.equals(sent.optString("event"))) {
                    found[0] = sent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private Intent waitForStartedActivity() {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity consumes the intent, so a later call gives the next one or null.
        waitFor(() -> (intent[0] = shadowOf(context).getNextStartedActivity()) != null);
        return intent[0];
    }

    @Test
    public void showAdShowsTheAdAndReportsOpenClickAndClose() throws Exception {
        serveAd(true).showAd(options, listener);
        Intent intent = waitForStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        // The load is reported before the activity starts.
        assertEquals("loaded", calls.get(0));

        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        assertEquals("Spring sale", ((WPTextView) activity.findViewById(R.id.label)).text);
        waitFor(() -> calls.contains("opened"));
        activity.findViewById(R.id.action_button).performClick();
        waitFor(() -> calls.size() > 2);
        // The click reports the button's action JSON as a string after "click:".
        JSONObject action = new JSONObject(calls.get(2).substring("click:".length()));
        assertEquals("myapp://store/spring", action.getString("value"));
        assertEquals("ad-1", waitForAdEvent("CLICKED").getString("adId"));
        // Tapping the action button finishes the activity.
        assertTrue(activity.isFinishing());

        // A second activity from the same intent tests the close button.
        Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get()
                .findViewById(R.id.close_button).performClick();
        waitFor(() -> calls.contains("closed"));
        waitForAdEvent("CLOSED");
    }

    @Test
    public void anAdWithoutItsActionButtonFails() throws Exception {
        serveAd(false).showAd(options, listener);
        assertEquals("ad-1", waitForAdEvent("FAILED").getString("adId"));
        // An ad without the action button fails with this message and starts no activity.
        assertEquals("[failed:Interstitial Button is missing]", calls.toString());
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void getAdRequestsTheAdAndHandsTheAnswerToItsListener() throws Exception {
        assertEquals("ad-1", getAdAnswer(serveAd(true)).getJSONObject("payload").getString("id"));
        JSONObject request = body(Endpoints.ADS);
        assertEquals("interstitial", request.getString("adType"));
        assertEquals("main", request.getString("tag"));
        assertTrue(request.getBoolean("image"));
    }

    @Test
    public void anAdWithoutPayloadFails() {
        service.answer(Endpoints.ADS, "{}");
        startSession(startAnswer()).showAd(options, listener);
        // An answer without a payload fails with "Interstitial Content is null".
        waitFor(() -> calls.contains("failed:Interstitial Content is null"));
    }

    @Test
    public void getAdTellsItsListenerOfAFailureAndNotOfALoad() {
        // No ad answer is scripted here, so the request fails.
        boolean[] error = new boolean[1];
        startSession(startAnswer()).getAd(options, listener, new JSONEventListener() {
            public void onSuccess(JSONObject payload) { }
            public void onError() { error[0] = true; }
        });
        waitFor(() -> error[0]);
        // Exactly one listener call, a failure, and no "loaded".
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("failed:"));
    }

    @Test
    public void anAdFromGetAdWithoutActionButtonTakesATap() throws Exception {
        // The ad comes from getAd, without an action button; the activity is built directly with
        // createIntent.
        IAdResponse ad = JsonObjectMapper.fromJson(IAdModel.class, getAdAnswer(serveAd(false))).getPayload();
        Robolectric.buildActivity(InterstitialActivity.class,
                InterstitialActivity.createIntent(context, "en", "PORTRAIT", ad))
                .setup().get().findViewById(R.id.action_button).performClick();
        // Tapping where the action button would be reports a click with a null action and still
        // sends CLICKED.
        waitFor(() -> calls.contains("click:null"));
        waitForAdEvent("CLICKED");
    }

    /** The service's answer that getAd hands to its listener. */
    private JSONObject getAdAnswer(Syrira syrira) {
        JSONObject[] answer = new JSONObject[1];
        syrira.getAd(options, listener, new JSONEventListener() {
            public void onSuccess(JSONObject payload) { answer[0] = payload; }
            public void onError() { }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void aCanceledRequestShowsNothing() {
        Syrira syrira = serveAd(true);
        syrira.showAd(options, listener);
        // The first request is canceled right after showAd; a second showAd follows.
        syrira.cancelAdRequest();
        // A second ad after the canceled one: only it is started.
        syrira.showAd(options, listener);
        waitForStartedActivity();
        assertNull(shadowOf(context).getNextStartedActivity());
        // Both requests report a load, yet only one activity is started.
        assertEquals(2, calls.stream().filter("loaded"::equals).count());
    }
}
