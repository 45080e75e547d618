/*
 * Callback interface that reports an outcome either as a raw JSONObject on success or as an
 * ApiResult on failure.
 */
package com.syrira.syriraSDK.loyalty.model;

import com.syrira.syriraSDK.network.http.response.ApiResult;

import org.json.JSONObject;

public interface RedemptionCompleteResultListener {
    void success(JSONObject jsonObject);

    void failure(ApiResult apiResult);
}
