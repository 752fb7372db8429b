/*
 * Generic RecyclerView adapter base: items live in dataList, the bind step hands each holder its
 * adapter, position and item, and a row tap is reported back through onItemClick with the position
 * read at tap time. clear, addAll and addItems change the list and then call notifyDataSetChanged,
 * so every visible row rebinds.
 */
package com.britetix.news.help.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 列表适配器基类。数据放在 dataList 里；绑定时把该位置的数据交给 holder 的
 * bindData，整行点击回调 onItemClick。
 */
public abstract class BaseListAdapter<T, VH extends BaseListAdapter.BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {
    /**
     * Subclasses may replace the list with one they share with their fragment.
     */
    protected List<T> dataList = new ArrayList<T>();

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * items must be non-null; a full change notice follows even when the added list is empty.
     */
    public void addAll(List<T> items) {
        dataList.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        addAll(items);
    }

    /**
     * The row click is set before bindData, so a holder that sets its own listener on itemView
     * keeps it.
     */
    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, not captured at bind time, because
                // inserts or removals since the bind shift rows; NO_POSITION means the holder is
                // leaving or a full change is still pending, so the tap is dropped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(position);
                }
            }
        });
        holder.bindData(this, position, getItem(position));
    }

    /**
     * 整行点击，默认不处理
     */
    protected void onItemClick(int position) {
    }

    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindData(BaseListAdapter adapter, int position, T data);
    }
}
