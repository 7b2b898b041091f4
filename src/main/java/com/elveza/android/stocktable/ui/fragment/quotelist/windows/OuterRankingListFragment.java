/*
 * Shows a sortable, paged ranking table of quotes for one sector, built from protocol 5502
 * requests that ask for protocol 5501 fields. loadData fills the shared quoteData map from the
 * sort key, the sort direction, currentPage, pageSize and the columnHeader groups. Header taps and
 * scrolling edit that same map, reset currentPage and call refreshData, whose reply goes to
 * onDataReceived. onDataReceived keeps only the reply whose start position equals currentPage and
 * hands it to the adapter, whose buildRow turns each row map into cells in columnHeader group
 * order. A row tap opens a detail screen with a NearStockManager built from every loaded row.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.StockTradeStatus;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketRequestKeys;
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
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.io.Serializable;

public abstract class OuterRankingListFragment extends AbsQuoteListFragment {
    /**
     * Each addGroup is one table column, and getRequests() of this builder is the field list sent
     * in loadData. The first group packs market, name, code, precisions, previous price and trade
     * status into the name column because buildRow reads all of them from one row map. buildRow
     * adds exactly one cell per group (twelve here), so adding or reordering a group needs the
     * same change there.
     */
    protected TableBuilder columnHeader = TableBuilder.create().addGroup("名称",
            Protocol5501Keys.MARKET,
            Protocol5501Keys.NAME,
            Protocol5501Keys.CODE,
            Protocol5501Keys.UNIT_NUM, //交易单位
            Protocol5501Keys.DIFF_PRECISION, // 差价精度
            Protocol5501Keys.PRICE_PRECISION, // 价格精度
            Protocol5501Keys.PREVIOUS_PRICE,
            Protocol5501Keys.TRADE_STATUS
            ).addGroup("最新", Protocol5501Keys.LATEST_PRICE)
            .addGroup("涨幅", Protocol5501Keys.CHANGE_RATE)
            .addGroup("涨跌", Protocol5501Keys.CHANGE)
            .addGroup("总手", Protocol5501Keys.VOLUME)
            .addGroup("金额", Protocol5501Keys.AMOUNT)
            .addGroup("最高", Protocol5501Keys.HIGH)
            .addGroup("最低", Protocol5501Keys.LOW)
            .addGroup("换手", Protocol5501Keys.TURNOVER_RATE)
            .addGroup("市盈", Protocol5501Keys.PE_RATIO)
            .addGroup("总市值", Protocol5501Keys.TOTAL_MARKET_VALUE)
            .addGroup("流通市值", Protocol5501Keys.CIRCULATING_MARKET_VALUE);
    /**
     * Sent as SECTOR_CODES, and only its first element is checked by isSpecialMarket; this default
     * matches none of those codes, so by default the header sizes three remaining columns.
     */
    String[] sectorCodes = new String[]{"MK0106"};
    RequestType requestType = RequestType.T2_BAN_KUAI;
    /**
     * Initial sort column: loadData turns it into a protocol field id, and buildTableHeader marks
     * the header group that holds it.
     */
    SocketField sortKey = Protocol5501Keys.CHANGE_RATE;

    @Override
    protected void initContent(View rootView) {
        tableView = (TableView) rootView.findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        // 名称列固定位置
        tableView.setFirstColumnPositionFixed();
        // 设置表格item点击事件的监听
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The manager is rebuilt on every tap from the rows the adapter holds now, so it
                // covers only the loaded window, with index as its current position.
                TableData data = tableRefresher.getData();
                NearStockManager manager = buildNearStockManager(data, index);
                Stock stock = manager.getStockAt(index);
                // Nothing happens when the row has no stock or the fragment is detached, because
                // the intent needs an activity as its context.
                if (stock == null || OuterRankingListFragment.this.getActivity() == null)
                    return;
                Intent intent = new Intent();
                // The detail screen is named by a class-name string, so renaming that activity is
                // not caught at compile time.
                intent.setClassName(OuterRankingListFragment.this.getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", manager);
                startActivity(intent);
            }
        });
        // 滚动超出已加载范围时重新加载数据
        tableView.setTableListener(new TableListener() {
            @Override
            public void onScrolled(TableView view, int firstRow, int lastRow) {
                // Reloads when the visible rows leave the loaded window from currentPage to
                // currentPage + pageSize - 1; e.g. currentPage 0, pageSize 50 and lastRow 55
                // triggers it.
                if (firstRow < currentPage || lastRow >= currentPage + pageSize) {
                    // The new window starts half a screen above the first visible row; e.g.
                    // firstRow 44 with 12 rows on screen gives 38, and max keeps it at 0 near the
                    // top.
                    currentPage = Math.max(firstRow - tableView.getRowCountInDisplay() / 2, 0);
                    // currentPage and START_POSITION must match before refreshData, since
                    // onDataReceived drops replies whose start differs from currentPage.
                    quoteData.put2(Protocol5502Keys.START_POSITION, currentPage);
                    refreshData();
                }
            }

            @Override
            public void onAttached(TableView view) {
            }
        });

        // 刷新适配器，需要继承TableAdapter并且实现getHeader和buildRow方法
        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableHeader();
            }

            @Override
            public CellRow buildRow(int rowIndex, CellRow row) {
                TypedDataMap rowData = getData().getCell(rowIndex);
                // Both precisions are assigned to short primitives, so every row must carry them.
                short pricePrecision = rowData.get(Protocol5501Keys.PRICE_PRECISION);
                short diffPrecision = rowData.get(Protocol5501Keys.DIFF_PRECISION);
                Long zs = rowData.get(Protocol5501Keys.PREVIOUS_PRICE);

                StockTradeStatus status = rowData.get(Protocol5501Keys.TRADE_STATUS);
                // Suspension and Sidecar both count as stopped: the latest column then shows the
                // previous price, or a dash if that is missing or not positive, and the
                // change-rate column shows 停牌.
                boolean isStop = (status == StockTradeStatus.Suspension || status == StockTradeStatus.Sidecar );
                String code = rowData.get(Protocol5501Keys.CODE);
                String name = rowData.get(Protocol5501Keys.NAME);
                String market = rowData.get(Protocol5501Keys.MARKET);
                Long price = rowData.get(Protocol5501Keys.LATEST_PRICE);
                Integer zfd = rowData.get(Protocol5501Keys.CHANGE_RATE);
                Integer zd = rowData.get(Protocol5501Keys.CHANGE);
                Long zs2 = rowData.get(Protocol5501Keys.VOLUME);
                Long je = rowData.get(Protocol5501Keys.AMOUNT);
                Long zg = rowData.get(Protocol5501Keys.HIGH);
                Long zd2 = rowData.get(Protocol5501Keys.LOW);
                Integer hs = rowData.get(Protocol5501Keys.TURNOVER_RATE);
                Integer sy = rowData.get(Protocol5501Keys.PE_RATIO);
                Long zsz = rowData.get(Protocol5501Keys.TOTAL_MARKET_VALUE);
                Long ltsz = rowData.get(Protocol5501Keys.CIRCULATING_MARKET_VALUE);

                // A row has data only with a positive latest price; otherwise most numeric columns
                // show the dash symbol, while total and circulating market value are formatted
                // regardless.
                boolean hasData = price != null && price > 0;
                boolean isSelf = SelfStockManager.getInstance().hasStock(code, true);

                String strNew;
                String strZfd;
                if (isStop){
                    strNew = zs!=null&&zs>0? DataFormatter.formatData(zs,diffPrecision,pricePrecision):DataFormatter.SYMBOL_DASH;
                    strZfd = "停牌";
                }
                else {
                    strNew = hasData ? DataFormatter.formatData(price, diffPrecision, pricePrecision) : DataFormatter.SYMBOL_DASH;
                    strZfd = hasData ? DataFormatter.format(zfd, 2) + "%" : DataFormatter.SYMBOL_DASH;
                }
                String strZD = hasData ? DataFormatter.formatWithDecimal(zd, diffPrecision, pricePrecision) : DataFormatter.SYMBOL_DASH;
                String strSl = hasData ? DataFormatter.formatVol(zs2) : DataFormatter.SYMBOL_DASH;
                // Amount also needs its own positive value, so a zero amount shows a dash even
                // when the price is present.
                String strJe = hasData && je > 0 ? DataFormatter.formatMoneyOuter2(je) : DataFormatter.SYMBOL_DASH;
                String strZg = hasData ? DataFormatter.formatData(zg, diffPrecision, pricePrecision) : DataFormatter.SYMBOL_DASH;
                String strZd = hasData ? DataFormatter.formatData(zd2, diffPrecision, pricePrecision) : DataFormatter.SYMBOL_DASH;
                // Turnover and PE use fixed arguments (4, 2 and 3, 2) instead of the row's
                // precisions.
                String strHs = hasData ? DataFormatter.formatData(hs, 4, 2) + "%" : DataFormatter.SYMBOL_DASH;
                String strSy = hasData ? DataFormatter.formatData(sy, 3, 2) : DataFormatter.SYMBOL_DASH;
                String strZsz = DataFormatter.formatTotalMoney2(zsz);
                String strLtsz = DataFormatter.formatTotalMoney2(ltsz);

                CellRowBuilder builder = CellRowBuilder.of(row);
                TagCell tagCell = new TagCell(
                        market,
                        name,
                        isSelf ? tableTheme.getSelfStockColor() : tableTheme.getNameColor(),
                        tableTheme.getSubTextColor(),
                        Cell.Gravity.LEFT);
                // Latest, change rate and change all take their colour from the change zd; high
                // and low are coloured by their difference from the previous price, passing 0 when
                // either value is missing or the high or low is zero.
                return builder.addCell(tagCell)
                        .addCell(new TextCell2(strNew, tableTheme.getChangeColor(zd)))
                        .addCell(new TextCell2(strZfd, tableTheme.getChangeColor(zd)))
                        .addCell(new TextCell2(strZD, tableTheme.getChangeColor(zd)))
                        .addCell(new TextCell2(strSl, tableTheme.getTextColor()))
                        .addCell(new TextCell2(strJe, tableTheme.getTextColor()))
                        .addCell(new TextCell2(strZg, tableTheme.getHighLowColor(zg == null || zs == null || zg == 0 ? 0 : (int) (zg - zs))))
                        .addCell(new TextCell2(strZd, tableTheme.getHighLowColor(zd2 == null || zs == null || zd2 == 0 ? 0 : (int) (zd2 - zs))))
                        .addCell(new TextCell2(strHs, tableTheme.getTextColor()))
                        .addCell(new TextCell2(strSy, tableTheme.getTextColor()))
                        .addCell(new TextCell2(strZsz, tableTheme.getTextColor()))
                        .addCell(new TextCell2(strLtsz, tableTheme.getTextColor()))
                        .build();
            }
        };
        // Installed only after tableRefresher is assigned, so the view draws with this adapter.
        tableView.setTableAdapter(tableRefresher);
    }

    /**
     * 创建表头
     */
    protected CellRow buildTableHeader() {
        // A fresh Paint at the row text size is used only to measure the sample string that fixes
        // the first column width.
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        //计算第一列需要的宽度
        String collectionName = isSpecialMarket() ? "新加坡元人民币中间价" : "样例行情站";
        //特殊板块其余显示两列，其他显示三列
        final int remainColCount = isSpecialMarket() ? 2 : 3;
        // Example: on a 1080-pixel-wide screen, a measured width of 300 gives i = 310, and with
        // three remaining columns v = (1080 - 310) / 3 ≈ 256.7 pixels each; both are then
        // converted to dp.
        float i = paint.measureText(collectionName) + 10;
        final int limitWidth1 = DensityUtil2.pxToDp(i);
        //再计算其他列的宽度，根据屏幕宽度来定
        float v = (getResources().getDisplayMetrics().widthPixels - i) / remainColCount;
        final int limitWidth2 = DensityUtil2.pxToDp(v);
        // The sort marker goes on the group holding sortKey; column 0 is not sortable, keeps the
        // plain header style and is left aligned like the name cells.
        return HeaderBuilder.create(columnHeader.getGroupNames())
                .setSortType(columnHeader.indexOfRequest(sortKey), sortType)
                .setDefaultStyle(tableTheme.getHeaderStyle())
                .setSortable(0, false)
                .setSortStyle(0, tableTheme.getHeaderStyle())
                .setDefaultSortStyle(tableTheme.getHeaderSortStyle())
                .setTextLimit(0, limitWidth1)
                .setDefaultTextLimit(limitWidth2)
                .setGravity(0, Cell.Gravity.LEFT)
                .setDefaultPaddingLeft(10)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int position, int group) {
                        // Tapping the name header restarts at the first row with sort field 0, the
                        // same value loadData sends when no sort direction is set.
                        currentPage = 0;
                        quoteData.put2(Protocol5502Keys.START_POSITION, currentPage);
                        quoteData.put2(Protocol5502Keys.SORT_FIELD, 0);
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell cell, int position, int group) {
                        // Reads the previous sort from quoteData, so loadData must have filled
                        // SORT_FIELD and SORT_TYPE first.
                        int sortKeyPosition = quoteData.get(Protocol5502Keys.SORT_FIELD);
                        SortType ascend = quoteData.get(Protocol5502Keys.SORT_TYPE);
                        SocketField[] socketFields = columnHeader.getGroupRequests(group);
                        // The sort field is the protocol id of the first field in the tapped
                        // group.
                        short i = Protocol5501Keys.FIELD_IDS.getId(socketFields[0]);
                        quoteData.put2(Protocol5502Keys.SORT_FIELD, (int) i);
                        // Trace: tapping the column already sorted DESC switches it to ASC;
                        // tapping it while ASC, or tapping any other column, sorts DESC; for the
                        // same column with no type set, the type is left unchanged.
                        if (sortKeyPosition == i && ascend != SortType.ASC) {
                            if (ascend == SortType.DESC) {
                                quoteData.put2(Protocol5502Keys.SORT_TYPE, SortType.ASC);
                            }
                        } else {
                            quoteData.put2(Protocol5502Keys.SORT_TYPE, SortType.DESC);
                        }
                        // Any sort change restarts from the top, so the reply is accepted only for
                        // start position 0.
                        currentPage = 0;
                        quoteData.put2(Protocol5502Keys.START_POSITION, currentPage);
                        refreshData();
                    }
                }).build();
    }

    @Override
    protected void loadData() {
        // The map is rebuilt entirely from the fields, so sort and position edits made by header
        // taps survive only through sortKey, sortType and currentPage.
        quoteData.clear();

        // Field id 0 is used when sortKey is null or has no protocol id.
        Short keyPosition = 0;
        if (sortKey != null) {
            Short position = Protocol5501Keys.FIELD_IDS.getId(sortKey);
            if (position != null) {
                keyPosition = position;
            }
        }
        SortType ascend = SortType.DESC;
        // The header sort state maps to the protocol enum; any other state sends field 0 with
        // DESC.
        if (sortType == HeaderCell.SortType.ASC) {
            ascend = SortType.ASC;
        } else if (sortType == HeaderCell.SortType.DESC) {
            ascend = SortType.DESC;
        } else {
            keyPosition = 0;
        }
        quoteData.put2(Protocol5502Keys.SORT_MODE, (short) 0); //默认排序
        quoteData.put2(Protocol5502Keys.SORT_FIELD, (int) keyPosition); //排序字段
        quoteData.put2(Protocol5502Keys.SORT_TYPE, ascend); // 排序类型
        quoteData.put2(Protocol5502Keys.START_POSITION, currentPage); //显示开始位置
        quoteData.put2(Protocol5502Keys.MAX_COUNT, pageSize); //最大显示个数
        quoteData.put2(Protocol5502Keys.REQUEST_FIELDS, columnHeader.getRequests()); // 请求字段
        quoteData.put2(Protocol5502Keys.REQUEST_TYPE, requestType); //请求的根标识
        quoteData.put2(Protocol5502Keys.SECTOR_CODES, sectorCodes); //请求的板块
    }

    //处理请求下来的数据
    protected void onDataReceived(final TypedDataMap dataMap) {
        // The refresh icon stops on the calling thread, while the table update is posted to the
        // main thread. A reply to an offset other than currentPage is an older page and is dropped.
        stopRefreshIcon();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int firstRow = dataMap.get(SocketRequestKeys.requestData).get(Protocol5502Keys.START_POSITION);
                    if (firstRow != currentPage) {
                        return;
                    }
                    // The reply's start position becomes the table's first row, the same value
                    // just compared with currentPage.
                    TableData stocks = new TableData(dataMap.get(Protocol5502Keys.DATA_LIST));
                    stocks.setFirstRow(firstRow);
                    stocks.setFirstColumn(dataMap.get(Protocol5502Keys.FIRST_COLUMN));
                    stocks.setSortKey(Protocol5501Keys.NAME);
                    if (tableRefresher != null) {
                        tableRefresher.setData(stocks);
                        tableRefresher.refresh();
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply is printed, and the table keeps its
                    // previous data.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds code and market for every loaded row in table order and marks position as current; with
     * null data it returns an empty manager without setting a position.
     */
    private NearStockManager buildNearStockManager(TableData tableData, int position) {
        NearStockManager stockManager = NearStockManager.newInstance();
        if (tableData != null) {
            for (int i = 0; i < tableData.getCount(); i++) {
                TypedDataMap cell = tableData.getCell(i);
                stockManager.add(cell.get(Protocol5501Keys.CODE),
                        cell.get(Protocol5501Keys.MARKET));
            }
            stockManager.setCurrentPosition(position);
        }
        return stockManager;
    }

    private boolean isSpecialMarket() {
        // A missing array or an empty first code counts as not special.
        if (sectorCodes == null || sectorCodes.length == 0 || TextUtils.isEmpty(sectorCodes[0])) {
            return false;
        }
        String sectorCode = sectorCodes[0];
        // Compares the first sector code with a fixed set of numeric codes written as strings;
        // only an exact text match counts.
        return String.valueOf(139).equals(sectorCode)
                || String.valueOf(140).equals(sectorCode)
                || String.valueOf(141).equals(sectorCode)
                || String.valueOf(120).equals(sectorCode)
                || String.valueOf(7929857).equals(sectorCode)
                || String.valueOf(7929858).equals(sectorCode)
                || String.valueOf(133).equals(sectorCode);
    }
}
