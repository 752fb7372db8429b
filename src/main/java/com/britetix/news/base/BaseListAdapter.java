/*
 * Base ListView adapter that keeps its rows in its own list and inflates one layout per view type.
 * On a fresh row, getView inflates the layout at index getItemViewType(position) in
 * getItemLayouts. It tags the row with a ViewHolder that caches child lookups and hands both to
 * the subclass's bindView. Every mutator changes items and then calls notifyDataSetChanged.
 */
package com.britetix.news.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseListAdapter
 */

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<T>();
    protected Context context;

    /**
     * Copies initItems into the adapter's own list, so later changes to the caller's list are not
     * seen; null or empty input leaves it empty.
     */
    public BaseListAdapter(Context context, List<T> initItems) {
        this.context = context;
        if (initItems != null && initItems.size() > 0) {
            items.addAll(initItems);
        }
    }

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> addedItems) {
        items.addAll(addedItems);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; changes made through it skip notifyDataSetChanged.
     */
    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Positions past the end give null rather than throwing; a negative position still throws
        // from List.get.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Equals the number of layouts. BaseAdapter's default getItemViewType returns 0, so a
        // subclass with more layouts overrides it to return an index below this count.
        return getItemLayouts().length;
    }

    public abstract int[] getItemLayouts();

    public abstract View bindView(int position, View convertView, ViewHolder viewHolder, int type);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        int itemViewType = getItemViewType(position);
        if (convertView == null) {
            // If itemViewType matches no index, nothing is inflated, and bindView gets a null
            // convertView and holder.
            for (int i = 0; i < getItemLayouts().length; i++) {
                if (i == itemViewType) {
                    convertView = View.inflate(context, getItemLayouts()[i], null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    break;
                }
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return bindView(position, convertView, viewHolder, itemViewType);
    }

    public class ViewHolder {
        private View itemView;

        public ViewHolder(View view) {
            itemView = view;
        }

        private SparseArray<View> views = new SparseArray<View>();

        /**
         * Caches each findViewById result by id. A missing view is looked up again on the next
         * call, since a stored null counts as not cached.
         */
        public <T extends View> T getViewById(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }

    }

    public void removeItem(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void removeItemAt(int index) {
        items.remove(index);
        notifyDataSetChanged();
    }

    public void replaceItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void insertItem(int position, T item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void insertItems(int position, List<T> items) {
        this.items.addAll(position, items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();

    }
}
