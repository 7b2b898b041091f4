/*
 * Shows block (sector) market data: each activation sends one set of P5068 socket requests for hot
 * blocks, industry and concept net inflow, industry, concept and style change ranges, and rapid
 * fluctuation. Grid responses go through updateBkGrid, which turns rows into BkBlockData and posts
 * adapter updates to the main thread. Net inflow responses go through updateNetInflowChart, which
 * fills the two CapitalFlowChart layers. Range and rapid grids show a descending half and an
 * ascending half, and a grid changes only when both halves are non-empty. Pull-to-refresh calls
 * setActive(true) to reload everything, and the hot-block response, or its failure, ends the
 * refresh. Taps on grid cells open a stock page with the tapped grid's blocks as neighbours, and
 * taps on section dividers open full list screens.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.ui.BKBlockView;
import com.elveza.android.ui.DividerBar;
import com.elveza.android.ui.ExScrollView;
import com.elveza.android.ui.flow.CapitalFlowChart;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.screenshot.ScreenshotConfig;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 行情-->板块
 */
public class QuoteBKFragment extends QuoteTabBaseFragment implements QuoteFragment.SimpleShareProvider {
    /**
     * Builds a new share config on each call; the title field fills the footer and is wrapped in
     * hash marks inside the header text.
     */
    @Override
    public ScreenshotConfig getShareInfo() {
        return new ScreenshotConfig.Builder()
                .setFooter(title)
                .setNote("上行情通APP，实时追踪国内资本市场动向")
                .setSubtitle("https://wap.quotes.example/quote/hsbk.html")
                .setTitle("hq.bk.fx")
                .setHeader("#" + title + "#实时追踪国内资本动向")
                .build();
    }

    /**
     * Compile-time constant, so it is ready even though getShareInfo above refers to it.
     */
    private final String title = "板块行情";

    /**
     * Cached across onCreateView calls, so views, listeners and adapter bindings are set up once
     * per fragment instance and reused whenever the view is recreated.
     */
    private View rootView;

    /**
     * A pull starts a reload through setActive(true); the hot-block path ends it with
     * refreshComplete, either in updateBkGrid or in completeRefresh.
     */
    private EMPtrLayout ptrLayout;//下拉刷新

    /**
     * Every grid update and refresh completion from a job callback is posted here, so view changes
     * run on the main thread whatever thread the callback uses.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    //**********************************板块资金净流入趋势图**********************************//
    private ChartView industryNetInflowChart;//行业板块
    /**
     * Each layer is a final field created with the fragment; it keeps the descending rows as its
     * first items and the ascending rows as its second items across reloads.
     */
    private ChartView conceptNetInflowChart;//概念板块
    private final CapitalFlowChart industryNetInflowLayer = new CapitalFlowChart();//净流入趋势图Layer
    private final CapitalFlowChart conceptNetInflowLayer = new CapitalFlowChart();//净流入趋势图Layer

    //**********************************板块网格**********************************//
    private GridView hotBkGrid;
    /**
     * The five adapters are final fields, so their data outlives view recreation; updateBkGrid
     * attaches each one to its grid only when that grid's first data arrives.
     */
    private GridView industryBkGrid;
    private GridView conceptBkGrid;
    private GridView styleBkGrid;
    private final BkGridAdapter hotBkAdapter = new BkGridAdapter();
    private final BkGridAdapter industryBkAdapter = new BkGridAdapter();
    private final BkGridAdapter conceptBkAdapter = new BkGridAdapter();
    private final BkGridAdapter styleBkAdapter = new BkGridAdapter();

    /**
     * Filled from the accelerator-sorted requests and shown as three descending entries followed
     * by three ascending ones.
     */
    private GridView rapidFluctuationGrid;//板块加速
    private final BkGridAdapter rapidFluctuationAdapter = new BkGridAdapter();

    /**
     * Selectors passed to the update methods. updateNetInflowChart acts only on the two net inflow
     * values, and the switch in updateBkGrid acts only on the other five.
     */
    private final int TYPE_HOT = 0;
    private final int TYPE_INDUSTRY_NET_INFLOW = 1;
    private final int TYPE_CONCEPT_NET_INFLOW = 2;
    private final int TYPE_INDUSTRY_RANGE = 3;
    private final int TYPE_CONCEPT_RANGE = 4;
    private final int TYPE_RAPID_FLUCTUATION = 5;
    private final int TYPE_STYLE_RANGE = 6;

    /**
     * Casts the context to Activity for both chart layers, so the fragment must be attached to an
     * Activity context or this throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        industryNetInflowLayer.setActivity((Activity) context);
        conceptNetInflowLayer.setActivity((Activity) context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and binds only on the first call. Later calls return the same tree, so
        // bindViews never attaches listeners twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_quote_bk_layout, container, false);
            bindViews(rootView);
        }

        // A view can have only one parent. The cached root may still sit in the previous
        // container, and it has to be removed before the framework adds it again, or that add
        // throws IllegalStateException.
        ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }

    /**
     * Runs once per fragment, right after rootView is assigned. The update methods treat
     * industryBkGrid and industryNetInflowChart being null as meaning this has not run yet.
     */
    private void bindViews(View rootView) {
        ptrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.disableWhenHorizontalMove(true);
        // A pull simply re-activates the fragment, which sends the full set of requests again.
        // Nothing finishes the indicator here; that waits for the hot-block result.
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                setActive(true);//带入下拉刷新数据
            }
        });

        rootView.findViewById(R.id.divider_hot_bk).setOnClickListener(clickListener);
        rootView.findViewById(R.id.divider_industry_bk).setOnClickListener(clickListener);
        rootView.findViewById(R.id.divider_concept_bk).setOnClickListener(clickListener);
        // Kept in a field because clickListener also hides the style guide image when this divider
        // is tapped.
        styleDivider = (DividerBar) rootView.findViewById(R.id.divider_style_bk);
        styleDivider.setOnClickListener(clickListener);

        // The guide image appears only while the preference says so. Tapping the image, or tapping
        // the divider in clickListener, hides it and stores that choice, so it does not come back.
        if(StockTablePrefs.isStyleBkGuideOn()) {
            final ImageView titleRightIV = styleDivider.getTitleRightIV();
            titleRightIV.setVisibility(View.VISIBLE);
            titleRightIV.setImageResource(R.drawable.guide_style_bk);
            titleRightIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleRightIV.setVisibility(View.GONE);
                    StockTablePrefs.hideStyleBkGuide();// 隐藏引导图
                }
            });
        }

        // All six dividers share clickListener, which tells them apart by view id.
        rootView.findViewById(R.id.divider_rapid_fluctuation_bk).setOnClickListener(clickListener);
        rootView.findViewById(R.id.divider_industry_bk_netinflow).setOnClickListener(clickListener);
        rootView.findViewById(R.id.divider_concept_bk_netinflow).setOnClickListener(clickListener);

        // Both charts and all five grids are found together here, so a non-null
        // industryNetInflowChart or industryBkGrid means the others have been bound as well.
        industryNetInflowChart = (ChartView) rootView.findViewById(R.id.cv_industry_net_inflow);
        conceptNetInflowChart = (ChartView) rootView.findViewById(R.id.cv_concept_net_inflow);
        hotBkGrid = (GridView) rootView.findViewById(R.id.gv_hot_bk);
        industryBkGrid = (GridView) rootView.findViewById(R.id.gv_industry_bk);
        conceptBkGrid = (GridView) rootView.findViewById(R.id.gv_concept_bk);
        styleBkGrid = (GridView) rootView.findViewById(R.id.gv_style_bk);
        rapidFluctuationGrid = (GridView) rootView.findViewById(R.id.gv_rapid_fluctuation_bk);

        // All five adapters forward cell taps to the same listener, which finds the tapped grid's
        // data through parent.getAdapter().
        hotBkAdapter.setItemClickListener(itemClickListener);
        industryBkAdapter.setItemClickListener(itemClickListener);
        conceptBkAdapter.setItemClickListener(itemClickListener);
        styleBkAdapter.setItemClickListener(itemClickListener);
        rapidFluctuationAdapter.setItemClickListener(itemClickListener);

        // Called after rootView has been assigned in onCreateView, so the null guard at the top of
        // setupScrollExposure passes.
        setupScrollExposure();
    }

    private void setupScrollExposure() {
        // Guards calls made before the root view exists; the scroll view lookup below needs it.
        if(rootView == null)
            return;

        final ExScrollView scrollView = (ExScrollView) rootView.findViewById(R.id.scroll_view);
        // The two Rects are allocated once per listener and reused on every scroll event to avoid
        // allocating while scrolling.
        scrollView.setOnScrollChangeListenerX(new ExScrollView.ScrollListener() {
            final Rect containerRect = new Rect();
            final Rect gridRect = new Rect();

            @Override
            public void onScrolled(ExScrollView view, int dx, int dy, int oldScrollX, int oldScrollY) {
                // Reads the field on each event and does nothing while the style grid is still
                // unbound.
                final GridView grid =styleBkGrid;
                if(grid == null)
                    return;

                // The grid only counts once it has laid out child cells, which needs its adapter
                // attached and style data present; an empty grid is never reported.
                boolean isExposure = (grid.getChildCount() > 0);
                if(isExposure) {
                    scrollView.getGlobalVisibleRect(containerRect);
                    grid.getGlobalVisibleRect(gridRect);
                    // 风格板块网格完整露出时上报一次曝光
                    if(!gridRect.isEmpty() && gridRect.bottom < containerRect.bottom) {
                        // Strict check: with the container's visible bottom at 1800 and the grid's
                        // at 1750 the event is sent, but a grid clipped exactly at 1800 is not.
                        // After one send the listener removes itself, so the exposure is reported
                        // at most once per fragment instance, because the listener is installed
                        // only once.
                        Tracking.newEvent("xq-Ag.bk.fgbk",grid).eventType("exposure").send();
                        scrollView.setOnScrollChangeListenerX(null);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Returning to an active tab calls setActive(true) again, which reloads all block data.
        super.onResume();
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        // The base class records the flag first. Requests go out only when the fragment is active
        // and attached, because each job binds to this fragment and the callbacks touch its views.
        super.setActive(active);
        if (active && isAdded()) {
            loadAllBkData();
        }
    }

    /**
     * 拉取所有板块数据
     */
    private void loadAllBkData() {
        // Sends 13 independent jobs in total: 1 hot, 4 net inflow, and 2 each for industry,
        // concept, style and rapid. Responses may arrive in any order, and each result touches
        // only its own grid or chart.
        requestHotBk();//热门板块
        requestNetInflowBk();//资金净流入
        requestIndustryRangeBk();//行业涨跌榜
        requestConceptRangeBk();//概念涨跌榜
        requestStyleRangeBk();//风格涨跌榜
        requestRapidFluctuationBk();//板块加速
    }

    /**
     * Fetches the top 6 blocks of any block type by hotChangeRate, largest first. Success goes to
     * updateBkGrid with TYPE_HOT, which ends the pull refresh; failure logs and also ends it, so
     * the indicator stops either way.
     */
    private void requestHotBk() {
        final TypedDataMap map_trade = new TypedDataMap();
        map_trade.put2(P5068Fields.requestId, 0);
        map_trade.put2(P5068Fields.backup, 0);
        map_trade.put2(P5068Fields.stockType, StockType.T14_BAN_KUAI_ZHUI_ZONG);
        // The sort field is sent as the field's short key. clickListener builds its list-screen
        // URL from the same key, so the full list is sorted the same way.
        map_trade.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.toShortKey(P5068Fields.hotChangeRate));
        map_trade.put2(P5068Fields.sortType, SortType.DESC);
        // Start 0 with count 6 asks for rows 0 to 5, which fill the hot grid directly without any
        // ascending half.
        map_trade.put2(P5068Fields.startPosition, (short) 0);
        map_trade.put2(P5068Fields.requestCount, (short) 6);//请求六条
        // Columns the server returns for each row. updateBkGrid reads code, name, the sort field,
        // advancerName and changeRatio, and unboxes the numeric ones, so each of those must be
        // listed here.
        map_trade.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.hotChangeRate,
                P5068Fields.advancerName,
                P5068Fields.advancerCode,
                P5068Fields.changeRatio,
        });
        map_trade.put2(P5068Fields.BanKuaiType, BanKuaiType.ALL);

        // The job is bound to this fragment and gets a fragment-alive life plus the library's
        // default market-session life, which govern how long it runs.
        SocketRequestBuilder.create(new P5068Fields(), "QuoteBKFragment_P5068_6Days_Range")
                .withRequest(map_trade)
                .toJobBuilder().bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        // tableData holds one TypedDataMap per returned row, in server sort order;
                        // it may be null or empty, which updateBkGrid handles.
                        List<TypedDataMap> list = t.getResponseData().get(P5068Fields.tableData);
                        updateBkGrid(list, SortType.DESC, TYPE_HOT);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        Logger3.error("QuoteBKFragment", "request hot bkData onFail 5068.");
                        completeRefresh();
                    }
                })
                .build().start();
    }

    /**
     * Sends four jobs of 3 rows each, sorted by netInflowAmount: industry (TRADE) descending and
     * ascending, then concept (CONCEPT_WITHOUT_STYLE) descending and ascending. One map is reused
     * and only its sort type and block type change between jobs.
     */
    private void requestNetInflowBk() {
        final TypedDataMap map_trade = new TypedDataMap();
        map_trade.put2(P5068Fields.requestId, 0);
        map_trade.put2(P5068Fields.backup, 0);
        map_trade.put2(P5068Fields.stockType, StockType.T14_BAN_KUAI_ZHUI_ZONG);
        map_trade.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.toShortKey(P5068Fields.netInflowAmount));
        map_trade.put2(P5068Fields.sortType, SortType.DESC);
        map_trade.put2(P5068Fields.startPosition, (short) 0);
        // Three rows per side; each chart shows the three largest and the three smallest net
        // inflow blocks.
        map_trade.put2(P5068Fields.requestCount, (short) 3);
        map_trade.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.netInflowAmount
        });
        map_trade.put2(P5068Fields.BanKuaiType, BanKuaiType.TRADE);

        SocketRequestBuilder.create(new P5068Fields(), "QuoteBKFragment_P5068_Trade_bkNetInflow_desc")
                .withRequest(map_trade)
                .toJobBuilder().bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        List<TypedDataMap> list = t.getResponseData().get(P5068Fields.tableData);
                        // The descending result becomes the industry layer's first item set.
                        updateNetInflowChart(list, SortType.DESC, TYPE_INDUSTRY_NET_INFLOW);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        Logger3.error("QuoteBKFragment", "request trade bkData(desc) onFail 5068.");
                    }
                })
                .build().start();

        // Only the sort order changes for this job, so it asks for the three industry blocks with
        // the lowest net inflow.
        map_trade.put2(P5068Fields.sortType, SortType.ASC);
        SocketRequestBuilder.create(new P5068Fields(), "QuoteBKFragment_P5068_Trade_bkNetInflow_asc")
                .withRequest(map_trade)
                .toJobBuilder().bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        List<TypedDataMap> list = t.getResponseData().get(P5068Fields.tableData);
                        updateNetInflowChart(list, SortType.ASC, TYPE_INDUSTRY_NET_INFLOW);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        Logger3.error("QuoteBKFragment", "request trade bkData(asc) onFail 5068.");
                    }
                })
                .build().start();

        // Switches to concept blocks and resets the order to descending; both fields have to
        // change before this job is created.
        map_trade.put2(P5068Fields.BanKuaiType, BanKuaiType.CONCEPT_WITHOUT_STYLE);
        map_trade.put2(P5068Fields.sortType, SortType.DESC);
        SocketRequestBuilder.create(new P5068Fields(), "QuoteBKFragment_P5068_Concept_bkNetInflow_desc")
                .withRequest(map_trade)
                .toJobBuilder().bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        List<TypedDataMap> list = t.getResponseData().get(P5068Fields.tableData);
                        updateNetInflowChart(list, SortType.DESC, TYPE_CONCEPT_NET_INFLOW);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        Logger3.error("QuoteBKFragment", "request trade bkData(asc) onFail 5068.");
                    }
                })
                .build().start();

        // Ascending concept request; its result becomes the concept layer's second item set.
        map_trade.put2(P5068Fields.sortType, SortType.ASC);
        SocketRequestBuilder.create(new P5068Fields(), "QuoteBKFragment_P5068_Concept_bkNetInflow_asc")
                .withRequest(map_trade)
                .toJobBuilder().bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        List<TypedDataMap> list = t.getResponseData().get(P5068Fields.tableData);
                        updateNetInflowChart(list, SortType.ASC, TYPE_CONCEPT_NET_INFLOW);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        Logger3.error("QuoteBKFragment", "request trade bkData(asc) onFail 5068.");
                    }
                })
                .build().start();
    }

    /**
     * Copies name, code and netInflowAmount from each row into FlowItems, stores them as the first
     * set for descending or the second set for ascending, then redraws the whole layer. The chart
     * shows whichever half has arrived and both halves once the second arrives; for example, an
     * industry descending reply of 3 rows sets 3 first items and redraws.
     */
    private void updateNetInflowChart(List<TypedDataMap> list, SortType sortType, int type) {
        // A null or empty reply returns early, so the layer keeps the items from the previous
        // load.
        if (list == null || list.size() == 0) {
            return;
        }
        // Both charts are bound together in bindViews, so checking one covers the concept chart
        // too.
        if (industryNetInflowChart == null) {
            return;
        }
        List<CapitalFlowChart.FlowItem> items = new ArrayList<>();
        for (TypedDataMap map : list) {
            CapitalFlowChart.FlowItem item = new CapitalFlowChart.FlowItem();
            item.name = map.get(P5068Fields.name);
            item.code = map.get(P5068Fields.code);
            item.value = map.get(P5068Fields.netInflowAmount);
            items.add(item);
        }

        // The layer is drawn directly on the calling thread, unlike the grid updates, which
        // updateBkGrid posts through mainHandler.
        if (type == TYPE_INDUSTRY_NET_INFLOW) {
            if (sortType == SortType.DESC) {
                industryNetInflowLayer.setFirstItems(items);
            } else if (sortType == SortType.ASC) {
                industryNetInflowLayer.setSecondItems(items);
            }
            industryNetInflowChart.drawLayer(new ChartView.Layer[]{industryNetInflowLayer});
        } else if (type == TYPE_CONCEPT_NET_INFLOW) {
            if (sortType == SortType.DESC) {
                conceptNetInflowLayer.setFirstItems(items);
            } else if (sortType == SortType.ASC) {
                conceptNetInflowLayer.setSecondItems(items);
            }
            conceptNetInflowChart.drawLayer(new ChartView.Layer[]{conceptNetInflowLayer});
        }
    }

    /**
     * Two jobs for industry blocks by changePct: the top 3 descending and the bottom 3 ascending.
     * They share one map, and only success is handled, so a failed job leaves the grid as it was.
     */
    private void requestIndustryRangeBk() {
        final TypedDataMap map_trade = new TypedDataMap();
        map_trade.put2(P5068Fields.requestId, 0);
        map_trade.put2(P5068Fields.backup, 0);
        map_trade.put2(P5068Fields.stockType, StockType.T14_BAN_KUAI_ZHUI_ZONG);
        map_trade.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.toShortKey(P5068Fields.changePct));
        map_trade.put2(P5068Fields.sortType, SortType.DESC);
        map_trade.put2(P5068Fields.startPosition, (short) 0);
        map_trade.put2(P5068Fields.requestCount, (short) 3);
        map_trade.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.changePct,
                P5068Fields.advancerName,
                P5068Fields.advancerCode,
                P5068Fields.changeRatio,
        });
        map_trade.put2(P5068Fields.BanKuaiType, BanKuaiType.TRADE);

        SocketRequestBuilder.create(new P5068Fields(), "QuoteBKFragment_P5068_Trade_bkRange_desc")
                .withRequest(map_trade)
                .toJobBuilder().bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        List<TypedDataMap> list = t.getResponseData().get(P5068Fields.tableData);
                        updateBkGrid(list, SortType.DESC, TYPE_INDUSTRY_RANGE);
                    }
                })
                .build().start();

        // Flipping the order makes the second job return the three weakest industry blocks, which
        // the adapter appends after the three strongest.
        map_trade.put2(P5068Fields.sortType, SortType.ASC);
        SocketRequestBuilder.create(new P5068Fields(), "QuoteBKFragment_P5068_Trade_bkRange_asc")
                .withRequest(map_trade)
                .toJobBuilder().bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        List<TypedDataMap> list = t.getResponseData().get(P5068Fields.tableData);
                        updateBkGrid(list, SortType.ASC, TYPE_INDUSTRY_RANGE);
                    }
                })
                .build().start();
    }

    /**
     * Same pattern as the industry range, restricted to CONCEPT_WITHOUT_STYLE, so style blocks
     * stay out of the concept grid and appear only in their own grid.
     */
    private void requestConceptRangeBk() {
        final TypedDataMap map_trade = new TypedDataMap();
        map_trade.put2(P5068Fields.requestId, 0);
        map_trade.put2(P5068Fields.backup, 0);
        map_trade.put2(P5068Fields.stockType, StockType.T14_BAN_KUAI_ZHUI_ZONG);
        map_trade.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.toShortKey(P5068Fields.changePct));
        map_trade.put2(P5068Fields.sortType, SortType.DESC);
        map_trade.put2(P5068Fields.startPosition, (short) 0);
        map_trade.put2(P5068Fields.requestCount, (short) 3);
        map_trade.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.changePct,
                P5068Fields.advancerName,
                P5068Fields.advancerCode,
                P5068Fields.changeRatio,
        });
        map_trade.put2(P5068Fields.BanKuaiType, BanKuaiType.CONCEPT_WITHOUT_STYLE);

        SocketRequestBuilder.create(new P5068Fields(), "QuoteBKFragment_P5068_Concept_bkRange_desc")
                .withRequest(map_trade)
                .toJobBuilder().bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        List<TypedDataMap> list = t.getResponseData().get(P5068Fields.tableData);
                        updateBkGrid(list, SortType.DESC, TYPE_CONCEPT_RANGE);
                    }
                })
                .build().start();

        map_trade.put2(P5068Fields.sortType, SortType.ASC);
        SocketRequestBuilder.create(new P5068Fields(), "QuoteBKFragment_P5068_Concept_bkRange_asc")
                .withRequest(map_trade)
                .toJobBuilder().bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        List<TypedDataMap> list = t.getResponseData().get(P5068Fields.tableData);
                        updateBkGrid(list, SortType.ASC, TYPE_CONCEPT_RANGE);
                    }
                })
                .build().start();
    }

    /**
     * Same pattern again for STYLE blocks. Its grid is the one watched by the scroll exposure
     * listener.
     */
    private void requestStyleRangeBk() {
        final TypedDataMap map_trade = new TypedDataMap();
        map_trade.put2(P5068Fields.requestId, 0);
        map_trade.put2(P5068Fields.backup, 0);
        map_trade.put2(P5068Fields.stockType, StockType.T14_BAN_KUAI_ZHUI_ZONG);
        map_trade.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.toShortKey(P5068Fields.changePct));
        map_trade.put2(P5068Fields.sortType, SortType.DESC);
        map_trade.put2(P5068Fields.startPosition, (short) 0);
        map_trade.put2(P5068Fields.requestCount, (short) 3);
        map_trade.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.changePct,
                P5068Fields.advancerName,
                P5068Fields.advancerCode,
                P5068Fields.changeRatio,
        });
        map_trade.put2(P5068Fields.BanKuaiType, BanKuaiType.STYLE);

        SocketRequestBuilder.create(new P5068Fields(), "QuoteBKFragment_P5068_Style_bkRange_desc")
                .withRequest(map_trade)
                .toJobBuilder().bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        List<TypedDataMap> list = t.getResponseData().get(P5068Fields.tableData);
                        updateBkGrid(list, SortType.DESC, TYPE_STYLE_RANGE);
                    }
                })
                .build().start();

        map_trade.put2(P5068Fields.sortType, SortType.ASC);
        SocketRequestBuilder.create(new P5068Fields(), "QuoteBKFragment_P5068_Style_bkRange_asc")
                .withRequest(map_trade)
                .toJobBuilder().bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        List<TypedDataMap> list = t.getResponseData().get(P5068Fields.tableData);
                        updateBkGrid(list, SortType.ASC, TYPE_STYLE_RANGE);
                    }
                })
                .build().start();
    }

    /**
     * 板块加速
     */
    private void requestRapidFluctuationBk() {
        // Ranks blocks of any type by accelerator, 3 descending and 3 ascending, and the failures
        // only log. updateBkGrid picks accelerator as the displayed rate for this grid type.
        final TypedDataMap map_trade = new TypedDataMap();
        map_trade.put2(P5068Fields.requestId, 0);
        map_trade.put2(P5068Fields.backup, 0);
        map_trade.put2(P5068Fields.stockType, StockType.T14_BAN_KUAI_ZHUI_ZONG);
        map_trade.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.toShortKey(P5068Fields.accelerator));
        map_trade.put2(P5068Fields.sortType, SortType.DESC);
        map_trade.put2(P5068Fields.startPosition, (short) 0);
        map_trade.put2(P5068Fields.requestCount, (short) 3);
        map_trade.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.accelerator,
                P5068Fields.advancerName,
                P5068Fields.advancerCode,
                P5068Fields.changeRatio,
        });
        map_trade.put2(P5068Fields.BanKuaiType, BanKuaiType.ALL);

        SocketRequestBuilder.create(new P5068Fields(), "QuoteBKFragment_P5068_Rapid_Fluctuation_desc")
                .withRequest(map_trade)
                .toJobBuilder().bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        List<TypedDataMap> list = t.getResponseData().get(P5068Fields.tableData);
                        updateBkGrid(list, SortType.DESC, TYPE_RAPID_FLUCTUATION);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        Logger3.error("QuoteBKFragment", "request trade bkData(desc) onFail 5068.");
                    }
                })
                .build().start();

        // Ascending order returns the three lowest accelerator values, shown after the descending
        // three.
        map_trade.put2(P5068Fields.sortType, SortType.ASC);
        SocketRequestBuilder.create(new P5068Fields(), "QuoteBKFragment_P5068_Rapid_Fluctuation_asc")
                .withRequest(map_trade)
                .toJobBuilder().bindFragment(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        List<TypedDataMap> list = t.getResponseData().get(P5068Fields.tableData);
                        updateBkGrid(list, SortType.ASC, TYPE_RAPID_FLUCTUATION);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        Logger3.error("QuoteBKFragment", "request trade bkData(asc) onFail 5068.");
                    }
                })
                .build().start();
    }

    /**
     * Static, so it holds no reference to the fragment. It keeps a descending half and an
     * ascending half and publishes their concatenation, descending first, as the displayed list.
     * For example, 3 descending then 3 ascending rows give 6 cells; if only one half has arrived,
     * the grid keeps showing its previous list or stays empty.
     */
    private static class BkGridAdapter extends BaseAdapter {
        private List<BKBlockView.BkBlockData> items;
        private List<BKBlockView.BkBlockData> descItems;
        private List<BKBlockView.BkBlockData> ascItems;

        /**
         * Replaces the displayed list and notifies the grid. The hot grid calls this directly; the
         * range grids reach it only through the two half setters.
         */
        public synchronized void setItems(List<BKBlockView.BkBlockData> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Returns the live displayed list, which the fragment's click listener uses to build the
         * neighbour stock list in display order.
         */
        public synchronized List<BKBlockView.BkBlockData> getItems() {
            return items;
        }

        /**
         * Stores the new half and rebuilds only when both halves are non-empty. During a reload a
         * new descending half is combined at once with the old ascending half, until the new
         * ascending half replaces it.
         */
        public synchronized void setDescItems(List<BKBlockView.BkBlockData> descItems) {
            this.descItems = descItems;
            if (this.descItems != null && this.descItems.size() != 0
                    && ascItems != null && ascItems.size() != 0) {
                List<BKBlockView.BkBlockData> combineItems = new ArrayList<>();
                combineItems.addAll(this.descItems);
                combineItems.addAll(ascItems);
                setItems(combineItems);
            }
        }

        /**
         * Mirrors setDescItems with the same both-halves-non-empty condition; the concatenation
         * order stays descending first whichever half arrives last.
         */
        public synchronized void setAscItems(List<BKBlockView.BkBlockData> ascItems) {
            this.ascItems = ascItems;
            if (descItems != null && descItems.size() != 0
                    && ascItems != null && ascItems.size() != 0) {
                List<BKBlockView.BkBlockData> combineItems = new ArrayList<>();
                combineItems.addAll(descItems);
                combineItems.addAll(ascItems);
                setItems(combineItems);
            }
        }

        @Override
        public Object getItem(int position) {
            // Delegates to getItemAt, so the same index range applies.
            return getItemAt(position);
        }

        /**
         * Set from the fragment during bindViews, before any data arrives; getView reads it when a
         * cell is tapped.
         */
        private AdapterView.OnItemClickListener itemClickListener;

        public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getCount() {
            // A null list counts as zero cells, so the grid never asks for views before data
            // exists.
            return items == null ? 0 : items.size();
        }

        public BKBlockView.BkBlockData getItemAt(int position) {
            // Assumes 0 <= position < getCount(); the grid only asks for positions in that range.
            return items.get(position);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Reuses recycled cells; the item layout's root must be a BKBlockView, or the cast
            // below fails.
            final View view = convertView == null ?
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_bk_blockview, parent, false) : convertView;
            BKBlockView bkBlockView = (BKBlockView) view;
            // A new listener is attached on every bind because a recycled cell may now stand at
            // another position, and the listener captures position and parent.
            bkBlockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果父容器是ListView或GridView，手动触发natural点击行为
                    if (itemClickListener != null && parent instanceof AdapterView) {
                        // Passes a null view and id 0; the fragment's listener uses only the
                        // parent and the position.
                        itemClickListener.onItemClick((AdapterView<?>) parent, null, position, 0);
                    }
                }
            });
            // Pushes the row's texts and colours into the cell after recycling, so a reused cell
            // never shows stale data.
            bkBlockView.invalidateBKData(getItemAt(position));
            return view;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the rows have no stable identifiers.
            return position;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only grids backed by BkGridAdapter are handled; any other adapter is ignored.
            Adapter adapter = parent.getAdapter();
            if (adapter instanceof BkGridAdapter) {
                List<BKBlockView.BkBlockData> datas = ((BkGridAdapter) adapter).getItems();
                // With no displayed list there is nothing to open, so the tap is dropped.
                if (datas == null || datas.isEmpty()) {
                    return;
                }

                /**********************************跳转至个股逻辑**********************************/
                NearStockManager nearStockManager = NearStockManager.newInstance();
                // Adds every displayed block in grid order, so the position matches the list.
                // Tapping position 3 in a 6-cell industry grid, the first ascending entry, marks
                // index 3 as current and opens that block.
                for (BKBlockView.BkBlockData bdv : datas) {
                    nearStockManager.add(bdv.getCode(), bdv.getName());
                }
                nearStockManager.setCurrentPosition(position);
                Stock stock = nearStockManager.getStockAt(position);
                // If the manager returns no stock at that index, the method exits before starting
                // any activity.
                if (stock == null) {
                    return;
                }
                Intent intent = new Intent();
                // The target activity is named by a class-name string, so it is resolved only at
                // runtime and a rename there is not caught by the compiler.
                intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) stock);
                // The manager goes along with the stock so the stock screen can move between the
                // neighbouring blocks of this grid.
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                startActivity(intent);
                // The click event is sent after startActivity and is chosen by which grid was
                // tapped.
                trackBkClick(parent);
            }

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch opens a list screen through CustomURL and sends a tracking event; an id
            // that matches no branch is ignored.
            int id = v.getId();
            if (id == R.id.divider_hot_bk) {//热门板块
                // The full list is sorted descending by the hotChangeRate short key, matching the
                // hot grid's request.
                Uri uri = QuoteListActivity.quoteListUriBuilder()
                        .path("/bkall")
                        .appendQueryParameter("sort_type", "desc")
                        .appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.toShortKey(P5068Fields.hotChangeRate)))
                        .build();
                CustomURL.handle(uri.toString());
                Tracking.newEvent("bk.rm.more", v).send();
            } else if (id == R.id.divider_industry_bk) {//行业板块
                CustomURL.handle(QuoteListActivity.quoteListUri("/bkindustry"));
                Tracking.newEvent("bk.hy.more", v).send();
            } else if (id == R.id.divider_concept_bk) {//概念板块
                CustomURL.handle(QuoteListActivity.quoteListUri("/bkconcept"));
                Tracking.newEvent("bk.gn.more", v).send();
            } else if (id == R.id.divider_style_bk) {
                CustomURL.handle(QuoteListActivity.quoteListUri("/bkstyle"));
                Tracking.newEvent("Ag-bk.fgbk.gd", v).send();

                // Tapping the style divider also hides the guide image and stores that, as tapping
                // the image does; nothing changes if the image is already hidden.
                if(styleDivider != null) {
                    final ImageView titleRightIV = styleDivider.getTitleRightIV();
                    boolean isVisible = (titleRightIV.getVisibility() == View.VISIBLE);
                    if(isVisible) {
                        StockTablePrefs.hideStyleBkGuide();// 隐藏引导图
                        titleRightIV.setVisibility(View.GONE);
                    }
                }
            } else if (id == R.id.divider_rapid_fluctuation_bk) {//板块加速
                // Uses the accelerator short key, the same sort field as the rapid fluctuation
                // requests.
                Uri uri = QuoteListActivity.quoteListUriBuilder()
                        .path("/bkall")
                        .appendQueryParameter("sort_type", "desc")
                        .appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.toShortKey(P5068Fields.accelerator)))
                        .build();
                CustomURL.handle(uri.toString());
                Tracking.newEvent("bk.ks.more", v).send();
            } else if (id == R.id.divider_industry_bk_netinflow) {//行业板块资金流入
                // The industry and concept net inflow dividers both sort by netInflowAmount and
                // send the same tracking event; only the list path differs.
                Uri uri = QuoteListActivity.quoteListUriBuilder()
                        .path("/mfhangyebankuai")
                        .appendQueryParameter("sort_type", "desc")
                        .appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.toShortKey(P5068Fields.netInflowAmount)))
                        .build();
                CustomURL.handle(uri.toString());
                Tracking.newEvent("bk.zj.more", v).send();
            } else if (id == R.id.divider_concept_bk_netinflow) {//概念板块资金流入
                Uri uri = QuoteListActivity.quoteListUriBuilder()
                        .path("/mfgainianbankuai")
                        .appendQueryParameter("sort_type", "desc")
                        .appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.toShortKey(P5068Fields.netInflowAmount)))
                        .build();
                CustomURL.handle(uri.toString());
                Tracking.newEvent("bk.zj.more", v).send();
            }
        }
    };

    /**
     * Assigned in bindViews and read in clickListener; the null check there covers taps before
     * binding.
     */
    private DividerBar styleDivider;

    /**
     * Compares the parent grid by identity with the bound grid fields. Hot, industry, concept and
     * rapid grids each send their own event; taps in the style grid match none and send nothing
     * here.
     */
    private void trackBkClick(View view) {
        if (view == null) {
            return;
        }
        if (view == hotBkGrid) {
            Tracking.newEvent("bk.rm.click", view).send();
        } else if (view == industryBkGrid) {
            Tracking.newEvent("bk.hy.click", view).send();
        } else if (view == conceptBkGrid) {
            Tracking.newEvent("bk.gn.click", view).send();
        } else if(view == rapidFluctuationGrid){
            Tracking.newEvent("bk.ks.click", view).send();
        }
    }

    /**
     * Converts rows into BkBlockData on the calling thread, then posts the adapter update to the
     * main thread. It is synchronized, so concurrent callbacks convert one at a time; the posted
     * updates themselves run in posting order on the main thread.
     */
    private synchronized void updateBkGrid(final List<TypedDataMap> list, final SortType sortType, final int gridType) {
        // An empty or null reply leaves the grid unchanged. Only the hot grid also ends the pull
        // refresh here, because that grid is the one tied to the indicator.
        if (list == null || list.size() == 0) {
            if (gridType == TYPE_HOT) {
                completeRefresh();
            }
            return;
        }

        // Views are not bound yet, so the reply is dropped; nothing ends a refresh on this path.
        if (industryBkGrid == null) {
            return;
        }

        List<BKBlockView.BkBlockData> blocks = new ArrayList<>();

        // Chooses which percentage is shown as the block's rate: changePct for the range grids,
        // hotChangeRate for hot, accelerator for rapid. The chosen field must be one of the
        // columns requested for that grid.
        SocketField<Integer, IntParser> divideField = P5068Fields.changePct;
        if (gridType == TYPE_HOT) {
            divideField = P5068Fields.hotChangeRate;
        } else if(gridType == TYPE_RAPID_FLUCTUATION) {
            divideField = P5068Fields.accelerator;
        }

        for (TypedDataMap map : list) {
            String bkName = map.get(P5068Fields.name);//板块
            String bkCode = map.get(P5068Fields.code);//板块代码
            // The value is unboxed into an int, so a row missing this column would throw
            // NullPointerException.
            int bkRate = map.get(divideField);//板块涨跌幅
            String bkRateTv = DataFormatter.formatData(bkRate, 2, 2) + "%";//字符串化
            // Only strictly positive values get a leading plus; zero and negative values keep the
            // formatter's text unchanged.
            if (bkRate > 0) {
                bkRateTv = "+" + bkRateTv;
            }

            String headName = map.get(P5068Fields.advancerName);//领头羊
            // The leading stock's rate always comes from changeRatio, whichever field ranks the
            // block.
            int headRate = map.get(P5068Fields.changeRatio);//领头羊涨跌幅
            String headRateTv = DataFormatter.formatData(headRate, 2, 2) + "%";//字符串化
            if (headRate > 0) {
                headRateTv = "+" + headRateTv;
            }

            BKBlockView.BkBlockData bdv = new BKBlockView.BkBlockData();
            bdv.setName(bkName);
            bdv.setRateText(bkRateTv);
            bdv.setCode(bkCode);
            // The colour is taken from the raw integer rate, not the formatted text, so its sign
            // decides the colour.
            bdv.setRateColor(ColorUtils2.getChangeColor(bkRate));

            bdv.setLeadingName(headName);
            bdv.setLeadingRateText(headRateTv);
            bdv.setLeadingRateColor(ColorUtils2.getChangeColor(headRate));
            blocks.add(bdv);
        }

        //step3.执行UI更新
        switch (gridType) {
            // The hot grid gets its list directly through setItems, with no descending and
            // ascending halves to combine.
            case TYPE_HOT:
                // The posted Runnable captures blocks and sortType, so each update applies exactly
                // the rows converted for this reply.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // The adapter is attached when the first data arrives; the check keeps
                            // later replies from attaching it again.
                            if (hotBkGrid.getAdapter() == null) {
                                hotBkGrid.setAdapter(hotBkAdapter);
                            }
                            hotBkAdapter.setItems(blocks);
                            // The pull-to-refresh indicator is completed here once a non-empty
                            // hot-block response has been applied.
                            ptrLayout.refreshComplete();//置于Main线程执行结束情况下
                        } catch (Exception e) {
                            //ignore,
                        }
                    }
                });
                break;
            // Descending rows fill the first half and ascending rows the second; the grid changes
            // only once both halves are non-empty.
            case TYPE_INDUSTRY_RANGE:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if (industryBkGrid.getAdapter() == null) {
                                industryBkGrid.setAdapter(industryBkAdapter);
                            }
                            if (sortType == SortType.DESC) {
                                industryBkAdapter.setDescItems(blocks);
                            } else {
                                industryBkAdapter.setAscItems(blocks);
                            }
                        }catch (Exception e){
                            //ignore.
                        }
                    }
                });
                break;
            // Same half-filling as the industry case, for the concept grid and adapter.
            case TYPE_CONCEPT_RANGE:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if (conceptBkGrid.getAdapter() == null) {
                                conceptBkGrid.setAdapter(conceptBkAdapter);
                            }
                            if (sortType == SortType.DESC) {
                                conceptBkAdapter.setDescItems(blocks);
                            } else {
                                conceptBkAdapter.setAscItems(blocks);
                            }
                        }catch (Exception e){
                            //ignore.
                        }
                    }
                });
                break;
            // Rapid fluctuation rows fill the two halves the same way; their shown rate is the
            // accelerator value picked above.
            case TYPE_RAPID_FLUCTUATION:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if (rapidFluctuationGrid.getAdapter() == null) {
                                rapidFluctuationGrid.setAdapter(rapidFluctuationAdapter);
                            }
                            if (sortType == SortType.DESC) {
                                rapidFluctuationAdapter.setDescItems(blocks);
                            } else {
                                rapidFluctuationAdapter.setAscItems(blocks);
                            }
                        }catch (Exception e){
                            //ignore.
                        }
                    }
                });
                break;
            // Attaching the style adapter here gives the style grid children, which the scroll
            // exposure check needs before it can report.
            case TYPE_STYLE_RANGE:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if (styleBkGrid.getAdapter() == null) {
                                styleBkGrid.setAdapter(styleBkAdapter);
                            }
                            if (sortType == SortType.DESC) {
                                styleBkAdapter.setDescItems(blocks);
                            } else {
                                styleBkAdapter.setAscItems(blocks);
                            }
                        }catch (Exception e){
                            //ignore.
                        }
                    }
                });
                break;
        }
    }

    /**
     * Posts to the main thread because callers include job callbacks. The null check covers a call
     * made before bindViews has found the layout.
     */
    private void completeRefresh() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ptrLayout != null) {
                    ptrLayout.refreshComplete();
                }
            }
        });
    }

    /**
     * Records the fragment's tracking name after the view exists; any Throwable is logged, so a
     * tracking failure never breaks view creation.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            Tracking.trackFragmentName(this, "tab.hq.bankuai");
        } catch (Throwable throwable) {
            Logger3.log("QuoteBKFragment", "trackTab:throwable:" + throwable.getMessage());
        }
    }
}
