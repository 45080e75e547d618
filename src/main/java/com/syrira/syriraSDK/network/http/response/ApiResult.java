package com.syrira.syriraSDK.network.http.response;

/**
 * The outcome of a request to the Syrira service: the HTTP status code and the answer's body
 * (or the error's message).
 */
public class ApiResult {

    private int code;
    private String message;

    public ApiResult() {
    }

    public ApiResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", message='" + message + "'}";
    }
}
