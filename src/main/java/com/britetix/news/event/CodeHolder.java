/*
 * Wraps one mutable int code in an object so it can be handed around as a single value.
 */
package com.britetix.news.event;

public class CodeHolder {

    public int code;

    public CodeHolder(int code) {
        this.code = code;
    }
}
