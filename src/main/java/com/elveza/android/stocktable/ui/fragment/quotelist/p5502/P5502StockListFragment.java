/*
 * Base fragment for a paged, sortable quote table fed by a looping 5502 socket request. In
 * onCreate it reads the title, request type and data, and a uri whose query gives the initial
 * sort, then fills the shared requestParams map. initTableView wires the row click, scroll and
 * adapter callbacks. refreshData starts a loop job whose results are posted to the main thread and
 * loaded into the adapter. Scrolling past the loaded window and header clicks edit requestParams
 * and startIndex in place, then call refreshData again. Subclasses supply the table layout,
 * default sort field and direction, and extra job lives.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5502;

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
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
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

/**
 * 5502 行情列表
 *
 */
public abstract class P5502StockListFragment extends AbsStockListFragment {
    protected Uri uri;
    protected String title;
    /**
     * Rows asked for per request, which is also the width of the row window that onScrolled checks
     * against.
     */
    protected int pageSize = 30;
    /**
     * First row of the requested window. The scroll listener, header clicks and onDataReceived all
     * share it, so it must stay in step with START_INDEX in requestParams.
     */
    protected int startIndex = 0;
    /**
     * Built once by initRequestParams, then edited in place by scrolling and header clicks, so
     * each refreshData sends the latest state.
     */
    protected final TypedDataMap requestParams = new TypedDataMap();
    protected StyleConfig styleConfig = TableViewFactory.createStyleConfig();
    /**
     * Created while this base class is being constructed, so a subclass's createTableBuilder runs
     * before that subclass's own field initializers have run.
     */
    protected final TableBuilder tableBuilder = createTableBuilder();
    protected RequestType requestType;
    protected String[] requestData;

    /**
     * Initial sort parsed from the uri; createHeaderRow also reads both of these to mark the
     * sorted column.
     */
    protected SocketField sortField;
    protected HeaderCell.SortType sortType;
    protected TableAdapter tableAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
        initRequestParams();
    }

    /**
     * Throws if the arguments or the uri are missing, so every subclass must pass both.
     */
    protected void parseArguments() {
        final Bundle args = getArguments();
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

        // If sort_field is not a short (say "abc") the exception is logged, and the finally block
        // still falls back to createSortField. A valid code that fieldOf maps to null falls back
        // the same way. Either way sortField may still end up null.
        String sortFieldStr = uri.getQueryParameter("sort_field");
        if (sortFieldStr != null) {
            try {
                short sortFieldCode = Short.parseShort(sortFieldStr);
                sortField = Protocol5501Keys.FIELD_IDS.fieldOf(sortFieldCode);
            } catch (Exception e) {
                Logger2.e("StockList", Logger2.stackTraceOf(e));
            } finally {
                if (sortField == null) {
                    sortField = createSortField();
                }
            }
        } else {
            if (sortField == null) {
                sortField = createSortField();
            }
        }

        // A missing or unrecognised sort_type gives the subclass default from getDefaultSortType.
        sortType = HeaderCell.SortType.of(uri.getQueryParameter("sort_type"), getDefaultSortType());

        if (TextUtils.isEmpty(title)) {
            title = "行情列表";
        }
    }

    @Nullable
    protected abstract SocketField createSortField();

    @NonNull
    protected abstract TableBuilder createTableBuilder();

    @Nullable
    protected abstract List<LoopJob.Life> getLifeList();

    @NonNull
    protected abstract HeaderCell.SortType getDefaultSortType();

    @Override
    protected void onLayoutReady(@NonNull View view) {
        super.onLayoutReady(view);
        String indexTypeStr = uri.getQueryParameter("bottom_index_type");
        if (indexTypeStr != null) {
            try {
                BottomIndex.IndexType indexType = BottomIndex.IndexType.fromType(Integer.parseInt(indexTypeStr));
                BottomIndex bottomIndex = view.findViewById(R.id.bottom_index);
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
    protected void setupTitleBar(View view) {
        super.setupTitleBar(view);
        titleBar.setTitleText(title);
    }

    @Override
    protected void initTableView(View view) {
        super.initTableView(view);
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                TableData tableData = tableAdapter.getData();
                NearStockManager stockManager = buildNearStockManager(tableData, index);
                Stock stock = stockManager.getStockAt(index);
                if (stock != null && getActivity() != null) {
                    Intent i = new Intent();
                    i.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    i.putExtra("stock", (Serializable) stock);
                    i.putExtra("KEY_NEAR_STOCK_MANAGER", stockManager);
                    startActivity(i);
                }
            }
        });

        tableView.setTableListener(new TableListener() {
            @Override
            public void onScrolled(TableView view, int firstVisibleIndex, int lastVisibleIndex) {
                if (firstVisibleIndex < startIndex ||
                        lastVisibleIndex >= startIndex + pageSize) {
                    startIndex = Math.max(firstVisibleIndex - tableView.getRowCountInDisplay() / 2, 0);
                    requestParams.put2(Protocol5502Keys.START_INDEX, startIndex);
                    refreshData();
                }
            }

            @Override
            public void onAttached(TableView view) {

            }
        });

        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return createHeaderRow();
            }

            @Override
            public CellRow buildRow(int index, CellRow row) {
                TypedDataMap itemData = getData().getCell(index);

                List<Cell> cells = tableBuilder.createCells(itemData);

                CellRowBuilder builder = CellRowBuilder.of(row);
                for (Cell cell : cells) {
                    builder.addCell(cell);
                }
                return builder.getRow();
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }

    /**
     * Clears the map first, so calling it again rebuilds every key from the current fields.
     */
    protected void initRequestParams() {
        requestParams.clear();

        // A null sortField, or a field with no code, is sent as sort field 0.
        Short sortFieldCode = (sortField != null) ? Protocol5501Keys.FIELD_IDS.getCode(sortField) : null;
        if (sortFieldCode == null) {
            sortFieldCode = 0;
        }

        SortType sortTypeShort = SortType.DESC;
        if (sortType == HeaderCell.SortType.ASC) {
            sortTypeShort = SortType.ASC;
        } else if (sortType == HeaderCell.SortType.DESC) {
            sortTypeShort = SortType.DESC;
        } else {
            sortFieldCode = 0;
        }

        requestParams.put2(Protocol5502Keys.REQUEST_FLAG, (short) 0);
        // Stored as an int because the header click handler reads SORT_FIELD back as an int to
        // compare codes.
        requestParams.put2(Protocol5502Keys.SORT_FIELD, (int) sortFieldCode);
        requestParams.put2(Protocol5502Keys.SORT_TYPE, sortTypeShort);
        requestParams.put2(Protocol5502Keys.START_INDEX, startIndex);
        requestParams.put2(Protocol5502Keys.PAGE_SIZE, pageSize);
        requestParams.put2(Protocol5502Keys.REQUEST_FIELDS, tableBuilder.getRequests());
        requestParams.put2(Protocol5502Keys.REQUEST_TYPE, requestType);
        requestParams.put2(Protocol5502Keys.REQUEST_DATA, requestData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming an active fragment goes through setActive so the loop request restarts.
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Refreshes only when the fragment is attached to an activity, so becoming active while
        // detached sends nothing.
        if (active && isAdded()) {
            refreshData();
        }
    }

    @Override
    protected void refreshData() {
        startRefreshIcon();
        SocketRequestBuilder builder = SocketRequestBuilder.create(new Protocol5502Keys(),
                "P5502StockListFragment-P5502")
                .withParams(requestParams)
                .asLoop()
                .bindTo(this)
                .addLife(new FragmentAliveLife(this));

        List<LoopJob.Life> lifeList = getLifeList();
        if (lifeList != null) {
            for (LoopJob.Life life : lifeList) {
                builder.addLife(life);
            }
        }

        builder.onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap data = job.getResult();
                onDataReceived(data);
            }
        }).build().start();
    }

    protected void onDataReceived(final TypedDataMap data) {
        stopRefreshIcon();
        // The success callback is not assumed to be on the main thread, so table changes are
        // posted to mainHandler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TableData tableData = new TableData(data.get(Protocol5502Keys.DATA_LIST));
                    // Rows are placed at startIndex as read when the post runs. Any exception,
                    // such as a missing key in the result, is printed and the table keeps its old
                    // data.
                    tableData.setFirstRow(startIndex);
                    tableData.setFirstColumn(data.get(Protocol5502Keys.TOTAL_COUNT).shortValue());
                    tableData.setSortKey(Protocol5501Keys.CODE);
                    // Skips the update when initTableView has not created the adapter yet.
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
     * With null tableData it returns an empty manager and sets no position.
     */
    private NearStockManager buildNearStockManager(TableData tableData, int clickedIndex) {
        NearStockManager stockManager = NearStockManager.newInstance();
        if (tableData != null) {
            for (int i = 0; i < tableData.getCount(); i++) {
                TypedDataMap cell = tableData.getCell(i);
                stockManager.add(cell.get(Protocol5501Keys.STOCK_CODE),
                        cell.get(Protocol5501Keys.STOCK_NAME));
            }
            stockManager.setCurrentPosition(clickedIndex);
        }
        return stockManager;
    }

    protected CellRow createHeaderRow() {

        // The first column takes 40% of the screen width and the rest is split three ways.
        // Example: 1080 px wide gives 432 px, then (1080 - 432) / 3 = 216 px, both turned into sp
        // for text limits.
        int firstLabelPixel = (int) ((double) DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) * 0.4d);

        int firstLabelSp = DensityUtil2.pxToSp(firstLabelPixel);
        int otherLabelSp = DensityUtil2.pxToSp((getResources().getDisplayMetrics().widthPixels - firstLabelPixel) / 3);

        // Column 0 is left-aligned and not sortable and keeps the title style. The other columns
        // use the highlight style when sorted.
        return HeaderBuilder.create(tableBuilder.getGroupNames())
                .setSortType(tableBuilder.indexOfRequest(sortField), sortType)

                .setDefaultStyle(styleConfig.getTitleStyle())

                .setSortable(0, false)

                .setSortStyle(0, styleConfig.getTitleStyle())
                .setDefaultSortStyle(styleConfig.getHighlightStyle())

                .setTextLimit(0, firstLabelSp)
                .setDefaultTextLimit(otherLabelSp)

                .setGravity(0, Cell.Gravity.LEFT)

                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int col) {
                        // Tapping the first column clears the sort field to 0 and goes back to the
                        // top, but keeps the current SORT_TYPE.
                        startIndex = 0;
                        requestParams.put2(Protocol5502Keys.START_INDEX, startIndex);
                        requestParams.put2(Protocol5502Keys.SORT_FIELD, 0);
                        refreshData();
                    }
                })

                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int col) {
                        final int oldSortCode = requestParams.get(Protocol5502Keys.SORT_FIELD);
                        final SortType oldSortType = requestParams.get(Protocol5502Keys.SORT_TYPE);

                        // The first request field of the tapped column's group supplies the sort
                        // code.
                        final SocketField[] fields = tableBuilder.getGroupRequests(col);
                        final int newSortCode = Protocol5501Keys.FIELD_IDS.getCode(fields[0]);
                        requestParams.put2(Protocol5502Keys.SORT_FIELD, newSortCode);

                        // Same column: DESC turns to ASC; another column or ASC restarts with DESC
                        if (oldSortCode == newSortCode && oldSortType != SortType.ASC) {
                            if (oldSortType == SortType.DESC) {
                                requestParams.put2(Protocol5502Keys.SORT_TYPE, SortType.ASC);
                            }
                        } else {
                            requestParams.put2(Protocol5502Keys.SORT_TYPE, SortType.DESC);
                        }

                        // Any re-sort restarts from row 0, since the old window's offsets refer to
                        // the old order.
                        startIndex = 0;
                        requestParams.put2(Protocol5502Keys.START_INDEX, startIndex);
                        refreshData();
                    }
                })

                .build();
    }
}
