/*
 * Shows one currency's B-share account summary and holdings list. refreshBlocked clears the screen
 * and starts an FP_getUserPosition job. That job's success and fail callbacks post message 0, 1 or
 * 2 through messageHelper to handleMessage. Message 0 fills the summary labels, rebuilds positions
 * and nearStockManager from the returned stocks, and adds one row per stock plus a count footer.
 * Messages 1 and 2 reset the summary and show a single message row. The stock code, name, SecuId
 * and Market stored in each row's extras are what the bottom-button listener reads back to open
 * the trade frame, holding detail or quote page.
 */
package com.elveza.android.trade.fragment;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.common.handler.MessageHandlerHelper;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.adapter.PositionListAdapter;
import com.elveza.android.trade.finance.tcp.jobs.FinanceJobBuilder;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_getUserPosition;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradePositionScrollView;
import com.elveza.android.trade.widget.horzontalScrollListView.ListItemView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.Position;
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
 * Implements MessageCallback so that the messages posted by the job callbacks in requestPositions
 * reach handleMessage.
 */
public class TradePositionShBFragment extends TradeBaseFragment implements MessageHandlerHelper.MessageCallback {

    protected TextView titleTv;
    protected TextView currencyTv;
    private TextView totalCapitalTv;
    private TextView positionProfitTv;
    private TextView totalMarketCapTv;
    private TextView availableTv;
    private TextView canWithdrawTv;
    private ListView contentListView;

    /**
     * Registered as a callback in onCreate and removed in onDestroy. Both job callbacks post
     * through it rather than touching views directly.
     */
    private MessageHandlerHelper messageHelper;

    private int colorPositive;
    private int colorNegative;
    private int colorNeutral;

    private PositionListAdapter adapter;
    /**
     * Backing list of the adapter. Every change to it is followed by notifyDataSetChanged. This
     * code adds three kinds of row: stock rows (extra flag 0), a message row (flag 1) and a footer
     * with the holding count (flag 2).
     */
    private ArrayList<ListItemView.RowData> rowItems;

    private View loadingLayout;
    private View loadingProgressBar;

    /**
     * Null until a response with stocks arrives, and reset to null on refresh or error. Index-3
     * clicks then fall back to TradeJumpUtils.openStockDetail.
     */
    private NearStockManager nearStockManager;

    /**
     * Null whenever the last response had no stocks or a refresh or error cleared it. Index-2
     * clicks then return without opening anything.
     */
    private ArrayList<Position> positions;

    /**
     * The request sends moneyTypeCode as the enum ordinal in string form, and buildPositions
     * stamps moneyTypeName on each position. A subclass switches currency by overwriting both
     * before a request is made.
     */
    protected String moneyTypeCode = String.valueOf(TradeRule.BZ.USD.ordinal());
    protected String moneyTypeName = TradeRule.BZ.USD.name();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageHelper = MessageHandlerHelper.getInstance();
        messageHelper.addCallback(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_position_sh_b;
    }

    @Override
    protected void initViewLastChance() {
        titleTv = (TextView) mRootView.findViewById(R.id.title_tv);
        currencyTv = (TextView) mRootView.findViewById(R.id.currency_tv);
        totalCapitalTv = (TextView) mRootView.findViewById(R.id.total_capital_tv);
        positionProfitTv = (TextView) mRootView.findViewById(R.id.position_yk_tv);
        totalMarketCapTv = (TextView) mRootView.findViewById(R.id.total_marketcap_tv);
        availableTv = (TextView) mRootView.findViewById(R.id.available_tv);
        canWithdrawTv = (TextView) mRootView.findViewById(R.id.can_withdrawl_tv);
        contentListView = (ListView) mRootView.findViewById(R.id.content_listview);

        loadingLayout = mRootView.findViewById(R.id.loading_layout);
        loadingProgressBar = mRootView.findViewById(R.id.loading_progress_bar);

        // Profit text uses colorPositive when above zero, colorNegative when below zero, and
        // colorNeutral when zero or not a decimal.
        colorPositive = SkinManager.getInstance().getColor(R.color.em_skin_color_20);
        colorNegative = SkinManager.getInstance().getColor(R.color.em_skin_color_19_1);
        colorNeutral = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);

        rowItems = new ArrayList<ListItemView.RowData>();
        adapter = new PositionListAdapter(mActivity, rowItems);
        contentListView.setAdapter(adapter);
        // Button index 0 opens trade tab 0 and index 1 opens trade tab 1 with the market and
        // SecuId added. Index 2 opens holding detail and index 3 opens the quote page. Stock code
        // and name come from the row extras set in handleMessage.
        adapter.setBottomListener(new PositionListAdapter.OnBottomButtonClickListener() {
            @Override
            public void onBottomButtonClick(int index, ListItemView.RowData rowData) {
                if (index == 0) {
                    String stockName = rowData.getExtraSecond();
                    String stockCode = rowData.getExtraFirst();
                    // formatStockDisplay yields a combined identifier that StockMarketUtil splits
                    // into a market part and a display code.
                    String obName = TradeUtils.formatStockDisplay(stockName, stockCode);
                    // An empty identifier means the lookup failed. The else branch then derives
                    // the market from the raw code with TradeRule.getQuoteMarket.
                    if (!TextUtils.isEmpty(obName)) {
                        //成功，跳转交易页面
                        try {
                            Bundle params = new Bundle();
                            params.putInt("tab_position", 0);
                            params.putString("stock_market", StockMarketUtil.getCodeWithSeparator(obName));
                            params.putString("stock_code", StockMarketUtil.getDisplayCode(obName));
                            params.putString("stock_name", stockName);
                            openTradeFrame(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        //失败，跳转交易页面(没数据，依赖接口返回的数据)
                        try {
                            Bundle params = new Bundle();
                            params.putInt("tab_position", 0);
                            params.putString("stock_market", TradeRule.getQuoteMarket(stockCode));
                            params.putString("stock_code", stockCode);
                            params.putString("stock_name", stockName);
                            openTradeFrame(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (index == 1) {
                    String stockName = rowData.getExtraSecond();
                    String stockCode = rowData.getExtraFirst();
                    // Extra four holds the stock's Market and extra three its SecuId, as set in
                    // handleMessage. Both are passed on under the MIDGATE keys.
                    String midgateMarket = rowData.getExtraFourth();
                    String midgateGddm = rowData.getExtraThird();
                    // Unlike index 0, indexes 1 and 3 resolve the identifier with formatStockName.
                    String obName = TradeUtils.formatStockName(mActivity, stockName, stockCode);
                    if (!TextUtils.isEmpty(obName)) {
                        //成功，跳转交易页面
                        try {
                            Bundle params = new Bundle();
                            params.putInt("tab_position", 1);
                            params.putString("stock_market", StockMarketUtil.getCodeWithSeparator(obName));
                            params.putString("stock_code", StockMarketUtil.getDisplayCode(obName));
                            params.putString("stock_name", stockName);
                            params.putString("MIDGATE_MARKET", midgateMarket);
                            params.putString("MIDGATE_GDDM", midgateGddm);
                            openTradeFrame(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        //失败，跳转交易页面(没数据，依赖接口返回的数据)
                        try {
                            Bundle params = new Bundle();
                            params.putInt("tab_position", 1);
                            params.putString("stock_market", TradeRule.getQuoteMarket(stockCode));
                            params.putString("stock_code", stockCode);
                            params.putString("stock_name", stockName);
                            params.putString("MIDGATE_MARKET", midgateMarket);
                            params.putString("MIDGATE_GDDM", midgateGddm);
                            openTradeFrame(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (index == 2) {//点击持仓
                    String stockName = rowData.getExtraSecond();
                    String stockCode = rowData.getExtraFirst();
                    // Despite the name, this is the row's Market value. It is compared with
                    // Position.mMarket below.
                    String stkacc = rowData.getExtraFourth();
                    rowData.getExtraThird();

                    int count = TradeUtils.sizeOf(positions);
                    // Nothing opens when positions is empty or any of the three match keys is
                    // empty.
                    if (count <= 0 || TextUtils.isEmpty(stockName) || TextUtils.isEmpty(stockCode)
                            || TextUtils.isEmpty(stkacc)) {
                        return;
                    }

                    // selected rises with each visited position and the loop stops at the first
                    // position whose name, code and market all match. That index is then passed to
                    // showHoldingDetail.
                    int selected = -1;
                    for (Position p : positions) {
                        selected++;
                        if (stockName.equals(p.mZqmc) && stockCode.equals(p.mZqdm)
                                && stkacc.equals(p.mMarket)) {
                            break;
                        }
                    }
                    if (selected >= 0) {
                        showHoldingDetail(positions, selected);
                    }
                } else if (index == 3) {
                    String stockName = rowData.getExtraSecond();
                    String stockCode = rowData.getExtraFirst();
                    String obName = TradeUtils.formatStockName(mActivity, stockName, stockCode);
                    if (!TextUtils.isEmpty(obName)) {
                        //成功，跳转行情页面(适用于管理器中有数据的情况)
                        NearStockManager manager = nearStockManager;
                        if (manager != null) {
                            // The stock is found in the nearby-stock list only if loadNearStocks
                            // added it under the same identifier. A negative position falls back
                            // to openStockDetail.
                            int position = manager.getPosition(obName);
                            if (position >= 0) {
                                // Sets the current position, steps back once, then steps forward.
                                // The stock returned by getNextStock is the one opened with the
                                // manager.
                                manager.setCurrentPosition(position);
                                manager.getPreviousStock();
                                Stock stock = manager.getNextStock();
                                openStockActivity(manager, stock);
                            } else {//没数据，依赖接口返回的数据
                                TradeJumpUtils.openStockDetail(mActivity, obName, stockName);
                            }
                        } else {//没数据，依赖接口返回的数据
                            TradeJumpUtils.openStockDetail(mActivity, obName, stockName);
                        }
                    } else {//没数据，依赖接口返回的数据
                        String market = TradeRule.getQuoteMarket(stockCode);
                        // The quote market prefix is glued in front of the raw code, e.g. prefix
                        // "X" and code "123" give "X123".
                        TradeJumpUtils.openStockDetail(mActivity, market + stockCode, stockName);
                    }
                }
            }
        });

        // Only a TradePositionScrollView is wired to the list and given the adjusted bottom
        // spacer. Any other scroll view is left untouched.
        if (mScrollView instanceof TradePositionScrollView) {
            ((TradePositionScrollView) mScrollView).init(contentListView);
            adjustScrollHeight();
        }
    }

    /**
     * 获取附近股票数据跳转到相关页面
     */
    protected void openStockActivity(NearStockManager manager, Stock stock) {
        // Starts the quote activity by class name with the stock and the manager as serializable
        // extras. Any exception while starting it is ignored.
        try {
            Intent intent = new Intent();
            intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
            Bundle params = new Bundle();
            params.putSerializable("stock", stock);
            params.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
            intent.putExtras(params);
            mActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    protected void openTradeFrame(Bundle params) {
        // Outside a TradeFrameActivity the call does nothing. Inside one, the bundle is tagged
        // with source "position" before being forwarded.
        if (mActivity instanceof TradeFrameActivity) {
            params.putString("BUNDLE_KEY_SOURCE_TO_FRAME", "position");
            ((TradeFrameActivity) mActivity).openTradeFrame(params);
        }
    }

    /**
     * 显示持仓详情
     *
     * @param positions 悬链表数据
     * @param selected  选中的位置
     */
    protected void showHoldingDetail(ArrayList<Position> positions, int selected) {
        Bundle params = new Bundle();
        String className = TradeHoldingDetailFragment.class.getName();
        params.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", className);
        // With more than 100 positions only the selected one is sent, with index 0. For example,
        // 150 positions and a selection of 42 send a one-element list and position 0. Smaller
        // lists are sent whole with the original index.
        if (positions != null && positions.size() > 100) {
            ArrayList<Position> tmp = new ArrayList<Position>();
            tmp.add(positions.get(selected));
            params.putSerializable("BUNDLE_KEY_POSITION_LIST", tmp);
            params.putInt("BUNDLE_KEY_POSITION", 0);
        } else {
            params.putSerializable("BUNDLE_KEY_POSITION_LIST", positions);
            params.putInt("BUNDLE_KEY_POSITION", selected);
        }
        params.putBoolean("LOGIN_TO_FRAME_PAGE", true);
        new TradeFrameEntry().launch(mActivity, true, null, params);
    }


    /**
     * 准备附近股票数据
     */
    private void loadNearStocks(List<FP_getUserPosition.Response.StockItem> stocks) {
        // The manager stays null when the list is null or empty or when the lookup throws. That
        // null is still written to nearStockManager.
        NearStockManager manager = null;
        try {
            int size = TradeUtils.sizeOf(stocks);
            if (size > 0) {
                StringBuilder codes = new StringBuilder();
                FP_getUserPosition.Response.StockItem tempItem;
                for (int i = 0; i < size; i++) {
                    // At most the first 20 codes are queried, so stocks past index 19 never enter
                    // the manager.
                    if (i < size && i < 20) {
                        codes.append("'");
                        tempItem = stocks.get(i);
                        codes.append(tempItem.StkCode);
                        codes.append("'");
                        // A comma follows every code except the last one written. For codes A, B
                        // and C this builds 'A','B','C'. With 25 stocks no comma follows the 20th
                        // code.
                        if (i < size - 1 && i < 20 - 1) {
                            codes.append(",");
                        }
                    } else {
                        break;
                    }
                }
                manager = NearStockManager.newInstance();
                StockDataBaseHelper helper = StockDataBaseHelper.getInstance();
                // Each database record found is added under its numeric market code followed by
                // its stock code, together with its name.
                for (StockDataBaseHelper.StockRecord record : helper.fuzzyQueryStockListByCode(codes
                        .toString())) {
                    manager.add(StockDataBaseHelper.getStockNumericCode(record) + record.code, record.name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        nearStockManager = manager;
    }

    /**
     * 准备悬链表数据
     */
    private void buildPositions(List<FP_getUserPosition.Response.StockItem> stocks) {
        // A null or empty list leaves positions null rather than an empty list.
        ArrayList<Position> positions = null;
        int size = TradeUtils.sizeOf(stocks);
        if (size > 0) {
            positions = new ArrayList<Position>();
            Position temp;
            for (FP_getUserPosition.Response.StockItem o : stocks) {
                temp = new Position();
                temp.mZqmc = o.StkName;
                temp.mZqdm = o.StkCode;
                temp.mGddm = o.SecuId;
                temp.mMarket = o.Market;
                temp.setZxsz(o.Mktval);
                // Profit, ratio and position-ratio strings go through valueOrDash. Market value,
                // prices and quantities are copied as received.
                temp.setDryk(TradeUtils.valueOrDash(o.DayProfit));
                temp.setDrykbl(TradeUtils.valueOrDash(o.DayProfitRatio));
                temp.setLjyk(TradeUtils.valueOrDash(o.Profit));
                temp.setYkbl(TradeUtils.valueOrDash(o.ProfitRatio));
                temp.setZxjg(o.LastPrice);
                temp.setCbjg(o.CostPrice);
                temp.setCcbl(TradeUtils.valueOrDash(o.PosRatio));
                temp.setZqsl(o.Stkbal);
                temp.setKysl(o.Stkavl);
                temp.setZqlb(o.StkType);
                temp.setMoneyType(moneyTypeName);
                temp.setMarketDesc(o.MarketName);
                positions.add(temp);
            }
        }
        this.positions = positions;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageHelper.removeCallback();
    }

    @Override
    public void refreshBlocked() {
        // Clears the rows, manager and positions before the new request. Stale rows thus cannot be
        // clicked through to old data while the job runs.
        rowItems.clear();
        loadNearStocks((List<FP_getUserPosition.Response.StockItem>) null);
        buildPositions(null);
        adapter.notifyDataSetChanged();

        // The loading overlay stays up until one of the messages reaches finishRefresh.
        showLoading();
        requestPositions();
    }

    private void finishRefresh() {
        // After hiding the overlay, a local broadcast tells the trade title bar that the asset
        // refresh has finished.
        hideLoading();

        // 发送广播通知交易标题栏，交易资产刷新完成
        Intent intent = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
        LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    private void requestPositions() {
        FP_getUserPosition.Request requestBean = new FP_getUserPosition.Request();
        // Every identity field is read from the current UserInfo user at request time.
        // moneyTypeCode picks the currency.
        requestBean.CustCode = UserInfo.getInstance().getUser().getUserId();
        requestBean.Money_type = moneyTypeCode;
        requestBean.PositionType = "0";
        requestBean.sessionId = UserInfo.getInstance().getUser().getSessionId();
        requestBean.User_id = UserInfo.getInstance().getUser().getUserId();
        requestBean.Jymm = UserInfo.getInstance().getUser().getPassword();
        requestBean.Yybdm = UserInfo.getInstance().getUser().getYybdm();
        requestBean.Yjxx = UserInfo.getInstance().getUser().getHardwareinfo();
        requestBean.Sjhm = UserInfo.getInstance().getUser().getMobile();
        // On success only the first element of response.Data is used and posted as message 0. A
        // missing or empty Data list posts message 1 instead.
        JobCallback2 successCallback = new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap data = job.getResult();
                if (data != null) {
                    FP_getUserPosition.Response response = FP_getUserPosition.INSTANCE.getResponse(data);
                    if (response != null && response.Data != null && response.Data.size() > 0) {
                        FP_getUserPosition.Response.UserPositionResponse userResponse = response.Data.get(0);
                        Message message = messageHelper.obtainMessage(0, userResponse);
                        messageHelper.sendMessage(message);
                    } else {
                        Message message = messageHelper.obtainMessage(1,
                                data.get(TradePackCodec.MESSAGE));
                        messageHelper.sendMessage(message);
                    }
                }
            }
        };
        // A -2 status goes to businessTimeout and posts no message. A result without a STATUS
        // entry, or no result at all, posts message 2 (network error). Any other failure posts
        // message 1.
        JobCallback2 failCallback = new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap data = job.getResult();
                if (data != null) {
                    FP_getUserPosition.Response response = FP_getUserPosition.INSTANCE.getResponse(data);
                    if (response != null && response.Status == -2) {
                        businessTimeout(response.Status, null);
                        return;
                    }
                    if (data.get(TradePackCodec.STATUS) == null) {
                        Message message = messageHelper.obtainMessage(2);
                        messageHelper.sendMessage(message);
                    } else {
                        Message message = messageHelper.obtainMessage(1,
                                data.get(TradePackCodec.MESSAGE));
                        messageHelper.sendMessage(message);
                    }
                } else {
                    Message message = messageHelper.obtainMessage(2);
                    messageHelper.sendMessage(message);
                }
            }
        };
        // The job is built with loop(5), a 5000 interval and this fragment as its lifecycle
        // fragment.
        Job job = FinanceJobBuilder.create(FP_getUserPosition.INSTANCE, "FP_getUserPosition").setRequestParam(
                requestBean).onSuccess(successCallback).onFail(failCallback).loop(5).setInterval(5000L).addLifecycleFragment(this)
                .build();
        job.start();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Network failure: the summary is reset and a message row is shown with the
            // connect-error-retry text.
            case 2: {
                resetSummary();

                ListItemView.RowData row = createMessageItem();
                row.setSubtitle(StringResUtil.getString(R.string.network_connect_error_retry));
                rowItems.add(row);
                adapter.notifyDataSetChanged();

                finishRefresh();
                break;
            }
            // Success: the summary labels are filled and positions and nearStockManager are
            // rebuilt from the same stock list. One row is added per stock. If the object is not a
            // UserPositionResponse, the rows are left as they were but loading still finishes.
            case 0: {
                if (msg.obj instanceof FP_getUserPosition.Response.UserPositionResponse) {
                    rowItems.clear();
                    FP_getUserPosition.Response.UserPositionResponse response = (FP_getUserPosition.Response.UserPositionResponse) msg.obj;
                    totalCapitalTv.setText(TradeUtils.valueOrDash(response.TotalAsset));
                    availableTv.setText(TradeUtils.valueOrDash(response.AvalMoney));
                    canWithdrawTv.setText(TradeUtils.valueOrDash(response.AccessMoney));
                    loadNearStocks(response.StockCollection != null ? response.StockCollection.Stocks : null);
                    buildPositions(response.StockCollection != null ? response.StockCollection.Stocks : null);

                    if (response.StockCollection != null) {
                        // A positive total profit gains a plus sign, e.g. "12.5" is shown as
                        // "+12.5". Zero or negative profit is shown as received. A non-decimal
                        // value shows "--".
                        if (TradeUtils.isDecimal(response.StockCollection.Profit)) {
                            double profit = Double.parseDouble(response.StockCollection.Profit);
                            if (profit > 0) {// 盈利
                                positionProfitTv.setTextColor(colorPositive);
                                String tempNum = "+" + response.StockCollection.Profit;
                                positionProfitTv.setText(tempNum);
                            } else if (profit < 0) {// 亏损
                                positionProfitTv.setTextColor(colorNegative);
                                positionProfitTv.setText(response.StockCollection.Profit);
                            } else {
                                positionProfitTv.setTextColor(colorNeutral);
                                positionProfitTv.setText(response.StockCollection.Profit);
                            }
                        } else {
                            positionProfitTv.setTextColor(colorNeutral);
                            positionProfitTv.setText("--");
                        }

                        totalMarketCapTv.setText(TradeUtils.valueOrDash(response.TotalMkval));

                        List<FP_getUserPosition.Response.StockItem> stocks = response.StockCollection.Stocks;
                        int size = TradeUtils.sizeOf(stocks);
                        if (size > 0) {
                            ListItemView.RowData rowData;
                            for (FP_getUserPosition.Response.StockItem item : stocks) {
                                rowData = new ListItemView.RowData();
                                rowData.setExtraFlag(0);
                                rowData.setColumn0FirstText(TradeUtils.valueOrDash(item.StkName));
                                rowData.setColumn0SecondText(TradeUtils.valueOrDash(item.Mktval));
                                rowData.setColumn1FirstText(TradeUtils.valueOrDash(item.Stkbal));
                                rowData.setColumn1SecondText(TradeUtils.valueOrDash(item.Stkavl));
                                rowData.setColumn2FirstText(TradeUtils.valueOrDash(item.LastPrice));
                                rowData.setColumn2SecondText(TradeUtils.valueOrDash(item.CostPrice));
                                rowData.setColumn3FirstText(TradeUtils.valueOrDash(item.Profit));
                                // The ratio is shown as formatPercent3 of ProfitRatio only when
                                // Profit parses as a decimal. Otherwise it shows "--".
                                rowData.setColumn3SecondText(TradeUtils.isDecimal(item.Profit) ? TradeUtils.valueOrDash(DecimalMath.formatPercent3(item.ProfitRatio)) : "--");
                                if (TradeUtils.isDecimal(item.Profit)) {
                                    double profit = Double.parseDouble(item.Profit);
                                    if (profit > 0) {// 盈利
                                        rowData.setColumn3FirstColor(colorPositive);
                                        rowData.setColumn3SecondColor(colorPositive);
                                    } else if (profit < 0) {// 亏损
                                        rowData.setColumn3FirstColor(colorNegative);
                                        rowData.setColumn3SecondColor(colorNegative);
                                    } else {
                                        rowData.setColumn3FirstColor(colorNeutral);
                                        rowData.setColumn3SecondColor(colorNeutral);
                                    }
                                } else {
                                    rowData.setColumn3FirstColor(colorNeutral);
                                    rowData.setColumn3SecondColor(colorNeutral);
                                }
                                // These extras are the keys the bottom-button listener reads back:
                                // first is code, second name, third SecuId, fourth Market.
                                rowData.setExtraFirst(item.StkCode);
                                rowData.setExtraSecond(item.StkName);
                                rowData.setExtraFourth(item.Market);
                                rowData.setExtraThird(item.SecuId);

                                rowItems.add(rowData);
                            }

                            // The footer row carries the stock count, e.g. 3 stocks format the
                            // holding-count string with 3.
                            ListItemView.RowData row = new ListItemView.RowData();
                            row.setExtraFlag(2);
                            row.setSubtitle(String.format(StringResUtil.getString(R.string.query_list_bottom_my_holding), size));
                            rowItems.add(row);
                        } else {
                            // An empty stock list, or a null StockCollection, gets a single
                            // message row with no subtitle.
                            rowItems.add(createMessageItem());
                        }
                    } else {
                        rowItems.add(createMessageItem());
                    }
                }
                adapter.notifyDataSetChanged();

                finishRefresh();
                break;
            }
            // Server-side failure or empty data: like case 2, but the message row gets no
            // subtitle.
            case 1: {
                resetSummary();

                rowItems.add(createMessageItem());
                adapter.notifyDataSetChanged();

                finishRefresh();
                break;
            }
        }
    }

    /**
     * Puts "--" in every summary label and the neutral color on the profit text. It also nulls
     * nearStockManager and positions and empties the rows, so the callers only add their message
     * row.
     */
    private void resetSummary() {
        totalCapitalTv.setText("--");
        availableTv.setText("--");
        canWithdrawTv.setText("--");
        positionProfitTv.setTextColor(colorNeutral);
        positionProfitTv.setText("--");
        totalMarketCapTv.setText("--");

        loadNearStocks((List<FP_getUserPosition.Response.StockItem>) null);
        buildPositions(null);
        rowItems.clear();
    }

    private static ListItemView.RowData createMessageItem() {
        ListItemView.RowData row = new ListItemView.RowData();
        row.setExtraFlag(1);
        return row;
    }

    /**
     * Posted to the UI thread. The last child of the scroll view's content layout is treated as a
     * bottom spacer and sized from the current layout.
     */
    private void adjustScrollHeight() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup contentLayout = (ViewGroup) mScrollView.getChildAt(0);
                View bottomSpace = contentLayout.getChildAt(contentLayout.getChildCount() - 1);

                RectF tableRect = TradeUtils.getViewRect(mScrollView);
                RectF listRect = TradeUtils.getViewRect(contentListView);
                ViewGroup.LayoutParams params = bottomSpace.getLayoutParams();
                // diff is the list's offset below the scroll view's top minus the spacer's current
                // top within the content layout.
                float diff = (listRect.top - tableRect.top) - bottomSpace.getTop();

                // Height equals viewport height plus diff plus current scroll. For example, a
                // height of 1000, a list 200 below the scroll top, a spacer top of 900 and scrollY
                // 50 give 350.
                params.height = (int) (mScrollView.getHeight() + diff
                        + mScrollView.getScrollY());
                bottomSpace.setLayoutParams(params);
            }
        });
    }

    /**
     * Repeats the scroll setup done at the end of initViewLastChance so a caller can rerun it
     * later.
     */
    public void initScrollLayout() {
        if (mScrollView instanceof TradePositionScrollView) {
            ((TradePositionScrollView) mScrollView).init(contentListView);
            adjustScrollHeight();
        }
    }
}
