/*
 * Shows a stock's trade-by-trade deal list and keeps it filled through socket jobs whose callbacks
 * pass results as Messages to two main-looper handlers. onActivate calls requestDeals, which may
 * first fetch a time zone. requestRealTimeDeals then picks a protocol by market, and for most
 * markets stores sortFlag, pageKey and cursorId from a header reply before requestFilteredDeals
 * asks for the newest 61 rows; pulling up calls loadMoreDeals, which anchors on the last shown
 * row. mergeHandler parses each list reply with the market's parse method and hands the rows to
 * updateList, which replaces dealItems or merges them by time (A shares) or by position (other
 * markets) and decides whether paging may continue. refreshHandler only ends the pull state after
 * a failure, and the volume filter header writes into filterData, which the A-share requests read
 * on every fetch.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p2200.Protocol2200;
import com.elveza.android.sdk.net.socket.protocol.p5033.OptionDealProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.MaiMaiType;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.PropertyType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.FilterTickProtocol;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto.FilterType;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto.SBTradeType;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto.TradeFlagType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5514.FuturesTradeListCodec;
import com.elveza.android.sdk.net.socket.protocol.p5514.parser.CountedListParser;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.PropertyFlagType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.DealListFilterData;
import com.elveza.android.stockdetail.util.DealListFilterHeader;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.ui.DealInfoList;
import com.elveza.android.ui.DealinfoFilterView;
import com.elveza.android.ui.flow.TradeRecords.TradeRecord;
import com.elveza.android.ui.pullablelist.OnRefreshListener;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import android.util.Log;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 成交明细页
 */
public class DealInfoFragment extends StockItemBaseFragment implements View.OnClickListener, DealinfoFilterView.FilterListener {
    /**
     * Set from getStock() in onBindStock; requestDeals, requestFilteredDeals and loadMoreDeals
     * return early while it is null, and the market checks return false, so nothing is fetched
     * before a stock is bound.
     */
    private Stock stock;
    /**
     * Inflated once and then reused by onCreateView, so the views found in initViews stay valid
     * across view recreation; updateViews, onClick and hideActiveFilter look up children through
     * it.
     */
    private View rootView;
    private DealinfoFilterView filterView;
    private TextView volumeText;
    private TextView orderText;
    private TextView warehouseBadText;
    private TextView propertyText;
    private RelativeLayout volumeTab;
    private ImageView volumeArrow;
    /**
     * Rows shown by the adapter, with the newest row at index 0 as the merge methods assume, and
     * the last index used by loadMoreDeals as its anchor. The adapter is built over this same list
     * object, so it is cleared and refilled in place and followed by notifyDataSetChanged rather
     * than replaced.
     */
    private ArrayList<TradeRecord> dealItems = new ArrayList<TradeRecord>();
    private DealInfoList dealInfoList;
    /**
     * True from a pull-down refresh until updateList or refreshHandler runs. While set, the next
     * non-empty page replaces dealItems instead of being merged, and the parse methods seed
     * lastprice from cursorId instead of the top row's price.
     */
    private boolean isRefreshing = false;
    /**
     * Set to true as soon as a load-more starts, not when it fails: if refreshHandler then runs it
     * shows the retry footer, while a successful updateList clears it again. While true, the parse
     * methods also seed lastprice from cursorId.
     */
    private boolean loadFailed = false;
    /**
     * When true after updateList, the footer is disabled so no further load-more is offered. Set
     * by a null page, by an empty array, by a short A-share page on first load or refresh, and
     * when the last row's position reaches 0 (or 1 outside A shares).
     */
    private boolean noMoreData = false;
    /**
     * Computed in onActivate from the stock code and type and passed into every TradeRecord the
     * parse methods build.
     */
    private boolean isSpecialStock;

    /**
     * sortFlag, pageKey and cursorId hold values from the latest header reply (5056, 5501, 2200 or
     * the HK/US 5514 list header) and are passed into the records the parse methods build; a 2200
     * reply only updates sortFlag.
     */
    private int sortFlag = 0;
    private int pageKey = 0;
    private int cursorId = 0;
    /**
     * Replaced by the 5512 reply when it carries a response map, with the same zone used as
     * fallback when the field is absent; parseFutureDeals passes it to records only when
     * useTimeZone is set, otherwise an empty string.
     */
    private String timeZone = "Asia/Shanghai";
    /**
     * Computed in onActivate with StockDetailUtil.isOverseasMarket before requestDeals runs, so
     * every parse sees the value for the current stock.
     */
    private boolean useTimeZone = false;

    /**
     * Created once in updateViews over dealItems and reused for later stocks; updateList does
     * nothing while it is still null.
     */
    private DealInfoList.DealInfoAdapter adapter;
    /**
     * Maps a clicked header view id to its DealListFilterHeader. Filled only by initTabs from
     * onBindStock, so header clicks do nothing until a stock has been bound.
     */
    private SparseArray<DealListFilterHeader> tabBindings = new SparseArray<DealListFilterHeader>();
    /**
     * Shared by the volume header, saveFilterValues and the A-share request builders, which read
     * its filter type and min/max volume on every fetch, so a saved filter affects the next
     * request without further wiring.
     */
    private DealListFilterData filterData = new DealListFilterData();
    /**
     * Four size options, all unselected at start; saveFilterValues copies each one's value, or 0
     * when unselected, into filterData under the item's key.
     */
    private final DealinfoFilterView.FilterItem[] filterItems = {
            new DealinfoFilterView.FilterItem("超大单", false, FilterType.SUPER.toValue().shortValue(), "fx.fxcj.sx.cdd"),
            new DealinfoFilterView.FilterItem("大单", false, FilterType.BIG.toValue().shortValue(), "fx.fxcj.sx.dd"),
            new DealinfoFilterView.FilterItem("中单", false, FilterType.MEDIUM.toValue().shortValue(), "fx.fxcj.sx.zd"),
            new DealinfoFilterView.FilterItem("小单", false, FilterType.SMALL.toValue().shortValue(), "fx.fxcj.sx.xd") };
    /**
     * 当前选择的tab 的id ，没有的时候为-1
     */
    private int selectedTabId = -1;

    /**
     * Inflates and wires the view only on the first call; later calls return the cached rootView
     * so the list, adapter and filter state survive. updateViews here does nothing until a stock
     * is bound, and onBindStock runs it again once one is.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = getLayoutInflater(null).inflate(R.layout.fragment_dealinfo, container, false);
            initViews();
            updateViews();
        }

        return rootView;
    }

    /**
     * Finds the header, filter panel and list views and sets their listeners. It has to run before
     * updateViews and the handlers, which dereference these fields without null checks on most of
     * them.
     */
    private void initViews() {
        volumeText = (TextView) rootView.findViewById(R.id.volume_text);
        volumeArrow = (ImageView) rootView.findViewById(R.id.volume_arrow);
        volumeTab = (RelativeLayout) rootView.findViewById(R.id.volume_tab);
        volumeTab.setOnClickListener(this);
        filterView = (DealinfoFilterView) rootView.findViewById(R.id.filterview);
        // The panel is configured for volume: a title, min and max hints in lots, the four size
        // items and the tracking key logged for custom input; confirm, reset and cancel come back
        // to this fragment through the listener.
        filterView.setTitle("成交量筛选");
        filterView.setHint("");
        filterView.setEdit_min("最小手数");
        filterView.setEdit_max("最大手数");
        filterView.setFilterItems(filterItems);
        filterView.setEditLogEvent("fx.fxcj.sx.zdy");
        filterView.setDataChangeListener(this);

        orderText = (TextView) rootView.findViewById(R.id.order);
        warehouseBadText = (TextView) rootView.findViewById(R.id.warehousebad);
        propertyText = (TextView) rootView.findViewById(R.id.property);

        dealInfoList = (DealInfoList) rootView.findViewById(R.id.list);
        dealInfoList.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-down resets all three flags and restarts the full chain from requestDeals,
                // so header values such as sortFlag and cursorId are fetched again before the
                // newest rows.
                isRefreshing = true;
                loadFailed = false;
                noMoreData = false;
                requestDeals();
            }

            @Override
            public void onLoadMore() {
                // Pull-up marks loadFailed up front so that a failure path through refreshHandler
                // shows the retry footer, then asks for 61 rows beyond the last shown row.
                isRefreshing = false;
                loadFailed = true;
                noMoreData = false;
                loadMoreDeals(61);
            }
        });
        // Enables pull-down, automatic bottom loading and the footer; updateList later turns the
        // footer off whenever noMoreData ends up true and back on otherwise.
        dealInfoList.setRefreshable(true);
        dealInfoList.setRefreshBottomAuto(true);
        dealInfoList.setBottomEnable(true);
    }

    /**
     * Binds the volume tab to a header holding filterData, the text, arrow and panel ids and a
     * tracking key; SparseArray.put replaces an earlier binding, so repeated onBindStock calls
     * keep a single entry.
     */
    private void initTabs() {
        tabBindings.put(R.id.volume_tab, new DealListFilterHeader(this.filterData, R.id.volume_text, R.id.volume_arrow, R.id.filterview, "fx.fxcj.sx"));
    }

    @Override
    public void onDestroy() {
        // Only clears the pull flags; the running jobs were attached to this fragment with bind
        // when they were built.
        super.onDestroy();
        isRefreshing = false;
        loadFailed = false;
    }

    /**
     * Entry point for a full reload. When isToWindowsServer is true it first asks
     * DepthQuoteProtocol for the TIME_ZONE field; the 5512 handler stores the zone and then calls
     * requestRealTimeDeals, and a failed request goes straight to requestRealTimeDeals, so the
     * list loads either way, with the default zone on failure.
     */
    private void requestDeals() {

        if (stock == null) {
            return;
        }

        if (stock.isToWindowsServer()) {
            // 使用WP协议来判断
            TypedDataMap reqData = new TypedDataMap();
            reqData.put(DepthQuoteProtocol.PUSH_TYPE, PushType.REQUEST);
            reqData.put(DepthQuoteProtocol.STOCK_CODE, stock.getStockCodeWithMarket());
            reqData.put(DepthQuoteProtocol.REQUEST_FIELDS, new SocketField[] { DepthQuoteProtocol.TIME_ZONE });
            // The job is bound to the fragment, lives for MarketSessionLife.ALL_DAY and is built
            // with the default loop setting; a success posts a 5512 message and a null result
            // posts nothing.
            SocketRequestBuilder.create(new DepthQuoteProtocol(), "DealInfoFragment_WP_P5512_1").request(reqData)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap resultData = job.getResult();
                            if (resultData != null) {
                                Message msg = new Message();
                                msg.what = 5512;
                                msg.obj = resultData;
                                mergeHandler.sendMessage(msg);
                            }
                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            requestRealTimeDeals();
                        }
                    }).bind(DealInfoFragment.this).life(MarketSessionLife.ALL_DAY).loop(LoopJob.DEFAULT_LOOP).build().toJob().start();
        } else {
            requestRealTimeDeals();
        }
    }

    /**
     * Picks the header request by market in a fixed order: A shares (which include NEEQ codes in
     * isAStock) before HK/US, options and futures or spot, so a stock matching several takes the
     * first branch. HK/US go straight to the 61-row fetch; every other branch reads cursor and
     * sort fields first and its handler case then calls requestFilteredDeals(61). It does not
     * check stock for null, so callers must have done so.
     */
    private void requestRealTimeDeals() {
        if (isAStock()) {// A 股
            TypedDataMap reqData = new TypedDataMap();
            reqData.put(StockQuoteProtocol.PUSH_TYPE, PushType.REQUEST);
            reqData.put(StockQuoteProtocol.STOCK_CODE, stock.getStockCodeWithMarket());
            // Only header fields are requested; the 5056 case reads SORT_FLAG and CURSOR_ID out of
            // RESPONSE_DATA, so dropping either field would make that case throw into
            // mergeHandler's catch, which only ends the pull state.
            reqData.put(StockQuoteProtocol.fieldIdList, new SocketField[] { StockQuoteProtocol.SORT_FLAG,
                    StockQuoteProtocol.CURSOR_ID, StockQuoteProtocol.TRADE_STATUS, StockQuoteProtocol.UPDATE_TIME });
            SocketRequestBuilder.create(new StockQuoteProtocol(), "DealInfoFragment_HS_P5056_1").request(reqData)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap resultData = job.getResult();
                            if (resultData != null) {
                                Message msg = new Message();
                                msg.what = 5056;
                                msg.obj = resultData;
                                mergeHandler.sendMessage(msg);
                            }
                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            // A failed header request never reaches requestFilteredDeals; it only
                            // stops the pull spinner through refreshHandler, leaving the list as
                            // it was.
                            refreshHandler.sendEmptyMessage(0);
                        }
                    }).bind(DealInfoFragment.this).life(MarketSessionLife.COMM).loop(LoopJob.DEFAULT_LOOP).build().toJob().start();
        } else if (isHkStock() || isUsStock()) { // 港股，美股
            // No header request is needed here because the HK/US 5514 reply carries pageKey,
            // sortFlag and cursorId itself and requestFilteredDeals reads them from it.
            requestFilteredDeals(61);
        } else if (stock.isStockOptions()) { // 股票期权
            TypedDataMap reqData = new TypedDataMap();
            // Only the code is sent; the 2200 case reads SORT_FLAG at the top level of the result,
            // not inside a RESPONSE_DATA map as the 5056 and 5501 cases do.
            reqData.put(Protocol2200.STOCK_CODE, stock.getStockCodeWithMarket());
            SocketRequestBuilder.create(new Protocol2200(), "DealInfoFragment_GGQQ_P2200_1").request(reqData)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap resultData = job.getResult();
                            if (resultData != null) {
                                Message msg = new Message();
                                msg.what = 2200;
                                msg.obj = resultData;
                                mergeHandler.sendMessage(msg);
                            }
                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            refreshHandler.sendEmptyMessage(0);
                        }
                    }).bind(DealInfoFragment.this).life(MarketSessionLife.COMM).loop(LoopJob.DEFAULT_LOOP).build().toJob().start();
        } else if (stock.isSPQH() || StockMarketUtil.isFuturesCode(stock.getStockCodeWithMarket()) || stock.isGJQH() || stock.isSpot()) {
            TypedDataMap reqData = new TypedDataMap();
            reqData.put(Protocol5501Keys.STOCK_CODE, stock.getStockCodeWithMarket());
            // Asks for cursor, page key and sort flag with DataType.Nothing; unlike the other
            // header jobs this one is built without a life setting.
            reqData.put(Protocol5501Keys.DATA_TYPE, DataType.Nothing);
            reqData.put(Protocol5501Keys.REQUEST_FIELDS, new SocketField[] { Protocol5501Keys.CURSOR_ID,
                    Protocol5501Keys.PAGE_KEY, Protocol5501Keys.SORT_FLAG });
            SocketRequestBuilder.create(new Protocol5501Keys(), "DealInfoFragment_QH_P5501_1").request(reqData)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap result = job.getResult();
                            if (result != null) {
                                Message msg = new Message();
                                msg.what = 5501;
                                msg.obj = result;
                                mergeHandler.sendMessage(msg);
                            }
                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            refreshHandler.sendEmptyMessage(0);
                        }
                    }).bind(DealInfoFragment.this).loop(LoopJob.DEFAULT_LOOP).build().toJob().start();
        }
    }

    /**
     * Fetches the newest size rows with a COUNT request for the stock's market and posts them to
     * mergeHandler under the protocol's number. A reply without its item array goes to
     * showDeals(null), which clears dealItems and stops paging; a null result is dropped, except
     * for options, where it also calls showDeals(null). These jobs are built without a loop
     * setting, unlike the header and load-more jobs.
     */
    private void requestFilteredDeals(final int size) {
        if (this.stock == null) {
            return;
        }
        if (isAStock()) {
            TypedDataMap params = new TypedDataMap();
            params.put(FilterTickProtocol.STOCK_CODE, this.stock.getStockCodeWithMarket());
            params.put(FilterTickProtocol.REQUEST_FIELDS, new SocketField[] { FilterTickProtocol.TIME, FilterTickProtocol.PRICE,
                    FilterTickProtocol.VOLUME, FilterTickProtocol.HAND, FilterTickProtocol.TRADE_FLAG, FilterTickProtocol.DEAL_COUNT, FilterTickProtocol.SB_TRADE_TYPE });
            params.put(FilterTickProtocol.REQUEST_TYPE, RequestType.COUNT);
            params.put(FilterTickProtocol.REQUEST_VALUE, size);
            // The filter type and volume bounds come from filterData, so an active volume filter
            // applies to the server query; loadMoreDeals sends the same three fields so later
            // pages keep the same filter.
            short filterValue = (short) filterData.getFilterValue(100, FilterType.CUSTOM.toValue().shortValue());
            params.put(FilterTickProtocol.FILTER_TYPE, filterValue);
            params.put(FilterTickProtocol.MIN_VOLUME, filterData.getMinValue());
            params.put(FilterTickProtocol.MAX_VOLUME, filterData.getMaxValue());
            SocketRequestBuilder.create(new FilterTickProtocol(), "DealInfoFragment_HS_P5098_1").request(params)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap resultData = job.getResult();
                            if (resultData != null) {
                                if (resultData.get(FilterTickProtocol.DEAL_ITEMS) != null) {
                                    Message msg = new Message();
                                    msg.what = 5098;
                                    msg.obj = resultData;
                                    mergeHandler.sendMessage(msg);
                                } else {
                                    showDeals(null);
                                }
                            }
                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            refreshHandler.sendEmptyMessage(0);
                        }
                    }).bind(DealInfoFragment.this).life(MarketSessionLife.COMM).build().toJob().start();

        } else if (isHkStock() || isUsStock()) {// 港股，美股
            TypedDataMap reqData = new TypedDataMap();
            reqData.put(FuturesTradeListCodec.codeField, stock.getStockCodeWithMarket());
            reqData.put(FuturesTradeListCodec.fieldIdList, FuturesTradeListCodec.getFields());
            reqData.put(FuturesTradeListCodec.flagField, com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType.COUNT);
            reqData.put(FuturesTradeListCodec.extPara1Field, size);
            SocketRequestBuilder.create(new FuturesTradeListCodec(), "DealInfoFragment_HKUSA_P5514_1").request(reqData)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap resultData = job.getResult();
                            if (resultData != null) {
                                // The list header is read only when the attr map is non-empty; the
                                // rows are still posted as 5514, and because mergeHandler reads
                                // pageKey, sortFlag and cursorId when it handles the message, it
                                // sees the values just stored here.
                                if (!resultData.get(PackageCodec.attr).isEmpty()){
                                    pageKey = resultData.get(FuturesTradeListCodec.oriNumField).shortValue();
                                    sortFlag = resultData.get(FuturesTradeListCodec.decNumField).shortValue();
                                    cursorId = resultData.get(FuturesTradeListCodec.lastCloseField).intValue();
                                }
                                if (resultData.get(FuturesTradeListCodec.tableData) != null) {
                                    Message msg = new Message();
                                    msg.what = 5514;
                                    msg.obj = resultData;
                                    mergeHandler.sendMessage(msg);
                                } else {
                                    showDeals(null);
                                }
                            }
                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            refreshHandler.sendEmptyMessage(0);
                        }
                    }).bind(DealInfoFragment.this)
                    .life(KLineConfigData.getTimeManagerLife(stock.getStockCodeWithMarket(), stock.getStockType())).build()
                    .toJob().start();

        } else if (stock.isStockOptions()) {// 期权
            TypedDataMap reqData = new TypedDataMap();
            reqData.put(OptionDealProtocol.STOCK_CODE, stock.getStockCodeWithMarket());
            // The first page sends -1 as the start position, while loadMoreDeals sends a computed
            // position; COUNT is cast to short for this protocol.
            reqData.put(OptionDealProtocol.NEW_POSITION, -1);
            reqData.put(OptionDealProtocol.COUNT, (short) size);
            SocketRequestBuilder.create(new OptionDealProtocol(), "DealInfoFragment_GGQQ_P5033_1").request(reqData)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap resultData = job.getResult();
                            if (resultData != null) {
                                Message msg = new Message();
                                msg.what = 5033;
                                msg.obj = resultData;
                                mergeHandler.sendMessage(msg);
                            } else {
                                showDeals(null);
                            }
                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            refreshHandler.sendEmptyMessage(0);
                        }
                    }).bind(DealInfoFragment.this).life(MarketSessionLife.COMM).build().toJob().start();
        } else if (stock.isSPQH() || StockMarketUtil.isFuturesCode(stock.getStockCodeWithMarket()) || stock.isGJQH() || stock.isSpot()) {
            TypedDataMap reqData = new TypedDataMap();
            reqData.put(FuturesTradeListCodec.codeField, stock.getStockCodeWithMarket());
            reqData.put(FuturesTradeListCodec.fieldIdList, FuturesTradeListCodec.getFields());
            reqData.put(FuturesTradeListCodec.flagField, com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType.COUNT);
            reqData.put(FuturesTradeListCodec.extPara1Field, size);
            // Same request as the HK/US branch, but without a life setting and without reading the
            // list header, so pageKey, sortFlag and cursorId keep the values from the 5501 reply.
            SocketRequestBuilder.create(new FuturesTradeListCodec(), "DealInfoFragment_QH_P5514_1").request(reqData)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap resultData = job.getResult();
                            if (resultData != null) {
                                if (resultData.get(FuturesTradeListCodec.tableData) != null) {
                                    Message msg = new Message();
                                    msg.what = 5514;
                                    msg.obj = resultData;
                                    mergeHandler.sendMessage(msg);
                                } else {
                                    showDeals(null);
                                }
                            }
                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            refreshHandler.sendEmptyMessage(0);
                        }
                    }).bind(DealInfoFragment.this).build().toJob().start();

        }
    }

    /**
     * Requests up to size rows beyond the last row of dealItems and needs that row as its anchor,
     * so it returns without sending anything when the list is empty. A shares anchor on the row's
     * time value and the other markets on its position, and the count is sent negated, unlike the
     * positive counts in requestFilteredDeals.
     */
    private void loadMoreDeals(final int size) {
        if (stock == null) {
            return;
        }

        if (dealItems == null || dealItems.size() <= 0) {
            return;
        }
        if (isAStock()) {
            TypedDataMap params = new TypedDataMap();
            params.put(FilterTickProtocol.STOCK_CODE, this.stock.getStockCodeWithMarket());
            params.put(NatureProtocol.pushTypeField, PushType.REQUEST);
            params.put(FilterTickProtocol.REQUEST_FIELDS, new SocketField[] { FilterTickProtocol.TIME, FilterTickProtocol.PRICE,
                    FilterTickProtocol.VOLUME, FilterTickProtocol.HAND, FilterTickProtocol.TRADE_FLAG, FilterTickProtocol.DEAL_COUNT, FilterTickProtocol.SB_TRADE_TYPE });
            params.put(FilterTickProtocol.REQUEST_TYPE, RequestType.TIME);
            // The anchor is the time value of the last row in dealItems, paired with REQUEST_TYPE
            // TIME instead of the COUNT type used for the first page.
            params.put(FilterTickProtocol.REQUEST_VALUE, dealItems.get(dealItems.size() - 1).getTimeValue());
            params.put(FilterTickProtocol.REQUEST_COUNT, -size);
            short filterValue = (short) filterData.getFilterValue(100, FilterType.CUSTOM.toValue().shortValue());
            params.put(FilterTickProtocol.FILTER_TYPE, filterValue);
            params.put(FilterTickProtocol.MIN_VOLUME, filterData.getMinValue());
            params.put(FilterTickProtocol.MAX_VOLUME, filterData.getMaxValue());
            // Load-more jobs are built with the default loop setting, and a reply without
            // DEAL_ITEMS is dropped here instead of clearing the list as the first-page fetch
            // does.
            SocketRequestBuilder.create(new FilterTickProtocol(), "DealInfoFragment_HS_P5098_2").request(params)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap resultData = job.getResult();
                            if (resultData != null) {
                                if (resultData.get(FilterTickProtocol.DEAL_ITEMS) != null) {
                                    Message msg = new Message();
                                    msg.what = 5098;
                                    msg.obj = resultData;
                                    mergeHandler.sendMessage(msg);
                                }
                            }
                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            refreshHandler.sendEmptyMessage(0);
                        }
                    }).bind(DealInfoFragment.this).life(MarketSessionLife.COMM).loop(LoopJob.DEFAULT_LOOP).build().toJob().start();
        } else if (isHkStock() || isUsStock()) {// 港股，美股
            TypedDataMap reqData = new TypedDataMap();
            reqData.put(FuturesTradeListCodec.codeField, stock.getStockCodeWithMarket());
            reqData.put(NatureProtocol.pushTypeField, PushType.REQUEST);
            reqData.put(FuturesTradeListCodec.flagField, com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType.POSITION);
            reqData.put(FuturesTradeListCodec.fieldIdList, FuturesTradeListCodec.getFields());
            // The HK/US anchor is the last row's position with a POSITION request; unlike the
            // first page, the list header fields are read here without checking the attr map.
            reqData.put(FuturesTradeListCodec.extPara1Field, dealItems.get(dealItems.size() - 1).getPosition());
            reqData.put(FuturesTradeListCodec.extPara2Field, -size);
            SocketRequestBuilder.create(new FuturesTradeListCodec(), "DealInfoFragment_HKUSA_P5514_2").request(reqData)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap resultData = job.getResult();
                            if (resultData != null) {
                                pageKey = resultData.get(FuturesTradeListCodec.oriNumField).shortValue();
                                sortFlag = resultData.get(FuturesTradeListCodec.decNumField).shortValue();
                                cursorId = resultData.get(FuturesTradeListCodec.lastCloseField).intValue();
                                if (resultData.get(FuturesTradeListCodec.tableData) != null) {
                                    Message msg = new Message();
                                    msg.what = 5514;
                                    msg.obj = resultData;
                                    mergeHandler.sendMessage(msg);
                                }
                            }
                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            refreshHandler.sendEmptyMessage(0);
                        }
                    }).bind(DealInfoFragment.this)
                    .life(KLineConfigData.getTimeManagerLife(stock.getStockCodeWithMarket(), stock.getStockType()))
                    .loop(LoopJob.DEFAULT_LOOP).build().toJob().start();
        } else if (stock.isStockOptions()) {// 期权
            // Steps back from the last row's position by size plus one and clamps at zero: a last
            // position of 100 with size 61 gives max(0, 100 - 61 - 1) = 38, and a last position of
            // 40 gives 0.
            int newPosition = Math.max(0, dealItems.get(dealItems.size() - 1).getPosition() - size - 1);
            TypedDataMap reqData = new TypedDataMap();
            reqData.put(OptionDealProtocol.STOCK_CODE, stock.getStockCodeWithMarket());
            reqData.put(OptionDealProtocol.NEW_POSITION, newPosition);
            reqData.put(OptionDealProtocol.COUNT, (short) size);
            SocketRequestBuilder.create(new OptionDealProtocol(), "DealInfoFragment_GGQQ_P5033_2").request(reqData)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap resultData = job.getResult();
                            if (resultData != null) {
                                Message msg = new Message();
                                msg.what = 5033;
                                msg.obj = resultData;
                                mergeHandler.sendMessage(msg);
                            }
                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            refreshHandler.sendEmptyMessage(0);
                        }
                    }).bind(DealInfoFragment.this).life(MarketSessionLife.COMM).loop(LoopJob.DEFAULT_LOOP).build().toJob().start();
        } else if (stock.isSPQH() || StockMarketUtil.isFuturesCode(stock.getStockCodeWithMarket()) || stock.isGJQH() || stock.isSpot()) {
            TypedDataMap reqData = new TypedDataMap();
            reqData.put(FuturesTradeListCodec.codeField, stock.getStockCodeWithMarket());
            reqData.put(NatureProtocol.pushTypeField, PushType.REQUEST);
            reqData.put(FuturesTradeListCodec.flagField, com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType.POSITION);
            reqData.put(FuturesTradeListCodec.fieldIdList, FuturesTradeListCodec.getFields());
            // Futures page like HK/US by the last row's position, but without a life setting and
            // without touching pageKey, sortFlag or cursorId.
            reqData.put(FuturesTradeListCodec.extPara1Field, dealItems.get(dealItems.size() - 1).getPosition());
            reqData.put(FuturesTradeListCodec.extPara2Field, -size);
            SocketRequestBuilder.create(new FuturesTradeListCodec(), "DealInfoFragment_QH_P5514_2").request(reqData)
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap resultData = job.getResult();
                            if (resultData != null) {
                                if (resultData.get(FuturesTradeListCodec.tableData) != null) {
                                    Message msg = new Message();
                                    msg.what = 5514;
                                    msg.obj = resultData;
                                    mergeHandler.sendMessage(msg);
                                }
                            }
                        }
                    }).onFailure(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            refreshHandler.sendEmptyMessage(0);
                        }
                    }).bind(DealInfoFragment.this).loop(LoopJob.DEFAULT_LOOP).build().toJob().start();

        }
    }

    /**
     * Ends the pull state after a failed request or a parse error. With loadFailed set (a failed
     * load-more) it reports code 1 and shows the retry footer; otherwise it restores the footer
     * and disables it when dealItems is empty. Both flags are cleared afterwards, and exceptions
     * from the list calls are caught.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            try {
                if (dealInfoList != null) {
                    dealInfoList.onRefreshComplete("", loadFailed ? 1 : 0);
                    if (loadFailed) {
                        dealInfoList.showRetryBottom("加载失败，点击重试");
                    } else {
                        dealInfoList.resumeBottom();
                        if (dealItems == null || dealItems.size() == 0) {
                            dealInfoList.setBottomEnable(false);
                        }
                    }
                }
                isRefreshing = loadFailed = false;
            } catch (Exception ex) {

            }
        }
    };

    @SuppressWarnings("unchecked")
    private Handler mergeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            ArrayList<TradeRecord> deals = new ArrayList<TradeRecord>();
            final TypedDataMap resultData = (TypedDataMap) msg.obj;
            try {
                switch (msg.what) {
                case 5098: {
                    // IS_END becomes updateList's replace flag, which only matters for an empty
                    // page: IS_END 1 with zero parsed rows clears dealItems, while 0 with zero
                    // rows keeps them and only resets the footer.
                    boolean isEnd = resultData.get(FilterTickProtocol.IS_END).toValue().shortValue() == 1 ? true : false;
                    deals = parseHsDeals(resultData.get(FilterTickProtocol.DEAL_ITEMS), sortFlag, cursorId);
                    updateList(deals, isEnd);
                }
                    break;
                case 5033:
                    // Options always pass false, so an empty option page clears the list only
                    // during a pull-down refresh.
                    deals = parseOptionDeals(resultData, sortFlag);
                    updateList(deals, false);
                    break;
                case 2200:
                    sortFlag = resultData.get(Protocol2200.SORT_FLAG).shortValue();
                    requestFilteredDeals(61);
                    break;
                case 5056:
                    Log.e("DealInfoFragment", "mergeHandler msg:" + msg.what);
                    sortFlag = resultData.get(StockQuoteProtocol.RESPONSE_DATA).get(StockQuoteProtocol.SORT_FLAG).shortValue();
                    cursorId = resultData.get(StockQuoteProtocol.RESPONSE_DATA).get(StockQuoteProtocol.CURSOR_ID).intValue();
                    requestFilteredDeals(61);
                    break;
                case 5501:
                    sortFlag = resultData.get(Protocol5501Keys.RESPONSE_DATA).get(Protocol5501Keys.SORT_FLAG).shortValue();
                    pageKey = resultData.get(Protocol5501Keys.RESPONSE_DATA).get(Protocol5501Keys.PAGE_KEY).shortValue();
                    cursorId = resultData.get(Protocol5501Keys.RESPONSE_DATA).get(Protocol5501Keys.CURSOR_ID).intValue();
                    requestFilteredDeals(61);
                    break;
                case 5512: {
                    TypedDataMap cc = resultData.get(DepthQuoteProtocol.RESPONSE_DATA);
                    if(cc != null){
                        // A missing TIME_ZONE keeps the fallback zone, and requestRealTimeDeals
                        // runs even when RESPONSE_DATA itself is absent.
                        timeZone = resultData.get(DepthQuoteProtocol.RESPONSE_DATA).get(DepthQuoteProtocol.TIME_ZONE, "Asia/Shanghai");
                        Log.e("DealInfoFragment", "timeZone = " + timeZone);
                    }
                    requestRealTimeDeals();
                }
                    break;
                case 5514: {
                    // clearStatusField plays the same role as IS_END in the 5098 case, deciding
                    // whether an empty page replaces the list.
                    boolean isEnd1 = resultData.get(FuturesTradeListCodec.clearStatusField).toValue().shortValue() == 1 ? true : false;
                    deals = parseFutureDeals(resultData.get(FuturesTradeListCodec.tableData), pageKey, sortFlag, cursorId);
                    updateList(deals, isEnd1);
                    break;
                }
                default:
                    break;
                }
            } catch (Exception e) {
                Log.e("DealInfoFragment", "mergeHandler error msg:" + msg.what);
                refreshHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Converts a 5098 item array into TradeRecords in the array's order and colors each by trade
     * flag. noMoreData becomes true for an empty array, or for at most 60 rows when refreshing or
     * the list is empty; 61 or more rows outside a refresh clear it, and other cases leave it. For
     * example a first load of 45 rows sets it, while a load-more page of 30 leaves it unchanged.
     */
    public ArrayList<TradeRecord> parseHsDeals(TypedDataMap[] mDealInfos, int sortFlag, int cursorId) {
        int lpn = mDealInfos.length;
        if (lpn != 0 && (!isRefreshing && dealItems.size() != 0 || lpn > 60)) {
            if (!isRefreshing && lpn > 60) {
                noMoreData = false;
            }
        } else {
            noMoreData = true;
        }
        int price = 0;
        // Reduces to: the top row's price when dealItems has rows and neither loadFailed nor
        // isRefreshing is set, otherwise cursorId. It seeds only the last array element; each
        // earlier element gets the price of the element after it, because lastprice is overwritten
        // after every row, including a skipped one.
        int lastprice = (dealItems == null || dealItems.size() != 0) && !loadFailed && !isRefreshing
                && dealItems != null && dealItems.size() > 0 ? dealItems.get(0).getPrice() : cursorId;
        ArrayList<TradeRecord> mDealDataList = new ArrayList<TradeRecord>();
        if (lpn > 0) {
            // Walking backward lets lastprice chain from the end of the array; the reverse at the
            // end restores the original array order in the result.
            for (int i = lpn - 1; i >= 0; i--) {
                int tim = mDealInfos[i].get(FilterTickProtocol.TIME).intValue();
                price = mDealInfos[i].get(FilterTickProtocol.PRICE).intValue();
                int vol = mDealInfos[i].get(FilterTickProtocol.VOLUME).intValue();
                int hand = mDealInfos[i].get(FilterTickProtocol.HAND).intValue();
                TradeFlagType tft = mDealInfos[i].get(FilterTickProtocol.TRADE_FLAG);
                SBTradeType stt = mDealInfos[i].get(FilterTickProtocol.SB_TRADE_TYPE);
                // Defaulting a missing type to NORMAL keeps the switch in getTradeTypeText from
                // receiving null, which would throw.
                if (stt == null)
                    stt = SBTradeType.NORMAL;
                // With 61 rows and a non-empty list, index 60 is dropped but its price still seeds
                // lastprice for index 59; with 61 rows and an empty list all 61 are kept, and
                // updateList removes index 60 on that first fill.
                if (i != lpn - 1 || lpn <= 60 || dealItems.size() == 0 ) { // 超过60条且列表已有数据时，跳过多出的那一条

                    TradeRecord item = new TradeRecord(tim, 0, price, vol, hand, getTradeTypeText(stt), cursorId, (byte) sortFlag, lastprice, isSpecialStock);
                    if (tft == TradeFlagType.SELL) {
                        item.setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                    } else if (tft == TradeFlagType.BUY) {
                        item.setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
                    } else {
                        item.setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
                    }
                    // Quaternary color: block-trade rows call reset() instead of getting a color,
                    // reference rows get their own color, and the rest follow the trade flag as
                    // the secondary color does.
                    if (stt == SBTradeType.BIGDEAL) {
                        item.reset();
                    } else if (stt == SBTradeType.REFERENCE) {
                        item.setQuaternaryColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                    } else if (tft == TradeFlagType.SELL) {
                        item.setQuaternaryColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                    } else if (tft == TradeFlagType.BUY) {
                        item.setQuaternaryColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
                    } else {
                        item.setQuaternaryColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
                    }
                    mDealDataList.add(item);
                }
                lastprice = price;
            }
        }

        Collections.reverse(mDealDataList);
        return mDealDataList;
    }

    /**
     * Used for both HK/US and futures 5514 tables. Unlike parseHsDeals it walks forward, skips
     * index 0 instead of the last element when more than 60 rows arrive into a non-empty list, and
     * the final reverse leaves the rows in reverse array order. It sets noMoreData only for an
     * empty array and leaves the end check to updateList.
     */
    public ArrayList<TradeRecord> parseFutureDeals(TypedDataMap[] mDealInfos, int key, int sortFlag, int cursorId) {
        int lpn = mDealInfos.length;
        if(lpn == 0 ){
            noMoreData = true;
        }
        // Rows sent with position -1 are numbered upward from the top row's position: with a top
        // row at 500 and three such rows they get 501, 502 and 503; with an empty list numbering
        // starts at 0. The counter only advances on such rows.
        int position = (dealItems != null && dealItems.size() > 0) ? dealItems.get(0).getPosition() : -1;
        int lastprice = (dealItems == null || dealItems.size() != 0) && !loadFailed && !isRefreshing
                && dealItems != null && dealItems.size() > 0 ? dealItems.get(0).getPrice() : cursorId;
        ArrayList<TradeRecord> mDealDataList = new ArrayList<TradeRecord>();
        if (lpn > 0) {
            for (int i = 0; i < lpn; i++) {
                int tim = mDealInfos[i].get(FuturesTradeListCodec.liTimeField).intValue();
                int price = mDealInfos[i].get(FuturesTradeListCodec.liPriceField).intValue();
                int vol = mDealInfos[i].get(FuturesTradeListCodec.liVolumeField).intValue();
                // BATCH and HAND default to 0, a missing property flag to DEFAULT and a missing
                // CHANGE to -1, which setExtra stores on the record.
                int batch = mDealInfos[i].get(FuturesTradeListCodec.BATCH) == null ? 0 : mDealInfos[i].get(FuturesTradeListCodec.BATCH).intValue();
                int hand = mDealInfos[i].get(FuturesTradeListCodec.HAND) == null ? 0 : mDealInfos[i].get(FuturesTradeListCodec.HAND).intValue();
                com.elveza.android.sdk.net.socket.protocol.p5514.dto.TradeFlagType tradeTypeType = mDealInfos[i].get(FuturesTradeListCodec.tradeFlagField);
                PropertyFlagType propertyType = mDealInfos[i].get(FuturesTradeListCodec.propertyFlagField) == null ? PropertyFlagType.DEFAULT : mDealInfos[i].get(FuturesTradeListCodec.propertyFlagField);
                int tradeId = mDealInfos[i].get(FuturesTradeListCodec.liTradeNumField).intValue();
                int curPosition = mDealInfos[i].get(CountedListParser.POSITION).intValue();
                int change = mDealInfos[i].get(FuturesTradeListCodec.CHANGE) == null ? -1 : mDealInfos[i].get(FuturesTradeListCodec.CHANGE).intValue();
                // 没有下发位置时按上一条顺延
                if (curPosition == -1) {
                    position += 1;
                    curPosition = position;
                }
                TradeRecord item = null;
                if (i != 0 || lpn <= 60 || dealItems.size() == 0) { // 超过60条且列表已有数据时，跳过多出的那一条
                    // The time zone is passed only for overseas markets; otherwise an empty string
                    // goes to the record.
                    item = new TradeRecord(tim, 0, price, vol, batch, tradeId, curPosition, hand, getPropertyFlagText(propertyType), cursorId, key, (byte) sortFlag, lastprice, isSpecialStock, useTimeZone ? timeZone : "");
                    // Buy and sell rows use colors 20 and 19 for both slots; UNKNOWN, BANKUAI and
                    // any other flag all fall back to color 12.
                    if (tradeTypeType == com.elveza.android.sdk.net.socket.protocol.p5514.dto.TradeFlagType.BUY) {
                        item.setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
                        item.setQuaternaryColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
                    } else if (tradeTypeType == com.elveza.android.sdk.net.socket.protocol.p5514.dto.TradeFlagType.SELL) {
                        item.setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                        item.setQuaternaryColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                    } else if(tradeTypeType == com.elveza.android.sdk.net.socket.protocol.p5514.dto.TradeFlagType.UNKNOWN || tradeTypeType == com.elveza.android.sdk.net.socket.protocol.p5514.dto.TradeFlagType.BANKUAI){
                        item.setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
                        item.setQuaternaryColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
                    } else {
                        item.setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
                        item.setQuaternaryColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
                    }
                    item.setExtra(change);
                    mDealDataList.add(item);
                }
                lastprice = price;
            }
        }
        Collections.reverse(mDealDataList);
        return mDealDataList;
    }

    /**
     * Parses a 5033 reply into TradeRecords in reverse array order. The cursor is integer-divided
     * by 10 into a local cursorId that shadows the field: a CURSOR of 25675 gives 2567, used both
     * in each record and as the lastprice seed, while the field cursorId is left unchanged.
     */
    public ArrayList<TradeRecord> parseOptionDeals(TypedDataMap data, int sortFlag) {
        int price = 0;
        int cursorId = data.get(OptionDealProtocol.CURSOR).intValue() / 10;
        TypedDataMap mDealInfos[] = data.get(OptionDealProtocol.ITEMS);
        int lpn = mDealInfos.length;
        if(lpn == 0 ){
            noMoreData = true;
        }
        // As in parseFutureDeals, rows without a position are numbered upward from the top row's
        // position, or from 0 when the list is empty.
        int position = dealItems != null && dealItems.size() > 0 ? dealItems.get(0).getPosition() : -1;
        int lastprice = (dealItems == null || dealItems.size() != 0) && !loadFailed && !isRefreshing
                && dealItems != null && dealItems.size() > 0 ? dealItems.get(0).getPrice() : cursorId;
        ArrayList<TradeRecord> mDealDataList = new ArrayList<TradeRecord>();
        if (lpn > 0) {
            for (int i = 0; i < lpn; i++) {
                int tim = mDealInfos[i].get(OptionDealProtocol.TIME).intValue();
                price = mDealInfos[i].get(OptionDealProtocol.PRICE).intValue();
                int vol = mDealInfos[i].get(OptionDealProtocol.VOLUME).intValue();
                int hand = mDealInfos[i].get(OptionDealProtocol.HAND).intValue();
                MaiMaiType tradeTypeType = mDealInfos[i].get(OptionDealProtocol.TRADE_TYPE);
                PropertyType propertyType = mDealInfos[i].get(OptionDealProtocol.PROPERTY);
                int curPosition = mDealInfos[i].get(OptionDealProtocol.POSITION).intValue();
                // 没有下发位置时按上一条顺延
                if (curPosition == -1) {
                    position += 1;
                    curPosition = position;
                }
                TradeRecord item = null;
                // Besides the usual 61-row rule, index 0 is also kept when its position is 1, so a
                // full page that reaches position 1 keeps that row for updateList's end check.
                if (i != 0 || lpn <= 60 || dealItems.size() == 0 || curPosition == 1) { // 超过60条且列表已有数据时，跳过多出的那一条
                    item = new TradeRecord(tim, 0, price, vol, curPosition, hand, getPropertyText(propertyType), (byte) sortFlag, cursorId, lastprice, isSpecialStock);
                    if (tradeTypeType == MaiMaiType.BUY) {
                        item.setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
                        item.setQuaternaryColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
                    } else if (tradeTypeType == MaiMaiType.SELL) {
                        item.setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                        item.setQuaternaryColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                    } else if (tradeTypeType == MaiMaiType.PING || tradeTypeType == MaiMaiType.JIHE) {
                        item.setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
                        item.setQuaternaryColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
                    } else {
                        item.setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
                        item.setQuaternaryColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
                    }
                    mDealDataList.add(item);
                }
                lastprice = price;
            }
        }
        Collections.reverse(mDealDataList);
        return mDealDataList;
    }

    /**
     * Merges an A-share page into dealItems by time value, with index 0 as the newest row. It
     * returns 0 when the list is freshly filled or rebuilt from its head, and 1 when rows were
     * only appended or nothing changed; updateList maps 0 to a normal completion and 1 to a
     * resumed footer with code 1. The newer list passed in is extended in place when it becomes
     * the new head.
     */
    private int mergeNewerDeals(final ArrayList<TradeRecord> newer) {
        if (dealItems == null) {
            dealItems = new ArrayList<TradeRecord>();
        }
        final int curCount = dealItems.size();
        if (curCount <= 0) {
            dealItems.clear();
            dealItems.addAll(newer);
            return 0;
        }
        final int refreshPosition = 0;
        if (newer != null && newer.size() > 0) {
            // Example: dealItems times [100, 90, 80, 70] and newer [110, 100, 90]; 90 is not above
            // 100 but is above 70, the backward search finds 90 at index 1, and [80, 70] are
            // appended, giving [110, 100, 90, 80, 70].
            if (newer.get(0).getTimeValue() > dealItems.get(0).getTimeValue()) {
                // When even the oldest new row is later than the current top, the page is simply
                // placed in front of every existing row.
                if (newer.get(newer.size() - 1).getTimeValue() > dealItems.get(0).getTimeValue()) {
                    newer.addAll(dealItems);
                } else {
                    // If no equal time is found pos stays -1 and every existing row is appended;
                    // if the new page's oldest row is not later than the current last row,
                    // dealItems is replaced by the new page alone.
                    if (newer.get(newer.size() - 1).getTimeValue() > dealItems.get(dealItems.size() - 1).getTimeValue()) {
                        int pos = -1;
                        int lastPostion = dealItems.size() - 1;
                        for (int i = lastPostion; i >= 0; i--) {
                            if (newer.get(newer.size() - 1).getTimeValue() == dealItems.get(i).getTimeValue()) {
                                pos = i;
                                break;
                            }
                        }
                        newer.addAll(dealItems.subList(pos + 1, dealItems.size()));
                    }
                }
                dealItems.clear();
                dealItems.addAll(newer);
                return 0;
            } else if (newer.get(0).getTimeValue() == dealItems.get(0).getTimeValue()) {
                // With the same top time, a page at least as long replaces the list. Example:
                // dealItems [100, 90, 80, 70] and newer [100, 90]; the first row earlier than 90
                // is index 2, so [80, 70] are appended.
                if (newer.size() >= dealItems.size()) {
                    dealItems.clear();
                    dealItems.addAll(newer);
                } else {
                    int pos = dealItems.size();
                    for (int i = 0; i < dealItems.size(); i++) {
                        if (dealItems.get(i).getTimeValue() < newer.get(newer.size() - 1).getTimeValue()) {
                            pos = i;
                            break;
                        }
                    }
                    newer.addAll(dealItems.subList(pos, dealItems.size()));
                    dealItems.clear();
                    dealItems.addAll(newer);
                }
                return 0;
            } else if (newer.get(0).getTimeValue() < dealItems.get(dealItems.size() - 1).getTimeValue()) {
                // 全部接在屁股后面，新旧数据的时间区间连不起来。
                dealItems.addAll(newer);
            } else {
                // 新数据与旧数据末尾有重叠，只把不重叠的部分接在屁股后面
                if (newer.get(newer.size() - 1).getTimeValue() < dealItems.get(dealItems.size() - 1).getTimeValue()) {
                    // Example: dealItems [100, 90, 80] and newer [85, 80, 75, 70]; the search
                    // finds 80 at index 1 in newer and appends [75, 70]. A page wholly before the
                    // current last row was appended above, and if newer's last row is not earlier
                    // than the current last, nothing is added.
                    int pos = -1;
                    int lastPostion = dealItems.size() - 1;
                    for (int i = refreshPosition; i < newer.size(); i++) {
                        if (dealItems.get(lastPostion).getTimeValue() == newer.get(i).getTimeValue()) {
                            pos = i;
                            break;
                        }
                    }
                    dealItems.addAll(newer.subList(pos + 1, newer.size()));
                    return 1;
                }
            }
        }
        // Reached after a disjoint append, an overlapping page that adds nothing, or a null or
        // empty page on a non-empty list; all report 1.
        return 1;
    }

    /**
     * Same merge as mergeNewerDeals but compares positions, where a larger position sits nearer
     * the top; used for HK/US, futures, spot and options. It also returns 0 for a fresh fill or a
     * new head and 1 for appends or no change.
     */
    private int mergeOlderDeals(final ArrayList<TradeRecord> older) {
        if (dealItems == null) {
            dealItems = new ArrayList<TradeRecord>();
        }
        int curCount = dealItems.size();
        if (curCount <= 0) {
            dealItems.clear();
            dealItems.addAll(older);
            return 0;
        }
        int refreshPosition = 0;
        if (older != null && older.size() > 0) {
            // When the page starts above the current top it becomes the new head, with existing
            // rows after the matching position appended, every existing row appended when the
            // whole page is above the top, or the list replaced when the page reaches past the
            // current last row.
            if (older.get(0).getPosition() > dealItems.get(0).getPosition()) {
                if (older.get(older.size() - 1).getPosition() > dealItems.get(0).getPosition()) {
                    older.addAll(dealItems);
                } else {

                    if (older.get(older.size() - 1).getPosition() > dealItems.get(dealItems.size() - 1).getPosition()) {
                        int existStartPos = -1;
                        int lastPos = dealItems.size() - 1;
                        for (int i = lastPos; i >= 0; i--) {
                            if (older.get(older.size() - 1).getPosition() == dealItems.get(i).getPosition()) {
                                existStartPos = i;
                                break;
                            }
                        }
                        older.addAll(dealItems.subList(existStartPos + 1, dealItems.size()));
                    }
                }
                dealItems.clear();
                dealItems.addAll(older);
                return 0;
            } else if (older.get(0).getPosition() == dealItems.get(0).getPosition()) {
                // With the same top position, a page at least as long replaces the list, a
                // single-row page is placed in front of all existing rows, and otherwise the
                // existing rows after the position matching the page's last row are appended.
                if (older.size() < dealItems.size()) {
                    if (older.size() == 1) {
                        older.addAll(dealItems);
                    } else {
                        int existStartPos = -1;
                        int lastPos = dealItems.size() - 1;
                        for (int i = lastPos; i >= 0; i--) {
                            if (older.get(older.size() - 1).getPosition() == dealItems.get(i).getPosition()) {
                                existStartPos = i;
                                break;
                            }
                        }
                        older.addAll(dealItems.subList(existStartPos + 1, dealItems.size()));
                    }
                }
                dealItems.clear();
                dealItems.addAll(older);
                return 0;
            } else if (older.get(0).getPosition() < dealItems.get(dealItems.size() - 1).getPosition()) {
                // 全部接在屁股后面，新旧数据的区间连不起来。
                dealItems.addAll(older);
            } else {
                // 新数据与旧数据末尾有重叠，只把不重叠的部分接在屁股后面
                if (older.get(older.size() - 1).getPosition() < dealItems.get(dealItems.size() - 1).getPosition()) {
                    // Example: positions [500 … 440] and a load-more page [440 … 380]; 440 is
                    // found at index 0 of the page, so rows 439 to 380 are appended and 1 is
                    // returned.
                    int pos = -1;
                    int lastPostion = dealItems.size() - 1;
                    for (int i = refreshPosition; i < older.size(); i++) {
                        if (dealItems.get(lastPostion).getPosition() == older.get(i).getPosition()) {
                            pos = i;
                            break;
                        }
                    }
                    dealItems.addAll(older.subList(pos + 1, older.size()));
                    return 1;
                }
            }
        }
        return 1;
    }

    @Override
    protected void onBindStock(Stock stock) {
        // The stock is taken from getStock() after the base call, then column visibility and
        // adapter are refreshed and the volume header binding is created.
        super.onBindStock(stock);
        this.stock = getStock();
        updateViews();
        initTabs();
    }

    /**
     * Sets which header columns show for the market, the filter arrow and tab clickability, and
     * attaches the adapter; it needs both rootView and stock, so it does nothing until
     * onCreateView and onBindStock have both run.
     */
    private void updateViews() {

        if (rootView != null && stock != null) {

            // Options, isSPQH stocks and futures codes show the current-volume label with
            // warehouse and property columns; isGJQH and spot change only the label and hide
            // order; property-column markets show property; otherwise the order column shows only
            // when none of the index, fund, HK, US, board or NEEQ checks match.
            if (stock.isStockOptions() || stock.isSPQH() || StockMarketUtil.isFuturesCode(stock.getStockCodeWithMarket())) {
                volumeText.setText("现量");
                orderText.setVisibility(View.GONE);
                warehouseBadText.setVisibility(View.VISIBLE);
                propertyText.setVisibility(View.VISIBLE);
            } else if (stock.isGJQH() || stock.isSpot()) {
                volumeText.setText("现量");
                orderText.setVisibility(View.GONE);
            } else if (StockMarketUtil.hasPropertyColumn(stock.getStockCodeWithMarket(), stock.getStockType())) {
                orderText.setVisibility(View.GONE);
                propertyText.setVisibility(View.VISIBLE);
            } else {
                if (StockMarketUtil.isIndexCode(stock.getStockCodeWithMarket())
                        || StockMarketUtil.isFundCode(stock.getStockCodeWithMarket())
                        || StockMarketUtil.hasPropertyColumn(stock.getStockCodeWithMarket(), stock.getStockType())
                        || stock.isGangGu()
                        || stock.isUSA()
                        || StockMarketUtil.isUSIndexCode(stock.getStockCodeWithMarket()) || stock.isBankuai()
                        || StockMarketUtil.isNeeqCode(stock.getStockCodeWithMarket())) {
                    orderText.setVisibility(View.GONE);
                } else {
                    orderText.setVisibility(View.VISIBLE);
                }
            }
            // The volume tab opens the filter panel only when hasFilterSupport is true; otherwise
            // its arrow is hidden and clicks on it are disabled.
            if (hasFilterSupport()) {
                volumeArrow.setVisibility(View.VISIBLE);
                volumeTab.setClickable(true);
            } else {
                volumeArrow.setVisibility(View.GONE);
                volumeTab.setClickable(false);
            }
            // The adapter is built once with the three-argument form for options, isSPQH and
            // futures codes; it is kept for later stocks even if they are of another kind.
            if (adapter == null) {
                if (stock.isStockOptions() || stock.isSPQH() || StockMarketUtil.isFuturesCode(stock.getStockCodeWithMarket())) {
                    adapter = dealInfoList.new DealInfoAdapter(getLayoutInflater(null), dealItems, true);
                } else {
                    adapter = dealInfoList.new DealInfoAdapter(getLayoutInflater(null), dealItems);
                }
            }
            dealInfoList.setAdapter(adapter);
            dealInfoList.setStock(stock);
        }
    }

    @Override
    protected void onActivate() {
        // Restores the filtered look of the volume header when a filter is saved, since the view
        // may have been rebuilt while the filter values stayed in filterData.
        if (filterData != null && filterData.hasFilter()) {
            if (tabBindings.get(R.id.volume_tab) != null) {
                tabBindings.get(R.id.volume_tab).updateState(getView(), true, false);
            }
        }
        if (getStock() != null) {
            // Both flags are computed before requestDeals because the parse methods read them for
            // every record built from the replies.
            isSpecialStock = StockMarketUtil.isSpecialStock(getStock().getStockCodeWithMarket(), getStock().getStockType());
            useTimeZone = StockDetailUtil.isOverseasMarket(getStock().getStockCodeWithMarket(), getStock().getStockType());
            requestDeals();
        } else {
            EMToast.show("没有股票数据");
        }
    }

    @Override
    public void refresh() {
        // Scrolls the list to the top and calls iniList through AppUtil2.post; this method sends
        // no socket request itself.
        AppUtil2.post(new Runnable() {

            @Override
            public void run() {
                if (dealInfoList != null) {
                    dealInfoList.setSelection(0);
                    dealInfoList.iniList();
                }
            }
        });
    }

    private void showDeals(final ArrayList<TradeRecord> deals) {
        // Passing true makes a null page clear dealItems even outside a pull-down refresh.
        updateList(deals, true);
    }

    /**
     * Applies a parsed page inside a Runnable posted through AppUtil2.post, then resets both pull
     * flags and sets the footer. It returns at once when the list view or adapter is missing,
     * leaving both flags as they were. A null page sets noMoreData and clears the list when
     * refreshing or replace is true; a non-empty page replaces during refresh or is merged by
     * market; an empty page acts like null but leaves noMoreData alone.
     */
    private void updateList(final ArrayList<TradeRecord> deals, final boolean replace) {
        if (dealInfoList == null || adapter == null)
            return;
        AppUtil2.post(new Runnable() {

            @Override
            public void run() {
                if (deals == null) {
                    noMoreData = true;
                    if(isRefreshing || replace) {
                        dealItems.clear();
                        dealInfoList.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                    }else {
                        dealInfoList.resumeBottom();
                        dealInfoList.onRefreshComplete("", 1);
                        adapter.notifyDataSetChanged();
                    }
                } else{
                    // On a first fill a 61-row page keeps only its first 60 rows by removing index
                    // 60.
                    if (deals.size() > 60 && dealItems.size() == 0) {
                        deals.remove(60);
                    }
                    if (deals.size() > 0) {
                        // 数据有内容 处理下数据的更新
                        if (isRefreshing) {
                            dealItems.clear();
                            dealItems.addAll(deals);
                            dealInfoList.onRefreshComplete();
                        } else {
                            // A shares merge by time and the other supported markets by position;
                            // a page for a market matching neither branch is not added.
                            if (isAStock()) {
                                int result = mergeNewerDeals(deals);
                                if (result == 0) {
                                    dealInfoList.onRefreshComplete();
                                } else if (result == 1) {
                                    dealInfoList.resumeBottom();
                                    dealInfoList.onRefreshComplete("", 1);
                                }
                            } else if (isHkStock() // 处理港股、美股、期权、商品期货、国际期货、现货
                                    || isUsStock()
                                    || stock.isSPQH()
                                    || stock.isGJQH()
                                    || stock.isStockOptions() || stock.isSpot() || StockMarketUtil.isFuturesCode(stock.getStockCodeWithMarket())) {
                                int handleResult = mergeOlderDeals(deals);
                                if (handleResult == 0) {
                                    dealInfoList.onRefreshComplete();
                                } else if (handleResult == 1) {
                                    dealInfoList.resumeBottom();
                                    dealInfoList.onRefreshComplete("", 1);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // 如果是刷新数据返回空了，没有内容了，直接清空数据
                        if (isRefreshing || replace) {
                            dealItems.clear();
                            dealInfoList.onRefreshComplete();
                        } else {
                            dealInfoList.resumeBottom();
                            dealInfoList.onRefreshComplete("", 1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // Both flags are cleared on every path, so a later refreshHandler call from
                // another job does not show the retry footer for a load-more that already
                // succeeded.
                isRefreshing = false;
                loadFailed = false;

                if (dealItems.size() > 0) {
                    // A last row at position 0 ends paging for any market, and position 1 ends it
                    // for HK/US, futures, spot and options: an options list whose last row has
                    // position 1 disables the footer even after a full page.
                    if (dealItems.get(dealItems.size() - 1).getPosition() == 0 || (isHkStock() || isUsStock() || stock.isSPQH()|| StockMarketUtil.isFuturesCode(stock.getStockCodeWithMarket())
                    || stock.isGJQH() || stock.isSpot() || stock.isStockOptions()) && dealItems.get(dealItems.size() - 1).getPosition()== 1 ){
                        noMoreData = true;
                    }
                }

                if (noMoreData) {
                    dealInfoList.setBottomEnable(false);
                } else {
                    dealInfoList.setBottomEnable(true);
                }
            }
        });

    }

    /**
     * 是否有筛选条件
     */
    private boolean hasFilterSupport() {
        // Returns false without a stock; the result only drives the volume tab's arrow and
        // clickability in updateViews.
        if (stock == null) {
            return false;
        }
        return StockMarketUtil.supportsVolumeFilter(stock.getStockCodeWithMarket(), stock.getStockType());
    }

    private boolean isAStock() {
        if (stock == null) {
            return false;
        }
        // The same test selects the FilterTickProtocol branches in the request methods and the
        // time-based merge in updateList, so NEEQ codes follow the A-share path everywhere.
        return StockMarketUtil.isShanghaiCode(stock.getStockCodeWithMarket())
                || StockMarketUtil.isShenzhenCode(stock.getStockCodeWithMarket())
                || StockMarketUtil.isAShareType(stock.getStockCodeWithMarket(), stock.getStockType())
                || StockMarketUtil.isNeeqCode(stock.getStockCodeWithMarket());
    }

    /**
     * 是否是美股
     */
    private boolean isUsStock() {
        if (stock == null) {
            return false;
        }
        // US index codes count as US stocks here, so they take the HK/US 5514 request and
        // position-based merge.
        return (stock.isUSA() || StockMarketUtil.isUSIndexCode(stock.getStockCodeWithMarket()));
    }

    /**
     * 是否是港股
     */
    private boolean isHkStock() {
        if (stock == null) {
            return false;
        }
        // Decided only from the market code through KLineConfigData, without the stock type used
        // by other checks.
        return KLineConfigData.isHKStock(stock.getStockCodeWithMarket());
    }

    private String getTradeTypeText(SBTradeType mSBTradeType) {
        // Values outside the three cases keep the default label; it receives no null because
        // parseHsDeals replaces a missing type with NORMAL.
        String text = "成交";
        switch (mSBTradeType) {
        case NORMAL:
            text = "成交";
            break;
        case REFERENCE:
            text = "参考";
            break;
        case BIGDEAL:
            text = "大宗";
        default:
            break;
        }
        return text;
    }

    private String getPropertyFlagText(PropertyFlagType mPropertyFlagType) {
        // Unlisted flags, including the DEFAULT that parseFutureDeals substitutes for a missing
        // one, show the dash symbol from DataFormatter.
        String text = DataFormatter.SYMBOL_DASH;
        switch (mPropertyFlagType) {
        case DUOPING:
            text = "多平";
            break;
        case KONGPING:
            text = "空平";
            break;
        case DUOKAI:
            text = "多开";
            break;
        case KONGKAI:
            text = "空开";
            break;
        case DUOHUAN:
            text = "多换";
            break;
        case KONGHUAN:
            text = "空换";
            break;
        case SHUANGKAI:
            text = "双开";
            break;
        case SHUANGPING:
            text = "双平";
            break;
        default:
            break;
        }
        return text;
    }

    private String getPropertyText(PropertyType mPropertyType) {
        // Same mapping as getPropertyFlagText for the option PropertyType enum, but unlisted
        // values give an empty string instead of a dash.
        String text = "";
        switch (mPropertyType) {
        case DUOPING:
            text = "多平";
            break;
        case KONGPING:
            text = "空平";
            break;
        case DUOKAI:
            text = "多开";
            break;
        case KONGKAI:
            text = "空开";
            break;
        case DUOHUAN:
            text = "多换";
            break;
        case KONGHUAN:
            text = "空换";
            break;
        case SHUANGKAI:
            text = "双开";
            break;
        case SHUANGPING:
            text = "双平";
            break;
        default:
            break;
        }
        return text;
    }

    @Override
    public void onClick(View view) {
        // Toggles the filter panel for a bound header: any open one is hidden first; clicking
        // another header opens its panel with its filter data and records its tracking key, while
        // clicking the open header again only closes it. getSortType is used as a view id and
        // acted on only when it resolves to a DealinfoFilterView.
        int id = view.getId();
        DealListFilterHeader item = tabBindings.get(id);
        if (item != null) {
            hideActiveFilter();
            if (id != selectedTabId) {
                selectedTabId = id;
                item.updateState(getView(), true, true);
                if (!TextUtils.isEmpty(item.getKey())) {// 如果埋点事件不为空，则发生埋点
                    Tracking.newEvent(item.getKey(), (View) null).commit();
                }
                if (rootView.findViewById(item.getSortType()) instanceof DealinfoFilterView) {
                    ((DealinfoFilterView) rootView.findViewById(item.getSortType())).show(item.getFilterData());
                }
                item.onClick(view);
            } else {
                selectedTabId = -1;
            }
        }
    }

    /**
     * Restores the selected header's look, filtered or plain according to its filter data, and
     * dismisses its panel. With selectedTabId at -1 the SparseArray lookup returns null and
     * nothing happens, so callers clear selectedTabId only after calling it.
     */
    private void hideActiveFilter() {
        DealListFilterHeader item = tabBindings.get(selectedTabId);
        if (item != null) {
            if (item.getFilterData() != null && item.getFilterData().hasFilter()) {
                item.updateState(getView(), true, false);
            } else {
                item.updateState(getView(), false, false);
            }
            if (rootView.findViewById(item.getSortType()) instanceof DealinfoFilterView) {
                ((DealinfoFilterView) rootView.findViewById(item.getSortType())).dismiss();
            }
        }
    }

    @Override
    public void onConfirm(DealinfoFilterView filterView) {
        // Saves the panel values, closes it and calls refresh(); the new filter reaches the server
        // with the next A-share request that reads filterData.
        saveFilterValues(filterView);
        hideActiveFilter();
        selectedTabId = -1;
        refresh();
    }

    @Override
    public void onReset2(DealinfoFilterView filterView) {
        // Follows the same steps as onConfirm, so whatever values the panel holds after a reset
        // are saved to filterData.
        saveFilterValues(filterView);
        hideActiveFilter();
        selectedTabId = -1;
        refresh();

    }

    @Override
    public void onCancel() {
        // Closes the panel without calling saveFilterValues, so edits made in it do not reach
        // filterData.
        hideActiveFilter();
        selectedTabId = -1;
    }

    /**
     * Writes one entry per filter item, the item's value when selected and 0 otherwise, so
     * deselected sizes overwrite earlier selections; min and max are stored as the strings read
     * from the panel.
     */
    private void saveFilterValues(DealinfoFilterView filterView) {
        for (DealinfoFilterView.FilterItem item : filterView.getFilterItems()) {
            filterData.getFilterMap().put(item.getKey(),
                    item.isSelected() ? item.getValue() : 0);
        }
        filterData.setMinString(filterView.getMinValue());
        filterData.setMaxString(filterView.getMaxValue());
    }
}
