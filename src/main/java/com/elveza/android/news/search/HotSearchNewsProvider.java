/*
 * Supplies the hot-search news tab to the search bar. One HotSearchNewsFragment is created on the
 * first request that allows creation and is reused afterwards. doSearch refreshes it with the key
 * only while it is visible.
 */
package com.elveza.android.news.search;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.news.fragment.HotSearchNewsFragment;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchTabHandler;

public class HotSearchNewsProvider extends SearchTabHandler {

    private HotSearchNewsFragment hotSearchNewsFragment;

    public HotSearchNewsProvider(@NonNull SearchBar searchBar) {
        super(searchBar);
    }

    @Override
    public Fragment getSearchFragment(boolean needCreate, String keyword) {
        // Returns null when needCreate is false and no fragment exists yet, so callers must expect
        // a missing fragment.
        if (needCreate && hotSearchNewsFragment == null) {
            hotSearchNewsFragment = new HotSearchNewsFragment();
        }
        return hotSearchNewsFragment;
    }

    @Override
    public void doSearch(String oldKey, boolean isNewKeyword, boolean fromUser) {
        if (hotSearchNewsFragment != null && hotSearchNewsFragment.isVisible()) {
            hotSearchNewsFragment.refreshData(oldKey);
        }
    }
}
