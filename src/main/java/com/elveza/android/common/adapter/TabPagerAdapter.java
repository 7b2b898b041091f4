/*
 * Pages a ViewPager through a caller-supplied list of fragments, returning each one by its
 * position in that list.
 */
package com.elveza.android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 使用Fragment适配器
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
	private List<? extends Fragment> fragments;
	
	/**
	 * Must be called before the pager queries the adapter, since getCount and getItem read the
	 * list without a null check. The list is kept by reference.
	 */
	public void setFragments(List<? extends Fragment> fragments) {
        this.fragments = fragments;
    }

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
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
