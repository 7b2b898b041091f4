/*
 * Shows a paged, sortable table of NEEQ issuance records (stock type T62_NEEQ_FX) fetched with the
 * P5068 socket protocol. loadData fills the shared quoteData request map, refreshData sends it,
 * and handleResponse posts the returned page to the main thread as TableData for the adapter,
 * whose buildRow turns each record into cells. quoteData and currentPage are the state shared by
 * every path: scrolling and header clicks change the start position or sort fields in quoteData
 * and then call refreshData again. A row click opens the stock screen for the row's code with the
 * list of loaded rows, while a click on the underlying cell opens the underlying security.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
import com.elveza.android.stocktable.ui.view.BottomIndex;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellStyle;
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
 * NEEQ issuance list: issue and enquiry terms together with the underlying security.
 */
public class NeeqFXStockListFragment extends AbsQuoteListFragment {

    /**
     * Sent as the stock type of every request that loadData builds.
     */
    StockType stockType = StockType.T62_NEEQ_FX;
    /**
     * Initial sort field: loadData requests it in descending order, and the header marks its
     * column as sorted descending.
     */
    SocketField sortKey = P5068Fields.issueDate;

    /**
     * Each group becomes one header column, and all of its fields are sent as the requested field
     * array; a header click sorts by the group's first field. buildRow adds its cells in exactly
     * this group order, so adding, removing or moving a group here needs the same change there.
     */
    protected TableBuilder columns = TableBuilder.create()
            .addGroup("名称", P5068Fields.name, P5068Fields.code)
            .addGroup("标的券", P5068Fields.underlyingCode, P5068Fields.underlyingName)
            .addGroup("发行日期", P5068Fields.issueDate)
            .addGroup("发行价格下限", P5068Fields.issuePriceMin)
            .addGroup("发行价格上限", P5068Fields.issuePriceMax)
            .addGroup("发行数量", P5068Fields.issueNumber)
            .addGroup("发行状态", P5068Fields.issueStatus)
            .addGroup("询价价格下限", P5068Fields.inquiryMinPrice)
            .addGroup("询价价格上限", P5068Fields.inquiryMaxPrice)
            .addGroup("询价数量下限", P5068Fields.inquiryMinNumber)
            .addGroup("询价数量上限", P5068Fields.inquiryMaxNumber)
            .addGroup("询价起始日", P5068Fields.inquiryStartDate)
            .addGroup("询价结束日", P5068Fields.inquiryEndDate)
            .addGroup("网下投资者申购下限", P5068Fields.offlineMinApplication)
            .addGroup("网下投资者申购上限", P5068Fields.offlineMaxApplication);

    // Opens the underlying security of the clicked row.
    private final Cell.OnClickListener stockClickListener = new Cell.OnClickListener() {
        @Override
        public void onClick(Cell cell, int row, int col) {
            // getContext returns null once the fragment is detached, and then the click is
            // ignored.
            Context context = getContext();
            if (context == null) {
                return;
            }
            // The row index from the table is used to look up the record in the adapter's current
            // data; a missing record ends the click.
            TypedDataMap item = tableRefresher.getData().getCell(row);
            if (item == null) {
                return;
            }
            String underlyingCode = item.get(P5068Fields.underlyingCode);
            String underlyingName = item.get(P5068Fields.underlyingName);
            // The Stock is built from the underlying code and name, not from the row's own code,
            // so this cell opens the underlying security.
            Stock stock = new Stock(underlyingCode, underlyingName);
            Intent intent = new Intent();
            // The target activity is named by a string, so the compiler does not check that the
            // class exists.
            intent.setClassName(context, "com.elveza.android.activity.StockActivity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * The className stored here becomes part of the request tag in refreshData.
     */
    public static NeeqFXStockListFragment newInstance(String className) {
        NeeqFXStockListFragment instance = new NeeqFXStockListFragment();
        instance.className = className;
        return instance;
    }

    @Override
    protected void setupTitleBar(View rootView) {
        super.setupTitleBar(rootView);
        // Runs after the base title bar setup so that the bottom index is configured on the same
        // root view.
        setupBottomIndex(rootView);
    }

    private void setupBottomIndex(View rootView) {
        BottomIndex bottomIndex = (BottomIndex) rootView.findViewById(R.id.bottom_index);
        // Layouts without a bottom_index view are skipped rather than failing.
        if (bottomIndex != null) {
            bottomIndex.setIndexType(BottomIndex.IndexType.SBZS_SBCZ);
            bottomIndex.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initContent(View rootView) {
        tableView = (TableView) rootView.findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TableData tableData = tableRefresher.getData();
                // Every loaded row is handed to the stock screen together with the tapped
                // position, not only the tapped stock.
                NearStockManager manager = buildNearStockManager(tableData, position);
                Stock stock = manager.getStockAt(position);
                // Nothing opens when no stock exists at that position or the fragment has no
                // activity.
                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", manager);
                    startActivity(intent);
                }
            }
        });
        tableView.setTableListener(new TableListener() {
            @Override
            public void onScrolled(TableView tableView, int firstRowInDisplay, int lastRowInDisplay) {
                // Reload around the visible rows once they leave the loaded page.
                if (firstRowInDisplay < currentPage || lastRowInDisplay >= currentPage + pageSize) {
                    // The new start centres the visible rows in the page. Example: pageSize 30,
                    // currentPage 0 and 10 rows on screen; scrolling until the last visible row is
                    // 30 with the first at 21 gives max(21 - 5, 0) = 16.
                    currentPage = Math.max(firstRowInDisplay - NeeqFXStockListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    // Only the start position changes, so the current sort field and direction
                    // carry over into the reload.
                    quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                    refreshData();
                }
            }

            @Override
            public void onAttached(TableView tableView) {
            }
        });
        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return createTableHeader();
            }

            @Override
            public CellRow buildRow(int position, CellRow reusedRow) {
                // The row index is used as given to read the record from the adapter's data.
                TypedDataMap item = getData().getCell(position);

                // Prices arrive as integers and are formatted together with this per-row
                // decimalNum and a fixed 2; counts go through formatBigData instead.
                short decimalNum = item.get(P5068Fields.decimalNum);
                int sor_issueDate = item.get(P5068Fields.issueDate);
                int sor_lowIssuePrice = item.get(P5068Fields.issuePriceMin);
                int sor_maxIssuePrice = item.get(P5068Fields.issuePriceMax);
                long sor_issueCount = item.get(P5068Fields.issueNumber);
                String sor_issueStatus = item.get(P5068Fields.issueStatus);
                int sor_lowEnqPrice = item.get(P5068Fields.inquiryMinPrice);
                int sor_maxEnqPrice = item.get(P5068Fields.inquiryMaxPrice);
                long sor_lowEnqCount = item.get(P5068Fields.inquiryMinNumber);
                long sor_maxEnqCount = item.get(P5068Fields.inquiryMaxNumber);
                int sor_enqStartDay = item.get(P5068Fields.inquiryStartDate);
                int sor_enqEndDay = item.get(P5068Fields.inquiryEndDate);
                long sor_netInvestLimitLow = item.get(P5068Fields.offlineMinApplication);
                long sor_netInvestLimitMax = item.get(P5068Fields.offlineMaxApplication);

                String issueDate = NeeqZFStockListFragment.formatDate(sor_issueDate);
                String lowIssuePrice = DataFormatter.formatData(sor_lowIssuePrice, decimalNum, 2);
                String maxIssuePrice = DataFormatter.formatData(sor_maxIssuePrice, decimalNum, 2);
                String issueCount = DataFormatter.formatBigData(sor_issueCount);
                // A missing status shows the dash symbol in place of null.
                String issueStatus = (sor_issueStatus == null) ? DataFormatter.SYMBOL_DASH : sor_issueStatus;
                String lowEnqPrice = DataFormatter.formatData(sor_lowEnqPrice, decimalNum, 2);
                String maxEnqPrice = DataFormatter.formatData(sor_maxEnqPrice, decimalNum, 2);
                String lowEnqCount = DataFormatter.formatBigData(sor_lowEnqCount);
                String maxEnqCount = DataFormatter.formatBigData(sor_maxEnqCount);
                String enqStartDay = NeeqZFStockListFragment.formatDate(sor_enqStartDay);
                String enqEndDay = NeeqZFStockListFragment.formatDate(sor_enqEndDay);
                String netInvestLimitLow = DataFormatter.formatBigData(sor_netInvestLimitLow);
                String netInvestLimitMax = DataFormatter.formatBigData(sor_netInvestLimitMax);

                TagCell nameCell;
                String code = item.get(P5068Fields.code);
                String name = item.get(P5068Fields.name);
                boolean inGroup = SelfStockManager.getInstance().isStockInAnyGroup(code);
                // A code that belongs to any self-stock group gets the self-stock colour.
                CellStyle stockCodeTextColor = inGroup ? tableTheme.getSelfStockCodeColor() : tableTheme.getCodeColor();
                // The first two characters of the code are dropped for display, so the code must
                // be non-null and at least two characters long or substring throws.
                nameCell = new TagCell(name, code.substring(2), stockCodeTextColor, tableTheme.getNameColor(), Cell.Gravity.LEFT);

                TagCell bdjCell;
                String bdjCode = item.get(P5068Fields.underlyingCode);
                String bdjName = item.get(P5068Fields.underlyingName);
                boolean inGroup0 = SelfStockManager.getInstance().isStockInAnyGroup(bdjCode);
                CellStyle stockCodeTextColor0 = inGroup0 ? tableTheme.getSelfStockCodeColor() : tableTheme.getCodeColor();
                // The underlying cell is right-aligned and the only clickable body cell; its
                // listener reads the underlying fields again from the record at the clicked row.
                bdjCell = new TagCell(bdjName, bdjCode.substring(2), stockCodeTextColor0, tableTheme.getNameColor(), Cell.Gravity.RIGHT);
                bdjCell.setClickListener(stockClickListener);

                // The cells follow the group order of columns: name, underlying, issue terms, then
                // enquiry and offline application terms.
                return CellRowBuilder.of(reusedRow)
                        .addCell(nameCell)
                        .addCell(bdjCell)
                        .addCell(new TextCell2(issueDate, tableTheme.getTextColor()))
                        .addCell(new TextCell2(lowIssuePrice, tableTheme.getTextColor()))
                        .addCell(new TextCell2(maxIssuePrice, tableTheme.getTextColor()))
                        .addCell(new TextCell2(issueCount, tableTheme.getTextColor()))
                        .addCell(new TextCell2(issueStatus, tableTheme.getTextColor()))
                        .addCell(new TextCell2(lowEnqPrice, tableTheme.getTextColor()))
                        .addCell(new TextCell2(maxEnqPrice, tableTheme.getTextColor()))
                        .addCell(new TextCell2(lowEnqCount, tableTheme.getTextColor()))
                        .addCell(new TextCell2(maxEnqCount, tableTheme.getTextColor()))
                        .addCell(new TextCell2(enqStartDay, tableTheme.getTextColor()))
                        .addCell(new TextCell2(enqEndDay, tableTheme.getTextColor()))
                        .addCell(new TextCell2(netInvestLimitLow, tableTheme.getTextColor()))
                        .addCell(new TextCell2(netInvestLimitMax, tableTheme.getTextColor())).getRow();
            }
        };
        // The adapter is attached only after it exists, because getHeader and buildRow read from
        // it.
        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void loadData() {
        // Clearing drops any sort chosen through header clicks, so each load starts sorted by
        // sortKey in descending order from currentPage.
        quoteData.clear();
        quoteData.put2(P5068Fields.requestId, 1);
        quoteData.put2(P5068Fields.backup, 1);
        quoteData.put2(P5068Fields.stockType, stockType);
        // The sort field holds the short key from shortKeyFactory; the header listener encodes its
        // keys the same way, so the old and new keys compare correctly.
        quoteData.put2(P5068Fields.sortField, P5068Fields.shortKeyFactory.getKey(sortKey));
        quoteData.put2(P5068Fields.sortType, SortType.DESC);
        quoteData.put2(P5068Fields.startPosition, (short) currentPage);
        // Asks for pageSize rows from startPosition; onScrolled relies on the same pageSize to
        // decide when the loaded page no longer covers the screen.
        quoteData.put2(P5068Fields.requestCount, (short) pageSize);
        quoteData.put2(P5068Fields.fieldArray, columns.getRequests());
    }

    @Override
    protected void refreshData() {
        // The refresh icon started here is stopped in handleResponse.
        startRefreshIcon();
        // The request tag combines a fixed prefix with className.
        SocketRequestBuilder.create(new P5068Fields(), "NeeqStockListFragment-P5068-" + className)
                .setRequest(quoteData)
                .withDefaults()
                .withHost(this)
                .addLife(new FragmentAliveLife(this))
                .setSession(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap responseData = job.getResult();
                        // The job's result map is passed straight on to handleResponse.
                        handleResponse(responseData);
                    }
                })
                .build()
                .start();
    }

    private void handleResponse(final TypedDataMap responseData) {
        // Called on the callback's thread, before the table update is posted.
        stopRefreshIcon();

        // Table data is swapped on the main handler, because Android views may only be changed on
        // the UI thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TableData td = new TableData(responseData.get(P5068Fields.tableData));
                    // The rows are anchored at currentPage as it stands when this runnable runs.
                    td.setFirstRow(currentPage);
                    // The response's total count is the value passed to setFirstColumn.
                    td.setFirstColumn(responseData.get(P5068Fields.totalCount));
                    td.setSortKey(P5068Fields.code);

                    // The adapter is created in initContent; until it exists the response is
                    // dropped.
                    if (tableRefresher != null) {
                        tableRefresher.setData(td);
                        tableRefresher.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds the code and name of every loaded row in order; for null data it returns an empty
     * manager with no current position set.
     */
    protected NearStockManager buildNearStockManager(TableData data, int position) {
        NearStockManager manager = NearStockManager.newInstance();
        if (data != null) {
            for (int i = 0; i < data.getCount(); i++) {
                manager.add(data.getCell(i).get(P5068Fields.code), data.getCell(i).get(P5068Fields.name));
            }
            manager.setCurrentPosition(position);
        }
        return manager;
    }

    protected CellRow createTableHeader() {
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // Column 0 gets the width of a sample label at the row text size plus 12dp padding.
        float itemWidth = paint.measureText("示例金融站+标签") + ScreenUtils.dpToPx(12f);
        int minWidth0 = DensityUtil2.toInt(itemWidth);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Other columns get half of the remaining screen width. Example: 1080px wide with a 280px
        // first column gives (1080 - 280) / 2 = 400px each.
        int defaultWidth = DensityUtil2.toInt((dm.widthPixels - itemWidth) / 2f);
        return HeaderBuilder.create(columns.getGroupNames())
                .setSortType(columns.indexOfRequest(sortKey), HeaderCell.SortType.DESC)
                .setDefaultStyle(tableTheme.getHeaderStyle())
                .setSortable(0, false)
                .setSortStyle(0, tableTheme.getHeaderStyle())
                .setDefaultSortStyle(tableTheme.getHeaderSortStyle())
                .setTextLimit(0, minWidth0)
                .setDefaultTextLimit(defaultWidth)
                .setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int col) {
                        // A click on the name column returns to the top and sets the sort field to
                        // 0; the sort direction is left unchanged.
                        currentPage = 0;
                        quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                        quoteData.put2(P5068Fields.sortField, (short) 0);
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int col) {
                        // Relies on quoteData already holding sortField and sortType, which
                        // loadData puts there.
                        short oldSortKey = quoteData.get(P5068Fields.sortField);
                        SortType oldSortType = quoteData.get(P5068Fields.sortType);
                        SocketField[] requests = columns.getGroupRequests(col);
                        // The group's first field is the sort key. Example: the underlying column
                        // sorts by underlyingCode, the issue date column by issueDate.
                        short newSortKey = P5068Fields.shortKeyFactory.getKey(requests[0]);

                        quoteData.put2(P5068Fields.sortField, newSortKey);
                        // Same column toggles descending to ascending; anything else starts descending.
                        if (oldSortKey == newSortKey && oldSortType != SortType.ASC) {
                            // If the previous direction is neither ASC nor DESC, a repeat click on
                            // the same column leaves the direction unchanged.
                            if (oldSortType == SortType.DESC) {
                                quoteData.put2(P5068Fields.sortType, SortType.ASC);
                            }
                        } else {
                            // This branch also catches a repeat click on a column already sorted
                            // ascending, so repeated clicks go DESC, ASC, DESC.
                            quoteData.put2(P5068Fields.sortType, SortType.DESC);
                        }
                        // Any sort change reloads from row 0, because the old start position
                        // belonged to the previous order.
                        currentPage = 0;
                        quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                        refreshData();
                    }
                })
                .build();
    }
}
