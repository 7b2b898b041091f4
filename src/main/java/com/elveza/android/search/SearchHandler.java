/*
 * Base SearchPanel that keeps the SearchContainer it works for and supplies no-op defaults.
 * doSearch and afterShowFragment do nothing, getSearchFragment returns null, and onBackPressed and
 * onGoClicked report the event as not handled. Subclasses override getSearchFragment to create
 * their fragment, and use setSearchKeyOnInit to pass it the first keyword.
 */
package com.elveza.android.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.data.DataKey;
import com.elveza.android.util.StringUtil;

public class SearchHandler implements SearchPanel {
    public static final DataKey<SearchContainer> $ISearchContainer = DataKey.of("INewSearchContainer");
    public static final DataKey<Integer> $searchNewsSonIndex = DataKey.of("$searchNewsSonIndex");

    public SearchContainer mContainer;

    public SearchHandler(@NonNull SearchContainer container) {
        mContainer = container;
    }

    /**
     * 将初始搜索关键字作为参数传给 Fragment
     */
    public void setSearchKeyOnInit(Fragment fragment, String keyword) {
        // A null fragment or blank keyword leaves any existing arguments as they are.
        if (fragment == null || StringUtil.isBlank(keyword)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("search_text", keyword);
        // Replaces the fragment's argument bundle, so this should run right after the fragment is
        // created, before other arguments are set.
        fragment.setArguments(args);
    }

    protected SearchContainer getContainer() {
        return mContainer;
    }

    @Override
    public void doSearch(String keyword, boolean keywordSame, boolean clickTab) {
    }

    @Override
    public Fragment getSearchFragment(boolean createIfNecessary, String keyword) {
        return null;
    }

    @Override
    public void afterShowFragment() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public boolean onGoClicked() {
        return false;
    }
}
