/*
 * Adds nothing to LoyaltyViewModelFactory; its view-models are built by the same reflective
 * constructor lookup.
 */
package com.syrira.syriraSDK.loyalty.viewmodel;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistryOwner;

import com.syrira.syriraSDK.core.remote.network.NetworkManager;
import com.syrira.syriraSDK.core.storage.SessionHandler;

/**
 * Makes the achievements screen's view-models, like {@link LoyaltyViewModelFactory}.
 */
public class AchievementViewModelFactory extends LoyaltyViewModelFactory {

    public AchievementViewModelFactory(SavedStateRegistryOwner owner, Bundle defaultArgs,
                                       NetworkManager networkManager, SessionHandler sessionHandler) {
        // Passes all four arguments through unchanged.
        super(owner, defaultArgs, networkManager, sessionHandler);
    }
}
