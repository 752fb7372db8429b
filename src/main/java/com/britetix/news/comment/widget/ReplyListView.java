/*
 * Builds a new TextView for every reply each time setDatas runs, instead of reusing rows. Taps on
 * a row are forwarded to a single listener with that row's index in the given list.
 */
package com.britetix.news.comment.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetix.news.bean.ReplyInfo;
import com.britetix.news.widget.emoji.EmojiParser;

import java.util.List;

/**
 * 评论下的回复列表：每行"昵称: 内容"，点一行回调它的位置。
 */
public class ReplyListView extends LinearLayout {

    /**
     * This may be set before or after setDatas. Each row reads it when clicked, so a listener set
     * later still reaches rows that already exist.
     */
    private OnItemClickListener onItemClickListener;

    public ReplyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDatas(List<ReplyInfo> replys) {
        // Old rows are dropped first, so a second call replaces the list instead of appending. A
        // null list leaves the view empty.
        removeAllViews();
        if (replys == null) {
            return;
        }
        for (int i = 0; i < replys.size(); i++) {
            ReplyInfo reply = replys.get(i);
            SpannableStringBuilder text = new SpannableStringBuilder(reply.getNickname() + ": ");
            // The span covers only the nickname and colon and is set before the content is
            // appended. Because it is SPAN_EXCLUSIVE_EXCLUSIVE, the appended content does not take
            // the colour.
            text.setSpan(new ForegroundColorSpan(0xff3b73c8), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The content goes through EmojiParser so emoji codes render as images, as they do in
            // ExpandTextView.
            text.append(EmojiParser.parse(getContext(), reply.getContent()));
            TextView itemView = new TextView(getContext());
            itemView.setText(text);
            itemView.setTextColor(0xff333333);
            itemView.setTextSize(13);
            // These padding values are raw pixels, not dp.
            itemView.setPadding(0, 4, 0, 4);
            // The index is copied into a final local so the anonymous listener can capture it; it
            // is the position in the list passed to setDatas.
            final int position = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            addView(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
