/*
 * Holds a chat message as text, raw bytes and a tag, and can decode the bytes into a string.
 */
package com.britetix.news.widget.chatKeyboard;

public class ChatMessage {
    private String text;
    private byte[] bytes;
    private String tag;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getContent(){
        // Decodes with the platform default charset, and null bytes give null.
        return bytes == null?null:new String(bytes);
    }

}
