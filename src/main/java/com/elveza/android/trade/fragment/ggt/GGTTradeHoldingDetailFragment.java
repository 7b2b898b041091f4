package com.elveza.android.trade.fragment.ggt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.widget.MultiRowsTabLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.ggt.GGTPosition;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 类描述：港股通持仓详情
 */
public class GGTTradeHoldingDetailFragment extends TradeBaseFragment implements View.OnClickListener {

    private EMTitleBar titleBar;
    private MultiRowsTabLayout tabLayout;

    private ImageView prevButton;
    private ImageView nextButton;
    private TextView buyButton;
    private TextView sellButton;
    private TextView hqButton;

    /**
     * Taken from the arguments and may be null; every reader checks for null before using it.
     */
    private List<GGTPosition> positions;

    //当前显示的position
    private GGTPosition currentPosition;

    //记录key_func，对比一致才继续交易
    private String keyFunc;

    /**
     * Index into positions, starting from the argument value (default 0) and moved by one on each
     * prev/next click; refreshView only reads the list when the index is in range.
     */
    private int position;

    //币种true:RMB,false:HKD
    private boolean rmbCurrency = true;

    /**
     * Built once in onCreate; it is null when positions is null or the database query throws, and
     * onHqClick then falls back to opening the stock detail directly.
     */
    private NearStockManager nearStockManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before buildNearStockManager, which reads the positions list filled in here.
        readArguments();
        //记录key_func，对比一致才继续交易
        keyFunc = UserInfo.getInstance().getKeyFunc();
        nearStockManager = buildNearStockManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null keyFunc skips the comparison, so only an unavailable user closes the screen in
        // that case; otherwise any change of key func since onCreate closes it on return.
        if (!UserInfo.getInstance().isUserAvailable() ||
                (keyFunc != null && !keyFunc.equals(UserInfo.getInstance().getKeyFunc()))) {
            mActivity.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_holding_detail;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every view used by refreshView is looked up here, so refreshView must not run before
        // this method.
        titleBar = (EMTitleBar) mRootView.findViewById(R.id.layout_titlebar);
        titleBar.setTitleText(StringResUtil.getString3(R.string.trade_holding_detail_entry_title));
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        prevButton = (ImageView) mRootView.findViewById(R.id.operation_switch_prev);
        nextButton = (ImageView) mRootView.findViewById(R.id.operation_switch_next);
        buyButton = (TextView) mRootView.findViewById(R.id.operation_buy);
        sellButton = (TextView) mRootView.findViewById(R.id.operation_sell);
        hqButton = (TextView) mRootView.findViewById(R.id.operation_hq);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        hqButton.setOnClickListener(this);

        tabLayout = (MultiRowsTabLayout) mRootView.findViewById(R.id.content_holding_detail);

        // First render, after all views are bound and listeners are set.
        refreshView();
    }

    private void readArguments() {
        Bundle args = getArguments();

        if (args != null) {
            // When the bundle has no list under this key the result is null, and refreshView then
            // disables the next arrow and draws no content.
            positions = (List<GGTPosition>) args.getSerializable("BUNDLE_KEY_POSITION_LIST");
            // Defaults to the first holding.
            position = args.getInt("BUNDLE_KEY_POSITION", 0);
            // Defaults to RMB labels; only the field titles switch with this flag, and the values
            // are shown as the position provides them.
            rmbCurrency = args.getBoolean("BUNDLE_KEY_TYPE_CURRENCY_RMB", true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.operation_switch_prev) {
            // There is no bounds check here; it relies on refreshView having disabled the prev
            // arrow at index 0 (and the next arrow at the last index).
            position--;
            refreshView();
        } else if (v.getId() == R.id.operation_switch_next) {
            position++;
            refreshView();
        } else if (v.getId() == R.id.operation_buy) {
            openBuyTrade();
        } else if (v.getId() == R.id.operation_sell) {
            openSellTrade();
        } else if (v.getId() == R.id.operation_hq) {
            onHqClick();
        }
    }

    private void refreshView() {
        // Example with 3 holdings: at index 0 prev is disabled and next is enabled; at index 2, 2
        // < 3 - 1 is false, so next is disabled.
        if (position <= 0) {
            prevButton.setEnabled(false);
            prevButton.setClickable(false);
            prevButton.setImageResource(R.drawable.ic_bill_left_disable);
        } else {
            prevButton.setEnabled(true);
            prevButton.setClickable(true);
            prevButton.setImageResource(R.drawable.ic_bill_left);
        }

        if (positions != null && (position < (positions.size() - 1))) {
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
            nextButton.setImageResource(R.drawable.ic_bill_right);
        } else {
            nextButton.setEnabled(false);
            nextButton.setClickable(false);
            nextButton.setImageResource(R.drawable.ic_bill_right_disable);
        }

        final int size = positions != null ? positions.size() : 0;
        // If the index is out of range, currentPosition keeps its previous value, so the last
        // valid holding stays on screen.
        if (size > 0 && position >= 0 && position < positions.size()) {
            currentPosition = positions.get(position);
        }

        if (currentPosition != null) {
            // Titles and subtitles are paired by index, 18 each: entry 0 is stock name over code,
            // 1 is market value, 2 is total profit and loss, 3 its percentage. Amounts are rounded
            // to 2 decimals and prices to 3. With two columns these fill the nine rows whose
            // RowParams are built below.
            List<MultiRowsTabLayout.TabInfo> tabInfoList = MultiRowsTabLayout.TabFactory.createTabs(
                    //names
                    new String[]{
                            currentPosition.mZqmc,
                            StringResUtil.getString3(rmbCurrency ? R.string.ggt_trade_holding_detail_title_reference_market_value_rmb :
                                    R.string.ggt_trade_holding_detail_title_reference_market_value_hkd),
                            StringResUtil.getString3(rmbCurrency ? R.string.ggt_trade_holding_detail_title_reference_total_profit_and_lost_rmb :
                                    R.string.ggt_trade_holding_detail_title_reference_total_profit_and_lost_hkd),
                            StringResUtil.getString3(R.string.ggt_trade_holding_detail_title_reference_total_profit_and_lost_percentage),
                            StringResUtil.getString3(rmbCurrency ? R.string.ggt_trade_holding_detail_title_reference_market_price_rmb :
                                    R.string.ggt_trade_holding_detail_title_reference_market_price_hkd),
                            StringResUtil.getString3(rmbCurrency ? R.string.ggt_trade_holding_detail_title_reference_cost_price_rmb :
                                    R.string.ggt_trade_holding_detail_title_reference_cost_price_hkd),
                            StringResUtil.getString3(R.string.ggt_trade_holding_detail_title_holding_amount),
                            StringResUtil.getString3(R.string.ggt_trade_holding_detail_title_share_amount),
                            StringResUtil.getString3(R.string.ggt_trade_holding_detail_title_available_amount),
                            StringResUtil.getString3(R.string.ggt_trade_holding_detail_title_share_freezing),
                            StringResUtil.getString3(R.string.ggt_trade_holding_detail_title_buy_thaw),
                            StringResUtil.getString3(R.string.ggt_trade_holding_detail_title_sell_freeze),
                            StringResUtil.getString3(R.string.ggt_trade_holding_detail_title_buy_in_transit),
                            StringResUtil.getString3(R.string.ggt_trade_holding_detail_title_sell_in_transit),
                            StringResUtil.getString3(R.string.ggt_trade_holding_detail_title_realtime_margin_of_sale),
                            StringResUtil.getString3(R.string.ggt_trade_holding_detail_title_type),
                            StringResUtil.getString3(R.string.ggt_trade_holding_detail_title_shareholder_account),
                            StringResUtil.getString3(R.string.ggt_trade_holding_detail_title_market_type)
                    },
                    //subtitles
                    new String[]{
                            currentPosition.mZqdm,
                            DecimalMath.roundScale(currentPosition.getZxsz(), 2),
                            DecimalMath.roundScale(currentPosition.getLjyk(), 2),
                            DecimalMath.formatPercent3(currentPosition.getYkbl()),
                            DecimalMath.roundScale(currentPosition.getZxjg(), 3),
                            DecimalMath.roundScale(currentPosition.getCbjg(), 3),
                            currentPosition.getZqsl(), currentPosition.getGfye(), currentPosition.getKysl(), currentPosition.getDjsl(),
                            currentPosition.getGfmrjd(), currentPosition.getGfmcdj(), currentPosition.getZtmr(), currentPosition.getZtmc(),
                            currentPosition.getGfssmmce(), currentPosition.getZqlxsm(),
                            currentPosition.mGddm,
                            currentPosition.getScmc()
                    }
            );
            //tab布局属性
            if (tabInfoList != null) {
                // Tabs 0 and 1 form the header row: vertical title-over-subtitle cells 60dp high,
                // tab 0 aligned left and tab 1 aligned right. All later tabs are horizontal 50dp
                // cells with side padding.
                for (int i = 0; i < tabInfoList.size(); i++) {
                    MultiRowsTabLayout.TabInfo tab = tabInfoList.get(i);
                    if (i == 0 || i == 1) {
                        tab.horizontal = false;
                        tab.gravity = i == 0 ? (Gravity.CENTER_VERTICAL | Gravity.LEFT) :
                                (Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                        tab.topMargin = DensityUtil.dip2px(mActivity, 9);
                        tab.cellWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                        tab.cellHeight = DensityUtil.dip2px(mActivity, 60);
                    } else {
                        tab.horizontal = true;
                        tab.rowPaddingLeft = DensityUtil.dip2px(mActivity, 15);
                        tab.rowPaddingRight = DensityUtil.dip2px(mActivity, 10);
                        tab.cellWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                        tab.cellHeight = DensityUtil.dip2px(mActivity, 50);
                    }

                    // Tab 0 swaps the title and subtitle colours and uses a 17dp title so the
                    // stock name stands out; all other tabs use 13dp text for both.
                    if (i == 0) {
                        tab.subtitleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
                        tab.titleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1);

                        tab.titleTextSize = DensityUtil.dip2px(mActivity, 17);
                        tab.subtitleTextSize = DensityUtil.dip2px(mActivity, 13);
                    } else {
                        tab.titleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
                        tab.subtitleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1);

                        tab.titleTextSize = DensityUtil.dip2px(mActivity, 13);
                        tab.subtitleTextSize = DensityUtil.dip2px(mActivity, 13);
                    }
                }

            }
            //盈亏颜色
            setProfitColor(tabInfoList.get(2), currentPosition.getLjyk());
            // Indexes 2 and 3 are the total profit and loss and its percentage, and both are
            // coloured by the sign of their values.
            setProfitColor(tabInfoList.get(3), currentPosition.getYkbl());


            // One entry per row, nine in total, to match the 18 tabs laid out two per row.
            ArrayList<MultiRowsTabLayout.RowParams> listRowParams = new ArrayList<>();
            //制定每行的参数
            for (int i = 0; i < 9; i++) {
                MultiRowsTabLayout.RowParams rowParams = new MultiRowsTabLayout.RowParams();
                rowParams.showDivider = true;
                rowParams.backgroundColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_5);

                //第一行
                if (i == 0) {
                    // Only the header row gets 15dp horizontal padding.
                    rowParams.paddingLeft = DensityUtil.dip2px(mActivity, 15f);
                    rowParams.paddingRight = DensityUtil.dip2px(mActivity, 15f);
                }

                //第二、九行
                if (i == 1 || i == 8) {
                    // The second and ninth rows also get a 1px top divider 10dp below their top;
                    // every row gets a 1px bottom divider.
                    rowParams.dividerHeight = 1;
                    rowParams.dividerMarginTop = DensityUtil.dip2px(mActivity, 10);
                    rowParams.dividerColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_10);
                }

                rowParams.bottomDividerHeight = 1;
                rowParams.bottomDividerColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_10);
                listRowParams.add(rowParams);
            }

            //设置tabLayout属性
            tabLayout.setmColumnCount(2)
                    .setmListTab(tabInfoList)
                    .setmListRowParams(listRowParams)
                    .show();

        }
    }

    /**
     * Picks the subtitle colour from the sign of the parsed value: above zero, exactly zero, or
     * below zero. For example, "-12.5" takes the third colour. An empty string is skipped, and a
     * non-numeric string is caught, so the tab keeps the colour set earlier in refreshView.
     */
    private void setProfitColor(MultiRowsTabLayout.TabInfo tabInfo, String profit) {
        if (tabInfo != null && !TextUtils.isEmpty(profit)) {
            try {
                if (Double.valueOf(profit) > 0) {
                    tabInfo.subtitleColor = SkinManager.getSkinResources().getColor(R.color.em_kb_skin_color_20);
                } else if (Double.valueOf(profit) == 0) {
                    tabInfo.subtitleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1);
                } else {
                    tabInfo.subtitleColor = SkinManager.getSkinResources().getColor(R.color.em_kb_skin_color_19_1);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void openBuyTrade() {
        if (currentPosition != null) {
            // Looks up a full stock code from name and code; when one is found, its separated form
            // becomes the market parameter, otherwise the market is derived from the holding code
            // by TradeRule.
            String stockCode = StockDataBaseHelper.getBestMatchStockName(currentPosition.mZqmc, currentPosition.mZqdm);
            String stockMarket = !TextUtils.isEmpty(stockCode) ?
                    StockMarketUtil.getCodeWithSeparator(stockCode) :
                    TradeRule.getQuoteMarket(currentPosition.mZqdm);

            // tab_position 0 opens the quick-trade page on its buy tab; the URI is launched only
            // if CustomURL reports that it can handle it.
            Uri hqUri =
                    Uri.parse("dfcft://quicktrade")
                            .buildUpon()
                            .appendQueryParameter("tradeflag", "ggt")
                            .appendQueryParameter("stock_code", currentPosition.mZqdm)
                            .appendQueryParameter("stock_name", currentPosition.mZqmc)
                            .appendQueryParameter("stock_market", stockMarket)
                            //0:买入
                            .appendQueryParameter("tab_position", "0")
                            .build();
            if (CustomURL.canHandle(hqUri.toString())) {
                CustomURL.handle(hqUri.toString());
            }
        }
    }

    private void openSellTrade() {
        if (currentPosition == null) {
            return;
        }
        // Same lookup and URI as openBuyTrade, except that tab_position is 1, the sell tab.
        String stockCode = StockDataBaseHelper.getBestMatchStockName(currentPosition.mZqmc, currentPosition.mZqdm);
        String stockMarket = !TextUtils.isEmpty(stockCode) ?
                StockMarketUtil.getCodeWithSeparator(stockCode) :
                TradeRule.getQuoteMarket(currentPosition.mZqdm);

        Uri hqUri =
                Uri.parse("dfcft://quicktrade")
                        .buildUpon()
                        .appendQueryParameter("tradeflag", "ggt")
                        .appendQueryParameter("stock_code", currentPosition.mZqdm)
                        .appendQueryParameter("stock_name", currentPosition.mZqmc)
                        .appendQueryParameter("stock_market", stockMarket)
                        //1:卖出
                        .appendQueryParameter("tab_position", "1")
                        .build();
        if (CustomURL.canHandle(hqUri.toString())) {
            CustomURL.handle(hqUri.toString());
        }
    }

    private void onHqClick() {
        if (currentPosition != null) {
            // Three routes: a code found in the near-stock list opens StockActivity with the
            // manager; a code found but not in that list opens the plain detail page; no code
            // found builds one from the quote market prefix plus the holding code.
            String stockCode = StockDataBaseHelper.getBestMatchStockName(currentPosition.mZqmc, currentPosition.mZqdm);
            if (!TextUtils.isEmpty(stockCode)) {
                TradeLog.logDebug(TAG, stockCode + ">>>>>>>>hqBtnClick>>>>>>>>");
                if (nearStockManager != null) {
                    // A negative result means the code is not in the manager, so the plain detail
                    // page is used instead.
                    int pos = nearStockManager.getPosition(stockCode);
                    if (pos >= 0) {
                        nearStockManager.setCurrentPosition(pos);
                        // After the index is set, getPreviousStock and then getNextStock are
                        // called, and the stock returned by the second call is the one opened,
                        // together with the manager itself.
                        nearStockManager.getPreviousStock();
                        Stock next = nearStockManager.getNextStock();
                        openStockActivity(nearStockManager, next);
                    } else {
                        TradeJumpUtils.openStockDetail(mActivity, stockCode, currentPosition.mZqmc);
                    }
                } else {
                    TradeJumpUtils.openStockDetail(mActivity, stockCode, currentPosition.mZqmc);
                }
            } else {
                TradeJumpUtils.openStockDetail(mActivity,
                        TradeRule.getQuoteMarket(currentPosition.mZqdm) + currentPosition.mZqdm, currentPosition.mZqmc);
            }
        }
    }

    /**
     * Starts the activity by class name with the stock and the manager in the extras; any
     * exception is swallowed, so a failure just leaves the user on this screen.
     */
    protected void openStockActivity(NearStockManager nearStockManager, Stock stock) {
        try {
            Intent intent = new Intent();
            intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);
            bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only to close a visible keyboard; returning false leaves normal
        // back handling to the caller.
        if (KeyboardManager.getInstance().isKeyboardShowing()) {
            KeyboardManager.getInstance().hideKeyboard();//键盘显示时返回键先关闭键盘
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a SQL-style list of at most 20 quoted codes for one fuzzy query, e.g. codes c0, c1,
     * c2 give 'c0','c1','c2'.
     */
    private NearStockManager buildNearStockManager() {
        try {
            if (positions != null) {
                StringBuilder stockCodes = new StringBuilder();
                final int size = positions.size();
                for (int i = 0; i < size; i++) {
                    // Caps the query at the first 20 holdings; the rest are left out of the
                    // manager.
                    if (i >= 20) {//最多查询20个
                        break;
                    }
                    stockCodes.append("'");
                    stockCodes.append(positions.get(i).mZqdm);
                    stockCodes.append("'");
                    // A comma goes after an entry unless it is the last holding or the 20th entry,
                    // so the list never ends with a comma. With 25 holdings, index 19 is the last
                    // one appended, and it gets no comma.
                    if (i < (size - 1) && i < 19) {
                        stockCodes.append(",");
                    }
                }
                NearStockManager nearStockManager = NearStockManager.newInstance();
                List<StockDataBaseHelper.StockRecord> stockRecords = StockDataBaseHelper.getInstance().fuzzyQueryStockListByCode(stockCodes.toString());
                for (StockDataBaseHelper.StockRecord record : stockRecords) {
                    // Each key is the record's numeric market code followed by its code, the same
                    // kind of code that onHqClick looks up with getPosition.
                    nearStockManager.add(StockDataBaseHelper.getStockNumericCode(record) + record.code, record.name);
                }
                return nearStockManager;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when positions is null or any step above threw.
        return null;
    }

}
