/*
 * Pages a fixed list of fragments through FragmentStatePagerAdapter and recreates every page
 * whenever the data set changes. When a different fragment becomes the primary page, it uses
 * reflection to set the user-visible-hint flag in that fragment's saved state.
 */
package com.elveza.android.news.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 说明：使用FragmentStatePagerAdapter实现的Fragment切换<br>
 */

public class AbFragmentPagerAdapter extends FragmentStatePagerAdapter  {

	/** currentFragment. */
	private Fragment currentFragment = null;  
	
	/** fragments. */
	private List<Fragment> fragments = null;
	
	/**
	 * 构造函数.
	 *
	 * @param fm FragmentManager
	 * @param fragments 资源列表
	 */
	public AbFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	@Override
	public int getItemPosition(Object object){
		// Returning POSITION_NONE for every object makes the pager drop and recreate all pages on
		// notifyDataSetChanged, so changes to the list take effect.
		return POSITION_NONE;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object){
		super.setPrimaryItem(container, position, object);
		Fragment fragment = (Fragment) object;
		if (fragment != currentFragment) {
			if (null != fragment) {
				try {
					// Reads the support Fragment's private mSavedFragmentState bundle; it is set
					// only when a fragment still has saved state. Any reflection failure is
					// printed and the page switch goes on.
					Field f = Fragment.class.getDeclaredField("mSavedFragmentState");
					f.setAccessible(true);
					Bundle args = (Bundle) f.get(fragment);
					if (args != null) {
						args.putBoolean("android:user_visible_hint", true);
					}
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
			// Updated even when the fragment is null; a repeated call for the same fragment is
			// skipped by the identity check above.
			currentFragment  = fragment;  
		}
	}
}
