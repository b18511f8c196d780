// Replacement for fast-android-networking's ANResponse (not served here): the result or the error
// of a synchronous request, with OkHttp's response.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

import okhttp3.Response;

public class ANResponse<T> {
    private final T result;
    private final ANError error;
    private final Response okHttpResponse;

    ANResponse(T result, ANError error, Response okHttpResponse) {
        this.result = result;
        this.error = error;
        this.okHttpResponse = okHttpResponse;
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public ANError getError() {
        return error;
    }

    public Response getOkHttpResponse() {
        return okHttpResponse;
    }
}
