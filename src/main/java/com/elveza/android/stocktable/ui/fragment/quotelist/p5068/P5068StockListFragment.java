/*
 * Shows a paged, sortable stock quote table whose rows come from P5068 socket requests. In
 * onCreate, the "uri" argument plus title and stock type are parsed into fields, and
 * initRequestParams turns those fields into the shared requestParams map. Header clicks and
 * scrolling later change that same map and call refreshData. Each response is tagged with the
 * offset it was requested for, then posted to the main thread, where it becomes the adapter's
 * TableData. Subclasses supply the columns through createTableBuilder and the default sort;
 * clicking a row opens the stock screen with the loaded list as its neighbours.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsStockListFragment;
import com.elveza.android.stocktable.ui.view.BottomIndex;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;
import java.util.List;

public abstract class P5068StockListFragment extends AbsStockListFragment {

    protected StockType stockType;
    protected String title;
    protected String[] selfStockCodes;
    protected SocketField sortField;
    protected HeaderCell.SortType sortOrder;
    protected Short bkId;
    protected BanKuaiType bkType;
    protected String[] bkCodes;
    protected Uri uri;

    protected Integer requestCode;

    @Nullable
    protected abstract SocketField defaultSortField();

    @NonNull
    protected abstract HeaderCell.SortType defaultSortOrder();

    @NonNull
    protected abstract TableBuilder createTableBuilder();

    @Nullable
    protected Short cdrMarketType;

    protected TableAdapter tableAdapter;

    /**
     * Number of rows asked for per request; together with offset it defines the window [offset,
     * offset + pageSize) that onScrolled keeps the visible rows inside.
     */
    private int pageSize = 30;

    /**
     * Index of the first row of the current request window; header clicks reset it to 0 and
     * scrolling moves it.
     */
    protected int offset = 0;

    /**
     * Single request map shared by every refresh; later changes go into it in place, so a field
     * set here stays until something overwrites it.
     */
    protected final TypedDataMap requestParams = new TypedDataMap();

    protected StyleConfig styleConfig = TableViewFactory.createStyleConfig();

    /**
     * createTableBuilder runs while this class is still being constructed, so an override cannot
     * rely on the subclass's own fields having been initialised.
     */
    protected final TableBuilder tableBuilder = createTableBuilder();

    /**
     * Holds the row index that buildRow writes into each row map, read back by getPosition.
     */
    private final DataKey<Integer> positionKey = DataKey.of("$position");

    /**
     * Holds the offset a response was requested at, written in refreshData's callback and read in
     * handleResponse.
     */
    private final DataKey<Integer> requestOffsetKey = DataKey.of("$requestOffset");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing must come first because initRequestParams builds the request from the fields it
        // sets.
        parseArguments();
        initRequestParams();
    }

    /**
     * 解析参数
     */
    protected void parseArguments() {
        final Bundle bundle = getArguments();
        if (bundle == null) {
            // Both the arguments bundle and its "uri" are required; every query parameter below is
            // read from that uri.
            throw new IllegalArgumentException("args is null");
        }
        uri = bundle.getParcelable("uri");
        if (uri == null) {
            throw new IllegalArgumentException("uri is null");
        }

        // title
        title = bundle.getString("title");

        // stockType
        stockType = (StockType) bundle.getSerializable("stock_type");

        // sortField
        final String sortFieldStr = uri.getQueryParameter("sort_field");
        // If the value does not parse, or parses but maps to no field, the finally block falls
        // back to defaultSortField; for example "sort_field=abc" logs the error and uses the
        // default.
        try {
            if (sortFieldStr != null) {
                final Short sortField = Short.parseShort(sortFieldStr);
                this.sortField = P5068Fields.shortKeyFactory.fieldOf(sortField);
            }
        } catch (Exception e) {
            Logger2.e("StockList", Logger2.stackTraceOf(e));
        } finally {
            if (sortField == null) {
                sortField = defaultSortField();
            }
        }

        // sortOrder
        final String sortTypeStr = uri.getQueryParameter("sort_type");
        // A missing or unrecognised sort_type gives the subclass's default order.
        sortOrder = HeaderCell.SortType.of(sortTypeStr, defaultSortOrder());

        // self stock
        // selfStockCodes
        final String selfStockCodesStr = uri.getQueryParameter("self_stock_codes");
        if (selfStockCodesStr != null) {
            // Splits on commas, e.g. "a,b" gives two codes; an empty parameter still yields one
            // empty code.
            selfStockCodes = selfStockCodesStr.split(",");
        }

        // 版块id
        // bkId
        final String bkIdStr = uri.getQueryParameter("bk_id");
        if (bkIdStr != null) {
            try {
                bkId = Short.parseShort(bkIdStr);
            } catch (NumberFormatException e) {
                Logger2.e("StockList", Logger2.stackTraceOf(e));
            }
        }
        // 板块类型
        final String bkTypeStr = uri.getQueryParameter("bk_type");
        if (bkTypeStr != null) {
            try {
                final short bkTypeNum = Short.parseShort(bkTypeStr);
                // A number outside 1 to 6 maps to ALL, while text that does not parse leaves
                // bkType null, so no board type is sent at all.
                switch (bkTypeNum) {
                    case 1:
                        bkType = BanKuaiType.REGION;// 地域
                        break;
                    case 2:
                        bkType = BanKuaiType.TRADE;// 行业
                        break;
                    case 3:
                        bkType = BanKuaiType.CONCEPT;// 概念
                        break;
                    case 4:
                        bkType = BanKuaiType.CONCEPT_DEPRECATED;// 作废概念
                        break;
                    case 5:
                        bkType = BanKuaiType.STYLE;// 风格
                        break;
                    case 6:
                        bkType = BanKuaiType.CONCEPT_WITHOUT_STYLE;// 概念（无风格）
                        break;
                    default:
                        bkType = BanKuaiType.ALL;// 所有版块
                        break;
                }
            } catch (NumberFormatException e) {
                Logger2.e("StockList", Logger2.stackTraceOf(e));
            }

        }
        // bkCodes
        final String bkCodeStr = uri.getQueryParameter("bk_codes");
        if (bkCodeStr != null) {
            // Sent only when the split gives at least one element, which an empty string also
            // does.
            bkCodes = bkCodeStr.split(",");
        }
        final String cdrMarketTypeStr = uri.getQueryParameter("CDR_market_type");
        if (!TextUtils.isEmpty(cdrMarketTypeStr)) {
            try {
                cdrMarketType = Short.parseShort(cdrMarketTypeStr);
            } catch (NumberFormatException e) {
                Logger2.e("StockList", Logger2.stackTraceOf(e));
            }
        }

        // request code
        String requestCodeStr = uri.getQueryParameter("request_code");
        // The snake_case name is tried first and the camelCase name only when it is missing or
        // empty.
        if (TextUtils.isEmpty(requestCodeStr)) {
            requestCodeStr = uri.getQueryParameter("requestCode");
        }
        if (!TextUtils.isEmpty(requestCodeStr)) {
            try {
                requestCode = Integer.valueOf(requestCodeStr);
            } catch (NumberFormatException e) {
                Logger2.e("StockList", Logger2.stackTraceOf(e));
            }
        }

        // 默认值
        if (TextUtils.isEmpty(title)) {
            // The title and stock type get defaults here, after all parsing, so a missing argument
            // never leaves them empty or null.
            title = "行情列表";
        }
        if (this.stockType == null) {
            this.stockType = StockType.T1_HU_SHEN_A;
        }
    }

    @Override
    protected void onLayoutReady(@NonNull View layoutView) {
        super.onLayoutReady(layoutView);
        // The bottom index bar is shown only when the type parses, resolves to a known IndexType
        // and the layout contains the view; otherwise it is left as the layout defines it.
        final String bottomIndexType = uri.getQueryParameter("bottom_index_type");
        if (bottomIndexType != null) {
            try {
                final BottomIndex.IndexType indexType = BottomIndex.IndexType.fromType(Integer.parseInt(bottomIndexType));
                final BottomIndex bottomIndex = layoutView.findViewById(R.id.bottom_index);
                if (indexType != null && bottomIndex != null) {
                    bottomIndex.setIndexType(indexType);
                    bottomIndex.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void setupTitleBar(View layoutView) {
        super.setupTitleBar(layoutView);
        titleBar.setTitleText(title);
    }

    @Override
    protected void initTableView(View layoutView) {
        super.initTableView(layoutView);
        // 内部普通点击
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int row) {
                final TableData data = tableAdapter.getData();
                final NearStockManager nearStockManager = buildNearStockManager(data, row);
                // Returns silently when no stock exists at that row or the fragment is no longer
                // attached to an activity.
                final Stock stock = nearStockManager.getStockAt(row);
                if (stock == null || getActivity() == null) return;

                final Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                startActivity(intent);
            }
        });

        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView tableView) {
            }

            @Override
            public void onScrolled(TableView tableView, int firstPosition, int lastPosition) {
                // A new page is fetched only when a visible row falls outside the loaded window.
                // Example: with offset 0, pageSize 30 and 11 rows on screen, scrolling to rows 25
                // to 35 sets offset to max(25 - 5, 0) = 20 and requests rows 20 to 49.
                if (firstPosition < offset || lastPosition >= offset + pageSize) {
                    offset = Math.max((firstPosition - P5068StockListFragment.this.tableView.getRowCountInDisplay() / 2), 0);
                    requestParams.put2(P5068Fields.startPosition, (short) offset);
                    refreshData();
                }
            }
        });

        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                // The header is rebuilt on each call, so it reflects the current sortField and
                // sortOrder.
                return buildHeader().build();
            }

            @Override
            public CellRow buildRow(int i, CellRow cellRow) {
                return P5068StockListFragment.this.buildRow(getData(), i, cellRow).getRow();
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }

    protected void initRequestParams() {
        // Cleared first so filters from an earlier call, such as a board id that is now null, do
        // not linger.
        requestParams.clear();
        // 排序字段
        Short sort = P5068Fields.shortKeyFactory.keyOf(sortField);
        // A sort field with no short key is sent as 0.
        if (sort == null) {
            sort = 0;
        }
        // 排序方向
        SortType sortType;
        if (sortOrder == HeaderCell.SortType.ASC) {
            sortType = SortType.ASC;

        } else if (sortOrder == HeaderCell.SortType.DESC) {
            sortType = SortType.DESC;
        } else {
            // Any order other than ASC or DESC sends DESC with sort value 0.
            sortType = SortType.DESC;
            sort = 0;
        }
        requestParams.put2(P5068Fields.requestId, 1);
        requestParams.put2(P5068Fields.backup, 1);
        requestParams.put2(P5068Fields.stockType, stockType);
        requestParams.put2(P5068Fields.sortFieldValue, sort);
        requestParams.put2(P5068Fields.sortType, sortType);
        requestParams.put2(P5068Fields.startPosition, (short) offset);
        requestParams.put2(P5068Fields.requestCount, (short) pageSize);
        requestParams.put2(P5068Fields.fieldArray, tableBuilder.getRequests());

        // 自选股
        if (selfStockCodes != null) {
            requestParams.put2(P5068Fields.selfStockCodeArray, selfStockCodes);
        }

        // 版块
        if (bkId != null) {
            requestParams.put2(P5068Fields.banKuaiIdShort, bkId);
        }
        if (bkType != null) {
            requestParams.put2(P5068Fields.BanKuaiType, bkType);
        }
        if (bkCodes != null && bkCodes.length > 0) {
            requestParams.put2(P5068Fields.selfStockCodeList, bkCodes);
        }

        // The CDR market type is sent only for the CDR stock type. It defaults to 0 when absent,
        // and byteValue keeps only the low 8 bits of the parsed short.
        if (stockType == StockType.T48_CDR) {
            byte cdrMarketTypeValue;
            if (this.cdrMarketType == null) {
                cdrMarketTypeValue = 0;
            } else {
                cdrMarketTypeValue = this.cdrMarketType.byteValue();
            }
            requestParams.put2(P5068Fields.cdrMarketType, cdrMarketTypeValue);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming refreshes only a fragment that is already active; setActive(true) does the
        // refresh.
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            // Skips the request while the fragment is not added, since refreshData and its
            // callback need the fragment.
            if (isAdded()) {
                refreshData();
            }
        }
    }

    @Override
    protected void refreshData() {
        startRefreshIcon();
        // The offset is captured when the request is sent, so a late reply for an older window is
        // placed at the rows it was asked for, not at whatever offset scrolling has reached since.
        final int requestedOffset = offset;
        SocketRequestBuilder.create(new P5068Fields(), "P5068StockListFragment-P5068")
                .params(requestParams)
                .toJobBuilder()
                .owner(this)
                .life(new FragmentAliveLife(this))
                .session(MarketSessionLife.DEFAULT)
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        final TypedDataMap response = job.getResponse();
                        if (response != null) {
                            response.put2(requestOffsetKey, requestedOffset);
                        }
                        handleResponse(response);
                    }
                }).build().start();
    }

    protected void handleResponse(TypedDataMap response) {
        stopRefreshIcon();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure while reading the response, including a null response or a
                    // missing field, is caught here, and the table keeps its previous data.
                    final List<TypedDataMap> listData = response.get(P5068Fields.tableData);
                    final TableData data = new TableData(listData);
                    // Falls back to the current offset only when the response carries no tagged
                    // request offset.
                    data.setFirstRow(response.getOrDefault(requestOffsetKey, offset));
                    final short count = response.get(P5068Fields.totalCount);
                    // The server's total row count is passed as-is to setFirstColumn.
                    data.setFirstColumn(count);
                    data.setSortKey(P5068Fields.code);

                    if (tableAdapter != null) {
                        tableAdapter.setData(data);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 构造表头
     *
     * @return 表头构造器
     */
    protected HeaderBuilder buildHeader() {
        // Gives the first (name) column 40% of the screen width and splits the rest evenly over
        // three further columns. Example: if both width readings are 1080 px, the name column gets
        // 432 px and each other column gets (1080 - 432) / 3 = 216 px, and both values are
        // converted to dp.
        int dealLimitDp = (int) (DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) * 0.4);
        int nameLimitDp = DensityUtil2.pxToDp(dealLimitDp);
        dealLimitDp = (getResources().getDisplayMetrics().widthPixels - dealLimitDp) / 3;
        int limitPx = DensityUtil2.pxToDp(dealLimitDp);

        final HeaderBuilder header = HeaderBuilder.create(tableBuilder.getGroupNames())
                .setSortType(tableBuilder.indexOfRequest(sortField), sortOrder)
                .setDefaultStyle(styleConfig.getTitleStyle())
                .setSortable(0, false)
                .setSortStyle(0, styleConfig.getTitleStyle())
                .setDefaultSortStyle(styleConfig.getLabelStyle())
                .setTextLimit(0, nameLimitDp)
                .setDefaultTextLimit(limitPx)
                .setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // Clicking the first column drops back to sort value 0 from the first row,
                        // but leaves the sort direction unchanged.
                        offset = 0;
                        requestParams.put2(P5068Fields.startPosition, (short) offset);
                        requestParams.put2(P5068Fields.sortFieldValue, (short) 0);
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, final int row, final int column) {
                        // Both values are always present because initRequestParams puts them, so
                        // unboxing them here does not meet null.
                        short oldSort = requestParams.get(P5068Fields.sortFieldValue);
                        SortType oldOrder = requestParams.get(P5068Fields.sortType);

                        SocketField[] requests = tableBuilder.getGroupRequests(column);
                        // A column may group several fields; only the first one in its group is
                        // used as the sort key.
                        short newSort = P5068Fields.shortKeyFactory.keyOf(requests[0]);
                        requestParams.put2(P5068Fields.sortFieldValue, newSort);
                        // A new column always starts descending, and clicking the same column
                        // again toggles between descending and ascending. For example, DESC on
                        // field 5 followed by another click on field 5 gives ASC.
                        if (oldSort != newSort || oldOrder == SortType.ASC) {
                            requestParams.put2(P5068Fields.sortType, SortType.DESC);
                        } else if (oldOrder == SortType.DESC) {
                            requestParams.put2(P5068Fields.sortType, SortType.ASC);
                        }
                        // The sort changes the whole order, so paging restarts at row 0.
                        offset = 0;
                        requestParams.put2(P5068Fields.startPosition, (short) offset);
                        refreshData();
                    }
                });
        return header;
    }

    protected NearStockManager buildNearStockManager(final TableData data, final int row) {
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (data != null) {
            // Every loaded row is added in table order with its code and name, so the opened stock
            // screen can step through its neighbours starting at row.
            for (int i = 0; i < data.getCount(); i++) {
                nearStockManager.add(data.getCell(i).get(P5068Fields.code), data.getCell(i).get(P5068Fields.name));
            }

            nearStockManager.setCurrentPosition(row);
        }
        return nearStockManager;
    }


    protected int getPosition(@Nullable TypedDataMap row) {
        // Returns -1 when the row is null or buildRow has not yet stamped it with an index.
        return row != null ? row.getOrDefault(positionKey, -1) : -1;
    }

    protected CellRowBuilder buildRow(TableData data, int i, CellRow cellRow) {
        TypedDataMap dataMap = data.getCell(i);
        if (dataMap != null) {
            // Stamps the row index into the row's own map so that cell code which only sees the
            // map can recover the index through getPosition.
            dataMap.put2(positionKey, i);
        }
        // The cells come out in the table builder's column order, which must match the header
        // built from the same builder.
        List<Cell> cells = tableBuilder.createCells(dataMap);
        CellRowBuilder cellRowBuilder = CellRowBuilder.of(cellRow);
        for (Cell cell : cells) {
            cellRowBuilder.addCell(cell);
        }
        return cellRowBuilder;
    }
}
