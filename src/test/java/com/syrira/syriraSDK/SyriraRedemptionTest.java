/*
 * Checks that the redemption timeout fires only for a redemption the host did not complete. Two
 * REDEEM transactions are put in progress and the host completes only red-1; the test then waits
 * for the redemption callback to have been called twice and expects the completion first and the
 * timeout failure of red-2 second.
 */
package com.syrira.syriraSDK;

import static org.junit.Assert.assertEquals;

import com.syrira.syriraSDK.loyalty.model.redeemable.RedeemableModel;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.utils.json.JsonObjectMapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Only the redemptions that the host has not completed time out (delivery: RewardDetailsActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class SyriraRedemptionTest extends SyriraTestSupport {

    /**
     * Maps a redeemable model whose PENDING redemption has this _id, then wraps it in a REDEEM
     * transaction.
     */
    private static LoyTransaction transaction(String redemptionId) throws Exception {
        RedeemableModel model = JsonObjectMapper.fromJson(RedeemableModel.class, new JSONObject(
                "{\"reward\":{\"id\":\"rw-1\",\"amount\":2,\"redeemable\":{\"id\":\"gem-1\",\"sku\":\"gems\","
                        + "\"amount\":50}},\"redemption\":{\"_id\":\"" + redemptionId + "\",\"status\":\"PENDING\"}}"));
        return new LoyTransaction().setType("REDEEM").setRedeem(model);
    }

    @Test
    public void aCompletedRedemptionDoesNotTimeOutWhileAnotherDoes() throws Exception {
        Syrira syrira = startSession(startAnswer());
        List<String> calls = new CopyOnWriteArrayList<>();
        // The redeem callback does nothing; only the redemption callbacks are recorded.
        syrira.registerRedeemCallback((redeemable, redemptionId, amount) -> { });
        syrira.registerRedemptionCallback((success, redemptionId, transaction) ->
                calls.add(redemptionId + " " + success));

        syrira.setRewardInProgress(transaction("red-1"));
        syrira.setRewardInProgress(transaction("red-2"));
        syrira.redemptionIsCompleted(true, "red-1");

        // red-2 is never completed by the host: after 7 s it fails (red-1's earlier timer does not)
        waitFor(() -> calls.size() == 2);
        // The order shows red-1's success arrives at once and red-2's failure only after its
        // timer.
        assertEquals("[red-1 true, red-2 false]", calls.toString());
    }
}
