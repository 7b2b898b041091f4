/*
 * Shows the stocks that belong to one plate, with the plate's own quote pinned as the first row,
 * in a paged and sortable table. Tab 0 uses the P5002 protocol for a one-day view; tabs 1 to 3 use
 * P5001 for one-, three- and ten-day views. Each load builds a request map in fillRequest, and
 * reloadData then starts two jobs: a page of member stocks and a one-row query for the plate
 * itself. Both jobs write into the shared rows list through updateRows, which hands the list to
 * the table adapter on the main thread. Header clicks, scrolling and tab changes all change
 * sortKey, sortOrder, startIndex or tabIndex and then refill the request and reload.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.data.TimeFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5001.P5001Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5002.P5002Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.ListRangeType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.ListType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.RankType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.RequestSubType;
import com.elveza.android.sdk.net.socket.protocol.p5002.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.ItemLongClickListener;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.NumberCell;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ColorUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 资金流向-板块成分股列表
 */
public class MoneyFlowBKListFragment extends BaseStockTableFragment implements ItemLongClickListener {

    public static final String TAG = "MoneyFlowBKListFragment";

    private String titleName;
    private String bkCode;
    private HToolbarView toolbar;
    /**
     * List request now in flight; reloadData cancels it and replaces it on every reload.
     */
    private Job dataJob;
    private Job bkInfoJob;

    /**
     * Main-thread handler; updateRows posts adapter changes through it, because the job callbacks
     * do not touch the table directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Rows shown in the table. A list response replaces the whole list with the plate row
     * prepended. A plate-info response overwrites index 0, or adds the row when the list is empty.
     */
    private List<TypedDataMap> rows = new ArrayList<>();
    private TableView tableView;
    private TableAdapter tableAdapter;
    private TableAdapter plateTableAdapter;
    private TableAdapter rankTableAdapter;

    private StyleConfig tableStyle = TableViewFactory.createStyleConfig();

    //切换时对应的一些数据
    private byte tabIndex = 0;

    /**
     * Sort order flags: 0 means descending and 1 means ascending. The builders compare sortOrder
     * against them, and each new column starts descending.
     */
    protected byte sortAscending = 1;
    protected byte sortDescending = 0;
    protected byte sortOrder = sortDescending;
    /**
     * Compared by identity against protocol fields in the request builders to choose RANK_TYPE.
     * The default is net inflow for tab 0; resetTable sets it to RANK for the other tabs.
     */
    private SocketField sortKey = P5002Protocol.NET_INFLOW;
    /**
     * Width of each table column in dp, computed once in readArguments so that four columns fill
     * the screen.
     */
    private int columnWidthDp;
    /**
     * Index of the first row in the current page window, sent as START_POSITION and reset to 0
     * when the sort or tab changes.
     */
    private int startIndex = 0;
    private int pageSize = 30;// 读取数据的数量
    /**
     * Row count reported by the server, plus one for the plate row after a list response.
     */
    private int totalCount = 0; // 总条数

    // 板块列表的一些列名集合
    private final TableBuilder plateColumns = TableBuilder.create().addGroup("名称", P5002Protocol.NAME, P5002Protocol.CODE).addGroup("最新", P5002Protocol.LATEST_PRICE).addGroup("涨幅", P5002Protocol.CHANGE_RATE).addGroup("净流入", P5002Protocol.NET_INFLOW);
    // 排名列表的一些列名集合
    private final TableBuilder rankColumns = TableBuilder.create().addGroup("名称", P5001Protocol.NAME, P5001Protocol.CODE).addGroup("增仓占比", P5001Protocol.POSITION_INCREASE_RATIO).addGroup("排名", P5001Protocol.RANK).addGroup("最新", P5001Protocol.LATEST_PRICE).addGroup("涨幅", P5001Protocol.CHANGE_RATE);

    private Cell.OnCellClickListener cellClickListener;
    /**
     * Parameters for the list job only; fillRequest rebuilds them and reloadData passes them to
     * createListJob. The plate-info request is built fresh on each reload.
     */
    private DataMap requestParams = new DataMap(); // 请求数据
    private TypedDataMap bkInfoRow; //板块本身的一些信息 比如板块名称、最新、涨跌等

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            readArguments(bundle);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_moneyflow, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews must come first because resetTable sets the adapter on the tableView that
        // initViews looks up.
        super.onActivityCreated(savedInstanceState);
        initViews();
        resetTable();
    }

    @Override
    public void onResume() {
        // Rebuilds the request and reloads on every resume, so data is fetched again when the user
        // returns from the stock screen.
        super.onResume();
        fillRequest();
        reloadData();
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        titleBar = (EMTitleBar) getView().findViewById(R.id.TitleBar);
        setupTitleBar(titleBar, titleName);
        toolbar = (HToolbarView) getView().findViewById(R.id.moneyflowlist_toolbar);
        // The fragment is registered as the toolbar's delegate; as an ItemLongClickListener, its
        // onItemLongClick receives the tab index.
        toolbar.setDelegate(this);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });


        // 刷新按钮
        titleBar.setRightSecondaryDrawable(ColorUtils.getDrawable(R.drawable.shape_stock_refresh)).getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual refresh reuses the current requestParams, so it keeps the page window and
                // sort. reloadData shows the same right-side state again, and the list job
                // callbacks hide it.
                requestRightCtvShow();
                reloadData();
            }
        });


        tableView = (TableView) getView().findViewById(R.id.table_view);
        // 冻结第一列,第一排
        tableView.setFirstColumnPositionFixed();
        tableView.setFirstRowPositionFixed();
        //列头点击事件
        cellClickListener = new Cell.OnCellClickListener() {
            @Override
            public void onClick(Cell cell, int row, int columnPosition) {
                // The previous key is kept so a click on the same column can be told apart from a
                // click on a new one.
                SocketField lastSortKey = sortKey;

                if (tabIndex == 0) {
                    // A column index maps to the first request field of its group. For example,
                    // plate column 3 gives NET_INFLOW and rank column 2 gives RANK. The name
                    // column gives NAME, for which the builders put no RANK_TYPE.
                    SocketField[] sk = plateColumns.getGroupRequests(columnPosition);
                    sortKey = sk[0];
                } else {
                    SocketField[] sk = rankColumns.getGroupRequests(columnPosition);
                    sortKey = sk[0];
                }

                // 点击同一列，修改排序方式
                if (lastSortKey == sortKey && sortOrder != sortAscending) {
                    if (sortOrder == sortDescending) {
                        sortOrder = sortAscending;
                    }
                } else {
                    sortOrder = sortDescending;
                }

                // A new order makes the loaded window meaningless, so paging restarts at row 0
                // before the request is rebuilt.
                startIndex = 0;
                fillRequest();
                reloadData();
            }
        };

        // 设置TableView的监听
        tableView.setTableListener(new TableListener() {

            @Override
            public void onScrolled(TableView view, int startRowPosition, int endRowPosition) {
                // 加载需要显示位置的股票数据
                if (startRowPosition < startIndex || endRowPosition >= (startIndex + pageSize)) {
                    startIndex = Math.max(startRowPosition - MoneyFlowBKListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    fillRequest();
                    reloadData();
                }
            }

            @Override
            public void onAttached(TableView view) {
            }
        });


        tableView.setOnTableItemClickListener(new TableView.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Guards against clicks on rows that have not loaded yet or that a reload has
                // since replaced.
                if (rows != null && position >= 0 && position < rows.size()) {

                    // The key set must match the tab's protocol, because rows from P5002 and P5001
                    // store code and name under different fields.
                    SocketField<String, FieldType> codeKey = tabIndex == 0 ? P5002Protocol.CODE : P5001Protocol.CODE;
                    SocketField<String, FieldType> nameKey = tabIndex == 0 ? P5002Protocol.NAME : P5001Protocol.NAME;

                    DataMap row = rows.get(position);
                    Stock stock = new Stock(row.get(codeKey), row.get(nameKey));

                    // The manager receives every loaded row in order, including the plate row at
                    // index 0, so the clicked position lines up with its entry.
                    NearStockManager m = NearStockManager.newInstance();
                    m.setCurrentPosition(position);

                    for (DataMap map : rows) {
                        m.add(map.get(codeKey), map.get(nameKey));
                    }
                    // 进入个股
                    Intent intent = new Intent();
                    // The stock screen is opened by class name. The stock, the neighbour list and
                    // a flag marking this list as the source are passed as extras.
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    Bundle b = new Bundle();
                    b.putBoolean("FromMoneyFlowList", true);
                    b.putSerializable("stock", stock);
                    b.putSerializable("KEY_NEAR_STOCK_MANAGER", m);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 读取传进来的参数
     */
    private void readArguments(Bundle bundle) {
        // Both arguments must be present. initBkInfoRow calls substring on titleName, and the
        // request builders parse bkCode.
        titleName = bundle.getString("titleName");
        bkCode = bundle.getString("bkCode");
        initBkInfoRow();
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Integer division happens before the density divide. Example: widthPixels 1082 and
        // density 3.0 give 1082 / 4 = 270, then 270 / 3.0 + 0.5 = 90.5, truncated to 90 dp.
        columnWidthDp = (int) ((width / 4 / dm.density) + 0.5f);
    }

    /**
     * 填写列表请求条件
     */
    private void fillRequest() {
        // Cleared first so no keys from the other protocol remain after a tab switch. A tabIndex
        // outside 0 to 3 leaves the map empty.
        requestParams.clear();
        switch (tabIndex) {
            case 0:
                requestParams.putAll(buildListRequest());
                break;
            case 1:
            case 2:
            case 3:
                requestParams.putAll(buildListRequestP5001());
                break;
            default:
                break;
        }
    }


    /**
     * 构建板块信息请求DataMap
     */
    private DataMap buildBkInfoRequest() {
        // Asks the sortable list for a single row (start 0, count 1) limited to bkCode, so row 0
        // of the response is the plate's own quote. It uses the same sort mapping as the member
        // list.
        DataMap request = new DataMap();
        request.put(P5002Protocol.LIST_TYPE, ListType.ZHI_CHI_PAI_XU_LIST);
        if (sortKey == P5002Protocol.CHANGE_RATE) {//涨跌幅
            request.put(P5002Protocol.RANK_TYPE, RankType.ZHANG_FU);
        } else if (sortKey == P5002Protocol.NET_INFLOW) { //净额
            request.put(P5002Protocol.RANK_TYPE, RankType.JING_E);
        } else if (sortKey == P5002Protocol.LATEST_PRICE) {//最新
            request.put(P5002Protocol.RANK_TYPE, RankType.ZUI_XIN_JIA);
        }

        if (sortOrder == sortDescending)
            request.put(P5002Protocol.SORT_TYPE, SortType.DESC);
        else
            request.put(P5002Protocol.SORT_TYPE, SortType.ASC);

        request.put(P5002Protocol.START_POSITION, (short) 0);
        request.put(P5002Protocol.REQUEST_COUNT, (short) 1);
        request.put(P5002Protocol.REQUEST_SUB_TYPE, RequestSubType.ONE_DAY);

        request.put(P5002Protocol.CODES, new String[]{bkCode});
        return request;
    }

    /**
     * 构建板块信息请求DataMap
     */
    private DataMap buildBkInfoRequestP5001() {
        // P5001 version of the plate's own one-row query. The day range follows tabIndex exactly
        // as in buildListRequestP5001.
        DataMap request = new DataMap();
        request.put(P5001Protocol.LIST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.ListType.ZHI_CHI_PAI_XU_LIST);
        if (sortKey == P5001Protocol.CHANGE_RATE) { // 涨跌幅
            request.put(P5001Protocol.RANK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RankType.UP_RANGE);
        } else if (sortKey == P5001Protocol.POSITION_INCREASE_RATIO) { // 增仓占比
            request.put(P5001Protocol.RANK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RankType.JING_BI);
        } else if (sortKey == P5001Protocol.RANK) { // 排名
            request.put(P5001Protocol.RANK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RankType.RANK);
        } else if (sortKey == P5001Protocol.LATEST_PRICE) {
            request.put(P5001Protocol.RANK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RankType.NEW_PRICE);
        }

        if (sortOrder == sortDescending)
            request.put(P5001Protocol.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.SortType.DESC);
        else
            request.put(P5001Protocol.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.SortType.ASC);

        request.put(P5001Protocol.START_POSITION, (short) 0);
        request.put(P5001Protocol.REQUEST_COUNT, (short) 1);
        // Tabs 1, 2 and 3 select the one-, three- and ten-day ranges; any other index puts no sub
        // type.
        switch (tabIndex) {
            case 1:
                request.put(P5001Protocol.REQUEST_SUB_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RequestSubType.ONE_DAY);
                break;
            case 2:
                request.put(P5001Protocol.REQUEST_SUB_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RequestSubType.THREE_DAY);
                break;
            case 3:
                request.put(P5001Protocol.REQUEST_SUB_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RequestSubType.TEN_DAY);
                break;
            default:
                break;
        }
        request.put(P5001Protocol.CODES, new String[]{bkCode});
        return request;
    }


    /**
     * 构建列表请求DataMap
     */
    private DataMap buildListRequest() {
        // The P5002 member list is always one-day data, limited to the plate's members and paged
        // by startIndex and pageSize.
        DataMap request = new DataMap();
        request.put(P5002Protocol.LIST_TYPE, ListType.TONG_YONG_LIST);
        request.put(P5002Protocol.REQUEST_SUB_TYPE, RequestSubType.ONE_DAY);
        request.put(P5002Protocol.LIST_RANGE_TYPE, ListRangeType.PLATE_ID);
        if (sortKey == P5002Protocol.CHANGE_RATE) {//涨跌幅
            request.put(P5002Protocol.RANK_TYPE, RankType.ZHANG_FU);
        } else if (sortKey == P5002Protocol.NET_INFLOW) { //净额
            request.put(P5002Protocol.RANK_TYPE, RankType.JING_E);
        } else if (sortKey == P5002Protocol.LATEST_PRICE) {//最新
            request.put(P5002Protocol.RANK_TYPE, RankType.ZUI_XIN_JIA);
        }

        if (sortOrder == sortDescending)
            request.put(P5002Protocol.SORT_TYPE, SortType.DESC);
        else
            request.put(P5002Protocol.SORT_TYPE, SortType.ASC);

        request.put(P5002Protocol.START_POSITION, (short) startIndex);
        request.put(P5002Protocol.REQUEST_COUNT, (short) pageSize);

        // The plate id is bkCode without its first two characters, parsed as decimal. For example,
        // "XX0123" gives 123. A code shorter than two characters, or with non-digits after them,
        // throws.
        request.put(P5002Protocol.PLATE_ID, Integer.valueOf(bkCode.substring(2)));


        return request;
    }

    /**
     * 构建列表请求DataMap
     */
    private DataMap buildListRequestP5001() {
        // P5001 member list for tabs 1 to 3, built like buildListRequest but with the tab's day
        // range and the P5001 rank types.
        DataMap request = new DataMap();
        request.put(P5001Protocol.LIST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.ListType.TONG_YONG_LIST);
        switch (tabIndex) {
            case 1:
                request.put(P5001Protocol.REQUEST_SUB_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RequestSubType.ONE_DAY);
                break;
            case 2:
                request.put(P5001Protocol.REQUEST_SUB_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RequestSubType.THREE_DAY);
                break;
            case 3:
                request.put(P5001Protocol.REQUEST_SUB_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RequestSubType.TEN_DAY);
                break;
            default:
                break;
        }


        request.put(P5001Protocol.LIST_RANGE_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.ListRangeType.PLATE_ID);
        if (sortKey == P5001Protocol.CHANGE_RATE) { // 涨跌幅
            request.put(P5001Protocol.RANK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RankType.UP_RANGE);
        } else if (sortKey == P5001Protocol.POSITION_INCREASE_RATIO) { // 增仓占比
            request.put(P5001Protocol.RANK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RankType.JING_BI);
        } else if (sortKey == P5001Protocol.RANK) { // 排名
            request.put(P5001Protocol.RANK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RankType.RANK);
        } else if (sortKey == P5001Protocol.LATEST_PRICE) {
            request.put(P5001Protocol.RANK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.RankType.NEW_PRICE);
        }

        if (sortOrder == sortDescending)
            request.put(P5001Protocol.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.SortType.DESC);
        else
            request.put(P5001Protocol.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5001.dto.SortType.ASC);

        request.put(P5001Protocol.START_POSITION, (short) startIndex);
        request.put(P5001Protocol.REQUEST_COUNT, (short) pageSize);

        request.put(P5001Protocol.PLATE_ID, Integer.valueOf(bkCode.substring(2)));


        return request;
    }

    /**
     * 创建列表请求任务
     */
    private Job createListJob(final byte type, DataMap request) {
        // A type of 0 builds a P5002 job; any other value builds a P5001 job. Both are bound to
        // this fragment, and their callbacks update shared fragment state.
        return type == 0 ? SocketRequestBuilder.create(new P5002Protocol(), "MoneyFlowBKListFragment-P5002")
                .request(request)
                .toJobBuilder().bind(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.debug("MoneyFlowBKListFragment-P5002", "onSuccess\n" + job.getResponse());
                        // Drops the response when the current tab now uses the other protocol, so
                        // its rows never reach a table keyed for different fields.
                        if (tabIndex == 0) {
                            requestRightCtvHide();
                            DataMap dataMap = job.getResponse();
                            List<TypedDataMap> temp = dataMap.get(P5002Protocol.ROWS);
                            totalCount = dataMap.get(P5002Protocol.TOTAL_COUNT);
                            //把板块比较的放在第一位  注意总数目需要加一
                            if (bkInfoRow != null && bkInfoRow.get(P5002Protocol.CODE) != null) {
                                totalCount += 1;
                                temp.add(0, bkInfoRow);
                                // updateRows runs only inside this branch, so a page is shown only
                                // while bkInfoRow holds a code.
                                updateRows(temp, null);
                            }
                        }
                    }
                }).onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.debug("MoneyFlowBKListFragment-P5002", "onFail");
                        // A failed list job hides the right-side state that reloadData showed; the
                        // success branch above hides it as well.
                        requestRightCtvHide();
                    }
                }).build() : SocketRequestBuilder.create(new P5001Protocol(), "MoneyFlowBKListFragment-P5001")
                .request(request)
                .toJobBuilder().bind(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.debug("MoneyFlowBKListFragment-P5001", "onSuccess\n" + job.getResponse());
                        if (tabIndex != 0) {
                            requestRightCtvHide();
                            DataMap dataMap = job.getResponse();
                            List<TypedDataMap> temp = dataMap.get(P5001Protocol.ROWS);
                            totalCount = dataMap.get(P5001Protocol.TOTAL_COUNT);
                            //把板块比较的放在第一位  注意总数目需要加一
                            if (bkInfoRow != null && bkInfoRow.get(P5001Protocol.CODE) != null) {
                                totalCount += 1;
                                temp.add(0, bkInfoRow);
                                updateRows(temp, null);
                            }
                        }
                    }
                }).onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.debug("MoneyFlowBKListFragment-P5001", "onFail");
                        requestRightCtvHide();
                    }
                }).build();


    }

    /**
     * 请求板块信息任务
     *
     * @param type 当前选项卡下标
     * @return Job
     */
    private Job createBkInfoJob(final byte type) {
        // Builds the one-row plate query with the protocol chosen by type. Its success replaces
        // bkInfoRow, which later list responses prepend.
        return type == 0 ? SocketRequestBuilder.create(new P5002Protocol(), "MoneyFlowBKListFragment-P5002-bk")
                .request(buildBkInfoRequest())
                .toJobBuilder().bind(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.debug("MoneyFlowBKListFragment-P5002-bk", "onSuccess\n" + job.getResponse());
                        List<TypedDataMap> temp = job.getResponse().get(P5002Protocol.ROWS);
                        // Keeps the server's row as bkInfoRow, so the next list response prepends
                        // real data instead of the placeholder.
                        bkInfoRow = temp.get(0);
                        updateRows(null, bkInfoRow);
                    }
                }).onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.debug("MoneyFlowBKListFragment-P5002-bk", "onFail");
                    }
                }).build() : SocketRequestBuilder.create(new P5001Protocol(), "MoneyFlowBKListFragment-P5001-bk")
                .request(buildBkInfoRequestP5001())
                .toJobBuilder().bind(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.debug("MoneyFlowBKListFragment-P5001-bk", "onSuccess\n" + job.getResponse());
                        List<TypedDataMap> temp = job.getResponse().get(P5001Protocol.ROWS);
                        bkInfoRow = temp.get(0);
                        updateRows(null, bkInfoRow);
                    }
                }).onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.debug("MoneyFlowBKListFragment-P5001-bk", "onFail");
                    }
                }).build();
    }

    /**
     * 刷新列表数据
     */
    private void reloadData() {
        // Both old jobs are cancelled before new ones start, so responses from an older request do
        // not get mixed with the new one. The two new responses can arrive in either order. If the
        // list comes first, it prepends the current bkInfoRow; the plate-info result then
        // overwrites row 0.
        requestRightCtvShow();

        if (dataJob != null) {
            dataJob.cancel();
        }

        if (bkInfoJob != null) {
            bkInfoJob.cancel();
        }

        dataJob = createListJob(tabIndex, requestParams);
        dataJob.start();
        bkInfoJob = createBkInfoJob(tabIndex);
        bkInfoJob.start();
    }

    /**
     * 创建表格数据适配器
     *
     * @param selectedIndex 当前的下标值:
     * @return TableAdapter
     */
    private TableAdapter createTableAdapter(@IntRange(from = 0, to = 3) int selectedIndex) {
        // Index 0 gets the plate-list adapter and indexes 1 to 3 get the rank adapter. A new
        // adapter is built when the matching field is null.
        return selectedIndex == 0 ? plateTableAdapter != null ? plateTableAdapter :
                new TableAdapter() {
                    @Override
                    public CellRow getHeader() {
                        // Marks the current sortKey column with the current direction. Column 0 is
                        // set unsortable and left aligned, and header clicks go to
                        // cellClickListener.
                        return HeaderBuilder.create(plateColumns.getGroupNames())
                                .setSortColumn(plateColumns.indexOfRequest(sortKey),
                                        sortOrder == sortDescending ? HeaderCell.SortType.DESC : HeaderCell.SortType.ASC)
                                .setHeaderStyle(tableStyle.getHeaderStyle())
                                .setSortable(0, false)
                                .setColumnWidth(columnWidthDp)
                                .setGravity(0, Cell.Gravity.LEFT)
                                .setOnCellClickListener(cellClickListener)
                                .build();
                    }

                    @Override
                    public CellRow buildRow(int row, CellRow oldRow) {
                        // The local names do not match the fields: netIn holds LATEST_PRICE and
                        // netInRank holds NET_INFLOW. The second column shows the price and the
                        // fourth shows net inflow.
                        DataMap data = getData().getRow(row);
                        String plateCode = data.get(P5002Protocol.CODE);
                        String plateName = data.get(P5002Protocol.NAME);
                        short decimal = data.get(P5002Protocol.DECIMAL);
                        int changeRate = data.get(P5002Protocol.CHANGE_RATE);
                        int netIn = data.get(P5002Protocol.LATEST_PRICE);
                        int netInRank = data.get(P5002Protocol.NET_INFLOW);

                        // For codes starting with "SF", the price loses one integer digit and one
                        // decimal place before formatting. Other codes use the server's decimal
                        // count unchanged.
                        String netInStr = plateCode.startsWith("SF") ? TimeFormatUtil.formatPrice(netIn / 10, decimal - 1) : TimeFormatUtil.formatPrice(netIn, decimal);
                        // A zero price marks a row without a quote, such as the placeholder plate
                        // row, so the change rate shows the empty marker instead of 0%.
                        String changeRateStr = netIn == 0 ? TimeFormatUtil.EMPTY_VALUE : TimeFormatUtil.formatRate(changeRate, decimal) + "%";

                        // Stocks in the user's own list get the self-stock name colour; the code
                        // cell shows the code without its first two characters.
                        boolean isOptional = SelfStockManager.getInstance().isSelfStock(plateCode, true);

                        return CellRowBuilder.from(oldRow)
                                .addCell(new NumberCell(plateName, plateCode.substring(2), isOptional ? tableStyle.getSelfStockNameColor() : tableStyle.getNameColor(), tableStyle.getCodeColor(), Cell.Gravity.LEFT))
                                .addCell(new TextCell(netInStr, tableStyle.getChangeColor(changeRate)))
                                .addCell(new TextCell(changeRateStr, tableStyle.getChangeColor(changeRate)))
                                .addCell(new TextCell(formatNetInflow(netIn, netInRank), tableStyle.getChangeColor(netInRank)))
                                .build();
                    }
                } : rankTableAdapter != null ? rankTableAdapter :
                new TableAdapter() {
                    @Override
                    public CellRow getHeader() {
                        // The last column label follows the day range: tab 2 shows three-day
                        // change and tab 3 shows ten-day change. Tab 1 keeps the default label.
                        String[] header = rankColumns.getGroupNames();
                        switch (tabIndex) {
                            case 2:
                                header[header.length - 1] = "3日涨幅";
                                break;
                            case 3:
                                header[header.length - 1] = "10日涨幅";
                                break;
                            default:
                                break;
                        }
                        return HeaderBuilder.create(header)
                                .setSortColumn(rankColumns.indexOfRequest(sortKey),
                                        sortOrder == sortDescending ? HeaderCell.SortType.DESC : HeaderCell.SortType.ASC)
                                .setHeaderStyle(tableStyle.getHeaderStyle())
                                .setSortable(0, false)
                                .setColumnWidth(columnWidthDp)
                                .setGravity(0, Cell.Gravity.LEFT)
                                .setOnCellClickListener(cellClickListener)
                                .build();
                    }

                    @Override
                    public CellRow buildRow(int row, CellRow oldRow) {
                        // Row fields come from P5001. netIn holds the position-increase ratio
                        // shown in the second column, and netInRank is the rank.
                        DataMap data = getData().getRow(row);
                        String plateName = data.get(P5001Protocol.NAME);
                        String plateCode = data.get(P5001Protocol.CODE);

                        short decimal = data.get(P5001Protocol.DECIMAL);
                        int changeRate = data.get(P5001Protocol.CHANGE_RATE);
                        int netInRank = data.get(P5001Protocol.RANK);
                        int latestPrice = data.get(P5001Protocol.LATEST_PRICE);
                        int netIn = data.get(P5001Protocol.POSITION_INCREASE_RATIO); // 增仓占比

                        // Same "SF" price rule as the plate table: divide by 10 and use one fewer
                        // decimal place.
                        String latestPriceStr = plateCode.startsWith("SF") ? TimeFormatUtil.formatPrice(latestPrice / 10, decimal - 1) : TimeFormatUtil.formatPrice(latestPrice, decimal);
                        // A zero ratio shows the empty marker; any other ratio is formatted as a
                        // percent.
                        String netInStr = netIn == 0 ? TimeFormatUtil.EMPTY_VALUE : TimeFormatUtil.formatRate(netIn, decimal) + "%";
                        // The change rate is blank only when both price and change are zero, which
                        // is the placeholder plate row.
                        String changeRateStr = latestPrice == 0 && changeRate == 0 ? TimeFormatUtil.EMPTY_VALUE : TimeFormatUtil.formatRate(changeRate, decimal) + "%";

                        boolean isOptional = SelfStockManager.getInstance().isSelfStock(plateCode, true);

                        // A rank below 1 shows the empty marker. The price colour uses 0 instead
                        // of the change rate when there is no price.
                        return CellRowBuilder.from(oldRow)
                                .addCell(new NumberCell(plateName, plateCode.substring(2), isOptional ? tableStyle.getSelfStockNameColor() : tableStyle.getNameColor(), tableStyle.getCodeColor(), Cell.Gravity.LEFT))
                                .addCell(new TextCell(netInStr, tableStyle.getChangeColor(netIn)))
                                .addCell(new TextCell(netInRank < 1 ? TimeFormatUtil.EMPTY_VALUE : String.valueOf(netInRank), tableStyle.getNormalColor()))
                                .addCell(new TextCell(latestPriceStr, tableStyle.getChangeColor(latestPrice == 0 ? 0 : changeRate)))
                                .setSpan(3)
                                .addCell(new TextCell(changeRateStr, tableStyle.getChangeColor(changeRate)))
                                .build();
                    }
                };
    }

    /**
     * 更新列表数据，bkInfo 不为空时放在第一行
     */
    private void updateRows(List<TypedDataMap> rws, TypedDataMap bkInfo) {
        // A null rws keeps the current list, which lets the plate-info callback change only row 0
        // without dropping the loaded page.
        if (rws != null) {
            rows = rws;
        }
        // An empty list gets the plate row added; otherwise index 0, assumed to be the plate row,
        // is overwritten.
        if (bkInfo != null) {
            if (rows.size() == 0) {
                rows.add(bkInfo);
            } else {
                rows.set(0, bkInfo);
            }
        }
        // The snapshot passes startIndex and totalCount as given and uses the tab's code field as
        // the sort key. It is built before posting, so the main thread sees the values from this
        // call.
        final TableData rowList = new TableData(rows);
        rowList.setFirstRow(startIndex);
        rowList.setFirstColumn(totalCount);
        if (tabIndex == 0) {
            rowList.setSortKey(P5002Protocol.CODE);
        } else {
            rowList.setSortKey(P5001Protocol.CODE);
        }
        // The adapter is changed on the main looper. Exceptions thrown while setting data are
        // caught and dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (tableAdapter != null) {
                        if (rowList.getCount() > 0) {
                            DataMap map = rowList.getRow(0);
                            // Skips the update when row 0 has no code under the current tab's key.
                            // This happens when rows still hold the other protocol's fields after
                            // a tab switch.
                            if ((tabIndex == 0 ? map.get(P5002Protocol.CODE) : map.get(P5001Protocol.CODE)) == null) {
                                return;
                            }
                        }
                        tableAdapter.setData(rowList);
                        tableAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 格式化净流入，万，亿
     */
    private String formatNetInflow(int val, int rank) {
        // The inflow is in units of 万. A zero inflow shows the empty marker when val (the price
        // passed in) is also zero, otherwise "0". Magnitudes under 10000 keep 万, and larger ones
        // are shown in 亿.
        String result = "";
        if (rank == 0) {
            result = val == 0 ? TimeFormatUtil.EMPTY_VALUE : "0";
        } else {
            if (Math.abs(rank) < 10000) {
                result = rank + "万";
            } else {
                // The value is rounded half-up to three decimals (mode 4 is ROUND_HALF_UP), then
                // cut to four significant digits. Example: 123456 becomes 12.346, precision 5;
                // "12.346" keeps 6 - (5 - 4) = 5 characters, giving "12.34亿". For -123456 the
                // minus sign is kept: "-12.34亿".
                BigDecimal b = new BigDecimal(rank / 10000D);
                b = b.setScale(3, 4);
                String temp = b.toString();

                result = temp.substring(0, temp.length() - (b.precision() - 4)) + "亿";
            }
        }
        return result;
    }

    private void resetTable() {

        // Puts the tab's default sort, first page and empty rows in place before a new adapter is
        // built. The table stays empty until a response arrives, because the placeholder plate row
        // is not added to rows.
        if (tabIndex == 0) {
            sortKey = P5002Protocol.NET_INFLOW;
        } else {
            sortKey = P5001Protocol.RANK;
        }
        sortOrder = sortDescending;
        startIndex = 0;
        totalCount = 0;
        rows.clear();
        initBkInfoRow();
        final TableData rowList = new TableData(rows);
        rowList.setFirstRow(startIndex);
        rowList.setFirstColumn(totalCount);

        tableAdapter = createTableAdapter(tabIndex);
        tableAdapter.setData(rowList);
        tableView.setTableAdapter(tableAdapter);

    }

    /**
     * 初始化板块本身的信息
     */
    private void initBkInfoRow() {
        // A placeholder plate row in the current tab's protocol keys: zero values and two
        // decimals. The rows render with empty markers until the plate-info job replaces it.
        bkInfoRow = new TypedDataMap();

        // Keeps the text after the first "-", so "A-B" gives "B". Without a dash, indexOf returns
        // -1 and the whole title is kept.
        String bkName = titleName.substring(titleName.indexOf("-") + 1);

        if (tabIndex == 0) {
            bkInfoRow.put(P5002Protocol.NAME, bkName);
            bkInfoRow.put(P5002Protocol.CODE, bkCode);
            bkInfoRow.put(P5002Protocol.LATEST_PRICE, 0);
            bkInfoRow.put(P5002Protocol.DECIMAL, (short) 2);
            bkInfoRow.put(P5002Protocol.CHANGE_RATE, 0);
            bkInfoRow.put(P5002Protocol.NET_INFLOW, 0);
        } else {
            bkInfoRow.put(P5001Protocol.NAME, bkName);
            bkInfoRow.put(P5001Protocol.CODE, bkCode);
            bkInfoRow.put(P5001Protocol.LATEST_PRICE, 0);
            bkInfoRow.put(P5001Protocol.CHANGE_RATE, 0);
            bkInfoRow.put(P5001Protocol.DECIMAL, (short) 2);
            bkInfoRow.put(P5001Protocol.RANK, 0);
            bkInfoRow.put(P5001Protocol.POSITION_INCREASE_RATIO, 0);
        }

    }

    @Override
    public boolean onItemLongClick(View v, int index) {
        // Only a real tab change resets. resetTable must run before fillRequest because
        // fillRequest reads the sort and window it resets, and reloadData sends the rebuilt
        // request. Returning true reports the click as handled.
        if (tabIndex != index) {
            tabIndex = (byte) index;
            resetTable();
            fillRequest();
            reloadData();
        }
        return true;
    }
}
