/*
 * Pages through a caller-supplied list of fragments on top of FragmentPagerAdapterV2, returning
 * each one by its position in that list.
 */
package com.elveza.android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elveza.android.ui.view.sliding.v2.FragmentPagerAdapterV2;

import java.util.List;

/**
 * 新版v2，使用FragmentPagerAdapterV2替换FragmentPagerAdapter
 */
public class TabPagerAdapterV2 extends FragmentPagerAdapterV2 {
	private List<? extends Fragment> fragments;

	/**
	 * Must be called before the pager queries the adapter, since getCount and getItem read the
	 * list without a null check. The list is kept by reference.
	 */
	public void setFragments(List<? extends Fragment> fragments) {
		this.fragments = fragments;
	}

	public TabPagerAdapterV2(FragmentManager fm) {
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
