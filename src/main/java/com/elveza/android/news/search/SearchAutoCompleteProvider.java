/*
 * Supplies the autocomplete tab to the search bar. A SearchDataAutoCompleteFragment is built once
 * from the first param, and later key changes reach it through updateSearchText while it is
 * visible.
 */
package com.elveza.android.news.search;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.news.fragment.SearchDataAutoCompleteFragment;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchTabHandler;

public class SearchAutoCompleteProvider extends SearchTabHandler {
    private SearchDataAutoCompleteFragment autoCompleteFragment;

    public SearchAutoCompleteProvider(@NonNull SearchBar searchBar) {
        super(searchBar);
    }

    @Override
    public Fragment getSearchFragment(boolean needCreate, String param) {
        // The param is used only on the first creation. Later calls with another param return the
        // existing fragment unchanged.
        if (needCreate && autoCompleteFragment == null) {
            autoCompleteFragment = SearchDataAutoCompleteFragment.newInstance(param);
        }
        return autoCompleteFragment;
    }

    @Override
    public void doSearch(String oldKey, boolean isNewKeyword, boolean fromUser) {
        if (autoCompleteFragment != null && autoCompleteFragment.isVisible()) {
            autoCompleteFragment.updateSearchText(oldKey);
        }
    }
}
