/*
 * Defines what each search module supplies: its name and result title, a result view built from
 * the search bar, a search panel inside a container, the binding of one history or suggestion row
 * into name and code TextViews, and the Intent for a chosen result.
 */
package com.elveza.android.searchapi;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchCallback;
import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchPanel;

/** 搜索模块接口顶层
 */
public interface SearchModuleApi {
    /**
     * 获得搜索类型
     */
    String getModuleName();
    /**
     * 获得搜索结果标题
     */
    String getModuleTitle();
    /**
     * 构造搜索结果视图，创建查询容器
     */
    SearchCallback createResultView(@NonNull SearchBar bar);

    /**
     * 绑定搜索历史或者关键字联想的一条数据
     * */
    void bindSearchItem(Activity activity, TextView textViewName, TextView textViewCode, int type, String optionResult);

    SearchPanel createSearchView(@NonNull SearchContainer container);

    Intent buildIntent(Activity activity, String optionResult);
}
