/*
 * Contract a stock list screen fulfils for RecommendStockPresenter: show both lists, clear, expose
 * items.
 */
package com.elveza.android.account.presenter;

import java.util.List;

/**
 * 股票List View需要实现的方法
 */
public interface StockListView<D> {

    void update(List<D> recommendList, List<D> recentList);

    void clear();

    List<D> getItems();
}
