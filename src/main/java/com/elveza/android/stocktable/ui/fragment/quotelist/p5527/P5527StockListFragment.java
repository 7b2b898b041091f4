/*
 * Runs a paged, sortable quote table backed by socket requests. onCreate reads the arguments and
 * the uri's sort parameters and then builds one shared request parameter map. Scrolling, header
 * taps and resuming all change that map and call refreshData, which sends it with the subclass's
 * lives. Responses are posted to the main thread and handed to the table adapter. Subclasses
 * supply the default sort, the columns and the extra lives. Row taps open a stock page along with
 * the list of loaded stocks.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5527;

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
import com.elveza.android.sdk.net.socket.protocol.p5527.P5527Fields;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.SortType;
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
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 通用 5527 列表页面
 */
public abstract class P5527StockListFragment extends AbsStockListFragment {
    /**
     * Filled from the fragment arguments in initArguments. A blank title is replaced with the
     * built-in default.
     */
    protected String title;
    protected RequestType requestType;
    protected String[] requestData;

    /** 携带排序及底部指数参数的页面地址。 */
    protected Uri uri;

    /** 当前排序字段。 */
    protected SocketField sortField;

    /** 表头当前排序类型。 */
    protected HeaderCell.SortType sortType;

    /**
     * Rows fetched per request, and the size of the window that onScrolled keeps the visible rows
     * inside.
     */
    private int pageSize = 30;

    /**
     * Index of the first row fetched. It is reset to 0 on every header tap.
     */
    protected int offset = 0;

    /**
     * The single map sent by each refresh. Header and scroll handlers change single entries in
     * place, so the last values written are the ones used.
     */
    protected final TypedDataMap requestParams = new TypedDataMap();

    protected StyleConfig styleConfig = TableViewFactory.createStyleConfig();

    /**
     * Evaluated during construction, after styleConfig, so createTableBuilder overrides must not
     * depend on arguments or on subclass fields.
     */
    protected final TableBuilder tableBuilder = createTableBuilder();

    protected TableAdapter tableAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after initArguments because initRequestParams reads sortField, sortType,
        // requestType and requestData.
        initArguments();
        initRequestParams();
    }

    private void initArguments() {
        Bundle args = getArguments();

        if (args == null) {
            throw new IllegalArgumentException("args is null");
        }

        title = args.getString("title");
        requestType = (RequestType) args.getSerializable("request_type");
        requestData = args.getStringArray("request_data");
        uri = args.getParcelable("uri");

        // The uri is required because both the sort parameters and the bottom index type are read
        // from it.
        if (uri == null) {
            throw new IllegalArgumentException("uri is null");
        }

        // A non-numeric or unknown sort_field is logged. In every case the finally block falls
        // back to defaultSortField, which may itself be null.
        String field = uri.getQueryParameter("sort_field");
        try {
            if (field != null) {
                sortField = P5527Fields.FIELD_IDS.getField(Short.valueOf(field));
            }
        } catch (Exception e) {
            Logger2.e("StockList", Logger2.getStackTraceString(e));
        } finally {
            if (sortField == null) {
                sortField = defaultSortField();
            }
        }

        sortType = HeaderCell.SortType.of(uri.getQueryParameter("sort_type"), defaultSortType());

        if (TextUtils.isEmpty(title)) {
            title = "行情列表";
        }
    }

    @Override
    protected void onLayoutReady(@NonNull View layout) {
        super.onLayoutReady(layout);

        // The bottom index appears only when the uri names a type that fromType recognises and the
        // layout contains the view. Otherwise it keeps its layout visibility.
        String indexTypeStr = uri.getQueryParameter("bottom_index_type");
        if (indexTypeStr != null) {
            try {
                int indexType = Integer.parseInt(indexTypeStr);
                BottomIndex.IndexType index = BottomIndex.IndexType.fromType(indexType);
                BottomIndex indexView = (BottomIndex) layout.findViewById(R.id.bottom_index);
                if (index != null && indexView != null) {
                    indexView.setIndexType(index);
                    indexView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void setupTitleBar(View view) {
        super.setupTitleBar(view);
        titleBar.setTitleText(title);
    }

    @Override
    protected void initTableView(final View view) {
        super.initTableView(view);

        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The neighbour list covers only the rows currently loaded, with the tapped
                // position as its current entry.
                TableData data = tableAdapter.getData();
                NearStockManager currentManager = buildNearStockManager(data, position);
                Stock stock = currentManager.getStockAt(position);
                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", currentManager);
                    startActivity(intent);
                }
            }
        });

        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView tableView) {

            }

            @Override
            public void onScrolled(TableView tableView, int firstRow, int lastRow) {
                // Refetches when the visible rows leave the loaded window. For example, with
                // offset 0, 30 rows per page and 10 rows shown, scrolling to rows 25–34 gives
                // offset max(25 - 5, 0) = 20, which loads rows 20–49.
                if (firstRow < offset || lastRow >= offset + pageSize) {
                    offset = Math.max(firstRow - P5527StockListFragment.this.tableView.getRowCountInDisplay() / 2, 0);

                    requestParams.put2(P5527Fields.OFFSET, offset);

                    refreshData();
                }
            }
        });

        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildHeaderRow();
            }

            @Override
            public CellRow buildRow(int row, CellRow reuse) {
                // Each row is rebuilt from the current TableData through the subclass's factories,
                // reusing the old row's cells where possible.
                TypedDataMap data = getData().getCell(row);

                List<Cell> cells = tableBuilder.createCells(data);

                CellRowBuilder builder = CellRowBuilder.of(reuse);
                for (Cell cell : cells) {
                    builder.addCell(cell);
                }
                return builder.getRow();
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }

    @Nullable
    protected abstract SocketField defaultSortField();

    @NonNull
    protected abstract HeaderCell.SortType defaultSortType();

    @NonNull
    protected abstract TableBuilder createTableBuilder();

    @Nullable
    protected abstract List<LoopJob.Life> createLifeList();

    /**
     * Maps the UI sort state to protocol values, with 0 meaning no sort field. A null sortField or
     * one without an id gives 0. A header sort type other than ASC or DESC also forces field 0 but
     * leaves DESC in place.
     */
    protected void initRequestParams() {
        requestParams.clear();

        Short field = (short) 0;
        SortType sort = SortType.DESC;

        if (sortField != null && ((field = P5527Fields.FIELD_IDS.getId(sortField)) == null)) {
            field = 0;
        }

        if (sortType == HeaderCell.SortType.ASC) {
            sort = SortType.ASC;
        } else if (sortType == HeaderCell.SortType.DESC) {
            sort = SortType.DESC;
        } else {
            field = 0;
        }

        // The offset and sort entries written here are the same ones that the scroll and header
        // handlers overwrite later.
        requestParams.put2(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
        requestParams.put2(P5527Fields.SORT_FIELD, field);
        requestParams.put2(P5527Fields.SORT_TYPE, sort);
        requestParams.put2(P5527Fields.OFFSET, offset);
        requestParams.put2(P5527Fields.COUNT, pageSize);
        requestParams.put2(P5527Fields.REQUEST_FIELDS, tableBuilder.getRequests());
        requestParams.put2(P5527Fields.REQUEST_TYPE, requestType);
        requestParams.put2(P5527Fields.REQUEST_DATA, requestData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming an active page re-enters setActive, which sends a fresh request.
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // isAdded guards against requesting before the fragment is attached.
        if (active && isAdded()) {
            refreshData();
        }
    }

    @Override
    protected void refreshData() {
        startRefreshIcon();
        // FragmentAliveLife ties the request to this fragment. The subclass lives are added after
        // it, and a null list adds none.
        SocketRequestBuilder builder = SocketRequestBuilder.create(new P5527Fields(), "P5502StockListFragment-P5502").withParams(requestParams).withDefaults().withOwner(this).addLife(new FragmentAliveLife(this));
        List<LoopJob.Life> lifeList = createLifeList();
        if (lifeList != null) {
            for (LoopJob.Life life: lifeList) {
                builder.addLife(life);
            }
        }
        builder.setCallback(new JobCallback2() {
            @Override
            public void run(Job job) {
                final TypedDataMap data = job.getResponseData();
                onDataReceived(data);
            }
        }).build().start();
    }

    protected void onDataReceived(final TypedDataMap data) {
        stopRefreshIcon();
        // The response is applied on the main thread. Any failure while building the table data is
        // printed and dropped, which leaves the previous data on screen.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TableData tableData = new TableData(data.get(P5527Fields.RESULT_LIST));
                    // Recording the offset lets the adapter map the fetched page to absolute row
                    // positions.
                    tableData.setFirstRow(offset);
                    tableData.setFirstColumn(data.get(P5527Fields.TOTAL_COUNT));
                    tableData.setSortKey(P5527Fields.CODE);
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

    private NearStockManager buildNearStockManager(TableData tableData, int currentRow) {
        final NearStockManager currentManager = NearStockManager.newInstance();
        // A null table gives an empty manager with no current position set.
        if (tableData != null) {
            for (int i = 0; i < tableData.getCount(); i++) {
                String code = tableData.getCell(i).get(P5527Fields.CODE);
                currentManager.add(StockDataBaseHelper.getInstance().getStockByCode(code));
            }
            currentManager.setCurrentPosition(currentRow);
        }
        return currentManager;
    }

    protected CellRow buildHeaderRow() {
        // Splits the width so the name column gets 40% of the screen and the other columns each
        // get a third of the rest. On a 1080 px screen this gives 432 px and (1080 - 432) / 3 =
        // 216 px, both converted to dip as text limits.
        int screenWidth = (int) (DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) * 0.4);

        int firstColumnLimit = DensityUtil2.pxToDip(screenWidth);
        int firstColumnWidth = (getResources().getDisplayMetrics().widthPixels - screenWidth) / 3;
        int limit = DensityUtil2.pxToDip(firstColumnWidth);
        return HeaderBuilder.create(tableBuilder.getGroupNames())
                .setSortColumn(tableBuilder.indexOfRequest(sortField), sortType)
                .setDefaultStyle(styleConfig.getTitleStyle())
                .setSortable(0, false)
                .setSortStyle(0, styleConfig.getTitleStyle())
                .setDefaultSortStyle(styleConfig.getLabelStyle())
                .setTextLimit(0, firstColumnLimit)
                .setDefaultTextLimit(limit)
                .setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // Tapping the first header jumps back to the top and sends sort field 0.
                        // The sort type and the sortField highlight are left unchanged.
                        offset = 0;
                        requestParams.put2(P5527Fields.OFFSET, offset);

                        // 恢复默认排序
                        requestParams.put2(P5527Fields.SORT_FIELD, (short) 0);

                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // Toggles the direction only when the same column is tapped while it is
                        // descending. For example, tapping the change rate column while it is DESC
                        // gives ASC, tapping it again gives DESC, and tapping a new column always
                        // starts at DESC.
                        short oldField = requestParams.get(P5527Fields.SORT_FIELD);
                        SortType oldType = requestParams.get(P5527Fields.SORT_TYPE);

                        SocketField[] fields = tableBuilder.getGroupRequests(column);
                        // The column sorts by the first field listed for its group in the table
                        // builder.
                        short newField = P5527Fields.FIELD_IDS.getId(fields[0]);
                        requestParams.put2(P5527Fields.SORT_FIELD, newField);

                        if (oldField != newField || oldType == SortType.ASC) {
                            requestParams.put2(P5527Fields.SORT_TYPE, SortType.DESC);
                        } else if (oldType == SortType.DESC) {
                            requestParams.put2(P5527Fields.SORT_TYPE, SortType.ASC);
                        }

                        offset = 0;

                        requestParams.put2(P5527Fields.OFFSET, offset);
                        refreshData();
                    }
                })
                .build();
    }
}
