/*
 * Owns one MixSearchFragment for the comprehensive search tab. It creates the fragment on demand,
 * passes searches to it while it is visible, and sends the tab's tracking event after it is shown.
 */
package com.elveza.android.search.mix;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;

/**
 * @Description: 综合搜索Handler
 */
public class MixSearchHandler extends SearchHandler {

    private MixSearchFragment fragment;

    public MixSearchHandler(@NonNull SearchContainer container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(boolean refresh, String keyword) {
        if (refresh && fragment == null) {
            fragment = new MixSearchFragment();
        }
        return fragment;
    }

    @Override
    public void doSearch(String keyword, boolean refresh, boolean topTab) {
        // Searches are dropped while the fragment is absent or not visible; topTab is passed on as
        // the fragment's isAll flag.
        if (fragment != null && fragment.isVisible()) {
            fragment.search(keyword, topTab);
        }
    }

    @Override
    public void afterShowFragment() {
        if (fragment != null) {
            fragment.trackComprehensiveTab();
        }
    }
}
