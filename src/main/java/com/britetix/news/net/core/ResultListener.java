/*
 * Raw reply callback for SocketManager.emit; NetClient parses the result with Gson.
 */
package com.britetix.news.net.core;

public interface ResultListener {
    void onResult(Object result);
}
