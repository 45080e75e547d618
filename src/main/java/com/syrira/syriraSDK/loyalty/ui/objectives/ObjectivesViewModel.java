package com.syrira.syriraSDK.loyalty.ui.objectives;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.syrira.syriraSDK.core.remote.network.NetworkManager;
import com.syrira.syriraSDK.core.storage.SessionHandler;
import com.syrira.syriraSDK.loyalty.model.loyalty.Reward;
import com.syrira.syriraSDK.loyalty.ui.earnpoints.ItemsRepository;
import com.syrira.syriraSDK.network.http.response.ApiResult;

import java.util.List;

/**
 * Objectives screen data: the offer's objectives (the rewards of the offer item).
 */
public class ObjectivesViewModel extends ViewModel {

    public final ItemsRepository repository;
    /**
     * Posted by ObjectivesCallback. Null means the offer had no items.
     */
    public final MutableLiveData<List<Reward>> objectives = new MutableLiveData<>();
    /** The failed request's result, shown as the error dialog. */
    public final MutableLiveData<ApiResult> failure = new MutableLiveData<>();

    /**
     * The handle and the session handler are not kept. Only the network manager reaches the
     * repository.
     */
    public ObjectivesViewModel(SavedStateHandle handle, NetworkManager networkManager, SessionHandler sessionHandler) {
        repository = new ItemsRepository(networkManager);
    }
}
