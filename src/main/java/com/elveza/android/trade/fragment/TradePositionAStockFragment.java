/*
 * Shows a trading account's holdings as summary figures (market value, total profit, today's
 * profit, position ratio) over a horizontally scrollable list. The list can hold A-share rows, an
 * optional connect-market section, bond rows and a footer. A host drives it in three ways:
 * refreshBlocked clears everything and shows a loading view, showPositionCollection rebuilds all
 * state from one StockCollection, and showErrorMessage resets to a single message row. Each
 * rebuild refills the adapter's shared stockItems list, the two Position lists that row indexes
 * point into, and the near-stock manager used for quote browsing. Row taps come back through one
 * ActionListener that branches on action type to trade frames, holding details, quote pages or web
 * pages.
 */
package com.elveza.android.trade.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.manager.DataCacheManager;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.adapter.StockListAdapter;
import com.elveza.android.trade.adapter.StockListAdapter.ActionListener;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_getUserPosition.Response.StockCollection;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_getUserPosition.Response.StockItem;
import com.elveza.android.trade.ui.CenteredImageSpan;
import com.elveza.android.trade.ui.frame.page.FramePageLauncher;
import com.elveza.android.trade.util.NumberFormatUtils;
import com.elveza.android.trade.util.TradeNavigator;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradePositionScrollView;
import com.elveza.android.trade.widget.horzontalScrollListView.HorScrollListView;
import com.elveza.android.trade.widget.horzontalScrollListView.ListItemViewForStock.StockListItem;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtils;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ResourceUtils;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.data.StockDataProvider;
import com.elveza.stock.data.StockDataProvider.StockRecord;
import com.elveza.stock.util.StockCategoryUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.lib.SkinManager;

/**
 * Relies on the base fragment for mRootView, mScrollView and mActivity, and on its hooks
 * getLayoutId and initViewLastChance.
 */
public class TradePositionAStockFragment extends TradeBaseFragment {

    /**
     * Sign colours read from the skin in initViewLastChance: up for values above zero, down for
     * below zero, flat for zero or non-numeric text.
     */
    private int upColor;
    private int downColor;
    private int flatColor;

    private HorScrollListView listView;
    private StockListAdapter adapter;
    /**
     * The adapter holds this exact list instance, so every refresh clears and refills it in place
     * and then calls notifyDataSetChanged; replacing the reference would detach the adapter.
     */
    private List<StockListItem> stockItems;
    private TextView marketCapTv;
    private TextView profitTv;
    private TextView todayProfitTv;
    private TextView positionRatioTv;
    private DataCacheManager dataCacheManager;
    /**
     * Null until holdings with codes arrive, and set back to null by every empty refresh; the
     * quote action falls back to a plain quote page when it is null.
     */
    private NearStockManager nearStockManager;
    /**
     * Built from Stocks and HkStocks in the same order as their list rows, so a row's index
     * selects its Position here; null rather than empty when there are no holdings.
     */
    private ArrayList<Position> holdingPositions;
    private ArrayList<Position> hkHoldingPositions;
    /**
     * Its on-screen top is the target that adjustLastChildHeight stretches the content toward.
     */
    private View anchorView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_position_a_stock;
    }

    @Override
    protected void initViewLastChance() {
        // Kept so it can be released after each data display and again in onDestroy.
        dataCacheManager = DataCacheManager.getInstance();

        listView = (HorScrollListView) mRootView.findViewById(R.id.hor_scroll_listview);
        anchorView = (View) mRootView.findViewById(R.id.anchor_view);
        // The custom scroll view is only wired to the list, and the last child only stretched,
        // when the host layout really uses TradePositionScrollView; refreshScrollLayout repeats
        // these same two steps.
        if (mScrollView instanceof TradePositionScrollView) {
            ((TradePositionScrollView) mScrollView).init(listView);
            adjustLastChildHeight();
        }
        marketCapTv = (TextView) mRootView.findViewById(R.id.stock_marketcap_tv);
        profitTv = (TextView) mRootView.findViewById(R.id.stock_postion_yk_tv);
        todayProfitTv = (TextView) mRootView.findViewById(R.id.stock_today_yk_tv);
        positionRatioTv = (TextView) mRootView.findViewById(R.id.stock_position_ratio_tv);
        // Tapping the today-profit title opens an explanatory dialog and logs an event.
        mRootView.findViewById(R.id.stock_today_yk_title_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String title = ResourceUtils.getString((int) R.string.trade_position_stock_today_yk_title);
                String message = ResourceUtils.getString((int) R.string.trade_position_stock_today_yk_tips);
                // The single dialog button only dismisses the dialog.
                AlertDialog dialog = DialogUtil.createDialog(TradePositionAStockFragment.this.mActivity, title, (CharSequence) message, 3, (String) "我知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                DialogUtil.showDialog(TradePositionAStockFragment.this.mActivity, dialog);
                EventLogger.logEvent(TradePositionAStockFragment.this.mActivity, "zjcc.new.zq.wh");
            }
        });
        upColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_20);
        downColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1);
        flatColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1);

        // Column titles come from one resource string split on '#'; for example "A#B#C" yields
        // three headers.
        listView.setHeadData(ResourceUtils.getString((int) R.string.trade_position_stock_head).split("#"));
        listView.setBlankText(ResourceUtils.getString((int) R.string.trade_position_a_null_data));
        // Created once here and shared with the adapter for the fragment's life.
        stockItems = new ArrayList();
        adapter = new StockListAdapter(mActivity, stockItems);
        listView.setAdapter(adapter);
        // Types 0 and 1 open a trade frame on tab 0 or 1, type 2 opens holding details, type 3
        // opens a quote page, and -1 branches on the operation text of the tapped control. Any
        // other type is ignored.
        adapter.setActionListener(new ActionListener() {

            @Override
            public void onClick(int actionType, String operation, Object data, View target) {
                if (actionType == 0) {
                    if (data instanceof StockListItem) {
                        StockListItem s = (StockListItem) data;

                        String name = s.getName();
                        String code = s.getCode();

                        // The same flag picks the logged event name and, in openTradeFrame, which
                        // of the two frames opens.
                        boolean isHgtSgt = TradeRule.isHgtOrSgt(code);
                        EventLogger.logViewEvent(target, isHgtSgt ? "zjcc.new.ggt.mr" : "zjcc.new.zq.mr");

                        // Type 0 resolves the code with findFullCode, while types 1 and 3 use
                        // getFullCode with the activity. When the result is empty, the bundle
                        // instead gets the market from TradeRule.getQuoteMarket and the raw code.
                        String stockFullCode = TradeUtils.findFullCode(name, code);

                        if (!TextUtils.isEmpty(stockFullCode)) {
                            // Failures while building the bundle or opening the frame are printed
                            // and swallowed, so a tap cannot crash the list.
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putInt("tab_position", 0);
                                bundle.putString("stock_market", StockCategoryUtil.getMarket(stockFullCode));
                                bundle.putString("stock_code", StockCategoryUtil.getDisplayCode(stockFullCode));
                                bundle.putString("stock_name", name);
                                openTradeFrame(bundle, isHgtSgt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putInt("tab_position", 0);
                                bundle.putString("stock_market", TradeRule.getQuoteMarket(code));
                                bundle.putString("stock_code", code);
                                bundle.putString("stock_name", name);
                                openTradeFrame(bundle, isHgtSgt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else if (actionType == 1) {
                    if (data instanceof StockListItem) {
                        StockListItem s = (StockListItem) data;

                        String name = s.getName();
                        String code = s.getCode();
                        // Type 1 also forwards the row's market and shareholder code under the
                        // MIDGATE keys, which type 0 does not send.
                        String midgetMarket = s.getMarket();
                        String midgetGDDM = s.getShareholderCode();

                        boolean isHgtSgt = TradeRule.isHgtOrSgt(code);
                        EventLogger.logViewEvent(target, isHgtSgt ? "zjcc.new.ggt.mc" : "zjcc.new.zq.mc");

                        String stockFullCode = TradeUtils.getFullCode(mActivity, name, code);

                        if (!TextUtils.isEmpty(stockFullCode)) {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putInt("tab_position", 1);
                                bundle.putString("stock_market", StockCategoryUtil.getMarket(stockFullCode));
                                bundle.putString("stock_code", StockCategoryUtil.getDisplayCode(stockFullCode));
                                bundle.putString("stock_name", name);
                                bundle.putString("MIDGATE_MARKET", midgetMarket);
                                bundle.putString("MIDGATE_GDDM", midgetGDDM);
                                openTradeFrame(bundle, isHgtSgt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putInt("tab_position", 1);
                                bundle.putString("stock_market", TradeRule.getQuoteMarket(code));
                                bundle.putString("stock_code", code);
                                bundle.putString("stock_name", name);
                                bundle.putString("MIDGATE_MARKET", midgetMarket);
                                bundle.putString("MIDGATE_GDDM", midgetGDDM);
                                openTradeFrame(bundle, isHgtSgt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else if (actionType == 2) {
                    if (data instanceof StockListItem) {
                        StockListItem s = (StockListItem) data;

                        s.getName();
                        String code = s.getCode();
                        s.getMarket();
                        s.getShareholderCode();
                        // The index restarts at 0 within each section. It is therefore only
                        // meaningful against the Position list for that section, chosen below by
                        // the code's connect classification.
                        int position = s.getIndex();

                        if (TradeRule.isHgtOrSgt(code)) {
                            if (position >= 0) {
                                // A null from getItemAt skips the detail page; the event is logged
                                // in both cases.
                                if (TradeUtils.getItemAt((List) hkHoldingPositions, position) != null) {
                                    openHoldingDetail(hkHoldingPositions, position);
                                }
                            }
                            EventLogger.logViewEvent(target, "zjcc.new.ggt.xq");
                        } else {
                            if (position >= 0) {
                                if (TradeUtils.getItemAt((List) holdingPositions, position) != null) {
                                    openHoldingDetail(holdingPositions, position);
                                }
                            }
                            EventLogger.logViewEvent(target, "zjcc.new.zq.xq");
                        }
                    }
                } else if (actionType == 3) {
                    if (data instanceof StockListItem) {
                        StockListItem s = (StockListItem) data;

                        String name = s.getName();
                        String code = s.getCode();

                        boolean isHgtSgt = TradeRule.isHgtOrSgt(code);

                        EventLogger.logViewEvent(target, "zjcc.new.zq.hq");

                        String stockFullCode = TradeUtils.getFullCode(mActivity, name, code);

                        // With a full code that the near-stock manager knows, StockActivity opens
                        // with the manager attached. An unknown code or a missing manager opens a
                        // plain quote page, and an empty full code falls back to the quote-market
                        // prefix joined to the raw code.
                        if (!TextUtils.isEmpty(stockFullCode)) {
                            if (nearStockManager != null) {
                                int stockIndex = nearStockManager.getPosition(stockFullCode);

                                if (stockIndex >= 0) {
                                    // Moves the manager to the found index, steps back once and
                                    // then forward once; the stock returned by the forward step is
                                    // the one opened.
                                    nearStockManager.setCurrentPosition(stockIndex);
                                    nearStockManager.getPreviousStock();
                                    Stock stock = nearStockManager.getNextStock();
                                    openStockActivity(nearStockManager, stock);
                                } else {
                                    TradeNavigator.openStockQuote(mActivity, stockFullCode, name);
                                }

                            } else {
                                TradeNavigator.openStockQuote(mActivity, stockFullCode, name);
                            }
                        } else {
                            TradeNavigator.openStockQuote(mActivity, TradeRule.getQuoteMarket(code) + code, name);
                        }
                    }
                } else if (actionType == -1) {
                    // Type -1 carries no action kind, only the label of the tapped control, so
                    // exact text comparison selects the branch and unmatched labels do nothing.
                    if ("冻结".equals(operation)) {
                        TradeNavigator.openWebPage(mActivity, "");
                    } else if ("转账".equals(operation)) {
                        // The deep link is passed on only when CustomURL reports it can handle it;
                        // the event is logged either way.
                        String url = "dfcft://quicktrade?tradeflag=yzzz";
                        if (CustomURL.canHandle(url)) {
                            CustomURL.handle(url);
                        }
                        EventLogger.logEvent(mActivity, "zjcc.new.zq.xg.zz");

                    } else if ("详情".equals(operation)) {
                        if (data instanceof StockListItem) {
                            StockListItem s = (StockListItem) data;
                            // Category "BOND" opens the bond detail page and every other category
                            // opens the IPO status page. The row code is filled into the query
                            // through %1$s.
                            if ("BOND".equals(s.getCategory())) {
                                TradeNavigator.openWebPage(mActivity, String.format("/Bond/Detail_App?bondCode=%1$s", new Object[]{s.getCode()}));
                            } else {
                                TradeNavigator.openWebPage(mActivity, String.format("/IPO/StatusDetail_App?code=%1$s&__emRnForwardId=ipo", new Object[]{s.getCode()}));
                            }

                            EventLogger.logEvent(mActivity, "zjcc.new.zq.xg.xq");
                        }

                    }
                }
            }
        });
    }

    /**
     * Starts StockActivity by class name with the stock and the manager as serializable extras;
     * any failure, such as the activity not resolving, is printed and ignored.
     */
    protected void openStockActivity(NearStockManager manager, Stock stock) {
        try {
            Intent intent = new Intent();
            intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);
            bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the host activity is a TradeFrameActivity; the flag chooses openGgtFrame
     * over openTradeFrame.
     */
    protected void openTradeFrame(Bundle bundle, boolean isHgtSgt) {
        if (mActivity instanceof TradeFrameActivity) {
            if (isHgtSgt) {
                ((TradeFrameActivity) mActivity).openGgtFrame(bundle);
            } else {
                ((TradeFrameActivity) mActivity).openTradeFrame(bundle);
            }
        }
    }

    /**
     * isSpecialPosition chooses between the two detail fragment classes. The whole Position list
     * is passed together with the selected index, and the page is launched through
     * FramePageLauncher with the login flag set.
     */
    protected void openHoldingDetail(ArrayList<Position> holdingPositions, int position) {
        Bundle bd = new Bundle();

        if (TradeUtils.isSpecialPosition(holdingPositions, position)) {
            bd.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeHoldingDetailFragmentV2.class.getName());
        } else {
            bd.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeHoldingDetailFragment.class.getName());
        }

        bd.putSerializable("BUNDLE_KEY_POSITION_LIST", holdingPositions);
        bd.putInt("BUNDLE_KEY_POSITION", position);
        bd.putBoolean("LOGIN_TO_FRAME_PAGE", true);

        new FramePageLauncher().launch(mActivity, true, null, bd);
    }

    /**
     * The cache manager is also released after each display, so this covers the case where no data
     * ever arrived.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dataCacheManager.release();
    }

    /**
     * Joins A-share holdings before connect holdings, queries stock records for at most the first
     * 50 codes, and registers each returned record under its market prefix plus code. With no
     * holdings the field becomes null. If the query throws partway, whatever was already added is
     * still stored, because the assignment runs after the catch.
     */
    private void loadNearStockManager(List<StockItem> stocks, List<StockItem> hgtStocks) {
        NearStockManager manager = null;
        try {
            List data = new ArrayList();
            if (TradeUtils.size(stocks) > 0) {
                data.addAll(stocks);
            }
            if (TradeUtils.size(hgtStocks) > 0) {
                data.addAll(hgtStocks);
            }
            if (TradeUtils.size(data) > 0) {
                // Quoted, comma-separated list of at most 50 stock codes
                StringBuilder sb = new StringBuilder();
                int size = data.size();
                // The comma rule skips both the last element and the 50th slot, so no trailing
                // comma appears. For example, 3 codes give 'X1','X2','X3', and 60 codes stop after
                // index 49 with no comma after it. Holdings past the 50th are never registered.
                for (int i = 0; i < size && i < 50; i++) {
                    sb.append("'");
                    sb.append(((StockItem) data.get(i)).StkCode);
                    sb.append("'");
                    if (i < size - 1 && i < 49) {
                        sb.append(",");
                    }
                }
                manager = NearStockManager.newInstance();
                for (StockRecord stockRecord : StockDataProvider.getInstance().queryByCodes(sb.toString())) {
                    String code = StockDataProvider.getMarketPrefix(stockRecord) + stockRecord.code;
                    String name = stockRecord.name;
                    manager.add(code, name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        nearStockManager = manager;
    }

    /**
     * Both lists are rebuilt together from the same inputs as the rows, which keeps row indexes
     * and Position indexes aligned.
     */
    private void updateHoldingPositions(List<StockItem> stocks, List<StockItem> hgtStocks) {
        holdingPositions = convertToPositions(stocks);
        hkHoldingPositions = convertToPositions(hgtStocks);
    }

    /**
     * Maps each StockItem field onto a Position in input order and returns null, not an empty
     * list, for null or empty input. The money type is fixed to RMB for every list, including the
     * connect one.
     */
    private ArrayList<Position> convertToPositions(List<StockItem> stocks) {
        ArrayList<Position> positions;
        if (TradeUtils.size(stocks) > 0) {
            positions = new ArrayList();
            for (Iterator iterator = stocks.iterator(); iterator.hasNext(); ) {
                StockItem stock = (StockItem) iterator.next();
                Position position = new Position();
                position.mZqmc = TradeUtils.getDisplayName(stock.StkCode, stock.StkName);
                position.mZqdm = stock.StkCode;
                position.mGddm = stock.SecuId;
                position.mMarket = stock.Market;
                position.setZxsz(stock.Mktval);
                position.setDryk(TradeUtils.safeString(stock.DayProfit));
                position.setDrykbl(TradeUtils.safeString(stock.DayProfitRatio));
                position.setLjyk(TradeUtils.safeString(stock.Profit));
                position.setYkbl(TradeUtils.safeString(stock.ProfitRatio));
                position.setZxjg(stock.LastPrice);
                position.setCbjg(stock.CostPrice);
                position.setCcbl(TradeUtils.safeString(stock.PosRatio));
                position.setZqsl(stock.Stkbal);
                position.setKysl(stock.Stkavl);
                position.setZqlb(stock.StkType);
                position.setMoneyType(TradeRule.BZ.RMB.name());
                position.setMarketDesc(stock.MarketName);
                positions.add(position);
            }
        } else {
            positions = null;
        }
        return positions;
    }

    /**
     * Clears the rows, the near-stock manager and both Position lists before showing the loading
     * view, so taps during loading find no stale data.
     */
    @Override
    protected void refreshBlocked() {
        stockItems.clear();
        loadNearStockManager(null, null);
        updateHoldingPositions(null, null);
        adapter.notifyDataSetChanged();
        listView.showLoadingView();
    }

    // Stretches the last child so the list can scroll up to the anchor view
    private void adjustLastChildHeight() {
        // The height is computed on the UI thread from current view positions. With anchor top
        // 900, scroll top 100, last child top 600, scroll height 1200 and scrollY 0, it comes to
        // (900 - 100) - 600 + 1200 + 0 = 1400.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Requires the scroll view's first child to be a ViewGroup with at least one
                // child; otherwise the lookups below fail.
                ViewGroup overall = (ViewGroup) mScrollView.getChildAt(0);

                int count = overall.getChildCount();

                View lastChildView = overall.getChildAt(count - 1);

                RectF overallRect = TradeUtils.getViewRect(mScrollView);

                RectF anchorRect = TradeUtils.getViewRect(anchorView);

                ViewGroup.LayoutParams lp = lastChildView.getLayoutParams();

                lp.height = (int) ((anchorRect.top - overallRect.top) - lastChildView.getTop() + mScrollView.getHeight() + mScrollView.getScrollY());

                lastChildView.setLayoutParams(lp);

            }
        });
    }

    /**
     * Lets the host repeat the scroll wiring and height adjustment after its layout changes.
     */
    public void refreshScrollLayout() {
        if (mScrollView instanceof TradePositionScrollView) {
            ((TradePositionScrollView) mScrollView).init(listView);
            adjustLastChildHeight();
        }
    }

    /**
     * Rebuilds in this order: A-share rows (type 1), or one empty row when there are none. Then,
     * when connect trading is authenticated and connect holdings exist, a section row (4), a
     * header row (0) and connect rows (1). Then bond rows (3), and a footer (5) if any of the
     * three lists had items. Null data yields only the empty row and "--" summaries.
     */
    public void showPositionCollection(StockCollection stockData) {
        stockItems.clear();

        // The near-stock manager and Position lists are rebuilt before the rows, so taps after the
        // notify below always see matching state.
        loadNearStockManager(stockData != null ? stockData.Stocks : null, stockData != null ? stockData.HkStocks : null);

        updateHoldingPositions(stockData != null ? stockData.Stocks : null, stockData != null ? stockData.HkStocks : null);

        if (stockData != null) {

            marketCapTv.setText(stockData.MktValue);

            // Positive profit gets a "+" prefix and two-decimal formatting. Negative and zero
            // values show the server text unchanged, so "-3.2" is shown as "-3.2" in the down
            // colour; non-numeric text shows "--" in the flat colour.
            if (TradeUtils.isNumeric(stockData.Profit)) {
                double value = Double.parseDouble(stockData.Profit);
                if (value > 0) {
                    profitTv.setTextColor(upColor);
                    profitTv.setText("+" + NumberFormatUtils.format(stockData.Profit, 2));
                } else if (value < 0) {
                    profitTv.setTextColor(downColor);
                    profitTv.setText(stockData.Profit);

                } else {
                    profitTv.setTextColor(flatColor);
                    profitTv.setText(stockData.Profit);
                }
            } else {
                profitTv.setTextColor(flatColor);
                profitTv.setText("--");
            }

            if (TradeUtils.isNumeric(stockData.CurProfit)) {
                double value = Double.parseDouble(stockData.CurProfit);
                if (value > 0) {
                    todayProfitTv.setTextColor(upColor);
                    todayProfitTv.setText("+" + NumberFormatUtils.format(stockData.CurProfit, 2));
                } else if (value < 0) {
                    todayProfitTv.setTextColor(downColor);
                    todayProfitTv.setText(stockData.CurProfit);

                } else {
                    todayProfitTv.setTextColor(flatColor);
                    todayProfitTv.setText(stockData.CurProfit);
                }
            } else {
                todayProfitTv.setTextColor(flatColor);
                todayProfitTv.setText("--");
            }

            // The position ratio is formatted as a percent only when numeric; it is never
            // coloured.
            String value = TradeUtils.isNumeric(stockData.PosRatio) ? NumberFormatUtils.formatPercent(stockData.PosRatio) : "--";
            positionRatioTv.setText(value);

            List<StockItem> stocks = stockData.Stocks;

            int stocksCount = TradeUtils.size(stocks);

            int rowIndex = 0;

            // Missing A-share rows still add the empty placeholder, even when connect or bond rows
            // follow.
            if (stocksCount > 0) {
                for (Iterator iterator = stocks.iterator(); iterator.hasNext(); rowIndex++) {
                    StockItem stock = (StockItem) iterator.next();
                    StockListItem data = new StockListItem();
                    data.setItemType(1);
                    data.setDisplayName(TradeUtils.safeString(stock.StkName));
                    data.setMarketValue(TradeUtils.safeString(NumberFormatUtils.format(stock.Mktval, 2)));
                    data.setLabelText(StockItem.textFromLable(stock.IpoLabel));
                    data.setBalance(TradeUtils.safeString(stock.Stkbal));
                    data.setAvailable(TradeUtils.safeString(stock.Stkavl));
                    data.setLastPrice(TradeUtils.safeString(NumberFormatUtils.format(stock.LastPrice, 3)));
                    data.setCostPrice(TradeUtils.safeString(NumberFormatUtils.format(stock.CostPrice, 3)));
                    // Counts from 0 in Stocks order, matching the index of the same holding in
                    // holdingPositions.
                    data.setIndex(rowIndex);
                    data.setProfit(TradeUtils.safeString(NumberFormatUtils.format(stock.Profit, 2)));
                    // The ratio is shown only when Profit itself is numeric; otherwise it reads
                    // "--", even if ProfitRatio is numeric.
                    data.setProfitRatio(TradeUtils.isNumeric(stock.Profit) ? TradeUtils.safeString(NumberFormatUtils.formatRatio(stock.ProfitRatio)) : "--");
                    // Profit and its ratio share one colour, decided only by the sign of Profit;
                    // the day-profit pair below works the same way using DayProfit.
                    if (TradeUtils.isNumeric(stock.Profit)) {
                        double profitValue = Double.parseDouble(stock.Profit);
                        if (profitValue > 0) {
                            data.setProfitColor(upColor);
                            data.setProfitRatioColor(upColor);

                        } else if (profitValue < 0) {
                            data.setProfitColor(downColor);
                            data.setProfitRatioColor(downColor);
                        } else {
                            data.setProfitColor(flatColor);
                            data.setProfitRatioColor(flatColor);
                        }
                    } else {
                        data.setProfitColor(flatColor);
                        data.setProfitRatioColor(flatColor);
                    }
                    data.setDayProfit(TradeUtils.safeString(NumberFormatUtils.format(stock.DayProfit, 2)));
                    data.setDayProfitRatio(TradeUtils.isNumeric(stock.DayProfit) ? TradeUtils.safeString(NumberFormatUtils.formatRatio(stock.DayProfitRatio)) : "--");
                    if (TradeUtils.isNumeric(stock.DayProfit)) {
                        double dayProfitValue = Double.parseDouble(stock.DayProfit);
                        if (dayProfitValue > 0) {
                            data.setDayProfitColor(upColor);
                            data.setDayProfitRatioColor(upColor);
                        } else if (dayProfitValue < 0) {
                            data.setDayProfitColor(downColor);
                            data.setDayProfitRatioColor(downColor);
                        } else {
                            data.setDayProfitColor(flatColor);
                            data.setDayProfitRatioColor(flatColor);
                        }
                    } else {
                        data.setDayProfitColor(flatColor);
                        data.setDayProfitRatioColor(flatColor);
                    }
                    data.setPositionRatio(TradeUtils.safeString(NumberFormatUtils.formatPercent(stock.PosRatio)));
                    data.setCode(stock.StkCode);
                    data.setName(stock.StkName);
                    data.setMarket(stock.Market);
                    data.setSecuId(stock.SecuId);
                    data.setLabel(stock.IpoLabel);
                    data.setPreStockType(stock.PreStkType);
                    stockItems.add(data);
                }
            } else {
                stockItems.add(createEmptyItem());
            }

            List<StockItem> hgtStocks = stockData.HkStocks;

            int hgtStocksCount = TradeUtils.size(hgtStocks);

            // When neither connect market is authenticated, connect holdings get no rows. They
            // still sit in hkHoldingPositions and the near-stock manager.
            if ((TradeRule.isHgtAuthenticated() || TradeRule.isSgtAuthenticated()) && hgtStocksCount > 0) {

                stockItems.add(createHgtSectionItem());

                stockItems.add(createHgtHeaderItem());

                // Restarts at 0 so connect rows index into hkHoldingPositions.
                rowIndex = 0;

                for (Iterator iterator = hgtStocks.iterator(); iterator.hasNext(); rowIndex++) {
                    StockItem stock = (StockItem) iterator.next();
                    StockListItem data = new StockListItem();
                    data.setItemType(1);
                    // Unlike A-share rows, the name is a spannable carrying a market badge.
                    data.setDisplayName(buildNameWithBadge(stock));
                    data.setMarketValue(TradeUtils.safeString(NumberFormatUtils.format(stock.Mktval, 2)));
                    data.setLabelText(StockItem.textFromLable(stock.IpoLabel));
                    data.setBalance(TradeUtils.safeString(stock.Stkbal));
                    data.setAvailable(TradeUtils.safeString(stock.Stkavl));
                    data.setLastPrice(TradeUtils.safeString(NumberFormatUtils.format(stock.LastPrice, 3)));
                    data.setCostPrice(TradeUtils.safeString(NumberFormatUtils.format(stock.CostPrice, 3)));
                    data.setIndex(rowIndex);
                    data.setProfit(TradeUtils.safeString(NumberFormatUtils.format(stock.Profit, 2)));
                    data.setProfitRatio(TradeUtils.isNumeric(stock.Profit) ? TradeUtils.safeString(NumberFormatUtils.formatRatio(stock.ProfitRatio)) : "--");
                    if (TradeUtils.isNumeric(stock.Profit)) {
                        double profitValue = Double.parseDouble(stock.Profit);
                        if (profitValue > 0) {
                            data.setProfitColor(upColor);
                            data.setProfitRatioColor(upColor);
                        } else if (profitValue < 0) {
                            data.setProfitColor(downColor);
                            data.setProfitRatioColor(downColor);
                        } else {
                            data.setProfitColor(flatColor);
                            data.setProfitRatioColor(flatColor);
                        }
                    } else {
                        data.setProfitColor(flatColor);
                        data.setProfitRatioColor(flatColor);
                    }
                    data.setDayProfit(TradeUtils.safeString(NumberFormatUtils.formatPercent(stock.PosRatio)));
                    data.setCode(stock.StkCode);
                    data.setName(stock.StkName);
                    data.setMarket(stock.Market);
                    data.setSecuId(stock.SecuId);
                    data.setLabel(stock.IpoLabel);
                    data.setPreStockType(stock.PreStkType);
                    stockItems.add(data);
                }
            }
            // Bond rows are added whether or not the other sections exist, and their index also
            // restarts at 0.
            List<StockItem> bonds = stockData.Bonds;

            int bondsCount = TradeUtils.size(bonds);
            rowIndex = 0;

            if (bondsCount > 0) {

                for (Iterator iterator = bonds.iterator(); iterator.hasNext(); rowIndex++) {
                    StockItem stock = (StockItem) iterator.next();
                    StockListItem data = new StockListItem();
                    data.setIndex(rowIndex);
                    data.setItemType(3);
                    data.setDisplayName(TradeUtils.safeString(stock.StkName));
                    data.setMarketValue(TradeUtils.safeString(NumberFormatUtils.format(stock.CostPrice, 2)));
                    // Bond rows reuse the stock columns: the balance column shows AvalDate,
                    // available shows AccessDate, last price shows Rate and profit shows
                    // EstProfit.
                    data.setBalance(TradeUtils.safeString(TradeUtils.normalizeDate(stock.AvalDate)));
                    data.setAvailable(TradeUtils.safeString(TradeUtils.normalizeDate(stock.AccessDate)));
                    data.setLastPrice(TradeUtils.formatPercent(stock.Rate));
                    data.setProfit(TradeUtils.safeString(NumberFormatUtils.format(stock.EstProfit, 2)));

                    // Only the profit colour is set for bonds, taken from the sign of EstProfit.
                    if (TradeUtils.isNumeric(stock.EstProfit)) {
                        double estProfit = Double.parseDouble(stock.EstProfit);

                        if (estProfit > 0) {
                            data.setProfitColor(upColor);
                        } else if (estProfit < 0) {
                            data.setProfitColor(downColor);
                        } else {
                            data.setProfitColor(flatColor);
                        }
                    } else {
                        data.setProfitColor(flatColor);
                    }

                    data.setCode(stock.StkCode);
                    data.setName(stock.StkName);
                    data.setMarket(stock.Market);
                    stockItems.add(data);
                }
            }

            // A footer follows only if at least one of the three source lists had items, so an
            // all-empty response ends with just the placeholder row.
            if (TradeUtils.size(stocks) > 0 || TradeUtils.size(hgtStocks) > 0 || TradeUtils.size(bonds) > 0) {
                stockItems.add(createFooterItem());
            }
        } else {
            stockItems.add(createEmptyItem());
            marketCapTv.setText("--");
            profitTv.setTextColor(flatColor);
            profitTv.setText("--");
            todayProfitTv.setTextColor(flatColor);
            todayProfitTv.setText("--");
            positionRatioTv.setText("--");
        }

        // The loading view is hidden and the cache released before the adapter is told the list
        // changed.
        listView.hideLoadingView();
        dataCacheManager.release();
        adapter.notifyDataSetChanged();
    }

    public void showErrorMessage(String message) {
        // Resets state the same way refreshBlocked does, but ends with one empty row carrying the
        // message as its label instead of a loading view.
        stockItems.clear();
        loadNearStockManager(null, null);
        updateHoldingPositions(null, null);
        StockListItem data = createEmptyItem();
        data.setLabel(message);
        stockItems.add(data);
        marketCapTv.setText("--");
        profitTv.setTextColor(flatColor);
        profitTv.setText("--");
        todayProfitTv.setTextColor(flatColor);
        todayProfitTv.setText("--");
        positionRatioTv.setText("--");

        listView.hideLoadingView();
        dataCacheManager.release();
        adapter.notifyDataSetChanged();
    }

    // Trimmed stock name followed by a Shanghai/Shenzhen connect badge
    private CharSequence buildNameWithBadge(StockItem stock) {
        String stockName = TradeUtils.safeString(stock.StkName).replaceAll("^[\\s　]*|[\\s　]*$", "");

        SpannableString text = new SpannableString(stockName + " ");

        int start = text.length();
        // Market "HG" gets one badge drawable and every other market the other.
        int resId = "HG".equals(stock.Market) ? R.drawable.trade_position_hgt : R.drawable.trade_position_sgt;

        Drawable iconDrawable = ContextCompat.getDrawable(mActivity, resId);
        if (iconDrawable != null) {
            // The span draws using the drawable's bounds, so they are set to its intrinsic size
            // first. If the drawable is missing, the name is returned with only its trailing
            // space.
            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            CenteredImageSpan coloredSpan = new CenteredImageSpan(iconDrawable, 1, DensityUtils.dp2px(mActivity, 5.0f), 0);
            // The span covers the final character, which is the added space.
            text.setSpan(coloredSpan, start - 1, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return text;
    }

    /**
     * The factory methods below only set the item type the adapter renders: 0 for the connect
     * header, 2 for the empty row, 4 for the connect section and 5 for the footer. Data rows use
     * types 1 and 3 and are built in showPositionCollection.
     */
    public static StockListItem createHgtHeaderItem() {
        StockListItem data = new StockListItem();
        data.setItemType(0);
        return data;
    }

    public static StockListItem createEmptyItem() {
        StockListItem data = new StockListItem();
        data.setItemType(2);
        return data;
    }

    public static StockListItem createHgtSectionItem() {
        StockListItem data = new StockListItem();
        data.setItemType(4);

        return data;
    }

    public static StockListItem createFooterItem() {
        StockListItem data = new StockListItem();
        data.setItemType(5);

        return data;
    }

    /**
     * Exposes the list so callers outside the fragment can work with it directly.
     */
    public HorScrollListView getListView() {
        return listView;
    }

}
