/*
 * Holdings list for the US account. It queries with the HkTradeDict.scdm_usa value, shows rows
 * through UsaPositionAdapter, and maps a held stock's code and name to a market-qualified code
 * from the local stock database.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradePositionBaseFragment;
import com.elveza.android.usa.trade.adapter.UsaPositionAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.List;

/**
 * 美港通—持仓
 */
public class UsaTradePositionFragment extends HkTradePositionBaseFragment {

    @Override
    protected String getTradeAccount() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected String resolveStockCode(String stockCode, String stockName) {
        // The name is trimmed once here; record names are compared with all spaces removed.
        String name = trimSpaces(stockName);
        List<StockDataBaseHelper.StockRecord> stocks = StockDataBaseHelper.getInstance().fuzzyQueryStockListByCodeAndName(stockCode, name);
        if (stocks != null && stocks.size() > 0) {
            for (StockDataBaseHelper.StockRecord stockRecord : stocks) {
                String stockName2 = stockRecord.name.replace(" ", "");
                // Only an exact name match counts, and the first one wins. A record named "A B"
                // becomes "AB" and matches only a trimmed input of "AB".
                if (stockName2.equals(name)) {
                    return StockDataBaseHelper.getStockCodeWithMarket(stockRecord);
                }
            }
        }
        // An empty string means there were no results or no exact name match.
        return "";
    }

    @Override
    protected void setupAdapter() {
        adapter = new UsaPositionAdapter(activity, dataList);
    }

}
