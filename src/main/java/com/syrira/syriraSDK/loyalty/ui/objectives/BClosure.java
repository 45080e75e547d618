package com.syrira.syriraSDK.loyalty.ui.objectives;

import com.syrira.syriraSDK.api.ResponseCallback;
import com.syrira.syriraSDK.loyalty.model.loyalty.ItemsQueryModel;
import com.syrira.syriraSDK.network.http.response.ApiResult;
import com.syrira.syriraSDK.utils.logging.Logger;

/**
 * Hands the offer's objectives to the view-model.
 */
final class BClosure implements ResponseCallback {
    final ObjectivesViewModel viewModel;

    BClosure(ObjectivesViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(Object result, ApiResult apiResult) {
        viewModel.objectives.postValue(((ItemsQueryModel) result).getItems().get(0).getRewards());
    }

    @Override
    public void onError(ApiResult apiResult) {
        Logger.error("Objectives not loaded: " + apiResult);
    }
}
