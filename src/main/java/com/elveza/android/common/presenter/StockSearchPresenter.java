/*
 * Contract behind a stock input box with suggestions: it takes a market, a ValueFormatter and a
 * CommonView, queries and selects stocks by code and market, keeps the suggestion list in step
 * with the keyword, filters stocks and hides the keyboard.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.common.view.CommonView;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;

/**
 * 输入框示意Presenter
 */
public interface StockSearchPresenter {
	void setMarket(int market);

	void setFormatter(ValueFormatter formatter);

	/**
	 * 设置View
	 */
	void setView(CommonView view);

	/**
	 * 展示股票信息
	 */
	void showStock(Stock stock);

	/**
	 * 查询股票信息
	 */
	void onQueryStock(String code, int market);

	/**
	 * 点选查询结果股票信息
	 */
	void onSelectStock(String code, int market);

	/**
	 * 委托查询股票信息
	 */
	void queryStockInfo(String code, String priceType, String marketCode);

	void showSuggestions(String code);

	void onKeywordChanged(String keyword);

	void clearSuggestions();

	ArrayList<EditTextStockQueryNew.StockItem2> getSuggestions(String keyword);

	/**
	 * 隐藏输入法
	 */
	void hideKeyboard();

    /**
     * @param keyword 查询关键字
     */
    void filterStocks(String keyword);
}
