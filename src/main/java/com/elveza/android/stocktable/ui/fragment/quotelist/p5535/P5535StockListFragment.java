/*
 * Shows a scrollable stock quote table whose rows come from a repeating socket request over
 * P5535Protocol. When the fragment is created, it reads the title, request type and data, and the
 * sort settings from its arguments and uri, then builds requestParams from them. Scrolling and
 * header clicks edit the offset and sort keys in that shared map and call refreshData, which
 * starts a loop job with the map. Each response reaches onDataReceived, which posts a new
 * TableData to the adapter on the main handler. Subclasses supply the column model, the default
 * sort field and extra loop lives.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5535;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5535.P5535Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5535.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5535.dto.SortType;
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
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 基本的采用自定义协议5535来请求数据的列表
 */
public abstract class P5535StockListFragment extends AbsStockListFragment {

    // ===========================================================================================================
    /** 列表的标题（可空） */
    protected String title;
    /** 请求的类型 */
    protected RequestType requestType;
    /** 请求的数据 */
    protected String[] requestData;
    /** 表格的数据适配器 */
    protected TableAdapter tableAdapter;
    /** 当前表格表中据请求的偏移量 */
    protected int offset = 0;
    /** 当前表格单次请求的最大行数 */
    private int pageSize = 30;
    /**
     * The one map sent with every request. fillRequestParams rebuilds it in full, while scrolling
     * and header clicks change only the offset and sort entries before refreshing.
     */
    @NonNull
    protected final TypedDataMap requestParams = new TypedDataMap();
    @NonNull
    protected StyleConfig cellStyle = TableViewFactory.createStyleConfig();
    /**
     * Built once during construction. It supplies the requested fields, the header group names,
     * the field used by each column, and the cells made from each data row.
     */
    @NonNull
    protected final TableBuilder tableModel = createTableModel();
    protected Uri uri;
    // sort params
    protected SocketField sortField;
    /**
     * Holds the sort direction read from the uri. Later header clicks change only requestParams,
     * so this field and sortField still show the starting sort when the header is rebuilt.
     */
    @NonNull
    protected HeaderCell.SortType sortType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 参数加载
        loadArguments();
        // 填充到requestParams中
        fillRequestParams();
    }

    /**
     * Throws if there is no arguments bundle or no "uri". The title, request type and request data
     * may be absent and stay null.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("args is null");
        }
        title = args.getString("title");

        requestType = (RequestType) args.getSerializable("request_type");
        requestData = args.getStringArray("request_data");

        uri = args.getParcelable("uri");
        if (uri == null) {
            throw new IllegalArgumentException("uri is null");
        }

        // sort field
        String sortFieldInUrl = uri.getQueryParameter("sort_field");
        // A sort_field that is not a number or is outside the short range is logged. The finally
        // block then falls back to createDefaultSortField, and it does the same when the codec
        // gives no field.
        try {
            if (sortFieldInUrl != null) {
                short pv = Short.parseShort(sortFieldInUrl);
                sortField = P5535Protocol.sortFieldCodec.toField(pv);
            }
        } catch (Exception e) {
            Logger2.e("StockList", Logger2.stackTraceOf(e));
        } finally {
            if (sortField == null) {
                sortField = createDefaultSortField();
            }
        }
        // sort type
        sortType = HeaderCell.SortType.of(uri.getQueryParameter("sort_type"), defaultSortType());

        // title
        if (TextUtils.isEmpty(title)) {
            // Used when no title was passed or the passed title is empty.
            title = "行情列表";
        }
    }

    @NonNull
    protected HeaderCell.SortType defaultSortType() {
        // With NONE, fillRequestParams sends sort field 0 with DESC, whatever sortField holds.
        return HeaderCell.SortType.NONE;
    }

    @Override
    protected void onLayoutReady(@NonNull View rootView) {
        super.onLayoutReady(rootView);
        final String bottomIndexTypeKey = "bottom_index_type";
        // An optional uri value chooses the bottom index type. The bar is shown only if the number
        // maps to a type and the layout contains the view. A non-numeric value only prints a stack
        // trace.
        String bottomIndexType = uri.getQueryParameter(bottomIndexTypeKey);
        if (bottomIndexType != null) {
            try {
                int iv = Integer.parseInt(bottomIndexType);
                BottomIndex.IndexType indexType = BottomIndex.IndexType.fromType(iv);
                BottomIndex bottomIndex = (BottomIndex) rootView.findViewById(R.id.bottom_index);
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
    protected void setupTitleBar(View rootView) {
        super.setupTitleBar(rootView);
        titleBar.setTitleText(this.title);
    }

    @Override
    protected void initTableView(View rootView) {
        super.initTableView(rootView);
        // A tap builds a near-stock list from every row the adapter currently holds. It opens the
        // stock screen by class name with the tapped stock and that list, and does nothing if no
        // stock is at that index or the fragment has no activity.
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                TableData tableData = tableAdapter.getData();
                NearStockManager nearStockManager = buildNearStockManager(tableData, index);
                Stock target = nearStockManager.getStockAt(index);
                if (target == null || getActivity() == null) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) target);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                startActivity(intent);
            }
        });
        tableView.setTableListener(new TableListener() {
            @Override
            public void onScrolled(TableView tableView, int firstViewItemIndex, int lastViewItemIndex) {
                // Refetches when the visible rows leave the loaded window [offset, offset +
                // pageSize). For example, with offset 0, page 30 and 10 rows on screen, showing
                // rows 25–34 hits 34 >= 30, so offset becomes max(25 - 5, 0) = 20. The new window
                // 20–49 then brackets the view.
                if (firstViewItemIndex < offset || lastViewItemIndex >= offset + pageSize) {
                    offset = Math.max(firstViewItemIndex - P5535StockListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    requestParams.put2(P5535Protocol.offsetKey, offset);

                    refreshData();
                }
            }

            @Override
            public void onAttached(TableView tableView) {

            }
        });
        // The header comes from buildTableLayout. Each row maps its TypedDataMap to cells through
        // tableModel and fills the recycled neededRow through CellRowBuilder.
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableLayout();
            }

            @Override
            public CellRow buildRow(int rowPosition, CellRow neededRow) {
                TypedDataMap dataRow = getData().getCell(rowPosition);
                List<Cell> cells = tableModel.createCells(dataRow);
                CellRowBuilder cellRowBuilder = CellRowBuilder.of(neededRow);
                for (Cell cell : cells) {
                    cellRowBuilder.addCell(cell);
                }
                return cellRowBuilder.getRow();
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }

    protected void fillRequestParams() {
        // 未排序时排序字段为 0，排序方向为 DESC
        requestParams.clear();
        short sortValue = 0x0;
        SortType sortType;
        if (sortField != null) {
            Short sv = P5535Protocol.sortFieldCodec.toValue(sortField);
            if (sv != null) {
                sortValue = sv;
            }
        }
        if (this.sortType == HeaderCell.SortType.ASC) {
            sortType = SortType.ASC;
        } else if(this.sortType == HeaderCell.SortType.DESC) {
            sortType = SortType.DESC;
        } else {
            sortType = SortType.DESC;
            sortValue = 0x0;
        }
        requestParams.put2(NatureProtocol.pushTypeKey, PushType.REQUEST);
        requestParams.put2(P5535Protocol.sortFieldKey, sortValue);
        requestParams.put2(P5535Protocol.sortTypeKey, sortType);
        requestParams.put2(P5535Protocol.offsetKey, offset);
        requestParams.put2(P5535Protocol.pageSizeKey, pageSize);
        requestParams.put2(P5535Protocol.requestsKey, tableModel.getRequests());
        requestParams.put2(P5535Protocol.requestTypeKey, requestType);
        requestParams.put2(P5535Protocol.requestDataKey, requestData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment comes back while still active, calling setActive(true) again runs
        // refreshData, so data resumes without a visibility change.
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean isVisibleToUser) {
        super.setActive(isVisibleToUser);
        // Requests start only when the fragment is both visible and attached.
        if (isVisibleToUser && isAdded()) {
            refreshData();
        }
    }


    @Override
    protected void refreshData() {
        // Each call builds and starts a new loop job from the current requestParams. The job is
        // bound to this fragment and lives for the fragment's alive life plus any subclass lives.
        startRefreshIcon();

        SocketRequestBuilder builder = SocketRequestBuilder.create(new P5535Protocol(), "P5535StockListFragment-P5535")
                .params(requestParams)
                .asLoop()
                .bind(this)
                .life(new FragmentAliveLife(this))
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponse();
                        onDataReceived(data);
                    }
                });

        // loop life
        List<LoopJob.Life> lives = createLoopLives();
        // A null list means no extra lives are added.
        if (lives != null) {
            for (LoopJob.Life life : lives) {
                builder.life(life);
            }
        }
        builder.build().start();
    }

    protected void onDataReceived(final TypedDataMap data) {
        // The table is updated inside a Runnable posted to mainHandler. Any failure, such as a
        // missing rows or sort-field entry, prints a stack trace and leaves the previous data
        // shown.
        stopRefreshIcon();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TableData tableData = new TableData(data.get(P5535Protocol.responseRowsKey));
                    // Rows are placed from the offset held when the Runnable runs, so the returned
                    // page lines up with the scroll window.
                    tableData.setFirstRow(offset);
                    tableData.setFirstColumn(data.get(P5535Protocol.responseSortFieldKey).shortValue());
                    tableData.setSortKey(P5535Protocol.stockCodeKey);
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
     * Adds one entry per row in table order, with the name looked up by code in the local stock
     * database. A null table gives an empty manager with no current position set.
     */
    private NearStockManager buildNearStockManager(TableData tableData, int selectedPosition) {
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (tableData != null) {
            for (int i = 0; i < tableData.getCount(); i++) {
                TypedDataMap dataMap = tableData.getCell(i);
                String stockCode = dataMap.get(P5535Protocol.stockCodeKey);
                String stockName = StockDataBaseHelper.getInstance().getStockNameByCode(stockCode);
                nearStockManager.add(stockCode, stockName);
            }
            nearStockManager.setCurrentPosition(selectedPosition);
        }
        return nearStockManager;
    }

    protected CellRow buildTableLayout() {
        // 首列占屏幕宽度的 40%，其余宽度按 3 列均分
        double screenWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext());
        int first0 = (int) (screenWidth * 0.4);
        int firstWidth = DensityUtil2.scale(first0);
        int rollWidth = DensityUtil2.scale((getResources().getDisplayMetrics().widthPixels - first0) / 3);

        // The sort mark is placed on the column that requests sortField. Column 0 is not sortable,
        // is left-aligned, uses the title style, and has its own click handler.
        return HeaderBuilder.create(tableModel.getGroupNames())
                .setSort(tableModel.indexOfRequest(sortField), sortType)
                .setTitleStyle(cellStyle.getTitleStyle())
                .setSortable(0, false)
                .setColumnStyle(0, cellStyle.getTitleStyle())
                .setDefaultStyle(cellStyle.getLabelStyle())
                .setColumnWidth(0, firstWidth)
                .setDefaultWidth(rollWidth)
                .setColumnGravity(0, Cell.Gravity.LEFT)
                .setColumnClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // Clicking column 0 clears the sort by sending field 0 and goes back to
                        // the first page. The sort direction entry is kept.
                        offset = 0;
                        requestParams.put2(P5535Protocol.offsetKey, offset);
                        requestParams.put2(P5535Protocol.sortFieldKey, (short) 0x0);
                        // refresh data
                        refreshData();
                    }
                }).setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // The column's first requested field becomes the sort field. Clicking the
                        // same field again flips the direction, and a new field starts at DESC.
                        // For example, current 5/DESC becomes 5/ASC on the same column, or 7/DESC
                        // on a column mapped to 7. The offset is reset so the new order shows from
                        // the top.
                        short currentSortFieldValue = requestParams.get(P5535Protocol.sortFieldKey).shortValue();
                        SortType currentSortTypeValue = requestParams.get(P5535Protocol.sortTypeKey);
                        SocketField[] fields = tableModel.getGroupRequests(column);
                        short thisSortFieldValue = P5535Protocol.sortFieldCodec.toValue(fields[0]).shortValue();
                        requestParams.put2(P5535Protocol.sortFieldKey, thisSortFieldValue);
                        if (currentSortFieldValue == thisSortFieldValue) { // 相等时ASC、DESC切换
                            if (currentSortTypeValue == SortType.ASC) {
                                requestParams.put2(P5535Protocol.sortTypeKey, SortType.DESC);
                            } else if (currentSortTypeValue == SortType.DESC) {
                                requestParams.put2(P5535Protocol.sortTypeKey, SortType.ASC);
                            }
                        } else {
                            requestParams.put2(P5535Protocol.sortTypeKey, SortType.DESC);
                        }
                        offset = 0;
                        requestParams.put2(P5535Protocol.offsetKey, offset);
                        // refresh data
                        refreshData();
                    }
                }).build();
    }

    @Nullable
    protected SocketField createDefaultSortField() {
        return null;
    }

    /**
     * Called from a field initializer while this object is being built, before the subclass's
     * constructor body and its own field initializers have run. It must not depend on subclass
     * instance fields.
     */
    @NonNull
    protected abstract TableBuilder createTableModel();

    /**
     * Lives returned here are added to every loop job that refreshData starts. Null is allowed.
     */
    @Nullable
    protected abstract List<LoopJob.Life> createLoopLives();
}
