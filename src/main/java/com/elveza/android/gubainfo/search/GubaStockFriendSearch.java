/*
 * Search tab handler that shows the search history fragment, which is created once on demand and
 * never receives search words.
 */
package com.elveza.android.gubainfo.search;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.gubainfo.fragment.GubaSearchHistoryFragment;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchTabHandler;

/**
 * Tab 历史搜索
 */
public class GubaStockFriendSearch extends SearchTabHandler {

    private GubaSearchHistoryFragment mGubaSearchHistoryFragment;

    public GubaStockFriendSearch(@NonNull SearchBar searchBar) {
        super(searchBar);
    }

    @Override
    public Fragment getSearchFragment(boolean createIfNull, String word) {
        // The word argument is ignored, so the history fragment is built without a search key.
        if (createIfNull && mGubaSearchHistoryFragment == null) {
            mGubaSearchHistoryFragment = new GubaSearchHistoryFragment();
        }
        return mGubaSearchHistoryFragment;
    }


    @Override
    public void doSearch(String word, boolean isAuto, boolean forceRequest) {
    }
}
