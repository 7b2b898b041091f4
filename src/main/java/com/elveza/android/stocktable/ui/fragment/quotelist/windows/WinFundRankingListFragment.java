/*
 * Shows a paged, sortable ranking table of funds whose rows come from P5535 socket replies. The
 * quoteData map is the shared request state: loadData rebuilds it in full from the sort settings,
 * currentPage, pageSize, the column fields, requestType and codes. Scrolling and header clicks
 * then edit single keys in it before calling refreshData. refreshData sends quoteData as it
 * stands, and handleResponse posts the reply to mainHandler, turns it into TableData and refreshes
 * the adapter. The adapter built in initContent formats each row into cells in the same order as
 * the column groups.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.request.SocketRequestKeys;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5535.P5535Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5535.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5535.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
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
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;

/**
 * Fund ranking list: the name column plus net value and twelve period-change columns, one request
 * per visible window of rows.
 */
public class WinFundRankingListFragment extends AbsQuoteListFragment {


    ///////////////////////////////////////////////////////////////////////////
    // 类变量
    ///////////////////////////////////////////////////////////////////////////

    private boolean wanFenMode = false;

    // 排序
    protected SocketField sortKey = P5535Protocol.DAY_CHANGE;
    /**
     * Sent unchanged as REQUEST_TYPE by loadData.
     */
    protected RequestType requestType = RequestType.T4_MARKET_TYPE;

    /**
     * Sent as CODES in every request built by loadData; empty unless a subclass sets it.
     */
    protected String[] codes = new String[0];
    /**
     * Column groups in display order; each group has a header label and the fields it needs. The
     * group index is the header column index used by the click listeners, and getRequests()
     * becomes REQUEST_FIELDS.
     */
    protected final TableBuilder columns = TableBuilder.create();

    ///////////////////////////////////////////////////////////////////////////
    // 流程
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void initContent(View rootView) {
        // Filled only while empty, so running initContent again does not add duplicate groups. The
        // net value label is picked from wanFenMode only at this first build.
        if (columns.getGroupNames().length == 0)
            columns.addGroup("名称", P5535Protocol.CODE)
                    .addGroup(wanFenMode ? "万份收益" : "最新净值", P5535Protocol.NET_VALUE, P5535Protocol.NET_VALUE_DECIMAL, P5535Protocol.NET_VALUE_PRECISION)
                    .addGroup("日涨幅", P5535Protocol.DAY_CHANGE)
                    .addGroup("近1周", P5535Protocol.WEEK_1_CHANGE)
                    .addGroup("近1月", P5535Protocol.MONTH_1_CHANGE)
                    .addGroup("近3月", P5535Protocol.MONTH_3_CHANGE)
                    .addGroup("近6月", P5535Protocol.MONTH_6_CHANGE)
                    .addGroup("今年来", P5535Protocol.YEAR_TO_DATE_CHANGE)
                    .addGroup("近1年", P5535Protocol.YEAR_1_CHANGE)
                    .addGroup("近2年", P5535Protocol.YEAR_2_CHANGE)
                    .addGroup("近3年", P5535Protocol.YEAR_3_CHANGE)
                    .addGroup("近5年", P5535Protocol.YEAR_5_CHANGE)
                    .addGroup("成立来", P5535Protocol.SINCE_INCEPTION_CHANGE);

        tableView = rootView.findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);

        tableView.setFirstColumnPositionFixed();

        tableView.setOnTableItemClickListener(
                new TableView.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The list passed to the detail screen holds every row currently loaded,
                        // in order. The clicked stock is looked up in it by the clicked position.
                        TableData data = tableRefresher.getData();
                        NearStockManager nearStockManager = buildNearStockManager(data, position);
                        Stock stock = nearStockManager.getStockAt(position);
                        // No stock at that position, or a fragment with no activity, means nothing
                        // is launched.
                        if (stock != null && getActivity() != null) {
                            Intent intent = new Intent();
                            // The target activity is named by string, so this class needs no
                            // compile-time reference to it.
                            intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                            intent.putExtra("stock", (Serializable) stock);
                            intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                            startActivity(intent);
                        }
                    }
                }
        );

        tableView.setTableListener(
                new TableListener() {
                    @Override
                    public void onScrolled(TableView tableView, int firstRow, int lastRow) {
                        // Reload only when the visible rows leave the loaded window [currentPage,
                        // currentPage + pageSize). For example, with currentPage 0, pageSize 40,
                        // rows 30..45 visible and 16 rows on screen, lastRow 45 >= 40, so
                        // currentPage becomes max(30 - 8, 0) = 22. The new window starts half a
                        // screen above the first visible row.
                        if (firstRow < currentPage || lastRow >= currentPage + pageSize) {
                            currentPage = Math.max(firstRow - WinFundRankingListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                            // refreshData sends quoteData as is and does not call loadData, so the
                            // new offset has to be written here first.
                            quoteData.put2(P5535Protocol.START_POSITION, currentPage);
                            refreshData();
                        }
                    }

                    @Override
                    public void onAttached(TableView tableView) {

                    }
                }
        );

        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return createTableLayout();
            }

            @Override
            public CellRow buildRow(int position, CellRow row) {
                // Position indexes the loaded TableData, the same index buildNearStockManager
                // uses.
                final TypedDataMap data = getData().getCell(position);

                // Per-row decimal and precision values that formatData uses for the net value
                // only.
                final short okey = data.get(P5535Protocol.NET_VALUE_DECIMAL);
                final short oprecision = data.get(P5535Protocol.NET_VALUE_PRECISION);

                final String code = data.get(P5535Protocol.CODE);
                final String stockName = StockDataBaseHelper.getInstance().getStockNameByCode(code);
                final String displayCode = StockMarketUtil.getStockCodeDisplay(code, stockName);
                // A null, zero or negative net value is shown as a dash; see isOkeyDefined below.
                final Integer okeyValue = data.get(P5535Protocol.NET_VALUE);

                // For these eleven change fields, Integer.MIN_VALUE marks a missing value, which
                // is shown as a dash.
                final Integer npr = data.get(P5535Protocol.DAY_CHANGE);
                final Integer oclosepri = data.get(P5535Protocol.WEEK_1_CHANGE);
                final Integer hprice = data.get(P5535Protocol.MONTH_1_CHANGE);
                final Integer lprice = data.get(P5535Protocol.MONTH_3_CHANGE);
                final Integer hclosepri = data.get(P5535Protocol.MONTH_6_CHANGE);
                final Integer kparr120 = data.get(P5535Protocol.YEAR_TO_DATE_CHANGE);
                final Integer odiffamt = data.get(P5535Protocol.YEAR_1_CHANGE);
                final Integer tmamt = data.get(P5535Protocol.YEAR_2_CHANGE);
                final Integer amplitud = data.get(P5535Protocol.YEAR_3_CHANGE);
                final Integer lclosepri = data.get(P5535Protocol.YEAR_5_CHANGE);
                final Integer enturnt = data.get(P5535Protocol.SINCE_INCEPTION_CHANGE);

                final String okeyValueStr;
                final String nprStr;
                final String oclosepriStr;
                final String hpriceStr;
                final String lpriceStr;
                final String hclosepriStr;
                final String kparr120Str;
                final String odiffamtStr;
                final String tmamtStr;
                final String amplitudStr;
                final String lclosepriStr;
                final String enturntStr;

                final boolean isOkeyDefined = okeyValue != null && okeyValue > 0;

                // Funds found by SelfStockManager get the self-stock name color in the first cell.
                final boolean selfStock = SelfStockManager.getInstance().hasStock(code, true);

                if (!isOkeyDefined) {
                    okeyValueStr = DataFormatter.SYMBOL_DASH;
                } else {
                    okeyValueStr = DataFormatter.formatData(okeyValue, okey, oprecision);
                }

                if (npr.equals(Integer.MIN_VALUE)) {
                    nprStr = DataFormatter.SYMBOL_DASH;
                } else {
                    // Every change column uses the same formatData arguments and a trailing
                    // percent sign.
                    nprStr = DataFormatter.formatData(npr, 2, 2) + "%";
                }

                if (oclosepri.equals(Integer.MIN_VALUE)) {
                    oclosepriStr = DataFormatter.SYMBOL_DASH;
                } else {
                    oclosepriStr = DataFormatter.formatData(oclosepri, 2, 2) + "%";
                }

                if (hprice.equals(Integer.MIN_VALUE)) {
                    hpriceStr = DataFormatter.SYMBOL_DASH;
                } else {
                    hpriceStr = DataFormatter.formatData(hprice, 2, 2) + "%";
                }

                if (lprice.equals(Integer.MIN_VALUE)) {
                    lpriceStr = DataFormatter.SYMBOL_DASH;
                } else {
                    lpriceStr = DataFormatter.formatData(lprice, 2, 2) + "%";
                }

                if (hclosepri.equals(Integer.MIN_VALUE)) {
                    hclosepriStr = DataFormatter.SYMBOL_DASH;
                } else {
                    hclosepriStr = DataFormatter.formatData(hclosepri, 2, 2) + "%";
                }

                if (kparr120.equals(Integer.MIN_VALUE)) {
                    kparr120Str = DataFormatter.SYMBOL_DASH;
                } else {
                    kparr120Str = DataFormatter.formatData(kparr120, 2, 2) + "%";
                }

                if (odiffamt.equals(Integer.MIN_VALUE)) {
                    odiffamtStr = DataFormatter.SYMBOL_DASH;
                } else {
                    odiffamtStr = DataFormatter.formatData(odiffamt, 2, 2) + "%";
                }

                if (tmamt.equals(Integer.MIN_VALUE)) {
                    tmamtStr = DataFormatter.SYMBOL_DASH;
                } else {
                    tmamtStr = DataFormatter.formatData(tmamt, 2, 2) + "%";
                }

                if (amplitud.equals(Integer.MIN_VALUE)) {
                    amplitudStr = DataFormatter.SYMBOL_DASH;
                } else {
                    amplitudStr = DataFormatter.formatData(amplitud, 2, 2) + "%";
                }

                if (lclosepri.equals(Integer.MIN_VALUE)) {
                    lclosepriStr = DataFormatter.SYMBOL_DASH;
                } else {
                    lclosepriStr = DataFormatter.formatData(lclosepri, 2, 2) + "%";
                }

                if (enturnt.equals(Integer.MIN_VALUE)) {
                    enturntStr = DataFormatter.SYMBOL_DASH;
                } else {
                    enturntStr = DataFormatter.formatData(enturnt, 2, 2) + "%";
                }

                CellRowBuilder builder = CellRowBuilder.of(row);
                Cell firstCell;

                if (selfStock) {
                    firstCell = new TwoLineCell(stockName, displayCode, tableTheme.getSelfStockNameColor(), tableTheme.getStockCodeColor(), Cell.Gravity.LEFT);
                } else {
                    firstCell = new TwoLineCell(stockName, displayCode, tableTheme.getStockNameColor(), tableTheme.getStockCodeColor(), Cell.Gravity.LEFT);
                }

                // Cells must be added in the same order as the groups in columns, or values land
                // under the wrong headers. The net value cell takes its color from the day change.
                // A missing change gets the color for 0, so its dash is not colored as a gain or
                // loss.
                return builder.addCell(firstCell)
                        .addCell(new TextCell2(okeyValueStr, tableTheme.getChangeColor(npr)))
                        .addCell(new TextCell2(nprStr, tableTheme.getChangeColor(npr.equals(Integer.MIN_VALUE) ? 0 : npr)))
                        .addCell(new TextCell2(oclosepriStr, tableTheme.getChangeColor(oclosepri.equals(Integer.MIN_VALUE) ? 0 : oclosepri)))
                        .addCell(new TextCell2(hpriceStr, tableTheme.getChangeColor(hprice.equals(Integer.MIN_VALUE) ? 0 : hprice)))
                        .addCell(new TextCell2(lpriceStr, tableTheme.getChangeColor(lprice.equals(Integer.MIN_VALUE) ? 0 : lprice)))
                        .addCell(new TextCell2(hclosepriStr, tableTheme.getChangeColor(hclosepri.equals(Integer.MIN_VALUE) ? 0 : hclosepri)))
                        .addCell(new TextCell2(kparr120Str, tableTheme.getChangeColor(kparr120.equals(Integer.MIN_VALUE) ? 0 : kparr120)))
                        .addCell(new TextCell2(odiffamtStr, tableTheme.getChangeColor(odiffamt.equals(Integer.MIN_VALUE) ? 0 : odiffamt)))
                        .addCell(new TextCell2(tmamtStr, tableTheme.getChangeColor(tmamt.equals(Integer.MIN_VALUE) ? 0 : tmamt)))
                        .addCell(new TextCell2(amplitudStr, tableTheme.getChangeColor(amplitud.equals(Integer.MIN_VALUE) ? 0 : amplitud)))
                        .addCell(new TextCell2(lclosepriStr, tableTheme.getChangeColor(lclosepri.equals(Integer.MIN_VALUE) ? 0 : lclosepri)))
                        .addCell(new TextCell2(enturntStr, tableTheme.getChangeColor(enturnt.equals(Integer.MIN_VALUE) ? 0 : enturnt)))
                        .getRow();
            }
        };
        // The adapter is attached after the listeners, and its getHeader builds the header through
        // createTableLayout.
        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void loadData() {
        // quoteData is rebuilt from scratch, so keys edited earlier by scroll or header clicks are
        // replaced by the current fields.
        quoteData.clear();

        // Field id 0 is sent when sortKey is null or has no id in FIELD_IDS.
        Short sortKey_code = (short) 0x0;
        SortType sortType_code;

        if ((this.sortKey != null) && (P5535Protocol.FIELD_IDS.idOf(this.sortKey) != null)) {
            sortKey_code = P5535Protocol.FIELD_IDS.idOf(this.sortKey);
        }

        // Maps the header sort state to the protocol enum. Any other state, such as unsorted,
        // resets the field to 0 and uses DESC.
        if (sortType == HeaderCell.SortType.ASC) {
            sortType_code = SortType.ASC;
        } else if (sortType == HeaderCell.SortType.DESC) {
            sortType_code = SortType.DESC;
        } else {
            sortKey_code = (short) 0;
            sortType_code = SortType.DESC;
        }

        quoteData.put2(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
        quoteData.put2(P5535Protocol.SORT_FIELD, sortKey_code);
        quoteData.put2(P5535Protocol.SORT_TYPE, sortType_code);
        quoteData.put2(P5535Protocol.START_POSITION, currentPage);
        quoteData.put2(P5535Protocol.REQUEST_COUNT, pageSize);
        // Adding a group to columns adds its fields to every request.
        quoteData.put2(P5535Protocol.REQUEST_FIELDS, columns.getRequests());
        quoteData.put2(P5535Protocol.REQUEST_TYPE, requestType);
        quoteData.put2(P5535Protocol.CODES, codes);
    }

    @Override
    protected void refreshData() {
        // The icon is stopped in handleResponse, which only the success callback reaches.
        startRefreshIcon();
        // The string is a label for this request job.
        SocketRequestBuilder
                .create(new P5535Protocol(), "WinFundRankingListFragment-场外基金")
                .setRequestData(quoteData)
                .bindTo(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap response = job.getResponseData();
                        handleResponse(response);
                    }
                })
                .build()
                .start();
    }

    private void handleResponse(final TypedDataMap response) {
        // The icon is stopped on the callback's thread; the table update itself is posted to
        // mainHandler.
        stopRefreshIcon();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A reply to an offset other than currentPage is an older page and is dropped.
                    int firstRow = response.get(SocketRequestKeys.requestData).get(P5535Protocol.START_POSITION);
                    // For example, if scrolling sent offsets 22 and then 60, a late reply for 22
                    // arrives after currentPage is 60 and is ignored.
                    if (firstRow != currentPage) {
                        return;
                    }
                    TableData data = new TableData(response.get(P5535Protocol.DATA_LIST));
                    data.setFirstRow(firstRow);
                    // The reply's TOTAL_COUNT is passed through setFirstColumn as the code stands.
                    data.setFirstColumn(response.get(P5535Protocol.TOTAL_COUNT));
                    data.setSortKey(P5535Protocol.CODE);
                    // The adapter is only touched if initContent has already created it.
                    if (tableRefresher != null) {
                        tableRefresher.setData(data);
                        tableRefresher.refresh();
                    }
                } catch (Exception e) {
                    // Any failure while reading the reply is printed, and the table keeps its
                    // previous data.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Names come from the local stock database for each code. When data is null, the result is
     * empty and no current position is set.
     */
    private NearStockManager buildNearStockManager(TableData data, int position) {
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (data != null) {
            for (int i = 0; i < data.getCount(); i++) {
                TypedDataMap map = data.getCell(i);
                String code = map.get(P5535Protocol.CODE);
                nearStockManager.add(code, StockDataBaseHelper.getInstance().getStockNameByCode(code));
            }
            nearStockManager.setCurrentPosition(position);
        }
        return nearStockManager;
    }

    /**
     * Width of the first column is the measured width of a sample name plus 10 px. Each other
     * column gets a third of the remaining screen width. For example, with a 1080 px screen and w
     * = 250, the others get (1080 - 250) / 3 ≈ 276.7 px; both widths are then converted with
     * px2dip.
     */
    protected CellRow createTableLayout() {
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        float w = paint.measureText("示例基金站") + 10;

        int firstColWidth = DensityUtil2.px2dip(w);
        int otherColWidth = DensityUtil2.px2dip((getResources().getDisplayMetrics().widthPixels - w) / 3);

        // The sort mark goes on the column whose fields contain this.sortKey, with the base class
        // sortType. Column 0 (name) is not sortable and is left-aligned.
        return HeaderBuilder.create(this.columns.getGroupNames())
                .setSortType(this.columns.indexOfRequest(sortKey), sortType)
                .setDefaultStyle(tableTheme.getHeaderStyle())
                .setSortable(0, false)
                .setSortStyle(0, tableTheme.getHeaderStyle())
                .setDefaultSortStyle(tableTheme.getSortedHeaderStyle())
                .setTextLimit(0, firstColWidth)
                .setDefaultTextLimit(otherColWidth)
                .setGravity(0, Cell.Gravity.LEFT)
                .setDefaultPaddingLeft(10)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell ce, int row, int column) {
                        // Clicking the name column goes back to the first page with sort field 0
                        // and keeps the current sort type.
                        currentPage = 0;
                        quoteData.put2(P5535Protocol.START_POSITION, currentPage);
                        quoteData.put2(P5535Protocol.SORT_FIELD, (short) 0);
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {

                        // The previous sort is read from quoteData because that map holds what the
                        // last request sent.
                        short oleflinkid = quoteData.get(P5535Protocol.SORT_FIELD);
                        SortType otopnum = quoteData.get(P5535Protocol.SORT_TYPE);

                        // The first field of the clicked group is the sort key, for example
                        // NET_VALUE for the net value column.
                        SocketField[] sortKeys = columns.getGroupRequests(column);
                        SocketField sortKey = sortKeys[0];
                        short nleflinkid = P5535Protocol.FIELD_IDS.idOf(sortKey);

                        quoteData.put2(P5535Protocol.SORT_FIELD, nleflinkid);

                        // same column clicked again toggles DESC -> ASC, otherwise start with DESC
                        if ((oleflinkid == nleflinkid) && (otopnum != SortType.ASC)) {
                            if (otopnum == SortType.DESC)
                                quoteData.put2(P5535Protocol.SORT_TYPE, SortType.ASC);
                        } else {
                            quoteData.put2(P5535Protocol.SORT_TYPE, SortType.DESC);
                        }

                        // Any new sort starts again from the top of the ranking.
                        currentPage = 0;
                        quoteData.put2(P5535Protocol.START_POSITION, currentPage);
                        refreshData();
                    }
                })
                .build();
    }
}
