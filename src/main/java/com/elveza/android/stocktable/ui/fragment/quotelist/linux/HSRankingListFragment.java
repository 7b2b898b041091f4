/*
 * Shows a paged, sortable ranking table of quotes and fetches each page over a socket request.
 * onViewCreated and reload build the table and reset the shared request map, and setActive sends
 * that map as a request. The response is stamped with the start index its request used and posted
 * to the main thread, where it replaces the adapter's data and redraws the table. Scrolling
 * outside the loaded page and clicking headers both rewrite the start index and sort fields in the
 * same map, then request again. A row click opens a stock screen with a list built from the rows
 * currently loaded.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.fragment.FragmentHelper;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.sdk.net.socket.option.SocketOption;
import com.elveza.android.sdk.net.socket.protocol.p5068.RankingProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
import com.elveza.android.stocktable.util.StockListConfig;
import com.elveza.android.stocktable.util.TableUtils;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellValue;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.HeaderRowBuilder;
import com.elveza.android.ui.tableview.RankingTableAdapter;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.StockRankingData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TableStyles;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextColor;
import com.elveza.android.ui.tableview.TextColumn;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.font.StockFont;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.io.Serializable;

import skin.lib.SkinTheme;

public class HSRankingListFragment extends QuoteTabBaseFragment {
    /**
     * Rows asked for per request. It must be final before resetParams runs, because resetParams
     * copies it into PAGE_SIZE and the scroll listener uses it to find the end of the loaded page.
     */
    private int pageSize = 30;

    /**
     * Pull-to-refresh container, handed in from outside through setPtrLayout. It is cleared in
     * onDestroyView, so initTable only links it to the table when it has been set again.
     */
    private EMPtrLayout ptrLayout;
    private TableView tableView;

    /**
     * Column the table is sorted by, mirrored from SORT_FIELD_ID so the header can mark the sorted
     * column. resetParams restores it to CHANGE_PCT.
     */
    private SocketField sortField = RankingProtocol.CHANGE_PCT;
    /**
     * Header-side copy of the sort direction, kept in step with SORT_TYPE in requestParams by the
     * header click listener and resetParams.
     */
    private HeaderCell.SortType sortOrder = HeaderCell.SortType.DESC;
    /**
     * Colour set used by every header and row build. reSkin replaces it so cells pick up a new
     * theme on the next refresh.
     */
    private StyleConfig tableStyle = TableStyles.current();
    private RankingTableAdapter adapter;

    /**
     * First row index of the page loaded last. Received data is labelled with the start index its request used.
     */
    private int startIndex = 0;

    /**
     * Single mutable request map shared by resetParams, the scroll listener and both header click
     * listeners. requestData sends whatever it holds at call time, so each writer must finish its
     * puts before calling requestData.
     */
    private final DataMap requestParams = new DataMap();
    /**
     * Responses may arrive off the main thread, so onDataReceived posts adapter updates through
     * this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Column groups in display order. Each group's first field is the one sorted on when its
     * header is clicked, and columns() supplies the field list for the request. buildRow adds
     * cells in this same order, so the two must change together.
     */
    private final TableBuilder headerColumns = TableBuilder.create()
            .addGroup("名称", RankingProtocol.NAME, RankingProtocol.CODE, RankingProtocol.PREV_CLOSE, RankingProtocol.MARKET_FLAG, RankingProtocol.KC_FLAG)
            .addGroup("最新", RankingProtocol.LATEST_PRICE)
            .addGroup("涨幅", RankingProtocol.CHANGE_PCT)
            .addGroup("涨跌", RankingProtocol.CHANGE_AMOUNT)
            .addGroup("涨速", RankingProtocol.SPEED)
            .addGroup("换手", RankingProtocol.TURNOVER)
            .addGroup("总量", RankingProtocol.VOLUME)
            .addGroup("金额", RankingProtocol.AMOUNT)
            .addGroup("量比", RankingProtocol.VOLUME_RATIO)
            .addGroup("最高", RankingProtocol.HIGH)
            .addGroup("最低", RankingProtocol.LOW)
            .addGroup("振幅", RankingProtocol.AMPLITUDE)
            .addGroup("连涨天数", RankingProtocol.UP_DAYS)
            .addGroup("本月涨幅", RankingProtocol.MONTH_CHANGE)
            .addGroup("今年涨幅", RankingProtocol.YEAR_CHANGE)
            .addGroup("近一月涨幅", RankingProtocol.CHANGE_1M)
            .addGroup("近一年涨幅", RankingProtocol.CHANGE_1Y)
            .addGroup("市盈率", RankingProtocol.PE)
            .addGroup("市净率", RankingProtocol.PB)
            .addGroup("总市值", RankingProtocol.TOTAL_CAP)
            .addGroup("流通市值", RankingProtocol.FLOAT_CAP);

    public static HSRankingListFragment newInstance() {
        return new HSRankingListFragment();
    }

    public void setPtrLayout(EMPtrLayout ptrLayout) {
        this.ptrLayout = ptrLayout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout. The table is wired in onViewCreated once the view exists.
        return inflater.inflate(R.layout.quote_tableview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Larger screens show more rows at once, so the page grows to 45 rows to keep the visible
        // window inside one loaded page.
        if (AbsQuoteListFragment.isLargeScreen())
            pageSize = 45;
        initTable(view);
        resetParams();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the outer layout so it is not held past the view's life. It must
        // be set again before initTable links it to a new table.
        ptrLayout = null;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // Picks up the new theme's colours, then refreshes so header and rows are rebuilt with
        // them. Before initTable has run there is no adapter, and only the style is stored.
        super.reSkin(theme);
        tableStyle = TableStyles.current();
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling setActive(true) again on resume sends a fresh request. It runs only when the
        // fragment was already active and visible to the user.
        if (isActive() && getUserVisibleHint())
            setActive(true);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // isAdded guards against requests before the fragment is attached. With active false
        // nothing is sent.
        if (active && isAdded()) {
            requestData();
        }
    }

    public void reload() {
        // Rebuilds the table and adapter on the current view and restores default paging and sort
        // before requesting again, so any scroll position or sort choice is lost.
        initTable(getView());
        resetParams();
        setActive(true);
    }

    protected void initTable(View view) {
        tableView = (TableView) view.findViewById(R.id.tableview);
        if(ptrLayout != null){
            ptrLayout.setQuoteHSTableView(tableView);
        }
        // Keeps the name column pinned while the other columns scroll sideways.
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onClick(int position) {
                // Uses only the rows of the page loaded last. The whole page goes into the list
                // handed to the stock screen, so that screen can step between nearby stocks.
                StockRankingData stockRankingData = adapter.rankingData();
                NearStockManager nearStockManager = buildStockManager(stockRankingData, position);
                Stock stock = nearStockManager.getStockAt(position);
                // Nothing opens if there is no stock at the position or the fragment has left its
                // activity.
                if (stock == null || getActivity() == null)
                    return;

                Intent intent = new Intent();
                // The target activity is named by a string, so a renamed class fails only when
                // launched.
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                startActivity(intent);
            }
        });
        tableView.setTableListener(new TableListener() {
            @Override
            public void onScrolled(TableView tableView, int firstRow, int lastRow) {

                // Rows above the loaded page are visible, meaning the user scrolled back up past
                // its start. Only an event is logged here. The reload happens below.
                if(firstRow < startIndex){
                    EventLogger.log(HSRankingListFragment.this.tableView, "hq.phb.down");
                }

                // The last visible row lies past the loaded page. With startIndex 0 and pageSize
                // 30, this fires once row 30 is shown.
                if(lastRow >= startIndex+pageSize){
                    EventLogger.log(HSRankingListFragment.this.tableView,"hq.phb.up");

                }

                // Visible rows left the loaded page: request a page centred on the current view
                if(firstRow < startIndex || lastRow >= startIndex+pageSize) {
                    // Backs the new start up by half a screen so rows on both sides stay loaded,
                    // clamped at 0. With firstRow 21 and 10 rows on screen, startIndex becomes 16
                    // and the request covers rows 16 to 45 when pageSize is 30.
                    startIndex = Math.max(firstRow - HSRankingListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    requestParams.put(RankingProtocol.START_INDEX, (short) startIndex);
                    requestData();
                }
            }

            @Override
            public void onAttached(TableView tableView) {

            }
        });

        // 12 dp of side padding, added to the measured name width of the first column.
        int hPadding = DensityUtil.dpToPx(12F);
        adapter = new RankingTableAdapter() {
            @Override
            protected TextColor defaultColor() {
                // Cell text with no colour of its own follows the current theme because tableStyle
                // is read on each call.
                return tableStyle.defaultTextColor();
            }

            @Override
            public CellRow buildHeader() {
                // Sizes the first column from a fixed sample string drawn at the stock font size,
                // plus padding.
                Paint p = new Paint();
                p.setTextSize(StockFont.textSize());
                float width1 = p.measureText("示例股票名+标签") + hPadding;
                int width0 = ScreenUtil.toDp(width1);
                // The other columns each take a third of the screen width left after the name
                // column, so about three of them show beside it. Both widths are converted to dp
                // for the builder.
                int otherWidth = ScreenUtil.toDp((getResources().getDisplayMetrics().widthPixels - width1) / 3.0F);
                // indexOfRequest finds the group that holds sortField, so the header marks the
                // column matching the last sort request.
                return HeaderRowBuilder.create(headerColumns.getGroupNames())
                        .sort(headerColumns.indexOfRequest(sortField), sortOrder)
                        .textColor(tableStyle.headerTextColor())
                        .columnSortable(0, false)
                        .columnTextColor(0, tableStyle.headerTextColor())
                        .background(tableStyle.headerBackground())
                        .columnWidth(0, width0)
                        .width(otherWidth)
                        .columnGravity(0, Cell.Gravity.LEFT)
                        .columnClickListener(0, new Cell.OnCellClickListener() {
                            @Override
                            public void onClick(Cell cell, int rowIndex, int columnIndex) {
                                // The name column is set not sortable. A click on it still
                                // restarts at row 0 with sort field id 0, and SORT_TYPE is left
                                // unchanged.
                                startIndex = 0;
                                requestParams.put(RankingProtocol.START_INDEX, (short) startIndex);
                                requestParams.put(RankingProtocol.SORT_FIELD_ID, (short) 0);
                                requestData();
                            }
                        })
                        .clickListener(new Cell.OnCellClickListener() {
                            @Override
                            public void onClick(Cell cell, int rowIndex, int columnIndex) {
                                // Reads the previous sort field and direction before overwriting
                                // them, since the toggle below compares old and new.
                                short startField = requestParams.get(RankingProtocol.SORT_FIELD_ID);
                                SortType sortType = requestParams.get(RankingProtocol.SORT_TYPE);
                                SocketField[] colFields = headerColumns.fieldsAt(columnIndex);
                                // Sorting uses the first field of the clicked group, converted to
                                // its protocol code.
                                short field = RankingProtocol.FIELD_CODES.codeOf(colFields[0]);
                                requestParams.put(RankingProtocol.SORT_FIELD_ID, field);
                                sortField = colFields[0];
                                // A new column starts descending; the same column toggles DESC -> ASC -> DESC
                                if (startField != field || sortType == SortType.ASC) {
                                    requestParams.put(RankingProtocol.SORT_TYPE, SortType.DESC);
                                    sortOrder = HeaderCell.SortType.DESC;
                                } else if (sortType == SortType.DESC) {
                                    requestParams.put(RankingProtocol.SORT_TYPE, SortType.ASC);
                                    sortOrder = HeaderCell.SortType.ASC;
                                }
                                // A new sort order makes old row offsets meaningless, so paging
                                // restarts at row 0.
                                startIndex = 0;
                                requestParams.put(RankingProtocol.START_INDEX, (short) startIndex);
                                requestData();
                                // Updates the table's column state after the sort request. Rows
                                // change only when the response arrives.
                                TableUtils.onColumnSorted(tableView, columnIndex);
                            }
                        }).build();
            }

            @Override
            public CellRow buildRow(int rowIndex, CellRow row) {
                // Fields are read as boxed values and unboxed into ints. A missing field throws,
                // the exception is logged, and the row comes back null.
                DataMap data = rankingData().getRow(rowIndex);
                try {
                    TextColumn name;
                    Short priceScale = data.get(RankingProtocol.PRICE_SCALE);
                    int prevClose = data.get(RankingProtocol.PREV_CLOSE);
                    int latestPrice = data.get(RankingProtocol.LATEST_PRICE);
                    int changePct = data.get(RankingProtocol.CHANGE_PCT);
                    int changeAmount = data.get(RankingProtocol.CHANGE_AMOUNT);
                    int speed = data.get(RankingProtocol.SPEED);
                    int turnover = data.get(RankingProtocol.TURNOVER);
                    int volume = data.get(RankingProtocol.VOLUME);
                    int amount = data.get(RankingProtocol.AMOUNT);
                    int volRatio = data.get(RankingProtocol.VOLUME_RATIO);
                    int high = data.get(RankingProtocol.HIGH);
                    int low = data.get(RankingProtocol.LOW);
                    int amplitude = data.get(RankingProtocol.AMPLITUDE);
                    int upDays = data.get(RankingProtocol.UP_DAYS);
                    int monthChange = data.get(RankingProtocol.MONTH_CHANGE);
                    int yearChange = data.get(RankingProtocol.YEAR_CHANGE);
                    int change1m = data.get(RankingProtocol.CHANGE_1M);
                    int change1y = data.get(RankingProtocol.CHANGE_1Y);
                    int pe = data.get(RankingProtocol.PE);
                    int pb = data.get(RankingProtocol.PB);

                    // A latest price of 0 counts as no data. Price-change, speed, turnover,
                    // volume, amount and volume-ratio cells then show a dash, while the other
                    // cells are still formatted from their raw values.
                    boolean hasData = latestPrice != 0;

                    String strLatestPrice = DataFormatter.formatPrice(latestPrice, priceScale);
                    String strChangePct = hasData ? (DataFormatter.formatData(changePct, 2, 2) + "%") : DataFormatter.SYMBOL_DASH;
                    String strChangeAmount = hasData ? DataFormatter.format(changeAmount, priceScale) : DataFormatter.SYMBOL_DASH;
                    String strTurnover = hasData ? (DataFormatter.formatWithTwoDecimal(turnover, priceScale) + "%") : DataFormatter.SYMBOL_DASH;
                    // Volume formatting depends on the row's KC flag, so the same raw volume can
                    // show differently for flagged stocks.
                    String strVolume = hasData ? DataFormatter.formatVolume2Hand(volume, KCFlag.KC == data.get(RankingProtocol.KC_FLAG), DataFormatter.FormatType.FORMAT_VOL) : DataFormatter.SYMBOL_DASH;
                    String strAmount = hasData ? DataFormatter.formatTotalMoney(amount) : DataFormatter.SYMBOL_DASH;
                    String strVolRatio = hasData ? DataFormatter.formatWithTwoDecimal(volRatio, priceScale) : DataFormatter.SYMBOL_DASH;
                    String strSpeed = hasData ? (DataFormatter.formatData(speed, 2, 2) + "%") : DataFormatter.SYMBOL_DASH;
                    String strHigh = DataFormatter.formatPrice(high, priceScale);
                    String strLow = DataFormatter.formatPrice(low, priceScale);
                    String strUpDays = String.valueOf(upDays);
                    String strAmplitude = DataFormatter.formatData(amplitude, priceScale, 2) + "%";
                    String strMonthChange = DataFormatter.formatData(monthChange, 2, 2) + "%";
                    String strYearChange = DataFormatter.formatData(yearChange, 2, 2) + "%";
                    String strOneMonthChangePct = DataFormatter.formatData(change1m, 2, 2) + "%";
                    String strOneYearChangePct = DataFormatter.formatData(change1y, 2, 2) + "%";
                    String strPE = DataFormatter.formatData(pe, priceScale, priceScale);
                    String strPB = DataFormatter.formatData(pb, priceScale, 2);
                    String strCapSize = DataFormatter.FormatTotalShiZhi(data.get(RankingProtocol.TOTAL_CAP));
                    String strFloatCapSize = DataFormatter.FormatLiuTongShiZhi(data.get(RankingProtocol.FLOAT_CAP));

                    // The displayed code drops its first two characters, and a code shorter than
                    // two characters throws here and ends in the catch.
                    String stockCode = data.get(RankingProtocol.CODE);
                    String stockName = data.get(RankingProtocol.NAME);
                    Short marketFlag = data.get(RankingProtocol.MARKET_FLAG);
                    // The market tag is shown only when MARKET_FLAG is exactly 1. A missing flag
                    // counts as no tag.
                    boolean hasTrade = marketFlag != null && marketFlag == 1;
                    // Stocks in the self-selected list get a separate name colour.
                    boolean isSelf = SelfStockManager.getInstance().isSelfStock(stockCode);
                    name = new TextColumn(stockName, stockCode.substring(2),
                            isSelf ? tableStyle.selfStockNameColor() : tableStyle.nameColor(),
                            tableStyle.codeColor(),
                            Cell.Gravity.LEFT);

                    name.setMarketTag(hasTrade ? 1 : 0);
                    name.setKcTag(KCFlag.KC == data.get(RankingProtocol.KC_FLAG) ? 2 : 0);

                    // Cells are added in the same order as headerColumns' groups, with the name
                    // column first. Reordering either one breaks the alignment of headers and
                    // values.
                    return CellRowBuilder.from(row)
                            .addCell(name)
                            .addCell(new CellValue(strLatestPrice, tableStyle.colorOf(changeAmount)))
                            .addCell(new CellValue(strChangePct, tableStyle.colorOf(changeAmount)))
                            .addCell(new CellValue(strChangeAmount, tableStyle.colorOf(changeAmount)))
                            .addCell(new CellValue(strSpeed, tableStyle.colorOf(speed)))
                            .addCell(new CellValue(strTurnover, tableStyle.defaultTextColor()))
                            .addCell(new CellValue(strVolume, tableStyle.defaultTextColor()))
                            .addCell(new CellValue(strAmount, tableStyle.defaultTextColor()))
                            .addCell(new CellValue(strVolRatio, tableStyle.defaultTextColor()))
                            .addCell(new CellValue(strHigh, tableStyle.colorOf(high == 0 ? 0 : high - prevClose)))
                            .addCell(new CellValue(strLow, tableStyle.colorOf(low == 0 ? 0 : low - prevClose)))
                            .addCell(new CellValue(strAmplitude, tableStyle.defaultTextColor()))
                            .addCell(new CellValue(strUpDays, tableStyle.colorOf(upDays)))
                            .addCell(new CellValue(strMonthChange, tableStyle.colorOf(monthChange)))
                            .addCell(new CellValue(strYearChange, tableStyle.colorOf(yearChange)))
                            .addCell(new CellValue(strOneMonthChangePct, tableStyle.colorOf(change1m)))
                            .addCell(new CellValue(strOneYearChangePct, tableStyle.colorOf(change1y)))
                            .addCell(new CellValue(strPE, tableStyle.defaultTextColor()))
                            .addCell(new CellValue(strPB, tableStyle.defaultTextColor()))
                            .addCell(new CellValue(strCapSize, tableStyle.defaultTextColor()))
                            .addCell(new CellValue(strFloatCapSize, tableStyle.defaultTextColor()))
                            .build();
                } catch (Exception e) {
                    AppLog.error(e);
                }
                // Reached only after a failure. A null row is returned and the caught exception
                // has already been logged.
                return null;
            }
        };
        tableView.setTableAdapter(adapter);
    }

    private void resetParams() {
        // Restores the defaults: row 0, CHANGE_PCT descending, and the header state that mirrors
        // them.
        startIndex = 0;
        sortField = RankingProtocol.CHANGE_PCT;
        sortOrder = HeaderCell.SortType.DESC;

        // The map is cleared first, so no sort or paging values from before survive a reload.
        requestParams.clear();
        requestParams.put(RankingProtocol.FLAG_A, 1);
        requestParams.put(RankingProtocol.FLAG_B, 1);
        StockListConfig.Info info = StockListConfig.getInfo();
        requestParams.put(RankingProtocol.MARKET_LIST, info.getMarkets());
        String[] codes = info.getCodes();
        // The stock code filter is optional. Without it, only the market list limits the ranking.
        if(codes!=null){
            requestParams.put(RankingProtocol.STOCK_CODES, codes);
        }
        // The default sort field is stored as its protocol code, matching what the header click
        // listener writes.
        requestParams.put(RankingProtocol.SORT_FIELD_ID, RankingProtocol.FIELD_CODES.codeOf(RankingProtocol.CHANGE_PCT));
        requestParams.put(RankingProtocol.SORT_TYPE, SortType.DESC);
        requestParams.put(RankingProtocol.START_INDEX, (short) startIndex);
        requestParams.put(RankingProtocol.PAGE_SIZE, (short) pageSize);
        requestParams.put(RankingProtocol.COLUMNS, headerColumns.columns());
    }


    private void requestData() {
        // Captures the start index now, because the shared map may be changed by scrolling before
        // the response arrives. The response is then placed by the offset it was actually asked
        // for.
        final short requestStart = requestParams.get(RankingProtocol.START_INDEX);
        // The request is bound to this fragment's lifecycle, which ties delivery to whether the
        // fragment is still alive.
        SocketRequestBuilder.create(new RankingProtocol(), "HSRankingListFragment-P5068")
                .params(requestParams)
                .defaultConfig()
                .bind(this)
                .lifecycle(new FragmentHelper(this))
                .option(SocketOption.QUOTE)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getResult();
                        if (data != null) {
                            // Stamps the start index captured at send time onto the result,
                            // because onDataReceived reads the offset from the result.
                            data.put(RankingProtocol.START_INDEX, requestStart);
                        }
                        onDataReceived(data);
                    }
                })
                .build()
                .start();
    }


    private void onDataReceived(final DataMap data) {
        // All adapter work is done on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any exception while unpacking the result is printed and the old data stays
                // shown. A null result ends up here too, on the first data.get.
                try {
                    StockRankingData quoteListData = new StockRankingData(data.get(RankingProtocol.LIST_DATA));
                    short dataStart = data.get(RankingProtocol.START_INDEX);
                    // The start index tells the table which absolute rows this page covers. For a
                    // page requested at 16, its first row is row 16.
                    quoteListData.setStartIndex(dataStart);
                    quoteListData.setStockType(data.get(RankingProtocol.STOCK_TYPE));
                    quoteListData.setCodeField(RankingProtocol.CODE);

                    // The adapter is replaced only on the main thread. If the table was never
                    // built, the data is dropped.
                    if (adapter != null ) {
                        adapter.setRankingData(quoteListData);
                        adapter.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds every loaded row's code and name in row order, then marks the clicked position as
     * current. With null data it returns an empty manager with no current position set.
     */
    protected NearStockManager buildStockManager(StockRankingData rankingData, int position) {
        NearStockManager manager = NearStockManager.newInstance();
        if (rankingData != null) {
            for (int i = 0; i < rankingData.size(); ++i) {
                manager.add(
                        rankingData.getRow(i).get(RankingProtocol.CODE),
                        rankingData.getRow(i).get(RankingProtocol.NAME)
                );
            }
            manager.setCurrentPosition(position);
        }
        return manager;
    }
}
