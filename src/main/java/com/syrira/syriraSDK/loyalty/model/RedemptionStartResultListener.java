/*
 * Generic callback that delivers a typed result on success, or an ApiResult on failure.
 */
package com.syrira.syriraSDK.loyalty.model;

import com.syrira.syriraSDK.network.http.response.ApiResult;

public interface RedemptionStartResultListener<T> {
    void success(T result);

    void failure(ApiResult apiResult);
}
