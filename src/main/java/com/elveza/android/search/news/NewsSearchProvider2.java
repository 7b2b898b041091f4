/*
 * Creates one NewsSearchGroupFragment lazily and forwards searches and tab refreshes to it. The
 * search key is passed only when the fragment is created, and later keys arrive through doSearch.
 * A search made while the fragment is absent or not visible is not forwarded.
 */
package com.elveza.android.search.news;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;

public class NewsSearchProvider2 extends SearchHandler{

    private NewsSearchGroupFragment searchFragment;

    public NewsSearchProvider2(@NonNull SearchContainer searchContainer) {
        super(searchContainer);
    }

    @Override
    public Fragment getSearchFragment(boolean createIfNull, String searchKey) {
        if (createIfNull && searchFragment == null) {
            searchFragment = new NewsSearchGroupFragment();
            setSearchKeyOnInit(searchFragment, searchKey);
        }
        return searchFragment;
    }

    @Override
    public void doSearch(String searchKey, boolean isRefresh,boolean showLoading) {
        if (searchFragment != null && searchFragment.isVisible()) {
            searchFragment.onSearch(searchKey, isRefresh,showLoading);
        }
    }

    @Override
    public void afterShowFragment() {
        // Does nothing until getSearchFragment has created the fragment.
        if (searchFragment != null) {
            searchFragment.refreshCurrentTab();
        }
    }
}
