/*
 * Shows a scrollable, sortable table of securities loaded over socket protocol 5028, requesting a
 * window of 30 rows at a time. onActivityCreated builds the empty model, the request parameters,
 * the table with its adapter, the header click listener and the cell style, in that order.
 * requestParams is the shared state: scrolling and header clicks change its start index and sort
 * fields, and requestData then sends it. The fetch runs on resume, on being shown, on the refresh
 * button, on scrolling past the loaded window and on a header tap. Each response replaces
 * tableModel, which the adapter reads, and a row tap turns that row into a Stock for the listener.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.DataField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.request.FragmentRequestHandler;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.push.PushType;
import com.elveza.android.sdk.net.socket.request.SocketRequestSender;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.NameCell;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.DisplayUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.LinkedList;
import java.util.List;

import skin.lib.SkinTheme;

public class UnderlyingListFragment extends BaseStockTableFragment {

    /**
     * Parameters for every 5028 request; initRequestParams fills them, and the scroll and header
     * listeners change them in place before each new request.
     */
    private DataMap requestParams = new DataMap();

    protected byte sortOrder = 0x01;
    protected byte defaultSortType = 0x00;
    protected byte sortType = 0x00;
    /**
     * Total number of rows the server reports for the current query; it can be larger than the 30
     * rows held in rows.
     */
    protected int serverRowCount = 0;

    //请求的起始位置
    private int startIndex;

    private OnStockSelectedListener stockSelectedListener;

    public interface OnStockSelectedListener {
        void onStockSelected(Stock stock);
    }

    private TableView tableView;

    /**
     * Rows of the loaded window; updateTable replaces the whole list with each response rather
     * than merging.
     */
    private List<DataMap> rows = new LinkedList<>();
    private TableData tableModel;
    private TableAdapter tableAdapter;

    private Cell.OnCellClickListener headerClickListener;

    /**
     * Code turned into a StockType by initRequestParams; it is 31 when the argument is absent, and
     * stays 0 if there are no arguments at all.
     */
    private int listRange;//市场分类

    /**
     * Sort column code sent as SORT_INDEX in the first request; header taps later change the value
     * in requestParams, not this field.
     */
    private int sortIndex;
    private StyleConfig cellStyle;

    /**
     * Column groups in display order; the header takes its titles from here, and the header click
     * handler maps a tapped column back to its first DataField to pick the sort code.
     */
    private final TableBuilder columns =
            TableBuilder.create()
                    .addGroup("名称", Protocol5028.NAME, Protocol5028.CODE)
                    .addGroup("最新", Protocol5028.LATEST_PRICE)
                    .addGroup("涨幅", Protocol5028.CHANGE_PERCENT)
                    .addGroup("涨跌", Protocol5028.CHANGE_AMOUNT)
                    .addGroup("总手", Protocol5028.VOLUME)
                    .addGroup("金额", Protocol5028.AMOUNT)
                    .addGroup("最高", Protocol5028.HIGH)
                    .addGroup("最低", Protocol5028.LOW)
                    .addGroup("换手%", Protocol5028.TURNOVER_RATE)
                    .addGroup("市盈", Protocol5028.PE_RATIO)
                    .addGroup("总市值", Protocol5028.TOTAL_MARKET_VALUE)
                    .addGroup("流通市值", Protocol5028.FLOAT_MARKET_VALUE);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, listRange, sortType and sortIndex keep their field defaults and
            // title is not set here.
            listRange = args.getInt("listRange", 31);
            title = "期权标的券";
            sortType = args.getByte("sortType", (byte) 0);
            sortIndex = args.getInt("sortIndex", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // cellStyle is created last, but the adapter reads it only inside its getHeader and
        // buildRow callbacks, and headerClickListener only inside getHeader.
        super.onActivityCreated(savedInstanceState);
        initTableModel();
        initRequestParams();
        initTable();
        initHeaderClick();
        initCellStyle();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only fetches when the base class reports the fragment as active, so a hidden fragment
        // does not request on resume.
        if (isActive())
            requestData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestData();
        }
    }

    private void initCellStyle() {
        cellStyle = TableViewFactory.createStyleConfig();
    }

    private void requestData() {
        // Cancelling first means a slower earlier response for another window or sort order cannot
        // overwrite the table after this request is sent.
        cancelRequests();// 取消请求

        Protocol5028 p5028 = new Protocol5028();
        SocketRequestSender.create(p5028, "UnderlyingListFragment-P5028")
                .setRequest(requestParams)
                .onSuccess(new JobCallback() {
                    @Override
                    public void handle(Job job) {
                        hideLoading();
                        DataMap p5028DataMap = job.getResult();
                        // On success the response map carries the total row count and the rows of
                        // the requested window.
                        updateTable(p5028DataMap);
                    }
                })
                .onFailure(new JobCallback() {
                    @Override
                    public void handle(Job job) {
                        Log.d("UnderlyingListFragment", "访问网络失败!!!");
                        // A failure only hides the loading indicator; the current table contents
                        // stay as they were.
                        hideLoading();
                    }
                })
                .build().bindTo(this)
                .setHandler(new FragmentRequestHandler(this)).setPushType(PushType.DEFAULT).buildJob().start();
    }

    private void updateTable(final DataMap p5028DataMap) {
        // The model swap and refresh are posted to the table view, so they run on its UI thread
        // after the network callback returns.
        tableView.post(new Runnable() {
            @Override
            public void run() {
                // 数据请求完成，更新显示数据
                serverRowCount = p5028DataMap.get(Protocol5028.ROW_COUNT);// 记录服务端数据量
                rows = p5028DataMap.get(Protocol5028.ROWS);
                tableModel = new TableData(rows);
                tableModel.setFirstRow(startIndex);// 记录起始行
                // The server's total row count is stored through setFirstColumn, and getRowCount
                // reads it back the same way, so the table can size itself for all rows while only
                // 30 are loaded.
                tableModel.setFirstColumn(serverRowCount);// 记录总行数
                tableModel.setCodeField(Protocol5028.CODE);

                if (tableAdapter != null) {
                    tableAdapter.setData(tableModel);// 重新设置服务端返回数据，刷新表格
                    tableAdapter.refresh();// 表格重绘
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When this view goes away, a visible MarketFragment is told it is visible again so it can
        // react.
        MarketFragment marketFragment = (MarketFragment) getFragmentManager().findFragmentByTag("MarketFragment");
        if (marketFragment != null && marketFragment.isVisible()) {
            marketFragment.onVisibilityChanged(true);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Both the signal and the fragment's own visibility must be true before it fetches.
        if (visible && isVisible()) {
            requestData();
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // The style is rebuilt for the new theme before the refresh, so redrawn cells pick up the
        // new colors.
        initCellStyle();
        if (null != tableAdapter) {
            tableAdapter.refresh();
        }
    }

    private void initTable() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // The name column is as wide as a sample name in the row text size plus 10 px, and the
        // rest of the screen width is split across three data columns. For a 1080 px screen and a
        // 200 px name column, each column is (1080 - 200) / 3 = 293 px.
        final int nameWidth = (int) paint.measureText("长虹CWB1") + 10;
        final int columnWidth = (getResources().getDisplayMetrics().widthPixels - nameWidth) / 3;

        titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
        initTitleBar(titleBar, title);
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title bar refresh button reruns the request with the current parameters,
                // including the current start index and sort.
                requestData();
            }
        });
        titleBar.setProgressBarInTitle(false);

        tableView = (TableView) getView().findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);

        tableAdapter = new TableAdapter() {

            @Override
            public CellRow getHeader() {
                // Column 0 is the name column, so it is not sortable, gets the measured name width
                // and is left aligned. The other columns use the computed width converted to dip,
                // plus one.
                return CellRowBuilder.of(columns.getGroupNames())
                        .setHeaderStyle(cellStyle.getHeaderStyle())
                        .setColumnSortable(0x00, false)
                        .setHeaderBackground(cellStyle.getHeaderBackground())
                        .setDefaultColumnWidth(DisplayUtil.pxToDip(getActivity(), columnWidth) + 1)
                        .setColumnWidth(0, DisplayUtil.pxToDip(getActivity(), nameWidth))
                        .setColumnGravity(0, Cell.Gravity.LEFT)
                        .setPadding(10)
                        .setOnCellClickListener(headerClickListener)
                        .build();
            }

            @Override
            public CellRow buildRow(final int row, CellRow tableRow) {
                // row is passed straight to getRowData().getRow, so the table data decides how it
                // maps to the loaded window that starts at getStartIndex.
                DataMap dataMap = getRowData().getRow(row);
                Short p = dataMap.get(Protocol5028.PRECISION);
                Integer change = dataMap.get(Protocol5028.CHANGE_AMOUNT);
                int latestPrice = dataMap.get(Protocol5028.LATEST_PRICE);
                // Names of securities already in the self-stock list are drawn in their own style.
                boolean added = SelfStockManager.getInstance().isSelfStock(dataMap.get(Protocol5028.CODE), true);
                return CellRowBuilder.from(tableRow)
                        .addCell(new NameCell(dataMap.get(Protocol5028.NAME),
                                TextUtils.substring(dataMap.get(Protocol5028.CODE), 2, 8),
                                added ? cellStyle.getSelfStockNameStyle() : cellStyle.getNameStyle(),
                                cellStyle.getCodeStyle(),
                                Cell.Gravity.LEFT))
                        .addCell(new TextCell(latestPrice == 0 ? NumberFormatter.EMPTY : NumberFormatter.formatDecimal(latestPrice, p, p),
                                cellStyle.getStyleByChange(change)))
                        .addCell(new TextCell(latestPrice == 0 ? NumberFormatter.EMPTY : NumberFormatter.formatRate(dataMap.<Integer>get(Protocol5028.CHANGE_PERCENT), p) + "%",
                                cellStyle.getStyleByChange(change)))
                        .addCell(new TextCell(latestPrice == 0 ? NumberFormatter.EMPTY : NumberFormatter.formatDecimal(change, p, p),
                                cellStyle.getStyleByChange(change)))
                        .addCell(new TextCell(NumberFormatter.formatVolume(dataMap.<Integer>get(Protocol5028.VOLUME)), cellStyle.getDefaultStyle()))
                        .addCell(new TextCell(NumberFormatter.formatAmount(dataMap.<Integer>get(Protocol5028.AMOUNT)), cellStyle.getDefaultStyle()))
                        .addCell(new TextCell(latestPrice == 0 ? NumberFormatter.EMPTY : NumberFormatter.formatDecimal(dataMap.<Integer>get(Protocol5028.HIGH), p, p),
                                cellStyle.getStyleByCompare(NumberFormatter.compare(dataMap.<Integer>get(Protocol5028.HIGH), latestPrice - change))))
                        .addCell(new TextCell(latestPrice == 0 ? NumberFormatter.EMPTY : NumberFormatter.formatDecimal(dataMap.<Integer>get(Protocol5028.LOW), p, p),
                                cellStyle.getStyleByCompare(NumberFormatter.compare(dataMap.<Integer>get(Protocol5028.LOW), latestPrice - change))))
                        .addCell(new TextCell(NumberFormatter.formatRate(dataMap.<Integer>get(Protocol5028.TURNOVER_RATE), p), cellStyle.getDefaultStyle()))
                        .addCell(new TextCell(NumberFormatter.formatDecimal(dataMap.<Integer>get(Protocol5028.PE_RATIO), p, p), cellStyle.getDefaultStyle()))
                        .addCell(new TextCell(NumberFormatter.formatLargeNumber(dataMap.<Long>get(Protocol5028.TOTAL_MARKET_VALUE)), cellStyle.getDefaultStyle()))
                        .addCell(new TextCell(NumberFormatter.formatFloatMarketValue(dataMap.<Long>get(Protocol5028.FLOAT_MARKET_VALUE)), cellStyle.getDefaultStyle()))
                        .build();
            }

            @Override
            public int getRowCount() {
                // Reports the server's total row count, so the table can scroll across all rows
                // even though only one window of data is held.
                return tableModel == null ? 0 : tableModel.getFirstColumn();
            }

            @Override
            public int getDataCount() {
                // Number of rows actually held in the model, at most the 30 rows of one page.
                return tableModel == null ? 0 : tableModel.getCount();
            }

            @Override
            public int getStartIndex() {
                return tableModel == null ? 0 : tableModel.getFirstRow();
            }
        };
        if (tableModel != null) {
            tableAdapter.setData(tableModel);
        }
        tableView.setTableAdapter(tableAdapter);
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {

            @Override
            public void onClick(int row) {
                // Reads the tapped row from the adapter's current model. Unlike the cells, these
                // values are formatted even when the latest price is 0.
                DataMap dataMap = tableAdapter.getData().getRow(row);
                Short p = dataMap.get(Protocol5028.PRECISION);
                Integer change = dataMap.get(Protocol5028.CHANGE_AMOUNT);
                int latestPrice = dataMap.get(Protocol5028.LATEST_PRICE);
                Stock stock = new Stock(
                        dataMap.<String>get(Protocol5028.CODE),
                        dataMap.<String>get(Protocol5028.NAME),
                        NumberFormatter.formatDecimal(latestPrice, p, p),
                        NumberFormatter.formatDecimal(change, p, p),
                        NumberFormatter.formatRate(dataMap.<Integer>get(Protocol5028.CHANGE_PERCENT), p),
                        NumberFormatter.formatDecimal(dataMap.<Integer>get(Protocol5028.HIGH), p, p),
                        NumberFormatter.formatDecimal(dataMap.<Integer>get(Protocol5028.LOW), p, p),
                        NumberFormatter.formatRate(dataMap.<Integer>get(Protocol5028.TURNOVER_RATE), p),
                        NumberFormatter.formatVolume(dataMap.<Integer>get(Protocol5028.VOLUME)),
                        NumberFormatter.formatCompare(dataMap.<Integer>get(Protocol5028.HIGH), latestPrice - change),
                        NumberFormatter.formatCompare(dataMap.<Integer>get(Protocol5028.LOW), latestPrice - change),
                        NumberFormatter.formatSign(change));

                // Only when a listener is set does the tap hide this fragment and then hand over
                // the Stock. Without a listener a tap does nothing.
                if (stockSelectedListener != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.hide(UnderlyingListFragment.this);
                    transaction.commit();
                    stockSelectedListener.onStockSelected(stock);
                }
            }
        });
        tableView.setOnTableItemLongClickListener(new TableView.OnTableItemLongClickListener() {
            @Override
            public void onClick(int row) {

            }
        });
        tableView.setTableListener(new TableListener() {

            @Override
            public void onAttached(TableView tableView) {
            }

            @Override
            public void onScrolled(TableView view, int firstDataIndex, int lastDataIndex) {
                // A fetch is needed when the visible rows leave the loaded window of 30 rows. With
                // startIndex 0 and 10 rows on screen, showing rows 25 to 35 fails the check
                // because 35 >= 30, so the new start is max(25 - 10, 0) = 15 and rows 15 to 44 are
                // requested. Scrolling back to show row 5 gives max(5 - 10, 0) = 0.
                if (firstDataIndex < startIndex || lastDataIndex >= startIndex + 30) {
                    startIndex = Math.max(firstDataIndex - tableView.getRowCountInDisplay(), 0);
                    // The new start index is written into requestParams before requestData,
                    // because requestData sends those shared parameters as they stand.
                    requestParams.put(Protocol5028.START_INDEX, (short) startIndex);
                    requestData();
                }

            }

        });

        // Keeps the name column pinned while the other columns scroll sideways.
        tableView.setFirstColumnPositionFixed();
    }

    private void initRequestParams() {
        // The market code is mapped to its StockType enum through its short code.
        StockType stockType = EnumCodec.fromCode(StockType.class, (short) listRange);
        requestParams.put(Protocol5028.STOCK_TYPE, stockType);
        requestParams.put(Protocol5028.SORT_INDEX, (short) sortIndex);
        // The first request always sorts descending, from row 0, with a page of 30. The 30 here
        // matches the window size that onScrolled checks.
        requestParams.put(Protocol5028.SORT_TYPE, SortType.DESC);
        requestParams.put(Protocol5028.START_INDEX, (short) 0);
        requestParams.put(Protocol5028.PAGE_SIZE, (short) 30);
        // The requested fields match the columns built in buildRow. PRECISION is read in each row
        // but is not in this list.
        requestParams.put(Protocol5028.COLUMNS, new DataField[]{
                        Protocol5028.CODE, Protocol5028.NAME,
                        Protocol5028.LATEST_PRICE, Protocol5028.CHANGE_PERCENT, Protocol5028.CHANGE_AMOUNT,
                        Protocol5028.VOLUME, Protocol5028.AMOUNT, Protocol5028.HIGH, Protocol5028.LOW, Protocol5028.TURNOVER_RATE,
                        Protocol5028.PE_RATIO, Protocol5028.TOTAL_MARKET_VALUE, Protocol5028.FLOAT_MARKET_VALUE
                }
        );
    }

    private void initHeaderClick() {
        headerClickListener = new Cell.OnCellClickListener() {

            @Override
            public void onClick(Cell cell, int row, int col) {
                // The previous sort column and order are read before they are overwritten, so the
                // tap can be compared with them.
                short lastSortIndex = requestParams.get(Protocol5028.SORT_INDEX);
                SortType sortType = requestParams.get(Protocol5028.SORT_TYPE);
                DataField[] columnKeys = columns.getColumnKeys(col);
                // The tapped column's first DataField is turned into the server's sort code. For
                // the name column that would be NAME, but that header is marked not sortable.
                short newSortIndex = Protocol5028.SORT_CODES.codeOf(columnKeys[0]);
                requestParams.put(Protocol5028.SORT_INDEX, newSortIndex);
                // A second tap on the same column flips DESC to ASC or ASC to DESC. A tap on a
                // different column always starts at DESC.
                if (newSortIndex == lastSortIndex) {
                    if (sortType == SortType.DESC){
                        requestParams.put(Protocol5028.SORT_TYPE, SortType.ASC);
                    }else if(sortType == SortType.ASC){
                        requestParams.put(Protocol5028.SORT_TYPE, SortType.DESC);
                    }
                } else {//点击了其他列
                    requestParams.put(Protocol5028.SORT_TYPE, SortType.DESC);
                }
                // Any sort change resets the window to the first row, so the new order is shown
                // from the top.
                startIndex = 0;
                requestParams.put(Protocol5028.START_INDEX, (short) startIndex);
                requestData();
            }


        };
    }

    private void initTableModel() {
        // Starts with an empty model over the initial empty rows list, so the adapter's counts are
        // 0 until the first response.
        tableModel = new TableData(rows);
    }

    public void setOnStockSelectedListener(OnStockSelectedListener onStockSelectedListener) {
        // The listener is needed for row taps to do anything. Passing null turns row selection
        // off.
        stockSelectedListener = onStockSelectedListener;
    }
}
