/*
 * Receives a request's result: the body on success, or the cause with a code that is an HTTP
 * status or an SDK error below zero.
 */
package com.ps.sdk.request;

public interface HttpCallback<T> {

    void onResponseSuccess(T result);

    void onResponedFail(Throwable ex, int errorCode);
}
