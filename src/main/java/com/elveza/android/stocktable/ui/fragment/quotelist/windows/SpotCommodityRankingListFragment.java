/*
 * Shows a ranked quote table whose columns are latest price, change rate, change, buy, sell and
 * previous settlement. initContent defines the column groups and a TableAdapter whose buildRow
 * turns each row's TypedDataMap from getData() into one name cell and six text cells, then
 * attaches that adapter to tableView. refreshData sends a Protocol5502Keys socket request with
 * quoteData as its parameters and passes the job's result map to onDataReceived. Prices arrive as
 * longs and are scaled by each row's UNIT_NUM and DECIMAL_NUM. Each price column shows
 * DataFormatter.SYMBOL_DASH when its value is missing or not positive.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.fragmentjob.FragmentAliveLife;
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

public class SpotCommodityRankingListFragment extends OuterRankingListFragment {

    @Override
    protected void initContent(View view) {
        super.initContent(view);

        // Seven groups, one per column. The first group lists the market, name, code, unit and
        // decimal keys, which buildRow reads for the name cell and for scaling even though they
        // have no column of their own. PRE_CLOSE is listed there too, while the last column reads
        // PRE_SETTLEMENT.
        columnHeader = TableBuilder.create()
                .addGroup("名称", Protocol5501Keys.STOCK_MARKET, Protocol5501Keys.STOCK_NAME, Protocol5501Keys.STOCK_CODE,
                                Protocol5501Keys.UNIT_NUM, Protocol5501Keys.DECIMAL_NUM, Protocol5501Keys.PRE_CLOSE)
                .addGroup("最新", Protocol5501Keys.LATEST_PRICE)
                .addGroup("涨幅", Protocol5501Keys.CHANGE_RATE)
                .addGroup("涨跌", Protocol5501Keys.CHANGE)
                .addGroup("买入价", Protocol5501Keys.BUY_PRICE)
                .addGroup("卖出价", Protocol5501Keys.SELL_PRICE)
                .addGroup("昨结", Protocol5501Keys.PRE_SETTLEMENT);

        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableHeader();
            }

            @Override
            public CellRow buildRow(int rowIndex, CellRow row) {
                // rowIndex selects this row's TypedDataMap from getData(). The row argument goes
                // to CellRowBuilder.of below, and the builder's row is what gets returned.
                TypedDataMap rowData = getData().get(rowIndex);

                // Every formatData call in this row uses this unit and decimal pair, so all price
                // strings in the row share the same scaling.
                short DecimNum = rowData.get(Protocol5501Keys.DECIMAL_NUM);
                short UnitNum = rowData.get(Protocol5501Keys.UNIT_NUM);

                String stockCode = rowData.get(Protocol5501Keys.STOCK_CODE);
                String stockName = rowData.get(Protocol5501Keys.STOCK_NAME);
                String stockMarket = rowData.get(Protocol5501Keys.STOCK_MARKET);

                Long close = rowData.get(Protocol5501Keys.LATEST_PRICE);
                Integer rangePercent = rowData.get(Protocol5501Keys.CHANGE_RATE);
                Integer updown = rowData.get(Protocol5501Keys.CHANGE);

                // Buy, sell and previous-settlement prices default to 0 when absent, and the <= 0
                // checks below turn that 0 into a dash.
                Long buyPrice = rowData.getOrDefault(Protocol5501Keys.BUY_PRICE, 0L);
                Long sellPrice = rowData.getOrDefault(Protocol5501Keys.SELL_PRICE, 0L);
                Long preClose = rowData.getOrDefault(Protocol5501Keys.PRE_SETTLEMENT, 0L);

                // haveData controls the price, ratio and change strings together. With close = 0
                // or null, all three show a dash even if CHANGE_RATE and CHANGE are present.
                boolean haveData = close != null && close > 0;
                boolean selfStock = SelfStockManager.getInstance().hasStock(stockCode, true);

                String priceStr = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(close, UnitNum, DecimNum);

                // The rate is formatted with 2 as the precision argument, and a percent sign is
                // appended. The unit and decimal counts are not applied to it.
                String ratioStr = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.format(rangePercent, 2) + "%";

                String updownstr = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(updown, UnitNum, DecimNum);

                String buyPriceStr = buyPrice <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(buyPrice, UnitNum, DecimNum);
                String sellPriceStr = sellPrice <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(sellPrice, UnitNum, DecimNum);

                String preCloseStr = preClose <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(preClose, UnitNum, DecimNum);

                CellRowBuilder builder = CellRowBuilder.of(row);

                TwoLineCell stockNameCell = new TwoLineCell(stockMarket, stockName,
                        selfStock ? tableTheme.getSelfStockTitleColor() : tableTheme.getTitleColor(),
                        tableTheme.getSubtitleColor(), Cell.Gravity.LEFT);

                // Cells are added in the same order as the column groups, one per group. Price,
                // ratio and change take their color from updown. Buy and sell are compared against
                // preClose, which holds PRE_SETTLEMENT here: buyPrice 1050 with preClose 1000
                // gives getUpDownColor(50), and a 0 in either value gives getUpDownColor(0).
                builder.addCell(stockNameCell)
                        .addCell(new TextCell2(priceStr, tableTheme.getUpDownColor(updown)))                                                 // Price
                        .addCell(new TextCell2(ratioStr, tableTheme.getUpDownColor(updown)))                                                 // Ratio
                        .addCell(new TextCell2(updownstr, tableTheme.getUpDownColor(updown)))                                                  // UpDown
                        .addCell(new TextCell2(buyPriceStr, tableTheme.getUpDownColor(buyPrice != 0 && preClose != 0 ? (int) (buyPrice - preClose) : 0)))      // buyPrice
                        .addCell(new TextCell2(sellPriceStr, tableTheme.getUpDownColor(sellPrice != 0 && preClose != 0 ? (int) (sellPrice - preClose) : 0)))   // sellPrice
                        .addCell(new TextCell2(preCloseStr, tableTheme.getNormalColor()));

                return builder.getRow();
            }
        };

        // The adapter is attached only after columnHeader and tableRefresher are both assigned.
        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void refreshData() {
        // The refresh icon starts before the request is sent, and the callback below delivers the
        // job's result map to onDataReceived.
        startRefreshIcon();
        // The tag joins a fixed prefix with titleText. The job is owned by this fragment and
        // bound to FragmentAliveLife. This class sets no market session lifecycle.
        SocketRequestBuilder.create(new Protocol5502Keys(), "RankingListFragment-P5502-" + titleText)
                .setParams(quoteData)
                .build()
                .setOwner(this)
                .bindLife(new FragmentAliveLife(this))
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
