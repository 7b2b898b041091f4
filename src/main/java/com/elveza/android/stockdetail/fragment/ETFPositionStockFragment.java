/*
 * Shows an ETF's holdings as a sortable table that scrolls through a window of rows fetched by
 * socket. requestParams is the shared request state: resetRequest fills in defaults, onBindStock
 * adds the stock ids, scrolling moves startPosition, and header taps change the sort field and
 * direction, each change being followed by requestData. Every request carries a sequence number,
 * and handleResponse, on the UI thread, applies only the latest one, swapping the adapter's
 * TableData and switching the loading, empty and table views through setStatus. Tapping a row
 * opens the stock screen with a NearStockManager built from the loaded rows.
 */
package com.elveza.android.stockdetail.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5317.StockQuoteProtocol5317;
import com.elveza.android.sdk.net.socket.protocol.p5317.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5317.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stocks held by an ETF using StockQuoteProtocol5317 socket requests, fetching 30 rows at a time around
 * the visible rows, sorted by holding share unless a header is tapped.
 */
public class ETFPositionStockFragment extends StockItemBaseFragment {
    /**
     * Index of the first row in the loaded window; the scroll listener compares visible rows
     * against rowOffset..rowOffset+pageSize-1, and each TableData is told to start at this row.
     */
    private int rowOffset = 0;

    /**
     * Sequence number of the latest page request; responses to earlier requests are dropped.
     */
    private int requestSeq = 0;

    /**
     * Also sent as requestCount, so the window checked in onScrolled matches the number of rows
     * asked for.
     */
    private final int pageSize = 30;

    // 请求参数
    private final TypedDataMap requestParams = new TypedDataMap();
    // 表格样式
    private final StyleConfig styles = TableViewFactory.createStyleConfig();
    // 表格结构
    private final TableBuilder columns = TableBuilder
            .create()
            .addGroupWithFactory("名称", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    String code = data.get(StockQuoteProtocol5317.stockCode);
                    String name = data.get(StockQuoteProtocol5317.stockName);
                    // Stocks that are in any self-stock group get the highlight style on their
                    // name line.
                    boolean isSelfStock = SelfStockManager.getInstance().isStockInAnyGroup(code);
                    return new TwoLineCell(name, StockMarketUtil.getStockCodeDisplay(code, name),
                            isSelfStock ? styles.getHighlightSmallStyle() : styles.getSmallFlatStyle(),
                            styles.getTinyStyle(), Cell.Gravity.LEFT);
                }
            }, StockQuoteProtocol5317.stockName, StockQuoteProtocol5317.stockCode, StockQuoteProtocol5317.decimal, StockQuoteProtocol5317.displayDecimal)
            .addGroupWithFactory("持仓占比", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    // etfRate is an int scaled value and is formatted with two decimals before the
                    // percent sign is appended.
                    int rate = data.get(StockQuoteProtocol5317.etfRate);
                    String strValue = DataFormatter.formatData(rate, 2, 2) + "%";
                    return new TextCell2(strValue, styles.getFlatStyle());
                }
            }, StockQuoteProtocol5317.etfRate)
            .addGroupWithFactory("最新", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    // This column also reads percent, decimal and displayDecimal, fields that are
                    // listed under other groups rather than its own.
                    int percent = data.get(StockQuoteProtocol5317.percent);
                    short decimal = data.get(StockQuoteProtocol5317.decimal);
                    short displayDecimal = data.get(StockQuoteProtocol5317.displayDecimal);
                    int price = data.get(StockQuoteProtocol5317.price);
                    String strValue;
                    // A price of 0 shows a dash instead of a formatted number; the change column
                    // below uses the same test, while both still colour by percent.
                    if (price == 0) {
                        strValue = DataFormatter.SYMBOL_DASH;
                    } else {
                        strValue = DataFormatter.formatData(price, decimal, displayDecimal);
                    }
                    return new TextCell2(strValue, styles.getChangeStyle(percent));
                }
            }, StockQuoteProtocol5317.price)
            .addGroupWithFactory("涨幅", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    int price = data.get(StockQuoteProtocol5317.price);
                    int percent = data.get(StockQuoteProtocol5317.percent);
                    String strValue;
                    if (price == 0) {
                        strValue = DataFormatter.SYMBOL_DASH;
                    } else {
                        strValue = DataFormatter.formatData(percent, 2, 2) + "%";
                    }
                    return new TextCell2(strValue, styles.getChangeStyle(percent));
                }
            }, StockQuoteProtocol5317.percent);

    // ===== UI =====

    private enum Status {
        /**
         * Each state maps to one combination of table, progress bar and status text visibility in
         * setStatusWithMessage.
         */
        LOADING, EMPTY, FAILED, NORMAL
    }

    private ProgressBar loadingView;

    private TextView statusView;

    private TableView tableView;
    private TableAdapter tableAdapter;

    // ===== Lifecycle =====

    public ETFPositionStockFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stock_item_tableview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        loadingView = (ProgressBar) view.findViewById(R.id.pb_loading);

        statusView = (TextView) view.findViewById(R.id.tv_status);
        // Tapping the status text retries with the current requestParams after switching to the
        // loading state.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(Status.LOADING);
                requestData();
            }
        });

        setupTable(view);
    }

    private void setupTable(View view) {
        tableView = (TableView) view.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();

        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter is only assigned at the end of setupTable, so a click before then is
                // ignored.
                if (tableAdapter == null) {
                    return;
                }
                TableData data = tableAdapter.getData();

                // The snapshot holds every loaded row in order and has its current position set to
                // the tapped index, which then selects the stock.
                NearStockManager snapshot = buildNearStockManager(data, position);
                Stock stock = snapshot.getStockAt(position);

                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", snapshot);
                    startActivity(intent);
                }
            }
        });

        tableView.setTableListener(new TableListener() {
            @Override
            public void onScrolled(TableView table, int visibleFirst, int visibleLast) {
                // Refetches only when the visible rows leave the loaded window. Example: rowOffset
                // 0, pageSize 30, 15 rows on screen, visible 25..40: 40 >= 30, so rowOffset
                // becomes max(25 - 7, 0) = 18 and rows 18..47 are requested.
                if (visibleFirst < rowOffset || visibleLast >= rowOffset + pageSize) {
                    rowOffset = Math.max(visibleFirst - tableView.getRowCountInDisplay() / 2, 0);
                    // startPosition is sent as a short, so the offset is narrowed before it is
                    // stored.
                    requestParams.put(StockQuoteProtocol5317.startPosition, (short) rowOffset);
                    requestData();
                }
            }

            @Override
            public void onAttached(TableView table) {

            }
        });

        tableAdapter = new TableAdapter() { // 负责给 TableView 提供数据
            @Override
            public CellRow getHeader() {
                //表头
                return buildTableConfig();
            }

            @Override
            public CellRow buildRow(int index, CellRow reuseRow) {
                //表体
                TypedDataMap rowData = getData().getCell(index);

                // Cells come out in column-group order, matching the header built from the same
                // column groups.
                List<Cell> cells = columns.createCells(rowData);

                // Fills reuseRow when the table hands one back, rather than always building a new
                // row.
                CellRowBuilder builder = CellRowBuilder.of(reuseRow);
                for (Cell cell : cells) {
                    builder.addCell(cell);
                }

                return builder.getRow();
            }

        };
    }

    @Override
    protected void onReset() {
        // Resets rowOffset and all request parameters, including the stock ids, so onBindStock has
        // to run again before a meaningful request.
        resetRequest();

        if (tableAdapter == null || tableView == null) {
            return;
        }
        // An empty TableData clears the old rows from the table before new data arrives.
        TableData data = new TableData(new ArrayList<TypedDataMap>());
        data.setFirstRow(rowOffset);
        data.setFirstColumn(0);
        tableAdapter.setData(data);
        tableView.setTableAdapter(tableAdapter);
    }

    @Override
    protected void onBindStock(Stock stock) {
        // A null stock shows the empty message and leaves the id arrays unset.
        if (stock == null) {
            setStatus(Status.EMPTY);
            return;
        }
        String stockCode = stock.getStockCodeWithMarket();
        requestParams.put(StockQuoteProtocol5317.linuxIdArray, new String[]{stockCode});

        String dl = "";
        if (isSocketDisconnected()) {
            dl = "DL";
        }
        // Without HK permission, the code is prefixed with "DL" in windowsIdArray, while
        // linuxIdArray always gets the plain code.
        requestParams.put(StockQuoteProtocol5317.windowsIdArray, new String[]{dl + stockCode});

        // Only switches to the loading view; the request itself is sent from onActivate or
        // refresh.
        setStatus(Status.LOADING);
    }

    private boolean isSocketDisconnected() {
        return !PermissionManager.hasHkPermission();
    }

    @Override
    protected void onActivate() {
        //激活当前页面
        if (!isAdded()) {
            return;
        }
        requestData();
    }

    @Override
    public void refresh() {
        if (!isAdded()) {
            return;
        }
        requestData();
    }

    // ===== Request =====
    private void resetRequest() {
        rowOffset = 0;
        requestParams.clear();
        // Defaults: a one-off request for ETF positions, pageSize rows from row 0, the fields of
        // every column group, and sorting by etfRate in descending order.
        requestParams.put(StockQuoteProtocol5317.pushType, PushType.REQUEST);
        requestParams.put(StockQuoteProtocol5317.requestType, RequestType.ETF_POSITION);
        requestParams.put(StockQuoteProtocol5317.startPosition, (short) 0);
        requestParams.put(StockQuoteProtocol5317.requestCount, (short) pageSize);
        requestParams.put(StockQuoteProtocol5317.fieldIdList, columns.getRequests());
        requestParams.put(StockQuoteProtocol5317.sortField, StockQuoteProtocol5317.fieldKey.keyOf(StockQuoteProtocol5317.etfRate));
        requestParams.put(StockQuoteProtocol5317.sortType, SortType.DESC);
    }

    private void requestData() {
        //请求一个socket
        final int seq = ++requestSeq;
        // FragmentAliveLife ties the job to this fragment's lifecycle, and only a success callback
        // is registered.
        SocketRequestBuilder.create(new StockQuoteProtocol5317(), "ETFPositionStockFragment-StockQuoteProtocol5317")
                .setRequest(requestParams)
                .buildJob().withOwner(this)
                .setAliveLife(new FragmentAliveLife(this)) // 绑定 Fragment 的生命周期
                //回调方法
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap response = job.getResultData();
                        handleResponse(response, seq);
                    }
                })
                .build().start();
    }

    private void handleResponse(final TypedDataMap response, final int seq) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stale replies are dropped. Example: scrolling sends requests 5 and then 6; if 5
                // returns last, 5 != requestSeq (6) and it is ignored.
                if (seq != requestSeq) {
                    return;
                }
                try {
                    // A returnCount of 0 switches to the empty message and leaves the current
                    // table data in place.
                    if (response.get(StockQuoteProtocol5317.returnCount) == 0) {
                        setStatus(Status.EMPTY);
                    } else {
                        setStatus(Status.NORMAL);
                        TableData data = new TableData(response.get(StockQuoteProtocol5317.tableData));
                        // Marks the rows as starting at rowOffset so the table places the window
                        // at the right position.
                        data.setFirstRow(rowOffset);
                        data.setFirstColumn(response.get(StockQuoteProtocol5317.totalCount));
                        data.setSortKey(StockQuoteProtocol5317.stockCode);

                        if (tableAdapter != null) {
                            tableAdapter.setData(data);
                            tableAdapter.refresh();
                        }
                    }
                } catch (Exception e) {
                    // Any error while reading the response is printed, and the views keep the
                    // state already set.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 构建用于切换相邻股票的 NearStockManager
     *
     * @param data     表格数据
     * @param position 选中的位置
     * @return NearStockManager
     */
    protected NearStockManager buildNearStockManager(TableData data, int position) {
        // With null data the manager is returned empty and no current position is set.
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (data != null) {
            for (int i = 0; i < data.getCount(); i++) {
                // Adds every loaded row's code and name in table order, so neighbouring stocks
                // follow the current sort.
                nearStockManager.add(data.getCell(i).get(StockQuoteProtocol5317.stockCode), data.getCell(i).get(StockQuoteProtocol5317.stockName));
            }
            nearStockManager.setCurrentPosition(position);
        }
        return nearStockManager;
    }

    private void setStatus(@NonNull Status status) {
        setStatusWithMessage(status, null);
    }

    /**
     * 设置加载状态
     */
    private void setStatusWithMessage(@NonNull Status status, @Nullable String statusMessage) {
        // Returns without change until bindViews has set all three views, so calls made before
        // onViewCreated have no effect.
        TableView tableView = this.tableView;
        ProgressBar loadingView = this.loadingView;
        TextView statusView = this.statusView;

        if (tableView == null || loadingView == null || statusView == null) {
            return;
        }
        switch (status) {
            case LOADING:
                tableView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                break;
            case EMPTY:
                tableView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                // A non-empty message replaces the default text; setStatus always passes null, so
                // it gets the defaults.
                if (!TextUtils.isEmpty(statusMessage)) {
                    statusView.setText(statusMessage);
                } else {
                    statusView.setText("该基金暂无持仓股数据");
                }
                break;
            case FAILED:
                tableView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(statusMessage)) {
                    statusView.setText(statusMessage);
                } else {
                    statusView.setText("加载失败，点击重试");
                }
                break;
            case NORMAL:
                tableView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取表头的配置
     *
     * @return 表头样式
     */
    protected CellRow buildTableConfig() {
        double screenWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext());
        // The name column gets 40% of the screen and the other three share the rest. Example: 1080
        // px gives widthLeft 432 and (1080 - 432) / 3 = 216 px each, converted to dp for the text
        // limits.
        int widthLeft = (int) (screenWidth * 0.4);
        int calculatedWidth = (getResources().getDisplayMetrics().widthPixels - widthLeft) / 3;
        // Column 1, the holding share, starts with a descending marker to match the default sort,
        // and column 0 is neither sortable nor clickable.
        return HeaderBuilder.create(columns.getGroupNames())
                .setSortType(1, HeaderCell.SortType.DESC)
                .setDefaultStyle(styles.getTitleStyle())
                .setSortable(0, false)
                .setEnabled(0, false)
                .setSortStyle(0, styles.getTitleStyle())
                .setDefaultSortStyle(styles.getLabelStyle())
                .setTextLimit(0, DensityUtil2.px2dp(widthLeft))
                .setDefaultTextLimit(DensityUtil2.px2dp(calculatedWidth))
                .setGravity(0, Cell.Gravity.LEFT)
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        short oldSortField = requestParams.get(StockQuoteProtocol5317.sortField);
                        SortType oldSortType = requestParams.get(StockQuoteProtocol5317.sortType);

                        // 确认被击中列的协议字段
                        SocketField[] fields = columns.getGroupRequests(column);
                        short newSortField = StockQuoteProtocol5317.fieldKey.keyOf(fields[0]).shortValue();
                        // Tapping the current sort column flips descending to ascending, and any
                        // other tap sorts descending. Example: holding share DESC becomes ASC, a
                        // second tap makes it DESC again, and tapping price sorts price DESC.
                        if (newSortField == oldSortField && oldSortType != SortType.ASC) {
                            requestParams.put(StockQuoteProtocol5317.sortType, SortType.ASC);
                        } else {
                            requestParams.put(StockQuoteProtocol5317.sortType, SortType.DESC);
                        }
                        requestParams.put(StockQuoteProtocol5317.sortField, newSortField);
                        // A new sort always starts from the top, so the start position and
                        // rowOffset are both reset before the request.
                        requestParams.put(StockQuoteProtocol5317.startPosition, (short) 0);
                        rowOffset = 0;
                        requestData();
                    }
                })
                .build();
    }
}
