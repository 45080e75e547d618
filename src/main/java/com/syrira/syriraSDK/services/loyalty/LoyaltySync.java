/*
 * Applies loyalty and notification state from the service's answers to the LoyaltyManager
 * singleton, and reports the user's loyalty actions as events. saveLoyalty keeps the raw loyalty
 * JSON in sessionHandler, and prepareLocalWardrobe applies that stored copy at the next start;
 * both go through applyLoyalty. sessionHandler must be set before either is called. The action
 * methods build an event, add the current message header and pass it to networkManager.sendEvent.
 */
package com.syrira.syriraSDK.services.loyalty;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.core.remote.network.NetworkManager;
import com.syrira.syriraSDK.core.storage.ApplicationData;
import com.syrira.syriraSDK.core.storage.SessionHandler;
import com.syrira.syriraSDK.core.storage.UserData;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.model.start.LoyTheme;
import com.syrira.syriraSDK.services.events.EventBuilder;
import com.syrira.syriraSDK.utils.SyriraUtils;
import com.syrira.syriraSDK.utils.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Keeps {@link LoyaltyManager} in step with the service's loyalty state, and tells the service
 * what the user does with the loyalty icon and menu.
 */
public class LoyaltySync {

    /**
     * Static, so every instance and the static isIconHidden share one flag; it starts false,
     * meaning shown.
     */
    private static boolean iconHidden;

    private final NetworkManager networkManager;
    public final UserData userData;
    public SessionHandler sessionHandler;

    public LoyaltySync(NetworkManager networkManager, UserData userData,
            ApplicationData applicationData) {
        this.networkManager = networkManager;
        this.userData = userData;
    }

    public static boolean isIconHidden() {
        return iconHidden;
    }

    public void setIconVisible(boolean visible) {
        iconHidden = !visible;
    }

    /** Applies the loyalty state stored by the last session until the service answers. */
    public void prepareLocalWardrobe() {
        String stored = sessionHandler.getString("loyalty");
        if (stored == null) {
            return;
        }
        try {
            applyLoyalty(new JSONObject(stored));
        } catch (JSONException e) {
            Logger.error("Stored loyalty unreadable: " + e.getMessage());
        }
    }

    /** Stores and applies the "loyalty" part of a service answer: {"enabled": .., "theme": {..}}. */
    public void saveLoyalty(JSONObject loyalty) {
        // Stored before it is applied, so the raw state is kept for the next start even when its
        // theme cannot be read.
        sessionHandler.putString("loyalty", loyalty.toString());
        applyLoyalty(loyalty);
    }

    /** Applies the "notifications" part of a service answer: {"enabled": .., "total": ..}. */
    public void saveNotifications(JSONObject notifications) {
        // A missing field reads as false or 0, and the whole Notifications object is replaced.
        LoyaltyManager.getInstance().notifications = new Notifications(
                notifications.optBoolean("enabled"), notifications.optInt("total"));
    }

    private void applyLoyalty(JSONObject loyalty) {
        LoyaltyManager manager = LoyaltyManager.getInstance();
        // Set before the theme check, so an answer without a theme still updates enabled and keeps
        // the earlier theme.
        manager.enabled = loyalty.optBoolean("enabled");
        JSONObject themeJson = loyalty.optJSONObject("theme");
        if (themeJson == null) {
            return;
        }
        try {
            LoyTheme theme = new LoyTheme();
            theme.setThemeObject(themeJson);
            manager.loyTheme = theme;
            // The theme is assigned first, so if the color cannot be converted, the new theme
            // stays paired with the old backgroundColor.
            manager.backgroundColor = SyriraUtils.colorStringToInt(theme.getAvatarBackgroundColor());
        } catch (Exception e) {
            Logger.error("Loyalty theme unreadable: " + e.getMessage());
        }
    }

    /** The loyalty menu is about to open from the given icon. */
    public void prepareMenu(String icon) {
        openWithSource(icon);
    }

    public void openWithSource(String source) {
        send("LOYALTY_OPEN", "source", source);
    }

    public void showIcon(String position, String source) {
        setIconVisible(true);
        // position goes into the event's tag field.
        trackIconDisplay(source, position);
    }

    public void trackIconDisplay(String source, String tag) {
        send("LOYALTY_ICON_DISPLAY", "source", source, "tag", tag);
    }

    public void sendTransaction(String type, HashMap<String, String> params) {
        send("LOYALTY_TRANSACTION", "transaction", type, "params", params);
    }

    private void send(String type, Object... keyValues) {
        try {
            // The header is fetched for each event; on a JSONException the event is logged and
            // dropped.
            networkManager.sendEvent(EventBuilder.withHeader(Syrira.getInstance().getMessageHeader(),
                    EventBuilder.build(type, keyValues)));
        } catch (JSONException e) {
            Logger.error("Loyalty event not sent: " + e.getMessage());
        }
    }
}
