/*
 * Gives the ViewPager its pages straight from the list it was handed, with no copy made. A
 * position indexes the list and the list's size is the page count, so the list must not change
 * while the pager uses it.
 */
package com.peltatro.skrivis;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

// Gives the ViewPager one page per fragment in the list, in list order.
public class PageAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public PageAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
		super(fragmentManager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
