/*
 * Puts the auto-complete data fragment behind the search panel calls. The fragment is created
 * once, on the first request that allows it, and receives the keyword given at that time. Later
 * keywords reach it only while it is visible. After it is shown, the fragment's tracking is sent.
 */
package com.elveza.android.search.panel;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.news.fragment.SearchDataAutoCompleteFragment;
import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;

public class AutoCompleteSearchHandler extends SearchHandler {
    private SearchDataAutoCompleteFragment autoCompleteFragment;

    public AutoCompleteSearchHandler(@NonNull SearchContainer container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(boolean createIfNecessary, String keyword) {
        // Without createIfNecessary this returns the existing fragment, or null if none was made;
        // the keyword is applied only when the fragment is created.
        if (createIfNecessary && autoCompleteFragment == null) {
            autoCompleteFragment = new SearchDataAutoCompleteFragment();
            setSearchKeyOnInit(autoCompleteFragment, keyword);
        }
        return autoCompleteFragment;
    }

    @Override
    public void doSearch(String keyword, boolean keywordChanged, boolean clickTab) {
        // A fragment that is hidden or not yet created ignores the keyword, so the next search
        // after it shows must supply the keyword again.
        if (autoCompleteFragment != null && autoCompleteFragment.isVisible()) {
            autoCompleteFragment.updateSearchText(keyword);
        }
    }

    @Override
    public void afterShowFragment() {
        if (autoCompleteFragment != null) {
            autoCompleteFragment.sendTracking();
        }
    }
}
