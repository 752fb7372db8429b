package com.britetix.news.help;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 按双字节计长度的输入过滤器：ASCII 字符算 1，其他字符（如汉字）算 2，总长度不超过 maxLength。
 */
public class DoubleByteLengthFilter implements InputFilter {
    private final int maxLength;

    public DoubleByteLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * This counts UTF-16 chars, so a surrogate pair such as an emoji counts as 2 + 2 = 4.
     */
    public int measureLength(CharSequence text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    /**
     * Keeps as much of the new text as fits; the kept part never ends in half a surrogate pair.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // room is what remains after the dest text that survives the edit, because the replaced
        // range dstart..dend no longer counts. For example, with maxLength 6, dest "ab汉" (length
        // 4) and "汉字" typed at the end, room is 2. 汉 uses it up, 字 breaks the loop, and "汉" is
        // returned.
        int room = maxLength - (measureLength(dest) - measureLength(dest.subSequence(dstart, dend)));
        int keep = start;
        while (keep < end) {
            int size = source.charAt(keep) < 128 ? 1 : 2;
            if (size > room) {
                break;
            }
            room -= size;
            keep++;
        }
        if (keep == end) {
            // Returning null tells the framework to accept the source unchanged.
            return null;
        }
        if (keep > start && Character.isHighSurrogate(source.charAt(keep - 1))) {
            // The low half was already cut off, so stepping back one char drops the whole pair.
            keep--;
        }
        return source.subSequence(start, keep);
    }
}
