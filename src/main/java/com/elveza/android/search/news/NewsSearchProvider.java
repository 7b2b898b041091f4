/*
 * Search handler for the news tab: it creates a single NewsHotFragment on demand, passes keyword
 * changes to it while it is visible, and reports its exposure after it has been shown.
 */
package com.elveza.android.search.news;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;

public class NewsSearchProvider extends SearchHandler {

    private NewsHotFragment hotFragment;

    public NewsSearchProvider(@NonNull SearchContainer searchContainer) {
        super(searchContainer);
    }

    @Override
    public Fragment getSearchFragment(boolean shouldCreate, String keyword) {
        // When shouldCreate is false and no fragment exists yet, null is returned.
        if (shouldCreate && hotFragment == null) {
            hotFragment = new NewsHotFragment();
        }
        return hotFragment;
    }

    @Override
    public void doSearch(String keyword, boolean isHotSearch, boolean isAppForground) {
        // Keywords are dropped unless the hot fragment exists and is visible, and the other two
        // arguments are not used.
        if (hotFragment != null && hotFragment.isVisible()) {
            hotFragment.onKeywordChanged(keyword);
        }
    }

    @Override
    public void afterShowFragment() {
        if(hotFragment != null) {
            hotFragment.trackExposure();
        }
    }

}
