/*
 * Checks the start request's header, the config stored from the start answer, the error path for
 * an answer without a syriraId, the control-group flags before setup, and the check on the app
 * key. Each test goes through startSession of SyriraTestSupport, which waits for either
 * onSessionStarted or onStartSessionError.
 */
package com.syrira.syriraSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.utils.Endpoints;
import com.syrira.syriraSDK.utils.NetworkChecker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** Starting a session. */
@RunWith(RobolectricTestRunner.class)
public class SyriraSessionTest extends SyriraTestSupport {

    @Test
    public void startSessionSendsTheStartRequestAndStoresTheConfig() throws Exception {
        Syrira syrira = startSession(startAnswer());

        // started counts onSessionStarted calls; exactly one was made.
        assertEquals(1, started.get());
        JSONObject header = body(Endpoints.START).getJSONObject("header");
        assertEquals("player-1", header.getString("userName"));
        assertFalse(header.getString("deviceId").isEmpty());
        // The answer's syriraId "w-1" is stored as syrira_id.
        assertEquals("w-1", syrira.sSessionHandler.getString("syrira_id"));
        assertTrue(syrira.isUserInControlGroup());
        // The notification total of the start answer is kept by the LoyaltyManager singleton.
        assertEquals(3, LoyaltyManager.getInstance().notifications.getTotal());
    }

    @Test
    public void aFailingServiceReachesOnStartSessionError() {
        // This answer has no syriraId, so the start fails once and no start is reported.
        startSession("{\"message\":\"no syrira id\"}");

        assertEquals(1, startErrors.get());
        assertEquals(0, started.get());
    }

    @Test
    public void theControlGroupsCanBeAskedBeforeTheSessionIsSetUp() {
        service.answer(Endpoints.START, startAnswer());
        synchronized (NetworkChecker.class) { // holds the session's setup on its queue
            Syrira syrira = Syrira.getInstance().startSession(context, "app-token-1234", Locale.US, "player-1");
            // Setup is held back, so both flags are still false, although the scripted answer has
            // controlGroup true.
            assertFalse(syrira.isUserInControlGroup());
            assertFalse(syrira.isUserInPricingControlGroup());
        }
    }

    @Test
    public void anEmptyKeyThrows() {
        // An empty app key is rejected synchronously, before any request.
        assertThrows(IllegalArgumentException.class,
                () -> Syrira.getInstance().startSession(context, "", Locale.US, "player-1"));
    }
}
