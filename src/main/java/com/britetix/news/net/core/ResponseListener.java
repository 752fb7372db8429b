/*
 * Result callback for NetClient.request, invoked on the main thread.
 */
package com.britetix.news.net.core;

public interface ResponseListener<T> {
    void onSuccess(T result);

    void onError(int errorCode, String errorMsg, String event);
}
