/*
 * Shows a sortable, paged table of the stocks in the sector that the bound stock belongs to, with
 * the sector's own quote as the first row. Activation calls refreshData, which first asks P5008
 * for the sector code and, once bkCode is set, sends two P5028 requests: one for a window of
 * member stocks and one for the sector quote. Each reply stores its part in indexQuote or
 * stockQuotes and calls updateTable, which builds the table only when both parts are present.
 * Header clicks and scrolling out of the loaded window change sortField, sortType or firstRow and
 * call refreshData again.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5008.Protocol5008;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.stock.R;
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
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.AppContextHolder;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

public class BKDetailOfStockFragment extends StockItemBaseFragment {
    /**
     * Empty until the P5008 reply arrives; refreshData uses it to choose between asking for the
     * code and asking for the list and quote.
     */
    private String bkCode;

    /**
     * Sort order sent to the server for the member list; headerSortType mirrors it for the arrow
     * drawn in the header.
     */
    private SortType sortType = SortType.DESC;

    private TableView tableView;
    private TableAdapter tableAdapter;
    private Cell.OnClickListener headerClickListener;
    /**
     * firstRow and pageSize define the window of member rows requested, e.g. 0 and 30 ask for rows
     * 0 to 29.
     */
    private int firstRow = 0;
    private int pageSize = 30;
    /**
     * Member count from the latest list reply, passed to the table in updateTable.
     */
    private int totalCount;
	private List<TypedDataMap> stockQuotes = new ArrayList<>();
    private TypedDataMap indexQuote;//板块指数行情
    private HeaderCell.SortType headerSortType = HeaderCell.SortType.NONE;  // 表头排序标志
    private SocketField<?, ?> sortField;  // 点击header后保存的field
    private StyleConfig tableTheme;
    private Stock stock;  // 股票对象
    /**
     * Four column groups; the first carries both name and code, and the header listener sorts by
     * the first field of the clicked group.
     */
    private final TableBuilder tableHeader = TableBuilder
            .create()
            .addGroup("名称", Protocol5028.name, Protocol5028.code)
            .addGroup("最新", Protocol5028.price)
            .addGroup("涨幅", Protocol5028.changePct)
            .addGroup("涨跌", Protocol5028.change);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_bk_detail_of_stock, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTable(view);
    }

    @Override
	protected void onActivate() {
        // Skips the request while the fragment is not attached, since the replies update its
        // views.
        if (!isAdded()) {
            return;
        }
		refreshData();
	}

    @Override
    protected void onReset() {
        // Clearing bkCode makes the next activation fetch the sector code again; sortType is kept,
        // and headerSortType is rebuilt from it.
        bkCode = null;
        headerSortType = sortType == SortType.DESC ? HeaderCell.SortType.DESC : HeaderCell.SortType.ASC;

        // Every reset starts sorted by change percent, at the top of the list.
        sortField = Protocol5028.changePct;
        firstRow = 0;
        totalCount = 0;

        // With both parts null, updateTable draws nothing until fresh replies for the new stock
        // arrive.
        indexQuote = null;
        stockQuotes = null;
    }

    @Override
    protected void onBindStock(Stock stock) {
        this.stock = stock;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // Styles are created again so rows take the new skin, and refresh rebuilds the visible
        // cells with them.
        tableTheme = TableViewFactory.createStyleConfig();
        if (tableAdapter != null)
            tableAdapter.refresh();

    }

    private void initTable(View parent) {
        tableTheme = TableViewFactory.createStyleConfig();
        tableView = (TableView) parent.findViewById(R.id.table_view);
        //自定义头部点击处理
        headerClickListener = new Cell.OnClickListener() {
            @Override
            public void onClick(Cell cell, int row, int columnIndex) {
                SocketField<?, ?> oldField = sortField;
                SocketField<?, ?>[] requests = tableHeader.getGroupRequests(columnIndex);
                sortField = requests[0];  // 按该列的第一个字段排序
                // Clicking the column already sorted flips DESC to ASC; clicking it again while
                // ASC falls to the else branch and returns to DESC, and any new column starts at
                // DESC.
                if (oldField == sortField && sortType != SortType.ASC) {
                    if (sortType == SortType.DESC) {
                        sortType = SortType.ASC;
                    }
                } else {
                    sortType = SortType.DESC;
                }
                headerSortType = sortType == SortType.DESC ? HeaderCell.SortType.DESC : HeaderCell.SortType.ASC;
                // A new order starts back at the first row, since the old window no longer matches
                // it.
                firstRow = 0;

                refreshData();
            }
        };
        //自定义表格显示类
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                DisplayMetrics dm = AppContextHolder.getContext().getResources().getDisplayMetrics();
                // Gives a quarter of the screen width in dp, rounded; e.g. 1080 px at density 3
                // gives 1080 / 4 = 270, then 270 / 3 = 90.0, and 90.5 truncates to 90.
                int width = (int) (dm.widthPixels / 4 / dm.density + 0.5f);
                // The sort arrow sits on the column holding sortField; the name column is disabled
                // so it can't be clicked for sorting.
                return HeaderBuilder.create(tableHeader.getGroupNames())
                        .setSortType(tableHeader.indexOfRequest(sortField), headerSortType)
                        .setDefaultStyle(tableTheme.getTitleStyle())
                        .setEnabled(0, false)
                        .setDefaultSortStyle(tableTheme.getLabelStyle())
                        .setDefaultTextLimit(width)
                        .setGravity(0, Cell.Gravity.LEFT)
                        .setDefaultPaddingLeft(10)
                        .setDefaultClickListener(headerClickListener)
                        .build();
            }

            @Override
            public CellRow buildRow(int rowPosition, CellRow row) {
                TypedDataMap rowData = getData().getCell(rowPosition);
                // Prices and changes arrive as integers scaled by this decimal count, which every
                // formatter call below receives.
                short scale = rowData.get(Protocol5028.decimal);  // 小数位数
                int status = rowData.get(Protocol5028.change);
                int newPrice = rowData.get(Protocol5028.price);

                String stockCode = rowData.get(Protocol5028.code);
                // A stock already in the user's own list gets the highlight style in its name
                // cell.
                boolean isIn = SelfStockManager.getInstance().hasStock(stockCode, true);

                String stockName = rowData.get(Protocol5028.name);
                String stockCodeForShow = StockMarketUtil.getStockCodeDisplay(stockCode, stockName);

                CellRowBuilder rowBuilder = CellRowBuilder.of(row);
                // When the price is 0, the change percent and change cells show a dash instead of
                // a number.
                return rowBuilder
                        .addCell(new TwoLineCell(
                                stockName,
                                stockCodeForShow,
                                isIn ? tableTheme.getHighlightSmallStyle() : tableTheme.getSmallFlatStyle(),
                                tableTheme.getTinyStyle(),
                                Cell.Gravity.LEFT))
                        .addCell(new TextCell2(
                                DataFormatter.formatPrice(newPrice, scale),
                                tableTheme.getValueStyle(status)
                        ))  // 最新
                        .addCell(
                                new TextCell2(
                                        newPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatWithTwoDecimal(rowData.get(Protocol5028.changePct).intValue(), scale) + "%",
                                        tableTheme.getValueStyle(status)
                                )
                        )
                        .addCell(
                                new TextCell2(
                                        newPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.format(rowData.get(Protocol5028.change).intValue(), scale),  // 涨跌
                                        tableTheme.getValueStyle(status)
                                )
                        )
                        .getRow();
            }
        };
        // An empty data set lets the table attach and draw its header before any reply arrives.
        tableAdapter.setData(new TableData(new ArrayList<TypedDataMap>()));
        tableView.setTableAdapter(tableAdapter);
        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView tableView) {
            }

            @Override
            public void onScrolled(TableView tableView, int firstVisibleRow, int lastVisibleRow) {
                // Refetches only when the visible rows leave the loaded window, then centres a new
                // window on them; e.g. with window 0 to 29, rows 20 to 32 visible and 14 rows on
                // screen, firstRow becomes 20 − 7 = 13.
                if (firstVisibleRow < firstRow || lastVisibleRow >= firstRow + pageSize) {
                    firstRow = Math.max(firstVisibleRow - BKDetailOfStockFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    refreshData();
                }
            }
        });
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TableData data = tableAdapter.getData();
                // The manager holds every loaded row in order, so the opened stock page can step
                // to its neighbours.
                NearStockManager manager = buildNearStockManager(data, position);
                Stock stockClick = manager.getStockAt(position);
                // Nothing opens when the manager returns no stock for this position.
                if (stockClick == null) return;

                Intent intent = new Intent();
                intent.setClassName(BKDetailOfStockFragment.this.getActivity(), "com.elveza.android.activity.StockActivity");

                intent.putExtra("stock", (Serializable) stockClick);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", manager);
                startActivity(intent);
            }
        });
        tableView.setFirstColumnPositionFixed();
        tableView.setFirstRowPositionFixed();
    }

    /**
     * 先请求所属板块代码，已有板块代码时请求板块个股列表和板块行情
     */
    private void refreshData() {
        // Nothing is requested until onBindStock has supplied a stock.
        if (stock == null) return;
        if (TextUtils.isEmpty(bkCode)) {
            // The P5008 reply sets bkCode and calls back here, which then takes the else branch.
            requestBkCode(stock.getStockCodeWithMarket()).start();
        } else {
            // Both numbers are cast to short for the request; values above Short.MAX_VALUE would
            // wrap.
            requestBkList(bkCode, (short) firstRow, (short) pageSize, sortField, sortType).start();
            requestBkQuote(bkCode).start();
        }
    }

    /**
     * 请求板块Code
     */
    private Job requestBkCode(String stockCode) {
        TypedDataMap request = new TypedDataMap();
        request.put2(Protocol5008.CODE_KEY, stockCode);

        // Configured with LoopJob.DEFAULT_LOOP and bound to the fragment; each success stores the
        // code and calls refreshData.
        return SocketRequestBuilder.create(new Protocol5008(), "BKDetailOfStockFragment-P5008")
                .request(request)
                .prepare()
                .loop(LoopJob.DEFAULT_LOOP)
                .bindTo(this)
                .sessionLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                	@Override
					public void run(Job job) {
                		TypedDataMap result = job.getResponse();
                		bkCode = result.get(Protocol5008.CODE_RESPONSE_KEY);
                		refreshData();
                	}
                })
                .build();
    }

    /**
     * 请求板块行情，查看指数需要
     */
    private Job requestBkQuote(String bkCode) {
        TypedDataMap request = new TypedDataMap();
        // Asks for exactly one row, the sector code given as the single self-list entry, so the
        // reply's first row is the sector quote.
        request.put2(Protocol5028.stockType, StockType.T0_ZI_XUAN);
        request.put2(Protocol5028.sortFieldValue, Protocol5028.fieldIds.idOf(Protocol5028.changePct));
        request.put2(Protocol5028.sortType, SortType.DESC);
        request.put2(Protocol5028.startPosition, (short)0);
        request.put2(Protocol5028.requestCount, (short)1);
        request.put2(Protocol5028.fieldIdArrayType, FieldIdArrayType.SHORT);
        request.put2(Protocol5028.fieldArray, new SocketField<?, ?>[]{
                Protocol5028.code,
                Protocol5028.name ,
                Protocol5028.price ,
                Protocol5028.changePct ,
                Protocol5028.change });
        request.put2(Protocol5028.selfStockCodeArray, new String[]{
                bkCode
        });
        return SocketRequestBuilder.create(new Protocol5028(), "BKDetailOfStockFragment-P5028-BKQuote")
                .request(request)
                .prepare()
                .bindTo(this)
                .sessionLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResponse();

                        List quoteArray = result.get(Protocol5028.tableData);
                        // Reads element 0, so the reply must hold at least one row.
                        indexQuote = (TypedDataMap) quoteArray.get(0);
                        updateTable();
                    }
                })
                .build();
    }

    /**
     * 请求板块列表数据
     */
    private Job requestBkList(String bkCode, short firstRow, short pageSize, SocketField<?, ?> sortField, SortType sortType) {

        TypedDataMap request = new TypedDataMap();
        // Asks for the members of one sector, using the current sort field, order and window.
        request.put2(Protocol5028.stockType, StockType.T10_BAN_KUAI_GE_GU);
        request.put2(Protocol5028.sortFieldValue, Protocol5028.fieldIds.idOf(sortField));
        request.put2(Protocol5028.sortType, sortType);
        request.put2(Protocol5028.startPosition, firstRow);
        request.put2(Protocol5028.requestCount, pageSize);
        request.put2(Protocol5028.fieldIdArrayType, FieldIdArrayType.SHORT);
        request.put2(Protocol5028.fieldArray, new SocketField<?, ?>[] {
                Protocol5028.code ,
                Protocol5028.name ,
                Protocol5028.price ,
                Protocol5028.changePct ,
                Protocol5028.change ,
                Protocol5028.stockInfo });

        // bkCode must be two leading characters followed by a number that fits in a short;
        // otherwise Short.valueOf throws.
        request.put2(Protocol5028.bkId, Short.valueOf(bkCode.substring(2)));

        return SocketRequestBuilder.create(new Protocol5028(), "BKDetailOfStockFragment-P5028-BKListQuote")
                .request(request)
                .prepare()
                .bindTo(this)
                .sessionLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                	@Override
					public void run(Job job) {
                		// A reply to an older window is dropped; the newer request answers the current one.
                		if (firstRow != BKDetailOfStockFragment.this.firstRow) {
                			return;
                		}
                		TypedDataMap result = job.getResponse();
                		// The total count is stored before the rows, and both come from the same
                		// reply that passed the window check.
                		totalCount = result.get(Protocol5028.totalCount);

                		stockQuotes = result.get(Protocol5028.tableData);
                		updateTable();
                	}
                })
                .build();
    }

	/**
	 * 有新的表格数据进行填充
	 */
	private void updateTable() {
        // Local copies keep the null check and the use on the same lists even if a reply replaces
        // a field meanwhile.
        TypedDataMap indexQuoteResult = indexQuote;
		final List<TypedDataMap> stockQuoteList = stockQuotes;
        if (null == indexQuoteResult || null == stockQuoteList) return;

        List<TypedDataMap> cells = new ArrayList<>();
        // The sector quote is always row 0, and the member stocks follow it.
        cells.add(indexQuoteResult);
        cells.addAll(stockQuoteList);
        final TableData tableData = new TableData(cells);
        tableData.setFirstRow(firstRow);
        // The extra one counts the sector row placed ahead of the members.
        tableData.setFirstColumn(totalCount + 1);
        tableData.setSortKey(Protocol5028.code);
        // Replies may arrive off the UI thread, so the adapter is swapped there; the null check
        // covers replies that arrive before initTable runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tableAdapter != null) {
                    tableAdapter.setData(tableData);
                    tableAdapter.refresh();
                }
            }
        });
	}

    /**
     * 创建用于"下一只股票"功能使用的管理对象
     */
    private NearStockManager buildNearStockManager(TableData data, int position) {
        // Returns an empty manager with no current position when data is null; otherwise it adds
        // every row's code and name, the sector row included, and marks the clicked position.
        NearStockManager manager = NearStockManager.newInstance();
        if (data != null) {
            for (int i = 0; i < data.getCount(); i++) {
                manager.add(data.getCell(i).get(Protocol5028.code), data.getCell(i).get(Protocol5028.name));
            }
            manager.setCurrentPosition(position);
        }
        return manager;
    }
}
