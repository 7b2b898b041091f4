/*
 * Search handler that lazily creates a single UserHotFragment and fires its exposure tracking once
 * it is shown; searches are ignored here.
 */
package com.elveza.android.search.user;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;

public class UserHotTabProvider extends SearchHandler {
    private UserHotFragment hotFragment;

    public UserHotTabProvider(@NonNull SearchContainer container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(boolean shouldInit, String defaultText) {
        // Creates the fragment only when asked to initialise; otherwise returns the cached one,
        // which stays null until such a call.
        if (shouldInit && hotFragment == null) {
            hotFragment = new UserHotFragment();
        }
        return hotFragment;
    }

    @Override
    public void doSearch(String searchText, boolean isUserOpt, boolean isPaste) {
    }

    @Override
    public void afterShowFragment() {
        // Exposure is tracked only while the fragment is attached and visible.
        if (hotFragment != null && hotFragment.isVisible()) {
            hotFragment.trackExposure();
        }
    }
}
