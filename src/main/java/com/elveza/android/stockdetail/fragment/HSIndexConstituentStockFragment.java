/*
 * Shows the constituent stocks of the bound index as a scrollable three-column table (name with
 * code, latest price, change percent), loaded page by page through StockQuoteProtocol5317.
 * requestParams is the one shared request state: resetRequestParams fills it, onBindStock adds the
 * index ids, and scrolling and header clicks change its start position and sort before calling
 * requestData. Each reply is checked against requestSeq on the UI thread, wrapped in a TableData
 * that starts at startIndex, and handed to tableAdapter. The adapter's buildRow turns each row map
 * into cells through the columns groups, and tapping a row opens the stock detail screen with the
 * loaded rows as its neighbour list.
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
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.StyleConfig;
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
 * 沪深指数成份股
 */
public class HSIndexConstituentStockFragment extends StockItemBaseFragment {

    /**
     * Absolute index of the first row in the requested window; it is sent as startPosition and
     * also used as the first row of each TableData, so both must change together.
     */
    private int startIndex = 0;
    /**
     * Rows asked for per request (requestCount); the scroll listener treats rows startIndex to
     * startIndex + pageSize - 1 as the loaded window.
     */
    private final int pageSize = 30;
    /**
     * Sequence number of the latest request; responses to earlier requests are dropped.
     */
    private int requestSeq = 0;

    private ProgressBar loadingView;
    private TextView statusView;
    private TableView tableView;
    private TableAdapter tableAdapter;

    /**
     * Request map reused for every send; values put here stay until resetRequestParams clears it,
     * so scroll and sort changes carry over to later refreshes and retries.
     */
    private final TypedDataMap requestParams = new TypedDataMap();

    private final StyleConfig tableStyle = TableViewFactory.createStyleConfig();

    /**
     * Column groups in display order: 0 name, 1 latest, 2 change. The fields listed after each
     * factory are what that group asks the server for, because getRequests feeds fieldIdList, and
     * the first field of a group is the one used to sort when its header is clicked.
     */
    private final TableBuilder columns = TableBuilder.create()
            .addGroupWithFactory("名称", new CellFactory() {
                        @Override
                        public Cell create(TypedDataMap data) {
                            final String stockCode = data.get(StockQuoteProtocol5317.stockCode);
                            final String stockName = data.get(StockQuoteProtocol5317.stockName);
                            // Stocks held in any self-selected group get the highlight style on
                            // the name line.
                            boolean inSelfSelected = SelfStockManager.getInstance().isStockInAnyGroup(stockCode);

                            return new TwoLineCell(stockName,
                                    StockMarketUtil.getStockCodeDisplay(stockCode, stockName),
                                    inSelfSelected ? tableStyle.getHighlightSmallStyle() : tableStyle.getSmallFlatStyle(), tableStyle.getTinyStyle(),
                                    Cell.Gravity.LEFT);
                        }
                    }, StockQuoteProtocol5317.stockName, StockQuoteProtocol5317.stockCode, StockQuoteProtocol5317.decimal, StockQuoteProtocol5317.displayDecimal)

            .addGroupWithFactory("最新", new CellFactory() {
                        @Override
                        public Cell create(TypedDataMap data) {
                            final int changePercentRaw = data.get(StockQuoteProtocol5317.percent);
                            final short dp = data.get(StockQuoteProtocol5317.decimal);
                            final short minQuoteUnit = data.get(StockQuoteProtocol5317.displayDecimal);
                            final int newPriceRaw = data.get(StockQuoteProtocol5317.price);

                            // A raw price of 0 shows as a dash instead of being formatted; the
                            // colour comes from getChangeStyle on the change percent, not on the
                            // price.
                            final String newPrice = newPriceRaw == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(newPriceRaw, dp, minQuoteUnit);

                            return new TextCell2(newPrice, tableStyle.getChangeStyle(changePercentRaw));
                        }
                    }, StockQuoteProtocol5317.price)

            .addGroupWithFactory("涨幅", new CellFactory() {
                        @Override
                        public Cell create(TypedDataMap data) {
                            final int newPriceRaw = data.get(StockQuoteProtocol5317.price);
                            final int changePercentRaw = data.get(StockQuoteProtocol5317.percent);

                            // The change is also dashed when the price is 0, so a stock without a
                            // price shows dashes in both value columns; otherwise the raw percent
                            // goes through formatData with 2, 2 and gets a % suffix.
                            final String newPercent = newPriceRaw == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(changePercentRaw, 2, 2) + "%";
                            return new TextCell2(newPercent, tableStyle.getChangeStyle(changePercentRaw));
                        }
                    }, StockQuoteProtocol5317.percent);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stock_item_tableview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        this.loadingView = (ProgressBar) view.findViewById(R.id.pb_loading);
        this.statusView = (TextView) view.findViewById(R.id.tv_status);
        // The status text works as a retry button: tapping it shows the spinner and resends the
        // current request unchanged.
        this.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatus(Status.LOADING);
                requestData();
            }
        });

        initTable(view);
    }

    private void initTable(View view) {
        this.tableView = (TableView) view.findViewById(R.id.tableview);
        this.tableView.setFirstColumnPositionFixed();
        this.tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks that arrive before the adapter exists are ignored.
                if (tableAdapter == null) {
                    return;
                }

                TableData tableData = tableAdapter.getData();
                // The neighbour list is built from every row currently loaded, in table order; the
                // same position selects both the opened stock and the manager's current position.
                NearStockManager manager = buildStockManager(tableData, position);
                final Stock stock = manager.getStockAt(position);

                // Nothing opens if the position has no stock or the fragment has no activity.
                if (stock == null || getActivity() == null) {
                    return;
                }

                // 跳转详情
                Intent intent = new Intent();
                // The detail activity is named by a string, so this must match its full class
                // name; a rename is not caught at compile time.
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", manager);

                startActivity(intent);
            }
        });
        this.tableView.setTableListener(new TableListener() {
            @Override
            public void onScrolled(TableView tableView, int firstRow, int lastRow) {
                // Refetches only when the visible rows leave the loaded window. Example:
                // startIndex 0, pageSize 30, 10 rows on screen; scrolling to rows 25 to 34 gives
                // lastRow 34 >= 30, so startIndex becomes max(25 - 5, 0) = 20 and rows 20 to 49
                // are requested.
                if (firstRow < startIndex || lastRow >= startIndex + pageSize) {
                    startIndex = Math.max(firstRow - HSIndexConstituentStockFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    requestParams.put(StockQuoteProtocol5317.startPosition, (short) startIndex);
                    requestData();
                }
            }

            @Override
            public void onAttached(TableView tableView) {

            }
        });

        // The adapter is created here but attached to the table only in onReset, which also gives
        // it its first, empty data.
        this.tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return createTableConfig();
            }

            @Override
            public CellRow buildRow(int position, CellRow row) {
                // Each row map becomes one cell per column group, in the order of columns,
                // appended to the recycled row.
                TypedDataMap rowData = getData().getCell(position);
                List<Cell> cells = columns.createCells(rowData);
                CellRowBuilder rowBuilder = CellRowBuilder.of(row);
                for (Cell cell : cells) {
                    rowBuilder.addCell(cell);
                }

                return rowBuilder.getRow();
            }
        };
    }

    @Override
    protected void onReset() {
        // The default request is restored first, so the empty table below starts at startIndex 0.
        resetRequestParams();
        if (tableAdapter != null && tableView != null) {
            TableData emptyData = new TableData(new ArrayList<TypedDataMap>());
            emptyData.setFirstRow(startIndex);
            emptyData.setFirstColumn(0);
            tableAdapter.setData(emptyData);
            tableView.setTableAdapter(tableAdapter);
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        // Binding only sets the index ids and shows the spinner; the request itself is sent from
        // onActivate, refresh, retry, scroll or a header click. Without a stock the empty message
        // is shown instead.
        if (stock != null) {
            String stockCodeWithMarket = stock.getStockCodeWithMarket();
            requestParams.put(StockQuoteProtocol5317.linuxIdArray, new String[]{stockCodeWithMarket});
            // Without HK permission the windowsIdArray entry gets the DL prefix; the linuxIdArray
            // entry always holds the plain code with market.
            String prefix = isDelayedQuote() ? "DL" : "";
            requestParams.put(StockQuoteProtocol5317.windowsIdArray, new String[]{prefix + stockCodeWithMarket});
            showStatus(Status.LOADING);
        } else {
            showStatus(Status.EMPTY);
        }
    }

    private boolean isDelayedQuote() {
        return !PermissionManager.hasHkPermission();
    }

    @Override
    protected void onActivate() {
        // isAdded keeps requests from being sent while the fragment is detached.
        if (isAdded()) {
            requestData();
        }
    }

    @Override
    public void refresh() {
        if (isAdded()) {
            requestData();
        }
    }

    /**
     * Default request: the first pageSize rows of the index's stocks, with every column field,
     * sorted by change percent descending, which matches the DESC arrow createTableConfig puts on
     * column 2. Index ids, sort and position set earlier are discarded, so onBindStock must run
     * after this for the ids to be sent.
     */
    private void resetRequestParams() {
        startIndex = 0;
        requestParams.clear();
        requestParams.put(StockQuoteProtocol5317.pushType, PushType.REQUEST);     // 推送类型
        requestParams.put(StockQuoteProtocol5317.requestType, RequestType.INDEX_STOCK);     // 请求类型
        requestParams.put(StockQuoteProtocol5317.startPosition, (short) 0);       // 起始位置,从0开始
        requestParams.put(StockQuoteProtocol5317.requestCount, (short) pageSize);  // 请求条数
        requestParams.put(StockQuoteProtocol5317.fieldIdList, columns.getRequests());   // 字段类型
        requestParams.put(StockQuoteProtocol5317.sortField, StockQuoteProtocol5317.fieldKey.getId(StockQuoteProtocol5317.percent));   // 排序字段
        requestParams.put(StockQuoteProtocol5317.sortType, SortType.DESC);   // 排序类型
    }

    private void requestData() {
        // seq is captured for each call so the callback can later tell whether a newer request has
        // been sent since.
        final int seq = ++requestSeq;
        SocketRequestBuilder.create(new StockQuoteProtocol5317(), "HSIndexConstituentStockFragment-P5317")
                .setRequest(requestParams).asJob().setOwner(this).setLife(new FragmentAliveLife(this)).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap result = job.getResponse();
                handleResponse(result, seq);
            }
        }).build().start();
    }

    private void handleResponse(final TypedDataMap result, final int seq) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread, where requestSeq is also changed, so the comparison
                // sees the latest send.
                if (seq != requestSeq) {
                    return;
                }
                try {
                    // A returnCount of 0 is taken as no constituents and shows the empty message.
                    int totalCount = result.get(StockQuoteProtocol5317.returnCount);
                    if (totalCount == 0) {
                        showStatus(Status.EMPTY);
                        return;
                    }

                    showStatus(Status.NORMAL);

                    // startIndex is read when the reply is handled, not when it was sent; scroll
                    // and sort change it right before a new request, so their older replies are
                    // already dropped by the seq check.
                    TableData tableData = new TableData(result.get(StockQuoteProtocol5317.tableData));
                    tableData.setFirstRow(startIndex);
                    tableData.setFirstColumn(result.get(StockQuoteProtocol5317.totalCount));
                    tableData.setSortKey(StockQuoteProtocol5317.stockCode);

                    if (tableAdapter != null) {
                        tableAdapter.setData(tableData);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Collects code and name of every loaded row, from index 0 of tableData, then marks position
     * as current; with null data an empty manager is returned without a position set.
     */
    protected NearStockManager buildStockManager(TableData tableData, int position) {
        NearStockManager manager = NearStockManager.newInstance();

        if (tableData == null) {
            return manager;
        }

        for (int i = 0; i < tableData.getCount(); i++) {
            manager.add(tableData.getCell(i).get(StockQuoteProtocol5317.stockCode), tableData.getCell(i)
                    .get(StockQuoteProtocol5317.stockName));
        }

        manager.setCurrentPosition(position);
        return manager;
    }

    private enum Status {
        LOADING, EMPTY, FAILED, NORMAL
    }

    private void showStatus(@NonNull Status s) {
        showStatusMessage(s, null);
    }

    private void showStatusMessage(@NonNull Status s, @Nullable String message) {
        // Views are copied to locals and checked; before onViewCreated, or if any is missing, the
        // call does nothing, so a status set before the views exist is not shown.
        TableView tableView = this.tableView;
        ProgressBar loadingView = this.loadingView;
        TextView statusView = this.statusView;
        if (tableView == null || loadingView == null || statusView == null) {
            return;
        }
        // Each state shows exactly one of table, spinner and status text; EMPTY and FAILED use
        // message when it is non-empty and their default text otherwise.
        switch (s) {
            case LOADING:
                tableView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                break;
            case EMPTY:
                tableView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(message)) {
                    statusView.setText(message);
                } else {
                    statusView.setText("该指数暂无成分股数据");
                }
                break;
            case FAILED:
                tableView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(message)) {
                    statusView.setText(message);
                } else {
                    statusView.setText("加载失败，点击重试");
                }

                break;
            case NORMAL:
                tableView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 表格配置
     */
    protected CellRow createTableConfig() {
        // Column 0 gets 40% of the screen width and the other two split the rest. Example: 1080 px
        // wide gives w0 = 432 px and (1080 - 432) / 2 = 324 px for each other column, both
        // converted to dp for the text limits.
        double ratio = 0.4;
        final int w0 = (int) (ratio * DeviceUtils.measureScreenWidth(AppContextHolder.getContext()));
        final int firstColumnTextWidth = DensityUtil2.pxToDp(w0);
        final int otherColumnTextWidth = DensityUtil2.pxToDp((getResources().getDisplayMetrics().widthPixels - w0) / 2);

        // Column 0 cannot be sorted or clicked; column 2 starts with a descending arrow to match
        // the default percent sort.
        return HeaderBuilder.create(columns.getGroupNames())
                .setSortType(2, HeaderCell.SortType.DESC)
                .setDefaultStyle(tableStyle.getTitleStyle())
                .setSortable(0, false)
                .setEnabled(0, false)
                .setSortStyle(0, tableStyle.getTitleStyle())
                .setDefaultSortStyle(tableStyle.getLabelStyle())
                .setTextLimit(0, firstColumnTextWidth)
                .setDefaultTextLimit(otherColumnTextWidth)
                .setGravity(0, Cell.Gravity.LEFT)
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell view, int row, int column) {

                        // The current sort is read back from requestParams, so resetRequestParams
                        // must have run for these values to exist.
                        short oldSortField = requestParams.get(StockQuoteProtocol5317.sortField);
                        SortType oldSortType = requestParams.get(StockQuoteProtocol5317.sortType);


                        // Sorting uses the first field listed for the clicked group, such as price
                        // for column 1 and percent for column 2, turned into its protocol id.
                        SocketField[] socketFields = columns.getGroupRequests(column);

                        //取该列的第一个字段
                        SocketField socketField = socketFields[0];

                        //通过socketField 获取字段id
                        short newSortField = StockQuoteProtocol5317.fieldKey.getId(socketField);

                        SortType newSortType;

                        //如果点击的字段和上次相同，则排序方向相反
                        if (newSortField == oldSortField) {
                            if (oldSortType == SortType.ASC) {
                                newSortType = SortType.DESC;
                            } else {
                                newSortType = SortType.ASC;
                            }
                        } else {
                            newSortType = SortType.DESC;
                        }

                        requestParams.put(StockQuoteProtocol5317.sortType, newSortType);
                        requestParams.put(StockQuoteProtocol5317.sortField, newSortField);

                        // 当前的第一行索引重置为0
                        requestParams.put(StockQuoteProtocol5317.startPosition, (short) 0);
                        // startIndex is reset together with startPosition so the reply is placed
                        // at row 0.
                        startIndex = 0;

                        requestData();
                    }
                })
                .build();
    }
}
