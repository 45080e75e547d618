package com.syrira.syriraSDK.loyalty.model;

import com.syrira.syriraSDK.api.http.result.ApiResult;

public interface RedemptionStartResultListener<T> {
    void success(T result);

    void failure(ApiResult apiResult);
}
