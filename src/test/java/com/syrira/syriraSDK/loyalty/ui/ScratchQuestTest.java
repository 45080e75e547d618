/*
 * Tests the scratch card and the quest details opened from the loyalty main menu. The end-to-end
 * tests stub the scratch or quest routes and their images, open the tile or the featured quest,
 * drive the card with synthetic touches through scratchOver and check the status or claim request
 * and the resulting dialog. The lower-level tests build a ScratchView directly through scratched,
 * with chosen icon counts and a listener that records win or lose, then lay it out again to check
 * that the result is reported once more and the shine animator replaced. Two more check state
 * saving before a view model is set and drawing a QuestView without gradient colours.
 */
package com.syrira.syriraSDK.loyalty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.wrappers.QuestView;
import com.syrira.syriraSDK.loyalty.base.wrappers.ScratchListener;
import com.syrira.syriraSDK.loyalty.base.wrappers.ScratchView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.QuestDetailFragment;
import com.syrira.syriraSDK.loyalty.ui.quest.QuestDetailsActivity;
import com.syrira.syriraSDK.loyalty.ui.scratch.ScratchActivity;
import com.syrira.syriraSDK.loyalty.ui.scratch.ScratchViewModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The scratch card and the quest details, opened from the loyalty main screen. */
@RunWith(RobolectricTestRunner.class)
public class ScratchQuestTest extends LoyaltyScreenTestSupport {

    /**
     * Opened anew before each test.
     */
    private MainMenuActivity mainMenu;

    @Before
    public void openTheMenu() {
        mainMenu = openMainMenu();
    }

    @Test
    public void aScratchTileRevealsAWinThatCanBeClaimed() throws Exception {
        ScratchActivity scratch = scratchAll(fixture("scratch.json"));
        // The scratch.json card is a win.
        assertEquals("You won", scratch.<WPTextView>findViewById(R.id.description_text).text);

        // This button shows once scratching ends (scratchAll waits for it); on a win it sends the
        // claim.
        scratch.findViewById(R.id.WPTextResizedButton2).performClick();

        // waitForDialog returns the code stored in the ErrorDialog's arguments once it is shown as
        // kind 2.
        assertEquals(200, waitForDialog(scratch, "ErrorDialog", 2));
        // The status request claims the card by its scratch id.
        JSONObject claim = body("loyalty/scratch/status");
        assertEquals("scr-1", claim.getString("scratchId"));
        assertEquals("claimed", claim.getString("status"));
    }

    @Test
    public void aScratchCardWithoutThreeOfAKindIsLost() throws Exception {
        // two of each icon: no three of a kind
        ScratchActivity scratch = scratchAll(fixture("scratch.json").replace("\"count\": 3", "\"count\": 2").replace("\"count\": 1", "\"count\": 2"));
        assertEquals("You lost", scratch.<WPTextView>findViewById(R.id.description_text).text);
        // A lost card reports its result on its own, before any click, so that single request is
        // awaited first.
        waitFor(() -> service.requests("loyalty/scratch/status").size() == 1);
        assertEquals("lose", body("loyalty/scratch/status").getString("status"));

        scratch.findViewById(R.id.WPTextResizedButton2).performClick();

        // On a lost card the button only closes the screen.
        waitFor(scratch::isFinishing);
        // Still one status request: closing sends nothing more.
        assertEquals(1, service.requests("loyalty/scratch/status").size());
    }

    @Test
    public void theFeaturedQuestOpensItsSteps() throws Exception {
        // The quest, its claim and its image are stubbed before the featured quest is clicked.
        service.answer("loyalty/quest", fixture("quest.json"));
        service.answer("loyalty/quest/claim", "{\"type\": \"points\"}");
        service.image("img/quest.png", png());
        // The featured quest sits in the menu's fragment container instead of the tile list.
        Fragment featured = mainMenu.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView);
        assertTrue(featured instanceof QuestDetailFragment);

        // Clicking the fragment's root view opens the details screen.
        featured.requireView().performClick();
        QuestDetailsActivity quest = next(mainMenu, QuestDetailsActivity.class);

        RecyclerView list = quest.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 4); // the groups' header, then the current group's three steps
        assertEquals("quest-1", body("loyalty/quest").getString("questId"));
        // Child 3 is the last of the current group's three steps.
        assertEquals("Win 3 games", list.getChildAt(3).<WPTextView>findViewById(R.id.step_title).text);
        list.getChildAt(2).findViewById(R.id.claim_button).performClick(); // the completed step
        assertEquals(200, waitForDialog(quest, "ErrorDialog", 2));
        // The claim names the completed step's reward.
        assertEquals("s-2", body("loyalty/quest/claim").getString("rewardId"));
    }

    @Test
    public void aScratchedCardKeepsItsResultAndOneShineWhenResized() throws Exception {
        // Records the listener's calls in order.
        List<String> told = new ArrayList<>();
        // Counts 2, 2, 2: no icon appears three times, so the card is lost.
        ScratchView lost = scratched(told, 2, 2, 2);
        lost.layout(0, 0, 280, 200); // the touches are counted again on the new size
        // One lose from the first scratch at 300x200 and one more after the layout at 280x200.
        assertEquals(Arrays.asList("lose", "lose"), told);

        told.clear();
        // Counts 3, 2, 1: icon 0 appears three times, so the card is won.
        ScratchView won = scratched(told, 3, 2, 1);
        // The shine animator is a private field, read by reflection; renaming it breaks this test.
        Field animator = ScratchView.class.getDeclaredField("animator");
        animator.setAccessible(true);
        // The shine started by the first win.
        ValueAnimator shine = (ValueAnimator) animator.get(won);
        won.layout(0, 0, 280, 200);
        assertEquals(Arrays.asList("win", "win"), told);
        // The new layout stops the old shine and starts another, so only one runs.
        assertFalse(shine.isRunning());
        ValueAnimator next = (ValueAnimator) animator.get(won);
        assertTrue(next.isRunning());
        // Cancelled so the running shine does not outlive the test.
        next.cancel();
    }

    @Test
    public void aScratchCardSavesItsStateBeforeItHasItsViewModel() {
        // No setViewModel call before the state is saved.
        ScratchView view = new ScratchView(mainMenu);
        // saveHierarchyState stores nothing for a view without an id, so the id is what makes the
        // size check meaningful.
        view.setId(R.id.scratch_view);
        SparseArray<Parcelable> state = new SparseArray<>();
        view.saveHierarchyState(state);
        // The view stored exactly one state entry under its id.
        assertEquals(1, state.size());
    }

    @Test
    public void aQuestViewWithoutGradientColorsIsDrawn() {
        QuestView view = new QuestView(mainMenu);
        // Fields are set directly; no gradient colours are given.
        view.displayMode = "GROUPS";
        view.itemCount = 1;
        view.labels = Collections.singletonList("Group 1");
        view.iconBitmaps = Collections.singletonList(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        view.clockwise = true;
        view.layout(0, 0, 400, 240);
        // No assertion: the test fails only if drawing throws.
        view.draw(new Canvas(Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888)));
    }

    /** A 300x200 card of these counts of icons 0, 1, 2, scratched all over; what its listener is told goes to {@code told}. */
    private ScratchView scratched(List<String> told, int... counts) {
        // One blank 4x4 bitmap serves as every image, card and icon alike.
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Icon index i maps to counts[i]; (3, 2, 1) puts icon 0 on three cells.
        HashMap<Integer, Integer> cells = new HashMap<>();
        HashMap<Integer, Bitmap> images = new HashMap<>();
        for (int i = 0; i < counts.length; i++) {
            cells.put(i, counts[i]);
            images.put(i, image);
        }
        ScratchView view = new ScratchView(mainMenu).setup(image, image, image, Color.GRAY, cells, images);
        // The view model is built with null arguments, only so the view has one.
        view.setViewModel(new ScratchViewModel(null, null, null));
        view.setScratchListener(new ScratchListener() {
            @Override
            public void onWin() {
                told.add("win");
            }

            @Override
            public void onLose() {
                told.add("lose");
            }
        });
        // Without a layout the size is 0 and scratchOver sends no touches.
        view.layout(0, 0, 300, 200);
        scratchOver(view);
        return view;
    }

    /** Opens the SCRATCH tile's card with this answer, picks it and scratches the whole card. */
    private ScratchActivity scratchAll(String answer) throws Exception {
        service.answer("loyalty/scratch", answer);
        service.answer("loyalty/scratch/status", "{\"type\": \"points\"}");
        // The card, background and three icon images are all served the same PNG.
        for (String image : new String[]{"card", "bg", "a", "b", "c"}) {
            service.image("img/" + image + ".png", png());
        }
        // else the won card's endless shine keeps the main looper busy (Robolectric resets it after each test)
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        RecyclerView tiles = mainMenu.findViewById(R.id.recycler_view);
        waitFor(() -> tiles.findViewHolderForAdapterPosition(2) != null); // offers.json: ACHIEVEMENTS, OBJECTIVES, SCRATCH
        // Opens the SCRATCH tile's screen.
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
        ScratchActivity scratch = next(mainMenu, ScratchActivity.class);
        View card = scratch.findViewById(R.id.scratchImageCard);
        // The card is picked only once it is shown and enabled.
        waitFor(() -> card.getVisibility() == View.VISIBLE && card.isEnabled());
        // Picking the card shows the scratch view.
        card.performClick();
        ScratchView view = scratch.findViewById(R.id.scratch_view);
        waitFor(() -> view.getVisibility() == View.VISIBLE);
        // The window is measured and laid out by hand at 1080x1920 so the scratch view has a size
        // for scratchOver to walk.
        View root = scratch.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        scratchOver(view);
        // The result button appears once the card counts as scratched.
        waitFor(() -> scratch.findViewById(R.id.WPTextResizedButton2).getVisibility() == View.VISIBLE);
        return scratch;
    }

    /** Scratches the view row by row, 10 pixels apart. */
    private static void scratchOver(ScratchView view) {
        // Rows 10 pixels apart: a 300x200 view gets 20 rows of 30 moves each.
        for (int y = 0; y < view.getHeight(); y += 10) {
            // Each row is one stroke: down at x 0, moves across, up at the right edge.
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
            for (int x = 0; x < view.getWidth(); x += 10) {
                view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
        }
    }
}
