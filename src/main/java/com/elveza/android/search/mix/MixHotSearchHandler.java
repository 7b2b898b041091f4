/*
 * Supplies the hot-search page and forwards keyword changes and exposure tracking to it, keeping
 * one MixHotFragment per handler.
 */
package com.elveza.android.search.mix;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;

public class MixHotSearchHandler extends SearchHandler {

    private MixHotFragment fragment;

    public MixHotSearchHandler(@NonNull SearchContainer container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(boolean refresh, String keyword) {
        // The fragment is created lazily and only when refresh is true; a call with refresh false
        // before that returns null.
        if (refresh && fragment == null) {
            fragment = new MixHotFragment();
        }
        return fragment;
    }

    @Override
    public void doSearch(String keyword, boolean refresh, boolean topTab) {
        if (fragment != null && fragment.isVisible()) {
            fragment.onKeywordChanged(keyword);
        }
    }

    @Override
    public void afterShowFragment() {
        if (fragment != null) {
            fragment.trackExposure();
        }
    }
}
