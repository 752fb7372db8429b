/*
 * Keeps the emoji codes and their drawables as two arrays matched by index, so the code TEXTS[i]
 * is drawn with DRAWABLES[i]. Callers count, look up and reverse-look-up codes through the static
 * methods.
 */
package com.britetix.news.widget.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.britetix.news.R;

/**
 * 表情库：每个表情的文字编码与图片，按下标排列。
 */
public class EmojiRepository {

    /**
     * Must stay the same length and order as DRAWABLES, because getCount reads only this array.
     */
    private static final String[] TEXTS = {
            "[微笑]", "[大笑]", "[害羞]", "[流泪]", "[生气]", "[惊讶]", "[点赞]", "[爱心]"
    };

    private static final int[] DRAWABLES = {
            R.drawable.emoji_00, R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03,
            R.drawable.emoji_04, R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07
    };

    public static int getCount() {
        return TEXTS.length;
    }

    public static String getText(int index) {
        return TEXTS[index];
    }

    public static Drawable getDrawable(Context context, int index) {
        // An index outside 0..getCount()-1 throws ArrayIndexOutOfBoundsException, as it does in
        // getText.
        return ContextCompat.getDrawable(context, DRAWABLES[index]);
    }

    /**
     * @return 编码对应的表情下标，不是表情时为 -1
     */
    public static int indexOf(String text) {
        for (int i = 0; i < TEXTS.length; i++) {
            if (TEXTS[i].equals(text)) {
                return i;
            }
        }
        return -1;
    }
}
