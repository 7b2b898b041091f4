/*
 * Supplies credit-trading list screens with a row-action listener that turns each action into
 * navigation: a trade-frame Bundle passed to openFrame, a stock detail screen, a repay URL, or the
 * holding detail screen. The trade and quote actions first resolve name plus code into a combined
 * stock code. When that code is non-empty, the market and display code are taken from it through
 * StockMarketUtil; otherwise the market comes from TradeRule.getQuoteMarket(code) and the raw code
 * is sent as is. Exceptions thrown while building or opening a frame are printed and swallowed, so
 * a failed action leaves the list as it was.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.trade.fragment.credit.CreditHoldingDetailFragment;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;

public abstract class CreditTradeListBaseFragment<T> extends TradeListBaseFragment<T> {
    /**
     * The field holds the listener for the credit adapter's row actions; it is a raw-typed
     * reference to an instance parameterised with T.
     */
    protected CreditTradeListBaseAdapter.OnCreditTradeListener hasPendingData
            = new CreditTradeListBaseAdapter.OnCreditTradeListener<T>() {

        @Override
        public void onBuyAction(String code, String name) {
            // An empty result from the lookup sends control to the fallback branch below, which
            // builds the Bundle from the raw code instead.
            String stockCode = StockDataBaseHelper.getBestMatchStockName(name, code);
            if (!TextUtils.isEmpty(stockCode)) {
                TradeLog.logDebug(TAG, stockCode + ">>>>>>>>buyBtnClick>>>>>>>>");
                try {
                    Bundle bundle = new Bundle();
                    // Credit buy uses tab 0, sub-tab 1. onSellAction uses tab 0, sub-tab 2.
                    // onSellActionWithCode uses tab 1, sub-tab 2, and onBuyActionWithCode uses tab 1,
                    // sub-tab 1.
                    bundle.putInt("tab_position", 0);
                    bundle.putInt("sub_tab_position", 1);
                    // stock_market gets the resolved code with its market separator, and
                    // stock_code gets only the display part.
                    bundle.putString("stock_market", StockMarketUtil.getCodeWithSeparator(stockCode));
                    bundle.putString("stock_code", StockMarketUtil.getDisplayCode(stockCode));
                    bundle.putString("stock_name", name);
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 0);
                    bundle.putInt("sub_tab_position", 1);
                    // In the fallback, the market is derived from the raw code alone, and
                    // stock_code is passed unchanged.
                    bundle.putString("stock_market", TradeRule.getQuoteMarket(code));
                    bundle.putString("stock_code", code);
                    bundle.putString("stock_name", name);
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSellAction(String code, String name) {
            // Matches onBuyAction except for sub-tab 2; both branches keep the same tab and
            // sub-tab, so only the code fields differ.
            String stockCode = StockDataBaseHelper.getBestMatchStockName(name, code);
            if (!TextUtils.isEmpty(stockCode)) {
                TradeLog.logDebug(TAG, stockCode + ">>>>>>>>buyBtnClick>>>>>>>>");
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 0);
                    bundle.putInt("sub_tab_position", 2);
                    bundle.putString("stock_market", StockMarketUtil.getCodeWithSeparator(stockCode));
                    bundle.putString("stock_code", StockMarketUtil.getDisplayCode(stockCode));
                    bundle.putString("stock_name", name);
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 0);
                    bundle.putInt("sub_tab_position", 2);
                    bundle.putString("stock_market", TradeRule.getQuoteMarket(code));
                    bundle.putString("stock_code", code);
                    bundle.putString("stock_name", name);
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSellActionWithCode(String code, String name, String mdgate, String mdgddm) {
            // Both branches also forward mdgate and mdgddm under MIDGATE_MARKET and MIDGATE_GDDM,
            // so the target frame gets them even when the stock lookup fails.
            String stockCode = StockDataBaseHelper.getBestMatchStockName(name, code);
            if (!TextUtils.isEmpty(stockCode)) {
                // 正常交易
                TradeLog.logDebug(TAG, stockCode + ">>>>>>>>sellBtnClick>>>>>>>>");
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 1);
                    bundle.putInt("sub_tab_position", 2);
                    bundle.putString("stock_market", StockMarketUtil.getCodeWithSeparator(stockCode));
                    bundle.putString("stock_code", StockMarketUtil.getDisplayCode(stockCode));
                    bundle.putString("stock_name", name);
                    bundle.putString("MIDGATE_MARKET", mdgate);
                    bundle.putString("MIDGATE_GDDM", mdgddm);
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 1);
                    bundle.putInt("sub_tab_position", 2);
                    bundle.putString("stock_market", TradeRule.getQuoteMarket(code));
                    bundle.putString("stock_code", code);
                    bundle.putString("stock_name", name);
                    bundle.putString("MIDGATE_MARKET", mdgate);
                    bundle.putString("MIDGATE_GDDM", mdgddm);
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBuyActionWithCode(String code, String name, String mdgate, String mdgddm) {
            // Same flow as onSellActionWithCode, but with sub-tab 1 on tab 1.
            String stockCode = StockDataBaseHelper.getBestMatchStockName(name, code);
            if (!TextUtils.isEmpty(stockCode)) {
                // 正常交易
                TradeLog.logDebug(TAG, stockCode + ">>>>>>>>sellBtnClick>>>>>>>>");
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 1);
                    bundle.putInt("sub_tab_position", 1);
                    bundle.putString("stock_market", StockMarketUtil.getCodeWithSeparator(stockCode));
                    bundle.putString("stock_code", StockMarketUtil.getDisplayCode(stockCode));
                    bundle.putString("stock_name", name);
                    bundle.putString("MIDGATE_MARKET", mdgate);
                    bundle.putString("MIDGATE_GDDM", mdgddm);
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tab_position", 1);
                    bundle.putInt("sub_tab_position", 1);
                    bundle.putString("stock_market", TradeRule.getQuoteMarket(code));
                    bundle.putString("stock_code", code);
                    bundle.putString("stock_name", name);
                    bundle.putString("MIDGATE_MARKET", mdgate);
                    bundle.putString("MIDGATE_GDDM", mdgddm);
                    openFrame(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRepayAction(String displayCode, String gddm) {
            // The fixed URL is handled only when CustomURL reports it can be handled; otherwise
            // the repay action does nothing.
            if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=creditrepay")) {
                CustomURL.handle("dfcft://quicktrade?tradeflag=creditrepay");
            }
        }

        @Override
        public void onOrderAction(String code, String name) {
            // This action resolves the stock through TradeUtils.formatStockName rather than the
            // database helper used by the buy and sell actions.
            String stockCode = TradeUtils.formatStockName(mActivity, name, code);

            if (!TextUtils.isEmpty(stockCode)) {
                TradeLog.logDebug(TAG, stockCode + ">>>>>>>>hqBtnClick>>>>>>>>");
                if (nearStockManager != null) {
                    // 行情列表中已有该股票时,定位到该股票打开行情
                    int position = nearStockManager.getPosition(stockCode);
                    if (position >= 0) {
                        nearStockManager.setCurrentPosition(position);
                        // After the current position is set, getPreviousStock and then
                        // getNextStock are called in that order, and the stock from getNextStock
                        // is opened together with the manager.
                        nearStockManager.getPreviousStock();
                        Stock nextStock = nearStockManager.getNextStock();
                        openStockActivity(nearStockManager, nextStock);
                    } else {
                        TradeJumpUtils.openStockDetail(mActivity, stockCode, name);
                    }
                } else {
                    TradeJumpUtils.openStockDetail(mActivity, stockCode, name);
                }
            } else {
                // Without a resolved code, the quote market prefix and the raw code are joined
                // into one string for the detail screen.
                TradeJumpUtils.openStockDetail(mActivity, TradeRule.getQuoteMarket(code) + code, name);
            }
        }

        @Override
        public void onQuoteAction(String code, String name) {
            String stockCode = TradeUtils.formatStockName(mActivity, name, code);

            if (!TextUtils.isEmpty(stockCode)) {
                // 正常交易
                TradeLog.logDebug(TAG, stockCode + ">>>>>>>>buyBtnClick>>>>>>>>");
                try {
                    // Only tab 0 is set here, with no sub_tab_position, so the target frame picks
                    // its own default sub-tab.
                    Bundle b = new Bundle();
                    b.putInt("tab_position", 0);
                    b.putString("stock_market", StockMarketUtil.getCodeWithSeparator(stockCode));
                    b.putString("stock_code", StockMarketUtil.getDisplayCode(stockCode));
                    b.putString("stock_name", name);
                    openFrame((b));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Bundle b = new Bundle();
                    b.putInt("tab_position", 0);
                    b.putString("stock_market", TradeRule.getQuoteMarket(code));
                    b.putString("stock_code", code);
                    b.putString("stock_name", name);
                    openFrame((b));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTransferRequest(String code, String name, String mdgate, String mdgddm) {
            // The raw arguments are logged at error level before any lookup, so they appear even
            // when resolution fails.
            TradeLog.logError(TAG, "sellBtnClick zqdm=" + code + ",zqmc=" + name + ",marketMidgate=" +
                    mdgate + ",gddm=" + mdgddm);
            String stockName = TradeUtils.formatStockName(mActivity, name, code);

            if (!TextUtils.isEmpty(stockName)) {
                // 正常交易
                TradeLog.logDebug(TAG, stockName + ">>>>>>>>sellBtnClick>>>>>>>>");
                try {
                    Bundle b = new Bundle();
                    // Tab 1 is set with no sub-tab, and the midgate values are forwarded in both
                    // branches.
                    b.putInt("tab_position", 1);
                    b.putString("stock_market", StockMarketUtil.getCodeWithSeparator(stockName));
                    b.putString("stock_code", StockMarketUtil.getDisplayCode(stockName));
                    b.putString("stock_name", name);
                    b.putString("MIDGATE_MARKET", mdgate);
                    b.putString("MIDGATE_GDDM", mdgddm);
                    openFrame((b));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Bundle b = new Bundle();
                    b.putInt("tab_position", 1);
                    b.putString("stock_market", TradeRule.getQuoteMarket(code));
                    b.putString("stock_code", code);
                    b.putString("stock_name", name);
                    b.putString("MIDGATE_MARKET", mdgate);
                    b.putString("MIDGATE_GDDM", mdgddm);
                    openFrame((b));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onItemsSelected(ArrayList<T> items, int position) {
            // Delegating to openDetail lets subclasses change what a row tap opens by overriding
            // that method.
            openDetail(items, position); // 点击Item打开详情逻辑
        }
    };

    @Override
    protected void openDetail(ArrayList<T> items, int position) {
        // The bundle names the content fragment class for the launched screen; the whole list and
        // the tapped index go with it so that the detail screen can page through the items.
        Bundle b = new Bundle();
        b.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", CreditHoldingDetailFragment.class.getName());
        // The list is stored as Serializable, so its elements must be serializable whenever the
        // bundle is parceled.
        b.putSerializable("BUNDLE_KEY_CREDIT_PRODUCT_LIST", items);
        b.putInt("BUNDLE_KEY_CREDIT_PRODUCT", position);
        b.putBoolean("LOGIN_TO_FRAME_PAGE", true);
        // A new CreditTradeFragment is created for each tap and launched with the activity and
        // this bundle.
        new CreditTradeFragment().launch(mActivity, true, null, b);
    }
}
