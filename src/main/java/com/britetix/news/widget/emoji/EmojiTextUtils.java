/*
 * Counts a text's length with every known emoji code taken as one character.
 */
package com.britetix.news.widget.emoji;

import java.util.regex.Matcher;

/**
 * 表情文字的长度计算。
 */
public class EmojiTextUtils {

    /**
     * 字数：每个表情编码只算一个字
     */
    public static int countLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = text.length();
        Matcher matcher = EmojiParser.EMOTICON_PATTERN.matcher(text);
        while (matcher.find()) {
            if (EmojiRepository.indexOf(matcher.group()) >= 0) {
                // A match that is not in EmojiRepository keeps its full length. A known
                // four-character code gives back 3, so "[微笑]ab" counts 3.
                length -= matcher.group().length() - 1;
            }
        }
        return length;
    }
}
