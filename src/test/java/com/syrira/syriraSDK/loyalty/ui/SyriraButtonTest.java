/*
 * Tests the loyalty icon button placed in a host activity's layout. One test starts a loyalty
 * session, adds the button with a BR position attribute, shows the icon and checks its badge, its
 * notification flag and the display event's tag, then clicks it to open the main menu. The other
 * adds a plain button and moves it to the right side of its parent.
 */
package com.syrira.syriraSDK.loyalty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.SyriraTestSupport;
import com.syrira.syriraSDK.loyalty.Position;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The loyalty icon button in a host app's layout. */
@RunWith(RobolectricTestRunner.class)
public class SyriraButtonTest extends SyriraTestSupport {

    @Test
    public void theButtonShowsTheNotificationsAndOpensTheMenu() throws Exception {
        startSession(fixture("start_loyalty.json"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The position comes from the circle_position attribute, as a host layout would set it.
        SyriraButton button = new SyriraButton(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circle_position, "BR").build());
        FrameLayout layout = new FrameLayout(host);
        layout.addView(button, new FrameLayout.LayoutParams(120, 120));
        host.setContentView(layout);

        // Hidden first, then shown with the icon.
        button.hideLoyIcon();
        button.showLoyIcon("icon");
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(3, button.getBadgeNumber());
        assertTrue(button.isShowNotification());
        // the display is reported with the position that the host's layout gave
        assertEquals("BR", waitForEvent("LOYALTY_ICON_DISPLAY").getJSONObject("payload").getString("tag"));

        // Clicking starts the main menu from the host and hides the button.
        button.performClick();
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.INVISIBLE, button.getVisibility());
    }

    @Test
    public void oneSideMovesTheButtonToThatSide() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SyriraButton button = new SyriraButton(host);
        FrameLayout layout = new FrameLayout(host);
        layout.addView(button, new FrameLayout.LayoutParams(120, 120));
        host.setContentView(layout);
        // Waits for the first layout, since the side position depends on the parent's width.
        waitFor(() -> button.getWidth() > 0);

        button.setPosition(Position.RIGHT);
        assertEquals("R", button.getIconPosition());
        // On the right the button's x is the parent width minus its 120 pixel width.
        assertEquals(layout.getWidth() - 120, button.getX(), 0f);
    }
}
