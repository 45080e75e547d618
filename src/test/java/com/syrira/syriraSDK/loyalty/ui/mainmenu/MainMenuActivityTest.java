/*
 * Tests the loyalty main menu opened through showLoyaltyView with stubbed session and offers
 * answers. Most tests edit the offers or start fixtures by string replacement and check the
 * points, tiles and chips, the serialization of offers, reloading after an error dialog, a
 * happy-hour claim that survives recreation, landscape layout and the no-network and
 * loyalty-disabled paths. Some custom views (WPChip, ShadowView) are drawn directly to check that
 * drawing ends and is redone after a change in size or colour. assertChipsHaveTheirShare is shared
 * by three tests.
 */
package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.wrappers.ShadowView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPChip;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.model.loyalty.Offer;
import com.syrira.syriraSDK.loyalty.ui.LoyaltyScreenTestSupport;
import com.syrira.syriraSDK.loyalty.ui.redeem.RedeemFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/** The loyalty main screen, opened through showLoyaltyView (its tiles' screens: LoyaltyScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest extends LoyaltyScreenTestSupport {

    @Test
    public void showLoyaltyViewShowsThePointsTilesAndChips() {
        MainMenuActivity activity = openMainMenu();

        // The toolbar shows the session's points.
        assertEquals("1,250 points", ((WPTextView) activity.findViewById(R.id.toolbar_title)).text);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.latest_points).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.life_time_points).getVisibility());
        // ACHIEVEMENTS, OBJECTIVES, SCRATCH: the quest is featured, earn/spend are elsewhere
        RecyclerView tiles = activity.findViewById(R.id.recycler_view);
        assertEquals(3, tiles.getAdapter().getItemCount());
        // 9030 s is 2 h 30 min 30 s, shown without the seconds.
        assertEquals("2 hours 30 minutes left",
                tiles.getChildAt(1).<WPTextView>findViewById(R.id.offer_subtitle).text); // timeLeft 9030 s
        assertChipsHaveTheirShare(activity);
        assertTrue(activity.findViewById(R.id.spend_points_title).getWidth() > 0); // wrap_content
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bubble_view).getVisibility());
        // Opening the menu asks for the offers once.
        assertEquals(1, service.requests(MainMenuViewModel.ROUTE_OFFERS).size());
    }

    @Test
    public void inLayout2TheChipsHaveTheirShareToo() {
        service.answer("loyalty/offers", fixture("offers.json"));
        // The same session set to layout 2.
        startSession(fixture("start_loyalty.json").replace("\"layout\": 1", "\"layout\": 2")).showLoyaltyView("icon");

        assertChipsHaveTheirShare(next(context, MainMenuActivity.class));
    }

    /** Both reward chips (Coins, Gems) were bound before the row's first layout and still got a width. */
    private static void assertChipsHaveTheirShare(MainMenuActivity activity) {
        FrameLayout chips = activity.findViewById(R.id.chips_view);
        // Waits until the first row holds both chips, so the widths are read after binding.
        waitFor(() -> chips.getChildCount() > 0 && ((ViewGroup) chips.getChildAt(0)).getChildCount() == 2);
        ViewGroup row = (ViewGroup) chips.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            // Each chip got a width in the row's layout.
            assertTrue(row.getChildAt(i).getWidth() > 0);
        }
    }

    @Test
    public void anEmptyRewardGroupListLeavesTheChipRowEmpty() {
        // Puts an empty array under rewardGroups and moves the old array to the key x, so the JSON
        // stays valid.
        service.answer("loyalty/offers", fixture("offers.json").replace("\"rewardGroups\": [\n", "\"rewardGroups\": [], \"x\": [\n"));
        startSession(fixture("start_loyalty.json")).showLoyaltyView("icon");

        FrameLayout chips = next(context, MainMenuActivity.class).findViewById(R.id.chips_view);
        waitFor(() -> chips.getChildCount() > 0);
        // The chip row exists but holds no chip.
        assertEquals(0, ((ViewGroup) chips.getChildAt(0)).getChildCount());
    }

    @Test
    @Config(qualifiers = "land")
    public void aThemeWithoutCardOrIconsStillShowsTheChipsInLandscape() {
        // Gives the rg-1 group one notification.
        service.answer("loyalty/offers", fixture("offers.json").replace("{\"id\": \"rg-1\",", "{\"id\": \"rg-1\", \"notifications\": 1,"));
        // Renames the theme's card and icons keys, so it has neither.
        startSession(fixture("start_loyalty.json").replace("\"card\": {", "\"x\": {").replace("\"icons\": {", "\"y\": {"))
                .showLoyaltyView("icon");

        assertChipsHaveTheirShare(next(context, MainMenuActivity.class));
    }

    @Test
    public void theOffersCanBeSerializedWithTheirStyles() throws Exception {
        service.answer("loyalty/offers", fixture("offers.json") // the Coins chip's colour gets a shape with an offset
                .replace("[\"#224466\"]}", "[\"#224466\"]}, \"shape\": {\"offset\": {\"x\": 0.5}}"));
        startSession(fixture("start_loyalty.json")).showLoyaltyView("icon");
        MainMenuViewModel model = new ViewModelProvider(next(context, MainMenuActivity.class)).get(MainMenuViewModel.class);
        // Waits for the reward groups to load.
        waitFor(() -> model.rewardGroupsData.getValue() != null);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A Java serialization round trip: it fails if any nested style type cannot be serialized.
        new ObjectOutputStream(bytes).writeObject(model.rewardGroupsData.getValue()); // SPEND_POINTS, its reward groups
        List<Offer> spend = (List<Offer>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The shape offset of 0.5 survives the round trip.
        assertEquals(0.5f, spend.get(0).getRewardGroups().get(0).getAssets().getInfoView().getBackground()
                .getStyle().getShape().getOffset().getX(), 0f);
    }

    @Test
    public void aReloadedTileWithoutInfoKeepsNoTitleOfTheLastOffer() {
        MainMenuActivity activity = openMainMenu();
        service.answer("loyalty/offers", fixture("offers.json") // ACHIEVEMENTS: an info view without a title
                .replace("{\"title\": {\"type\": \"TEXT\", \"text\": {\"en\": \"Achievements\"}}}", "{}"));

        activity.onDialogPositive(2); // an error dialog's OK reloads the offers
        RecyclerView tiles = activity.findViewById(R.id.recycler_view);
        // The tile's title must become empty, not keep Achievements from the first load, after the
        // second offers request.
        waitFor(() -> service.requests(MainMenuViewModel.ROUTE_OFFERS).size() == 2
                && tiles.findViewHolderForAdapterPosition(0) != null
                && "".equals(tiles.findViewHolderForAdapterPosition(0).itemView.<WPTextView>findViewById(R.id.offer_title).text));
    }

    @Test
    public void aHappyHourClaimGoesOnInTheRecreatedMenu() {
        // The tile at position 2 becomes a happy hour.
        service.answer("loyalty/offers", fixture("offers.json").replace("\"SCRATCH\"", "\"HAPPY_HOUR\""));
        service.answer("loyalty/offers/redeem", "{}");
        startSession(fixture("start_loyalty.json")).showLoyaltyView("icon");
        // The controller is kept so the activity can be recreated later.
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class,
                shadowOf(context).getNextStartedActivity()).setup();
        RecyclerView tiles = menu.get().findViewById(R.id.recycler_view);
        waitFor(() -> tiles.findViewHolderForAdapterPosition(2) != null);
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick(); // the happy hour's claim dialog
        // Waits for the untagged claim dialog.
        waitFor(() -> claimDialog(menu.get()) != null);

        ((AlertDialog) claimDialog(menu.get()).requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        menu.recreate(); // e.g. turned while the claim runs

        // After recreation the result dialog, tagged redeem_tag with kind 0, carries code 200.
        assertEquals(200, waitForDialog(menu.get(), "redeem_tag", 0));
        // The claim dialog is not shown again.
        assertNull(claimDialog(menu.get()));
        // The claim was sent only once across the recreation.
        assertEquals(1, service.requests("loyalty/offers/redeem").size());
    }

    /**
     * The claim dialog is told apart as an untagged RedeemFragment showing a dialog; the result
     * dialogs carry tags.
     */
    private static RedeemFragment claimDialog(MainMenuActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RedeemFragment && fragment.getTag() == null && ((RedeemFragment) fragment).getDialog() != null) {
                return (RedeemFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void aChipTooNarrowForItsIconStillDraws() throws InterruptedException {
        WPChip chip = new WPChip(context);
        // An 8x8 icon in a 40 pixel wide chip.
        chip.iconBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        chip.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)); // the icon alone is 108 wide
        chip.layout(0, 0, 40, chip.getMeasuredHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, chip.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
        Thread drawing = new Thread(() -> chip.draw(canvas)); // no label size fits: shrinking must stop
        // A daemon thread, so a draw that never ends cannot keep the test JVM alive.
        drawing.setDaemon(true);
        drawing.start();
        // Waits up to 10 s for the draw to return.
        drawing.join(10_000);
        assertFalse(drawing.isAlive());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheTilesScrollSidewaysBetweenShadows() {
        MainMenuActivity activity = openMainMenu(); // the tiles got room to lay out

        RecyclerView tiles = activity.findViewById(R.id.recycler_view);
        // In landscape the tiles scroll horizontally.
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) tiles.getLayoutManager()).getOrientation());
        // The right shadow is drawn as the left one turned by 180 degrees.
        assertEquals(180f, activity.findViewById(R.id.right_shadow).getRotation(), 0f);
    }

    @Test
    public void aShadowIsDrawnAgainForItsNewWidthAndColor() {
        ShadowView shadow = new ShadowView(context);
        shadow.setBackgroundColor("#336699");
        shadow.layout(0, 0, 100, 50);
        // The shader of the paint last drawn for the first width.
        Shader first = drawnShader(shadow);
        shadow.layout(0, 0, 200, 50);
        Shader wider = drawnShader(shadow);
        shadow.setBackgroundColor("#FFCC00");

        // A new width gives a new shader, and so does a new colour.
        assertNotSame(first, wider);
        assertNotSame(wider, drawnShader(shadow));
    }

    private static Shader drawnShader(View view) {
        // The 200x50 canvas covers both widths.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getDrawnPaint().getShader();
    }

    @Test
    public void withoutNetworkHowToWinShowsTheErrorDialog() {
        MainMenuActivity activity = openMainMenu();
        // Clearing the active network and telling every registered callback that it was lost
        // covers code that checks either way.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(null);
        }

        activity.findViewById(R.id.toolbar_how_to_win_button).performClick();

        assertEquals(105, waitForDialog(activity, "ErrorDialog", 1)); // the no-network message
        // No screen was opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withLoyaltyDisabledShowLoyaltyViewOpensNothing() {
        // The plain start answer, instead of start_loyalty.json.
        startSession(startAnswer()).showLoyaltyView("icon");

        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
