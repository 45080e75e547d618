/*
 * Tests that the earn points, objectives and achievements screens open from the loyalty main menu,
 * show the rewards the stubbed service returns and ask for the expected ids. Each test starts from
 * a menu opened in openTheMenu after the item and items routes are stubbed, so a test needing
 * another answer stubs the route again before clicking. Every screen is built from the intent the
 * menu started, through next, and waitFor polls until asynchronous loading fills the lists. One
 * test draws a glow image view twice on fresh canvases. The helpers read the shown tab's list and
 * collect each row's text.
 */
package com.syrira.syriraSDK.loyalty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.loyalty.ui.achievement.AchievementActivity;
import com.syrira.syriraSDK.loyalty.ui.achievement.tabs.AchievementHistoryTab;
import com.syrira.syriraSDK.loyalty.ui.earnpoints.EarnPointsActivity;
import com.syrira.syriraSDK.loyalty.ui.earnpoints.EarnPointsViewModel;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;
import com.syrira.syriraSDK.loyalty.ui.objectives.ObjectivesActivity;
import com.syrira.syriraSDK.utils.json.JsonObjectMapper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The earn points, objectives and achievements screens, opened from the loyalty main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyScreensTest extends LoyaltyScreenTestSupport {

    /**
     * Set before each test; the tiles below belong to this activity.
     */
    private MainMenuActivity mainMenu;
    private RecyclerView tiles;

    @Before
    public void openTheMenu() {
        // Stubbed before the menu opens, so every screen opened from it already finds these
        // answers.
        service.answer("loyalty/item", fixture("screens_item.json"));
        service.answer("loyalty/items", fixture("screens_items.json"));
        mainMenu = openMainMenu();
        tiles = mainMenu.findViewById(R.id.recycler_view);
    }

    @Test
    public void howToWinListsTheRewardsOfTheEarnOffer() throws Exception {
        mainMenu.findViewById(R.id.toolbar_how_to_win_button).performClick();
        // next checks that the click started this activity class and builds it from that intent.
        EarnPointsActivity earn = next(mainMenu, EarnPointsActivity.class);

        RecyclerView list = earn.findViewById(R.id.recycler_view);
        WPTextView title = earn.findViewById(R.id.toolbar_title);
        // the reward group's title comes in its own answer, in either order with the list
        waitFor(() -> list.getChildCount() == 2 && "Ways to win".equals(title.text));
        assertEquals(Arrays.asList("Play 3 games", "Invite a friend"), texts(list, R.id.reward_title));
        assertEquals("1/3", texts(list, R.id.reward_progress).get(0));
        // The items request carried only the earn offer's one reward group id.
        assertEquals("[\"earn-g1\"]", body("loyalty/items").getJSONArray("ids").toString());
    }

    @Test
    public void howToWinWithoutItemsStopsLoading() {
        // Replaces the setup's answer with an empty list, so the screen gets no rows and the
        // loading state must still end.
        service.answer("loyalty/items", "{\"items\": []}");
        mainMenu.findViewById(R.id.toolbar_how_to_win_button).performClick();
        EarnPointsActivity earn = next(mainMenu, EarnPointsActivity.class);

        // The provider on the same activity returns the model instance that the screen itself
        // uses, so its loading flag can be watched.
        EarnPointsViewModel model = new ViewModelProvider(earn).get(EarnPointsViewModel.class);
        waitFor(() -> Boolean.FALSE.equals(model.loadingState.getValue()));
        assertEquals(View.GONE, earn.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void anObjectivesTileListsItsObjectives() throws Exception {
        // Position 1 is OBJECTIVES in the offers.json order ACHIEVEMENTS, OBJECTIVES, SCRATCH.
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
        ObjectivesActivity objectives = next(mainMenu, ObjectivesActivity.class);

        RecyclerView list = objectives.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Play 3 games", "Invite a friend"), texts(list, R.id.reward_title));
        JSONObject asked = body("loyalty/items");
        assertEquals("[\"obj-1\"]", asked.getJSONArray("ids").toString());
        // Objectives are asked for with the OFFER item type along with their ids.
        assertEquals("OFFER", asked.getString("itemType"));
    }

    @Test
    public void anAchievementsTileShowsAvailableThenHistory() throws Exception {
        // Position 0 is the ACHIEVEMENTS tile.
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        AchievementActivity achievements = next(mainMenu, AchievementActivity.class);

        TabLayout tabs = achievements.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Available", tabs.getTabAt(0).getText().toString());
        assertEquals("History", tabs.getTabAt(1).getText().toString());
        // The Available tab is shown first; its list gets one row.
        waitFor(() -> shownList(achievements).getChildCount() == 1);
        assertEquals(Arrays.asList("Play 3 games"), texts(shownList(achievements), R.id.reward_title));

        tabs.getTabAt(1).select();
        // The type check is needed because the Available list also has one row, so a wait on the
        // row count alone would pass before the History tab replaced it.
        waitFor(() -> shownTab(achievements) instanceof AchievementHistoryTab && shownList(achievements).getChildCount() == 1);
        assertEquals(Arrays.asList("Invite a friend"), texts(shownList(achievements), R.id.reward_title));
        // the tile's offer and its reward groups were asked for
        assertEquals("ach-1", body("loyalty/item").getString("id"));
        assertEquals("[\"ach-g1\"]", body("loyalty/items").getJSONArray("ids").toString());
    }

    @Test
    public void aScreensGlowIsDrawnEachTime() throws Exception {
        // the glow view of the layout 2 screens: a background's gradient style, no images
        WPImageView glow = new WPImageView(mainMenu);
        // A two-colour gradient from 0 to 1, a shape offset of x 0.5 and y 0.3 and an empty
        // margin.
        glow.setGlowBackground(JsonObjectMapper.fromJson(WPStyle.class, new JSONObject("{\"color\": {\"colors\": "
                + "[\"#FFE875\", \"#00FFE875\"], \"points\": [0, 1]}, \"shape\": {\"offset\": {\"x\": 0.5, \"y\": 0.3}}, \"margin\": {}}")));
        glow.layout(0, 0, 100, 100);
        // Two passes on new canvases: the second draw must record the glow again rather than draw
        // nothing.
        for (int draw = 0; draw < 2; draw++) {
            Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
            glow.draw(canvas);
            // Robolectric's canvas shadow describes each drawing call as text; each pass must show
            // a draw at the origin.
            assertTrue(shadowOf(canvas).getDescription().contains("at (0.0,0.0)"));
        }
    }

    /**
     * The fragment now in the achievement screen's frame container, which the tab selection swaps.
     */
    private static Fragment shownTab(AchievementActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    private static RecyclerView shownList(AchievementActivity activity) {
        // Relies on the tab fragment's root view being the list itself; the cast fails otherwise.
        return (RecyclerView) shownTab(activity).getView();
    }

    /**
     * Reads only the children laid out now, in child order, not every adapter item.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row must hold a WPTextView under this id, or the read throws.
            texts.add(list.getChildAt(i).<WPTextView>findViewById(id).text);
        }
        return texts;
    }
}
