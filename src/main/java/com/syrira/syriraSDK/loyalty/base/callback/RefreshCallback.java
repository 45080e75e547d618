package com.syrira.syriraSDK.loyalty.base.callback;

/**
 * Loads (or reloads) the data of a loyalty screen; the base activity calls it once the screen is created.
 */
public interface RefreshCallback {
    void refresh();
}
