/*
 * Search handler that creates a FinanceQueryFragment on demand, hands it query words while it is
 * visible, and has it track its current title after the container shows it.
 */
package com.elveza.android.gubainfo.search;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;
import com.elveza.android.search.finance.FinanceQueryFragment;

public class FinanceQuerySearch extends SearchHandler {
    private FinanceQueryFragment mSearchFundFragment;

    public FinanceQuerySearch(@NonNull SearchContainer searchContainer) {
        super(searchContainer);
    }

    @Override
    public void doSearch(String word, boolean isAuto, boolean forceRequest) {
        // Searches are dropped until getSearchFragment has created the fragment and it is visible;
        // isAuto is always passed on as false.
        if (mSearchFundFragment != null && mSearchFundFragment.isVisible()) {
            mSearchFundFragment.search(word, false, forceRequest);
        }
    }

    @Override
    public Fragment getSearchFragment(boolean createIfNull, String word) {
        if (createIfNull && mSearchFundFragment == null) {
            mSearchFundFragment = new FinanceQueryFragment();
        }
        return mSearchFundFragment;
    }

    @Override
    public void afterShowFragment() {
        if (mSearchFundFragment != null) {
            mSearchFundFragment.trackCurrentTitle();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are never consumed by this handler.
        return false;
    }

}
