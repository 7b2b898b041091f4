/*
 * Shows the details of one holding from a list of positions passed in the fragment arguments, with
 * buttons to step to the previous or next holding and to open buy, sell or quote pages. onCreate
 * reads the list and starting index and remembers the logged-in user. onActivityCreated binds the
 * views and calls updateView, which picks the current position, sets the header and fills a
 * two-column grid of ten labelled values. Buy and sell build a trade URL carrying the stock code,
 * name and market for CustomURL, while quote opens a stock screen. onResume closes the activity
 * when the logged-in user has changed.
 */
package com.elveza.android.common.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.widget.CustomTabLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.TradeLog;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.List;

import skin.lib.SkinManager;

public abstract class HkTradePositionDetailBaseFragment extends HkTradeBaseFragment implements View.OnClickListener {
    private EMTitleBar titleBar2;
    private TextView stockCodeView;
    private TextView stockNameView;
    private TextView marketValueView;
    private ImageView prevButton;
    private ImageView nextButton;
    private TextView buyButton;
    private TextView sellButton;
    private TextView quoteButton;
    private CustomTabLayout tabLayout;

    /**
     * The quote button uses this only when it is set; while it is null, the quote button opens the
     * stock detail page directly.
     */
    private NearStockManager nearStockManager;
    private CustomTabLayout.ColumnItem[] detailRows;
    private HkUser user;
    private List<Position> positionList;
    /**
     * Index into positionList. Prev and next clicks change it, and updateView disables each button
     * at its end of the list.
     */
    private int currentIndex;
    /**
     * Holds the last position shown; it is kept unchanged when currentIndex falls outside the
     * list.
     */
    private Position currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onActivityCreated calls updateView, so the list and
        // index are ready when the views are first filled.
        readNavigatorId();
        user = HkTradeAccountManager.getInstance().getUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        HkUser tempUser = HkTradeAccountManager.getInstance().getUser();
        // 当前用户已变更时关闭页面
        if (user != null && tempUser != null && user.getUserId() != null) {
            if (false == user.getUserId().equals(tempUser.getUserId())) {
                activity.finish();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_holding_detail;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleBar2 = (EMTitleBar)rootView.findViewById(R.id.layout_titlebar);
        titleBar2.setTitleText(activity.getResources().getString(com.elveza.android.trade.R.string.trade_holding_detail_entry_title));
        titleBar2.hiddenRightCtv();
        titleBar2.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        stockCodeView = (TextView) rootView.findViewById(R.id.stock_code);
        stockNameView = (TextView) rootView.findViewById(R.id.stock_name);
        marketValueView = (TextView) rootView.findViewById(R.id.value_ccsz);
        prevButton = (ImageView) rootView.findViewById(R.id.operation_switch_prev);
        nextButton = (ImageView) rootView.findViewById(R.id.operation_switch_next);
        buyButton = (TextView) rootView.findViewById(R.id.operation_buy);
        sellButton = (TextView) rootView.findViewById(R.id.operation_sell);
        quoteButton = (TextView) rootView.findViewById(R.id.operation_hq);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        quoteButton.setOnClickListener(this);

        tabLayout = (CustomTabLayout) rootView.findViewById(R.id.custom_tab_layout);

        // Runs only after all views are bound, since updateView uses the buttons, text views and
        // tabLayout.
        updateView();
    }

    private void readNavigatorId() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            positionList = (List<Position>) bundle.getSerializable(
                    "BUNDLE_KEY_POSITION_LIST");
            // A missing index key gives 0, the first holding; without arguments positionList stays
            // null and no position is shown.
            currentIndex = bundle.getInt(
                    "BUNDLE_KEY_POSITION", 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.operation_switch_prev) {
            // There is no bounds check here; updateView disables the button at either end, which
            // keeps the index in range.
            currentIndex--;
            updateView();
        } else if (v.getId() == R.id.operation_switch_next) {
            currentIndex++;
            updateView();
        } else if (v.getId() == R.id.operation_buy) {
            openBuyPage();
        } else if (v.getId() == R.id.operation_sell) {
            openSellPage();
        } else if (v.getId() == R.id.operation_hq) {
            openQuotePage();
        }
    }

    private void updateView() {
        // Example with three holdings: index 0 disables prev and enables next, index 1 enables
        // both, and index 2 enables prev and disables next. A single holding disables both.
        if (currentIndex <= 0) {
            prevButton.setEnabled(false);
            prevButton.setClickable(false);
        } else {
            prevButton.setEnabled(true);
            prevButton.setClickable(true);
        }

        if (positionList != null && currentIndex < positionList.size() - 1) {
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
        } else {
            nextButton.setEnabled(false);
            nextButton.setClickable(false);
        }

        // An out-of-range index or a missing list leaves currentPosition as it was, so the screen
        // stays unchanged while it is still null.
        if (positionList != null && currentIndex >= 0 && currentIndex < positionList.size()) {
            currentPosition = positionList.get(currentIndex);
        }

        if (currentPosition != null) {
            stockCodeView.setText(currentPosition.getmZqdm());
            stockNameView.setText(currentPosition.getmZqjtmc());
            marketValueView.setText(currentPosition.getmZxsz());

            fillDetailRows();
            // Lays the ten rows out in two columns, with dividers and dp-converted margins of 15
            // at the sides and 10 between columns.
            tabLayout.setColumns(2)
                    .setIsShowDivider(true)
                    .setDividerColor(SkinManager.getInstance().getColor(com.elveza.android.trade.R.color.em_skin_color_10))
                    .setLeftContentMargin(DensityUtil2.dpToPx(15))
                    .setRightContentMargin(DensityUtil2.dpToPx(15))
                    .setColumnMargin(DensityUtil2.dpToPx(10))
                    .showData(detailRows);
        }
    }

    private void fillDetailRows() {
        if (currentPosition != null) {
            // titles, values and detailRows are parallel arrays of ten entries. Adding or removing
            // a field means changing all three together, or the loop will read past the end of one
            // of them.
            int[] titles = new int[]{
                    com.elveza.android.trade.R.string.title_holding_profit,
                    com.elveza.android.trade.R.string.hk_trade_profit_and_lost_rate,
                    com.elveza.android.trade.R.string.trade_holding_detail_title_day_profit_and_lost,
                    com.elveza.android.trade.R.string.trade_holding_detail_title_holding_amount,
                    com.elveza.android.trade.R.string.trade_holding_detail_title_position,
                    com.elveza.android.trade.R.string.trade_holding_detail_title_available_amount,
                    com.elveza.android.trade.R.string.trade_holding_detail_title_latest_price,
                    com.elveza.android.trade.R.string.trade_holding_detail_title_cost_price,
                    com.elveza.android.trade.R.string.trade_holding_detail_title_money_type,
                    com.elveza.android.trade.R.string.trade_holding_detail_title_market_type,
            };
            String[] values = new String[]{
                    currentPosition.getmLjyk(),
                    DecimalMath.formatPercent3(currentPosition.getmYkbl()),
                    currentPosition.getmDryk(),
                    currentPosition.getmZqsl(),
                    currentPosition.getmCwbl(),
                    currentPosition.getmKysl(),
                    currentPosition.getmZxjg(),
                    currentPosition.getmCbjg(),
                    getCurrencyLabel(),
                    getMarketLabel()
            };
            detailRows = new CustomTabLayout.ColumnItem[10];
            for (int i = 0; i < detailRows.length; i++) {
                CustomTabLayout.ColumnItem columnItem = new CustomTabLayout.ColumnItem();
                detailRows[i] = columnItem;
                detailRows[i].title = StringResUtil.getString3(titles[i]);
                detailRows[i].value = values[i];
            }
            // The sign of the total profit colours both the profit row and the profit-rate row,
            // and zero counts as a gain: "0.00" and "15.2" take colour 20, while "-3.1" takes
            // 19_1.
            if (!TextUtils.isEmpty(currentPosition.getmLjyk())) {
                try {
                    if (Double.valueOf(currentPosition.getmLjyk()) >= 0) {
                        detailRows[0].color = SkinManager.getInstance().getColor(com.elveza.android.trade.R.color.em_kb_skin_color_20);
                        detailRows[1].color = SkinManager.getInstance().getColor(com.elveza.android.trade.R.color.em_kb_skin_color_20);
                    } else {
                        detailRows[0].color = SkinManager.getInstance().getColor(com.elveza.android.trade.R.color.em_kb_skin_color_19_1);
                        detailRows[1].color = SkinManager.getInstance().getColor(com.elveza.android.trade.R.color.em_kb_skin_color_19_1);
                    }
                } catch (NumberFormatException e) {
                    // An unparsable value only prints the stack trace and leaves the row's colour
                    // unset.
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(currentPosition.getmDryk())) {
                try {
                    // Day profit colours only the third row, using the same sign rule.
                    if (Double.valueOf(currentPosition.getmDryk()) >= 0) {
                        detailRows[2].color = SkinManager.getInstance().getColor(com.elveza.android.trade.R.color.em_kb_skin_color_20);
                    } else {
                        detailRows[2].color = SkinManager.getInstance().getColor(com.elveza.android.trade.R.color.em_kb_skin_color_19_1);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getCurrencyLabel() {
        if (currentPosition != null) {
            // The position's currency text is compared with the dictionary labels. The HKD label
            // gives the Hong Kong dollar name and the USD label gives the US dollar name, while
            // any other value, null included, gives the renminbi name; with no position the Hong
            // Kong dollar name is returned.
            if (HkTradeDict.hblx_hkd.getLabel().equals(currentPosition.getmHblx())) {
                return "港币";
            } else if (HkTradeDict.hblx_usd.getLabel().equals(currentPosition.getmHblx())) {
                return "美元";
            } else {
                return "人民币";
            }
        } else {
            return "港币";
        }
    }

    private String getMarketLabel() {
        // Only a market text equal to the US market label gives the US stock label; any other
        // value, or no position, gives the Hong Kong stock label.
        if (currentPosition != null && HkTradeDict.scdm_usa.getLabel().equals(currentPosition.getmJysc())) {
            return "美股";
        } else {
            return "港股";
        }
    }

    private void openBuyPage() {
        if (currentPosition != null) {
            // A non-empty database match becomes the market code through getCodeWithSeparator;
            // otherwise the market is derived from the raw code by TradeRule.getQuoteMarket.
            String tempCode = StockDataBaseHelper.getBestMatchStockName(currentPosition.getmZqjtmc(), currentPosition.getmZqdm());

            String marketCode = "";
            if (!TextUtils.isEmpty(tempCode)) {
                marketCode = StockMarketUtil.getCodeWithSeparator(tempCode);
            } else {
                marketCode = TradeRule.getQuoteMarket(currentPosition.getmZqdm());
            }

            // tab_position 0 selects the buy tab; the scheme depends on the trade account, as
            // chosen in getTradeUrlScheme.
            Uri uri = Uri.parse(getTradeUrlScheme()).buildUpon()
                    .appendQueryParameter("stock_code", currentPosition.getmZqdm())
                    .appendQueryParameter("stock_name", currentPosition.getmZqjtmc())
                    .appendQueryParameter("stock_market", marketCode)
                    .appendQueryParameter("tab_position", "0") //0表示买入
                    .build();
            // Nothing happens when no handler accepts the URL.
            if (CustomURL.canHandle(uri.toString())) {
                CustomURL.handle(uri.toString());
            }
        }
    }

    private String getTradeUrlScheme() {
        String result = "dfcft://hktrade";
        // The Hong Kong market code gives the hktrade scheme; any other account gives the usatrade
        // scheme.
        if (MarketCodeConstants.hkMarketCode.equals(getTradeAccount())) {
            //港股协议
            result = "dfcft://hktrade";
        } else {
            //美股协议
            result = "dfcft://usatrade";
        }
        return result;
    }

    private void openSellPage() {
        if (currentPosition == null) {
            return;
        }
        String tempCode = StockDataBaseHelper.getBestMatchStockName(currentPosition.getmZqjtmc(), currentPosition.getmZqdm());

        String marketCode = "";
        if (!TextUtils.isEmpty(tempCode)) {
            marketCode = StockMarketUtil.getCodeWithSeparator(tempCode);
        } else {
            marketCode = TradeRule.getQuoteMarket(currentPosition.getmZqdm());
        }

        // Uses the same market lookup and URL as openBuyPage, except that tab_position 1 selects
        // the sell tab.
        Uri uri = Uri.parse(getTradeUrlScheme()).buildUpon()
                .appendQueryParameter("stock_code", currentPosition.getmZqdm())
                .appendQueryParameter("stock_name", currentPosition.getmZqjtmc())
                .appendQueryParameter("stock_market", marketCode)
                .appendQueryParameter("tab_position", "1")//1表示卖出
                .build();
        if (CustomURL.canHandle(uri.toString())) {
            CustomURL.handle(uri.toString());
        }
    }

    private void openQuotePage() {
        if (currentPosition != null) {
            String tempCode = StockDataBaseHelper.getBestMatchStockName(currentPosition.getmZqjtmc(), currentPosition.getmZqdm());

            if (!TextUtils.isEmpty(tempCode)) {
                TradeLog.logDebug(className, tempCode + ">>>>>>>>hqBtnClick>>>>>>>>");

                if (nearStockManager != null) {
                    // A negative result means the stock is not in the manager's list, so the plain
                    // detail page opens instead.
                    int posn = nearStockManager.getPosition(tempCode);

                    if (posn >= 0) {
                        nearStockManager.setCurrentPosition(posn);

                        // The manager is moved to the matched index, then stepped back and then
                        // forward; the stock returned by the forward step is the one opened.
                        Stock currentStock = nearStockManager.getPreviousStock();
                        currentStock = nearStockManager.getNextStock();

                        openStockActivity(nearStockManager, currentStock);
                    } else {
                        TradeJumpUtils.openStockDetail(activity, tempCode, currentPosition.getmZqjtmc());
                    }
                } else {
                    TradeJumpUtils.openStockDetail(activity, tempCode, currentPosition.getmZqjtmc());
                }
            } else {
                // With no database match, the detail page gets the quote market prefix joined
                // directly to the raw code, so prefix P and code C give PC.
                TradeJumpUtils.openStockDetail(activity, TradeRule.getQuoteMarket(currentPosition.getmZqdm()) + currentPosition.getmZqdm(), currentPosition.getmZqjtmc());
            }
        }
    }

    protected void openStockActivity(NearStockManager nearStockManager, Stock currentStock) {
        try {
            Intent intent = new Intent();
            // The activity is opened by class name, with the stock and the whole manager passed as
            // serializable extras. Any exception while building or starting the intent is caught
            // and dropped, and the tap then does nothing.
            intent.setClassName(this.activity, "com.elveza.android.activity.StockActivity");

            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", currentStock);
            bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
            intent.putExtras(bundle);

            this.activity.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Views are bound in onActivityCreated instead, so this override is empty.
     */
    @Override
    protected void initView() {
    }
}
