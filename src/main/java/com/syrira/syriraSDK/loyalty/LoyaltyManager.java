package com.syrira.syriraSDK.loyalty;

import android.graphics.Typeface;

import com.syrira.syriraSDK.core.storage.SessionHandler;
import com.syrira.syriraSDK.loyalty.model.base.Notifications;
import com.syrira.syriraSDK.loyalty.model.start.LoyTheme;
import com.syrira.syriraSDK.services.loyalty.LoyaltySync;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The loyalty state of the session: on/off, theme, notifications, local strings.
 */
public class LoyaltyManager {

    private static LoyaltyManager instance;

    public boolean enabled;
    public Notifications notifications;
    public LoyTheme loyTheme;
    public LoyaltySync loyaltySync;
    public SessionHandler sessionHandler;
    /** Texts of the loyalty screens by key, from the start answer. */
    public JSONObject localStrings = new JSONObject();
    public int displayDensity;
    /** Colour of the loyalty icon button. */
    public int backgroundColor;
    /** Added (in sp) to the text sizes of the loyalty screens. */
    public float textSizeOffset;

    /**
     * The instance is created on first use and shared across the process. Being synchronized, two
     * threads calling this at once get the same instance.
     */
    public static synchronized LoyaltyManager getInstance() {
        if (instance == null) {
            instance = new LoyaltyManager();
        }
        return instance;
    }

    /** Language code of the session's locale. */
    public String getLanguage() {
        // Falls back to the device's default locale when loyaltySync is unset or its user locale
        // is null.
        Locale locale = loyaltySync != null ? loyaltySync.userData.locale : null;
        return (locale != null ? locale : Locale.getDefault()).getLanguage();
    }

    /** Typeface of a text style ("regular", "bold", "italic"); null keeps the view's own. */
    public Typeface getTypeface(String style) {
        // The style is matched exactly and case-sensitively. Any other value, "Bold" for example,
        // gives null.
        switch (style) {
            case "regular":
                return Typeface.DEFAULT;
            case "bold":
                return Typeface.DEFAULT_BOLD;
            case "italic":
                return Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
            default:
                return null;
        }
    }
}
