/*
 * Receives the answer to an items query and publishes the first item's rewards as the view-model's
 * objectives, or the failed result as its failure. It uses postValue, which LiveData accepts from
 * any thread.
 */
package com.syrira.syriraSDK.loyalty.ui.objectives;

import com.syrira.syriraSDK.api.ResponseCallback;
import com.syrira.syriraSDK.loyalty.model.loyalty.Item;
import com.syrira.syriraSDK.loyalty.model.loyalty.ItemsQueryModel;
import com.syrira.syriraSDK.network.http.response.ApiResult;
import com.syrira.syriraSDK.utils.logging.Logger;

import java.util.List;

/**
 * Hands the offer's objectives to the view-model.
 */
final class ObjectivesCallback implements ResponseCallback {
    final ObjectivesViewModel viewModel;

    ObjectivesCallback(ObjectivesViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(Object result, ApiResult apiResult) {
        final List<Item> items = ((ItemsQueryModel) result).getItems();
        // A null or empty item list posts null, not an empty list, and items after the first are
        // never read.
        viewModel.objectives.postValue(items == null || items.isEmpty() ? null : items.get(0).getRewards());
    }

    @Override
    public void onError(ApiResult apiResult) {
        Logger.error("Objectives not loaded: " + apiResult);
        viewModel.failure.postValue(apiResult);
    }
}
