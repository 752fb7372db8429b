/*
 * Records one deferred socket request: the event name, its payload and the listener to answer.
 * SocketManager fills one in when that event already has a request in flight. It later replays the
 * request, or answers it with an empty string on disconnect.
 */
package com.britetix.news.net.socket;

import com.britetix.news.net.core.ResultListener;

public class PendingEmit {
    public String event;
    public Object params;
    public ResultListener callback;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public ResultListener getCallback() {
        return callback;
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }
}
