/*
 * Hands the search container one hot-list fragment, created lazily and then reused. Searching is a
 * no-op for this page. Showing the page fires the fragment's exposure tracking once the fragment
 * exists.
 */
package com.elveza.android.search.finance;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;

/**
 * 理财热搜处理器
 */
public class FinanceHotSearchAdapter extends SearchHandler {
    /**
     * Stays null until getSearchFragment is called with create true, so a call with create false
     * before that returns null and afterShowFragment skips tracking.
     */
    private FinanceHotFragment hotFragment;

    public FinanceHotSearchAdapter(@NonNull SearchContainer container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(boolean create, String keyline) {
        if (create && hotFragment == null) {
            hotFragment = new FinanceHotFragment();
        }
        return hotFragment;
    }

    @Override
    public void doSearch(String keyword, boolean updatePermitted, boolean forceUpdate) {
        //推荐界面无需做什么
    }

    @Override
    public void afterShowFragment() {
        if (hotFragment != null) {
            hotFragment.trackExposure();
        }
    }
}
