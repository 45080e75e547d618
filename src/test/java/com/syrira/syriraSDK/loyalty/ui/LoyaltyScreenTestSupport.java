package com.syrira.syriraSDK.loyalty.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.SyriraTestSupport;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;
import com.syrira.syriraSDK.loyalty.ui.redeem.RedeemFragment;

import org.robolectric.Robolectric;

/** The loyalty screens' tests: the main screen opened as the SDK opens it, the next screen, the dialogs. */
public abstract class LoyaltyScreenTestSupport extends SyriraTestSupport {

    /** Starts a loyalty session (start_loyalty.json, offers.json), opens the menu as showLoyaltyView starts it. */
    protected MainMenuActivity openMainMenu() {
        // The offers route is answered before the session starts, because the main screen loads
        // from it.
        service.answer("loyalty/offers", fixture("offers.json"));
        startSession(fixture("start_loyalty.json")).showLoyaltyView("icon");
        // showLoyaltyView starts the menu from the application context, and next builds it.
        MainMenuActivity menu = next(context, MainMenuActivity.class);
        RecyclerView tiles = menu.findViewById(R.id.recycler_view);
        waitFor(() -> tiles.getChildCount() > 0); // offers.json: ACHIEVEMENTS, OBJECTIVES, SCRATCH
        return menu;
    }

    /** Builds the activity that the context started last, as the system would; checks its class. */
    protected static <T extends Activity> T next(Context from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each call needs its own start. With no
        // start the intent is null and this throws.
        Intent intent = shadowOf((ContextWrapper) from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the dialog of this tag to be shown as the one of {@code which}; returns its status code. */
    protected static int waitForDialog(FragmentActivity activity, String tag, int which) {
        RedeemFragment[] found = new RedeemFragment[1];
        // The same tag may hold another dialog first. The wait lasts until the fragment exists,
        // its dialog is created, and its "which" argument matches.
        waitFor(() -> (found[0] = (RedeemFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getDialog() != null && found[0].requireArguments().getInt("which") == which);
        // The status code is read from the dialog's arguments, not from its views.
        return found[0].requireArguments().getInt("code");
    }
}
