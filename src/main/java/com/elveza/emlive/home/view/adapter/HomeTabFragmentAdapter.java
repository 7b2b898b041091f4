/*
 * Serves a fixed list of fragments to a pager, taking each page's title from the array entry at
 * the same position.
 */
package com.elveza.emlive.home.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 直播tab的adapter
 */
public class HomeTabFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    /**
     * Runs parallel to fragments, so it needs at least as many entries as there are fragments or
     * getPageTitle fails on the last pages.
     */
    private String[] titles;

    public HomeTabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
