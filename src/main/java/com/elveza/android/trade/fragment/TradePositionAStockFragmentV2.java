/*
 * Shows a user's holdings as a sectioned, horizontally scrolling list and sends row actions on to
 * trading, detail and quote screens. New data comes in through updatePositions and goes to
 * applyPositions. That method stores the response, rebuilds the near-stock manager and the
 * per-section Position lists, then rewrites the shared items list section by section (A-share
 * holdings, IPO hits, HK connect, ntStocks, bonds) and tells the adapter each section's row count.
 * A column header tap sorts one of the response's lists and calls applyPositions again in sorting
 * mode, which keeps the header state and each item's original id. Row actions arrive through the
 * adapter listener with a flag that picks buy, sell, detail, quote or a named action, and each
 * row's per-section index finds its Position. initViewLastChance must run before any data call,
 * because it creates the list view, adapter and item list the other methods use.
 */
package com.elveza.android.trade.fragment;

import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.handler.MessageHandlerHelper;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.adapter.TradePositionAdapter;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_queryNewPos.Response;
import com.elveza.android.trade.ui.PaddedImageSpan;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradePositionScrollView;
import com.elveza.android.trade.widget.horzontalScrollListView.HeadLayoutView;
import com.elveza.android.trade.widget.horzontalScrollListView.HorScrollListView;
import com.elveza.android.trade.widget.horzontalScrollListView.ListItemViewForStock;
import com.elveza.android.trade.widget.horzontalScrollListView.ListItemViewForStock.HeadItemInfo;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * Subclass of TradeBaseFragment that supplies the layout id, view setup and refresh hooks;
 * mRootView, mScrollView and mActivity are inherited from the base class.
 */
public class TradePositionAStockFragmentV2 extends TradeBaseFragment {

    /**
     * Custom list with a fixed head row of column titles and horizontally scrolling columns, built
     * in initViewLastChance from a '#'-separated head string.
     */
    private HorScrollListView listView;

    private TradePositionAdapter positionAdapter;
    /**
     * Flat row list that positionAdapter also holds: every rebuild clears and refills this same
     * instance and then notifies the adapter, so it must not be reassigned after
     * initViewLastChance.
     */
    private List<ListItemViewForStock.StockRowData> items;
    /**
     * Profit colours read once from the skin theme: upColor for values above zero, downColor below
     * zero, neutralColor for zero or non-numeric values.
     */
    private int upColor;
    private int downColor;
    private int neutralColor;
    /**
     * List background used when nothing is held (emptyBgColor) and when at least one section has
     * rows (contentBgColor).
     */
    private int emptyBgColor;
    private int contentBgColor;
    /**
     * Shared message-handler helper, cleared after every rebuild and when the fragment is
     * destroyed.
     */
    private MessageHandlerHelper sessionManager;

    /**
     * Built from the first 50 held codes on each applyPositions; the quote action (flag 3) uses it
     * to open the stock page together with the neighbouring stocks.
     */
    private NearStockManager nearStockManager;
    /**
     * Position copies of the A-share, ntStocks and hkStocks response lists, in the same order, so
     * a row's per-section index picks the matching Position in the detail action; a field is null
     * when its source list is empty.
     */
    private ArrayList<Position> holdingStocks;
    private ArrayList<Position> ntHoldingStocks;
    private ArrayList<Position> hkHoldingStocks;

    private View anchorView;
    /**
     * Last response applied. Sorting reorders its lists and applies it again, and while it is null
     * header taps do nothing.
     */
    private Response.NewPositionResponse positionResponse;

    private SparseIntArray sectionOffsets = new SparseIntArray();

    /**
     * First visible row, saved when the fragment pauses; -1 means nothing to restore. It is
     * restored once after the next non-sorting rebuild and then reset.
     */
    private int savedScrollPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_position_a_stock;
    }

    /**
     * Wires up views, colours, adapter and listeners. Everything the data methods touch (listView,
     * items, positionAdapter, sessionManager) is created here, so updatePositions or
     * showEmptyMessage must not be called before this has run.
     */
    @Override
    protected void initViewLastChance() {
        sessionManager = MessageHandlerHelper.getInstance();
        listView = (HorScrollListView) mRootView.findViewById(R.id.hor_scroll_listview);
        anchorView = mRootView.findViewById(R.id.anchor_view);

        // Only a TradePositionScrollView is linked to the list and has its last child resized; any
        // other scroll view is left as it is.
        if (mScrollView instanceof TradePositionScrollView) {
            ((TradePositionScrollView) mScrollView).init(listView);
            adjustLastItemHeight();
        }

        upColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20);
        downColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_1);
        neutralColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1);
        emptyBgColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5);
        contentBgColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6);

        // Column titles come from one string resource split on '#', one title per column.
        listView.initHorScrollView(StringResUtil.getString(R.string.trade_position_stock_head).split("#"));
        items = new ArrayList<>();
        positionAdapter = new TradePositionAdapter(mActivity, items);
        positionAdapter.setHorScrollListView(listView);
        // The adapter's cached count is first requested with zero sections, before the adapter is
        // attached to the list.
        positionAdapter.getCachedItemCount(0);
        listView.setAdapter(positionAdapter);

        /*头部tab切换*/
        if (listView.getHeadLayoutView() != null) {
            listView.getHeadLayoutView().setHorScrollView(listView);
            listView.getHeadLayoutView().setHeadItemClickListener(new HeadLayoutView.HeadItemClickListener() {
                @Override
                public void onHeadItemClick(TextView headTxt, HeadLayoutView.HeadSortState headState) {
                    listView.setHeadState(headState);
                    sortByHeadColumn(headTxt, headState);
                }
            });
        }
        // Row actions arrive with a flag: 0 buy and 1 sell (matching openTradeFrame's doc), 2
        // holding detail, 3 quote page, and -1 for a named action matched by its text.
        positionAdapter.setListener(new TradePositionAdapter.AdapterListener() {
            @Override
            public void onHeadClick(TextView headTxt, HeadLayoutView.HeadSortState headState) {
                listView.setHeadState(headState);
                sortByHeadColumn(headTxt, headState);
            }

            @Override
            public void onItemAction(int flag, String name, Object value, View view) {
                // Buy: an XSB market is first tried as an option page; otherwise the trade frame
                // opens on tab 0.
                if (0 == flag) {
                    if (value instanceof ListItemViewForStock.HeadItemInfo) {
                        ListItemViewForStock.HeadItemInfo info = (ListItemViewForStock.HeadItemInfo) value;
                        final String stockName = info.getStockName();
                        final String stockCode = info.getStockCode();
                        final String marketId = info.getMarket();

                        // Returns early only when the market is XSB and the custom URL was
                        // handled; in every other case the normal trade frame is opened below.
                        if (tryOpenOptionPage(marketId, stockCode, flag)) return;

                        // Codes that TradeRule.isHgtOrSgt accepts switch both the tracking event
                        // here and the frame that openTradeFrame opens.
                        boolean isHgtOrSgt = TradeRule.isHgtOrSgt(stockCode);
                        String tracking = "zjcc.new.zq.mr";
                        if (isHgtOrSgt) {
                            tracking = "zjcc.new.ggt.mr";
                        }
                        Tracking.newEvent(tracking, view).send();

                        // When the code resolves to a combined market-and-code string, the market
                        // and display code are split out of it. The early return stops the
                        // fallback below from opening a second frame.
                        String result = TradeUtils.formatStockDisplay(stockName, stockCode);
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                String marketStr = StockMarketUtil.getMarketString(result);
                                String code = StockMarketUtil.getDisplayCode(result);
                                Bundle data = new Bundle();
                                data.putInt("tab_position", 0);
                                data.putString("stock_market", marketStr);
                                data.putString("stock_code", code);
                                data.putString("stock_name", stockName);
                                openTradeFrame(data, isHgtOrSgt, flag);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }

                        // Fallback when resolution gave an empty string: the market comes from
                        // TradeRule.getQuoteMarket and the raw code is passed unchanged.
                        // Exceptions are printed and swallowed, so a failure leaves the user on
                        // this screen.
                        try {
                            Bundle data = new Bundle();
                            data.putInt("tab_position", 0);
                            data.putString("stock_market", TradeRule.getQuoteMarket(stockCode));
                            data.putString("stock_code", stockCode);
                            data.putString("stock_name", stockName);
                            openTradeFrame(data, isHgtOrSgt, flag);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (1 == flag) {
                    // Sell follows the buy branch but opens tab 1 and also passes the row's market
                    // id and secuid under the MIDGATE keys, which the buy bundle does not carry.
                    if (value instanceof ListItemViewForStock.HeadItemInfo) {
                        ListItemViewForStock.HeadItemInfo info = (ListItemViewForStock.HeadItemInfo) value;
                        final String stockName = info.getStockName();
                        final String stockCode = info.getStockCode();
                        final String marketId = info.getMarket();

                        if (tryOpenOptionPage(marketId, stockCode, flag)) return;

                        final String stockGDDM = info.getSecuid();
                        boolean isHgtOrSgt = TradeRule.isHgtOrSgt(stockCode);
                        String tracking = "zjcc.new.zq.mc";
                        if (isHgtOrSgt) {
                            tracking = "zjcc.new.ggt.mc";
                        }
                        Tracking.newEvent(tracking, view).send();

                        // Sell resolves the code through formatStockName with the activity,
                        // unlike the buy branch.
                        String result = TradeUtils.formatStockName(mActivity, stockName, stockCode);
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                String marketStr = StockMarketUtil.getMarketString(result);
                                String code = StockMarketUtil.getDisplayCode(result);
                                Bundle data = new Bundle();
                                data.putInt("tab_position", 1);
                                data.putString("stock_market", marketStr);
                                data.putString("stock_code", code);
                                data.putString("stock_name", stockName);
                                data.putString("MIDGATE_MARKET", marketId);
                                data.putString("MIDGATE_GDDM", stockGDDM);
                                openTradeFrame(data, isHgtOrSgt, flag);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }

                        try {
                            Bundle data = new Bundle();
                            data.putInt("tab_position", 1);
                            data.putString("stock_market", TradeRule.getQuoteMarket(stockCode));
                            data.putString("stock_code", stockCode);
                            data.putString("stock_name", stockName);
                            data.putString("MIDGATE_MARKET", marketId);
                            data.putString("MIDGATE_GDDM", stockGDDM);
                            openTradeFrame(data, isHgtOrSgt, flag);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (2 == flag) {
                    // Detail: the row's type decides which Position list its index refers to. Type
                    // 1 uses the A-share holdings, type 3 ntStocks, and any other type the HK
                    // list.
                    if (value instanceof ListItemViewForStock.HeadItemInfo) {
                        ListItemViewForStock.HeadItemInfo info = (ListItemViewForStock.HeadItemInfo) value;
                        final String stockName = info.getStockName();
                        final String stockCode = info.getStockCode();
                        final String marketId = info.getMarket();
                        final String stockGDDM = info.getSecuid();
                        final int type = info.getType();

                        int index = info.getIndex();

                        if (type == 1) {
                            Tracking.newEvent("jy-zjcc.zqcc.xq", view).send();

                            // A negative index, or one for which TradeUtils.getItemAt returns
                            // null, ends the action after the tracking event, so nothing opens.
                            if (index < 0) return;
                            Position item = TradeUtils.getItemAt(holdingStocks, index);
                            if (item == null) return;

                            openHoldingDetail(holdingStocks, index);
                        } else if (type == 3) {
                            Tracking.newEvent("jy-zjcc.gzcc.xq", view).send();

                            if (index < 0) return;
                            Position item = TradeUtils.getItemAt(ntHoldingStocks, index);
                            if (item == null) return;
                            openHoldingDetail(ntHoldingStocks, index);
                        } else {
                            Tracking.newEvent("jy-zjcc.ggtcc.xq", view).send();

                            if (index < 0) return;
                            Position item = TradeUtils.getItemAt(hkHoldingStocks, index);
                            if (item == null) return;
                            openHoldingDetail(hkHoldingStocks, index);
                        }

                    }
                } else if (3 == flag) {
                    // Quote: opens the stock page through nearStockManager when the manager
                    // contains the code; otherwise it falls back to the plain quote page.
                    if (value instanceof ListItemViewForStock.HeadItemInfo) {
                        ListItemViewForStock.HeadItemInfo info = (ListItemViewForStock.HeadItemInfo) value;
                        final String stockName = info.getStockName();
                        final String stockCode = info.getStockCode();

                        int position;
                        NearStockManager stockManager = null;

                        String result = TradeUtils.formatStockName(mActivity, stockName, stockCode);
                        if (!TextUtils.isEmpty(result)) {
                            stockManager = nearStockManager;
                            if (stockManager != null) {
                                // A negative position means the formatted code is not in the
                                // manager, and the else branch opens the plain quote page.
                                position = stockManager.getPosition(result);
                                if (position >= 0) {
                                    // From the found position the manager is stepped to the
                                    // previous stock and then the next. The stock returned by
                                    // getNextStock is the one the stock page opens with, along
                                    // with the manager itself.
                                    stockManager.setCurrentPosition(position);
                                    stockManager.getPreviousStock();
                                    Stock nextStock = stockManager.getNextStock();
                                    openStockActivity(stockManager, nextStock);
                                } else {
                                    TradeJumpUtils.openStockQuote(mActivity, result, stockName);
                                }
                            } else {
                                TradeJumpUtils.openStockQuote(mActivity, result, stockName);
                            }
                        } else {
                            // An unresolved code is prefixed with the market string from
                            // TradeRule.getQuoteMarket before the quote page is opened.
                            TradeJumpUtils.openStockQuote(mActivity, TradeRule.getQuoteMarket(stockCode) + stockCode, stockName);
                        }

                        // Here tracking is sent after navigation, unlike in the buy and sell
                        // branches. Types 1 and 3 each have their own event, and any other type
                        // shares one.
                        final int type = info.getType();
                        if (type == 1) {
                            Tracking.newEvent("jy-zjcc.zqcc.hq", view).send();
                        } else if (type == 3) {
                            Tracking.newEvent("jy-zjcc.gzcc.hq", view).send();
                        } else {
                            Tracking.newEvent("jy-zjcc.ggtcc.hq", view).send();
                        }
                    }
                } else if (-1 == flag) {
                    // Flag -1 actions are chosen by the displayed action name, not by row data.
                    if ("冻结".equals(name)) {
                        // The H5 page is opened with an empty path.
                        TradeUtils.openH5Page(mActivity, "");
                    } else if ("转账".equals(name)) {
                        // The transfer action goes through the quick-trade custom URL only when a
                        // handler accepts it; the tracking event is sent either way.
                        if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=yzzz")) {
                            CustomURL.handle("dfcft://quicktrade?tradeflag=yzzz");
                        }
                        Tracking.newEvent("zjcc.new.zq.xg.zz", (View) null).send();
                    } else if ("详情".equals(name)) {
                        // Details build an H5 path with the code filled into %1$s. Rows whose
                        // category is BOND get the bond detail page, and all other rows get the
                        // IPO status page.
                        if (value instanceof ListItemViewForStock.HeadItemInfo) {
                            ListItemViewForStock.HeadItemInfo info = (ListItemViewForStock.HeadItemInfo) value;
                            if ("BOND".equals(info.getCategory())) {
                                TradeUtils.openH5Page(mActivity, String.format("/Bond/Detail_App?bondCode=%1$s", info.getStockCode()));
                            } else {
                                TradeUtils.openH5Page(mActivity, String.format("/IPO/StatusDetail_App?code=%1$s&__emRnForwardId=ipo", info.getStockCode()));
                            }
                            Tracking.newEvent("zjcc.new.zq.xg.xq", (View) null).send();
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts the stock page by its class name string, with the stock and the manager as
     * Serializable extras. Any failure, for example the class not being found, is printed and
     * ignored.
     */
    private void openStockActivity(NearStockManager stockManager, Stock nextStock) {
        try {
            Intent intent = new Intent();
            intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");

            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", nextStock);
            bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", stockManager);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开交易页面;港股通/深港通与A股分别走不同入口和埋点
     *
     * @param data       交易参数
     * @param isHgtOrSgt 是否港股通或深港通
     * @param flag       1 卖出, 其他为买入
     */
    protected void openTradeFrame(@NonNull Bundle data, boolean isHgtOrSgt, int flag) {
        // Does nothing, tracking included, when the hosting activity is not a TradeFrameActivity.
        if (mActivity instanceof TradeFrameActivity) {
            String tracking = "";
            // HK connect trades open through openGgtFrame with the bundle as given. A-share trades
            // first tag the bundle with source "position" and then open through openTradeFrame.
            if (isHgtOrSgt) {
                TradeFrameActivity frameActivity = (TradeFrameActivity) mActivity;
                frameActivity.openGgtFrame(data);
                //港股买卖
                if (1 == flag) {
                    tracking = "jy-zjcc.ggtcc.mc";
                } else {
                    tracking = "jy-zjcc.ggtcc.mr";
                }
            } else {
                data.putString("BUNDLE_KEY_SOURCE_TO_FRAME", "position");
                TradeFrameActivity frameActivity = (TradeFrameActivity) mActivity;
                frameActivity.openTradeFrame(data);
                //A股买卖
                if (1 == flag) {
                    tracking = "jy-zjcc.zqcc.mc";
                } else {
                    tracking = "jy-zjcc.zqcc.mr";
                }
            }
            // One event is sent after either frame opens; its name depends on the market group and
            // on whether flag is 1 (sell).
            Tracking.newEvent(tracking, (View) null).send();
        }
    }

    /**
     * 尝试打开期权的标的页面
     *
     * @param market 市场编号
     * @param code   标的代码
     * @param flag   0 买入 1卖出期权
     * @return 是否跳转成功
     */
    private boolean tryOpenOptionPage(String market, String code, int flag) {
        // Only markets that TradeUtils.isXsbMarket accepts come here. The URL targets the Option
        // page and adds pageIndex=1 only when flag is 1: code C with flag 1 gives
        // "...page=Option&pageIndex=1&code=C", and flag 0 gives "...page=Option&code=C".
        if (TradeUtils.isXsbMarket(market)) {
            String build;
            build = String.format("dfcft://emrn?id=xsb&page=Option%s&code=%s", flag == 1 ? "&pageIndex=1" : "", code);
            // When no handler takes the URL the method returns false, so the caller goes on to the
            // ordinary trade frame.
            if (CustomURL.canHandle(build)) {
                CustomURL.handle(build);
                String tracking = "jy-zjcc.gzcc.mr";
                if (flag == 1) {
                    tracking = "jy-zjcc.gzcc.mc";
                }
                Tracking.newEvent(tracking, (View) null).send();
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the holding detail through TradeFrameEntry; TradeUtils.isSpecialPosition decides which
     * of the two detail fragments is named as the content.
     */
    private void openHoldingDetail(ArrayList<Position> positions, int index) {
        Bundle data = new Bundle();
        if (TradeUtils.isSpecialPosition(positions, index)) {
            data.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeHoldingDetailFragmentV2.class.getName());
        } else {
            data.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeHoldingDetailFragment.class.getName());
        }

        // 列表过大时只传当前一项
        if (positions != null && positions.size() > 100) {
            ArrayList<Position> temp = new ArrayList<>();
            temp.add(positions.get(index));
            data.putSerializable("BUNDLE_KEY_POSITION_LIST", temp);
            data.putInt("BUNDLE_KEY_POSITION", 0);
        } else {
            data.putSerializable("BUNDLE_KEY_POSITION_LIST", positions);
            data.putInt("BUNDLE_KEY_POSITION", index);
        }

        data.putBoolean("LOGIN_TO_FRAME_PAGE", true);
        TradeFrameEntry frameEntry = new TradeFrameEntry();
        frameEntry.launch(mActivity, true, null, data);
    }

    /**
     * Turns the tapped column's tag text and sort direction into a sort key, sorts the list of the
     * section named by getHeadType2, then rebuilds all rows with sorting on.
     */
    private void sortByHeadColumn(TextView v, HeadLayoutView.HeadSortState headState) {
        // Nothing to sort before the first response arrives.
        if (positionResponse == null) return;

        // The column's key text is read from the view's tag stored under trade_position_head_text.
        String field = v.getTag(R.id.trade_position_head_text).toString();
        int index = 0;

        // Down gives odd keys, and Up gives the even key one higher for the same column: a tag
        // containing 市值 gives 1 when Down and 2 when Up. Checks run in order and the first match
        // wins; a state that is neither Down nor Up leaves key 0.
        if (headState.getState() == HeadLayoutView.HeadItemState.Down) {
            if (field.contains("市值")) {
                index = 1;
            } else if (field.endsWith("可用")) {
                index = 3;
            } else if (field.startsWith("现价")) {
                index = 5;
            } else if (field.startsWith("持仓盈亏")) {
                index = 7;
            } else if (field.startsWith("当日盈亏")) {
                index = 9;
            } else if (field.startsWith("个股仓位")) {
                index = 11;
            } else if(field.startsWith("证券代码")){
                index = 13;
            } else if(field.startsWith("中签证券")){
                index = 15;
            } else if(field.startsWith("中签数量")){
                index = 17;
            } else if(field.startsWith("申购价格")){
                index = 19;
            } else if(field.startsWith("缴款截止日")) {
                index = 21;
            } else if(field.startsWith("国债逆回购")) {
                index = 23;
            } else if (field.startsWith("可用")) {
                index = 25;
            } else if (field.startsWith("利率")) {
                index = 27;
            } else if (field.startsWith("到期收益")) {
                index = 29;
            }
        } else if (headState.getState() == HeadLayoutView.HeadItemState.Up) {
            if (field.contains("市值")) {
                index = 2;
            } else if (field.endsWith("可用")) {
                index = 4;
            } else if (field.startsWith("现价")) {
                index = 6;
            } else if (field.startsWith("持仓盈亏")) {
                index = 8;
            } else if (field.startsWith("当日盈亏")) {
                index = 10;
            } else if (field.startsWith("个股仓位")) {
                index = 12;
            } else if(field.startsWith("证券代码")){
                index = 14;
            } else if(field.startsWith("中签证券")){
                index = 16;
            } else if(field.startsWith("中签数量")){
                index = 18;
            }  else if(field.startsWith("申购价格")){
                index = 20;
            } else if(field.startsWith("缴款截止日")){
                index = 22;
            }  else if(field.startsWith("国债逆回购")) {
                index = 24;
            } else if (field.startsWith("可用")) {
                index = 26;
            } else if (field.startsWith("利率")) {
                index = 28;
            } else if (field.startsWith("到期收益")) {
                index = 30;
            }
        }

        // Section types match createHeaderItem. Types 1 (A-share), 3 (ntStocks), 4 (HK) and 5
        // (bonds) use sortNewPos, and type 2, the IPO hits, uses sortHitStocks. Any other type
        // sorts nothing but still rebuilds.
        if (headState.getHeadType2() == 1) {
            TradeUtils.sortNewPos(positionResponse.stocks, index);
        } else if(headState.getHeadType2() == 3) {
            TradeUtils.sortNewPos(positionResponse.ntStocks, index);
        } else if(headState.getHeadType2() == 4) {
            TradeUtils.sortNewPos(positionResponse.hkStocks, index);
        } else if(headState.getHeadType2() == 5){
            TradeUtils.sortNewPos(positionResponse.bonds,index);
        } else if(headState.getHeadType2() == 2){
            TradeUtils.sortHitStocks(positionResponse.hitIPOs,index);
        }
        // sorting=true keeps the head state the user just set and leaves each item's id at its
        // unsorted index.
        applyPositions(positionResponse, true);
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        if (listView != null) {
            savedScrollPosition = listView.getFirstVisibleItem();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared message-handler helper, as every rebuild also does.
        super.onDestroy();
        sessionManager.clear();
    }

    /**
     * 加载数据到附近股票
     *
     * @param positionResponse 生成附近股票数据
     */
    private void loadNearStockManager(Response.NewPositionResponse positionResponse) {
        if (positionResponse == null) return;
        NearStockManager stockManager = null;
        try {
            List<Response.NewPosItem> list = new ArrayList<>();
            if (TradeUtils.sizeOf(positionResponse.stocks) > 0) {
                list.addAll(positionResponse.stocks);
            }

            if (TradeUtils.sizeOf(positionResponse.ntStocks) > 0) {
                list.addAll(positionResponse.ntStocks);
            }

            if (TradeUtils.sizeOf(positionResponse.hkStocks) > 0) {
                list.addAll(positionResponse.hkStocks);
            }

            if (TradeUtils.sizeOf(list) > 0) {
                StringBuilder codeList = new StringBuilder();
                int size = list.size();
                // At most the first 50 codes go into one quoted, comma-separated string: codes A,
                // B, C give 'A','B','C'. With 60 codes the loop stops after index 49, and because
                // a comma also needs i < 49, no trailing comma is left.
                for (int i = 0; i < size && i < 50; i++) {
                    codeList.append("'");
                    codeList.append(list.get(i).stkCode);
                    codeList.append("'");

                    if (i < size - 1 && i < 49) {
                        codeList.append(",");
                    }
                }
                stockManager = NearStockManager.newInstance();

                // 取出代码,名称,市场信息
                List<StockDataBaseHelper.StockRecord> records = StockDataBaseHelper.getInstance().queryByCodes(codeList.toString());
                for (StockDataBaseHelper.StockRecord record : records) {
                    // Each record found is added under its market prefix plus code, so codes the
                    // database does not return are left out of the manager.
                    stockManager.add(StockDataBaseHelper.getMarketPrefix(record) + record.code, record.name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned once at the end, so the field is replaced by whatever was built, or by null
        // when there were no codes.
        this.nearStockManager = stockManager;
    }

    /**
     * 加载持仓列表
     *
     * @param positionResponse 持仓数据
     */
    private void setPositionLists(Response.NewPositionResponse positionResponse) {
        // Converts the three response lists that the detail action reads; a null response returns
        // without changing the fields.
        if (positionResponse == null) return;
        this.holdingStocks = toPositionList(positionResponse.stocks);
        this.ntHoldingStocks = toPositionList(positionResponse.ntStocks);
        this.hkHoldingStocks = toPositionList(positionResponse.hkStocks);
    }

    private ArrayList<Position> toPositionList(List<Response.NewPosItem> newPosItems) {
        // Returns null rather than an empty list when TradeUtils.sizeOf reports no items, so an
        // empty section is seen as null by the detail action.
        if (TradeUtils.sizeOf(newPosItems) <= 0) return null;
        ArrayList<Position> positions = new ArrayList<>();
        if (TradeUtils.sizeOf(newPosItems) > 0) {
            for (Response.NewPosItem item : newPosItems) {
                Position position = toPosition(item);
                positions.add(position);
            }
        }
        return positions;
    }

    /**
     * Copies one response item into a Position. Profit, day-profit and ratio fields pass through
     * TradeUtils.safeText, while market value, prices and quantities are copied as they are.
     */
    private Position toPosition(Response.NewPosItem item) {
        Position info = new Position();
        info.mZqmc = TradeUtils.getDisplayName(item.stkCode, item.stkName);
        info.mZqdm = item.stkCode;
        info.mGddm = item.secuid;
        info.mMarket = item.market;
        info.setZxsz(item.mktval);//市值
        info.setDryk(TradeUtils.safeText(item.curProfit));//当日盈亏
        info.setDrykbl(TradeUtils.safeText(item.curProfitRatio));//当日盈亏比例
        info.setLjyk(TradeUtils.safeText(item.profit));//持仓盈亏

        String yk = TradeUtils.safeText(item.profitRatio);
        info.setYkbl(yk);//持仓盈亏比例

        info.setZxjg(item.lastPrice);//最新价格
        info.setCbjg(item.costPrice);//成本价格

        String ccbl = TradeUtils.safeText(item.PosRatio);
        info.setCcbl(ccbl);//仓位比例

        info.setZqsl(item.stkbal); // 证券数量
        info.setKysl(item.stkavl); // 可用数量
        info.setZqlb(item.stkType); // 证券类别
        // The currency is always set to RMB, whatever the item's market.
        info.setMoneyType(TradeRule.BZ.RMB.name()); // rmb
        info.setMarketDesc(item.marketName);
        return info;
    }

    @Override
    protected void refreshBlocked() {
        // Empties the list and shows the loading view until the next updatePositions or
        // showEmptyMessage call hides it.
        items.clear();
        loadNearStockManager(null);
        setPositionLists(null);
        positionAdapter.notifyDataSetChanged();
        listView.showLoadingView();
    }

    /**
     * 把列表的最后一个子view高度设置正确
     * 1.anchorview的位置
     * 2.scrollview高度和scroll距离
     */
    private void adjustLastItemHeight() {
        // Deferred with runOnUiThread, then sizes the wrapper's last child from the rectangles
        // that TradeUtils.getViewRect gives for the scroll view and anchorView. Example: scroll
        // height 1000, anchorRect.top 300, scroller.top 100, child top 150 and scrollY 0 give an
        // offset of 50 and a height of 1050.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup wrapper = (ViewGroup) mScrollView.getChildAt(0);
                // The wrapper's last child is the view being resized; it is a different view from
                // the anchorView field used for measuring.
                View anchor = wrapper.getChildAt(wrapper.getChildCount() - 1);

                RectF scroller = TradeUtils.getViewRect(mScrollView);
                RectF anchorRect = TradeUtils.getViewRect(anchorView);

                float anchorToaTop = anchorRect.top - scroller.top - anchor.getTop();

                ViewGroup.LayoutParams layoutParams = anchor.getLayoutParams();
                layoutParams.height = (int) (mScrollView.getHeight() + anchorToaTop + mScrollView.getScrollY());
                anchor.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Public repeat of the scroll-view linking done in initViewLastChance, for when it has to be
     * redone later; listView must already exist.
     */
    public void setupScrollView() {
        if (mScrollView instanceof TradePositionScrollView) {
            ((TradePositionScrollView) mScrollView).init(listView);
            adjustLastItemHeight();
        }
    }

    /**
     * Entry point for new data. A fresh response always resets the head sort state and stamps new
     * ids.
     */
    public void updatePositions(Response.NewPositionResponse positionResponse) {
        applyPositions(positionResponse, false);
    }

    /**
     * Runs under the fragment's monitor, so a sort and an incoming update rebuild one at a time.
     * Each section adds a header item, one row per entry and a footer, and records its rows plus
     * the footer, header excluded, with setRowCount. Example: 3 A-share rows, no IPO hits, 2 HK
     * rows while authenticated, empty ntStocks and 1 bond give section 0 with 4, section 1 with 3
     * and section 2 with 2, ending with sectionCount 3.
     */
    private void applyPositions(Response.NewPositionResponse positionResponse, boolean sorting) {
        synchronized (this) {
            if ((false == sorting) && (listView != null)) {
                // Only fresh data clears the header's sort state; a re-apply from sortByHeadColumn
                // keeps it.
                listView.setHeadState(null);    // 清除排序状态
            }
            this.positionResponse = positionResponse;

            // The helper lists are rebuilt before the rows, so each row's index lines up with the
            // same-order Position list the detail action reads.
            loadNearStockManager(positionResponse);
            setPositionLists(positionResponse);

            items.clear();

            sectionOffsets.clear();

            int sectionCount;

            if (positionResponse != null) {
                //列表数据
                List<Response.NewPosItem> stocks = positionResponse.stocks;
                int len = TradeUtils.sizeOf(stocks);
                if (len > 0) {
                    // The A-share section is always section 0. With rows it records len + 1;
                    // without rows it shows an empty item and a footer and records 2.
                    items.add(createHeaderItem(1)); // 持仓列表头
                    int listIndex = 0;
                    for (Response.NewPosItem posItem : stocks) {
                        HeadItemInfo info = new HeadItemInfo();
                        info.setType(1);           //标记当前品种
                        info.setNameText((CharSequence) TradeUtils.safeText(posItem.stkName));

                        info.setLabelText(Response.NewPosItem.textFromLable(posItem.ipoLabel));       //标签文字

                        info.setColumn1(TradeUtils.safeText(DecimalMath.format(posItem.mktval, 2)));//市值

                        info.setColumn2(TradeUtils.safeText(posItem.stkbal));
                        info.setColumn3(TradeUtils.safeText(posItem.stkavl));                                     //可用

                        info.setColumn4(TradeUtils.safeText(DecimalMath.format(posItem.lastPrice, 3)));//现价
                        info.setColumn5(TradeUtils.safeText(DecimalMath.format(posItem.costPrice, 3)));//成本
                        // The index is the position within this section, not within items; the
                        // detail action uses it to reach holdingStocks.
                        info.setIndex(listIndex);

                        //排序时保留原始序号
                        if (false == sorting) {
                            posItem.id = listIndex;
                        }

                        listIndex++;

                        info.setColumn6(TradeUtils.safeText(DecimalMath.format(posItem.profit, 2)));//持仓盈亏
                        // 持仓盈亏有效时显示比例,并根据正负设置颜色
                        String rate = TradeUtils.isNumeric(posItem.profit) ?
                                TradeUtils.safeText(DecimalMath.formatPercent2(posItem.profitRatio)) : "--";
                        // The ratio shows "--" whenever the profit itself is not numeric, even if
                        // a ratio was sent.
                        info.setColumn7(rate);//持仓盈亏比例

                        // The sign of the profit sets the colour of both the amount and its ratio:
                        // -12.5 gives downColor, and 0 or a non-numeric value gives neutralColor.
                        String profitVal = posItem.profit;
                        if (TradeUtils.isNumeric(profitVal)) {
                            double profit = Double.parseDouble(profitVal);
                            if (profit > 0) {
                                info.setColumn6Color(upColor);
                                info.setColumn7Color(upColor);
                            } else if (profit < 0) {
                                info.setColumn6Color(downColor);
                                info.setColumn7Color(downColor);
                            } else {
                                info.setColumn6Color(neutralColor);
                                info.setColumn7Color(neutralColor);
                            }
                        } else {
                            info.setColumn6Color(neutralColor);
                            info.setColumn7Color(neutralColor);
                        }

                        info.setColumn8(TradeUtils.safeText(DecimalMath.format(posItem.curProfit, 2)));//当日盈亏
                        // 当日盈亏有效时显示比例,并根据正负设置颜色
                        String ratio = TradeUtils.isNumeric(posItem.curProfit) ?
                                TradeUtils.safeText(DecimalMath.formatPercent2(posItem.curProfitRatio)) : "--";
                        info.setColumn9(ratio);//当日盈亏比例
                        String curProfitVal = posItem.curProfit;
                        // Day profit is coloured by the same sign rule, applied to columns 8 and
                        // 9.
                        if (TradeUtils.isNumeric(curProfitVal)) {
                            double profit = Double.parseDouble(curProfitVal);
                            if (profit > 0) {
                                info.setColumn8Color(upColor);
                                info.setColumn9Color(upColor);
                            } else if (profit < 0) {
                                info.setColumn8Color(downColor);
                                info.setColumn9Color(downColor);
                            } else {
                                info.setColumn8Color(neutralColor);
                                info.setColumn9Color(neutralColor);
                            }
                        } else {
                            info.setColumn8Color(neutralColor);
                            info.setColumn9Color(neutralColor);
                        }

                        // A-share rows put the position ratio in column 10 and the code in column
                        // 11; the HK and ntStocks sections below use columns 8 and 10 for these
                        // and have no day-profit columns.
                        info.setColumn10(TradeUtils.safeText(DecimalMath.formatPercent2(posItem.PosRatio)));//个股仓位


                        info.setColumn11(TradeUtils.safeText(posItem.stkCode));//证券代码

                        info.setStockCode(posItem.stkCode);
                        info.setStockName(posItem.stkName);
                        info.setMarket(posItem.market);
                        info.setSecuid(posItem.secuid);

                        info.setExtraText(posItem.ipoLabel);
                        info.setPreStkType(posItem.preStkType);

                        items.add(info);
                    }

                    items.add(createFooterItem());

                    // The row count covers the len rows plus the footer; the header is not
                    // counted.
                    positionAdapter.setRowCount(0, len + 1);
                } else {
                    items.add(createHeaderItem(1)); // 持仓列表头
                    items.add(createEmptyItem());
                    items.add(createFooterItem());
                    positionAdapter.setRowCount(0, 2);
                }
                
                //打新股列表数据
                List<Response.HitStkItem> hitIPOs = positionResponse.hitIPOs;
                len = TradeUtils.sizeOf(hitIPOs);
                // IPO hits, when present, are always section 1. sectionCount holds the index the
                // next section will take, so it becomes 2 here or stays 1 when there are no hits.
                if (len > 0) {
                    items.add(createHeaderItem(2)); // 打新股
                    int ipoIndex = 0;
                    for (Response.HitStkItem hitStkItem : hitIPOs) {
                        HeadItemInfo info = new HeadItemInfo();

                        info.setIndex(ipoIndex);

                        if (false == sorting) {
                            hitStkItem.id = ipoIndex;
                        }

                        ipoIndex++;
                        info.setType(2);      //标记当前品种

                        info.setNameText((CharSequence) TradeUtils.safeText(hitStkItem.stkName));
                        info.setColumn1(TradeUtils.safeText(DecimalMath.format(hitStkItem.mktval, 2)));

                        info.setColumn2(TradeUtils.safeText(hitStkItem.stkbal));
                        info.setColumn4(TradeUtils.safeText(DecimalMath.format(hitStkItem.costPrice, 3)));
                        // In IPO rows column 6 holds the payment deadline rather than a profit,
                        // and no colours are set.
                        info.setColumn6(TradeUtils.safeText(hitStkItem.lwrpayDate));                     //缴款截止日

                        info.setStockCode(hitStkItem.stkCode);
                        info.setStockName(hitStkItem.stkName);
                        info.setMarket(hitStkItem.market);

                        info.setPreStkType(hitStkItem.preStkType);
                        items.add(info);
                    }
                    items.add(createFooterItem());
                    positionAdapter.setRowCount(1, len + 1);
                    sectionCount = 2;
                } else {
                    sectionCount = 1;
                }

                //港股通数据
                List<Response.NewPosItem> hkStocks = positionResponse.hkStocks;

                len = TradeUtils.sizeOf(hkStocks);
                // The HK section is built only when TradeRule reports either channel as
                // authenticated; otherwise its rows are left out and no section index is used.
                if (TradeRule.isHgtAuthenticated() || TradeRule.isSgtAuthenticated()) {
                    if (len > 0) {
                        items.add(createHeaderItem(4)); // 港股通持仓列表头
                        int hkIndex = 0;
                        for (Response.NewPosItem posItem : hkStocks) {
                            HeadItemInfo info = new HeadItemInfo();

                            info.setType(4);   //标记当前品种
                            // The name is a spannable with a market icon from
                            // buildNameWithMarkIcon rather than plain text.
                            info.setNameText(buildNameWithMarkIcon(posItem));   //证券简称带市场图标
                            info.setColumn1(TradeUtils.safeText(DecimalMath.format(posItem.mktval, 2)));//市值

                            info.setColumn2(TradeUtils.safeText(posItem.stkbal));
                            info.setColumn3(TradeUtils.safeText(posItem.stkavl));                                     //可用

                            info.setColumn4(TradeUtils.safeText(DecimalMath.format(posItem.lastPrice, 3)));//现价
                            info.setColumn5(TradeUtils.safeText(DecimalMath.format(posItem.costPrice, 3)));//成本
                            info.setIndex(hkIndex);

                            if (false == sorting) {
                                posItem.id = hkIndex;
                            }

                            hkIndex++;

                            info.setColumn6(TradeUtils.safeText(DecimalMath.format(posItem.profit, 2)));//持仓盈亏
                            // 持仓盈亏有效时显示比例,并根据正负设置颜色
                            String rate = TradeUtils.isNumeric(posItem.profit) ?
                                    TradeUtils.safeText(DecimalMath.formatPercent2(posItem.profitRatio)) : "--";
                            info.setColumn7(rate);//持仓盈亏比例

                            String profitVal = posItem.profit;
                            if (TradeUtils.isNumeric(profitVal)) {
                                double profit = Double.parseDouble(profitVal);
                                if (profit > 0) {
                                    info.setColumn6Color(upColor);
                                    info.setColumn7Color(upColor);
                                } else if (profit < 0) {
                                    info.setColumn6Color(downColor);
                                    info.setColumn7Color(downColor);
                                } else {
                                    info.setColumn6Color(neutralColor);
                                    info.setColumn7Color(neutralColor);
                                }
                            } else {
                                info.setColumn6Color(neutralColor);
                                info.setColumn7Color(neutralColor);
                            }

                            info.setColumn8(TradeUtils.safeText(DecimalMath.formatPercent2(posItem.PosRatio)));//个股仓位
                            info.setColumn10(TradeUtils.safeText(posItem.stkCode));//证券代码

                            info.setStockCode(posItem.stkCode);
                            info.setStockName(posItem.stkName);
                            info.setMarket(posItem.market);
                            info.setSecuid(posItem.secuid);

                            info.setExtraText(posItem.ipoLabel);
                            info.setPreStkType(posItem.preStkType);

                            items.add(info);
                        }

                        items.add(createFooterItem());
                        // Takes the next free section index and then advances it.
                        positionAdapter.setRowCount(sectionCount, len + 1);
                        sectionCount++;
                    }
                }

                //海外数据
                List<Response.NewPosItem> ntStocks = positionResponse.ntStocks;
                len = TradeUtils.sizeOf(ntStocks);
                if (len > 0) {
                    // The ntStocks section uses the HK column layout but shows a plain name
                    // without an icon.
                    items.add(createHeaderItem(3)); // 海外持仓列表头

                    int overseaIndex = 0;
                    for (Response.NewPosItem posItem : ntStocks) {
                        HeadItemInfo info = new HeadItemInfo();

                        info.setType(3);
                        info.setNameText((CharSequence) TradeUtils.safeText(posItem.stkName));
                        info.setColumn1(TradeUtils.safeText(DecimalMath.format(posItem.mktval, 2)));//市值

                        info.setColumn2(TradeUtils.safeText(posItem.stkbal));
                        info.setColumn3(TradeUtils.safeText(posItem.stkavl));                                     //可用

                        info.setColumn4(TradeUtils.safeText(DecimalMath.format(posItem.lastPrice, 3)));//现价
                        info.setColumn5(TradeUtils.safeText(DecimalMath.format(posItem.costPrice, 3)));//成本
                        info.setIndex(overseaIndex);

                        if (false == sorting) {
                            posItem.id = overseaIndex;
                        }

                        overseaIndex++;

                        info.setColumn6(TradeUtils.safeText(DecimalMath.format(posItem.profit, 2)));//持仓盈亏

                        // 持仓盈亏有效时显示比例,并根据正负设置颜色
                        String rate = TradeUtils.isNumeric(posItem.profit) ?
                                TradeUtils.safeText(DecimalMath.formatPercent2(posItem.profitRatio)) : "--";

                        info.setColumn7(rate);//持仓盈亏比例

                        String profitVal = posItem.profit;
                        if (TradeUtils.isNumeric(profitVal)) {
                            double profit = Double.parseDouble(profitVal);
                            if (profit > 0) {
                                info.setColumn6Color(upColor);
                                info.setColumn7Color(upColor);
                            } else if (profit < 0) {
                                info.setColumn6Color(downColor);
                                info.setColumn7Color(downColor);
                            } else {
                                info.setColumn6Color(neutralColor);
                                info.setColumn7Color(neutralColor);
                            }
                        } else {
                            info.setColumn6Color(neutralColor);
                            info.setColumn7Color(neutralColor);
                        }

                        info.setColumn8(TradeUtils.safeText(DecimalMath.formatPercent2(posItem.PosRatio)));//个股仓位

                        info.setColumn10(TradeUtils.safeText(posItem.stkCode));//证券代码

                        info.setStockCode(posItem.stkCode);
                        info.setStockName(posItem.stkName);
                        info.setMarket(posItem.market);
                        info.setSecuid(posItem.secuid);

                        info.setExtraText(posItem.ipoLabel);
                        info.setPreStkType(posItem.preStkType);
                        items.add(info);
                    }
                    items.add(createFooterItem());
                    positionAdapter.setRowCount(sectionCount, len + 1);
                    sectionCount++;
                }

                // 逆回购
                List<Response.NewPosItem> bonds = positionResponse.bonds;
                len = TradeUtils.sizeOf(bonds);
                if (len > 0) {
                    // Bond rows use their own columns: cost price, two normalized dates, the rate
                    // as a percent, and the expected profit, which is the only value coloured by
                    // sign.
                    items.add(createHeaderItem(5)); // 逆回购持仓列表头

                    int bondsIndex = 0;
                    for (Response.NewPosItem posItem : bonds) {
                        HeadItemInfo info = new HeadItemInfo();
                        info.setIndex(bondsIndex);

                        if (false == sorting) {
                            posItem.id = bondsIndex;
                        }

                        bondsIndex++;

                        info.setType(5);
                        info.setNameText((CharSequence) TradeUtils.safeText(posItem.stkName));// 名称
                        info.setColumn1(TradeUtils.safeText(DecimalMath.format(posItem.costPrice, 2)));
                        info.setColumn2(TradeUtils.safeText(TradeUtils.normalizeDate(posItem.avalDate)));//有效期
                        info.setColumn3(TradeUtils.safeText(TradeUtils.normalizeDate(posItem.accessDate)));		//到期交收日
                        info.setColumn4(TradeUtils.formatPercent(posItem.rate));	// 利率

                        info.setColumn6(TradeUtils.safeText(DecimalMath.format(posItem.estProfit, 2)));//到期收益
                        String curProfitVal = posItem.estProfit;
                        if (TradeUtils.isNumeric(curProfitVal)) {
                            double profit = Double.parseDouble(curProfitVal);
                            if (profit > 0) {
                                info.setColumn6Color(upColor);
                            } else if (profit < 0) {
                                info.setColumn6Color(downColor);
                            } else {
                                info.setColumn6Color(neutralColor);
                            }
                        } else {
                            info.setColumn6Color(neutralColor);
                        }

                        info.setStockCode(posItem.stkCode);
                        info.setStockName(posItem.stkName);
                        info.setMarket(posItem.market);
                        items.add(info);
                    }
                    items.add(createFooterItem());
                    positionAdapter.setRowCount(sectionCount, len + 1);
                    sectionCount++;
                }

                // When every list is empty, items hold a header, an empty item and a footer. The
                // footer is dropped, section 0's recorded count is lowered by one to match, and
                // the empty background is set.
                if (TradeUtils.sizeOf(stocks) <= 0 && TradeUtils.sizeOf(ntStocks) <= 0 && TradeUtils.sizeOf(hitIPOs) <= 0 && TradeUtils.sizeOf(hkStocks) <= 0 && TradeUtils.sizeOf(bonds) <= 0) {
                    items.remove(items.size() - 1);
                    positionAdapter.setRowCount(sectionCount - 1, positionAdapter.getSectionItemCount(sectionCount - 1) - 1);
                    listView.setBackgroundColor(emptyBgColor);
                } else {
                    // Otherwise the final footer is swapped for a spacer item, so the list ends
                    // with a spacer, and the last section's row count stays as recorded.
                    items.remove(items.size() - 1);
                    items.add(createSpacerItem());
                    listView.setBackgroundColor(contentBgColor);
                }
            } else {
                // A null response shows only the A-share header and an empty item, with a count of
                // 1 and no footer.
                items.add(createHeaderItem(1)); // 现货交易
                items.add(createEmptyItem());
                listView.setBackgroundColor(emptyBgColor);
                sectionCount = 1;
                positionAdapter.setRowCount(0, 1);
            }

            // These finishing steps run in every case: hide the loading view, clear the helper,
            // update the adapter's cached count with the number of sections, then redraw.
            listView.hideLoadingView();
            sessionManager.clear();
            positionAdapter.getCachedItemCount(sectionCount);
            positionAdapter.notifyDataSetChanged();

            // The saved scroll position is restored only on a fresh load, not on a sort, and only
            // when it is above 0; it is then reset so it applies once.
            if (!sorting && savedScrollPosition > 0) {
                listView.scrollToPosition(savedScrollPosition);
                savedScrollPosition = -1;
            }
        }
    }


    public void showEmptyMessage(String value) {
        // Shows one empty row carrying value as its extra text under the A-share header, as a
        // single section of one row with no footer.
        items.clear();
        loadNearStockManager(null);
        setPositionLists(null);

        items.add(createHeaderItem(1)); // 现货交易

        // 最后一个列表项为添加的空白列表项
        HeadItemInfo info = createEmptyItem();
        info.setExtraText(value);
        items.add(info);
        listView.setBackgroundColor(emptyBgColor);
        listView.hideLoadingView();
        positionAdapter.setRowCount(0, 1);
        positionAdapter.getCachedItemCount(1);
        sessionManager.clear();
        positionAdapter.notifyDataSetChanged();
    }


    private CharSequence buildNameWithMarkIcon(Response.NewPosItem item) {

        // Trims leading and trailing whitespace, including the ideographic space U+3000, and
        // appends one space for the icon to cover: " ABC " becomes "ABC " of length 4, and the
        // span covers index 3.
        String text = TradeUtils.safeText(item.stkName).replaceAll("^[\\s\u3000]*|[\\s\u3000]*$", "") + " ";

        SpannableString textSpannable = new SpannableString(text);

        int start = textSpannable.length();

        Drawable drawable;
        // Market "HG" gets the trade_position_hgt icon; every other market gets
        // trade_position_sgt.
        if ("HG".equals(item.market)) {
            drawable = ContextCompat.getDrawable(mActivity, R.drawable.trade_position_hgt);
        } else {
            drawable = ContextCompat.getDrawable(mActivity, R.drawable.trade_position_sgt);
        }

        // If the drawable is missing, the text keeps its trailing space and shows no icon.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The icon is aligned to the text baseline, and 5dp, converted to pixels, is passed as
            // PaddedImageSpan's third argument.
            PaddedImageSpan span = new PaddedImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE, DensityUtil.dip2px(mActivity, 5 * 1f), 0);
            textSpannable.setSpan(span, start - 1, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return textSpannable;
    }

    /**
     * Header rows are type 0 and carry the section kind in their index field: 1 A-share, 2 IPO
     * hits, 3 ntStocks, 4 HK and 5 bonds, the same numbers getHeadType2 uses when sorting.
     */
    public static HeadItemInfo createHeaderItem(int type) {
        HeadItemInfo info = new HeadItemInfo();
        info.setType(0);           //首项，标记当前品种
        info.setIndex(type);
        return info;
    }

    /**
     * Type 6 marks the placeholder row shown when a section has no entries.
     */
    public static HeadItemInfo createEmptyItem() {
        HeadItemInfo info = new HeadItemInfo();
        info.setType(6);
        return info;
    }

    /**
     * Type 7 marks the row that closes each section.
     */
    public static HeadItemInfo createFooterItem() {
        HeadItemInfo info = new HeadItemInfo();
        info.setType(7);
        return info;
    }

    /**
     * Type 8 replaces the final footer when anything is held.
     */
    public static HeadItemInfo createSpacerItem() {
        HeadItemInfo info = new HeadItemInfo();
        info.setType(8);
        return info;
    }
}
