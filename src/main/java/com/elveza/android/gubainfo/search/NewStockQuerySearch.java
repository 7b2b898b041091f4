/*
 * Search handler that creates a NewStockQueryFragment on demand, forwards search words while it is
 * visible, and asks it to save its current tab after it is shown.
 */
package com.elveza.android.gubainfo.search;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;
import com.elveza.android.search.stock.NewStockQueryFragment;

public class NewStockQuerySearch extends SearchHandler {
    private NewStockQueryFragment mSearchStockFragment;

    public NewStockQuerySearch(@NonNull SearchContainer searchContainer) {
        super(searchContainer);
    }

    @Override
    public void doSearch(String word, boolean isAuto, boolean forceRequest) {
        // Nothing happens before the fragment exists and is visible; isAuto is replaced by false.
        if (mSearchStockFragment != null && mSearchStockFragment.isVisible()) {
            mSearchStockFragment.search(word, false, forceRequest);
        }
    }

    @Override
    public Fragment getSearchFragment(boolean createIfNull, String word) {
        if (createIfNull && mSearchStockFragment == null) {
            mSearchStockFragment = new NewStockQueryFragment();
        }
        return mSearchStockFragment;
    }

    @Override
    public void afterShowFragment() {
        if (mSearchStockFragment != null) {
            // The field stays null until the first getSearchFragment(true, ...) call, so the save
            // is skipped before then.
            mSearchStockFragment.saveCurrentTab();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Never claims the back press.
        return false;
    }
}
