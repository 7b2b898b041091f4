/*
 * Tab-style counterpart of NewPortfolioSearchHelper that hosts a SearchPortfolioFragment, built on
 * demand with the initial search text, and passes typed words to it through onSearchTextChanged
 * while it is visible.
 */
package com.elveza.android.porfolio.search;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.porfolio.app.fragment.SearchPortfolioFragment;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchTabHandler;

/**
 * 搜索帮助
 */
public class PortfolioSearchHelper extends SearchTabHandler {

    private SearchPortfolioFragment searchFragment;

    public PortfolioSearchHelper(@NonNull SearchBar container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(boolean forceCreate, String searchText) {
        // Without forceCreate, or once a fragment exists, no new one is made, so this can return
        // null before the first forced call.
        if(forceCreate && searchFragment == null){
            searchFragment = new SearchPortfolioFragment();
            setSearchKeyOnInit(searchFragment, searchText);
        }
        return searchFragment;
    }

    @Override
    public void doSearch(String word, boolean searchBoxClicked, boolean ignoreMinWordsLimit) {
        if(searchFragment != null && searchFragment.isVisible()){
            searchFragment.onSearchTextChanged(word,searchBoxClicked,ignoreMinWordsLimit);
        }
    }

}
