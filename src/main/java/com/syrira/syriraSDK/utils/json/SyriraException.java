package com.syrira.syriraSDK.utils.json;

/** A JSON answer that cannot be mapped onto a model. */
public class SyriraException extends Exception {

    public SyriraException(String message, Throwable cause) {
        super(message, cause);
    }
}
