/*
 * Mutable pair of a tag and a payload; toString exists for log lines.
 */
package com.britetix.news.help;

/**
 * EventBus 上传递的消息：tag 区分消息类型，data 为附带数据。
 */
public class EventMessage {
    /**
     * The payload is untyped, so a subscriber casts it after checking tag.
     */
    public Object data;
    public String tag;

    public EventMessage(Object data, String tag) {
        this.data = data;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "EventMessage{tag=" + tag + ", data=" + data + "}";
    }
}
