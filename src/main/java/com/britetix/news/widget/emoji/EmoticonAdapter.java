/*
 * Supplies the cells of one emoticon grid page that starts at startIndex: up to 31 emoticon images
 * plus one delete cell. getItemId returns the absolute emoticon index, and getItem carries no
 * data.
 */
package com.britetix.news.widget.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.britetix.news.R;

public class EmoticonAdapter extends BaseAdapter {

    private Context context;
    private int startIndex;

    public EmoticonAdapter(Context context, int startIndex) {
        this.context = context;
        this.startIndex = startIndex;
    }

    @Override
    public int getCount() {
        // Example with 100 emoticons: startIndex 0 gives 32 cells, while startIndex 93 gives
        // min(8, 32) = 8 cells, which are seven images and a delete cell.
        return Math.min(EmojiRepository.getCount() - startIndex + 1, 32);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return startIndex + position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh cell on every call instead of reusing convertView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_emoji_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.emoji_iv);

        int emojiCount = EmojiRepository.getCount();
        int thisIndex = startIndex + position;

        // The delete icon goes in slot 31 of a full page, or directly after the last emoticon on
        // the final page.
        if (position == 31 || thisIndex == emojiCount) { // 如果是删除的位置
            imageView.setBackgroundResource(R.drawable.nim_emoji_del);
        } else {
            if (thisIndex < emojiCount) { // 正常读取
                Drawable drawable = EmojiRepository.getDrawable(context, startIndex + position);
                imageView.setBackgroundDrawable(drawable);
            }
        }

        return view;
    }


}
