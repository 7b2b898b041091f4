/*
 * A stock search handler that only supplies the hot-keyword page. The StockHotFragment is created
 * the first time a search page is requested and reused after that, its exposure is tracked each
 * time it is shown, and doSearch does nothing.
 */
package com.elveza.android.search.stock;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;

/**
 * 股票检索提供者
 */
public class StockSearchProvider extends SearchHandler {

    private StockHotFragment stockHotFragment;

    public StockSearchProvider(@NonNull SearchContainer container) {
        super(container);
    }

    @Override
    public Fragment getSearchFragment(boolean isSearchPage, String word) {
        // Returns null when no search page has been requested yet and isSearchPage is false.
        if (isSearchPage && stockHotFragment == null) {
            stockHotFragment = new StockHotFragment();
        }
        return stockHotFragment;
    }

    @Override
    public void afterShowFragment() {
        if (stockHotFragment != null) {
            stockHotFragment.trackExposure();
        }
    }

    @Override
    public void doSearch(String word, boolean needTrack, boolean isKeywordSearch) {
    }

}
