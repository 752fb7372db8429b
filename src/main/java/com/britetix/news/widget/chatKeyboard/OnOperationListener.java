/*
 * Callback for a sent comment: its text and replied-to comment id.
 */
package com.britetix.news.widget.chatKeyboard;

public interface OnOperationListener {
    void onSend(String content, int replyId);
}
