/*
 * Shows a ranked quote table whose columns are latest price, change rate, change, high, low and
 * previous close. initContent defines the column groups and a TableAdapter whose buildRow formats
 * each row's TypedDataMap from getData(), then attaches that adapter to tableView. refreshData
 * sends a Protocol5502Keys socket request built from quoteData. The request is bound both to the
 * fragment's life and to MarketSessionLife.UK, and the result map goes to onDataReceived.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.stock.selfstock.index.SelfStockManager;

/**
 * 英股指数榜单
 */
public class UKIndexRankingListFragment extends OuterRankingListFragment {

    @Override
    protected void initContent(View view) {
        super.initContent(view);

        // The first group lists the market, name, code, unit and decimal keys, which buildRow
        // reads but shows only through the name cell or uses for scaling. Each of the remaining
        // six groups maps one key to one column.
        columnHeader = TableBuilder.create()
                .addGroup("名称", Protocol5501Keys.STOCK_MARKET, Protocol5501Keys.STOCK_NAME, Protocol5501Keys.STOCK_CODE,
                        Protocol5501Keys.UNIT_NUM, Protocol5501Keys.DECIMAL_NUM)
                        .addGroup("最新", Protocol5501Keys.LATEST_PRICE)
                        .addGroup("涨幅", Protocol5501Keys.CHANGE_RATE)
                        .addGroup("涨跌", Protocol5501Keys.CHANGE)
                        .addGroup("最高", Protocol5501Keys.HIGH)
                        .addGroup("最低", Protocol5501Keys.LOW)
                        .addGroup("昨收", Protocol5501Keys.PRE_CLOSE);

        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableHeader();
            }

            @Override
            public CellRow buildRow(int rowIndex, CellRow row) {
                TypedDataMap rowData = getData().get(rowIndex);

                // This unit and decimal pair scales every price string in the row, including the
                // change value.
                short DecimNum = rowData.get(Protocol5501Keys.DECIMAL_NUM);
                short UnitNum = rowData.get(Protocol5501Keys.UNIT_NUM);

                String stockCode = rowData.get(Protocol5501Keys.STOCK_CODE);
                String stockName = rowData.get(Protocol5501Keys.STOCK_NAME);
                String stockMarket = rowData.get(Protocol5501Keys.STOCK_MARKET);

                Long close = rowData.get(Protocol5501Keys.LATEST_PRICE);
                // PRE_CLOSE defaults to 0. The previous-close cell shows that 0 as a dash, and the
                // value also serves as the base for the high and low colors.
                Long preClose = rowData.getOrDefault(Protocol5501Keys.PRE_CLOSE, 0L);

                Integer rangePercent = rowData.get(Protocol5501Keys.CHANGE_RATE);
                Integer updown = rowData.get(Protocol5501Keys.CHANGE);

                // High and low default to 0 when absent, and the <= 0 checks below turn that 0
                // into a dash.
                Long max = rowData.getOrDefault(Protocol5501Keys.HIGH, 0L);
                Long min = rowData.getOrDefault(Protocol5501Keys.LOW, 0L);

                // A null or non-positive latest price replaces the price, ratio and change cells
                // with dashes together, whatever CHANGE_RATE and CHANGE hold.
                boolean haveData = close != null && close > 0;
                boolean selfStock = SelfStockManager.getInstance().hasStock(stockCode, true);

                String lastPriceStr = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(close, UnitNum, DecimNum);

                String ratioStr = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.format(rangePercent, 2) + "%";

                String updownstr = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(updown, UnitNum, DecimNum);

                String maxPriceStr = max <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(max, UnitNum, DecimNum);
                String lowPriceStr = min <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(min, UnitNum, DecimNum);

                // Only an exact 0 gives a dash here, whereas the high and low checks also dash
                // negative values.
                String preCloseStr = preClose == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(preClose, UnitNum, DecimNum);

                CellRowBuilder builder = CellRowBuilder.of(row);

                TwoLineCell stockNameCell = new TwoLineCell(stockMarket, stockName,
                        selfStock ? tableTheme.getSelfStockTitleColor() : tableTheme.getTitleColor(),
                        tableTheme.getSubtitleColor(), Cell.Gravity.LEFT);

                // There is one cell per column group, in order. High and low are colored by their
                // difference from preClose: max 5200 with preClose 5000 gives getUpDownColor(200),
                // and max 0 gives getUpDownColor(0). When preClose is 0, the argument is max
                // itself.
                builder.addCell(stockNameCell)
                        .addCell(new TextCell2(lastPriceStr, tableTheme.getUpDownColor(updown)))                                                 // Price
                        .addCell(new TextCell2(ratioStr, tableTheme.getUpDownColor(updown)))                                                 // Ratio
                        .addCell(new TextCell2(updownstr, tableTheme.getUpDownColor(updown)))                                                  // UpDown
                        .addCell(new TextCell2(maxPriceStr, tableTheme.getUpDownColor(max == 0 ? 0 : (int) (max - preClose))))               // max
                        .addCell(new TextCell2(lowPriceStr, tableTheme.getUpDownColor(min == 0 ? 0 : (int) (min - preClose))))               // low
                        .addCell(new TextCell2(preCloseStr, tableTheme.getNormalColor()));

                return builder.getRow();
            }
        };

        // The adapter is attached after columnHeader and tableRefresher are set.
        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void refreshData() {
        startRefreshIcon();
        // This request uses the same tag prefix as the first ranking fragment in this package. It
        // also sets MarketSessionLife.UK as a lifecycle in addition to FragmentAliveLife.
        SocketRequestBuilder.create(new Protocol5502Keys(), "RankingListFragment-P5502-" + titleText)
                .setParams(quoteData)
                .build()
                .setOwner(this)
                .bindLife(new FragmentAliveLife(this))
                .setLifecycle(MarketSessionLife.UK)
                .onResult(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResultData();
                        onDataReceived(data);
                    }
                })
                .async()
                .start();
    }
}
