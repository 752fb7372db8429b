/*
 * Pages one ListColumnFragment per NavsInfo, in list order, titled with its name and built from
 * its id and focus. The list is kept by reference and never copied, so getCount and the titles
 * read its current contents each time.
 */
package com.britetix.news.ui.list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.britetix.news.bean.NavsInfo;
import com.britetix.news.ui.fragment.ListColumnFragment;

import java.util.List;

public class NavsPagerAdapter extends FragmentPagerAdapter {
	private List<NavsInfo> navs;

	public NavsPagerAdapter(FragmentManager fm, List<NavsInfo> data) {
		super(fm);
		navs = data;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return navs.get(position).getName();
	}

	@Override
	public int getCount() {
		return navs.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public Fragment getItem(int position) {
		NavsInfo navsInfo = navs.get(position);
		// FragmentPagerAdapter calls this only when it has no fragment for the position yet, so a
		// page already made keeps the id and focus it was built with.
		return ListColumnFragment.newInstance(navsInfo.getId(), navsInfo.getFocus());
	}
	

}
