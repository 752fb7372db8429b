/*
 * Adapts an event list for a RecyclerView, creating one kind of row through the shared
 * EventViewHolder and leaving all per-row binding to the base adapter.
 */
package com.britetix.news.ui.event;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.news.R;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.help.list.BaseListAdapter;
import com.britetix.news.ui.list.adapter.EventViewHolder;

/**
 * 事件列表适配器
 */
public class HomeEventAdapter extends BaseListAdapter {
    private Context context;
    private BaseFragment parentFragment;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both overloads cast without checking, so this adapter relies on createHolder producing
        // only EventViewHolder instances; any other holder type would throw ClassCastException.
        EventViewHolder eventHolder = (EventViewHolder) holder;
        bindHolder(eventHolder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        EventViewHolder eventHolder = (EventViewHolder) holder;
        bindHolder(eventHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HomeEventAdapter(Context context, BaseFragment parentFragment) {
        super();
        this.context = context;
        this.parentFragment = parentFragment;
    }

    /**
     * Every holder uses item_home_event and gets SOURCE_EVENT_TAB as its source. bindHolder
     * adds nothing beyond the base binding.
     */
    public EventViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_home_event, null);
        EventViewHolder holder = new EventViewHolder(v, parentFragment, EventViewHolder.SOURCE_EVENT_TAB);
        return holder;
    }

    public void bindHolder(EventViewHolder holder, int position) {
        // The base adapter's onBindViewHolder does all the work; this method is only the common
        // route that both overrides above take.
        super.onBindViewHolder(holder, position);

    }
}
