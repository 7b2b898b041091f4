/*
 * Search handler that lazily creates a single UserSearchFragment seeded with the default text. It
 * forwards searches to the fragment only while it is visible, and reports exposure after the
 * fragment is shown.
 */
package com.elveza.android.search.user;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;

public class UserSearchTabProvider extends SearchHandler {
    private UserSearchFragment searchFragment;

    public UserSearchTabProvider(@NonNull SearchContainer container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(boolean shouldInit, String defaultText) {
        if (shouldInit && searchFragment == null) {
            searchFragment = new UserSearchFragment();

            // The default text is passed only once, at creation; later calls return the same
            // fragment unchanged.
            setSearchKeyOnInit(searchFragment, defaultText);
        }
        return searchFragment;
    }

    @Override
    public void doSearch(String searchText, boolean isUserOpt, boolean isPaste) {
        // Searches made while the fragment is hidden or not yet created are dropped, not queued.
        if (searchFragment != null && searchFragment.isVisible()) {
            searchFragment.search(searchText, isUserOpt, isPaste);
        }
    }

    @Override
    public void afterShowFragment() {
        // Unlike the hot tab, exposure is reported here without checking visibility.
        if(searchFragment != null) {
           searchFragment.reportExposure();
        }
    }
}
