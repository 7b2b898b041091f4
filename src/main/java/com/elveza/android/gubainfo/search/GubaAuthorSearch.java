/*
 * Search tab handler for author search: it creates the author fragment on demand and forwards
 * searches to it while it is visible.
 */
package com.elveza.android.gubainfo.search;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.gubainfo.fragment.GubaSearchAuthorFragment;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchTabHandler;

/**
 * Tab 作者
 */

public class GubaAuthorSearch extends SearchTabHandler {

    private GubaSearchAuthorFragment mSearchAuthorFragment;

    public GubaAuthorSearch(@NonNull SearchBar searchBar) {
        super(searchBar);
    }

    @Override
    public Fragment getSearchFragment(boolean createIfNull, String word) {
        if (createIfNull && mSearchAuthorFragment == null) {
            mSearchAuthorFragment = new GubaSearchAuthorFragment();
            // The initial word is applied only when the fragment is first created; later calls
            // with a different word do not update it.
            setSearchKeyOnInit(mSearchAuthorFragment, word);
        }
        return mSearchAuthorFragment;
    }

    @Override
    public void doSearch(String word, boolean isAuto, boolean forceRequest) {
        if (mSearchAuthorFragment != null && mSearchAuthorFragment.isVisible()) {
            // Unlike FinanceQuerySearch, this handler forwards isAuto unchanged.
            mSearchAuthorFragment.search(word, isAuto, forceRequest);
        }
    }

}
