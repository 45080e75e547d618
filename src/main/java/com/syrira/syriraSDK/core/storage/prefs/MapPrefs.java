package com.syrira.syriraSDK.core.storage.prefs;

import android.content.Context;

import com.syrira.syriraSDK.utils.SecureStore;

/**
 * A key-value map kept apart from the session values (the pricing items, keyed by their DPT id).
 */
public class MapPrefs extends SessionPrefs {

    public MapPrefs(Context context, String name, SecureStore secureStore) {
        super(context, name, secureStore);
    }
}
