/*
 * Extends StockQueryView with a keyword setter plus stock search and query calls, each in a short
 * form and in a detailed form that adds account id, sort and type.
 */
package com.elveza.android.common.presenter;

/**
 * 委托查询
 */
public interface ExtendedQueryPresenter extends StockQueryView {
    void setKeyword(String keyword);

    void searchStock(String code, String name, String tradeType, String marketCode);

    void searchStockDetailed(String stockCode, String stockName, String accountId, String tradeType, String marketCode, String sort, String type);

    void queryStock(String code, String name, String tradeType, String marketCode);

    /**
     * 查询委托
     */
    void queryStockDetailed(String stockCode, String stockName, String accountId, String tradeType, String marketCode, String sort, String type);
}
