/*
 * Callbacks a search container receives for keyword edits, cleared input, submits, suggestion
 * clicks and tab selection.
 */
package com.elveza.android.search;

/**
 * 搜索相关的容器
 */
public interface SearchContainer {
    void onKeywordChanged(String keyword);

    void onInputCleared(String newText);

    void onSearchSubmitted(String keyword);

    void onSuggestionClicked(String itemTitle);

    void onTabSelected2(String itemTitle);
}
