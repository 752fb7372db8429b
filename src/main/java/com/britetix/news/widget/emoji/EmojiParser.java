/*
 * Turns bracketed emoticon codes in text into ImageSpans drawn from EmojiRepository.
 * replaceEmoticons edits a Spannable in place, covering only the codes that touch a given range,
 * and parse applies it to a copy of the whole text.
 */
package com.britetix.news.widget.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.britetix.news.util.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的表情编码（如 "[微笑]"）换成表情图片。
 */
public class EmojiParser {

    /**
     * Matches an opening bracket, one or more characters other than brackets, and a closing
     * bracket, so in "[a[b]" only "[b]" matches.
     */
    static final Pattern EMOTICON_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final int EMOTICON_SIZE_DP = 20;

    /**
     * 替换 start 起 count 个字符里（及与之相交）的表情编码
     */
    public static void replaceEmoticons(Context context, Spannable text, int start, int count) {
        int end = start + count;
        int size = CommonUtils.dp2px(context, EMOTICON_SIZE_DP);
        Matcher matcher = EMOTICON_PATTERN.matcher(text);
        while (matcher.find()) {
            // A match that only touches the range still counts. With start 5 and count 0, a code
            // spanning 2 to 5 ends at 5, so it is kept.
            if (matcher.end() < start || matcher.start() > end) {
                continue;
            }
            int index = EmojiRepository.indexOf(matcher.group());
            // Skips codes that EmojiRepository does not know and text already covered by an
            // ImageSpan, so repeated calls over the same text do not stack images.
            if (index < 0 || text.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length > 0) {
                continue;
            }
            Drawable drawable = EmojiRepository.getDrawable(context, index);
            // Every emoticon is drawn as a 20dp square.
            drawable.setBounds(0, 0, size, size);
            // Exclusive on both ends, so text typed right at either edge of a code is not taken
            // into its image.
            text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 表情编码换成图片后的文字
     */
    public static CharSequence parse(Context context, CharSequence text) {
        if (text == null) {
            // null input gives an empty result instead of an exception.
            text = "";
        }
        SpannableString spannable = new SpannableString(text);
        replaceEmoticons(context, spannable, 0, text.length());
        return spannable;
    }
}
