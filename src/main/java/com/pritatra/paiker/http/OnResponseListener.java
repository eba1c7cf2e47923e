/*
 * Receives either a request's parsed result or its error kind and message.
 */
package com.pritatra.paiker.http;

public interface OnResponseListener<Data> {
    void onSuccess(Data data);

    void onError(ErrorType type, String errorMessage);
}
