/*
 * Lists the credit holdings that a parent screen passes in, and turns each row action into
 * navigation. The adapter starts empty. Each showHoldings call replaces the rows, shows either the
 * list or the empty view, stores the margin fund value for detail links and rebuilds
 * nearStockManager for quote paging. The callbacks in operationListener work out a stock's market
 * and code and open a trade tab, a repay screen, a detail page or a quote page. showHoldings
 * relies on the views and the listener that initViewLastChance sets up.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.MarginTradeHoldAdapter;
import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_getMarginTradeHold;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class MarginTradeHoldBottomFragment extends TradeListBaseFragment<FP_getMarginTradeHold.Response.DetailsShareInfo> {

    private Button checkAvailableButton;

    private LinearLayout emptyView;

    private TextView marketValueView;

    private TextView emptyTextView;

    /**
     * Holds the value from the latest showHoldings call. It is read only when the detail page link
     * is built.
     */
    private String marginFund;


    /**
     * Handles row actions from the adapter and is registered in initViewLastChance. The trade
     * actions look the market up in the stock database first. When the lookup returns nothing,
     * they use the market that TradeRule derives from the raw code.
     */
    protected MarginTradeHoldAdapter.MarginHoldListener operationListener = new MarginTradeHoldAdapter.MarginHoldListener() {
        @Override
        public void onSellStock(String code, String name, String midgateMarket, String midgateGddm) {
            // A null name ends the action with no navigation, because the name goes into the
            // lookup and into the Bundle.
            if (name == null)
                return;
            // getMarket and getDisplayCode take the Bundle's market and code values from this full
            // code.
            String fullCode = StockDataBaseHelper.queryFullCode(name, code);
            if (!TextUtils.isEmpty(fullCode)) {
                TradeLog.logDebug(TAG, fullCode + ">>>>>>>>sellBtnClick>>>>>>>>");
                try {
                    Bundle data = new Bundle();
                    // Tab 1 with sub-tab 1 is the target here, and buy-repay uses tab 0 with
                    // sub-tab 2. The row's MIDGATE values are passed through unchanged, only on
                    // this path.
                    data.putInt("tab_position", 1);
                    data.putInt("sub_tab_position", 1);
                    data.putString("stock_market", StockMarketUtil.getMarket(fullCode));
                    data.putString("stock_code", StockMarketUtil.getDisplayCode(fullCode));
                    data.putString("stock_name", name);
                    data.putString("MIDGATE_MARKET", midgateMarket);
                    data.putString("MIDGATE_GDDM", midgateGddm);
                    openFrame(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No database match, so the raw code is sent as it is, with the market from
                // TradeRule.getQuoteMarket.
                try {
                    Bundle data = new Bundle();
                    data.putInt("tab_position", 1);
                    data.putInt("sub_tab_position", 1);
                    data.putString("stock_market", TradeRule.getQuoteMarket(code));
                    data.putString("stock_code", code);
                    data.putString("stock_name", name);
                    data.putString("MIDGATE_MARKET", midgateMarket);
                    data.putString("MIDGATE_GDDM", midgateGddm);
                    openFrame(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBuyRepay(String code, String name) {
            if (name == null)
                return;
            String fullCode = StockDataBaseHelper.queryFullCode(name, code);
            if (!TextUtils.isEmpty(fullCode)) {
                TradeLog.logDebug(TAG, fullCode + ">>>>>>>>buyBtnClick>>>>>>>>");
                try {
                    Bundle data = null;
                    data = new Bundle();
                    data.putInt("tab_position", 0);
                    data.putInt("sub_tab_position", 2);
                    data.putString("stock_market", StockMarketUtil.getMarket(fullCode));
                    data.putString("stock_code", StockMarketUtil.getDisplayCode(fullCode));
                    data.putString("stock_name", name);
                    openFrame(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Bundle data = null;
                    data = new Bundle();
                    data.putInt("tab_position", 0);
                    data.putInt("sub_tab_position", 2);
                    data.putString("stock_market", TradeRule.getQuoteMarket(code));
                    data.putString("stock_code", code);
                    data.putString("stock_name", name);
                    openFrame(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onExistRepay(String code, String name) {
            // Opens CreditStockRepayFragment inside a CreditTradeFragment, named by class. Unlike
            // the trade actions, this one has no null check on name and no market lookup.
            Bundle param = new Bundle();
            param.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", CreditStockRepayFragment.class.getName());
            param.putString("stock_code", code);
            param.putString("stock_name", name);
            new CreditTradeFragment().launch(mActivity, true, null, param);
        }

        // The positional placeholders are filled in order. The sixth is marginFund, so the page
        // gets whatever the most recent showHoldings call stored.
        @Override
        public void onDetailClick(FP_getMarginTradeHold.Response.DetailsShareInfo holdStockInfo) {
            //持仓详情页
            TradeJumpUtils.openNativeUri(mActivity, String.format("/MarginSearch/MarginHoldDetail_App?name=%1$s&code=%2$s&type=%3$s&tcbm=%4$s&sellcount=%5$s&num=%6$s", holdStockInfo.StkName, holdStockInfo.StkCode, holdStockInfo.PosiType, holdStockInfo.Tcbm, holdStockInfo.SellCount, marginFund));
        }

        // Opens a quote page for the row. If nearStockManager holds the code, the manager is moved
        // to that position and the stock from getNextStock (after one backward step) is opened
        // with the manager. Otherwise a plain detail page opens, keyed by market plus code when
        // formatting returns nothing.
        @Override
        public void onCancelOrder(String code, String name) {
            String fullCode = TradeUtils.formatStockName(mActivity, name, code);
            if (!TextUtils.isEmpty(fullCode)) {
                TradeLog.logDebug(TAG, fullCode + ">>>>>>>>hqBtnClick>>>>>>>>");
                // This stays null until a non-empty list reaches showHoldings, or when
                // buildStockManager returned null.
                if (nearStockManager != null) {
                    int position = nearStockManager.getPosition(fullCode);
                    // A negative position means the code is not in the manager, for example a
                    // holding past the first 20 codes that were queried.
                    if (position >= 0) {
                        nearStockManager.setCurrentPosition(position);
                        nearStockManager.getPreviousStock();
                        Stock nextStock = nearStockManager.getNextStock();
                        openStockActivity(nearStockManager, nextStock);
                    } else {
                        TradeJumpUtils.openStockDetail(mActivity, fullCode, name);
                    }
                } else {
                    TradeJumpUtils.openStockDetail(mActivity, fullCode, name);
                }
            } else {
                TradeJumpUtils.openStockDetail(mActivity, TradeRule.getQuoteMarket(code) + code, name);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_margin_trade_my_holdings;
    }

    /**
     * Starts with an empty list, since rows arrive only through showHoldings.
     */
    @Override
    protected void initAdapter() {
        List<FP_getMarginTradeHold.Response.DetailsShareInfo> list = new ArrayList<>();
        adapter = new MarginTradeHoldAdapter(mActivity, list);
    }

    /**
     * Left empty because the parent pushes the data in, so nothing is fetched here.
     */
    @Override
    protected void loadData() {

    }

    /**
     * This list sends no query of its own (the parent pushes each result through showHoldings),
     * so no failure type is its own.
     */
    @Override
    protected int getFunctionId() {
        return -1;
    }

    /**
     * Zero matches the paging that is disabled in initViewLastChance. The whole list arrives in a
     * single showHoldings call.
     */
    @Override
    protected int getPageSize() {
        return 0;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        //不需要"上拉加载"
        listView.setGetMoreEnabled(false);
        //初始化views
        emptyView = (LinearLayout) rootView.findViewById(R.id.ll_empty_view);
        marketValueView = (TextView) rootView.findViewById(R.id.tv_market_value);
        emptyTextView = (TextView) rootView.findViewById(R.id.tv_empty);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, SkinManager.getInstance().getId(R.drawable.ic_empty_hold_data), 0, 0);
        // Colours the first two characters of the trimmed layout text with skin colour 15_1. That
        // text must have at least two characters, or setSpan throws IndexOutOfBoundsException.
        SpannableStringBuilder builder = new SpannableStringBuilder(marketValueView.getText().toString().trim());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
        builder.setSpan(redSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        marketValueView.setText(builder);

        //点击详情
        ((MarginTradeHoldAdapter) adapter).setHoldListener(operationListener);

        checkAvailableButton = (Button) rootView.findViewById(R.id.btn_check_available);
        checkAvailableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder sb = new StringBuilder();
                //页面路由 dfcft://emrn?id=rqyy&page=Gxhrq
                sb.append("dfcft").append("://").append("emrn?id=rqyy&page=Gxhrq");
                CustomURL.handle(sb.toString());
                Tracking.newEvent("xyrqcc.kongcang.chakan", (View) null).send();
            }
        });
    }

    /**
     * Replaces the rows instead of appending to them. clearSelection runs first so a selection
     * from the old list does not carry over. Null or empty input shows the empty view and leaves
     * nearStockManager as it was.
     */
    public void showHoldings(List<FP_getMarginTradeHold.Response.DetailsShareInfo> holdings, String marginFund) {
        // Stored even when the list is empty. The parent's failure path passes "".
        this.marginFund = marginFund;
        ((MarginTradeHoldAdapter) adapter).clearSelection();
        if (holdings == null || holdings.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            adapter.clearItems();
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.clearItems();
            adapter.addItems(holdings);
            //创建股票近聚焦信息管理对象
            nearStockManager = buildStockManager(holdings);
        }
    }

    /**
     * Builds the manager from at most the first 20 codes. For example, codes A, B and C give
     * 'A','B','C'. With 25 holdings the loop stops at index 20, and the i < 19 check leaves no
     * comma after the twentieth code. Null input or any exception returns null.
     */
    private static NearStockManager buildStockManager(List<FP_getMarginTradeHold.Response.DetailsShareInfo> datas) {
        if (datas == null) return null;
        try {
            StringBuilder codes = new StringBuilder();
            int length = datas.size();
            for (int i = 0; i < length; i++) {
                if (i >= 20) break;
                codes.append("'");
                codes.append(datas.get(i).StkCode);
                codes.append("'");
                if (i < length - 1 && i < 19)
                    codes.append(",");
            }
            NearStockManager manager = NearStockManager.newInstance();
            List<StockDataBaseHelper.StockRecord> list = StockDataBaseHelper.getInstance().fuzzyQueryStockListByCode(codes.toString());
            String marketCode;
            // Each record is keyed by its numeric market code followed by its code. Only records
            // that the query returns are added, so the manager can hold fewer stocks than the
            // list.
            for (StockDataBaseHelper.StockRecord item : list) {
                marketCode = StockDataBaseHelper.getStockNumericCode(item);
                manager.add(marketCode + item.code, item.name);
            }
            return manager;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
