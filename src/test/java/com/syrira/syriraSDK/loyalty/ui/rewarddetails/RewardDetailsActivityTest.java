/*
 * Exercises the rewards screen of the loyalty main menu end to end. The setup answers the
 * reward-group and reward routes, taps the first chip and waits for the two-row reward list, and
 * it registers two host callbacks that append to the host list. The tests then redeem an
 * affordable reward, redeem one that the service refuses, click a claim the balance cannot cover,
 * and open the screen with the theme's loyalty section removed. A claim opens RedeemFragment under
 * the tag redeem_tag, and positive() confirms it.
 */
package com.syrira.syriraSDK.loyalty.ui.rewarddetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.ui.LoyaltyScreenTestSupport;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;
import com.syrira.syriraSDK.loyalty.ui.redeem.RedeemFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A reward chip of the loyalty main screen opens its rewards; a claim redeems through RedeemFragment.
 * The redeemed reward is handed to the host, and its transaction sent to the service.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardDetailsActivityTest extends LoyaltyScreenTestSupport {

    /**
     * The screen opened from the Coins chip in the setup; the last test replaces it with one built
     * straight from an intent.
     */
    private RewardDetailsActivity rewards;
    /**
     * A copy-on-write list lets the callbacks append from whatever thread runs them while the test
     * thread reads it.
     */
    private final List<String> host = new CopyOnWriteArrayList<>(); // what the host's redeem callbacks got

    @Before
    public void openTheCoinsChip() {
        // Both routes are answered before the main menu opens, so the first loads already find
        // them.
        service.answer("loyalty/reward-group", fixture("reward_group.json"));
        service.answer("loyalty/reward", fixture("reward.json"));
        MainMenuActivity mainMenu = openMainMenu();
        // The first child of the chips view holds the chips themselves, so child 0 of that is the
        // first chip.
        ViewGroup chips = (ViewGroup) mainMenu.<ViewGroup>findViewById(R.id.chips_view).getChildAt(0);
        chips.getChildAt(0).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)); // "Coins"
        // The activity that the chip starts becomes the screen under test.
        rewards = next(mainMenu, RewardDetailsActivity.class);
        // Entries read "sku redemptionId amount" for a redeem and "success redemptionId amount"
        // for a completion, so host.toString() shows both in the order they fired.
        Syrira.getInstance().registerRedeemCallback((redeemable, redemptionId, amount) ->
                host.add(redeemable.getSku() + " " + redemptionId + " " + amount));
        Syrira.getInstance().registerRedemptionCallback((success, redemptionId, transaction) ->
                host.add(success + " " + redemptionId + " " + transaction.getAmount()));
        RecyclerView list = rewards.findViewById(R.id.recycler_view);
        // Position 0 is a reward the 1,250 points cover; position 1 costs 2,000 points.
        waitFor(() -> list.getChildCount() == 2);
    }

    @Test
    public void aRewardChipListsTheRewardsAndRedeemsAnAffordableOneThroughTheHost() throws Exception {
        assertEquals("You have 1,250 points", points());
        // The reward-group request carries the chip's group id.
        assertEquals("rg-1", body("loyalty/reward-group").getString("rewardGroupId"));
        // The redemption routes are answered only in this test; the refusal test answers the
        // complete route with 500 instead.
        service.answer("loyalty/redemption/start", fixture("redemption_start.json"));
        service.answer("loyalty/redemption/complete", fixture("redemption_complete.json"));

        claimButton(0).performClick();
        waitForDialog(rewards, "redeem_tag", 3);
        // Confirms the claim, which starts the redemption and then completes it.
        positive();

        assertEquals(200, waitForDialog(rewards, "redeem_tag", 5));
        assertEquals(1, rewards.getSupportFragmentManager().getFragments().size()); // the confirmation is gone
        assertEquals("red-1", body("loyalty/redemption/complete").getString("redemptionId"));
        assertEquals("[coins red-1 100]", host.toString()); // the reward's sku, its redemption, 1 x 100
        JSONObject done = waitForEvent("LOYALTY_TRANSACTION").getJSONObject("payload");
        assertEquals("REDEEM_DONE", done.getString("transaction"));
        JSONObject params = done.getJSONObject("params");
        // Price 500 is what the balance drops by: 1,250 - 500 = 750, the text awaited at the end.
        assertEquals("coins 100 500", params.get("reward") + " " + params.get("quantity") + " " + params.get("price"));
        Syrira.getInstance().redemptionIsCompleted(true, "red-1"); // the host has delivered it
        // The completion callback follows the redeem callback, with success true and the same
        // redemption and amount.
        assertEquals("[coins red-1 100, true red-1 100]", host.toString());
        positive(); // reloads the group with the balance left
        waitFor(() -> "You have 750 points".equals(points()));
    }

    @Test
    public void aRedeemThatTheServiceRefusesShowsTheErrorAndTimesOutForTheHost() throws Exception {
        service.answer("loyalty/redemption/start", fixture("redemption_start.json"));
        // Start still succeeds, so redemption red-1 exists when complete fails; the message
        // becomes the failure reason.
        service.answer("loyalty/redemption/complete", 500, "{\"message\": \"out of stock\"}");

        claimButton(0).performClick();
        waitForDialog(rewards, "redeem_tag", 3);
        positive();

        assertEquals(500, waitForDialog(rewards, "ErrorDialog", 2));
        // The error dialog replaces the redeem dialog rather than stacking on it.
        assertNull(rewards.getSupportFragmentManager().findFragmentByTag("redeem_tag"));
        JSONObject failed = waitForEvent("LOYALTY_TRANSACTION").getJSONObject("payload");
        assertEquals("REDEEM_FAILED", failed.getString("transaction"));
        assertEquals("out of stock", failed.getJSONObject("params").getString("reason"));
        waitFor(() -> host.size() == 2); // the host never completes it: 7 s later it has failed
        // The redeem callback fired after start; the second entry is the timeout's false for the
        // same redemption.
        assertEquals("[coins red-1 100, false red-1 100]", host.toString());
    }

    @Test
    public void aClaimWithTooFewPointsSendsNothing() throws Exception {
        assertFalse(claimButton(1).isEnabled()); // 2,000 points

        // The click on the disabled claim of position 1 must send nothing; the click on position 0
        // opens the dialog as usual.
        claimButton(1).performClick();
        claimButton(0).performClick();
        waitForDialog(rewards, "redeem_tag", 3);

        // A single reward request, for r-1 at position 0, shows the unaffordable row added none.
        assertEquals(1, service.requests("loyalty/reward").size());
        assertEquals("r-1", body("loyalty/reward").getString("rewardId"));
    }

    @Test
    public void withoutALoyaltySectionTheRewardGroupStillShowsThePoints() throws Exception {
        JSONObject loyalty = new JSONObject(fixture("start_loyalty.json")).getJSONObject("loyalty");
        // Drops only theme.loyalty and saves the rest of the fixture's loyalty object.
        loyalty.getJSONObject("theme").remove("loyalty");
        LoyaltyManager.getInstance().loyaltySync.saveLoyalty(loyalty);

        // Built directly from the group id and a balance of 1,250, without passing through the
        // main menu.
        rewards = Robolectric.buildActivity(RewardDetailsActivity.class, RewardDetailsActivity.newIntent(context, "rg-1", 1250)).setup().get();

        waitFor(() -> "You have 1,250 points".equals(points()));
    }

    private String points() {
        // Reads the wrapper's text field.
        return rewards.<WPTextView>findViewById(R.id.points_textView).text;
    }

    private View claimButton(int position) {
        // The position indexes the RecyclerView's attached children; both rows are attached once
        // the setup's wait has passed.
        return rewards.<RecyclerView>findViewById(R.id.recycler_view).getChildAt(position).findViewById(R.id.claim_button);
    }

    private void positive() {
        // Callable only while the redeem dialog is shown; otherwise the fragment lookup gives null
        // and this line throws NullPointerException.
        RedeemFragment dialog = (RedeemFragment) rewards.getSupportFragmentManager().findFragmentByTag("redeem_tag");
        ((AlertDialog) dialog.requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
