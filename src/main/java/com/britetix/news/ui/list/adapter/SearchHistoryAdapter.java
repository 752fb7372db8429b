/*
 * Shows past search keywords, each row with a delete button. bindView tags the keyword and the
 * delete button with the row position, and onClick reads that tag back to find the item. Delete
 * posts the item as "history_delete", removes it and reports it; a keyword tap reports and posts
 * the item as "history_click". What the events lead to is left to bus subscribers.
 */
package com.britetix.news.ui.list.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britetix.news.R;
import com.britetix.news.analytics.Analytics;
import com.britetix.news.base.BaseListAdapter;
import com.britetix.news.bean.SearchHistory;
import com.britetix.news.help.EventBusHelper;
import com.britetix.news.util.Logger;

public class SearchHistoryAdapter extends BaseListAdapter<SearchHistory> implements View.OnClickListener {
	
    private static final String TAG = "SearchHistoryAdapter";
    
    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getItemLayouts() {
        // One layout only, so every row has the same view type.
        return new int[]{R.layout.item_search_history};
    }

    @Override
    public View bindView(int position, View itemView, BaseListAdapter<SearchHistory>.ViewHolder holder, int viewType) {
        SearchHistory searchHistory = getItem(position);
        TextView keywordView = (TextView) holder.getViewById(R.id.keyword);
        keywordView.setText(searchHistory.getKeyword());
        // Both views of a row carry the same position, and it is reset on every bind because
        // recycled rows move between positions.
        keywordView.setTag(position);
        keywordView.setOnClickListener(this);
        
        ImageButton deleteButton = (ImageButton) holder.getViewById(R.id.delete);
        deleteButton.setTag(position);
        deleteButton.setOnClickListener(this);
        return itemView;
    }

	@Override
	public void onClick(View view) {
		// Only views given an Integer tag in bindView register this listener, so the unboxing has
		// a value.
		int position = (Integer) view.getTag();
		switch (view.getId()) {
		    case R.id.delete:
		    	// The item is fetched and posted before the removal, since after it the same
		    	// position would return the next item or be out of range.
		    	EventBusHelper.post(getItem(position), "history_delete");
		    	
		    	removeItemAt(position);
		    	
		    	Analytics.onEvent(context, Analytics.KEY_13000_13004_403);
		    	break;
		    case R.id.keyword:
		    	Analytics.onEvent(context, Analytics.KEY_13000_13003_403);
		    	Logger.d(TAG, " postEvent=history_click");
		    	EventBusHelper.post(getItem(position), "history_click");
		    	break;
		    default:
		    	break;
		    }
		
	}
    
}
