/*
 * Shows a ranked table of foreign-exchange quotes. initContent sets which 5501 fields each column
 * group requests and installs an adapter that turns each row's TypedDataMap into display cells.
 * refreshData sends a 5502 request built from the inherited quoteData and passes the reply to
 * onDataReceived. Both methods use state they do not assign here, such as tableView, tableTheme,
 * quoteData, titleText and getData(), so super.initContent must run before anything below it. The
 * adapter reads rows from getData() each time it builds one, so new data changes what the next
 * buildRow shows.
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

public class ForeignExchangeRankingListFragment extends OuterRankingListFragment {
    @Override
    protected void initContent(View parent) {
        // The superclass call comes first because tableView, used at the end of this method, is
        // not assigned here.
        super.initContent(parent);

        // Each group is one column: its label is the header text and its keys are the fields
        // requested for it. The name group also carries code, price unit and decimal count,
        // because every price cell in buildRow is formatted with them.
        columnHeader = TableBuilder.create()
                .addGroup("名称",
                        Protocol5501Keys.NAME,
                        Protocol5501Keys.MARKET_NAME,
                        Protocol5501Keys.WHOLE_CODE,
                        Protocol5501Keys.PRICE_UNIT,
                        Protocol5501Keys.PRICE_DECIMAL
                )
                .addGroup("最新", Protocol5501Keys.LAST_PRICE)
                .addGroup("涨幅", Protocol5501Keys.CHANGE_RATE)
                .addGroup("涨跌", Protocol5501Keys.CHANGE)
                .addGroup("买入价", Protocol5501Keys.BUY_PRICE)
                .addGroup("卖出价", Protocol5501Keys.SELL_PRICE)
                .addGroup("反向汇率", Protocol5501Keys.INVERSE_RATE)
                .addGroup("振幅", Protocol5501Keys.AMPLITUDE)
                .addGroup("最高", Protocol5501Keys.HIGH)
                .addGroup("最低", Protocol5501Keys.LOW)
                .addGroup("昨收", Protocol5501Keys.PRE_CLOSE);

        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableHeader();
            }

            @Override
            public CellRow buildRow(int position, CellRow outRow) {
                // Each value below is read from this row's map under the 5501 keys requested in
                // columnHeader.
                TypedDataMap data = getData().getItem(position);
                // Bid, ask, high, low and previous close are null-checked before they are compared,
                // as LAST_PRICE is.
                short decimal = data.get(Protocol5501Keys.PRICE_DECIMAL);
                // PRICE_UNIT and PRICE_DECIMAL are unboxed straight into shorts, so each row needs
                // both fields. Every formatData call for a price takes them as unit and decimals.
                short vol = data.get(Protocol5501Keys.PRICE_UNIT);
                String wholeCode = data.get(Protocol5501Keys.WHOLE_CODE);//带前缀代码
                String marketName = data.get(Protocol5501Keys.MARKET_NAME);
                String name = data.get(Protocol5501Keys.NAME);
                Long lastDone = data.get(Protocol5501Keys.LAST_PRICE);
                Long lastClose = data.get(Protocol5501Keys.PRE_CLOSE);
                Integer chg = data.get(Protocol5501Keys.CHANGE_RATE);
                Integer chgVal = data.get(Protocol5501Keys.CHANGE);
                Long buy = data.get(Protocol5501Keys.BUY_PRICE);
                Long sale = data.get(Protocol5501Keys.SELL_PRICE);
                Integer invertExRate = data.get(Protocol5501Keys.INVERSE_RATE);
                Integer amplitude = data.get(Protocol5501Keys.AMPLITUDE);
                Long high = data.get(Protocol5501Keys.HIGH);
                Long low = data.get(Protocol5501Keys.LOW);

                // A row counts as traded only when the last price is present and above zero.
                // Otherwise latest, change rate and change all show a dash, even when the change
                // fields are present.
                boolean hasTrade = (lastDone != null) && lastDone > 0;
                // The result picks the self-stock name colour instead of the normal name colour in
                // nameCell.
                boolean hasSelfStock = SelfStockManager.getInstance().hasStock(wholeCode, true);
                String dxjg = hasTrade ? DataFormatter.formatData(lastDone, vol, decimal) : DataFormatter.SYMBOL_DASH;
                // Change rate gets two decimals from DataFormatter.format and a percent sign
                // appended. Its scale does not come from PRICE_DECIMAL.
                String dxzfStr = hasTrade ? (DataFormatter.format(chg, 2) + "%") : DataFormatter.SYMBOL_DASH;//带百分号的涨幅
                String dxzd = hasTrade ? DataFormatter.formatData(chgVal, vol, decimal) : DataFormatter.SYMBOL_DASH;
                //买入价
                String buyString = (buy == null || buy <= 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(buy, vol, decimal);
                //卖出价
                String saleString = (sale == null || sale <= 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(sale, vol, decimal);
                //反向汇率
                String invertExRateString = DataFormatter.formatData(invertExRate,vol,4);
                //振幅
                String amplitudeString = DataFormatter.format(amplitude, 2) + "%";
                //最高价
                String maxJg = (high == null || high <= 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(high, vol, decimal);
                //最低价
                String minJg = (low == null || low <= 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(low, vol, decimal);
                //昨收
                String lastPx = (lastClose == null || lastClose <= 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastClose, vol, decimal);

                // Buy, sell, high, low and previous close each fall back to a dash on their own
                // when missing or <= 0. Inverse rate always uses 4 decimals, whatever PRICE_DECIMAL says.
                // Amplitude is never dashed.
                CellRowBuilder cellRowBuilder = CellRowBuilder.of(outRow);

                // Name sits over market name, left aligned. Latest, change rate and change take
                // their colour from getChangeColor of the CHANGE value. High and low use
                // getRiseFallColor of their own difference from the close.
                TwoLineCell nameCell = new TwoLineCell(
                        name, marketName,
                        hasSelfStock ? tableTheme.getSelfStockNameColor() : tableTheme.getNameColor(),
                        tableTheme.getSubTextColor(),
                        Cell.Gravity.LEFT);

                // Bid, ask, high and low are coloured by their difference from the previous close.
                // For example, buy 71250 against close 71000 gives +250, a rise colour. Bid and
                // ask, high and low are neutral when either side is 0 or missing.
                return cellRowBuilder.addCell(nameCell)
                        .addCell(new TextCell2(dxjg, tableTheme.getChangeColor(chgVal)))//最新
                        .addCell(new TextCell2(dxzfStr, tableTheme.getChangeColor(chgVal)))//涨幅
                        .addCell(new TextCell2(dxzd, tableTheme.getChangeColor(chgVal)))//涨跌
                        .addCell(new TextCell2(buyString, tableTheme.getChangeColor((buy == null || buy == 0 || lastClose == null || lastClose == 0) ? 0 : (int) (buy - lastClose))))//买入价
                        .addCell(new TextCell2(saleString, tableTheme.getChangeColor((sale == null || sale == 0 || lastClose == null || lastClose == 0) ? 0 : (int) (sale - lastClose))))//卖出价
                        .addCell(new TextCell2(invertExRateString, tableTheme.getDefaultColor()))//反向汇率
                        .addCell(new TextCell2(amplitudeString, tableTheme.getDefaultColor()))//振幅
                        .addCell(new TextCell2(maxJg, tableTheme.getRiseFallColor((high == null || high == 0 || lastClose == null || lastClose == 0) ? 0 : (int) (high - lastClose))))//最高价
                        .addCell(new TextCell2(minJg, tableTheme.getRiseFallColor((low == null || low == 0 || lastClose == null || lastClose == 0) ? 0 : (int) (low - lastClose))))//最低价
                        .addCell(new TextCell2(lastPx, tableTheme.getDefaultColor()))//昨收
                        .getRow();
            }

        };
        // The adapter is attached as the last step, once columnHeader and tableRefresher are both
        // assigned.
        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void refreshData() {
        // The refresh icon is started before the request is built and sent.
        startRefreshIcon();
        // The tag includes titleText, so each window's request has its own tag. The job is bound
        // to this fragment and its alive life. The callback hands getResult to onDataReceived
        // unchanged, whatever it is.
        SocketRequestBuilder.create(new Protocol5502Keys(), "ForeignExchangeRankingListFragment-P5502-" + titleText)
                .setRequestData(quoteData)
                .withDefaultOptions()
                .bindHost(this)
                .addLife(new FragmentAliveLife(this))
                .setCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResult();
                        onDataReceived(data);
                    }
                })
                .build()
                .start();
    }
}
