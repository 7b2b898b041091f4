/*
 * Abstract fragment that shows a paged, sortable stock quote table filled by sorted-list socket
 * requests. onCreate reads the arguments and the uri query into the title and sort settings, then
 * builds requestParams. Scrolling and header clicks change that shared map and startPosition in
 * place, and refreshData sends the map each time. The job callback hands the response to
 * handleResponse, which posts a rebuilt TableData to the adapter on the main handler. Subclasses
 * supply the columns and requested fields, the default sort and any extra job lives. Tapping a row
 * opens a stock screen with a list of neighbouring stocks built from the loaded rows.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5528;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.stocklist2.SortedListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsStockListFragment;
import com.elveza.android.stocktable.ui.view.BottomIndex;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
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

public abstract class P5528StockListFragment extends AbsStockListFragment {
    protected String title;
    protected Uri uri;
    protected RequestType requestType;
    protected String[] requestData;
    /**
     * Rows asked for per request; also the width of the loaded window that onScrolled compares
     * visible rows against.
     */
    private int pageSize = 30;
    /**
     * Index of the first row of the loaded page; it is sent as the start position and stamped onto
     * each received TableData as its first row.
     */
    protected int startPosition = 0;
    protected SocketField sortField;
    protected HeaderCell.SortType sortType;
    /**
     * Filled once by initRequestParams, then patched key by key by scroll and header clicks, so
     * every later request reuses the same map.
     */
    protected final TypedDataMap requestParams = new TypedDataMap();

    protected StyleConfig styleConfig = TableViewFactory.createStyleConfig();
    protected final TableBuilder tableBuilder;
    {
        // Runs from the instance initializer, before any subclass field initializer or constructor
        // body, so createTableBuilder cannot rely on subclass state.
        tableBuilder = createTableBuilder();
    }
    protected TableAdapter tableAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initRequestParams turns the sortField and sortType set here into the sort
        // id and type.
        initArguments();
        initRequestParams();
    }

    private void initArguments() {
        Bundle args = getArguments();
        if (args == null) {
            throw  new IllegalArgumentException("args is null");
        }
        title = args.getString("title");
        requestType = (RequestType) args.getSerializable("request_type");
        requestData = args.getStringArray("request_data");
        uri = args.getParcelable("uri");

        if (uri == null) {
            throw new IllegalArgumentException("uri is null");
        }

        // A missing, non-numeric or unmapped sort_field all end with sortField null, and the
        // finally block then falls back to the subclass default, which may itself be null.
        String sortFieldStr = uri.getQueryParameter("sort_field");
        try {
            if (sortFieldStr != null) {
                try {
                    sortField = SortedListProtocol.sortKeyMap.get(Short.parseShort(sortFieldStr));
                } catch (Exception e) {
                    Logger2.e("StockList", Logger2.format(e));
                }
            }
        } finally {
            if (sortField == null) {
                sortField = createDefaultSortField();
            }
        }

        // The sort_type query value is passed to SortType.of together with the subclass default.
        sortType = HeaderCell.SortType.of(uri.getQueryParameter("sort_type"), createDefaultSortType());
        // A null or empty title argument is replaced by a fixed default title.
        if (TextUtils.isEmpty(title)) {
            title = "行情列表";
        }
    }

    @Override
    protected void onLayoutReady(@NonNull View view) {
        super.onLayoutReady(view);
        // The bottom index bar is changed only when bottom_index_type parses to a known type and
        // the layout has that view; parse errors are printed and the bar is left unchanged.
        String idxTypeStr = uri.getQueryParameter("bottom_index_type");
        if (idxTypeStr != null) {
            try {
                BottomIndex.IndexType idxType = BottomIndex.IndexType.fromType(Integer.parseInt(idxTypeStr));
                BottomIndex indexBottom = (BottomIndex) view.findViewById(R.id.bottom_index);
                if (idxType != null && indexBottom != null) {
                    indexBottom.setIndexType(idxType);
                    indexBottom.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void setupTitleBar(View view) {
        super.setupTitleBar(view);
        this.titleBar.setTitleText(title);
    }

    @Override
    protected void initTableView(View rootView) {
        super.initTableView(rootView);

        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TableData dataTable = tableAdapter.getData();
                //每次点击列表后，新建List 由当前列表数据决定
                NearStockManager nearStockManager = findNearStocks(dataTable, position);
                Stock stock = nearStockManager.getStockAt(position);
                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    // The stock screen is started by class name, and nothing happens if the tapped
                    // row yields no stock or the fragment is detached.
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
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
                // Reload a page around the visible rows once they leave the loaded range
                if (firstRow < startPosition || lastRow >= startPosition + pageSize) {
                    // Recentres the page on the visible rows: with startPosition 0, pageSize 30,
                    // visible rows 25 to 40 and 16 rows on screen, 40 >= 30 triggers a reload from
                    // max(25 - 8, 0) = 17.
                    startPosition = Math.max(firstRow - P5528StockListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    requestParams.put(SortedListProtocol.startPositionField, startPosition);
                    refreshData();
                }
            }
        });

        // The header is rebuilt by createHeader whenever the table asks for it; rows are turned
        // into cells by tableBuilder and written into the recyclable row.
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return createHeader();
            }

            @Override
            public CellRow buildRow(int position, CellRow recyclable) {
                TypedDataMap row = getData().getCell(position);
                List<Cell> cellList = tableBuilder.createCells(row);
                CellRowBuilder builder = CellRowBuilder.of(recyclable);
                for (Cell cell : cellList) {
                    builder.addCell(cell);
                }

                return builder.getRow();
            }
        };

        tableView.setTableAdapter(tableAdapter);
    }

    /**
     * Sort id 0 is sent when sortField is null, has no protocol code, or sortType is neither ASC
     * nor DESC; for example, a null sortType gives sort id 0 with DESC order.
     */
    protected void initRequestParams() {
        requestParams.clear();

        short sortId = 0;
        SortType tempSortType = SortType.DESC;

        if (sortField != null) {
            // getCode returns a boxed Short, which is null for a field the protocol map does not
            // know.
            Short code = SortedListProtocol.sortKeyMap.getCode(sortField);
            if (code != null) {
                sortId = code;
            }
        }
        if (sortType == HeaderCell.SortType.ASC) {
            tempSortType = SortType.ASC;
        } else if (sortType == HeaderCell.SortType.DESC) {
            tempSortType = SortType.DESC;
        } else {
            sortId = 0;
        }
        requestParams.put(NatureProtocol.pushTypeField, PushType.REQUEST);//请求类型
        requestParams.put(SortedListProtocol.sortIdField, sortId);//排序字段
        requestParams.put(SortedListProtocol.sortTypeField, tempSortType);//排序类型
        requestParams.put(SortedListProtocol.startPositionField, startPosition);//分页　起始位置（Int）
        requestParams.put(SortedListProtocol.requestCountField, pageSize);//分页　请求条目数（Int）
        // The quote fields requested are exactly those the subclass table builder declares.
        requestParams.put(SortedListProtocol.fieldIdListField, tableBuilder.getRequests());//行情字段　行情字段列表（String【】）
        requestParams.put(SortedListProtocol.requestTypeField, requestType);
        requestParams.put(SortedListProtocol.requestDataField, requestData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on resume only when the fragment is already marked active; setActive then
        // refreshes only if the fragment is added.
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (active && isAdded()) {
            refreshData();
        }
    }

    @Override
    protected void refreshData() {
        // The icon started here is stopped in handleResponse.
        startRefreshIcon();
        // The job is tied to this fragment as owner and to a FragmentAliveLife; any lives from
        // createLifeList are added after, and a null list adds none.
        SocketRequestBuilder builder = SocketRequestBuilder.create(new SortedListProtocol(), "P5528StockListFragment-P5528")
                .setParams(requestParams)
                .withDefaults()
                .setOwner(P5528StockListFragment.this)
                .setLifeOwner(new FragmentAliveLife(this));

        List<LoopJob.Life> lifeList = createLifeList();
        if (lifeList != null) {
            for (LoopJob.Life life : lifeList) {
                builder.addLife(life);
            }
        }

        builder.setCallback(new JobCallback2() {
            @Override
            public void run (Job j) {
                final TypedDataMap response = j.getResponse();
                handleResponse(response);
            }
        })
        .submit().start();
    }

    protected void handleResponse(final TypedDataMap response) {
        stopRefreshIcon();
        // The table update is posted to mainHandler; any exception while reading the response is
        // printed and the table keeps its previous data.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TableData dataTable = new TableData(response.get(SortedListProtocol.tableDataField));
                    // Tags the rows with the page offset they were requested from, so row i of the
                    // response sits at startPosition + i.
                    dataTable.setFirstRow(startPosition);
                    dataTable.setFirstColumn(response.get(SortedListProtocol.totalDataCountField));
                    dataTable.setSortKey(SortedListProtocol.codeField);
                    // Skips the update when the adapter has not been created yet.
                    if (tableAdapter != null) {
                        tableAdapter.setData(dataTable);
                        tableAdapter.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up each loaded row's code in StockDataBaseHelper and adds the results in row order,
     * then marks the tapped position; a null table gives an empty manager with no position set.
     */
    private NearStockManager findNearStocks (TableData dataTable, int position) {
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (dataTable != null) {
            for (int index = 0; index < dataTable.getCount(); index ++) {
                TypedDataMap row = dataTable.getCell(index);
                String code = row.get(SortedListProtocol.codeField);
                Stock stock = StockDataBaseHelper.getInstance().getStockByCode(code);
                nearStockManager.add(stock);
            }
            nearStockManager.setCurrentPosition(position);
        }
        return nearStockManager;
    }

    protected CellRow createHeader() {
        // The first column gets 40% of the screen width and the rest is split into three; for a
        // width of 1080 that is 432 and (1080 - 432) / 3 = 216, each then passed through toPx.
        int managerWidth                = (int)(DeviceUtils.measureScreenWidth(AppContextHolder.getAppContext()) * 0.4);
        int managerWidthPx              = DensityUtil2.toPx(managerWidth);
        int columnWidthPx               = DensityUtil2.toPx((getResources().getDisplayMetrics().widthPixels - managerWidth) / 3);
        // The sort indicator goes on the column holding sortField; column 0 is left-aligned,
        // limited to the wider width and not sortable.
        return HeaderBuilder.create(tableBuilder.getGroupNames())
                .setSortType(tableBuilder.indexOfRequest(sortField), sortType)
                .setDefaultStyle(styleConfig.getTitleStyle())
                .setSortable(0, false)
                .setSortStyle(0, styleConfig.getTitleStyle())
                .setDefaultSortStyle(styleConfig.getLabelStyle())
                .setTextLimit(0, managerWidthPx)
                .setDefaultTextLimit(columnWidthPx)
                .setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int rowIndex, int columnIndex) {
                        // Tapping the first column's header returns to the top with sort id 0 and
                        // keeps the current sort type.
                        startPosition = 0;
                        requestParams.put(SortedListProtocol.startPositionField, startPosition);
                        requestParams.put(SortedListProtocol.sortIdField, (short) 0);
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int rowIndex, int columnIndex) {
                        // Toggles the order: tapping the column already sorted DESC switches it to
                        // ASC, while tapping a different column, or the same one sorted ASC, sorts
                        // DESC.
                        short currSortId = requestParams.get(SortedListProtocol.sortIdField);
                        SortType currSortType = requestParams.get(SortedListProtocol.sortTypeField);

                        SocketField[] socketFields = tableBuilder.getGroupRequests(columnIndex);
                        // A column can group several fields; only the first one is used as the
                        // sort key.
                        short targetSortId = SortedListProtocol.sortKeyMap.getCode(socketFields[0]);

                        requestParams.put(SortedListProtocol.sortIdField, targetSortId);

                        if (currSortId != targetSortId || currSortType == SortType.ASC) {
                            requestParams.put(SortedListProtocol.sortTypeField, SortType.DESC);
                        } else if (currSortType == SortType.DESC) {
                            requestParams.put(SortedListProtocol.sortTypeField, SortType.ASC);
                        }
                        // Any new order starts again from the first row.
                        startPosition = 0;
                        requestParams.put(SortedListProtocol.startPositionField, startPosition);
                        refreshData();
                    }
                })
                .build();
    }

    /**
     * May return null, in which case requests use sort id 0.
     */
    @Nullable
    protected abstract SocketField createDefaultSortField();

    @NonNull
    protected abstract HeaderCell.SortType createDefaultSortType();

    /**
     * Called while the fragment is being constructed, through the instance initializer.
     */
    @NonNull
    protected abstract TableBuilder createTableBuilder();

    /**
     * Extra lives for each refresh job; null means none.
     */
    @Nullable
    protected abstract List<LoopJob.Life> createLifeList();
}
