/*
 * Contract for building search panels inside a non-null SearchContainer. search() returns a
 * general panel, and one method per category covers funds, stocks, bonds, searchHk, searchUsa,
 * news, guba, F10, topics and users. isAvailable() reports whether the implementation can be used.
 */
package com.elveza.search;

import android.support.annotation.NonNull;

import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchPanel;

public interface SearchProvider {
    SearchPanel search(@NonNull SearchContainer parent);

    boolean isAvailable();

    SearchPanel searchFunds(@NonNull SearchContainer parent);
    SearchPanel searchStocks(@NonNull SearchContainer parent);

    SearchPanel searchBonds(@NonNull SearchContainer parent);
    SearchPanel searchHk(@NonNull SearchContainer parent);
    SearchPanel searchUsa(@NonNull SearchContainer parent);

    SearchPanel searchNews(@NonNull SearchContainer parent); //股票快讯搜索
    SearchPanel searchGuba(@NonNull SearchContainer parent); //股吧搜索
    SearchPanel searchF10(@NonNull SearchContainer parent);  //F10搜索
    SearchPanel searchTopics(@NonNull SearchContainer parent);//话题搜索
    SearchPanel searchUsers(@NonNull SearchContainer parent);//用户搜索
}
