/*
 * Shows a commodity ranking table: initContent sets up the column groups and a row adapter, and
 * refreshData fetches rows over the socket quote connection. The parent's setup runs first; after
 * it, initContent assigns the inherited columnHeader and tableRefresher fields and attaches the
 * adapter to tableView. Each column group lists the fields its column needs. buildRow reads those
 * fields from one result map and turns them into ten cells, in the same order as the groups.
 * refreshData sends the inherited quoteData as a Protocol5502Keys request and passes a successful
 * result to the inherited onDataReceived, which fills the data the adapter reads through getData.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.stock.selfstock.index.SelfStockManager;

public class CommodityRankingListFragment extends OuterRankingListFragment {

    @Override
    protected void initContent(View contentView) {
        super.initContent(contentView);
        // Group order sets column order, because buildRow adds one cell per group in this same
        // sequence. Adding, removing or moving a group needs the matching change to the cells
        // there. The first group also carries the code and both decimal counts, which buildRow
        // uses for the self-stock check and for every price format.
        columnHeader = TableBuilder.create().addGroup("名称",
                Protocol5501Keys.NAME, Protocol5501Keys.CODE, Protocol5501Keys.DISPLAY_CODE,
                Protocol5501Keys.PRICE_DECIMAL, Protocol5501Keys.DISPLAY_DECIMAL).addGroup("最新",
                Protocol5501Keys.LATEST_PRICE).addGroup("涨幅", Protocol5501Keys.CHANGE_RATE)
                .addGroup("涨跌", Protocol5501Keys.CHANGE).addGroup("买入价",
                        Protocol5501Keys.BUY_PRICE).addGroup("卖出价", Protocol5501Keys.SELL_PRICE)
                .addGroup("总量", Protocol5501Keys.TOTAL_VOLUME)
                .addGroup("持仓量", Protocol5501Keys.OPEN_INTEREST)
                .addGroup("日增", Protocol5501Keys.DAILY_INCREASE)
                .addGroup("昨结", Protocol5501Keys.PREV_SETTLEMENT);
        tableRefresher = new TableAdapter() {

            @Override
            public CellRow getHeader() {
                return buildTableHeader();
            }

            @Override
            public CellRow buildRow(int posInAll, CellRow recycledRow) {

                // posInAll indexes the whole result list, not just the visible rows, and the row
                // is rebuilt into recycledRow through CellRowBuilder.
                TypedDataMap data = getData().getCell(posInAll);
                // Both decimal counts are unboxed straight to short, as is DAILY_INCREASE further
                // down, so every row must carry these fields. A missing buy, sell or previous
                // settlement counts as zero.
                short digitsN = data.get(Protocol5501Keys.DISPLAY_DECIMAL);
                short digitsM = data.get(Protocol5501Keys.PRICE_DECIMAL);

                String code = data.get(Protocol5501Keys.CODE);
                String name2 = data.get(Protocol5501Keys.DISPLAY_CODE);
                String name = data.get(Protocol5501Keys.NAME);
                Long price = data.get(Protocol5501Keys.LATEST_PRICE);
                Integer rose = data.get(Protocol5501Keys.CHANGE_RATE);
                Integer riseFall = data.get(Protocol5501Keys.CHANGE);
                Long buyIn = data.getOrDefault(Protocol5501Keys.BUY_PRICE, 0L);
                Long sellOut = data.getOrDefault(Protocol5501Keys.SELL_PRICE, 0L);
                Long count = data.get(Protocol5501Keys.TOTAL_VOLUME);
                Long chicangLiang = data.get(Protocol5501Keys.OPEN_INTEREST);
                long w = data.get(Protocol5501Keys.DAILY_INCREASE);
                Long zuojie = data.getOrDefault(Protocol5501Keys.PREV_SETTLEMENT, 0L);

                // A missing or non-positive latest price means there is no live quote. In that
                // case price, change rate, change and total volume all show a dash, whatever those
                // fields hold.
                boolean isOpen = price != null && price > 0;
                boolean isSelfStock = SelfStockManager.getInstance().hasStock(
                        code, true);
                // priceData
                String priceStr = !isOpen ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatData(price, digitsM, digitsN);
                // rose
                String roseStr = !isOpen ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.format(rose, 2) + "%";
                // riseFall
                String riseFallStr = !isOpen ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatData(riseFall, digitsM, digitsN);
                // Buy, sell and previous settlement are judged on their own values. Zero or below
                // shows a dash even when the latest price is valid.
                String str_buyIn = (buyIn <= 0) ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatData(buyIn, digitsM, digitsN);
                String str_sellOutPrice = (sellOut <= 0) ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatData(sellOut, digitsM, digitsN);
                String str_Count = !isOpen ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatVol(count);
                // Open interest has no dash case and uses formatVolumn, while total volume uses
                // formatVol.
                String str_chicangLiang = DataFormatter
                        .formatVolumn(chicangLiang);
                // The sign is taken off before formatting and added back as a leading minus. So w
                // = -1500 shows "-" followed by formatVolumn(1500), and zero or positive values
                // get no prefix.
                String incStr = (w < 0 ? "-" : "") + DataFormatter.formatVolumn(Math.abs(w));
                String str_prevClosePrice = (zuojie <= 0) ? DataFormatter.SYMBOL_DASH
                        : DataFormatter
                                .formatData(zuojie, digitsM, digitsN);
                // Cells must follow the group order of columnHeader. Price, change rate and change
                // all take their colour from riseFall, so the three share one colour. Buy and sell
                // are coloured by their distance from the previous settlement: buy 3520 against
                // 3500 gives priceStyle(20), and the style falls back to 0 when either value is
                // zero. Daily increase is coloured by its own sign, and volume, open interest and
                // settlement use the default style.
                CellRow row = CellRowBuilder
                        .of(recycledRow)
                        .addCell(
                                new TwoLineCell(name, name2, isSelfStock ? tableTheme
                                        .selfStockNameStyle() : tableTheme.nameStyle(),
                                        tableTheme.subNameStyle(), Cell.Gravity.LEFT))
                        .addCell(
                                new TextCell2(priceStr, tableTheme
                                        .priceStyle(riseFall)))
                        .addCell(
                                new TextCell2(roseStr, tableTheme
                                        .priceStyle(riseFall)))
                        .addCell(
                                new TextCell2(riseFallStr, tableTheme
                                        .priceStyle(riseFall)))
                        .addCell(
                                new TextCell2(str_buyIn,
                                        tableTheme
                                                .priceStyle(buyIn != 0
                                                        && zuojie != 0 ? (int) (buyIn - zuojie)
                                                        : 0)))
                        .addCell(
                                new TextCell2(str_sellOutPrice,
                                        tableTheme
                                                .priceStyle(sellOut != 0
                                                        && zuojie != 0 ? (int) (sellOut - zuojie)
                                                        : 0)))
                        .addCell(
                                new TextCell2(str_Count, tableTheme
                                        .defaultStyle()))
                        .addCell(
                                new TextCell2(str_chicangLiang, tableTheme
                                        .defaultStyle()))
                        .addCell(
                                new TextCell2(incStr, tableTheme
                                        .signStyle((int) w)))
                        .addCell(
                                new TextCell2(str_prevClosePrice,
                                        tableTheme.defaultStyle())).getRow();
                return row;
            }
        };
        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void refreshData() {
        startRefreshIcon();
        // The job tag includes titleText, and the job is bound to this fragment through bindTo and
        // FragmentAliveLife.
        SocketRequestBuilder
                .create( new Protocol5502Keys(),
                        "RankingListFragment-P5502-" + titleText)
                .request(quoteData).toJobBuilder()
                .bindTo(this)
                .alive(new FragmentAliveLife(this))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The raw result map is handed unchanged to the inherited onDataReceived.
                        TypedDataMap dataMap = job.getResult();
                        onDataReceived(dataMap);
                    }
                }).build().start();
    }
}
