/*
 * Contract for a search tab: run a keyword search, supply the fragment to show for it, and handle
 * the back key.
 */
package com.elveza.android.search;

import android.support.v4.app.Fragment;

public interface SearchCallback {
    /**
     * 通过关键字搜索
     */
    void doSearch(String keyword, boolean keywordChanged, boolean clickChange);

    /**
     * 获取对应的 Fragment
     *
     * @return Fragment
     */
    Fragment getSearchFragment(boolean keywordChanged, String query);

    /**
     * 处理返回事件
     *
     * @return 事件是否被处理
     */
    boolean onBackPressed();
}
