/*
 * Shows a paged, sortable table of NEEQ tender-offer listings that it fetches with a P5068 socket
 * request. loadData fills the shared quoteData request map. refreshData sends that map and hands
 * the response to applyData, which posts it on the main thread into the TableAdapter, and buildRow
 * formats each row from there. Scrolling and header clicks change startPosition, sortField or
 * sortOrder in quoteData, together with currentPage, and then call refreshData again. Tapping a
 * row opens the listed stock's detail page with its neighbours, while tapping the underlying cell
 * opens the underlying security instead.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.OfferStatus;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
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
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.io.Serializable;

/**
 * 创建描述 新三板要约股票的listfragment
 */
public class NeeqYYStockListFragment extends AbsQuoteListFragment {

    /**
     * Sent by loadData as the stock type filter of the request.
     */
    StockType stockType = StockType.T61_NEEQ_YY;
    /**
     * Initial sort field: loadData sends its numeric id, and buildHeader marks the matching column
     * as sorted descending.
     */
    SocketField sortKey = P5068Fields.offerStartDate;

    /**
     * The group order defines the column order, and buildRow must add its cells in the same order.
     * getRequests supplies the requested field list, and the first field of each group becomes
     * that column's sort field.
     */
    protected TableBuilder headerBuilder = TableBuilder.create()
            .addGroup("名称", P5068Fields.name, P5068Fields.code)
            .addGroup("标的券", P5068Fields.underlyingCode, P5068Fields.underlyingName)
            .addGroup("要约价格", P5068Fields.offerPrice)
            .addGroup("要约起始日", P5068Fields.offerStartDate)
            .addGroup("要约结束日", P5068Fields.offerEndDate)
            .addGroup("要约数量", P5068Fields.offerNumber)
            .addGroup("要约状态", P5068Fields.offerStatus);

    /**
     * Attached only to the underlying cell in buildRow, so it opens the underlying security rather
     * than the listed one, and it passes no neighbour list.
     */
    private final Cell.OnClickListener itemClickListener = new Cell.OnClickListener() {
        @Override
        public void onClick(Cell cell, int rowIndex, int columnIndex) {
            Context context = getContext();
            // Returns without action when the fragment has no context.
            if (context == null) {
                return;
            }
            // rowIndex indexes the currently loaded TableData; a missing row ends the click.
            TypedDataMap dataMap = tableRefresher.getData().getCell(rowIndex);
            if (dataMap == null) {
                return;
            }
            String underlyingCode = dataMap.get(P5068Fields.underlyingCode);
            String underlyingName = dataMap.get(P5068Fields.underlyingName);
            Stock stock = new Stock(underlyingCode, underlyingName);
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.activity.StockActivity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * 创建 Fragment。
     */
    public static NeeqYYStockListFragment newInstance(String className) {
        // className is kept for the request tag built in refreshData.
        NeeqYYStockListFragment fragment = new NeeqYYStockListFragment();
        fragment.className = className;

        return fragment;
    }

    @Override
    protected void setupTitleBar(View v) {
        super.setupTitleBar(v);
        // The bottom index is set up after the base title bar.
        setupBottomIndex(v);
    }

    private void setupBottomIndex(View v) {
        BottomIndex bottomIndex = (BottomIndex) v.findViewById(R.id.bottom_index);
        // Skipped when the view has no bottom index.
        if (bottomIndex != null) {
            bottomIndex.setIndexType(BottomIndex.IndexType.SBZS_SBCZ);
            bottomIndex.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initContent(View v) {
        tableView = (TableView) v.findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        // Keeps the name column in place while the other columns scroll horizontally.
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TableData tableData = tableRefresher.getData();
                // Collects every loaded row so the detail screen can step to neighbouring stocks.
                NearStockManager nearStockManager = buildNearStockManager(tableData, position);

                Stock stock = nearStockManager.getStockAt(position);
                if (stock == null || getActivity() == null) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                startActivity(intent);
            }
        });
        tableView.setTableListener(new TableListener() {
            @Override
            public void onScrolled(TableView v, int firstVisibleRow, int lastVisibleRow) {
                // The loaded window is rows [currentPage, currentPage + pageSize), and leaving it
                // triggers a refetch that centres the view. Example: with pageSize 40, currentPage
                // 0, visible rows 50 to 59 and 10 rows on screen, the new start is 50 - 5 = 45;
                // negative results clamp to 0.
                if (firstVisibleRow < currentPage || lastVisibleRow >= currentPage + pageSize) {
                    currentPage = Math.max(firstVisibleRow - (tableView.getRowCountInDisplay() / 2), 0);
                    quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                    refreshData();
                }
            }

            @Override
            public void onAttached(TableView v) {

            }
        });

        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                // The header is rebuilt on each call, so column widths follow the current screen
                // width.
                return buildHeader();
            }

            @Override
            public CellRow buildRow(int position, CellRow recycledRow) {
                TypedDataMap dataMap = getData().getCell(position);
                short decimalCount = dataMap.get(P5068Fields.decimalCount);
                long offerPriceValue = dataMap.get(P5068Fields.offerPrice);
                long startDateValue = dataMap.get(P5068Fields.offerStartDate);
                long endDateValue = dataMap.get(P5068Fields.offerEndDate);
                long quantityValue = dataMap.get(P5068Fields.offerNumber);
                OfferStatus status = dataMap.get(P5068Fields.offerStatus);
                // The offer price is held as a long and formatted using the row's own decimal
                // count.
                String price = DataFormatter.formatData(offerPriceValue, decimalCount, 2);

                // Dates use the static helper of the sibling fragment.
                String startDate = NeeqZFStockListFragment.formatDate(startDateValue);
                String endDate = NeeqZFStockListFragment.formatDate(endDateValue);
                String quantity = DataFormatter.formatBigData(quantityValue);
                // A dash is shown for any status other than Normal or Suspend, including null.
                String offerStatus = DataFormatter.SYMBOL_DASH;
                if (status == OfferStatus.Normal) {
                    offerStatus = "要约正常期";
                } else if (status == OfferStatus.Suspend) {
                    offerStatus = "要约截止期";
                }

                String code = dataMap.get(P5068Fields.code);
                String name = dataMap.get(P5068Fields.name);
                // The self-stock check uses the full code, but the tag drops the first two
                // characters, so a code must have at least two.
                boolean isSelfStock = SelfStockManager.getInstance().isStockInAnyGroup(code);
                TagCell nameCell = new TagCell(name, code.substring(2), isSelfStock
                        ? tableTheme.selfStockNameStyle() : tableTheme.nameStyle(), tableTheme.codeStyle(), Cell.Gravity.LEFT);

                String underlyingCode = dataMap.get(P5068Fields.underlyingCode);
                String underlyingName = dataMap.get(P5068Fields.underlyingName);
                boolean underlyingCodeIsSelfStock = SelfStockManager.getInstance().isStockInAnyGroup(underlyingCode);
                // The underlying code needs at least two characters for the same reason.
                TagCell underlyingCodeCell = new TagCell(underlyingName, underlyingCode.substring(2), underlyingCodeIsSelfStock
                        ? tableTheme.selfStockNameStyle() : tableTheme.nameStyle(), tableTheme.codeStyle(), Cell.Gravity.LEFT);
                //点击标的券打开对应个股
                underlyingCodeCell.setClickListener(itemClickListener);

                // The cell order must match the header groups, or values appear under the wrong
                // titles.
                return CellRowBuilder.of(recycledRow)
                        .addCell(nameCell) //名称
                        .addCell(underlyingCodeCell) //标的券
                        .addCell(new TextCell2(price, tableTheme.cellStyle())) //要约价格
                        .addCell(new TextCell2(startDate, tableTheme.cellStyle())) //要约起始日
                        .addCell(new TextCell2(endDate, tableTheme.cellStyle())) //要约结束日
                        .addCell(new TextCell2(quantity, tableTheme.cellStyle())) //要约数量
                        .addCell(new TextCell2(offerStatus, tableTheme.cellStyle())) //要约状态
                        .getRow();
            }
        };
        tableView.setTableAdapter(tableRefresher);
    }


    @Override
    protected void loadData() {
        // Rebuilds the whole request without sending it; refreshData does the sending. The sort
        // field travels as a numeric id, and the page bounds are shorts taken from currentPage and
        // pageSize.
        quoteData.clear();
        quoteData.put2(P5068Fields.requestId, 1);
        quoteData.put2(P5068Fields.backup, 1);
        quoteData.put2(P5068Fields.stockType, stockType);
        quoteData.put2(P5068Fields.sortField, P5068Fields.fieldIds.idOf(sortKey));
        quoteData.put2(P5068Fields.sortOrder, SortType.DESC);
        quoteData.put2(P5068Fields.startPosition, (short) currentPage);
        quoteData.put2(P5068Fields.requestCount, (short) pageSize);
        quoteData.put2(P5068Fields.fieldArray, headerBuilder.getRequests());
    }

    @Override
    protected void refreshData() {
        // Paired with stopRefreshIcon in applyData.
        startRefreshIcon();
        // The tag includes className to tell apart the requests of different instances. The owner
        // and FragmentAliveLife tie the job to this fragment.
        SocketRequestBuilder.create(new P5068Fields(), "NeeqStockListFragment-P5068-" + className)
                .request(quoteData)
                .jobBuilder()
                .owner(this)
                .alive(new FragmentAliveLife(this))
                .session(MarketSessionLife.DEFAULT)
                .onResponse(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // This local is the response map and shadows the request field of the same
                        // name.
                        TypedDataMap quoteData = job.getResponse();
                        applyData(quoteData);
                    }
                }).build().start();
    }

    private void applyData(final TypedDataMap quoteData) {
        // Called on the callback's thread before posting to the main thread.
        stopRefreshIcon();
        // Table updates touch views, so they are posted to the main handler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TableData tableData = new TableData(quoteData.get(P5068Fields.tableData));
                    // Places the returned rows at the absolute positions that match the
                    // startPosition sent.
                    tableData.setFirstRow(currentPage);
                    tableData.setFirstColumn(quoteData.get(P5068Fields.totalCount));
                    tableData.setSortKey(P5068Fields.code);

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
     * 构造对应的near stock manager
     */
    protected NearStockManager buildNearStockManager(TableData data, int index) {
        // Returns an empty manager, with no current position set, when the data is null.
        NearStockManager manager = NearStockManager.newInstance();
        if (data != null) {
            // Adds every loaded row in display order, so index lines up with table rows.
            for (int i = 0; i < data.getCount(); i++) {
                manager.add(data.getCell(i).get(P5068Fields.code), data.getCell(i).get(P5068Fields.name));
            }
            manager.setCurrentPosition(index);
        }
        return manager;
    }

    protected CellRow buildHeader() {
        // The name column's width is the sample text measured at the middle text size plus 12dp.
        // The rest of the screen is split by three to limit each other column. Example: a 1080px
        // screen with a 300px name width gives 780 / 3 = 260px.
        Paint headerNamePaint = new Paint();
        headerNamePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        float maxWidth = headerNamePaint.measureText("示例公司名+标签") + ScreenUtils.dpToPx(12.0F);
        int nameWidth = DensityUtil2.round(maxWidth);
        float remainWidth = getResources().getDisplayMetrics().widthPixels - maxWidth;
        int limitWidth = DensityUtil2.round(remainWidth / 3.0F);
        // The initial sort column shows a descending arrow, and column 0 is excluded from sorting.
        return HeaderBuilder.create(headerBuilder.getGroupNames())
                .setSortType(headerBuilder.indexOfRequest(sortKey), HeaderCell.SortType.DESC)
                .setDefaultStyle(tableTheme.headerStyle())
                .setSortable(0, false)
                .setSortStyle(0, tableTheme.headerStyle())
                .setDefaultSortStyle(tableTheme.headerSortStyle())
                .setTextLimit(0, nameWidth)
                .setDefaultTextLimit(limitWidth)
                .setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int rowIndex, int columnIndex) {
                        // The name header sends sort field id 0 from the first page and leaves
                        // sortOrder unchanged.
                        currentPage = 0;
                        quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                        quoteData.put2(P5068Fields.sortField, (short) 0);
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int rowIndex, int columnIndex) {
                        // Same column: DESC switches to ASC, and ASC falls to the else branch and
                        // returns to DESC. A different column always starts at DESC.
                        short oldKey = quoteData.get(P5068Fields.sortField);
                        SortType oldOrder = quoteData.get(P5068Fields.sortOrder);
                        SocketField[] requests = headerBuilder.getGroupRequests(columnIndex);
                        // Uses the group's first field, so the underlying column sorts by
                        // underlyingCode.
                        short newKey = P5068Fields.fieldIds.idOf(requests[0]);
                        quoteData.put2(P5068Fields.sortField, newKey);
                        if (oldKey == newKey && oldOrder != SortType.ASC) {
                            if (oldOrder == SortType.DESC) {
                                quoteData.put2(P5068Fields.sortOrder, SortType.ASC);
                            }
                        } else {
                            quoteData.put2(P5068Fields.sortOrder, SortType.DESC);
                        }

                        // Any sort change restarts from the first row.
                        currentPage = 0;
                        quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                        refreshData();
                    }
                })
                .build();
    }

}
