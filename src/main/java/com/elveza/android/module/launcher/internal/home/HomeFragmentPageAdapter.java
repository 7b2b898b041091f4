/*
 * Pager adapter whose pages are named PageItems. The owning HomeFragment builds each page's
 * fragment from the item's name, and setItems supplies the list afterwards.
 */
package com.elveza.android.module.launcher.internal.home;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class HomeFragmentPageAdapter extends FragmentPagerAdapter {

    /**
     * Null until setItems is called; getCount and getPageTitle treat null as having no pages.
     */
    List<PageItem> items;

    HomeFragment fragment;

    public HomeFragmentPageAdapter(FragmentManager fragmentManager, @NonNull HomeFragment fragment) {
        super(fragmentManager);
        this.fragment = fragment;
    }

    /**
     * Page content comes from HomeFragment.createTabFragment, keyed by the item name at that
     * position.
     */
    @Override
    public Fragment getItem(int position) {
        return fragment.createTabFragment(items.get(position).name);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items != null ? items.get(position).name : "";
    }

    public void setItems(List<PageItem> items) {
        this.items = items;
    }

    public static class PageItem {

        String name;

        public PageItem(String name) {
            this.name = name;
        }
    }
}
