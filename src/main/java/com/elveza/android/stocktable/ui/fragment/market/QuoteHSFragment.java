/*
 * Shows a market page made of two pagers of 2-by-3 quote grids (indices and sectors) above a
 * sortable, windowed stock table, all fed by P5068 socket requests. onActivityCreated builds the
 * placeholder grids, the table columns, the shared request map and the views, in that order. On
 * resume or visibility, cached raw bytes are decoded first, then live requests run; their
 * callbacks fill the grids or replace the table rows and hand UI work to main-thread handlers or
 * tableView.post. Header clicks and scrolling both edit the shared requestParams (sort field, sort
 * type, start position) and re-request the list, and only first-page default-sort list responses
 * are cached.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import com.elveza.android.ui.tableview.HeaderBuilder;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.berlin.BerlinActivityHolder;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatter;
import com.elveza.android.fragment.FragmentCondition;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.DecodeContext;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.push.PushType;
import com.elveza.android.sdk.net.socket.request.SocketRequestSender;
import com.elveza.android.sdk.net.socket.protocol.common.RawResponse;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.BKRankingActivity;
import com.elveza.android.stocktable.adapter.IndexViewPagerAdapter;
import com.elveza.android.stocktable.cache.QuoteCache;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.view.IndexBlockView;
import com.elveza.android.stocktable.ui.view.QuoteDividerBar;
import com.elveza.android.ui.ViewPagerScrollUtil;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.OnRefreshBeginListener;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.NameCell;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.LinkedList;
import java.util.List;

import skin.lib.SkinTheme;

public class QuoteHSFragment extends BaseStockTableFragment {

    /**
     * Analytics event keys for header clicks, indexed by column - 1 because column 0 is the
     * unsortable name column; the 13 entries line up in order with the 13 non-name groups added in
     * initColumns.
     */
    private static final String[] sortFieldCodes = {"hq.px.zuixin", "hq.px.zhangfu", "hq.px.zhangdie", "hq.px.huanshou", "hq.px.zongshou",
            "hq.px.jine", "hq.px.liangbi", "hq.px.5fz", "hq.px.zuigao", "hq.px.zuidi", "hq.px.shiyin", "hq.px.zshizhi", "hq.px.ltshizhi"};

    /**
     * Receives the click on the last index grid cell; stays null until setLastItemListener is
     * called, and while null that click does nothing beyond logging.
     */
    private OnLastItemListener lastItemListener;

    /**
     * Two rows of three cells, shaped by the code table in initIndexData; the
     * IndexViewPagerAdapter reads these same DataMap objects, so updates are made in place and
     * followed by notifyDataSetChanged.
     */
    private DataMap[][] indexData;// 上证指数 深证成指 创业板指 | 沪深300 中小板指 更多沪深指数

    /**
     * Sector grid with the same 2-by-3 shape as indexData; onBkDataReceived fills it by response
     * row order, not by code.
     */
    private DataMap[][] bkData;

    /**
     * Set true right after an arrow click queues a page step and reset to false when scrollHandler
     * performs the step.
     */
    private boolean isAutoScrolling = false;// 手动轮播

    /**
     * Adapter for indexPager, built from indexData in initViews; the refresh handler dereferences
     * it, so data must not arrive before initViews has run.
     */
    private IndexViewPagerAdapter indexAdapter;

    private IndexViewPagerAdapter bkAdapter;

    /**
     * Pagers whose current item scrollHandler advances by one page per arrow click.
     */
    private ViewPager indexPager;
    private ViewPager bkPager;

    /**
     * Pull-to-refresh container; refreshComplete is only called through listRefreshHandler.
     */
    private EMPtrLayout refreshLayout;

    /**
     * Bound to the main looper so the index adapter is notified on the UI thread whichever thread
     * calls onIndexDataReceived.
     */
    private Handler indexRefreshHandler = new Handler(Looper.getMainLooper()) {// 指数ViewPager 刷新数据
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            indexAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Main-looper counterpart for the sector grid, messaged at the end of onBkDataReceived.
     */
    private Handler bkRefreshHandler = new Handler(Looper.getMainLooper()) {// 板块ViewPager 刷新数据
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            bkAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Ends the pull-to-refresh spinner after a list update is posted or a list request fails;
     * message what is not inspected.
     */
    private Handler listRefreshHandler = new Handler(Looper.getMainLooper()) {// 结束下拉刷新
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshLayout.refreshComplete();
        }
    };

    /**
     * Steps a pager forward one page with animation; what 0 selects indexPager and what 1 selects
     * bkPager, matching the two arrow click listeners.
     */
    private Handler scrollHandler = new Handler() {// 手动轮播
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    int index = indexPager.getCurrentItem();
                    // Moves from the current item to the next one, e.g. 200000000 becomes
                    // 200000001.
                    indexPager.setCurrentItem((index + 1) % Integer.MAX_VALUE, true);
                    isAutoScrolling = false;
                    break;
                }
                case 1: {
                    int index = bkPager.getCurrentItem();
                    bkPager.setCurrentItem((index + 1) % Integer.MAX_VALUE, true);
                    isAutoScrolling = false;
                    break;
                }
            }

        }
    };

    /**
     * Color resources by sign of change: index 0 for zero, 1 for positive, 2 for negative, as
     * chosen in fillItemFields.
     */
    private int[] textColors = {R.color.tableview_listitem_textcolor1, R.color.tableview_listitem_textcolor2,
            R.color.tableview_listitem_textcolor3};

    /**
     * Takes no arguments; the fragment is configured afterwards through setLastItemListener.
     */
    public static QuoteHSFragment newInstance() {
        return new QuoteHSFragment();
    }

    public QuoteHSFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quote_hs_layout, container, false);
    }

    /**
     * The init order matters: initQuoteParams reads the fields of the builder made by initColumns,
     * and initViews hands indexData, bkData and rowData to adapters, so those must exist first.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initIndexData();
        initColumns();
        initQuoteParams();
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs only while isActive; cached data is shown first so the page is filled before the
     * network responses replace it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isActive) {
            loadCache();
            requestIndexData();
            requestHsList();
        }
    }

    /**
     * Decodes the three cached P5068 responses with one decoder and context and feeds them to the
     * same handlers the live callbacks use; any exception is logged and ends the remaining steps.
     */
    private void loadCache() {
        try {
            P5068 p5068 = new P5068();
            DecodeContext context = new DecodeContext();
            DataMap data;
            // Sector grid cache written by the second request in requestIndexData; empty or
            // missing bytes skip this step.
            byte[] cache = QuoteCache.HsMarket.readBkCache();
            if (cache != null && cache.length > 0) {
                data = p5068.decode(context, cache);
                if (data != null) {
                    List<DataMap> bkData = data.get(P5068.ROWS);
                    if (bkData != null) {
                        onBkDataReceived(bkData);
                    }
                }
            }
            // Index grid cache written by the first request in requestIndexData.
            cache = QuoteCache.HsMarket.readIndexCache();
            if (cache != null && cache.length > 0) {
                data = p5068.decode(context, cache);
                if (data != null) {
                    List<DataMap> indexData = data.get(P5068.ROWS);
                    if (indexData != null) {
                        onIndexDataReceived(indexData);
                    }
                }
            }
            // The list cache only holds the first page in default sort, so it is replayed only
            // when the current sort and start position match that state.
            if (isDefaultSort()) {
                cache = QuoteCache.HsMarket.readListCache();
                if (cache != null && cache.length > 0) {
                    data = p5068.decode(context, cache);
                    if (data != null) {
                        List<DataMap> listData = data.get(P5068.ROWS);
                        if (listData != null) {
                            // totalCount must be set before updateHsList, which copies it into the
                            // new TableData.
                            totalCount = data.get(P5068.TOTAL_COUNT).shortValue();
                            updateHsList(listData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger3.e("QuoteHSFragment", "exception loadCache:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Re-requests index, sector and list data only when the fragment becomes active and its view
     * is currently visible.
     */
    @Override
    public void setActive(boolean isVisibleToUser) {
        super.setActive(isVisibleToUser);
        if (isVisibleToUser && isVisible()) {
            requestIndexData();
            requestHsList();
        }
    }

    /**
     * Creates a fresh style config so colors come from the new theme, and rebuilds the header sort
     * state from requestParams before the table redraws.
     */
    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        columnSettings = TableViewFactory.createStyleConfig();
        restoreSortState();
        if (tableAdapter != null) {
            tableAdapter.notifyDataChanged();
        }
    }

    /**
     * Builds placeholder cells before any data arrives so both pagers have six cells to draw.
     */
    private void initIndexData() {
        // The order of these codes must match the codes array in requestIndexData, since
        // onIndexDataReceived matches responses by position before checking the code; the "0" code
        // marks the one-line "more" cell.
        String[][] codes = {{"SH000001", "SZ399001", "SZ399006"}, {"SH000300", "SZ399005", "0"}};
        String[][] names = {{"上证指数", "深证成指", "创业板指"}, {"沪深300", "中小板指", "更多沪深指数"}};
        // bkData takes the same row and column counts as the index code table, giving two rows of
        // three.
        indexData = new DataMap[codes.length][];
        bkData = new DataMap[codes.length][];
        for (int i = 0; i < codes.length; i++) {
            indexData[i] = new DataMap[codes[i].length];
            bkData[i] = new DataMap[codes[i].length];
            for (int j = 0; j < codes[i].length; j++) {
                indexData[i][j] = new DataMap();
                indexData[i][j].put(P5068.CODE, codes[i][j]);
                indexData[i][j].put(P5068.NAME, names[i][j]);
                indexData[i][j].put(P5068.LATEST_PRICE, 0);
                indexData[i][j].put(P5068.CHANGE, 0);
                indexData[i][j].put(P5068.CHANGE_PERCENT, 0);
                indexData[i][j].put(P5068.DECIMAL_DIGITS, (short) 2);
                // Zero prices give empty value strings in fillItemFields until live data arrives;
                // the "0" cell gets the one-line layout.
                fillItemFields(indexData[i][j], false);
                // Sector placeholders hold NumberFormatter.EMPTY and zeros; onBkDataReceived later
                // overwrites every key set here.
                bkData[i][j] = new DataMap();
                bkData[i][j].put(P5068.CODE, NumberFormatter.EMPTY);
                bkData[i][j].put(P5068.NAME, NumberFormatter.EMPTY);
                bkData[i][j].put(P5068.LATEST_PRICE, 0);
                bkData[i][j].put(P5068.CHANGE, 0);
                bkData[i][j].put(P5068.CHANGE_PERCENT, 0);
                bkData[i][j].put(P5068.LEADING_STOCK_NAME, NumberFormatter.EMPTY);
                bkData[i][j].put(P5068.LEADING_STOCK_CODE, "");
                bkData[i][j].put(P5068.LEADING_STOCK_CHANGE, 0);
                bkData[i][j].put(P5068.DECIMAL_DIGITS, (short) 2);
                fillItemFields(bkData[i][j], true);
            }
        }
    }

    /**
     * Each group is one table column with its title and fields; the name group carries both NAME
     * and CODE, and columnBuilder.indexOf(sortField) maps a field back to its column for the sort
     * arrow.
     */
    private void initColumns() {
        columnBuilder = TableBuilder.create().addGroup("名称", P5068.NAME, P5068.CODE)
                .addGroup("最新", P5068.LATEST_PRICE).addGroup("涨幅", P5068.CHANGE_PERCENT).addGroup("涨跌", P5068.CHANGE)
                .addGroup("换手", P5068.TURNOVER_RATE).addGroup("总手", P5068.TOTAL_VOLUME)
                .addGroup("金额", P5068.AMOUNT).addGroup("量比", P5068.VOLUME_RATIO).addGroup("5分钟涨幅", P5068.CHANGE_5MIN)
                .addGroup("最高", P5068.HIGH).addGroup("最低", P5068.LOW).addGroup("市盈", P5068.PE_RATIO)
                .addGroup("总市值", P5068.TOTAL_MARKET_VALUE).addGroup("流通市值", P5068.CIRCULATING_MARKET_VALUE);
    }

    /**
     * Builds the shared request map that header clicks and scrolling later modify and
     * requestHsList sends.
     */
    private void initQuoteParams() {
        columnSettings = TableViewFactory.createStyleConfig();
        rowList = new LinkedList<>();
        rowData = new TableData(rowList);
        // Default sort is change percent, descending, which is the state isDefaultSort checks
        // before using or saving the list cache.
        sortField = P5068.CHANGE_PERCENT;
        sortType = SortType.DESC;
        headerSortType = HeaderCell.SortType.DESC;
        requestParams = new DataMap();// 行情请求通用参数
        // Request key starts at 0 and is replaced with a number derived from sort id and direction
        // after a header click.
        requestParams.put(P5068.REQUEST_KEY, 0);
        requestParams.put(P5068.OPTION, 0);
        requestParams.put(P5068.STOCK_TYPE, StockType.T1_HU_SHEN_A);
        // The protocol takes a numeric sort id, so the field is converted with idOf;
        // restoreSortState converts it back with fieldOf.
        requestParams.put(P5068.SORT_FIELD, P5068.SortFields.idOf(sortField));
        requestParams.put(P5068.SORT_TYPE, (SortType) sortType);
        requestParams.put(P5068.START_POSITION, (short) startPosition);
        requestParams.put(P5068.REQUEST_COUNT, (short) 30);// 每次请求30行
        // If getFields returns n fields, args holds n + 2 so PREVIOUS_CLOSE and MARGIN_TRADING are
        // also returned; buildRow uses the first to color high and low and the second for the
        // margin icon.
        SocketField[] clms = columnBuilder.getFields();
        SocketField[] args = new SocketField[clms.length + 2];
        System.arraycopy(clms, 0, args, 0, clms.length);
        args[clms.length] = P5068.PREVIOUS_CLOSE;// 昨收
        args[clms.length + 1] = P5068.MARGIN_TRADING;// 是否融资融券
        requestParams.put(P5068.RETURN_FIELDS, args);
    }

    /**
     * Rebuilds sortField and headerSortType from the values last put in requestParams, so the
     * header arrow matches what the server was asked for.
     */
    private void restoreSortState() {
        Short usid = requestParams.get(P5068.SORT_FIELD);
        sortField = P5068.SortFields.fieldOf(usid);
        SortType type = requestParams.get(P5068.SORT_TYPE);
        // A sort id of 0 means no sort column, so the header shows no arrow; otherwise the arrow
        // follows the stored direction.
        if (usid != 0) {
            if (type == SortType.DESC) {
                headerSortType = HeaderCell.SortType.DESC;
            } else if (type == SortType.ASC) {
                headerSortType = HeaderCell.SortType.ASC;
            }
        } else {
            headerSortType = HeaderCell.SortType.NONE;
        }
    }

    /**
     * Needs getView() and the activity's bottom tab view to exist, so it runs from
     * onActivityCreated.
     */
    private void initViews() {
        refreshLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);
        refreshLayout.setLastUpdateTimeRelateObject(this);// 最后更新时刷新时间
        refreshLayout.setPullToRefreshEnabled(true);// 设置支持下拉刷新
        // A pull refreshes both grids and the list; the spinner is ended by listRefreshHandler
        // after the list request succeeds or fails.
        refreshLayout.setRefreshHandler(new OnRefreshBeginListener() {// 添加刷新事件
            @Override
            public void onRefreshBegin(PtrFrameLayout layout) {
                requestIndexData();
                requestHsList();

            }
        });

        // indexPager
        indexPager = (ViewPager) getView().findViewById(R.id.quote_hsindex_viewpager);
        // Slows page changes to a 500 ms scroll so arrow-driven steps animate visibly.
        ViewPagerScrollUtil.setScrollDuration(mActivity, ViewPager.class, indexPager, 500);
        indexAdapter = new IndexViewPagerAdapter(getContext(), indexData, true);
        indexPager.setAdapter(indexAdapter);
        // Grid clicks arrive as row and column; the last cell of the last row (code "0") goes to
        // the listener, and every other cell opens stock detail.
        indexAdapter.setOnItemClickListener(new IndexViewPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int row, int column) {
                try {
                    // With the 2-by-3 grid this is row 1, column 2; the fragment marks itself
                    // inactive after the listener runs.
                    if (row == indexData.length - 1 && column == indexData[row].length - 1) {
                        if (lastItemListener != null) {
                            lastItemListener.onLastItem();
                            QuoteHSFragment.this.setActive(false);
                        }
                    } else {// 进详情
                        // buildIndexManager skips the "more" cell, and because that cell is last,
                        // the flat position of the other five still matches the manager's order.
                        NearStockManager manager = buildIndexManager(indexData);
                        // Flat index across rows, e.g. row 1, column 1 gives 3 * 1 + 1 = 4, the
                        // fifth index.
                        manager.setCurrentPosition(indexData[row].length * row + column);
                        // Steps back and then forward from the set position; the Stock returned by
                        // the forward step is the one opened.
                        manager.getPreviousStock();
                        Stock stock = manager.getNextStock();
                        QuoteHSFragment.this.openStockDetail(manager, stock);
                    }
                    // Event keys are indexed by the same row and column as the grid cell clicked.
                    EMLogEvent.record(getActivity(), ActionEvent.HS_INDEX_EVENTS[row][column]);
                } catch (Exception e) {
                    Logger3.e("QuoteHSFragment", "exception indexViewPager itemClick:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        // Starts at 2 * 100000000 = 200000000, a multiple of the group count, leaving room for
        // paging backwards.
        indexPager.setCurrentItem(indexData.length * 100000000, true);// 循环滚动

        // bkPager
        bkPager = (ViewPager) getView().findViewById(R.id.quote_hsbk_viewpager);
        ViewPagerScrollUtil.setScrollDuration(mActivity, ViewPager.class, bkPager, 500);
        // Sector adapter is given an extra true flag that the index adapter does not get.
        bkAdapter = new IndexViewPagerAdapter(getContext(), bkData, true, true);
        bkPager.setAdapter(bkAdapter);
        // Every sector cell opens detail, with no special last cell as in the index grid.
        bkAdapter.setOnItemClickListener(new IndexViewPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int row, int column) {
                try {
                    NearStockManager manager = buildIndexManager(bkData);
                    // Same flat position as the index grid, e.g. row 0, column 2 gives 2.
                    manager.setCurrentPosition(bkData[row].length * row + column);
                    manager.getPreviousStock();
                    Stock stock = manager.getNextStock();
                    QuoteHSFragment.this.openStockDetail(manager, stock);
                    EMLogEvent.record(getActivity(), ActionEvent.HS_BK_EVENTS[row][column]);
                } catch (Exception e) {
                    Logger3.e("QuoteHSFragment", "exception bkViewPager itemClick:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        // Same starting offset scheme as indexPager.
        bkPager.setCurrentItem(bkData.length * 100000000, true);// 循环滚动

        ((ImageView) getView().findViewById(R.id.quote_hsindex_next_group)).setOnClickListener(new View.OnClickListener() {// 指数区域箭头点下轮播
            @Override
            public void onClick(View v) {
                // The page step runs later on scrollHandler, so isAutoScrolling is set after the
                // message is queued.
                Message msg = scrollHandler.obtainMessage();
                msg.what = 0;
                msg.sendToTarget();
                EMLogEvent.record(getActivity().getApplicationContext(), "hq.zs.jiantou");
                isAutoScrolling = true;
            }
        });
        ((ImageView) getView().findViewById(R.id.quote_hsbk_next_group)).setOnClickListener(new View.OnClickListener() {// 板块区域箭头点下轮播
            @Override
            public void onClick(View v) {
                Message msg = scrollHandler.obtainMessage();
                msg.what = 1;
                msg.sendToTarget();
                EMLogEvent.record(getActivity().getApplicationContext(), "hq.bk.jiantou");
                isAutoScrolling = true;
            }
        });
        ((QuoteDividerBar) getView().findViewById(R.id.quote_hs_divider1)).setOnDividerClickListener(new QuoteDividerBar.OnDividerClickListener() {// 右侧更多按钮点击进板块排行
            @Override
            public void onDividerClick(View view) {
                EMLogEvent.record(getActivity().getApplicationContext(), "hq.bk.more");
                // Opens the sector ranking screen from the divider's more button.
                Intent intent = new Intent(getActivity(), BKRankingActivity.class);
                startActivity(intent);
            }
        });

        // TableView
        tableView = (TableView) getView().findViewById(R.id.tableview);
        // Height is computed so the table fills the space left above the bottom tab bar.
        tableView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = tableView.getLayoutParams();
        // Starts from the bottom tab's top edge and subtracts the title bar, top toolbar, two 60dp
        // blocks (the two pagers) and the column title bar.
        params.height = getActivity().findViewById(R.id.tab_main_bottom).getTop()
                - getResources().getDimensionPixelSize(R.dimen.titlebar_height)
                - getResources().getDimensionPixelSize(R.dimen.TopToolBarHeight)
                - getResources().getDimensionPixelSize(R.dimen.Dimen60dp) * 2
                - getResources().getDimensionPixelSize(R.dimen.column_titlebar_height);
        tableView.setLayoutParams(params);
        // dp计算 第一列名称宽度
        Paint p = new Paint();
        // Measures a sample name string at the list text size to size the fixed first column.
        p.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        float density = getResources().getDisplayMetrics().density;
        // Converts px to dp with rounding, e.g. 110 px measured plus 10 at density 2 gives 120 / 2
        // + 0.5 = 60.5, truncated to 60.
        final int titleWidth = (int) ((p.measureText("融长虹CWB1") + 10) / density + 0.5);// px转换到dp，四舍五入
        // Splits the remaining screen width into three visible data columns, e.g. 1080 px at
        // density 3 is 360 dp, minus 60 gives 300 / 3 + 0.5 = 100.5, truncated to 100.
        final int columnWidth = (int) ((getResources().getDisplayMetrics().widthPixels / density - titleWidth) / 3f + 0.5);
        // The adapter reads rowData, sortField and headerSortType each time it builds, so changing
        // those fields and notifying is enough to redraw.
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                // The sort arrow is placed on the column found for the current sortField, and
                // column 0 is not sortable.
                return HeaderBuilder.create(columnBuilder.getTitles())
                        .sortIndicator(columnBuilder.indexOf(sortField), headerSortType)
                        .width(columnSettings.defaultWidth())
                        .columnWidth(0, columnSettings.defaultWidth()).textSize(columnSettings.textSize())
                        .columnWidth(0, titleWidth).width(columnWidth).sortable(0, false)
                        .gravity(0, Cell.Gravity.LEFT).textSize(10).listener(new Cell.OnCellClickListener() {

                            @Override
                            public void onClick(Cell cell, int row, int column) {
                                // Clicking the column already sorted flips the direction; clicking
                                // another column sorts it descending.
                                if (column == columnBuilder.indexOf(sortField)) {
                                    if (sortType == SortType.DESC) {
                                        sortType = SortType.ASC;
                                    } else {
                                        sortType = SortType.DESC;
                                    }
                                } else {
                                    sortType = SortType.DESC;// 切换字段默认显示降序
                                    // The first field of the group becomes the sort field, so the
                                    // name group would sort by NAME.
                                    sortField = columnBuilder.fieldsAt(column)[0];
                                }
                                // Keeps the header arrow in step with the protocol sort type.
                                headerSortType = sortType == SortType.DESC ? HeaderCell.SortType.DESC : HeaderCell.SortType.ASC;

                                // Concatenates the sort id and the direction value as decimal text
                                // and parses it back, e.g. id 3 with direction value 1 gives "31"
                                // and key 31.
                                requestKey = new StringBuilder(P5068.SortFields.idOf(sortField) + "" + sortType.toValue());
                                // A new sort always restarts from the first row, so the list
                                // window and the cache check both see position 0.
                                startPosition = 0;
                                requestParams.put(P5068.REQUEST_KEY, Integer.parseInt(requestKey.toString()));
                                requestParams.put(P5068.SORT_FIELD, P5068.SortFields.idOf(sortField));
                                requestParams.put(P5068.SORT_TYPE, (SortType) sortType);
                                requestParams.put(P5068.START_POSITION, (short) startPosition);
                                startPosition = 0;
                                requestParams.put(P5068.START_POSITION, (short) startPosition);
                                requestHsList();

                                // Column 0 has no entry in sortFieldCodes, hence the shift by one.
                                if (column > 0) {
                                    EMLogEvent.record(mActivity, sortFieldCodes[column - 1]);
                                }
                            }
                        }).build();
            }

            @Override
            public CellRow buildRow(int row, CellRow result) {
                // rowData holds only the current window of rows; row is passed straight to
                // rowData.get.
                DataMap dataMap = rowData.get(row);
                Short dotValue = dataMap.get(P5068.DECIMAL_DIGITS);
                Integer range = dataMap.get(P5068.CHANGE);
                Integer prevClose = dataMap.get(P5068.PREVIOUS_CLOSE);
                // A latest price of 0 marks the row as having no trade, and price, change percent
                // and change then show NumberFormatter.EMPTY.
                boolean isSuspended = dataMap.get(P5068.LATEST_PRICE).intValue() == 0;

                boolean isSelfStock = false;
                // Rows whose code is in the self-stock list get the self-stock name color.
                if (SelfStockManager.getInstance().contains(dataMap.get(P5068.CODE), true)) {
                    isSelfStock = true;
                }

                // substring(2) drops the two-letter market prefix, e.g. "SH000001" shows as
                // "000001".
                NameCell nameCell = new NameCell(dataMap.get(P5068.NAME), dataMap.get(P5068.CODE).substring(2),
                        isSelfStock ? columnSettings.selfStockColor() : columnSettings.nameColor(), columnSettings.codeColor(), Cell.Gravity.LEFT);

                // A margin-trading flag of 1 adds the margin icon to the name cell.
                if (dataMap.get(P5068.MARGIN_TRADING).shortValue() == 1) {
                    // 融资融券 标签
                    nameCell.setIcon(ColorUtil.getDrawable(R.drawable.rong));
                }

                // add cell
                result = CellRowBuilder.from(result).add(nameCell)
                        .addCell(new TextCell(isSuspended ? NumberFormatter.EMPTY : NumberFormatter.format(dataMap.get(P5068.LATEST_PRICE).intValue(), dotValue.shortValue()),
                                columnSettings.riseFallColor(range.intValue())))
                        .addCell(new TextCell(isSuspended ? NumberFormatter.EMPTY : NumberFormatter.format(dataMap.get(P5068.CHANGE_PERCENT).intValue(), dotValue.shortValue(), 2) + "%",
                                columnSettings.riseFallColor(range.intValue())))
                        .addCell(new TextCell(isSuspended ? NumberFormatter.EMPTY : NumberFormatter.format(dataMap.get(P5068.CHANGE).intValue(), dotValue.shortValue()),
                                columnSettings.riseFallColor(range.intValue())))
                        .addCell(new TextCell(dataMap.get(P5068.TURNOVER_RATE).intValue() == 0 ? NumberFormatter.EMPTY
                                : NumberFormatter.format(dataMap.get(P5068.TURNOVER_RATE).intValue(), dotValue.shortValue()) + "%", columnSettings.defaultColor()))
                        .addCell(new TextCell(NumberFormatter.formatVolume((long) dataMap.get(P5068.TOTAL_VOLUME).intValue()), columnSettings.defaultColor()))
                        .addCell(new TextCell(NumberFormatter.formatAmount(dataMap.get(P5068.AMOUNT).intValue()), columnSettings.defaultColor()))
                        .addCell(new TextCell(NumberFormatter.format(dataMap.get(P5068.VOLUME_RATIO).intValue(), 2), columnSettings.defaultColor()))
                        // 5分钟涨幅
                        .addCell(new TextCell(NumberFormatter.formatChange((long) dataMap.get(P5068.CHANGE_5MIN).intValue(), 2) + "%",
                                columnSettings.riseFallColor(dataMap.get(P5068.CHANGE_5MIN).intValue())))
                        .addCell(new TextCell(NumberFormatter.format(dataMap.get(P5068.HIGH).intValue(), dotValue.shortValue()),
                                columnSettings.riseFallColor(dataMap.get(P5068.HIGH).intValue() == 0 ? 0
                                        : dataMap.get(P5068.HIGH).intValue() - prevClose.intValue())))
                        .addCell(new TextCell(NumberFormatter.format(dataMap.get(P5068.LOW).intValue(), dotValue.shortValue()),
                                columnSettings.riseFallColor(dataMap.get(P5068.LOW).intValue() == 0 ? 0
                                        : dataMap.get(P5068.LOW).intValue() - prevClose.intValue())))
                        .addCell(new TextCell(NumberFormatter.format(dataMap.get(P5068.PE_RATIO).intValue(), 2, 2), columnSettings.defaultColor()))
                        .addCell(new TextCell(NumberFormatter.formatMarketValue(dataMap.get(P5068.TOTAL_MARKET_VALUE).longValue()), columnSettings.defaultColor()))
                        .addCell(new TextCell(NumberFormatter.formatCirculatingValue(dataMap.get(P5068.CIRCULATING_MARKET_VALUE).longValue()), columnSettings.defaultColor()))
                        .build();
                return result;
            }
        };
        // rowData exists from initQuoteParams, and a cache load may have replaced it before this
        // point.
        if (rowData != null) {
            tableAdapter.setData(rowData);
        }

        // The adapter is attached 100 ms later on the view's message queue rather than at once.
        tableView.postDelayed(new Runnable() {// 延时设置adapter

            @Override
            public void run() {
                tableView.setTableAdapter(tableAdapter);
            }
        }, 100);
        // Opens detail with a manager built from every row of the current rowData window,
        // positioned at the clicked row.
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onClick(int position) {
                NearStockManager manager = buildStockManager(rowData, position);
                manager.getPreviousStock();
                Stock stock = manager.getNextStock();
                QuoteHSFragment.this.openStockDetail(manager, stock);
            }
        });
        // Keeps a window of 30 rows starting at startPosition, matching REQUEST_COUNT set in
        // initQuoteParams.
        tableView.setTableListener(new TableListener() {
            @Override
            public void onScrolled(TableView view, int firstRow, int lastRow) {
                // Re-requests once the visible rows leave the window, e.g. with startPosition 0 a
                // lastRow of 30 is outside 0 to 29.
                if (firstRow < startPosition || lastRow >= startPosition + 30) {
                    // Starts the new window one screen above the first visible row, clamped at 0,
                    // e.g. firstRow 21 with 10 rows displayed gives 11.
                    startPosition = Math.max(firstRow - tableView.getRowCountInDisplay(), 0);
                    requestParams.put(P5068.START_POSITION, (short) startPosition);
                    requestHsList();
                }
            }

            @Override
            public void onAttached(TableView view) {
            }
        });
        // Keeps the name column in place while the other columns scroll sideways.
        tableView.setFirstColumnPositionFixed();
    }

    /**
     * Sends two independent requests, one for the five indices and one for the top six sectors;
     * each success updates its grid and caches the raw bytes for loadCache.
     */
    private void requestIndexData() {
        // Five codes fill the first five cells of the 2-by-3 grid in this order; the sixth cell is
        // the local "more" cell and is never requested.
        String[] codes = {"SH000001", "SZ399001", "SZ399006", "SH000300", "SZ399005"};
        DataMap p5068Params = new DataMap();
        p5068Params.put(P5068.REQUEST_KEY, 0);
        p5068Params.put(P5068.OPTION, 0);
        // This stock type is used with an explicit STOCK_CODES list and REQUEST_COUNT equal to
        // that list's length, here 5.
        p5068Params.put(P5068.STOCK_TYPE, StockType.T0_ZI_XUAN);
        p5068Params.put(P5068.SORT_FIELD, (short) 0);
        p5068Params.put(P5068.SORT_TYPE, SortType.DESC);
        p5068Params.put(P5068.START_POSITION, (short) 0);
        p5068Params.put(P5068.REQUEST_COUNT, (short) codes.length);
        p5068Params.put(P5068.RETURN_FIELDS, new SocketField[]{P5068.CODE, P5068.NAME, P5068.LATEST_PRICE, P5068.CHANGE, P5068.CHANGE_PERCENT});
        p5068Params.put(P5068.STOCK_CODES, codes);
        // Binding to this fragment with a FragmentCondition ties the job to the fragment; the same
        // pattern is used for all three requests.
        SocketRequestSender.create(new P5068(), "QuoteHSFragment_P5068_1").request(p5068Params).onSuccess(new JobCallback() {
            @Override
            public void handle(Job job) {
                DataMap data = job.getResponse();
                if (data != null) {
                    List<DataMap> list = data.get(P5068.ROWS);
                    onIndexDataReceived(list);
                    // Raw response bytes are saved so loadCache can decode them with P5068 on the
                    // next resume.
                    QuoteCache.HsMarket.saveIndexCache(data.get(RawResponse.RAW_BYTES));// 缓存数据
                }
            }
        }).onFail(new JobCallback() {
            @Override
            public void handle(Job job) {
                Logger3.e("QuoteHSFragment", "request indexData onFail 5068.");
            }
        }).build().bind(this).condition(new FragmentCondition(this)).pushType(PushType.STANDARD).commit().start();

        // p5068 bk
        p5068Params.put(P5068.STOCK_TYPE, StockType.T14_BAN_KUAI_ZHUI_ZONG);
        // The same map is reused for the sector request: type, sort by change percent descending,
        // six rows and the sector fields overwrite the index settings.
        p5068Params.put(P5068.SORT_FIELD, P5068.SortFields.idOf(P5068.CHANGE_PERCENT));
        p5068Params.put(P5068.SORT_TYPE, SortType.DESC);
        p5068Params.put(P5068.START_POSITION, (short) 0);
        // Six rows are exactly the 2-by-3 sector grid.
        p5068Params.put(P5068.REQUEST_COUNT, (short) 6);
        p5068Params.put(P5068.RETURN_FIELDS, new SocketField[]{P5068.CODE, P5068.NAME, P5068.LATEST_PRICE, P5068.CHANGE, P5068.CHANGE_PERCENT,
                P5068.LEADING_STOCK_NAME, P5068.LEADING_STOCK_CODE, P5068.LEADING_STOCK_CHANGE});
        p5068Params.put(P5068.BANKUAI_TYPE, BanKuaiType.ALL);// 全部板块
        SocketRequestSender.create(new P5068(), "QuoteHSFragment_P5068_2").request(p5068Params).onSuccess(new JobCallback() {
            @Override
            public void handle(Job job) {
                DataMap data = job.getResponse();
                if (data != null) {
                    List<DataMap> list = data.get(P5068.ROWS);
                    onBkDataReceived(list);
                    QuoteCache.HsMarket.saveBkCache(data.get(RawResponse.RAW_BYTES));// 缓存数据
                }
            }
        }).onFail(new JobCallback() {
            @Override
            public void handle(Job job) {
                Logger3.e("QuoteHSFragment", "request bkData onFail 5068.");
            }
        }).build().bind(this).condition(new FragmentCondition(this)).pushType(PushType.STANDARD).commit().start();

    }

    /**
     * Used both to decide whether to load the list cache and whether to save a list response, so
     * the cache only ever reflects the first page in default order.
     */
    private boolean isDefaultSort() {// 默认排序：从第一行起按涨幅降序
        return startPosition == 0 && sortField == P5068.CHANGE_PERCENT && sortType == SortType.DESC
                && headerSortType == HeaderCell.SortType.DESC;
    }

    private void requestHsList() {
        // Sends the shared requestParams as they stand, so callers set sort and start position in
        // the map before calling.
        SocketRequestSender.create(new P5068(), "QuoteHSFragment_P5068_3").request(requestParams).onSuccess(new JobCallback() {
            @Override
            public void handle(Job job) {
                DataMap data = job.getResponse();
                if (data != null) {
                    // totalCount is set before updateHsList posts its Runnable, which reads it
                    // when building TableData.
                    totalCount = data.get(P5068.TOTAL_COUNT).shortValue();
                    // The field is replaced with the response rows, and updateHsList wraps them in
                    // a new TableData.
                    rowList = data.get(P5068.ROWS);
                    // 设置列表数据
                    updateHsList(rowList);
                    // Checked when the response arrives, using the sort state at that moment.
                    if (isDefaultSort()) {
                        QuoteCache.HsMarket.saveListCache(data.get(RawResponse.RAW_BYTES));// 只缓存默认排序数据
                    }
                }
            }
        }).onFail(new JobCallback() {
            @Override
            public void handle(Job job) {
                Logger3.e("QuoteHSFragment", "request hsListQuote onFail 5068.");
                // Failure still ends the pull-to-refresh spinner; the table keeps its old rows.
                listRefreshHandler.sendEmptyMessage(0);
            }
        }).build().bind(this).condition(new FragmentCondition(this)).pushType(PushType.STANDARD).commit().start();
    }

    /**
     * Maps response row i to cell [i / 3][i % 3], e.g. i = 4 gives row 1, column 1; null or empty
     * lists leave the grid unchanged and skip the redraw.
     */
    public void onIndexDataReceived(List<DataMap> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            int row = i / 3;
            int column = i % 3;
            // A cell is updated only when the response code equals the placeholder code, so a row
            // out of order leaves that cell as it was.
            if (indexData[row][column] != null
                    && dataList.get(i) != null
                    && indexData[row][column].get(P5068.CODE).equals(dataList.get(i).get(P5068.CODE))) {
                indexData[row][column].put(P5068.LATEST_PRICE, dataList.get(i).get(P5068.LATEST_PRICE));
                indexData[row][column].put(P5068.CHANGE, dataList.get(i).get(P5068.CHANGE));
                indexData[row][column].put(P5068.CHANGE_PERCENT, dataList.get(i).get(P5068.CHANGE_PERCENT));
                indexData[row][column].put(P5068.DECIMAL_DIGITS, dataList.get(i).get(P5068.DECIMAL_DIGITS));
                fillItemFields(indexData[row][column], false);
            }

        }
        // The in-place edits only appear after the main-thread handler notifies the adapter.
        indexRefreshHandler.sendEmptyMessage(0);
    }

    /**
     * Fills cells [i / 3][i % 3] in response order with no code check, so each row replaces
     * whatever sector was shown in that position.
     */
    public void onBkDataReceived(List<DataMap> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            int row = i / 3;
            int column = i % 3;

            // Every displayed key is copied, then fillItemFields recomputes the drawing fields
            // from them.
            bkData[row][column].put(P5068.CODE, dataList.get(i).get(P5068.CODE));
            bkData[row][column].put(P5068.NAME, dataList.get(i).get(P5068.NAME));
            bkData[row][column].put(P5068.LATEST_PRICE, dataList.get(i).get(P5068.LATEST_PRICE));
            bkData[row][column].put(P5068.CHANGE, dataList.get(i).get(P5068.CHANGE));
            bkData[row][column].put(P5068.CHANGE_PERCENT, dataList.get(i).get(P5068.CHANGE_PERCENT));
            bkData[row][column].put(P5068.DECIMAL_DIGITS, dataList.get(i).get(P5068.DECIMAL_DIGITS));
            bkData[row][column].put(P5068.LEADING_STOCK_CODE, dataList.get(i).get(P5068.LEADING_STOCK_CODE));
            bkData[row][column].put(P5068.LEADING_STOCK_NAME, dataList.get(i).get(P5068.LEADING_STOCK_NAME));// 领涨名称
            bkData[row][column].put(P5068.LEADING_STOCK_CHANGE, dataList.get(i).get(P5068.LEADING_STOCK_CHANGE));// 领涨涨幅
            fillItemFields(bkData[row][column], true);
        }
        bkRefreshHandler.sendEmptyMessage(0);
    }

    /**
     * Builds the new TableData on the table's thread via post, while the refresh-end message goes
     * out at once, so the spinner can stop before the rows are swapped in.
     */
    private void updateHsList(final List<DataMap> hsList) {
        tableView.post(new Runnable() {// 更新列表数据
            @Override
            public void run() {
                // A new TableData is created from the given list each time, with the window start
                // and total count of the request just answered.
                rowData = new TableData(hsList);
                // startPosition is read when the Runnable runs, not when updateHsList was called.
                rowData.setStartIndex(startPosition);
                rowData.setTotalCount(totalCount);
                // Rows are keyed by stock code.
                rowData.setKeyField(P5068.CODE);
                if (tableAdapter != null) {
                    tableAdapter.setData(rowData);
                    tableAdapter.notifyDataChanged();
                }
            }
        });
        listRefreshHandler.sendEmptyMessage(0);
    }

    /**
     * Lists the grid's quotes in row-major order for paging in detail, skipping null cells, cells
     * without a name and the "more" cell; returns null for a null or empty grid.
     */
    private NearStockManager buildIndexManager(DataMap[][] dataArray) {
        if (dataArray == null || dataArray.length == 0)
            return null;
        NearStockManager manager = NearStockManager.newInstance();
        for (int i = 0; i < dataArray.length; i++) {
            if (dataArray[i] == null || dataArray[i].length == 0)
                continue;
            // Color per row by sign of change: index 0 for zero, 1 for rise, 2 for fall.
            int[] colors = new int[]{R.color.tableview_listitem_textcolor1, R.color.tableview_listitem_textcolor2,
                    R.color.tableview_listitem_textcolor3};
            for (int j = 0; j < dataArray[i].length; j++) {
                if (dataArray[i][j] == null || dataArray[i][j].get(P5068.NAME) == null
                        || "更多沪深指数".equals(dataArray[i][j].get(P5068.NAME)))
                    continue;
                // Prices and changes are stored as integers with DECIMAL_DIGITS giving the decimal
                // places passed to NumberFormatter.
                int value = dataArray[i][j].get(P5068.CHANGE).intValue();
                short dot = dataArray[i][j].get(P5068.DECIMAL_DIGITS).shortValue();
                manager.add(dataArray[i][j].get(P5068.CODE), dataArray[i][j].get(P5068.NAME),
                        NumberFormatter.format(dataArray[i][j].get(P5068.LATEST_PRICE).intValue(), dot), NumberFormatter.format(value, dot),
                        NumberFormatter.format(dataArray[i][j].get(P5068.CHANGE_PERCENT).intValue(), 2, 2),
                        ColorUtil.getColor(colors[value == 0 ? 0 : value > 0 ? 1 : 2]));
            }
        }
        return manager;
    }

    /**
     * Adds every row of the given TableData in order and positions the manager at position; a null
     * table gives an empty manager.
     */
    private NearStockManager buildStockManager(TableData array, int position) {
        NearStockManager manager = NearStockManager.newInstance();
        if (array == null)
            return manager;
        // Uses the same formatting and sign-based colors as buildIndexManager.
        for (int i = 0; i < array.getCount(); i++) {
            int[] colors = new int[]{R.color.tableview_listitem_textcolor1, R.color.tableview_listitem_textcolor2,
                    R.color.tableview_listitem_textcolor3};
            DataMap data = array.get(i);
            int value = data.get(P5068.CHANGE).intValue();
            short dot = data.get(P5068.DECIMAL_DIGITS).shortValue();
            manager.add(data.get(P5068.CODE), data.get(P5068.NAME),
                    NumberFormatter.format(data.get(P5068.LATEST_PRICE).intValue(), dot), NumberFormatter.format(value, dot),
                    NumberFormatter.format(data.get(P5068.CHANGE_PERCENT).intValue(), 2, 2),
                    ColorUtil.getColor(colors[value == 0 ? 0 : value > 0 ? 1 : 2]));
        }
        manager.setCurrentPosition(position);
        return manager;
    }

    /**
     * Registers the callback for the last index cell; passing null disables it.
     */
    public void setLastItemListener(OnLastItemListener listener) {
        this.lastItemListener = listener;
    }

    public interface OnLastItemListener {
        void onLastItem();
    }

    /**
     * Fills the IndexBlockView drawing fields of one grid cell. A non-blank P5068 code takes
     * precedence over a Protocol5501Keys code. Code "0" draws one line of text, no code draws three empty
     * lines with default styles, and any other code takes its values from the matching protocol's
     * fields.
     */
    private void fillItemFields(DataMap item, boolean isBk) {
        // A null item is ignored so callers can pass grid cells directly.
        if (item == null)
            return;
        String code;// 代码为"0"的格子只显示一行文字
        boolean useP5501 = false;
        // Blank codes after trim count as missing, so a cell falls through to the Protocol5501Keys
        // code or to no code at all.
        if (item.get(P5068.CODE) != null && !item.get(P5068.CODE).trim().equals("")) {
            code = item.get(P5068.CODE);
        } else if (item.get(Protocol5501Keys.CODE) != null && !item.get(Protocol5501Keys.CODE).trim().equals("")) {
            code = item.get(Protocol5501Keys.CODE);
            useP5501 = true;
        } else {
            code = null;
        }
        // The "0" cell shows only its name in 16dp text.
        if (code != null && code.equals("0")) {
            item.put(IndexBlockView.DRAW_TYPE, IndexBlockView.DrawType.ONE_LINE);
            if (useP5501) {
                item.put(IndexBlockView.SINGLE_TEXT, item.get(Protocol5501Keys.NAME));
            } else {
                item.put(IndexBlockView.SINGLE_TEXT, item.get(P5068.NAME));
            }
            item.put(IndexBlockView.SINGLE_TEXT_SIZE, DensityUtil.dip2px(16.0F));
            item.put(IndexBlockView.SINGLE_TEXT_COLOR, R.color.tableview_name_color);
        } else {
            item.put(IndexBlockView.DRAW_TYPE, IndexBlockView.DrawType.THREE_LINE);
            // No code at all draws three empty lines with the default colors and sizes set below.
            if (code == null) {
                item.put(IndexBlockView.TITLE, NumberFormatter.EMPTY);
                item.put(IndexBlockView.VALUE, NumberFormatter.EMPTY);
                item.put(IndexBlockView.SUB_LEFT, NumberFormatter.EMPTY);
                item.put(IndexBlockView.SUB_RIGHT, NumberFormatter.EMPTY);
                item.put(IndexBlockView.TITLE_COLOR, ColorUtil.getColor(R.color.tableview_name_color));
                item.put(IndexBlockView.TITLE_SIZE, DensityUtil.dip2px(14.0F));
                item.put(IndexBlockView.VALUE_COLOR, ColorUtil.getColor(R.color.tableview_listitem_textcolor1));
                item.put(IndexBlockView.VALUE_SIZE, DensityUtil.dip2px(14.0F));
                item.put(IndexBlockView.SUB_LEFT_COLOR, ColorUtil.getColor(R.color.tableview_listitem_textcolor1));
                item.put(IndexBlockView.SUB_LEFT_SIZE, DensityUtil.dip2px(12.0F));
                item.put(IndexBlockView.SUB_RIGHT_COLOR, ColorUtil.getColor(R.color.tableview_listitem_textcolor1));
                item.put(IndexBlockView.SUB_RIGHT_SIZE, DensityUtil.dip2px(12.0F));
            } else {
                // Cells keyed by Protocol5501Keys use that protocol's price, change and separate
                // display digits.
                if (useP5501) {
                    item.put(IndexBlockView.TITLE, item.get(Protocol5501Keys.NAME));
                    boolean noData = item.get(Protocol5501Keys.LATEST_PRICE).longValue() == 0L;
                    short digit = item.get(Protocol5501Keys.DECIMAL_DIGITS).shortValue();
                    short dig = item.get(Protocol5501Keys.DISPLAY_DIGITS).shortValue();
                    item.put(IndexBlockView.VALUE, noData ? NumberFormatter.EMPTY : NumberFormatter.format(item.get(Protocol5501Keys.LATEST_PRICE).longValue(),
                            digit, dig));
                    item.put(IndexBlockView.SUB_LEFT, noData ? NumberFormatter.EMPTY : NumberFormatter.format(item.get(Protocol5501Keys.CHANGE).intValue(), digit, dig));
                    item.put(IndexBlockView.SUB_RIGHT, noData ? NumberFormatter.EMPTY : NumberFormatter.format(item.get(Protocol5501Keys.CHANGE_PERCENT).intValue(), 2, 2) + "%");
                    int[] colors = textColors;
                    int color = item.get(Protocol5501Keys.CHANGE).intValue() == 0 ? 0 : item.get(Protocol5501Keys.CHANGE).intValue() > 0 ? 1 : 2;
                    color = ColorUtil.getColor(colors[color]);
                    item.put(IndexBlockView.VALUE_COLOR, color);
                    item.put(IndexBlockView.SUB_LEFT_COLOR, color);
                    item.put(IndexBlockView.SUB_RIGHT_COLOR, color);
                } else {
                    item.put(IndexBlockView.TITLE, item.get(P5068.NAME));
                    // A zero latest price blanks the value and change texts but their colors are
                    // still set from the change sign.
                    boolean noData = item.get(P5068.LATEST_PRICE).intValue() == 0;
                    short digit = item.get(P5068.DECIMAL_DIGITS).shortValue();
                    // Index cells show price, change and change percent, all colored by the sign
                    // of change.
                    if (!isBk) {
                        item.put(IndexBlockView.VALUE, noData ? NumberFormatter.EMPTY : NumberFormatter.format(item.get(P5068.LATEST_PRICE).intValue(), digit, digit));
                        item.put(IndexBlockView.SUB_LEFT, noData ? NumberFormatter.EMPTY : NumberFormatter.format(item.get(P5068.CHANGE).intValue(), digit, digit));
                        item.put(IndexBlockView.SUB_RIGHT, noData ? NumberFormatter.EMPTY : NumberFormatter.format(item.get(P5068.CHANGE_PERCENT).intValue(), 2, 2) + "%");
                        int[] colors = textColors;
                        // e.g. change 15 picks index 1, change -3 picks index 2, change 0 picks
                        // index 0.
                        int color = item.get(P5068.CHANGE).intValue() == 0 ? 0 : item.get(P5068.CHANGE).intValue() > 0 ? 1 : 2;
                        color = ColorUtil.getColor(colors[color]);
                        item.put(IndexBlockView.VALUE_COLOR, color);
                        item.put(IndexBlockView.SUB_LEFT_COLOR, color);
                        item.put(IndexBlockView.SUB_RIGHT_COLOR, color);
                    } else {
                        // Sector cells show change percent as the main value and the leading
                        // stock's name and change percent below it.
                        item.put(IndexBlockView.VALUE, noData ? NumberFormatter.EMPTY : NumberFormatter.format(item.get(P5068.CHANGE_PERCENT).intValue(), 2, 2) + "%");
                        // A missing or blank leading stock name shows NumberFormatter.EMPTY.
                        item.put(IndexBlockView.SUB_LEFT, item.get(P5068.LEADING_STOCK_NAME) != null && !item.get(P5068.LEADING_STOCK_NAME).trim().equals("")
                                ? (String) item.get(P5068.LEADING_STOCK_NAME)
                                : NumberFormatter.EMPTY);
                        // A leading stock change of 0 shows NumberFormatter.EMPTY instead of a
                        // formatted zero.
                        item.put(IndexBlockView.SUB_RIGHT, item.get(P5068.LEADING_STOCK_CHANGE).intValue() == 0 ? NumberFormatter.EMPTY
                                : NumberFormatter.format(item.get(P5068.LEADING_STOCK_CHANGE).intValue(), 2, 2) + "%");
                        // The main value is colored by change percent, the leading name by the
                        // flat color, and the leading change by its own sign.
                        item.put(IndexBlockView.VALUE_COLOR, ColorUtil.getColor(textColors[item.get(P5068.CHANGE_PERCENT).intValue() == 0 ? 0
                                : item.get(P5068.CHANGE_PERCENT).intValue() > 0 ? 1 : 2]));
                        item.put(IndexBlockView.SUB_LEFT_COLOR, ColorUtil.getColor(textColors[0]));
                        int color = item.get(P5068.LEADING_STOCK_CHANGE).intValue() == 0 ? 0 : item.get(P5068.LEADING_STOCK_CHANGE).intValue() > 0 ? 1 : 2;
                        item.put(IndexBlockView.SUB_RIGHT_COLOR, ColorUtil.getColor(textColors[color]));
                    }
                }
                // On screens 480 px wide or less the two lower texts shrink to 10dp.
                if (BerlinActivityHolder.screenWidth <= 480) {// 小屏缩小下字体
                    item.put(IndexBlockView.SUB_LEFT_SIZE, DensityUtil.dip2px(10.0F));
                    item.put(IndexBlockView.SUB_RIGHT_SIZE, DensityUtil.dip2px(10.0F));
                }
                // Only index cells get an arrow; a zero change stores 0, meaning no arrow
                // resource.
                if (!isBk) {
                    int res = R.drawable.arrow_red_up;
                    int arrowDown = R.drawable.arrow_green_down;
                    if (BerlinActivityHolder.screenWidth <= 480) {
                        res = R.drawable.arrow_red_up_small;
                        arrowDown = R.drawable.arrow_green_down_small;
                    }
                    // 箭头
                    int arrowRes = 0;
                    // The arrow follows the same protocol keys chosen for the text, with small
                    // arrows on screens 480 px wide or less.
                    if (useP5501) {
                        arrowRes = item.get(Protocol5501Keys.CHANGE).intValue() == 0 ? 0 : item.get(Protocol5501Keys.CHANGE).intValue() > 0 ? res : arrowDown;
                    } else {
                        arrowRes = item.get(P5068.CHANGE).intValue() == 0 ? 0 : item.get(P5068.CHANGE).intValue() > 0 ? res : arrowDown;
                    }
                    item.put(IndexBlockView.ARROW, arrowRes);
                }
            }
        }
    }
}
