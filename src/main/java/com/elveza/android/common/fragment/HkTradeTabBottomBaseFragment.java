/*
 * Abstract list fragment for the holdings tab that turns row actions from a position adapter into
 * navigation. onActivityCreated builds a listener that forwards quote, buy, sell and detail
 * callbacks to this class. Buy and sell look the stock up in the local stock database by name and
 * code, then pass market, code and name in a bundle to the host frame activity; the detail action
 * opens a separate page through a Hong Kong or US launcher. The host activity is captured in
 * onAttach and has to be the frame activity type that the chosen method casts to.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.hk.trade.fragment.HkTradePositionDetailFragment;
import com.elveza.android.trade.callback.TradeLauncher;
import com.elveza.android.trade.ui.hk.HkTradeFragment;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.usa.trade.activity.UsaTradeFrameActivity;
import com.elveza.android.usa.trade.fragment.UsaTradePositionDetailFragment;
import com.elveza.android.trade.ui.entry.usa.UsaTradeFragment;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;

public abstract class HkTradeTabBottomBaseFragment<T> extends HkTradeListBaseFragment<T> {

    /**
     * Captured before the superclass's onAttach runs; used as the launch context and cast to a
     * frame activity for navigation.
     */
    protected Activity activity2;
    protected HkPositionAdapter.PositionAdapterListener<T> positionAdapterListener;

    @Override
    public void onAttach(Activity activity) {
        this.activity2 = activity;
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Assigned before super.onActivityCreated so that setup run there can already use it; each
        // callback delegates to this class's method of the same name.
        positionAdapterListener = new HkPositionAdapter.PositionAdapterListener<T>() {
            @Override
            public void openQuote(String stockCode, String stockName) {
                HkTradeTabBottomBaseFragment.this.openQuote(stockCode, stockName);
            }

            @Override
            public void onSellClick(String stockCode, String stockName) {
                HkTradeTabBottomBaseFragment.this.onSellClick(stockCode,stockName);
            }

            @Override
            public void onBuyClick(String stockCode, String stockName) {
                HkTradeTabBottomBaseFragment.this.onBuyClick(stockCode,stockName);
            }

            @Override
            public void openPositionDetail(ArrayList<T> list, int position) {
                HkTradeTabBottomBaseFragment.this.openPositionDetail(list, position);
            }
        };

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Bundles the full position list with the tapped index and names the detail fragment class for
     * the launcher. The Hong Kong branch is taken only for the hkMarketCode constant itself; any
     * other account value opens the US detail page.
     */
    private void openPositionDetail(ArrayList<T> positionList, int position) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putSerializable("BUNDLE_KEY_POSITION_LIST", positionList);
        bundle.putInt("BUNDLE_KEY_POSITION", position);
        bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
        TradeLauncher launcher;
        if( this.getTradeAccount() == MarketCodeConstants.hkMarketCode){
            bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", HkTradePositionDetailFragment.class.getName());
            launcher = new HkTradeFragment();
        } else {
            bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", UsaTradePositionDetailFragment.class.getName());
            launcher = new UsaTradeFragment();
        }
        launcher.launch(activity2, true, null, bundle);
    }

    /**
     * Removes every plain space character but no other whitespace; null is returned as null.
     */
    protected String trimSpaces(String entry) {
        if (entry != null) {
            return entry.replace(" ", "");
        }
        return entry;
    }

    /**
     * 跳转到行情页面
     */
    protected void openQuote(String stockCode, String StockName) {
        // Without a database match, the quote-market prefix from TradeRule is joined to the raw
        // code instead.
        String match = resolveStockCode(stockCode, StockName);
        if (!TextUtils.isEmpty(match)) {
            TradeLog.logDebug("Trade", match + ">>>>>>>>>>>>>>>>");
            TradeJumpUtils.openStockDetail(activity, match, StockName);
        } else {
            TradeJumpUtils.openStockDetail(activity, TradeRule.getQuoteMarket(stockCode) + stockCode, StockName);
        }
    }

    /**
     * 买入操作
     */
    protected void onBuyClick(String stockCode, String StockName) {
        // Buy passes tab index 0 and sell passes 1. With a database match, the matched code yields
        // both a separator form and a display form; without one, the raw code goes with its
        // quote-market prefix, always to the Hong Kong frame.
        String code = resolveStockCode(stockCode, StockName);

        if (!TextUtils.isEmpty(code)) {
            if (code.startsWith("")) {
                TradeLog.logDebug("Trade", code + ">>>>>>>>buyBtnClick>>>>>>>>");
                openHkTradeFrame(0, StockMarketUtil.getCodeWithSeparator(code), StockMarketUtil.getDisplayCode(code), StockName);
            } else {
                openUsaTradeFrame(0, StockMarketUtil.getCodeWithSeparator(code), StockMarketUtil.getDisplayCode(code), StockName);
            }
        } else {
            // 未匹配到股票时按行情市场前缀处理
            openHkTradeFrame(0, TradeRule.getQuoteMarket(stockCode), stockCode, StockName);
        }
    }

    /**
     * 卖出操作
     */
    protected void onSellClick(String stockCode, String StockName) {
        // Same flow as onBuyClick, differing only in the tab index 1.
        String code = resolveStockCode(stockCode, StockName);
        if (!TextUtils.isEmpty(code)) {
            if (code.startsWith("")) {
                TradeLog.logDebug("Trade", code + ">>>>>>>>sellBtnClick>>>>>>>>");
                openHkTradeFrame(1, StockMarketUtil.getCodeWithSeparator(code), StockMarketUtil.getDisplayCode(code), StockName);
            } else {
                openUsaTradeFrame(1, StockMarketUtil.getCodeWithSeparator(code), StockMarketUtil.getDisplayCode(code), StockName);
            }
        } else {
            openHkTradeFrame(1, TradeRule.getQuoteMarket(stockCode), stockCode, StockName);
        }
    }

    /**
     * Spaces are stripped from the name before the lookup; callers treat a null or empty result as
     * no match.
     */
    protected String resolveStockCode(String code, String StockName) {
        String newCode = StockDataBaseHelper.matchStockName(trimSpaces(StockName), code, "");
        return newCode;
    }

    /**
     * Any tab value other than 0 is stored as 1. The host must be an HkTradeFrameActivity,
     * otherwise the cast throws, the exception is printed and no navigation happens.
     */
    protected void openHkTradeFrame(int tabPos, String stockMarket, String stockCode, String stockName) {
        try {
            Bundle bundle = new Bundle();
            //设置点击tab
            if (tabPos == 0) {
                bundle.putInt("tab_position", 0);
            } else {
                bundle.putInt("tab_position", 1);
            }
            bundle.putString("stock_market", stockMarket);
            bundle.putString("stock_code", stockCode);
            bundle.putString("stock_name", stockName);
            HkTradeFrameActivity hkTradeFrameActivity = (HkTradeFrameActivity) activity2;
            hkTradeFrameActivity.navigateWithBundle(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same bundle as the Hong Kong variant, but the host must be a
     * UsaTradeFrameActivity, otherwise the cast failure is printed and nothing opens.
     */
    protected void openUsaTradeFrame(int tabPos, String stockMarket, String stockCode, String stockName) {
        try {
            Bundle bundle = new Bundle();
            //设置点击tab
            if (tabPos == 0) {
                bundle.putInt("tab_position", 0);
            } else {
                bundle.putInt("tab_position", 1);
            }
            bundle.putString("stock_market", stockMarket);
            bundle.putString("stock_code", stockCode);
            bundle.putString("stock_name", stockName);
            UsaTradeFrameActivity usaTradeFrameActivity = (UsaTradeFrameActivity) activity2;
            usaTradeFrameActivity.navigateWithBundle(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
