/*
 * Checks that prices and the purchase's dptId come from the pricingItems stored from the start
 * answer, and that orientation, language, sound and RTL settings are kept. The first test edits
 * startAnswer with String.replace: it swaps the two control-group flags and inserts a second
 * pricing item, with status "ended", before the array's closing "}],", the only place that
 * sequence occurs in startAnswer.
 */
package com.syrira.syriraSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.syrira.syriraSDK.loyalty.ui.Orientation;
import com.syrira.syriraSDK.utils.Endpoints;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/** Dynamic pricing from the start answer; the settings. */
@RunWith(RobolectricTestRunner.class)
public class SyriraPricingSettingsTest extends SyriraTestSupport {

    @Test
    public void pricesAndThePurchaseComeFromTheStoredPricingItems() throws Exception {
        Syrira syrira = startSession(startAnswer()
                .replace("\"controlGroup\":true,\"pricingControlGroup\":false",
                        "\"controlGroup\":false,\"pricingControlGroup\":true")
                .replace("}],", "},{\"dptId\":\"dpt-8\",\"productId\":\"gems_5\",\"price\":\"$4.99\","
                        + "\"status\":\"ended\"}],"));

        // A sku with an active pricing item maps to its price; any other sku maps to itself.
        HashMap<String, String> prices = syrira.getSkus(Arrays.asList("coins_100", "gems_5"));
        // coins_100 matches the active dpt-7 item, so the sent purchase carries dpt-7.
        syrira.trackPurchase(0.99, "USD", "order-1", "coins_100", "token-1", "1700000000");
        JSONObject purchase = waitForEvent("PURCHASE").getJSONObject("payload");

        assertEquals("$0.99", prices.get("coins_100"));
        assertEquals("gems_5", prices.get("gems_5")); // an ended item prices nothing: the sku, as for an unknown one
        assertEquals("dpt-7", purchase.getString("dptId"));
        assertFalse(syrira.isUserInControlGroup());
        assertTrue(syrira.isUserInPricingControlGroup());
    }

    @Test
    public void settingsAreKeptForTheScreens() throws Exception {
        HashMap<String, String> kvp = new HashMap<>();
        kvp.put("RTL", "true");
        Syrira syrira = startSession(startAnswer(), kvp);
        JSONObject start = body(Endpoints.START);

        syrira.setLOYOrientation(Orientation.LANDSCAPE);
        syrira.setLanguage(Locale.FRENCH);
        // Sound reads as off until setLoySounds, although the start answer has "sound":true.
        assertFalse(syrira.isSoundEnabled());
        syrira.setLoySounds(true);

        // The orientation reaches the preferences asynchronously, so the test waits for LANDSCAPE
        // to be stored as SCREEN_ORIENTATION_LANDSCAPE.
        waitFor(() -> syrira.sSessionHandler.preferences.getInt("orientation", -1)
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals("fr", syrira.getLanguage());
        assertTrue(syrira.isSoundEnabled());
        // RTL follows the "RTL" kvp given to startSession, which is also sent in the start request
        // body.
        assertTrue(syrira.isRtl());
        assertEquals("true", start.getJSONObject("kvp").getString("RTL"));
        assertEquals(syrira.getSdkVersion(), start.getJSONObject("header").getString("sdkVersion"));
    }
}
