package com.elveza.android.search.panel;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.news.fragment.SearchDataFragment;
import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;

/**
 * Puts the data search fragment behind the search panel calls. The fragment is created once, on
 * the first request that allows it, and is seeded with that keyword. Later keywords reach it only
 * while it is visible, and showing it triggers its tracking.
 */
public class SearchDataHandler extends SearchHandler {
    private SearchDataFragment searchDataFragment;

    public SearchDataHandler(@NonNull SearchContainer container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(boolean createIfNecessary, String keyword) {
        // Without createIfNecessary this returns the existing fragment, or null; the keyword is
        // used only at creation.
        if (createIfNecessary && searchDataFragment == null) {
            searchDataFragment = new SearchDataFragment();
            setSearchKeyOnInit(searchDataFragment, keyword);
        }
        return searchDataFragment;
    }

    @Override
    public void doSearch(String keyword, boolean keywordChanged, boolean clickTab) {
        // A keyword is skipped while the fragment is hidden or not yet created.
        if (searchDataFragment != null && searchDataFragment.isVisible()) {
            searchDataFragment.setSearchText(keyword);
        }
    }

    @Override
    public void afterShowFragment() {
        if (searchDataFragment != null) {
            searchDataFragment.sendTracking();
        }
    }
}
