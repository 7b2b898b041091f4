/*
 * Shows a horizontally scrollable money-flow table for the user's self-selected stocks, filled
 * from one of two socket protocols. onResume loads the stock list into codes, stockFlows and
 * pendingFlows. buildDisplayKeys, reached through updateHintViews and updateTableHeader, then
 * picks the column set and fills either listRequest (P5068Fields) or fundRequest
 * (SortedListProtocol), leaving the other empty. requestData calls both request methods, but each
 * returns early on an empty request map, so at most one job is sent. Responses are merged into
 * pendingFlows and copied into stockFlows through uiHandler, unless the adapter is marked fixed
 * while the table scrolls sideways.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.crypto.HkSymbolConverter;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.stocklist2.SortedListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.RequestType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.MoneyFlowTableAdapter;
import com.elveza.android.stocktable.category.MoneyFlowHelper;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.ui.view.BottomIndex;
import com.elveza.android.stocktable.ui.view.table.ScrollHelper;
import com.elveza.android.stocktable.ui.view.table.ScrollSnapController;
import com.elveza.android.stocktable.ui.view.table.TableAdapter;
import com.elveza.android.stocktable.ui.view.table.TableTitleView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.TestConfig;
import com.elveza.stock.bean.MoneyFlowInfo;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.selfstock.SelfStockFilter;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

public class SelfMoneyFlowFragment extends AbsSelfStockFragment {

    private TextView detailHintTv;
    private View addStockRl, synchronizeLoginRl;
    private TableTitleView tableTitleView;
    private EMPtrLayout ptrLayout;
    private RecyclerView tableRecyclerView;
    private LinearLayoutManager layoutManager;
    private ScrollHelper tableEventHelper;
    private MoneyFlowTableAdapter tableAdapter;
    /**
     * At most this many right-hand columns share the screen width; getMaxOffset allows horizontal
     * scrolling only when the adapter has more columns than this.
     */
    private int maxColumns = 3;
    /**
     * Passed to the adapter and also used as the row height when preloadCount is computed in
     * updateTableHeader.
     */
    private int columnWidth = ScreenUtils.dpToPx(48f);

    /**
     * scrollPosition is the adapter position of the top row once vertical scrolling stops.
     * preloadCount is the number of rows below the top 73dp, rounded up, plus two. For example, a
     * 1920-pixel-tall screen at 3 pixels per dp gives ceil((1920 - 219) / 144) + 2 = 14.
     * requestData asks for scrollPosition + preloadCount rows.
     */
    private int scrollPosition, preloadCount;

    /**
     * displayKeys holds the columns currently shown and is rebuilt by buildDisplayKeys. sortKey is
     * the displayKeys entry the user sorts by, or null for the order of the self-stock list.
     */
    private List<SelfDisplayKeyConfigPo> displayKeys;
    private SelfDisplayKeyConfigPo sortKey;
    private Job listJob, fundJob; // 实时资金行情接口、资金流排序接口
    /**
     * listRequest feeds the P5068Fields job and fundRequest feeds the SortedListProtocol job.
     * After buildDisplayKeys runs, at most one of them holds entries, and an empty map makes its
     * request method cancel its job and stay idle.
     */
    private TypedDataMap listRequest = new TypedDataMap();
    private TypedDataMap fundRequest = new TypedDataMap();
    /**
     * The adapter shows stockFlows. pendingFlows collects merged responses and is copied into
     * stockFlows by uiHandler, so updates wait while the adapter is fixed during sideways
     * scrolling.
     */
    private ArrayList<MoneyFlowInfo> stockFlows, pendingFlows;
    /**
     * Filled by loadSelfStocks in self-stock list order. It is used for request symbols, for the
     * empty-list hints and to choose the column set; local sorting reorders stockFlows but not
     * codes.
     */
    private List<String> codes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selfstock_money_flow_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lists are created before the views and before onResume first reads them.
        stockFlows = new ArrayList<>();
        pendingFlows = new ArrayList<>();
        codes = new ArrayList<>();

        initTopViews();
        initTableViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters. loadSelfStocks fills codes, which updateHintViews checks and which
        // buildDisplayKeys, reached through updateTableHeader, uses to choose the columns and fill
        // the request maps.
        loadSelfStocks();
        updateHintViews();
        // When the loaded list size differs from what the adapter shows, needNotify scrolls the
        // table back to the top; this call sends no request.
        refreshList(true, stockFlows.size() != tableAdapter.getItemCount(), false);
        // Replays the stored sort onto the header; with no sort key this passes true, key id -1
        // and click state 0.
        tableTitleView.performTitleItemClicked(!hasSortKey(), getSortKeyId(), getSortClickState());
    }

    /**
     * 初始化顶部控件
     */
    private void initTopViews() {
        ((BottomIndex) getView().findViewById(R.id.bottom_index)).setIndexType(BottomIndex.IndexType.SH_SZ);

        detailHintTv = (TextView) getView().findViewById(R.id.detail_hint_tv);

        addStockRl = getView().findViewById(R.id.add_stock_rl);
        addStockRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("zx.lb.tjgp", v).send();
                SelfStockHelper.openSelfStockPage(mActivity, 0);
            }
        });

        synchronizeLoginRl = getView().findViewById(R.id.synchronize_login_rl);
        synchronizeLoginRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login page through the app's URL handler, then reports the tip text
                // currently shown on the banner.
                CustomURL.handle("dfcft://login");
                Tracking.newEvent("zx.lb.dl", v)
                        .addParam("eventContent", ((TextView) synchronizeLoginRl.findViewById(R.id.synchronize_login_hint_tv)).getText().toString())
                        .send();
            }
        });
    }

    /**
     * 初始化列表相关控件
     */
    private void initTableViews() {
        // 排序标题区
        tableTitleView = (TableTitleView) getView().findViewById(R.id.table_title_v);
        // A tap on the title area passes null, which onSortKeyClick treats as no sort key; a tap
        // on a column passes its header bean with the new sort state.
        tableTitleView.setOnTitleItemClickListener(new TableTitleView.OnTitleItemClickListener() {
            @Override
            public void onTitleClicked() {
                onSortKeyClick(null);
            }

            @Override
            public void onItemClicked(TableTitleView.HeaderBean bean) {
                onSortKeyClick(bean);
            }
        });

        // 下拉刷新区
        ptrLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Starts a data request and ends the refresh animation 300 ms later, without
                // waiting for the response.
                requestData();
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                    }
                }, 300);
            }
        });

        // 数据列表区
        tableRecyclerView = (RecyclerView) getView().findViewById(R.id.table_rv);
        tableRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state matters here. The first child view gives the top row's
                // position, which is stored in scrollPosition so the next request covers
                // everything from the top to one screen below it. Example: top row 20 and
                // preloadCount 14 give a request for 34 rows. The adapter is released and
                // stockFlows reapplied with a request.
                boolean isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (!isScrolling) {
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    View child = recyclerView.getChildAt(0);
                    // An empty table has no child view, so nothing is stored or requested.
                    if (child == null) {
                        return;
                    }
                    scrollPosition = lm.getPosition(child); // 暂存滚动原点所在位置
                    tableAdapter.setFixed(false);
                    refreshList(true, false, true); // 刷新列表顺便请求数据
                }
            }
        });

        layoutManager = new LinearLayoutManager(mActivity);
        tableRecyclerView.setLayoutManager(layoutManager);
        tableRecyclerView.addItemDecoration(SelfStockHelper.createDividerDecoration(new Paint()));

        tableAdapter = new MoneyFlowTableAdapter(mActivity, itemClickListener, columnWidth);
        tableRecyclerView.setAdapter(tableAdapter);

        // 滚动调节器事件回调
        ScrollSnapController.ScrollCallback scrollCallback = new ScrollSnapController.ScrollCallback() {
            @Override
            public void onOffsetChanged(int delta, boolean fromScrollSnapController) {
                // The header's ScrollSnapController and the body's ScrollHelper share this
                // callback, which keeps both at the same horizontal offset. A drag on the header
                // moves the body through tableEventHelper, and a drag on the body scrolls the
                // header view directly.
                if (fromScrollSnapController) {
                    tableEventHelper.setScrollOffset(delta);
                } else {
                    tableTitleView.scrollTo(delta, 0);
                }
            }

            @Override
            public void onScrollStateChanged(boolean isScrolling) {
                // While the table scrolls sideways, the adapter is fixed, so refreshList(false,
                // ...) posts no updates. When scrolling ends and the adapter was fixed, it is
                // released and stockFlows is reapplied without a new request.
                if (isScrolling) {
                    tableAdapter.setFixed(true);
                } else {
                    tableTitleView.resetFadeVisible();
                    if (tableAdapter.isNotFixed()) {
                        return;
                    }
                    tableAdapter.setFixed(false);
                    refreshList(true, false, false);
                }
            }

            @Override
            public int getMaxOffset() {
                // If the adapter's count, which updateTableHeader compares with the number of
                // headers, is no more than maxColumns, every column fits and there is nothing to
                // scroll.
                if (tableAdapter.count <= maxColumns) {
                    return 0;
                }
                return tableAdapter.getScrollableWidth();
            }

            @Override
            public boolean isSnapping() {
                // Column snapping is switched by a TestConfig flag; when it is on, each snap step
                // is the adapter's itemWidth.
                return TestConfig.isTableViewScrollingAlignToColumn.get();
            }

            @Override
            public int getSnapSize() {
                return tableAdapter.itemWidth;
            }
        };

        // 表格头部转发事件及滚动
        tableTitleView.setTableEventHelper(new ScrollSnapController(true, mActivity, scrollCallback) {
            @Override
            public View findTouchTarget(float x, float y) {
                // Touches in the header are handled by the header view itself.
                return tableTitleView;
            }

            @Override
            protected void updateOffset() {
                // After the base class moves its offset, the header view is scrolled to the same
                // position.
                super.updateOffset();
                tableTitleView.scrollTo(scrollOffset, 0);
            }

            @Override
            public boolean canScrollInDirection(int direction) {
                // An empty table cannot be dragged sideways from the header.
                if (tableAdapter.getSize() <= 0) {
                    return false;
                }
                return super.canScrollInDirection(direction);
            }
        });

        // 下拉刷新子视图滚动处理
        tableEventHelper = new ScrollHelper(mActivity, scrollCallback);
        // The body helper takes horizontal drags in the RecyclerView and is given ptrLayout as its
        // parent view.
        tableEventHelper.attachToRecyclerView(tableRecyclerView);
        tableEventHelper.setParentView(ptrLayout);
    }

    /**
     * 更新顶部提示控件
     */
    private void updateHintViews() {
        // 显示同步登录提示控件
        if (AccountManager.isLogin()) {
            // Logged-in users see no banner; logged-out users get a random tip from
            // SelfStockHelper.
            synchronizeLoginRl.setVisibility(View.GONE);
        } else {
            ((TextView) synchronizeLoginRl.findViewById(R.id.synchronize_login_hint_tv)).setText(SelfStockHelper.getRandomTip());
            synchronizeLoginRl.setVisibility(View.VISIBLE);
        }

        // 根据自选股数量显示对应提示语
        if (codes.size() == 0) {
            // codes holds only stocks that passed the filters in loadSelfStocks, so an empty list
            // has two cases. If the user has no self stocks at all, the add-stock prompt appears;
            // if they have some but none qualify, the no-data text appears.
            detailHintTv.setVisibility(View.VISIBLE);
            if (SelfStockManager.getInstance().getStockCount(false) == 0) {
                addStockRl.setVisibility(View.VISIBLE); // 显示添加自选股提示
                detailHintTv.setVisibility(View.GONE);
            } else {
                addStockRl.setVisibility(View.GONE);
                detailHintTv.setVisibility(View.VISIBLE);
                detailHintTv.setText("您的自选股没有资金流数据");
            }
        } else {
            addStockRl.setVisibility(View.GONE);
            detailHintTv.setVisibility(View.GONE);
        }

        // This call is not forced, so the header is rebuilt only when the column count changed;
        // buildDisplayKeys still runs and refreshes the request maps.
        updateTableHeader(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The update is forced because the column count has not changed. Widths are recomputed,
        // horizontal scrolling is reset and the sort is shown again on the rebuilt header.
        updateTableHeader(true);
        tableTitleView.performTitleItemClicked(!hasSortKey(), getSortKeyId(), getSortClickState());
    }

    /**
     * 更新表头
     *
     * @param force 是否强制更新
     */
    private void updateTableHeader(boolean force) {
        // This must run first, because it picks the column set from codes, fills the request maps
        // and may reset sortKey.
        buildDisplayKeys();
        final int headCount = displayKeys.size();
        // With no columns, or no adapter yet, there is nothing to lay out.
        if (headCount == 0 || tableAdapter == null) {
            return;
        }

        if (!force && tableAdapter.count == headCount) {
            return; // 避免重复将表头更新到 TableTitleView
        }

        List<TableTitleView.HeaderBean> headers = tableTitleView.getRightHeadBeans();
        if (headers == null) {
            headers = new ArrayList<>(headCount);
        } else {
            headers.clear();
        }
        SelfDisplayKeyConfigPo item;
        for (int k = 0; k < headCount; k++) {
            item = displayKeys.get(k);
            headers.add(new TableTitleView.HeaderBean(item.getKeyId(), item.getKeyName()));
        }

        // 表格较宽时，设置表格的最大列数
        int maxCols = maxColumns;
        // The visible columns are the smaller of maxColumns and headCount, so the width is split
        // among at most three columns.
        if (headCount < maxCols) {
            maxCols = headCount;
        }

        // 以竖屏状态获取屏幕宽度
        int portraitWidth = ScreenUtils.getScreenWidth();
        int portraitHeight = ScreenUtils.getScreenHeight();
        // Width and height are swapped in landscape so the layout is computed for portrait: the
        // smaller side becomes the width and the larger one the height.
        int screenWidth = portraitWidth > portraitHeight ? portraitHeight : portraitWidth;
        int screenHeight = portraitWidth > portraitHeight ? portraitWidth : portraitHeight;

        // 重新获取各区域尺寸
        int paddingLRight = tableTitleView.getRightItemRightPadding();
        // The left block is the adapter's minimum left width plus half the right padding,
        // elementRWidth adds the header's left view width, and the rest of the screen is split
        // evenly. Example: width 1080, elementRWidth 400 and three columns give (1080 - 400) / 3 =
        // 226 pixels each, with the remainder dropped by integer division.
        int elementLWidth = tableAdapter.getMinLeftWidth() + paddingLRight / 2;
        int elementRWidth = tableTitleView.getLeftViewWidth() + elementLWidth;
        int elementMWidth = screenWidth - elementRWidth;
        int elementRWidthEach = elementMWidth / maxCols;

        // 停止滚动
        tableEventHelper.reset();
        // The new widths make the old horizontal offset and row position meaningless, so scrolling
        // stops and scrollPosition goes back to 0.
        scrollPosition = 0;

        // 更新Title表头
        tableTitleView.setContentParams(screenWidth, "初始", elementLWidth, elementRWidth, headers, elementRWidthEach);

        // 更新表体数据
        tableAdapter.setup(screenWidth, elementRWidth, elementLWidth, displayKeys, elementRWidthEach, paddingLRight);
        // Setting the adapter again makes the RecyclerView rebind every row with the new column
        // layout.
        tableRecyclerView.setAdapter(tableAdapter);

        // 计算 Table 预加载数量
        preloadCount = (int) Math.ceil((screenHeight - ScreenUtils.dpToPx(73)) * 1.0 / columnWidth) + 2;
    }

    public void onSortKeyClick(TableTitleView.HeaderBean bean) {
        // If nothing changed (no sort both times, or the same column in the same click state),
        // data is only requested again and nothing is reordered.
        if (bean == null && sortKey == null || bean != null && sortKey != null && bean.type == sortKey.getKeyId() && bean.getSortState() == sortKey.getClickState()) {
            requestData();
            return;
        }

        // The previous sort column loses its click state before the new one is chosen.
        if (sortKey != null) {
            sortKey.setClickState(TableTitleView.HeaderBean.NONE);
        }

        if (bean != null) {
            int count = displayKeys.size();
            SelfDisplayKeyConfigPo config;
            // The tapped header is matched to its config by key id. If no config matches, sortKey
            // keeps its previous entry, whose state is now NONE.
            for (int i = 0; i < count; i++) {
                config = displayKeys.get(i);
                if (config.getKeyId() == bean.type) {
                    sortKey = config;
                    sortKey.setClickState(bean.getSortState());
                    break;
                }
            }
        } else {
            sortKey = null;
        }
        // sortStocksByKey then reorders or reapplies the rows, scrolls to the top and requests
        // data under the new sort.
        sortStocksByKey(hasSortKey());
    }

    /**
     * 加载网络数据
     */
    public void requestData() {
        // Both maps are empty before buildDisplayKeys first fills them and after it finds no
        // codes; in that case any running job is cancelled and nothing is sent.
        if (listRequest.size() == 0 && fundRequest.size() == 0) {
            if (listJob != null) {
                listJob.cancel();
                listJob = null;
            }
            if (fundJob != null) {
                fundJob.cancel();
                fundJob = null;
            }
            return;
        }

        int reqCount = codes.size();
        if (reqCount == 0) {
            return;
        }

        // This covers the rows from the top to one screen past the first visible row; the request
        // methods cap it by the number of codes.
        reqCount = scrollPosition + preloadCount; // 多请求一屏的数据

        // Both methods are called, but each returns at once when its own request map is empty, so
        // only the protocol chosen by buildDisplayKeys is sent.
        requestRealtimeList(0, reqCount);
        requestFundFlow(reqCount);
    }

    /**
     * 请求实时资金行情
     *
     * @param reqOffset 请求左边界
     * @param reqCount  请求个数
     */
    public void requestRealtimeList(final int reqOffset, int reqCount) {
        if (listRequest.size() == 0) {
            if (listJob != null) {
                listJob.cancel();
                listJob = null;
            }
            return;
        }

        // The count is capped at the number of codes, and the offset and count are then written as
        // shorts. Example: 10 codes and a request for 14 send 10.
        if (reqCount > codes.size()) {
            reqCount = codes.size();
        }
        listRequest.put2(P5068Fields.START_POSITION, (short) reqOffset); // 起始位
        listRequest.put2(P5068Fields.requestId, 0); // 请求列表方向
        listRequest.put2(P5068Fields.REQUEST_COUNT, (short) reqCount); // 请求个数

        // The sort field and order must be in listRequest before the job is built from it.
        fillListRequestSort();

        // The job is bound to this fragment and carries FragmentAliveLife and
        // MarketSessionLife.DEFAULT; on success the tableData rows go to handleListResponse.
        listJob = SocketRequestBuilder.create(new P5068Fields(), "SelfMoneyFlowFragment-P5068")
                .withRequest(listRequest)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> list = job.getResponse().get(P5068Fields.tableData);
                        handleListResponse(list);
                    }
                })
                .asJob()
                .bindTo(SelfMoneyFlowFragment.this)
                .addLife(new FragmentAliveLife(SelfMoneyFlowFragment.this))
                .addLife(MarketSessionLife.DEFAULT)
                .build();
        listJob.start();
    }

    /**
     * 请求资金流数据
     *
     * @param reqCount 请求个数
     */
    public void requestFundFlow(int reqCount) {
        if (fundRequest.size() == 0) {
            if (fundJob != null) {
                fundJob.cancel();
                fundJob = null;
            }
            return;
        }

        fillFundRequestSort();

        int count = codes.size();
        String[] arrays = new String[count];
        // Without PermissionManager.hasHsPermission(), every symbol passes through
        // HkSymbolConverter.addDelayedSuffix. The whole code list is sent either way, and only the
        // count varies.
        boolean isAllPermission = PermissionManager.hasHsPermission();
        String symbol;
        for (int i = 0; i < count; i++) {
            symbol = codes.get(i);
            if (!isAllPermission) {
                symbol = HkSymbolConverter.addDelayedSuffix(symbol); // 支持港股行情请求
            }
            arrays[i] = symbol;
        }
        fundRequest.put2(SortedListProtocol.STOCK_CODES, arrays);

        // Without a sort key, every code is requested; with one, only the requested window is
        // sent, capped at the number of codes. Example: with 30 codes and reqCount 14, an unsorted
        // request asks for 30 rows and a sorted one asks for 14.
        if (sortKey == null || reqCount > count) {
            reqCount = count;
        }
        fundRequest.put2(SortedListProtocol.REQUEST_COUNT, reqCount);

        // This job carries MarketSessionLife.HK rather than DEFAULT, and its RESULT_LIST rows go
        // to handleFundResponse.
        fundJob = SocketRequestBuilder.create(new SortedListProtocol(), "SelfMoneyFlowFragment-P5528")
                .withRequest(fundRequest)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> list = job.getResponse().get(SortedListProtocol.RESULT_LIST);
                        handleFundResponse(list);
                    }
                })
                .asJob()
                .addLife(MarketSessionLife.HK)
                .bindTo(SelfMoneyFlowFragment.this)
                .addLife(new FragmentAliveLife(SelfMoneyFlowFragment.this))
                .build();
        fundJob.start();
    }

    /**
     * 处理实时资金行情接口返回结果
     *
     * @param dataList 返回的数据列表
     */
    private void handleListResponse(List<TypedDataMap> dataList) {
        if (dataList == null) {
            return;
        }
        final int reCount = dataList.size();
        ArrayList<MoneyFlowInfo> resultList = new ArrayList<>(reCount);

        String code;
        for (int i = 0; i < reCount; i++) {
            TypedDataMap item = dataList.get(i);
            // Rows with a blank code, or with a code not already in pendingFlows, are skipped; the
            // matched entry's existing Stock object is reused in the new entry.
            code = getFieldValue(item, P5068Fields.CODE);
            if (StringUtil.isBlank(code)) {
                continue;
            }
            MoneyFlowInfo flowInfo = MoneyFlowHelper.findMoneyFlow(pendingFlows, code, null);
            if (flowInfo == null) {
                continue;
            }
            // Any of these values may be null, because getFieldValue returns null when a read
            // throws.
            String name = getFieldValue(item, P5068Fields.NAME);
            flowInfo.getStock().setStockName(name);
            // 解析行情 Field
            Short dec = getFieldValue(item, P5068Fields.decimalNum); // 小数位
            Integer inflow = getFieldValue(item, P5068Fields.netInflow); // 净流入
            Integer newest = getFieldValue(item, P5068Fields.LATEST_PRICE); // 最新价
            Integer ratio = getFieldValue(item, P5068Fields.CHANGE_RATE); // 涨幅
            Integer fiveFS = getFieldValue(item, P5068Fields.FIVE_DAY_MAIN_NET); // 五日主力净额
            Integer toDayMainIn = getFieldValue(item, P5068Fields.fPercentDec); // 今日增仓
            Integer toDayMainOrder = getFieldValue(item, P5068Fields.rank); // 今日排名
            Integer threeDayMainIn = getFieldValue(item, P5068Fields.increaseRatioIn3Days); // 3日增仓
            Integer threeDayMainOrder = getFieldValue(item, P5068Fields.rankIn3Days); // 3日排名
            Integer tenDayMainIn = getFieldValue(item, P5068Fields.increaseRatioIn10Days); // 10日增仓
            Integer tenDayMainOrder = getFieldValue(item, P5068Fields.rankIn10Days); // 10日排名
            // 构造资金流实体
            MoneyFlowInfo updateFlowInfo = new MoneyFlowInfo(
                    flowInfo.getStock(), // 已有固定的 Stock实体
                    newest, // 最新价
                    ratio, // 涨幅
                    inflow, // 净流入
                    fiveFS, // 5日主力净额
                    toDayMainIn, // 今日增仓
                    toDayMainOrder, // 今日排名
                    threeDayMainIn, // 3日增仓
                    threeDayMainOrder, // 3日排名
                    tenDayMainIn, // 10日增仓
                    tenDayMainOrder, // 10日排名
                    dec // 小数位
            );
            Short isRongZi = getFieldValue(item, P5068Fields.marginFlag); // 融资融券标识
            if (isRongZi != null) {
                // A flag value of 1 means true and any other value means false; a missing flag
                // leaves MoneyFlowInfo's default.
                updateFlowInfo.setRongZiRongQuanFlag(isRongZi == 1);
            }

            resultList.add(updateFlowInfo);
        }
        // When no row matched, pendingFlows and the table stay as they are.
        if (resultList.size() == 0) {
            return;
        }
        // The merged list replaces pendingFlows. refreshList(false, ...) then has uiHandler copy
        // it into stockFlows, unless the adapter is fixed or stockFlows is empty.
        pendingFlows = MoneyFlowHelper.mergeMoneyFlows(resultList, pendingFlows, hasSortKey(), codes);
        refreshList(false, false, false);
    }

    /**
     * 处理资金流接口返回结果
     *
     * @param dataList 返回的数据列表
     */
    private void handleFundResponse(List<TypedDataMap> dataList) {
        if (dataList == null) {
            return;
        }
        final int reCount = dataList.size();
        ArrayList<MoneyFlowInfo> resultList = new ArrayList<>(reCount);

        String code;
        for (int i = 0; i < reCount; i++) {
            TypedDataMap item = dataList.get(i);
            code = getFieldValue(item, SortedListProtocol.CODE);
            if (StringUtil.isBlank(code)) {
                continue;
            }
            // Matching works as in handleListResponse: blank or unknown codes are skipped and the
            // existing Stock is reused.
            MoneyFlowInfo flowInfo = MoneyFlowHelper.findMoneyFlow(pendingFlows, code, null);
            if (flowInfo == null) {
                continue;
            }
            // 解析行情 Field (SortedListProtocol行情无名称字段)
            Short dec = getFieldValue(item, SortedListProtocol.DECIMAL); // 小数位
            Short newestDec = getFieldValue(item, SortedListProtocol.PRICE_DECIMAL); // 最新价小数位
            // Here prices and inflows arrive as Long and come with two decimal counts, one of them
            // for the latest price alone; no name field is read.
            Long newest = getFieldValue(item, SortedListProtocol.LATEST_PRICE); // 最新价
            Integer ratio = getFieldValue(item, SortedListProtocol.CHANGE_RATE); // 涨幅
            Long inflow = getFieldValue(item, SortedListProtocol.NET_INFLOW); // 净流入
            Long speed = getFieldValue(item, SortedListProtocol.INFLOW_SPEED); // 净流入速度
            // 构造资金流实体
            MoneyFlowInfo updateFlowInfo = new MoneyFlowInfo(
                    flowInfo.getStock(), // 已有固定的 Stock实体
                    newest, // 最新价
                    ratio, // 涨幅
                    inflow, // 资金净流入
                    speed, // 净流入速度
                    dec, // 小数位
                    newestDec // 最新价小数位
            );
            resultList.add(updateFlowInfo);
        }
        if (resultList.size() == 0) {
            return;
        }
        // The merge and refresh work as in handleListResponse.
        pendingFlows = MoneyFlowHelper.mergeMoneyFlows(resultList, pendingFlows, hasSortKey(), codes);
        refreshList(false, false, false);
    }

    /**
     * 刷新自选股列表数据
     *
     * @param force      是否强制刷新当前界面
     * @param needNotify 是否需要刷新重新设定列表数据
     * @param needReq    是否需要主动请求列表行情数据
     */
    public void refreshList(boolean force, boolean needNotify, boolean needReq) {
        // With force, the adapter is released and stockFlows is applied at once, without taking
        // pendingFlows.
        if (force) {
            tableAdapter.setFixed(false);
            applyList(stockFlows, needNotify, needReq);
        } else if (tableAdapter.isNotFixed() && stockFlows != null && stockFlows.size() != 0) {
            // The non-forced path runs only when the adapter is not fixed and rows exist. It posts
            // message 1, whose handler copies pendingFlows into stockFlows first; arg1 carries
            // needReq.
            Message msg = uiHandler.obtainMessage(1);
            msg.arg1 = needReq ? 1 : 0;
            msg.sendToTarget();
        }
    }

    private void applyList(List<MoneyFlowInfo> list, boolean needNotify, boolean needReq) {
        // The adapter gets the rows together with layoutManager.
        tableAdapter.updateItems(list, layoutManager);
        if (needNotify) {
            // A list scrolled past preloadCount rows jumps to the top, and a shorter distance
            // scrolls smoothly. Example: with preloadCount 14, position 30 jumps and position 10
            // animates.
            if (scrollPosition > preloadCount) {
                tableRecyclerView.scrollToPosition(0);
            } else {
                tableRecyclerView.smoothScrollToPosition(0);
            }
            scrollPosition = 0;
        }
        if (needReq) {
            requestData();
        }
    }

    /**
     * 加载自选股数据
     */
    private void loadSelfStocks() {
        // The row list is rebuilt from scratch. Entries that MoneyFlowHelper.findMoneyFlow finds
        // in pendingFlows are reused, so their last values stay until new data arrives.
        synchronized (stockFlows) {
            ArrayList<MoneyFlowInfo> list = new ArrayList<>();
            codes.clear();

            List<SelfStockPo> stockPos;
            // In group mode only the current group's stocks are listed; otherwise the full
            // self-stock list is used.
            if (SelfStockFilter.isGroupMode()) {
                stockPos = SelfStockManager.getInstance().getCurrentGroup().getSelfStockPos();
            } else {
                stockPos = SelfStockManager.getInstance().getSelfStockList(false);
            }

            List<String> tempHKCodes = null;
            List<MoneyFlowInfo> tempHKInfos = null;
            int count = stockPos.size();
            String code, name;
            int marketType;
            SelfStockPo stockPo;
            boolean isSH_SZ, isHS, isHK_GT;
            MoneyFlowInfo flowInfo;
            for (int i = 0; i < count; i++) {
                stockPo = stockPos.get(i);
                // Entries with no code, no name, or a name equal to the code are left out.
                if (stockPo == null) {
                    continue;
                }
                code = stockPo.getCodeWithMarket();
                if (StringUtil.isBlank(code)) {
                    continue;
                }
                name = stockPo.getName();
                if (SelfStockManager.isEmpty(name) || name.equals(code)) {
                    continue;
                }
                marketType = stockPo.getType();
                // A stock is kept if it passes the Shanghai/Shenzhen code check, any of the
                // A-share, fund, bond, index or sector checks, or the HK Connect check (HK indexes
                // excluded), and SelfStockFilter does not exclude it.
                isSH_SZ = StockMarketUtil.isShStock(code) || StockMarketUtil.isSzStock(code);
                isHS = StockMarketUtil.isAStock(code, marketType) || StockMarketUtil.isFundStock(code, marketType) || StockMarketUtil.isBondStock(code, marketType) || StockMarketUtil.isIndexStock(code, marketType) || StockMarketUtil.isSectorCode(code);
                isHK_GT = StockMarketUtil.isHkConnectStock(code, marketType) && !StockMarketUtil.isHkIndex(code);
                if ((isHS || isHK_GT || isSH_SZ) && !SelfStockFilter.isExcluded(code, marketType)) {
                    flowInfo = MoneyFlowHelper.findMoneyFlow(pendingFlows, code, name);
                    if (flowInfo == null) {
                        flowInfo = new MoneyFlowInfo(stockPo.getStock());
                    }
                    // Codes accepted by StockMarketUtil.isShStock or isSzStock are also tracked in
                    // tempHKCodes and tempHKInfos for the pruning after the loop.
                    if (isSH_SZ) {
                        if (tempHKCodes == null) {
                            tempHKCodes = new ArrayList<>();
                        }
                        if (tempHKInfos == null) {
                            tempHKInfos = new ArrayList<>();
                        }
                        tempHKCodes.add(code);
                        tempHKInfos.add(flowInfo);
                    }
                    codes.add(code);
                    list.add(flowInfo);
                }
            }
            final int allCount = codes.size();
            final int partCount = (tempHKCodes == null ? 0 : tempHKCodes.size());
            // 仅有此类股票时最多保留 400 只，否则将其移除
            if (partCount <= 0 || partCount != allCount) {
                if (partCount > 0) {
                    codes.removeAll(tempHKCodes);
                    list.removeAll(tempHKInfos);
                }
            } else if (partCount > 400) {
                tempHKCodes = tempHKCodes.subList(0, 400);
                tempHKInfos = tempHKInfos.subList(0, 400);
                codes.clear();
                codes.addAll(tempHKCodes);
                list.clear();
                list.addAll(tempHKInfos);
            }

            // stockFlows is replaced by the new list, and the adapter sees it on the next
            // applyList.
            stockFlows = list;
        }

        synchronized (pendingFlows) {
            // pendingFlows restarts with the same entries, so responses merge only against the
            // loaded stocks.
            pendingFlows.clear();
            pendingFlows.addAll(stockFlows);
        }
    }

    /**
     * 排序逻辑处理
     *
     * @param apply 是否执行排序
     */
    private void sortStocksByKey(boolean apply) {
        // Without codes there is nothing to sort or show.
        if (stockFlows == null || codes == null || codes.size() < 1) {
            return;
        }
        // Without a sort key, the rows go back to the order of codes through
        // MoneyFlowHelper.selectByCodes; with a sort key, the order is left to local sorting and
        // the sorted response. The list is then reapplied, scrolled to the top and requested
        // again.
        if (!apply) {
            stockFlows = MoneyFlowHelper.selectByCodes(stockFlows, codes);
        }
        refreshList(true, true, true);
    }

    private List<SelfDisplayKeyConfigPo> buildDisplayKeys() {
        // The column set depends on whether SelfStockHelper.removeNet leaves any codes: if it
        // does, four columns are served by SortedListProtocol; if not, nine columns are served by
        // P5068Fields.
        List<String> marketCodes = SelfStockHelper.removeNet(codes);
        boolean hasSH_SZ = marketCodes.size() > 0;
        if (hasSH_SZ) {
            // The keys are rebuilt only when the size differs from the wanted set, and sortKey is
            // dropped then because its column may not exist in the new set.
            if (displayKeys == null || displayKeys.size() != 4) {
                sortKey = null;
                if (displayKeys == null) {
                    displayKeys = new ArrayList<>(4);
                } else {
                    displayKeys.clear();
                }
                displayKeys.add(MoneyFlowHelper.createDisplayKeyConfig(1, "最新", 0));
                displayKeys.add(MoneyFlowHelper.createDisplayKeyConfig(2, "涨幅", 1));
                displayKeys.add(MoneyFlowHelper.createDisplayKeyConfig(3, "净流入", 2));
                displayKeys.add(MoneyFlowHelper.createDisplayKeyConfig(4, "净流速", 3));
            }
        } else {
            if (displayKeys == null || displayKeys.size() != 9) {
                sortKey = null;
                if (displayKeys == null) {
                    displayKeys = new ArrayList<>(9);
                } else {
                    displayKeys.clear();
                }
                displayKeys.add(MoneyFlowHelper.createDisplayKeyConfig(1, "最新", 0));
                displayKeys.add(MoneyFlowHelper.createDisplayKeyConfig(2, "涨幅", 1));
                displayKeys.add(MoneyFlowHelper.createDisplayKeyConfig(3, "净流入", 2));
                displayKeys.add(MoneyFlowHelper.createDisplayKeyConfig(5, "今日增仓", 3));
                displayKeys.add(MoneyFlowHelper.createDisplayKeyConfig(6, "今日排名", 4));
                displayKeys.add(MoneyFlowHelper.createDisplayKeyConfig(7, "3日增仓", 5));
                displayKeys.add(MoneyFlowHelper.createDisplayKeyConfig(8, "3日排名", 6));
                displayKeys.add(MoneyFlowHelper.createDisplayKeyConfig(9, "10日增仓", 7));
                displayKeys.add(MoneyFlowHelper.createDisplayKeyConfig(10, "10日排名", 8));
            }
        }

        // 本地排序
        if (sortKey != null && stockFlows.size() > 0) {
            // This sorts the shown rows locally. The third argument is true unless the click state
            // is 2, the same state that selects ascending order in both requests.
            MoneyFlowHelper.sortMoneyFlows(stockFlows, getSortKeyId(), sortKey.getClickState() != 2);
        }

        int keyCount = displayKeys.size();
        int codeCount = codes == null ? 0 : codes.size();

        // With no codes, both request maps are emptied, which makes requestData cancel any running
        // job.
        if (codeCount == 0) {
            listRequest.clear();
            fundRequest.clear();
        } else if (hasSH_SZ) {
            // In the four-column case, listRequest is emptied and fundRequest gets the push type,
            // request type, start index and field ids; codes, count and sort are added on each
            // call to requestFundFlow.
            listRequest.clear();
            List<SocketField> fields = new ArrayList<>(3 + keyCount);
            fields.add(SortedListProtocol.CODE);
            fields.add(SortedListProtocol.DECIMAL);
            fields.add(SortedListProtocol.PRICE_DECIMAL);
            fields.add(SortedListProtocol.LATEST_PRICE);
            fields.add(SortedListProtocol.CHANGE_RATE);
            fields.add(SortedListProtocol.NET_INFLOW);
            fields.add(SortedListProtocol.INFLOW_SPEED);
            int length = fields.size();
            fundRequest.put2(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
            fundRequest.put2(SortedListProtocol.REQUEST_TYPE, RequestType.SelfStockCode); // 类型
            fundRequest.put2(SortedListProtocol.START_INDEX, 0); // 请求列表方向
            fundRequest.put2(SortedListProtocol.fieldIdListField, fields.toArray(new SocketField[length])); // 请求的字段
        } else {
            // In the nine-column case, fundRequest is emptied and listRequest gets the stock type,
            // reserved byte, field ids and the full code array; offset, count and sort are set in
            // requestRealtimeList.
            fundRequest.clear();
            List<SocketField> fields = new ArrayList<>(4 + keyCount);
            fields.add(P5068Fields.CODE);
            fields.add(P5068Fields.NAME);
            fields.add(P5068Fields.LATEST_PRICE);
            fields.add(P5068Fields.CHANGE_RATE);
            fields.add(P5068Fields.FIVE_DAY_MAIN_NET);
            fields.add(P5068Fields.fPercentDec);
            fields.add(P5068Fields.rank);
            fields.add(P5068Fields.increaseRatioIn3Days);
            fields.add(P5068Fields.rankIn3Days);
            fields.add(P5068Fields.increaseRatioIn10Days);
            fields.add(P5068Fields.rankIn10Days);
            fields.add(P5068Fields.netInflow);
            fields.add(P5068Fields.marginFlag);
            int length = fields.size();
            listRequest.put2(P5068Fields.STOCK_TYPE, StockType.T0_ZI_XUAN); // 类型
            listRequest.put2(P5068Fields.backup, 0); // 保留字节
            listRequest.put2(P5068Fields.REQUEST_FIELDS, fields.toArray(new SocketField[length])); // 请求的字段
            listRequest.put2(P5068Fields.selfStockCodeArray, codes.toArray(new String[codeCount])); // 请求的股票
        }

        return displayKeys;
    }

    private boolean hasSortKey() {
        return this.sortKey != null;
    }

    /**
     * A key id of -1 and a click state of 0 stand for no sort key in the header calls.
     */
    private int getSortKeyId() {
        return sortKey != null ? sortKey.getKeyId() : -1;
    }

    private int getSortClickState() {
        return sortKey != null ? sortKey.getClickState() : 0;
    }

    /**
     * Maps the sort column's key id to a P5068Fields field id; key 3 sorts by FIVE_DAY_MAIN_NET.
     * With no sort key, or a key id with no case, the field is 0. Click state 2 sends ascending
     * order and any other state sends descending.
     */
    private void fillListRequestSort() {
        short sortField = 0;
        int clickState = 0;
        if (sortKey != null) {
            clickState = sortKey.getClickState();
            switch (sortKey.getKeyId()) {
                case 1:
                    sortField = P5068Fields.FIELD_IDS.getId(P5068Fields.LATEST_PRICE).shortValue(); // 最新价排序
                    break;
                case 2:
                    sortField = P5068Fields.FIELD_IDS.getId(P5068Fields.CHANGE_RATE).shortValue(); // 涨幅排序
                    break;
                case 3:
                    sortField = P5068Fields.FIELD_IDS.getId(P5068Fields.FIVE_DAY_MAIN_NET).shortValue(); // 净流入排序
                    break;
                case 5:
                    sortField = P5068Fields.FIELD_IDS.getId(P5068Fields.fPercentDec).shortValue(); // 今日增仓
                    break;
                case 6:
                    sortField = P5068Fields.FIELD_IDS.getId(P5068Fields.rank).shortValue(); // 今日排名
                    break;
                case 7:
                    sortField = P5068Fields.FIELD_IDS.getId(P5068Fields.increaseRatioIn3Days).shortValue(); // 3日增仓
                    break;
                case 8:
                    sortField = P5068Fields.FIELD_IDS.getId(P5068Fields.rankIn3Days).shortValue(); // 3日排名
                    break;
                case 9:
                    sortField = P5068Fields.FIELD_IDS.getId(P5068Fields.increaseRatioIn10Days).shortValue(); // 10日增仓
                    break;
                case 10:
                    sortField = P5068Fields.FIELD_IDS.getId(P5068Fields.rankIn10Days).shortValue(); // 10日排名
                    break;
            }
        }
        listRequest.put2(P5068Fields.SORT_FIELD, sortField);
        SortType sortType = clickState == 2 ? SortType.ASC : SortType.DESC;
        listRequest.put2(P5068Fields.SORT_TYPE, sortType); // 排序方式
    }

    /**
     * Works the same way for SortedListProtocol, which has cases only for key ids 1 to 4; other
     * ids send field 0.
     */
    private void fillFundRequestSort() {
        short sortField = 0;
        int clickState = 0;
        if (sortKey != null) {
            clickState = sortKey.getClickState();
            switch (sortKey.getKeyId()) {
                case 1:
                    sortField = SortedListProtocol.sortKeyMap.getId(SortedListProtocol.LATEST_PRICE).shortValue(); // 最新价排序
                    break;
                case 2:
                    sortField = SortedListProtocol.sortKeyMap.getId(SortedListProtocol.CHANGE_RATE).shortValue(); // 涨幅排序
                    break;
                case 3:
                    sortField = SortedListProtocol.sortKeyMap.getId(SortedListProtocol.NET_INFLOW).shortValue(); // 净流入排序
                    break;
                case 4:
                    sortField = SortedListProtocol.sortKeyMap.getId(SortedListProtocol.INFLOW_SPEED).shortValue(); // 净流入速度排序
                    break;
            }
        }
        fundRequest.put2(SortedListProtocol.SORT_FIELD, sortField); // 排序字段
        // The p5528 SortType is written with its full name because the simple name SortType is
        // already imported from the p5068 package.
        com.elveza.android.sdk.net.socket.protocol.p5528.dto.SortType sortType = clickState == 2 ? com.elveza.android.sdk.net.socket.protocol.p5528.dto.SortType.ASC : com.elveza.android.sdk.net.socket.protocol.p5528.dto.SortType.DESC;
        fundRequest.put2(SortedListProtocol.SORT_TYPE, sortType); // 排序方式
    }

    /**
     * 获取 Field 字段
     *
     * @param root SocketResponse 数据结果
     * @param key  字段标识
     * @return 字段值
     */
    private <T> T getFieldValue(TypedDataMap root, DataKey<T> key) {
        // Any exception from the map read is logged and turned into null, so every caller must
        // accept null values.
        T ret = null;
        try {
            ret = root.get(key);
        } catch (Exception e) {
            Logger3.e("SelfMoneyFlowFragment", " getFieldValue key:" + key + " " + "e:" + e);
            ret = null;
        }
        return ret;
    }

    /**
     * Taps on rows open the stock detail page; long taps do nothing here.
     */
    private TableAdapter.ItemClickListener itemClickListener = new TableAdapter.ItemClickListener() {

        @Override
        public void onItemLongClick(View view, Object data) {
            handleLongClick(view, (MoneyFlowInfo) data);
        }

        @Override
        public void onItemClick(View view, Object data) {
            handleClick(view, (MoneyFlowInfo) data);
        }

        public void handleClick(View view, MoneyFlowInfo item) {
            if (item == null) {
                return;
            }

            // A NearStockManager is filled with every shown stock in the current display order and
            // passed on with the clicked stock. The clicked stock's position becomes the current
            // one, or 0 when getPosition returns 0 or less.
            int size = stockFlows.size();
            NearStockManager newStockManager = NearStockManager.newInstance();
            for (int i = 0; i < size; i++) {
                newStockManager.add(stockFlows.get(i).getStock());
            }

            int clickPos = newStockManager.getPosition(item.getCodeWithMarket());
            newStockManager.setCurrentPosition(clickPos > 0 ? clickPos : 0);
            SelfStockHelper.startStockActivity(mActivity, newStockManager, item.getStock());
        }

        public void handleLongClick(View view, MoneyFlowInfo item) {

        }
    };

    /**
     * Created without a Looper, this Handler uses the looper of the thread that constructs the
     * fragment; message 1 is the only case it handles.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages that arrive once the activity is gone or finishing are dropped.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (msg.getData() != null && tableAdapter != null) {
                        // If the staging list or the shown list is empty, nothing changes.
                        // Otherwise stockFlows is refilled in place from pendingFlows and applied,
                        // and arg1 decides whether data is requested again.
                        if (pendingFlows.size() == 0 || stockFlows.size() == 0) {
                            return;
                        }
                        stockFlows.clear();
                        stockFlows.addAll(pendingFlows);
                        applyList(stockFlows, false, msg.arg1 == 1);
                    }
                    break;
            }
        }
    };

}
