/*
 * Shows a paged, sortable quote table for the T60_NEEQ_ZF stock type, filled from P5068 socket
 * responses. loadData builds the request map quoteData, and refreshData sends it. applyQuoteData
 * posts each response to mainHandler, which hands it to tableRefresher, and the adapter's buildRow
 * then turns each row's fields into formatted cells. Scrolling past the loaded window, or clicking
 * a header, only patches startPosition, SORT_FIELD or SORT_TYPE inside quoteData and resends it.
 * Those paths therefore rely on loadData having filled quoteData first. A row click copies the
 * loaded rows into a NearStockManager and opens the stock detail screen.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.TradeType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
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

public class NeeqZFStockListFragment extends AbsQuoteListFragment {
    /**
     * Sent as STOCK_TYPE by loadData; it selects which stock list the server returns.
     */
    StockType stockType = StockType.T60_NEEQ_ZF;
    /**
     * Default sort key: loadData sends its short key with a descending order, and buildTableHeader
     * puts the descending marker on the column that requests this field.
     */
    SocketField sortField = P5068Fields.latestDateOfDeclaration;
    //列描述
    protected TableBuilder columns = TableBuilder.create()
            .addGroup("名称", P5068Fields.STOCK_NAME, P5068Fields.STOCK_CODE, P5068Fields.PRE_CLOSE, P5068Fields.rongFlag, P5068Fields.KC_FLAG)
            .addGroup("最新公告日", P5068Fields.latestDateOfDeclaration)
            .addGroup("方案进度", P5068Fields.planSchedule)
            .addGroup("增发价格", P5068Fields.increaseIssuePrice)
            .addGroup("增发数量", P5068Fields.increaseIssueNumber)
            .addGroup("募集总额", P5068Fields.raiseTotalMoney)
            .addGroup("增发上市日", P5068Fields.increaseIssueDate)
            .addGroup("最新", P5068Fields.lastPrice)
            .addGroup("涨幅", P5068Fields.changePct)
            .addGroup("涨跌", P5068Fields.CHANGE)
            .addGroup("昨收", P5068Fields.PRE_CLOSE)
            .addGroup("今开", P5068Fields.open)
            .addGroup("参考价", P5068Fields.referencePrice)
            .addGroup("匹配量", P5068Fields.matchVolume)
            .addGroup("最优买", P5068Fields.bestBid)
            .addGroup("最优卖", P5068Fields.bestAsk)
            .addGroup("交易方式", P5068Fields.tradeType)
            .addGroup("换手", P5068Fields.TURNOVER_RATE)
            .addGroup("总手", P5068Fields.volume)
            .addGroup("金额", P5068Fields.amount)
            .addGroup("量比", P5068Fields.VOLUME_RATIO)
            .addGroup("涨速", P5068Fields.riseSpeed)
            .addGroup("最高", P5068Fields.HIGH)
            .addGroup("最低", P5068Fields.LOW)
            .addGroup("市盈", P5068Fields.peRatio)
            .addGroup("总市值", P5068Fields.TOTAL_MARKET_VALUE)
            .addGroup("流通市值", P5068Fields.CIRCULATING_MARKET_VALUE);

    /**
     * titleText set here is also appended to the request tag in refreshData.
     */
    public static NeeqZFStockListFragment newInstance(String title) {
        NeeqZFStockListFragment f = new NeeqZFStockListFragment();
        f.titleText = title;
        return f;
    }

    /**
     * Runs the base title bar setup first, then turns on the bottom index strip for this list.
     */
    @Override
    protected void setupTitleBar(View contentView) {
        super.setupTitleBar(contentView);
        setupBottomIndex(contentView);
    }

    /**
     * The lookup may return null when the layout has no bottom_index view; the strip is then
     * simply skipped.
     */
    private void setupBottomIndex(View contentView) {
        BottomIndex bottomIndex = (BottomIndex) contentView.findViewById(R.id.bottom_index);
        if (bottomIndex != null) {
            bottomIndex.setIndexType(BottomIndex.IndexType.SBZS_SBCZ);
            bottomIndex.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initContent(View contentView) {
        // Wires the table view: the row click handler, the scroll handler that pages data, and the
        // adapter that builds the header and rows.
        tableView = (TableView) contentView.findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Row clicks read the adapter's current data, so only rows already loaded can be
                // passed on as neighbouring stocks.
                TableData data = tableRefresher.getData();
                NearStockManager nearStockManager = buildNearStockManager(data, position);

                final Stock stock = nearStockManager.getStockAt(position);

                // getActivity() is null once the fragment is detached, so the click is ignored
                // then rather than building an Intent without a context.
                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    // The target activity is named by a string, so a wrong class name shows up
                    // only when the Intent is started.
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    // The cast selects the Serializable overload of putExtra.
                    intent.putExtra("stock", (Serializable) stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    startActivity(intent);
                }
            }
        });
        // 展示数据的表格
        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView tableView) {

            }

            @Override
            public void onScrolled(TableView tableView, int first, int last) {
                // The loaded window covers rows currentPage to currentPage + pageSize - 1; a
                // reload happens only when the visible range leaves it. Example with pageSize 30
                // and currentPage 0: visible rows 28 to 40 give last 40 >= 30, so a new page is
                // requested.
                if (first < currentPage || last >= currentPage + pageSize) {
                    // Starts the new window half a screen above the first visible row, clamped at
                    // 0. Example: first 28 with 12 rows on screen gives max(28 - 6, 0) = 22.
                    currentPage = Math.max(first - NeeqZFStockListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    // Only the offset changes; sort field, sort order and page size in quoteData
                    // stay as last set.
                    quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                    refreshData();
                }
            }
        });


        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                // The header is rebuilt whenever the adapter asks for it, so it always reflects
                // the current columns and theme.
                return buildTableHeader();
            }


            @Override
            public CellRow buildRow(int row, CellRow cellRow) {
                // Each numeric field read below must be present in the row, because assigning the
                // result to int or long unboxes it.
                TypedDataMap dataMap = getData().getCell(row);
                // decimalNum is the row's price precision and is passed to the price formatters;
                // it stays boxed because the formatters take it as an object here.
                Short decimalNum = dataMap.get(P5068Fields.decimalNum);
                final int preClose = dataMap.get(P5068Fields.PRE_CLOSE);
                final int price = dataMap.get(P5068Fields.lastPrice);
                final int rose = dataMap.get(P5068Fields.changePct);

                final int noticeDate = dataMap.get(P5068Fields.latestDateOfDeclaration);
                String planPace = dataMap.get(P5068Fields.planSchedule);
                final int zfPrice = dataMap.get(P5068Fields.increaseIssuePrice);
                final long zfCount = dataMap.get(P5068Fields.increaseIssueNumber);
                final long zAmount = dataMap.get(P5068Fields.raiseTotalMoney);
                final int zfDate = dataMap.get(P5068Fields.increaseIssueDate);

                final int change = dataMap.get(P5068Fields.CHANGE);
                final int open = dataMap.get(P5068Fields.open);
                final int reference = dataMap.get(P5068Fields.referencePrice);
                final int matchVolume = dataMap.get(P5068Fields.matchVolume);
                final int buyer = dataMap.get(P5068Fields.bestBid);
                final int seller = dataMap.get(P5068Fields.bestAsk);
                TradeType wayType = dataMap.get(P5068Fields.tradeType);
                final int transRate = dataMap.get(P5068Fields.TURNOVER_RATE);
                final int totalVol = dataMap.get(P5068Fields.volume);
                int totalAmount = dataMap.get(P5068Fields.amount);
                final int liangBi = dataMap.get(P5068Fields.VOLUME_RATIO);
                final int zhangSu = dataMap.get(P5068Fields.riseSpeed);
                final int highest = dataMap.get(P5068Fields.HIGH);
                final int lowest = dataMap.get(P5068Fields.LOW);
                final int shiYing = dataMap.get(P5068Fields.peRatio);
                final long totalShiZhi = dataMap.get(P5068Fields.TOTAL_MARKET_VALUE);
                final long liuTongShiZhi = dataMap.get(P5068Fields.CIRCULATING_MARKET_VALUE);


                // A last price of 0 counts as no trade: rise, change, turnover, volume, amount,
                // volume ratio and rise speed then show a dash instead of numbers.
                boolean hasTrade = price != 0;
                String priceStr = DataFormatter.formatPrice(price, decimalNum);
                // Percentage columns get a "%" suffix only when there was a trade; otherwise only
                // the dash is shown.
                String roseStr = !hasTrade ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(rose, 2, 2) + "%";
                // Announcement and listing dates arrive as 8-digit numbers and are shortened by
                // formatDate.
                String dateStr = formatDate(noticeDate);


                // planSchedule is the only text field here; a missing value becomes the dash so
                // the cell is never empty text.
                if (planPace == null) {
                    planPace = DataFormatter.SYMBOL_DASH;
                }
                String priceZFStr = DataFormatter.formatData(zfPrice, decimalNum, 2);
                String countStr = DataFormatter.formatBigData(zfCount);
                String zAmountStr = DataFormatter.formatBigData(zAmount);
                String dateBStr = formatDate(zfDate);

                // The change column shows the dash without a trade; the price cell itself is still
                // formatted, even when the price is 0.
                String changeStr = !hasTrade ? DataFormatter.SYMBOL_DASH : DataFormatter.format(
                        change, decimalNum);
                String preCloseStr = DataFormatter.formatPrice(preClose, decimalNum);
                String priceJKStr = DataFormatter.formatPrice(open, decimalNum);
                String priceCKStr = DataFormatter.formatPrice(reference, decimalNum);
                String matchVolumeStr = DataFormatter.formatVol(matchVolume);
                String priceBuyerStr = DataFormatter.formatPrice(buyer, decimalNum);
                String priceSellerStr = DataFormatter.formatPrice(seller, decimalNum);
                // The dash stays for a null trade type or any TradeType not listed below.
                String wayStr = DataFormatter.SYMBOL_DASH;
                if (wayType == TradeType.METHOD_T) {
                    wayStr = "大宗";
                } else if (wayType == TradeType.METHOD_M) {
                    wayStr = "做市";
                } else if (wayType == TradeType.METHOD_B) {
                    wayStr = "集合+连续竞价";
                } else if (wayType == TradeType.METHOD_C) {
                    wayStr = "集合竞价";
                } else if (wayType == TradeType.METHOD_O) {
                    wayStr = "其他";
                }
                String transRateStr = !hasTrade ? DataFormatter.SYMBOL_DASH : DataFormatter
                        .formatWithTwoDecimal(transRate, decimalNum) + "%";
                // Volume is formatted in hands, and whether the row's KC_FLAG equals KCFlag.KC is
                // passed to the formatter.
                String totalVolStr = !hasTrade ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVolume2Hand(totalVol, dataMap.get(P5068Fields.KC_FLAG) == KCFlag.KC, DataFormatter.FormatType.FORMAT_VOL);
                String totalAmountStr = !hasTrade ? DataFormatter.SYMBOL_DASH : DataFormatter
                        .formatTotalMoney(totalAmount);
                String liangBiStr = !hasTrade ? DataFormatter.SYMBOL_DASH : DataFormatter.formatPrice(
                        liangBi, decimalNum);
                String zhangSuStr = !hasTrade ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(
                        zhangSu, 2, 2) + "%";
                String priceMaxStr = DataFormatter.formatPrice(highest, decimalNum);
                String priceMinStr = DataFormatter.formatPrice(lowest, decimalNum);
                String shiYingStr = DataFormatter.formatData(shiYing, decimalNum, decimalNum);
                String totalShiZhiStr = DataFormatter.FormatTotalShiZhi(totalShiZhi);
                String liuTongShiZhiStr = DataFormatter.FormatLiuTongShiZhi(liuTongShiZhi);


                String code = dataMap.get(P5068Fields.STOCK_CODE);
                String name = dataMap.get(P5068Fields.STOCK_NAME);
                // rongFlag may be absent; only the value 1 turns on the small rong label, and null
                // or any other value leaves it off.
                Short exchangeType = dataMap.get(P5068Fields.rongFlag);
                //小标签“融”
                boolean isRongStock = exchangeType != null && exchangeType == 1;

                // Stocks held in any self-selected group get the self-stock name colour instead of
                // the normal name colour.
                boolean isContainedSelfGroups = SelfStockManager.getInstance().isStockInAnyGroup(code);
                // The code cell drops the first two characters of STOCK_CODE, so every code must
                // be at least two characters long or substring throws.
                final TagCell codeCell = new TagCell(name, code.substring(2), isContainedSelfGroups ? tableTheme.selfStockNameColor() : tableTheme.nameColor(), tableTheme.codeColor(), Cell.Gravity.LEFT);
                codeCell.withRongLabel(isRongStock ? 1 : 0);
                // KC rows get tag value 2 on the code cell, all others 0.
                codeCell.withKcFlag(dataMap.get(P5068Fields.KC_FLAG) == KCFlag.KC ? 2 : 0);

                // Cells are added in the same order as the 27 groups in columns, so adding or
                // moving a column means changing both places. Price-like cells are coloured by
                // their difference from the previous close, and a zero price is coloured as no
                // change. Example: open 1050 against preClose 1000 uses colorOf(50), while open 0
                // uses colorOf(0).
                return CellRowBuilder.of(cellRow)
                        .addCell(codeCell)
                        .addCell(new TextCell2(dateStr, tableTheme.normalColor()))
                        .addCell(new TextCell2(planPace, tableTheme.normalColor()))
                        .addCell(new TextCell2(priceZFStr, tableTheme.normalColor()))
                        .addCell(new TextCell2(countStr, tableTheme.normalColor()))
                        .addCell(new TextCell2(zAmountStr, tableTheme.normalColor()))
                        .addCell(new TextCell2(dateBStr, tableTheme.normalColor()))
                        .addCell(new TextCell2(priceStr, tableTheme.colorOf(change)))
                        .addCell(new TextCell2(roseStr, tableTheme.colorOf(change)))
                        .addCell(new TextCell2(changeStr, tableTheme.colorOf(change)))
                        .addCell(new TextCell2(preCloseStr, tableTheme.normalColor()))
                        .addCell(new TextCell2(priceJKStr, tableTheme.colorOf(open == 0 ? 0 : open - preClose)))
                        .addCell(new TextCell2(priceCKStr, tableTheme.colorOf(reference == 0 ? 0 : reference - preClose)))
                        .addCell(new TextCell2(matchVolumeStr, tableTheme.normalColor()))
                        .addCell(new TextCell2(priceBuyerStr, tableTheme.colorOf(buyer == 0 ? 0 : buyer - preClose)))
                        .addCell(new TextCell2(priceSellerStr, tableTheme.colorOf(seller == 0 ? 0 : seller - preClose)))
                        .addCell(new TextCell2(wayStr, tableTheme.normalColor()))
                        .addCell(new TextCell2(transRateStr, tableTheme.normalColor()))
                        .addCell(new TextCell2(totalVolStr, tableTheme.normalColor()))
                        .addCell(new TextCell2(totalAmountStr, tableTheme.normalColor()))
                        .addCell(new TextCell2(liangBiStr, tableTheme.normalColor()))
                        .addCell(new TextCell2(zhangSuStr, tableTheme.colorOf(zhangSu)))
                        .addCell(new TextCell2(priceMaxStr, tableTheme.colorOf(highest == 0 ? 0 : highest - preClose)))
                        .addCell(new TextCell2(priceMinStr, tableTheme.colorOf(lowest == 0 ? 0 : lowest - preClose)))
                        .addCell(new TextCell2(shiYingStr, tableTheme.normalColor()))
                        .addCell(new TextCell2(totalShiZhiStr, tableTheme.normalColor()))
                        .addCell(new TextCell2(liuTongShiZhiStr, tableTheme.normalColor()))
                        .build();
            }
        };
        // 数据适配器
        tableView.setTableAdapter(tableRefresher);
    }


    /**
     * Rebuilds the whole request from defaults, so sort and page changes made by scrolling or
     * header clicks are dropped.
     */
    @Override
    protected void loadData() {
        quoteData.clear();
        quoteData.put2(P5068Fields.requestId, 1);
        quoteData.put2(P5068Fields.backup, 1);
        quoteData.put2(P5068Fields.STOCK_TYPE, stockType);
        // The protocol sorts by a short key, so the field is turned into its key through
        // shortKeyFactory; header clicks store keys the same way.
        quoteData.put2(P5068Fields.SORT_FIELD, P5068Fields.shortKeyFactory.keyOf(sortField));
        quoteData.put2(P5068Fields.SORT_TYPE, SortType.DESC);
        // Offset of the first row to fetch; onScrolled and the header listeners later change only
        // this value.
        quoteData.put2(P5068Fields.startPosition, (short) currentPage); // offset
        // Number of rows per request; onScrolled uses the same pageSize to decide when to reload.
        quoteData.put2(P5068Fields.requestCount, (short) pageSize); // size
        // 请求列描述
        quoteData.put2(P5068Fields.REQUEST_FIELDS, columns.getRequests());
    }

    @Override
    protected void refreshData() {
        // The refresh icon starts here and is stopped in applyQuoteData, which is reached from the
        // success callback.
        startRefreshIcon();
        // The request tag includes titleText, so tags from fragments with different titles differ.
        // The job is bound to this fragment, to a FragmentAliveLife for it, and to the default
        // market session.
        SocketRequestBuilder.create(new P5068Fields(), "NeeqStockListFragment-P5068-" + titleText)
                .setRequest(quoteData)
                .buildRequest()
                .bindTo(this)
                .addLife(new FragmentAliveLife(this))
                .addSession(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The response map holds the row table and totalCount read in
                        // applyQuoteData.
                        TypedDataMap dataMap = job.getResponse();
                        applyQuoteData(dataMap);
                    }
                })
                .buildJob().start();
    }

    /**
     * Turns one response into TableData and hands it to the adapter.
     */
    private void applyQuoteData(final TypedDataMap data) {
        stopRefreshIcon();
        // The table update is posted to mainHandler instead of running in the job callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The rows are wrapped as returned; setFirstRow records currentPage, the
                    // offset this page was requested at.
                    TableData d = new TableData(data.get(P5068Fields.tableData));
                    d.setFirstRow(currentPage);
                    d.setFirstColumn(data.get(P5068Fields.totalCount));

                    // Rows carry STOCK_CODE as their sort key.
                    d.setSortKey(P5068Fields.STOCK_CODE);

                    // tableRefresher is null until initContent has run, so a response that arrives
                    // earlier is dropped.
                    if (tableRefresher != null) {
                        tableRefresher.setData(d);
                        tableRefresher.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies code and name of every loaded row, in table order, and marks the clicked position as
     * current. With null data the manager stays empty and no position is set.
     */
    protected NearStockManager buildNearStockManager(TableData data, int selectedItem) {
        NearStockManager manager = NearStockManager.newInstance();
        if (data != null) {
            for (int i = 0; i < data.getCount(); i++) {
                manager.add(
                        data.getCell(i).get(P5068Fields.STOCK_CODE),
                        data.getCell(i).get(P5068Fields.STOCK_NAME));
            }
            manager.setCurrentPosition(selectedItem);
        }
        return manager;
    }

    /**
     * The first column gets the width of a sample label plus 12 dp. The other columns share the
     * remaining screen width in thirds. Example: a 1080 px screen and a 300 px first column give
     * each other column (1080 - 300) / 3 = 260 px before conversion by toPixelWidth.
     */
    protected CellRow buildTableHeader() {
        Paint p = new Paint();
        p.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        float width = p.measureText("示例行情站+标签") + ScreenUtils.dpToPx(12);


        // The sort marker starts on the sortField column. Column 0 is not sortable, keeps the
        // plain header style, and is left-aligned like its cells.
        return HeaderBuilder.create(columns.getGroupNames())
                .setSortType(columns.indexOfRequest(sortField), HeaderCell.SortType.DESC)
                .setDefaultStyle(tableTheme.headerStyle())
                .setSortable(0, false)
                .setSortStyle(0, tableTheme.headerStyle())
                .setDefaultSortStyle(tableTheme.sortHeaderStyle())
                .setTextLimit(0, DensityUtil2.toPixelWidth(width))
                .setDefaultTextLimit(DensityUtil2.toPixelWidth((getResources().getDisplayMetrics().widthPixels - width) / 3))
                .setGravity(0, Cell.Gravity.LEFT)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        // Clicking the name header goes back to the first page and sends sort key
                        // 0, leaving the sort direction as it was.
                        currentPage = 0;
                        quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                        quoteData.put2(P5068Fields.SORT_FIELD, (short) 0);
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {

                    @Override
                    public void onClick(Cell cell, int row, int column) {

                        // Both values come from quoteData, so they reflect the last request sent
                        // rather than sortField.
                        int currentField = quoteData.get(P5068Fields.SORT_FIELD);
                        SortType currentDirection = quoteData.get(P5068Fields.SORT_TYPE);

                        // 如果点击了同一属性，就切换方向
                        SocketField[] fields = columns.getGroupRequests(column);
                        // A column's sort key is the first field of its group; for single-field
                        // columns that is the only field.
                        int field = P5068Fields.shortKeyFactory.keyOf(fields[0]);

                        quoteData.put2(P5068Fields.SORT_FIELD, (short) field);

                        // Same column clicked again: descending becomes ascending, and ascending
                        // falls to the else branch and becomes descending. Any new column always
                        // starts descending. Example: two clicks on 涨幅 give DESC and then ASC; a
                        // click on 总手 after that gives DESC.
                        if (currentField == field && currentDirection != SortType.ASC) {
                            if (currentDirection == SortType.DESC) {
                                quoteData.put2(P5068Fields.SORT_TYPE, SortType.ASC);
                            }
                        } else {
                            quoteData.put2(P5068Fields.SORT_TYPE, SortType.DESC);
                        }

                        // A new order always starts again from the top of the list.
                        currentPage = 0;
                        quoteData.put2(P5068Fields.startPosition, (short) currentPage);
                        refreshData();
                    }
                })
                .build();
    }

    /**
     * Expects a yyyyMMdd number and keeps two-digit year, month and day. Example: 12345678 becomes
     * "34/56/78", while 0 or any value whose text is not 8 characters gives the dash.
     */
    static String formatDate(long val) {
        String dateStr = String.valueOf(val);
        if (dateStr.length() != 8) {
            return DataFormatter.SYMBOL_DASH;
        } else {
            return dateStr.substring(2, 4) + "/" + dateStr.substring(4, 6) + "/" + dateStr.substring(6);
        }
    }
}
