/*
 * Shows a sortable, horizontally scrollable table of the stocks in one block, loaded page by page
 * over the Protocol5028 socket request. onAttach reads the block code, title and initial sort from
 * the arguments. onActivityCreated then builds one shared request map and wires up the title bar,
 * table adapter, scroll listener and sort listener. Header clicks and scrolling edit that map's
 * sort and start fields and call requestData. Each response replaces the table data on the main
 * thread, and a response is dropped if the scroll window moved while it was in flight.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.TimeManager;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class BKDetailFragment extends BaseStockTableFragment {
    private String stockCode;
    private final int defaultIndex = 0;
    private final int ascendingIndex = 1;
    private TableData stockList;
    private TableAdapter tableAdapter;
    private TableView tableView;
    private int scrollPosition;
    private boolean isActivityMode = false;
    /**
     * The single request map that buildRequestParams, the header listeners and the scroll listener
     * all edit in place, so each request carries the latest sort field, direction and start row.
     */
    private TypedDataMap requestParams2 = new TypedDataMap();
    protected byte sortDirection = 0;
    /**
     * Holds the RESP_TOTAL value of the last response, which handleResponse hands to
     * TableData.setFirstColumn.
     */
    protected int serverOffset = 0;
    private HeaderCell.SortType headerSortType = HeaderCell.SortType.NONE;
    private int sortIndex;
    private SocketField<?, ?> sortField;
    private View.OnClickListener leftClickListener;
    private Cell.OnClickListener sortClickListener;
    private StyleConfig tableStyle;
    private Stock stock;
    /**
     * Rows of the most recent response; handleResponse replaces the whole list rather than
     * appending to it.
     */
    private List<TypedDataMap> list = new LinkedList<TypedDataMap>();
    /**
     * Twelve column groups in the same order as the cells that buildRow adds; the first group
     * requests both NAME and CODE because its cell shows the two together.
     */
    private final TableBuilder columnSet = TableBuilder.create()
            .addGroup("名称", Protocol5028.NAME, Protocol5028.CODE)
            .addGroup("最新", Protocol5028.PRICE)
            .addGroup("涨幅", Protocol5028.CHANGE_RATE)
            .addGroup("涨跌", Protocol5028.CHANGE)
            .addGroup("总手", Protocol5028.VOLUME)
            .addGroup("金额", Protocol5028.AMOUNT)
            .addGroup("最高", Protocol5028.HIGH)
            .addGroup("最低", Protocol5028.LOW)
            .addGroup("换手%", Protocol5028.TURNOVER_RATE)
            .addGroup("市盈", Protocol5028.PE)
            .addGroup("总市值", Protocol5028.TOTAL_MARKET_VALUE)
            .addGroup("流通市值", Protocol5028.FLOAT_MARKET_VALUE);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without arguments nothing is set, stockCode stays null, and buildRequestParams then
        // leaves the request map empty.
        Bundle b = getArguments();
        if (b != null) {
            // A Serializable stock takes priority; the plain code and name strings are read only
            // when it is absent.
            if (b.getSerializable("stock") != null) {
                stock = (Stock) b.getSerializable("stock");
                stockCode = stock.getStockCodeWithMarket();
                sortKey = stock.getStockName();
            } else {
                stockCode = b.getString("code");
                sortKey = b.getString("name");
            }
            this.isActivityMode = b.getBoolean("isActivity", false);
            sortDirection = b.getByte("sortType", (byte) 0);
            this.sortIndex = b.getInt("sortIndex", 0);
            // Maps the numeric sort code back to its field; code 0 or an unknown code falls back
            // to code 4 with CHANGE_RATE, so the header always has a column to mark.
            this.sortField = Protocol5028.CODE_LOOKUP.fieldOf(Short.valueOf((short) sortIndex));
            if (this.sortIndex == 0 || this.sortField == null) {
                this.sortIndex = 4;
                this.sortField = Protocol5028.CHANGE_RATE;
            }
            // 0 means descending and 1 ascending; any other byte leaves the header arrow at NONE.
            if (this.sortDirection == 0) {
                this.headerSortType = HeaderCell.SortType.DESC;
            } else if (this.sortDirection == 1) {
                this.headerSortType = HeaderCell.SortType.ASC;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here: stockList must exist before setupViews hands it to the adapter, and
        // the request map must be filled before any request starts. The header reads
        // sortClickListener and tableStyle only when getHeader runs, after the last two calls have
        // assigned them.
        initStockList();
        buildRequestParams();
        setupViews();
        initSortListener();
        initTableStyle();
    }

    private void initStockList() {
        stockList = new TableData(this.list);
    }

    private void initTableStyle() {
        tableStyle = TableViewFactory.createStyleConfig();
    }

    private void buildRequestParams() {
        if (stockCode == null || stockCode.trim().equals("")) {
            return;
        }
        // PRE_CLOSE is appended to the displayed fields because no column shows it, yet buildRow
        // needs it to colour the high and low cells.
        SocketField[] requests = this.columnSet.getRequests();
        SocketField[] fs = new SocketField[requests.length + 1];
        System.arraycopy(requests, 0, fs, 0, requests.length);
        fs[requests.length] = Protocol5028.PRE_CLOSE;
        requestParams2.put2(Protocol5028.REQ_STOCK_TYPE, StockType.T10_BAN_KUAI_GE_GU);
        requestParams2.put2(Protocol5028.REQ_SORT_FIELD, (short) this.sortIndex);
        // Only direction 1 asks for ascending order; every other value asks for descending.
        requestParams2.put2(Protocol5028.REQ_SORT_TYPE, sortDirection == 1 ? SortType.ASC : SortType.DESC);
        requestParams2.put2(Protocol5028.REQ_START, (short) 0);
        requestParams2.put2(Protocol5028.REQ_COUNT, (short) 30);
        requestParams2.put2(Protocol5028.REQ_FIELDS, fs);
        // Drops the two-character prefix and parses the rest as a short; for example "xx1234"
        // gives 1234, while a non-numeric remainder or a value above 32767 throws
        // NumberFormatException.
        requestParams2.put2(Protocol5028.REQ_BLOCK_CODE, Short.parseShort(stockCode.substring(2)));
    }

    @Override
    public void onPause() {
        super.onPause();
        TimeManager.clean();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isActive is inherited, and only when it is true does resuming refetch the current page.
        if (isActive()) {
            requestData();
        }
    }

    private void setupViews() {
        titleBar = (EMTitleBar) getView().findViewById(R.id.TitleBar);
        setupTitleBar(titleBar, sortKey);
        // The refresh control shows the loading state and then re-requests the current page with
        // the current parameters.
        titleBar.setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh)).getRightSecondaryCtv()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestRightCtvShow();
                        requestData();
                    }
                });
        if (isActivityMode) {
            // The wrapper reads leftClickListener on each click, so setLeftClickListener may be
            // called after setup; while it is null a click does nothing.
            titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftClickListener != null) {
                        leftClickListener.onClick(v);
                    }
                }
            });
        }
        tableView = (TableView) getView().findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);

        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                // The first column's width is the measured width of a sample name at the row text
                // size plus 10; the rest of the screen width is split three ways and becomes every
                // other column's text limit.
                Paint p = new Paint();
                p.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
                float col0Width = p.measureText("长虹CWB1") + 10;
                int px0 = DensityUtil2.toPx(col0Width);
                int px = DensityUtil2.toPx((getResources().getDisplayMetrics().widthPixels - col0Width) / 3.f);
                // The arrow goes on the column that holds sortField. Column 0 is left-aligned, not
                // sortable, and has its own listener, while every other column shares
                // sortClickListener.
                return HeaderBuilder.create(columnSet.getGroupNames()).
                        setSortType(columnSet.indexOfRequest(sortField), headerSortType).//setDefaultStyle
                                setDefaultStyle(tableStyle.getTitleStyle()).//setSortStyle
                                setSortStyle(0, tableStyle.getTitleStyle()).//setDefaultSortStyle
                                setDefaultSortStyle(tableStyle.getLabelStyle()).//setTextLimit
                                setTextLimit(0, px0).//setDefaultTextLimit
                                setDefaultTextLimit(px).//setSortable
                                setSortable(0, false).//setGravity
                                setGravity(0, Cell.Gravity.LEFT).//setDefaultPaddingLeft
                                setDefaultPaddingLeft(10).//setClickListener
                                setClickListener(0,
                                new Cell.OnClickListener() {

                                    @Override
                                    public void onClick(Cell cell, int row, int column) {
                                        // A click on the name column jumps back to the first row
                                        // and sets sort code 0, leaving the sort direction as it
                                        // was.
                                        scrollPosition = 0;
                                        requestParams2.put2(Protocol5028.REQ_START, (short) scrollPosition);
                                        requestParams2.put2(Protocol5028.REQ_SORT_FIELD, (short) 0);
                                        requestData();
                                    }
                                }).
                                setDefaultClickListener(sortClickListener).//build
                                        build();
            }

            @Override
            public CellRow buildRow(final int position, CellRow row) {
                // dig is the decimal count from the row and is used by each price-like formatter
                // in this row.
                TypedDataMap cell = getData().getCell(position);
                Short dig = cell.get(Protocol5028.DECIMAL);
                Integer change = cell.get(Protocol5028.CHANGE);
                Integer preclose = cell.get(Protocol5028.PRE_CLOSE);
                // Stocks already in the self-stock list get the highlighted name style.
                boolean bln = SelfStockManager.getInstance().hasStock(cell.get(Protocol5028.CODE), true);

                TwoLineCell twoLineCell = new TwoLineCell(
                        cell.get(Protocol5028.NAME),
                        TextUtils.substring(cell.get(Protocol5028.CODE), 2, 8),
                        bln ? tableStyle.getHighlightSmallStyle() : tableStyle.getSmallFlatStyle(),
                        tableStyle.getTinyStyle(),
                        Cell.Gravity.LEFT);
                // Price, change rate and change are all coloured by the sign of the change value.
                TextCell2 cell1 = new TextCell2(DataFormatter.formatPrice(cell.get(Protocol5028.PRICE), dig), tableStyle.getValueStyle(change));
                TextCell2 cell2 = new TextCell2(DataFormatter.formatWithTwoDecimal(cell.get(Protocol5028.CHANGE_RATE), dig) + "%", tableStyle.getValueStyle(change));
                TextCell2 cell3 = new TextCell2(DataFormatter.format(cell.get(Protocol5028.CHANGE), dig), tableStyle.getValueStyle(change));
                TextCell2 cell4 = new TextCell2(DataFormatter.formatVol(cell.get(Protocol5028.VOLUME)), tableStyle.getFlatStyle());
                TextCell2 cell5 = new TextCell2(DataFormatter.formatTotalMoney(cell.get(Protocol5028.AMOUNT)), tableStyle.getFlatStyle());
                TextCell2 cell6 = new TextCell2(DataFormatter.formatPrice(cell.get(Protocol5028.HIGH), dig),
                        tableStyle.getChangeStyle(cell.get(Protocol5028.HIGH) == 0 ? 0 : (cell.get(Protocol5028.HIGH) - preclose)));
                TextCell2 cell7 = new TextCell2(DataFormatter.formatPrice(cell.get(Protocol5028.LOW), dig),
                        tableStyle.getChangeStyle(cell.get(Protocol5028.LOW) == 0 ? 0 : (cell.get(Protocol5028.LOW) - preclose)));
                TextCell2 cell8 = new TextCell2(DataFormatter.formatWithTwoDecimal(cell.get(Protocol5028.TURNOVER_RATE), dig),
                        tableStyle.getFlatStyle());
                TextCell2 cell9 = new TextCell2(DataFormatter.formatData(cell.get(Protocol5028.PE), dig, dig), tableStyle.getFlatStyle());
                TextCell2 cell10 = new TextCell2(DataFormatter.FormatTotalShiZhi(cell.get(Protocol5028.TOTAL_MARKET_VALUE)), tableStyle.getFlatStyle());
                TextCell2 cell11 = new TextCell2(DataFormatter.FormatLiuTongShiZhi(cell.get(Protocol5028.FLOAT_MARKET_VALUE)), tableStyle.getFlatStyle());
                return CellRowBuilder.of(row)
                        .addCell(twoLineCell)
                        .addCell(cell1)
                        .addCell(cell2)
                        .addCell(cell3)
                        .addCell(cell4)
                        .addCell(cell5)
                        .addCell(cell6)
                        .addCell(cell7)
                        .addCell(cell8)
                        .addCell(cell9)
                        .addCell(cell10)
                        .addCell(cell11)
                        .getRow();
            }
        };

        if (this.stockList != null) {
            tableAdapter.setData(stockList);
        }
        tableView.setTableAdapter(tableAdapter);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The neighbour list holds only the rows loaded in the current page, in table
                // order, with the clicked position marked as current.
                TableData data = tableAdapter.getData();
                NearStockManager manager = buildNearStockManager(data, position);
                Stock s = manager.getStockAt(position);
                // A position the manager cannot resolve to a stock opens nothing.
                if (s == null) {
                    return;
                }
                Intent intent = new Intent();
                // The detail screen is started by class name and gets both the stock and the
                // neighbour list so it can page through nearby stocks.
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) s);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", manager);
                startActivity(intent);
            }
        });
        tableView.setTableListener(new TableListener() {
            @Override
            public void onScrolled(TableView tableView, int firstVisibleItem,
                                   int lastVisibleItem) {
                // Reload once the visible rows leave the loaded 30-row page
                if (firstVisibleItem < scrollPosition || lastVisibleItem >= scrollPosition + 30) {
                    // Re-centres the window so the first visible row sits about half a screen into
                    // it: first visible 40 with 10 rows on screen gives a start of 35, so the
                    // loaded rows are 35 to 64.
                    scrollPosition = Math.max(firstVisibleItem - tableView.getRowCountInDisplay() / 2, 0);
                    requestParams2.put2(Protocol5028.REQ_START, (short) scrollPosition);
                    requestData();
                }
            }

            @Override
            public void onAttached(TableView v) {
            }
        });
    }

    /**
     * Adds code and name from each loaded row in order; null data yields an empty manager with no
     * current position set.
     */
    private NearStockManager buildNearStockManager(TableData data, int position) {
        NearStockManager manager = NearStockManager.newInstance();
        if (data != null) {
            for (int i = 0; i < data.getCount(); i++) {
                manager.add(data.getCell(i).get(Protocol5028.CODE), data.getCell(i).get(Protocol5028.NAME));
            }
            manager.setCurrentPosition(position);
        }
        return manager;
    }

    private void initSortListener() {
        sortClickListener = new Cell.OnClickListener() {
            @Override
            public void onClick(Cell cell, int row, int column) {
                // The previous field and direction are read from the request map before they are
                // overwritten, so the toggle below can compare against them.
                short oldSortIndex = requestParams2.get(Protocol5028.REQ_SORT_FIELD);
                SortType oldSortType = requestParams2.get(Protocol5028.REQ_SORT_TYPE);

                SocketField[] columns = columnSet.getGroupRequests(column);
                // The tracking id table is indexed by the direction read from the arguments, which
                // this listener never updates, and by column minus one, because column 0 has its
                // own listener.
                Tracking.newEvent(ActionEvent.zdGgUpDnIds[sortDirection][column - 1], (View) null).send();
                // Each group sorts by its first requested field, converted to the numeric code the
                // protocol expects.
                short sortIndex = Protocol5028.CODE_LOOKUP.codeOf(columns[0]);
                requestParams2.put2(Protocol5028.REQ_SORT_FIELD, sortIndex);
                // Clicking the same column again turns descending into ascending, and ascending
                // falls into the else branch and goes back to descending. Clicking a different
                // column always starts descending.
                if (sortIndex == oldSortIndex && oldSortType != SortType.ASC) {
                    if (oldSortType == SortType.DESC) {
                        requestParams2.put2(Protocol5028.REQ_SORT_TYPE, SortType.ASC);
                    }
                } else {
                    requestParams2.put2(Protocol5028.REQ_SORT_TYPE, SortType.DESC);
                }
                // Any new sort restarts at the first row.
                scrollPosition = 0;
                requestParams2.put2(Protocol5028.REQ_START, (short) scrollPosition);
                requestData();
            }
        };
    }

    private void requestData() {
        requestRightCtvShow();
        // The start row is captured now so that the success callback can spot a scroll that
        // happened while this request was running.
        final int requestStart = scrollPosition;
        SocketRequestBuilder.create(new Protocol5028(), "BKDetailFragment-P5028")
                .params(requestParams2)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // If the window has moved since the request was sent, this response
                        // describes old rows and is discarded; the newer request's response will
                        // fill the table.
                        if (requestStart != scrollPosition) {
                            return;
                        }
                        requestRightCtvHide();
                        TypedDataMap dm = job.getResult();
                        handleResponse(dm);
                    }
                })
                .onFailure(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        requestRightCtvHide();
                        Log.d("BKDetailFragment", "访问网络失败!!!");
                    }
                })
                .toJob()
                .bind(this)
                .session(MarketSessionLife.DEFAULT)
                .build()
                .start();
    }

    private void handleResponse(final TypedDataMap response) {
        // Posting to the main looper keeps the field updates and adapter refresh on the UI thread,
        // whichever thread runs the success callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                serverOffset = response.get(Protocol5028.RESP_TOTAL);
                list = response.get(Protocol5028.RESP_LIST);
                stockList = new TableData(list);
                // The first row is taken from scrollPosition at the time this runnable runs, so
                // the page is positioned at the current window start inside the full table.
                stockList.setFirstRow(scrollPosition);
                stockList.setFirstColumn(serverOffset);
                stockList.setSortKey(Protocol5028.CODE);
                // The adapter is null until setupViews has run; in that case the data is only kept
                // in the fields.
                if (tableAdapter != null) {
                    tableAdapter.setData(stockList);
                    tableAdapter.refresh();
                }
            }
        });
    }

    /**
     * Only used in activity mode, where the title bar's left control forwards its clicks to this
     * listener.
     */
    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }
}
