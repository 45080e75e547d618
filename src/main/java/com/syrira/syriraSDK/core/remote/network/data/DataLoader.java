package com.syrira.syriraSDK.core.remote.network.data;

import android.content.Context;

/** The loader that {@code Syrira.getDataLoader()} hands to the host; nothing loads through it. */
public class DataLoader {

    public DataLoader(Context context) {
    }
}
