/*
 * Search tab handler for stock queries. Its fragment drives its own keyboard, bound to the
 * container's input view, and back presses first close that keyboard.
 */
package com.elveza.android.gubainfo.search;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.gubainfo.fragment.StockQueryFragment;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchTabHandler;

public class StockQuerySearch extends SearchTabHandler {

    private StockQueryFragment mSearchStockFragment;

    public StockQuerySearch(@NonNull SearchBar searchBar) {
        super(searchBar);
    }


    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // The back press is consumed only when the fragment exists, is not hidden and has its
        // keyboard open; otherwise false is returned and the press is left unhandled.
        if (mSearchStockFragment != null && !mSearchStockFragment.isHidden() && mSearchStockFragment.isStockQueryKeyBoardShown()) {
            mSearchStockFragment.hideStockQueryKeyBoard();
            handled = true;
        }
        return handled;
    }

    @Override
    public void doSearch(String word, boolean isAuto, boolean forceRequest) {
        if (mSearchStockFragment != null && mSearchStockFragment.isVisible()) {
            mSearchStockFragment.search(word, false, forceRequest);
        }
    }

    @Override
    public Fragment getSearchFragment(boolean createIfNull, String word) {
        if (createIfNull && mSearchStockFragment == null) {
            mSearchStockFragment = new StockQueryFragment();
            // The container's input view is bound once, at creation, before the fragment is
            // returned to the container.
            mSearchStockFragment.setEditText(getContainer().getInputView());
        }
        return mSearchStockFragment;
    }

}
