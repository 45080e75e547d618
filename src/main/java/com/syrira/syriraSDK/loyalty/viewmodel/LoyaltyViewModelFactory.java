/*
 * Supplies view-models with the shared network and session objects. The constructor stores them,
 * and create hands them to each new instance together with the per-key SavedStateHandle.
 */
package com.syrira.syriraSDK.loyalty.viewmodel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.savedstate.SavedStateRegistryOwner;

import com.syrira.syriraSDK.core.remote.network.NetworkManager;
import com.syrira.syriraSDK.core.storage.SessionHandler;

/**
 * Makes any loyalty view-model through its public constructor
 * {@code (SavedStateHandle, NetworkManager, SessionHandler)}.
 */
public class LoyaltyViewModelFactory extends AbstractSavedStateViewModelFactory {

    private final NetworkManager networkManager;
    private final SessionHandler sessionHandler;

    public LoyaltyViewModelFactory(SavedStateRegistryOwner owner, Bundle defaultArgs,
                                   NetworkManager networkManager, SessionHandler sessionHandler) {
        super(owner, defaultArgs);
        this.networkManager = networkManager;
        this.sessionHandler = sessionHandler;
    }

    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass,
                                             @NonNull SavedStateHandle handle) {
        try {
            // Only a public constructor with exactly these three parameter types matches. A
            // view-model without one throws NoSuchMethodException, which the catch below handles.
            return modelClass.getConstructor(SavedStateHandle.class, NetworkManager.class, SessionHandler.class)
                    .newInstance(handle, networkManager, sessionHandler);
        } catch (ReflectiveOperationException e) {
            // This also covers a constructor that throws, which arrives as
            // InvocationTargetException; the cause is kept.
            throw new IllegalArgumentException("Cannot create " + modelClass.getName(), e);
        }
    }
}
