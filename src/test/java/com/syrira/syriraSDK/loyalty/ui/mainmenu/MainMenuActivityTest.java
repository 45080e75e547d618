package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPChip;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.ui.LoyaltyScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J9: the loyalty main screen, opened through showLoyaltyView (its tiles' screens: LoyaltyScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest extends LoyaltyScreenTestSupport {

    @Test
    public void showLoyaltyViewShowsThePointsTilesAndChips() {
        MainMenuActivity activity = openMainMenu();

        assertEquals("1,250 points", ((WPTextView) activity.findViewById(R.id.toolbar_title)).text);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.latest_points).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.life_time_points).getVisibility());
        // ACHIEVEMENTS, OBJECTIVES, SCRATCH: the quest is featured, earn/spend are elsewhere
        RecyclerView tiles = activity.findViewById(R.id.recycler_view);
        assertEquals(3, tiles.getAdapter().getItemCount());
        assertEquals("2 hours 30 minutes left",
                tiles.getChildAt(1).<WPTextView>findViewById(R.id.offer_subtitle).text); // timeLeft 9030 s
        assertChipsHaveTheirShare(activity);
        assertTrue(activity.findViewById(R.id.spend_points_title).getWidth() > 0); // wrap_content
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bubble_view).getVisibility());
        assertEquals(1, service.requests(MainMenuViewModel.ROUTE_OFFERS).size());
    }

    @Test
    public void inLayout2TheChipsHaveTheirShareToo() {
        service.answer("loyalty/offers", fixture("offers.json"));
        startSession(fixture("start_loyalty.json").replace("\"layout\": 1", "\"layout\": 2")).showLoyaltyView("icon");

        assertChipsHaveTheirShare(next(context, MainMenuActivity.class));
    }

    /** Both reward chips (Coins, Gems) were bound before the row's first layout and still got a width. */
    private static void assertChipsHaveTheirShare(MainMenuActivity activity) {
        FrameLayout chips = activity.findViewById(R.id.chips_view);
        waitFor(() -> chips.getChildCount() > 0 && ((ViewGroup) chips.getChildAt(0)).getChildCount() == 2);
        ViewGroup row = (ViewGroup) chips.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            assertTrue(row.getChildAt(i).getWidth() > 0);
        }
    }

    @Test
    public void aChipTooNarrowForItsIconStillDraws() throws InterruptedException {
        WPChip chip = new WPChip(context);
        chip.iconBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        chip.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)); // the icon alone is 108 wide
        chip.layout(0, 0, 40, chip.getMeasuredHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, chip.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
        Thread drawing = new Thread(() -> chip.draw(canvas)); // no label size fits: shrinking must stop
        drawing.setDaemon(true);
        drawing.start();
        drawing.join(10_000);
        assertFalse(drawing.isAlive());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheTilesScrollSidewaysBetweenShadows() {
        MainMenuActivity activity = openMainMenu(); // the tiles got room to lay out

        RecyclerView tiles = activity.findViewById(R.id.recycler_view);
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) tiles.getLayoutManager()).getOrientation());
        assertEquals(180f, activity.findViewById(R.id.right_shadow).getRotation(), 0f);
    }

    @Test
    public void withoutNetworkHowToWinShowsTheErrorDialog() {
        MainMenuActivity activity = openMainMenu();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(null);
        }

        activity.findViewById(R.id.toolbar_how_to_win_button).performClick();

        assertEquals(105, waitForDialog(activity, "ErrorDialog", 1)); // the no-network message
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withLoyaltyDisabledShowLoyaltyViewOpensNothing() {
        startSession(startAnswer()).showLoyaltyView("icon");

        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
