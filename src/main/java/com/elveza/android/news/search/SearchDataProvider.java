/*
 * Supplies the search data tab to the search bar. It creates a single SearchDataFragment from the
 * first param and passes later keys to it with setSearchText, only while it is visible.
 */
package com.elveza.android.news.search;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.news.fragment.SearchDataFragment;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchTabHandler;

public class SearchDataProvider extends SearchTabHandler {
    private SearchDataFragment searchDataFragment;

    public SearchDataProvider(@NonNull SearchBar searchBar) {
        super(searchBar);
    }

    @Override
    public Fragment getSearchFragment(boolean needCreate, String param) {
        // A fragment that already exists is returned as is, and any new param is ignored. Without
        // needCreate, null can come back.
        if (needCreate && searchDataFragment == null) {
            searchDataFragment = SearchDataFragment.newInstance(param);
        }
        return searchDataFragment;
    }

    @Override
    public void doSearch(String oldKey, boolean isNewKey, boolean fromUser) {
        if (searchDataFragment != null && searchDataFragment.isVisible()) {
            searchDataFragment.setSearchText(oldKey);
        }
    }
}
