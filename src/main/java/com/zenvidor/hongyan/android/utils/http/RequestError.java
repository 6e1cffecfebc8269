package com.zenvidor.hongyan.android.utils.http;

/**
 * Why a request failed: the server's message, or the I/O or parse error's.
 */
public class RequestError {

    private final String errorMessage;

    public RequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage;
    }
}
