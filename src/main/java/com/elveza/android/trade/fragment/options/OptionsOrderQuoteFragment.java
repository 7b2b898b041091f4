/*
 * Options order screen that forwards its input events to an OptionsTradePresenter created in
 * initData. It adds options keyboards, a custom stock-search list head and empty text, a bottom
 * tab fragment, and an initial contract taken from the launch parameters.
 */
package com.elveza.android.trade.fragment.options;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.presenter.OptionsTradePresenter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;

public class OptionsOrderQuoteFragment extends AbsOptionsOrderQuoteFragment {

    @Override
    protected void registerServerReceiver() {
        super.registerServerReceiver();
        amountEdit.setmKeyboardType(59);
        priceEdit.setmKeyboardType(56);
        // The search list uses a custom header and shows the hold-list empty tip from resources
        // when it has no items.
        stockQueryEdit.setmListHeadCustom(true);
        stockQueryEdit.setmListEmptyCustom(true, mActivity.getResources().getString(R.string.options_trade_stock_query_hold_list_empty_tips));
    }


    @Override
    protected ArrayList<EditTextStockQueryNew.StockItem2> searchStocks2(String key) {
        return presenter.getSuggestions(key);
    }

    @Override
    protected void onStockSelected(String stockMarketCode) {
        presenter.onCodeChanged(stockMarketCode);
    }

    @Override
    protected void onPriceInputChanged(String input) {
        presenter.onAmountChanged(input);
    }

    @Override
    protected void onQuantityChanged(String sectionKey, int roundCount) {
        // An empty key is replaced by the latest price text read from fiveBsView for roundCount
        // before the query goes to the presenter.
        if ("".equals(sectionKey) || "".equals(sectionKey)) {
            sectionKey = OptionsTradeUtil.getLatestPriceText(fiveBsView, roundCount);
        }

        presenter.onQueryStock(sectionKey, roundCount);
    }

    @Override
    protected void onOrderInput(String orderPrice, int orderCount) {
        presenter.onSelectStock(orderPrice, orderCount);
    }

    @Override
    protected void onSelectionChanged(int start, int oldIndicatorPos) {
        presenter.onPriceInput(start, oldIndicatorPos);
    }

    @Override
    public void initData() {
        presenter = new OptionsTradePresenter(this);
    }

    @Override
    protected int getStockCodeErrorMessage() {
        return R.string.trade_options_code_error_message;
    }

    @Override
    protected OptionsTabBottomFragment createBottomFragment() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_tab_item_bottom_click_show", true);
        // The bottom tabs go into R.id.tab_bottom with the same item-click flag that the holdings
        // page sets, and they are given this page's scroll view before being returned.
        OptionsTabBottomFragment fragment = (OptionsTabBottomFragment) showOrCreateFragment(
                getChildFragmentManager(), R.id.tab_bottom, OptionsTabBottomFragment.class, "TradeTabBottomFragment", -1, -1, true, arguments);
        fragment.setScrollView(mScrollView);
        return fragment;

    }

    /**
     * Preselects a contract only when both stock_code and stock_market are non-empty. The code
     * with market is their plain concatenation, so market M and code C give MC; stock_name may be
     * null.
     */
    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        String stockMarket = (String) this.getParameter("stock_market");
        String stockCode = (String) this.getParameter("stock_code");
        String stockName = (String) this.getParameter("stock_name");
        if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockMarket)) {
            Stock data = new Stock();
            data.setStockName(stockName);
            data.setStockCodeWithMarket(stockMarket + stockCode);
            applyStock(data, true);
        }
    }
}
