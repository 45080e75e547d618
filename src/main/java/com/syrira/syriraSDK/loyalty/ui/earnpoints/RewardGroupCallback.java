/*
 * Handles the answer to a single reward-group fetch for EarnPointsViewModel. A success passes the
 * item to setRewardGroup; an error posts the service's result to rewardGroupStateLiveData.
 */
package com.syrira.syriraSDK.loyalty.ui.earnpoints;

import com.syrira.syriraSDK.api.ResponseCallback;
import com.syrira.syriraSDK.loyalty.model.loyalty.Item;
import com.syrira.syriraSDK.network.http.response.ApiResult;

/**
 * Hands the first reward group (title, background) to the view-model.
 */
final class RewardGroupCallback implements ResponseCallback {
    final EarnPointsViewModel viewModel;

    RewardGroupCallback(EarnPointsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(Object result, ApiResult apiResult) {
        // The result is cast to Item, so the request must return one item rather than a query
        // list.
        viewModel.setRewardGroup((Item) result);
    }

    @Override
    public void onError(ApiResult apiResult) {
        viewModel.rewardGroupStateLiveData.postValue(apiResult);
    }
}
