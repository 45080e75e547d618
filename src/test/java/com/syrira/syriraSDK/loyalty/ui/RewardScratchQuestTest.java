package com.syrira.syriraSDK.loyalty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.SyriraTestSupport;
import com.syrira.syriraSDK.loyalty.base.wrappers.ScratchView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.QuestDetailFragment;
import com.syrira.syriraSDK.loyalty.ui.quest.QuestDetailsActivity;
import com.syrira.syriraSDK.loyalty.ui.redeem.RedeemFragment;
import com.syrira.syriraSDK.loyalty.ui.rewarddetails.RewardDetailsActivity;
import com.syrira.syriraSDK.loyalty.ui.scratch.ScratchActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J14-J16: reward details and redeem, scratch card and quest details, opened from the loyalty main screen. */
@RunWith(RobolectricTestRunner.class)
public class RewardScratchQuestTest extends SyriraTestSupport {

    private MainMenuActivity mainMenu;
    private RecyclerView tiles;

    @Before
    public void openMainMenu() {
        service.answer("loyalty/offers", fixture("offers.json"));
        startSession(fixture("start_loyalty.json")).showLoyaltyView("icon");
        mainMenu = Robolectric.buildActivity(MainMenuActivity.class, shadowOf(context).getNextStartedActivity()).setup().get();
        tiles = mainMenu.findViewById(R.id.recycler_view);
        waitFor(() -> tiles.findViewHolderForAdapterPosition(2) != null); // offers.json: ACHIEVEMENTS, OBJECTIVES, SCRATCH
    }

    @Test
    public void aRewardChipListsTheRewardsAndRedeemsAnAffordableOne() throws Exception {
        RewardDetailsActivity rewards = openRewards();
        assertEquals("You have 1,250 points", points(rewards));
        assertEquals("rg-1", body("loyalty/reward-group").getString("rewardGroupId"));
        service.answer("loyalty/redemption/start", fixture("redemption_start.json"));
        service.answer("loyalty/redemption/complete", fixture("redemption_complete.json"));

        claimButton(rewards, 0).performClick();
        waitForDialog(rewards, "redeem_tag", 3);
        positive(rewards);

        assertEquals(200, waitForDialog(rewards, "redeem_tag", 5));
        assertEquals(1, rewards.getSupportFragmentManager().getFragments().size()); // the confirmation is gone
        assertEquals("red-1", body("loyalty/redemption/complete").getString("redemptionId"));
        positive(rewards); // reloads the group with the balance left
        waitFor(() -> "You have 750 points".equals(points(rewards)));
    }

    @Test
    public void aFailedRedeemShowsTheErrorDialog() throws Exception {
        RewardDetailsActivity rewards = openRewards();
        service.answer("loyalty/redemption/start", 500, "{\"message\": \"out of stock\"}");

        claimButton(rewards, 0).performClick();
        waitForDialog(rewards, "redeem_tag", 3);
        positive(rewards);

        assertEquals(500, waitForDialog(rewards, "ErrorDialog", 2));
        assertNull(rewards.getSupportFragmentManager().findFragmentByTag("redeem_tag"));
    }

    @Test
    public void aClaimWithTooFewPointsSendsNothing() throws Exception {
        RewardDetailsActivity rewards = openRewards();
        assertFalse(claimButton(rewards, 1).isEnabled()); // 2,000 points

        claimButton(rewards, 1).performClick();
        claimButton(rewards, 0).performClick();
        waitForDialog(rewards, "redeem_tag", 3);

        assertEquals(1, service.requests("loyalty/reward").size());
        assertEquals("r-1", body("loyalty/reward").getString("rewardId"));
    }

    @Test
    public void aScratchTileRevealsAWinThatCanBeClaimed() throws Exception {
        ScratchActivity scratch = scratchAll(fixture("scratch.json"));
        assertEquals("You won", scratch.<WPTextView>findViewById(R.id.description_text).text);

        scratch.findViewById(R.id.WPTextResizedButton2).performClick();

        assertEquals(200, waitForDialog(scratch, "ErrorDialog", 2));
        assertEquals("{\"scratchId\":\"scr-1\",\"status\":\"claimed\"}", body("loyalty/scratch/status").toString());
    }

    @Test
    public void aScratchCardWithoutThreeOfAKindIsLost() throws Exception {
        // two of each icon: no three of a kind
        ScratchActivity scratch = scratchAll(fixture("scratch.json").replace("\"count\": 3", "\"count\": 2").replace("\"count\": 1", "\"count\": 2"));
        assertEquals("You lost", scratch.<WPTextView>findViewById(R.id.description_text).text);
        waitFor(() -> service.requests("loyalty/scratch/status").size() == 1);
        assertEquals("lose", body("loyalty/scratch/status").getString("status"));

        scratch.findViewById(R.id.WPTextResizedButton2).performClick();

        waitFor(scratch::isFinishing);
        assertEquals(1, service.requests("loyalty/scratch/status").size());
    }

    @Test
    public void theFeaturedQuestOpensItsSteps() throws Exception {
        service.answer("loyalty/quest", fixture("quest.json"));
        service.answer("loyalty/quest/claim", "{\"type\": \"points\"}");
        service.image("img/quest.png", png());
        Fragment featured = mainMenu.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView);
        assertTrue(featured instanceof QuestDetailFragment);

        featured.requireView().performClick();
        QuestDetailsActivity quest = next(QuestDetailsActivity.class);

        RecyclerView list = quest.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 4); // the groups' header, then the current group's three steps
        assertEquals("quest-1", body("loyalty/quest").getString("questId"));
        assertEquals("Win 3 games", list.getChildAt(3).<WPTextView>findViewById(R.id.step_title).text);
        list.getChildAt(2).findViewById(R.id.claim_button).performClick(); // the completed step
        assertEquals(200, waitForDialog(quest, "ErrorDialog", 2));
        assertEquals("s-2", body("loyalty/quest/claim").getString("rewardId"));
    }

    private RewardDetailsActivity openRewards() {
        service.answer("loyalty/reward-group", fixture("reward_group.json"));
        service.answer("loyalty/reward", fixture("reward.json"));
        ViewGroup chips = (ViewGroup) mainMenu.<ViewGroup>findViewById(R.id.chips_view).getChildAt(0);
        chips.getChildAt(0).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)); // "Coins"
        RewardDetailsActivity rewards = next(RewardDetailsActivity.class);
        RecyclerView list = rewards.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        return rewards;
    }

    /** Opens the SCRATCH tile's card with this answer, picks it and scratches the whole card. */
    private ScratchActivity scratchAll(String answer) throws Exception {
        service.answer("loyalty/scratch", answer);
        service.answer("loyalty/scratch/status", "{\"type\": \"points\"}");
        for (String image : new String[]{"card", "bg", "a", "b", "c"}) {
            service.image("img/" + image + ".png", png());
        }
        // else the won card's endless shine keeps the main looper busy (reset after each test)
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
        ScratchActivity scratch = next(ScratchActivity.class);
        View card = scratch.findViewById(R.id.scratchImageCard);
        waitFor(() -> card.getVisibility() == View.VISIBLE && card.isEnabled());
        card.performClick();
        ScratchView view = scratch.findViewById(R.id.scratch_view);
        waitFor(() -> view.getVisibility() == View.VISIBLE);
        View root = scratch.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (int y = 0; y < view.getHeight(); y += 10) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
            for (int x = 0; x < view.getWidth(); x += 10) {
                view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
        }
        waitFor(() -> scratch.findViewById(R.id.WPTextResizedButton2).getVisibility() == View.VISIBLE);
        return scratch;
    }

    private JSONObject body(String route) throws Exception {
        return new JSONObject(service.requests(route).get(0).body);
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(mainMenu).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String points(RewardDetailsActivity rewards) {
        return rewards.<WPTextView>findViewById(R.id.points_textView).text;
    }

    private static View claimButton(RewardDetailsActivity rewards, int position) {
        return rewards.<RecyclerView>findViewById(R.id.recycler_view).getChildAt(position).findViewById(R.id.claim_button);
    }

    /** Waits for the newest dialog of this tag to be the one of {@code which}; returns its status code. */
    private static int waitForDialog(FragmentActivity activity, String tag, int which) {
        RedeemFragment[] found = new RedeemFragment[1];
        waitFor(() -> (found[0] = (RedeemFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getDialog() != null && found[0].requireArguments().getInt("which") == which);
        return found[0].requireArguments().getInt("code");
    }

    private static void positive(FragmentActivity activity) {
        RedeemFragment dialog = (RedeemFragment) activity.getSupportFragmentManager().findFragmentByTag("redeem_tag");
        ((AlertDialog) dialog.requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
