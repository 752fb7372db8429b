/*
 * Pages a fixed list of ListColumnFragment instances given by the caller, so page N is the list's
 * Nth fragment.
 */
package com.britetix.news.ui.list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.britetix.news.ui.fragment.ListColumnFragment;

import java.util.List;

public class VideoFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<ListColumnFragment> fragments;

    public VideoFragmentPagerAdapter(FragmentManager fm, List<ListColumnFragment> fragments) {
    	super(fm);
    	this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// A position past the end yields null instead of throwing.
		return position >= fragments.size() ? null : fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as no pages, so the pager shows none.
		return fragments == null ? 0 : fragments.size();
	}

}
