package com.syrira.syriraSDK.api;

import com.syrira.syriraSDK.network.http.response.ApiResult;

/**
 * Callback of a request to the Syrira service.
 */
public interface ResponseCallback {
    /**
     * @param result the answer, parsed (a model object, or the JSONObject itself)
     * @param apiResult status code and raw body of the answer
     */
    void onSuccess(Object result, ApiResult apiResult);

    void onError(ApiResult apiResult);
}
