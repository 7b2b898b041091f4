/*
 * Input callbacks a trade screen sends as its code, amount and price fields change. It also covers
 * listener release and code-suggestion lookup by keyword.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.trade.widget.EditTextStockQueryNew;

import java.util.ArrayList;

/**
 * 交易输入处理与代码联想
 */
public interface StockQueryView {
    void onQueryStock(String code, int num);

    void onSelectStock(String code, int num);

    void onPriceInput(int limitStockPricePrecision, int intValue);

    void onCodeChanged(String input);

    void onAmountChanged(String input);

    void unregister();

    ArrayList<EditTextStockQueryNew.StockItem2> getSuggestions(String keyword);
}
