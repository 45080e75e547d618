package com.syrira.syriraSDK.network.http.response;

/**
 * The outcome of a request to the Syrira service: the HTTP status code and the answer's body
 * (or the error's message).
 */
public class ApiResult {

    public int resultCode;
    private String message;

    public ApiResult() {
    }

    public ApiResult(int code, String message) {
        this.resultCode = code;
        this.message = message;
    }

    public int getCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + resultCode + ", message='" + message + "'}";
    }
}
