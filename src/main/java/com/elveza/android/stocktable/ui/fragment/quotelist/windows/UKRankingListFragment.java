/*
 * Shows a ranked quote table whose columns are latest price, change rate, total volume, high, low
 * and open, and marks rows whose trade status counts as suspended. initContent defines the column
 * groups and a TableAdapter whose buildRow formats each row's TypedDataMap from getData(), then
 * attaches that adapter to tableView. refreshData sends a Protocol5502Keys socket request with
 * quoteData, bound to the fragment's life and to MarketSessionLife.UK, and passes the result map
 * to onDataReceived.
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
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.StockTradeStatus;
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
 * 英股榜单
 */
public class UKRankingListFragment extends OuterRankingListFragment {

    @Override
    protected void initContent(View view) {
        super.initContent(view);

        // The first group lists every key buildRow reads that has no column of its own. These
        // include CHANGE for the price and rate colors, PRE_CLOSE for suspended prices and color
        // bases, and TRADE_STATUS for the suspension check.
        columnHeader = TableBuilder.create()
                .addGroup("名称", Protocol5501Keys.STOCK_MARKET, Protocol5501Keys.STOCK_CODE, Protocol5501Keys.STOCK_NAME,
                                Protocol5501Keys.CHANGE, Protocol5501Keys.UNIT_NUM, Protocol5501Keys.DECIMAL_NUM, Protocol5501Keys.PRE_CLOSE, Protocol5501Keys.TRADE_STATUS)
                .addGroup("最新价", Protocol5501Keys.LATEST_PRICE)
                .addGroup("涨幅", Protocol5501Keys.CHANGE_RATE)
                .addGroup("总量", Protocol5501Keys.TOTAL_VOLUME)
                .addGroup("最高", Protocol5501Keys.HIGH)
                .addGroup("最低", Protocol5501Keys.LOW)
                .addGroup("开盘", Protocol5501Keys.OPEN);

        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableHeader();
            }

            @Override
            public CellRow buildRow(int rowIndex, CellRow row) {
                TypedDataMap rowData = getData().get(rowIndex);

                short DecimNum = rowData.get(Protocol5501Keys.DECIMAL_NUM);
                short UnitNum = rowData.get(Protocol5501Keys.UNIT_NUM);

                // PRE_CLOSE defaults to 0. It is both the price shown for suspended rows and the
                // base for the high, low and open colors.
                Long preClose = rowData.getOrDefault(Protocol5501Keys.PRE_CLOSE, 0L);

                StockTradeStatus stockTradeStatus = rowData.get(Protocol5501Keys.TRADE_STATUS);

                // Both Suspension and Sidecar count as suspended. Any other status, or a null one,
                // takes the normal path below.
                boolean isSuspension = stockTradeStatus == StockTradeStatus.Suspension ||
                        stockTradeStatus == StockTradeStatus.Sidecar;

                String stockCode = rowData.get(Protocol5501Keys.STOCK_CODE);
                String stockName = rowData.get(Protocol5501Keys.STOCK_NAME);
                String stockMarket = rowData.get(Protocol5501Keys.STOCK_MARKET);

                Long close = rowData.get(Protocol5501Keys.LATEST_PRICE);
                Integer rangePercent = rowData.get(Protocol5501Keys.CHANGE_RATE);
                Integer updown = rowData.get(Protocol5501Keys.CHANGE);

                Long totalHands = rowData.get(Protocol5501Keys.TOTAL_VOLUME);

                Long max = rowData.getOrDefault(Protocol5501Keys.HIGH, 0L);
                Long low = rowData.getOrDefault(Protocol5501Keys.LOW, 0L);
                Long open = rowData.getOrDefault(Protocol5501Keys.OPEN, 0L);

                boolean haveData = close != null && close > 0;
                boolean selfStock = SelfStockManager.getInstance().hasStock(stockCode, true);

                String lastPriceStr;
                String ratioStr;
                // A suspended row shows the previous close as its price and the fixed text 停牌
                // instead of a rate, whatever the latest price is. Otherwise, a null or
                // non-positive latest price puts a dash in both cells.
                if (isSuspension) {
                    lastPriceStr = preClose == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(preClose, UnitNum, DecimNum);
                    ratioStr = "停牌";
                } else {
                    lastPriceStr = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(close, UnitNum, DecimNum);
                    ratioStr = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.format(rangePercent, 2) + "%";
                }

                // Volume follows haveData even for suspended rows. A suspended row with no latest
                // price and preClose 1000 therefore shows a dash here while its price cell shows
                // the formatted 1000.
                String turnover = !haveData ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVol(totalHands);
                // High, low and open default to 0 when absent, and a dash is shown for any value
                // of 0 or less.
                String maxPriceStr = max <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(max, UnitNum, DecimNum);
                String lowPriceStr = low <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(low, UnitNum, DecimNum);
                String openPriceStr = open <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(open, UnitNum, DecimNum);

                CellRowBuilder builder = CellRowBuilder.of(row);

                TwoLineCell stockNameCell = new TwoLineCell(stockMarket, stockName,
                        selfStock ? tableTheme.getSelfStockTitleColor() : tableTheme.getTitleColor(),
                        tableTheme.getSubtitleColor(), Cell.Gravity.LEFT);

                // Cells follow the seven column groups in order. Price and rate use
                // getQuoteColor(updown) instead of getUpDownColor, and volume uses the normal
                // color. High, low and open are colored by their difference from preClose: open
                // 980 with preClose 1000 gives getUpDownColor(-20), and an open of 0 gives
                // getUpDownColor(0).
                builder.addCell(stockNameCell)
                        .addCell(new TextCell2(lastPriceStr, tableTheme.getQuoteColor(updown)))                                             //最新价
                        .addCell(new TextCell2(ratioStr, tableTheme.getQuoteColor(updown)))                                                 //涨幅
                        .addCell(new TextCell2(turnover, tableTheme.getNormalColor()))                                                       //总量
                        .addCell(new TextCell2(maxPriceStr, tableTheme.getUpDownColor(max == 0 ? 0 : (int) (max - preClose))))               //最高
                        .addCell(new TextCell2(lowPriceStr, tableTheme.getUpDownColor(low == 0 ? 0 : (int) (low - preClose))))               //最低
                        .addCell(new TextCell2(openPriceStr, tableTheme.getUpDownColor(open == 0 ? 0 : (int) (open - preClose))));           //开盘

                return builder.getRow();
            }
        };

        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void refreshData() {
        startRefreshIcon();
        // This tag prefix differs from the one used by the other two fragments in this package. As
        // in the index list, the request is bound both to FragmentAliveLife and to
        // MarketSessionLife.UK.
        SocketRequestBuilder.create(new Protocol5502Keys(), "UKRankingListFragment-P5502-" + titleText)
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
