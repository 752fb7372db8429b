/*
 * Declares two error callbacks, one of which also carries the request tag.
 */
package com.britetix.news.net.core;

public interface ErrorListener {
    void onError(Object tag, int code, String errorMsg);

    void onError(int code, String errorMsg);
}
