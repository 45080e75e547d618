package com.syrira.syriraSDK.loyalty.base;

import android.content.Context;

import com.syrira.syriraSDK.loyalty.LoyaltyManager;

import org.json.JSONObject;

/**
 * Translates the keys of the local strings of the start answer ({@code {key: text}} or
 * {@code {key: {language: text}}}), falling back to the string resource of that name, then to the key.
 */
public class Translator {

    private final Context context;
    private final JSONObject localStrings;
    private final String language;

    public Translator(Context context) {
        this.context = context;
        this.localStrings = LoyaltyManager.getInstance().localStrings;
        this.language = LoyaltyManager.getInstance().getLanguage();
    }

    public String translate(String key) {
        final Object text = localStrings.opt(key);
        if (text instanceof String) {
            return (String) text;
        }
        if (text instanceof JSONObject && ((JSONObject) text).has(language)) {
            return ((JSONObject) text).optString(language);
        }
        final int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }
}
