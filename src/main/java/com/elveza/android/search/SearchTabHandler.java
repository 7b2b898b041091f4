/*
 * Base SearchCallback that keeps the SearchBar it works for and supplies no-op defaults. doSearch
 * does nothing, getSearchFragment returns null and onBackPressed returns false. setSearchKeyOnInit
 * passes a non-blank first keyword to a fragment under the "search_text" argument key. When the
 * fragment or keyword is missing or blank, that fragment's existing arguments are left unchanged.
 */
package com.elveza.android.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.data.DataKey;
import com.elveza.android.util.StringUtil;

public class SearchTabHandler implements SearchCallback {
    public static final DataKey<SearchBar> $ISearchContainer = DataKey.of("$ISearchContainer");
    public static final DataKey<Integer> $searchNewsSonIndex = DataKey.of("$searchNewsSonIndex");

    public SearchBar mContainer;

    public SearchTabHandler(@NonNull SearchBar container) {
        mContainer = container;
    }

    /**
     * 将初始搜索关键字作为参数传给 Fragment
     */
    public void setSearchKeyOnInit(Fragment fragment, String keyword) {
        if (fragment == null || StringUtil.isBlank(keyword)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("search_text", keyword);
        fragment.setArguments(args);
    }

    public SearchBar getContainer() {
        return mContainer;
    }

    @Override
    public void doSearch(String keyword, boolean keywordChanged, boolean clickTab) {
    }

    @Override
    public Fragment getSearchFragment(boolean createIfNecessary, String keyword) {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
