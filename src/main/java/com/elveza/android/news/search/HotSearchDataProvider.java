/*
 * Supplies the hot-search data tab to the search bar. getSearchFragment lazily creates one
 * HotSearchDataFragment and keeps returning that same instance. doSearch forwards the key to it
 * only while it is visible.
 */
package com.elveza.android.news.search;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.news.fragment.HotSearchDataFragment;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchTabHandler;

public class HotSearchDataProvider extends SearchTabHandler {
    private HotSearchDataFragment hotSearchFragment;

    public HotSearchDataProvider(@NonNull SearchBar searchBar) {
        super(searchBar);
    }

    @Override
    public Fragment getSearchFragment(boolean needCreate, String keyword) {
        // With needCreate false and nothing created yet, this returns null. The keyword argument
        // plays no part in creation.
        if (needCreate && hotSearchFragment == null) {
            hotSearchFragment = new HotSearchDataFragment();
        }
        return hotSearchFragment;
    }

    @Override
    public void doSearch(String oldKey, boolean isNewKeyword, boolean fromUser) {
        if (hotSearchFragment != null && hotSearchFragment.isVisible()) {
            hotSearchFragment.refreshData(oldKey);
        }
    }
}
