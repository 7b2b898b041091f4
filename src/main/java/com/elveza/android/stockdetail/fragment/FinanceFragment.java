package com.elveza.android.stockdetail.fragment;

import com.elveza.android.stockdetail.util.StockFallGroundPageUtil;
import com.elveza.stock.bean.Stock;

/**
 * 财务页：个股落地页模块中的财务页面
 */
public class FinanceFragment extends F10Fragment {

    private static final String financePageFileName = "finance.html";

    @Override
    protected String buildUrl(Stock stock) {
        return StockFallGroundPageUtil.getPageUrlForCode(stock.getStockCodeWithMarket(), financePageFileName);
    }
}
