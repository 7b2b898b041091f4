package com.elveza.android.search.panel;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.news.fragment.HotSearchDataFragment;
import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;

/**
 * Puts the hot-search data fragment behind the search panel calls. The fragment is created once,
 * on the first request that allows it, and is seeded with that keyword. Later keywords refresh it
 * only while it is visible, and showing it triggers its tracking.
 */
public class HotSearchHandler extends SearchHandler {

    private HotSearchDataFragment hotSearchFragment;

    public HotSearchHandler(@NonNull SearchContainer container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(boolean createIfNecessary, String keyword) {
        // Without createIfNecessary this returns the existing fragment, or null; the keyword is
        // used only at creation.
        if (createIfNecessary && hotSearchFragment == null) {
            hotSearchFragment = new HotSearchDataFragment();
            setSearchKeyOnInit(hotSearchFragment, keyword);
        }
        return hotSearchFragment;
    }

    @Override
    public void doSearch(String keyword, boolean keywordChanged, boolean clickTab) {
        // A keyword is skipped while the fragment is hidden or not yet created.
        if (hotSearchFragment != null && hotSearchFragment.isVisible()) {
            hotSearchFragment.refreshData(keyword);
        }
    }

    @Override
    public void afterShowFragment() {
        if (hotSearchFragment != null) {
            hotSearchFragment.trackShujuClick();
        }
    }
}
