package com.elveza.android.search;

import android.support.v4.app.Fragment;

/**
 * Contract for one search panel. It supplies its fragment, receives searches, and returns true
 * from onBackPressed to consume the key.
 */
public interface SearchPanel {
    /**
     * 通过关键字搜索
     */
    void doSearch(String keyword, boolean keywordChanged, boolean clickChange);

    /**
     * 获取对应的 Fragment
     *
     * @param create 是否创建 Fragment
     * @param query  初始化时的搜索关键字
     * @return Fragment
     */
    Fragment getSearchFragment(boolean create, String query);

    /**
     * Fragment 显示之后调用
     */
    void afterShowFragment();

    /**
     * 返回键按下
     *
     * @return 事件是否被处理
     */
    boolean onBackPressed();
}
