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
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.ui.LoyaltyScreenTestSupport;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;
import com.syrira.syriraSDK.loyalty.ui.redeem.RedeemFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14: a reward chip of the loyalty main screen opens its rewards; a claim redeems through RedeemFragment. */
@RunWith(RobolectricTestRunner.class)
public class RewardDetailsActivityTest extends LoyaltyScreenTestSupport {

    private RewardDetailsActivity rewards;

    @Before
    public void openTheCoinsChip() {
        service.answer("loyalty/reward-group", fixture("reward_group.json"));
        service.answer("loyalty/reward", fixture("reward.json"));
        MainMenuActivity mainMenu = openMainMenu();
        ViewGroup chips = (ViewGroup) mainMenu.<ViewGroup>findViewById(R.id.chips_view).getChildAt(0);
        chips.getChildAt(0).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)); // "Coins"
        rewards = next(mainMenu, RewardDetailsActivity.class);
        RecyclerView list = rewards.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
    }

    @Test
    public void aRewardChipListsTheRewardsAndRedeemsAnAffordableOne() throws Exception {
        assertEquals("You have 1,250 points", points());
        assertEquals("rg-1", body("loyalty/reward-group").getString("rewardGroupId"));
        service.answer("loyalty/redemption/start", fixture("redemption_start.json"));
        service.answer("loyalty/redemption/complete", fixture("redemption_complete.json"));

        claimButton(0).performClick();
        waitForDialog(rewards, "redeem_tag", 3);
        positive();

        assertEquals(200, waitForDialog(rewards, "redeem_tag", 5));
        assertEquals(1, rewards.getSupportFragmentManager().getFragments().size()); // the confirmation is gone
        assertEquals("red-1", body("loyalty/redemption/complete").getString("redemptionId"));
        positive(); // reloads the group with the balance left
        waitFor(() -> "You have 750 points".equals(points()));
    }

    @Test
    public void aFailedRedeemShowsTheErrorDialog() {
        service.answer("loyalty/redemption/start", 500, "{\"message\": \"out of stock\"}");

        claimButton(0).performClick();
        waitForDialog(rewards, "redeem_tag", 3);
        positive();

        assertEquals(500, waitForDialog(rewards, "ErrorDialog", 2));
        assertNull(rewards.getSupportFragmentManager().findFragmentByTag("redeem_tag"));
    }

    @Test
    public void aClaimWithTooFewPointsSendsNothing() throws Exception {
        assertFalse(claimButton(1).isEnabled()); // 2,000 points

        claimButton(1).performClick();
        claimButton(0).performClick();
        waitForDialog(rewards, "redeem_tag", 3);

        assertEquals(1, service.requests("loyalty/reward").size());
        assertEquals("r-1", body("loyalty/reward").getString("rewardId"));
    }

    private String points() {
        return rewards.<WPTextView>findViewById(R.id.points_textView).text;
    }

    private View claimButton(int position) {
        return rewards.<RecyclerView>findViewById(R.id.recycler_view).getChildAt(position).findViewById(R.id.claim_button);
    }

    private void positive() {
        RedeemFragment dialog = (RedeemFragment) rewards.getSupportFragmentManager().findFragmentByTag("redeem_tag");
        ((AlertDialog) dialog.requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
