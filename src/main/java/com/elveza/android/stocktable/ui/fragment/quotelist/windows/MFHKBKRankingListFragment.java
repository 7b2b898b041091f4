/*
 * Shows a sortable ranking table with name, latest price, change and net inflow for the list
 * chosen by one combined market-and-type code, paged through SortedListProtocol. quoteData is the
 * single request map. loadData fills it from sortKey, sortOrder and currentPage, while header
 * clicks and scrolls overwrite its sort and start-position entries before calling refreshData.
 * Each refreshData starts a socket job whose reply goes through updateRows, which on the main
 * thread accepts only the page whose start equals currentPage.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.stocklist2.SortedListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.request.SocketRequestKeys;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.Refreshable;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;

/**
 * 港股板块榜单
 */
public class MFHKBKRankingListFragment extends AbsQuoteListFragment {

    /**
     * Default sort column and direction, used by loadData for the request and by createHeader for
     * the header arrow; later header clicks change only quoteData.
     */
    private SocketField sortKey = SortedListProtocol.moneyInflowField;
    private HeaderCell.SortType sortOrder = HeaderCell.SortType.DESC;

    /**
     * loadData puts this in requestTypeField and marketCodes in requestDataField, and these two
     * fields pick the ranked list.
     */
    private final RequestType requestType = RequestType.MarketAndType;
    private final String[] marketCodes = {String.valueOf(13172738)};//市场与类型的组合代码

    /**
     * Each group becomes one header column and adds its fields to the requested field list. A
     * header click sorts by the group's first field. The name group carries the decimal fields
     * used to format the latest price.
     */
    private final TableBuilder columns = TableBuilder.create()
            .addGroup("名称",SortedListProtocol.codeField,SortedListProtocol.decimalField
                    ,SortedListProtocol.decimalDisplayField)
            .addGroup("最新", SortedListProtocol.latestPriceField)
            .addGroup("涨幅", SortedListProtocol.rangeField)
            .addGroup("净流入", SortedListProtocol.moneyInflowField);

    @Override
    protected void initContent(View content) {
        // With a null content view the method returns before tableView and tableRefresher are
        // assigned.
        if(content == null){
            return;
        }
        tableView = content.findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // All loaded rows become the near-stock list and the tapped stock is read from it
                // by position. Navigation is skipped if that stock is null or the fragment has no
                // activity.
                TableData data = tableRefresher.getData();
                NearStockManager list = buildStockManager(data, position);
                Stock stock = list.getStockAt(position);
                if (stock == null || getActivity() == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", list);
                startActivity(intent);
            }
        });
        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView view) {

            }

            @Override
            public void onScrolled(TableView view, int left, int right) {
                // A page is refetched when the visible rows leave the loaded window from
                // currentPage to currentPage + pageSize. Example with pageSize 20 and 8 rows
                // shown: currentPage 0, left 25, right 32 gives currentPage = max(25 - 4, 0) = 21,
                // so the request starts at row 21.
                if (left < currentPage || right >= currentPage+pageSize) {
                    currentPage = Math.max(left-tableView.getRowCountInDisplay()/2, 0);
                    quoteData.put2(SortedListProtocol.startPositionField, currentPage);
                    refreshData();
                } else {
                    // While the visible rows stay inside the window, only a session without HK
                    // permission triggers a new request.
                    if (!isRealtimeConnected()) {
                        refreshData();
                    }
                }
            }
        });
        // A horizontal scroll refreshes the same page, and only when HK permission is missing.
        tableView.setHorizontalScrollListener(new Refreshable() {
            @Override
            public void refresh() {
                if (!isRealtimeConnected()) {
                    refreshData();
                }
            }
        });

        // Rows are drawn from the TableData installed by updateRows, and getHeader delegates to
        // createHeader.
        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return createHeader();
            }

            @Override
            public CellRow buildRow(int index, CellRow row) {
                // The stock name is looked up in StockDataBaseHelper by code, since the requested
                // fields hold no name.
                TypedDataMap rowData = getData().getCell(index);

                short decimal = rowData.get(SortedListProtocol.decimalField);
                short decimalDisplay = rowData.get(SortedListProtocol.decimalDisplayField);
                String code = rowData.get(SortedListProtocol.codeField);
                String name = StockDataBaseHelper.getInstance().getStockNameByCode(code);
                String stockCode = StockMarketUtil.getStockCodeDisplay(code, name);
                Long latest = rowData.get(SortedListProtocol.latestPriceField);
                Integer range = rowData.get(SortedListProtocol.rangeField);
                Long moneyInflow = rowData.get(SortedListProtocol.moneyInflowField);
                String moneyInFlowLabel = DataFormatter.formatNetIn(moneyInflow);

                // When the latest price is zero or less, the latest and change cells both show a
                // dash.
                boolean stopTrade = latest > 0;
                boolean selfStock = SelfStockManager.getInstance().hasStock(code, true);
                String latestLabel = stopTrade ? DataFormatter.formatData(latest, decimal, decimalDisplay) : DataFormatter.SYMBOL_DASH;
                String rangeLabel = stopTrade ? DataFormatter.formatData(range, 2, 2) + "%" : DataFormatter.SYMBOL_DASH;

                TwoLineCell stockNameCell = new TwoLineCell(name, stockCode, selfStock ? tableTheme.getSelfStockNameColor() : tableTheme.getNameColor(), tableTheme.getCodeColor(), Cell.Gravity.LEFT);
                // The latest price cell is colored by the sign of range, the same as the change
                // cell.
                TextCell2 latestCell = new TextCell2(latestLabel, tableTheme.getRiseFallColor(range));
                TextCell2 rangeCell = new TextCell2(rangeLabel, tableTheme.getRiseFallColor(range));
                // Net inflow of zero or below maps to -1 and takes the fall color; only a positive
                // value gets the rise color.
                TextCell2 moneyFlowCell = new TextCell2(moneyInFlowLabel, tableTheme.getRiseFallColor(moneyInflow <= 0 ? -1 : 1));

                return CellRowBuilder.of(row)
                        .addCell(stockNameCell)
                        .addCell(latestCell)
                        .addCell(rangeCell)
                        .addCell(moneyFlowCell).getRow();
            }
        };
        tableView.setTableAdapter(tableRefresher);
    }

    /**
     * Builds the header. The name column is capped at the measured sample text plus 10 px, left
     * aligned and not sortable. The other columns share a limit of a third of the screen width
     * left after the name column.
     */
    protected final CellRow createHeader() {

        Paint p = new Paint();
        p.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // 名称列宽取五个汉字的宽度
        float titleLimit = p.measureText("示例行情站")+10;
        // The header builder receives these limits in dp, converted from measured pixels.
        int titleLimitPx = DensityUtil2.px2dp(titleLimit);
        int dataLimitPx = DensityUtil2.px2dp((getResources().getDisplayMetrics().widthPixels-titleLimit)/3);

        return HeaderBuilder.create(columns.getGroupNames())
                .setSortType(columns.indexOfRequest(sortKey), sortOrder)
                .setDefaultStyle(tableTheme.getHeaderStyle())
                .setSortable(0, false)
                .setSortStyle(0, tableTheme.getHeaderStyle())
                .setDefaultSortStyle(tableTheme.getHeaderSortStyle())
                .setTextLimit(0, titleLimitPx)
                .setDefaultTextLimit(dataLimitPx)
                .setGravity(0, Cell.Gravity.LEFT)
                .setDefaultPaddingLeft(10)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // A click on the name header sets the sort id to 0 and returns to row 0,
                        // leaving the sort type untouched.
                        currentPage = 0;
                        quoteData.put2(SortedListProtocol.startPositionField, currentPage);
                        quoteData.put2(SortedListProtocol.sortIdField, (short) 0);
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // These values are read as loadData stored them, so loadData must have
                        // filled quoteData before a header can be clicked.
                        short currentSortId = quoteData.get(SortedListProtocol.sortIdField);
                        SortType currentSortType = quoteData.get(SortedListProtocol.sortTypeField);

                        SocketField[] requestFields = columns.getGroupRequests(column);

                        short sortId = SortedListProtocol.sortKeyMap.getId(requestFields[0]);
                        quoteData.put2(SortedListProtocol.sortIdField, sortId);

                        // A different column always starts descending, and repeat clicks on the
                        // same column alternate. Example: latest DESC, then clicking latest gives
                        // ASC, clicking it again gives DESC, and clicking net inflow gives DESC.
                        if (currentSortId != sortId || currentSortType == SortType.ASC) {
                            quoteData.put2(SortedListProtocol.sortTypeField, SortType.DESC);
                        } else if (currentSortType == SortType.DESC) {
                            quoteData.put2(SortedListProtocol.sortTypeField, SortType.ASC);
                        }
                        // Sorting restarts at row 0, and replies pending for other start positions
                        // are then discarded by the check in updateRows.
                        currentPage = 0;
                        quoteData.put2(SortedListProtocol.startPositionField, currentPage);
                        refreshData();
                    }
                })
                .build();
    }

    @Override
    protected void loadData(){
        // Clearing first means loadData discards sort state set by header clicks and rebuilds it
        // from sortKey, sortOrder and currentPage.
        quoteData.clear();

        // A null sortKey, a key missing from sortKeyMap, or a sortOrder that is neither ASC nor
        // DESC each leave sortId at 0. In the last case the type is DESC.
        Short sortId = 0;
        if (sortKey != null) {
            sortId = SortedListProtocol.sortKeyMap.getId(sortKey);
            if (sortId == null) {
                sortId = 0;
            }
        }
        SortType st = SortType.DESC;
        if (sortOrder == HeaderCell.SortType.ASC) {
            st = SortType.ASC;
        } else if (sortOrder == HeaderCell.SortType.DESC) {
            st = SortType.DESC;
        } else {
            sortId = 0;
        }

        // The start position and pageSize pick the slice of rows; the field list, request type and
        // market code pick the data.
        quoteData.put2(NatureProtocol.pushTypeField, PushType.REQUEST);
        quoteData.put2(SortedListProtocol.sortIdField, sortId);
        quoteData.put2(SortedListProtocol.sortTypeField, st);
        quoteData.put2(SortedListProtocol.startPositionField, currentPage);
        quoteData.put2(SortedListProtocol.requestCountField, pageSize);
        quoteData.put2(SortedListProtocol.fieldIdListField, columns.getRequests());
        quoteData.put2(SortedListProtocol.requestTypeField, requestType);
        quoteData.put2(SortedListProtocol.requestDataField, marketCodes);
    }

    @Override
    protected void refreshData() {
        // Every call starts a fresh socket job from quoteData as it is now, bound to this fragment
        // by FragmentAliveLife and to the HK market session.
        startRefreshIcon();
        SocketRequestBuilder requestBuilder = SocketRequestBuilder.create(new SortedListProtocol(),"MFHKBKRankingListFragment-P5528-"+this.titleText)
                .setRequestData(this.quoteData)
                .withDefaults()
                .setOwner(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.HK)
                .setCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        updateRows(job.getResponse());
                    }
                });
        // With HK permission MarketSessionLife.HK is added to the job; without it
        // LoopJob.LOOP_LIFE is added.
        if (isRealtimeConnected()) {
            requestBuilder.addLife(MarketSessionLife.HK);
        } else {
            requestBuilder.addLife(LoopJob.LOOP_LIFE);
        }
        requestBuilder.build().start();
    }

    /**
     * Called from the job callback. The icon stops right away, and the reply is applied to the
     * adapter inside a task posted to mainHandler.
     */
    private void updateRows(final TypedDataMap data) {
        stopRefreshIcon();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A reply to an offset other than currentPage is an older page and is dropped.
                    int firstRow = data.get(SocketRequestKeys.requestData).get(SortedListProtocol.startPositionField);
                    if (firstRow != currentPage) {
                        return;
                    }
                    // The first row records the page offset in the whole list, which keeps the
                    // table's row positions in line with the indices onScrolled compares against
                    // currentPage.
                    TableData tableData = new TableData(data.get(SortedListProtocol.tableDataField));
                    tableData.setFirstRow(firstRow);//分页的起始值
                    tableData.setFirstColumn(data.get(SortedListProtocol.totalDataCountField));//总长度
                    // Rows are keyed by stock code.
                    tableData.setSortKey(SortedListProtocol.codeField);
                    if (tableRefresher != null) {
                        tableRefresher.setData(tableData);
                        tableRefresher.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Whether HK permission is held decides scroll refetching and the lifecycle refreshData uses.
     */
    private boolean isRealtimeConnected() {
        return PermissionManager.hasHkPermission();
    }

    /**
     * Looks up one stock per loaded row by code, keeps row order, and sets pos as the current
     * position. With null table data the manager is returned empty and no position is set.
     */
    private NearStockManager buildStockManager(TableData tableData, int pos) {
        NearStockManager infoList = NearStockManager.newInstance();
        if (tableData != null) {
            int size = tableData.getCount();
            for (int i = 0; i < size; i++) {
                String code = tableData.getCell(i).get(SortedListProtocol.codeField);
                infoList.add(StockDataBaseHelper.getInstance().getStockByCode(code));
            }
            infoList.setCurrentPosition(pos);
        }
        return infoList;
    }
}
