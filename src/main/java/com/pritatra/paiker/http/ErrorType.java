/*
 * Kinds of failure passed to OnResponseListener.onError.
 */
package com.pritatra.paiker.http;

public enum ErrorType {
    ERROR_UNKNOWN, ERROR_NETWORK, ERROR_HTTP_STATUS_FAIL
}
