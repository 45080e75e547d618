/*
 * Handles the answer to the how-to-win item query for EarnPointsViewModel. A non-empty list passes
 * its first item to setHowToWin. An empty or missing list, or any error, only posts false to
 * loadingState.
 */
package com.syrira.syriraSDK.loyalty.ui.earnpoints;

import com.syrira.syriraSDK.api.ResponseCallback;
import com.syrira.syriraSDK.loyalty.model.loyalty.Item;
import com.syrira.syriraSDK.loyalty.model.loyalty.ItemsQueryModel;
import com.syrira.syriraSDK.network.http.response.ApiResult;

import java.util.List;

/**
 * Hands the how-to-win item (the first of the answer) to the view-model.
 */
final class HowToWinCallback implements ResponseCallback {
    final EarnPointsViewModel viewModel;

    HowToWinCallback(EarnPointsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(Object result, ApiResult apiResult) {
        final List<Item> items = ((ItemsQueryModel) result).getItems();
        if (items == null || items.isEmpty()) { // nothing to list: only the loading ends
            viewModel.loadingState.postValue(Boolean.FALSE);
            return;
        }
        // Later items are ignored, and loadingState is not posted on this path.
        viewModel.setHowToWin(items.get(0));
    }

    @Override
    public void onError(ApiResult apiResult) {
        viewModel.loadingState.postValue(Boolean.FALSE);
    }
}
