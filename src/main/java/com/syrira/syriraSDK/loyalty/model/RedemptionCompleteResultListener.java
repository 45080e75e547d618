package com.syrira.syriraSDK.loyalty.model;

import com.syrira.syriraSDK.api.http.result.ApiResult;

import org.json.JSONObject;

public interface RedemptionCompleteResultListener {
    void success(JSONObject jsonObject);

    void failure(ApiResult apiResult);
}
