/*
 * Supplies the news group search tab to the search bar. The single SearchNewsGroupFragment gets
 * its initial keyword through the base class's setSearchKeyOnInit at creation. Later searches pass
 * the key together with both flags.
 */
package com.elveza.android.news.search;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.news.fragment.SearchNewsGroupFragment;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchTabHandler;

/**
 * 资讯集团搜索对应的Provider
 */
public class SearchNewsGroupProvider extends SearchTabHandler {
    private SearchNewsGroupFragment searchNewsGroupFragment;

    public SearchNewsGroupProvider(@NonNull SearchBar searchBar) {
        super(searchBar);
    }

    @Override
    public Fragment getSearchFragment(boolean needCreate, String keyword) {
        if (needCreate && searchNewsGroupFragment == null) {
            searchNewsGroupFragment = new SearchNewsGroupFragment();
            // The keyword is attached only when the fragment is first created. After that,
            // keywords arrive only through doSearch.
            setSearchKeyOnInit(searchNewsGroupFragment, keyword);
        }
        return searchNewsGroupFragment;
    }

    @Override
    public void doSearch(String oldKey, boolean isNewKeyword, boolean fromUser) {
        // Hidden fragments get no update, so a key entered while another tab is showing is not
        // passed here.
        if (searchNewsGroupFragment != null && searchNewsGroupFragment.isVisible()) {
            searchNewsGroupFragment.updateKeyword(oldKey, isNewKeyword, fromUser);
        }
    }
}
