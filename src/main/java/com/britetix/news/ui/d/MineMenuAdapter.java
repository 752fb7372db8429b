/*
 * Shows a list of MyMenuItem entries in a RecyclerView, one row per item, each with an icon, a
 * name and a bottom line. onCreateViewHolder inflates the row layout and keeps its child views in
 * a MenuViewHolder. onBindViewHolder then fills those views from the item at that position. A
 * click listener set through setOnItemClickListener receives the row view and its position. Rows
 * bound while no listener is set get no click handler, so the listener has to be set before
 * binding.
 */
package com.britetix.news.ui.d;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.britetix.news.R;
import com.britetix.news.bean.MyMenuItem;
import com.britetix.news.help.image.ImageUtil;

import java.util.List;

public class MineMenuAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    private static final String TAG = "GiftGridRcvAdapter";

    public static interface OnItemClickListener {
        public void onItemClick(View view, int pos);
    }

    /**
     * Kept by reference, not copied. getItemCount reads its size on every call, so changes made by
     * the caller appear once the adapter is notified.
     */
    private List<MyMenuItem> items;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    Context context;
    public boolean enabled = false;

    public MineMenuAdapter(Context context, List<MyMenuItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates a MenuViewHolder, whatever
        // the view type.
        bind((MenuViewHolder) holder, position);
    }

    public MenuViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
        // only so the row layout's layout params are applied.
        View itemView = inflater.inflate(R.layout.item_home_mine_menu,
                parent, false);
        MenuViewHolder holder = new MenuViewHolder(itemView);
        holder.iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
        holder.nameView = (TextView) itemView.findViewById(R.id.tv_name);
        holder.lineView = (ImageView) itemView.findViewById(R.id.iv_line_bottom);

        return holder;
    }

    // 这个方法跟item的生命周期相关
    public void bind(final MenuViewHolder holder, final int position) {

        final MyMenuItem item = items.get(position);
        ImageUtil.loadImage(item.getIconRes(), holder.iconView);
        holder.nameView.setText(item.getName());

        // A new click listener is set on each bind. It replaces the one left by the row's previous
        // item when the holder is recycled.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports the position that was captured when this row was bound.
                    listener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }

    /**
     * Holds the row's child views so that binding does not search the view tree again. Its fields
     * are filled in by inflateViewHolder, not by the constructor.
     */
    public static class MenuViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        SimpleDraweeView iconView;
        SimpleDraweeView arrowView;
        ImageView lineView;

        public MenuViewHolder(View itemView) {
            super(itemView);
        }
    }

    AnimationDrawable animationDrawable;
    Handler handler = new Handler();

}
