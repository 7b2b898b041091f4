/*
 * Shows a ranking table of Hong Kong indices. initContent defines the columns and the fields each
 * one asks for, then installs an adapter that turns each fetched row into formatted, coloured
 * cells. refreshData sends a 5502 socket request built from the inherited quoteData parameters.
 * Its callback hands the response to onDataReceived, and the adapter later reads those rows
 * through getData(). The header row comes from the inherited buildTableHeader, which getHeader
 * calls.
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

public class HKIndexRankingListFragment extends OuterRankingListFragment {
    @Override
    protected void initContent(View root) {
        super.initContent(root);

        // Each group is one column. The name group also lists the code, decimals, unit and
        // previous-close fields, because buildRow reads them from the same row for formatting and
        // colouring.
        columnHeader = TableBuilder.create()
                .addGroup("名称", Protocol5501Keys.stockName, Protocol5501Keys.displayCode, Protocol5501Keys.stockCode, Protocol5501Keys.decimals, Protocol5501Keys.unit, Protocol5501Keys.prevClose)
                .addGroup("最新", Protocol5501Keys.latestPrice)
                .addGroup("涨幅", Protocol5501Keys.changeRate)
                .addGroup("涨跌", Protocol5501Keys.changeValue)
                .addGroup("金额", Protocol5501Keys.turnover)
                .addGroup("最高", Protocol5501Keys.highPrice)
                .addGroup("最低", Protocol5501Keys.lowPrice);

        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableHeader();
            }

            @Override
            public CellRow buildRow(int index, CellRow cellRow) {
                // Prices are Long values formatted with this row's own decimals and unit, so rows
                // with different precision are each formatted by their own settings.
                final TypedDataMap data = getData().getItem(index);
                short unit = data.get(Protocol5501Keys.unit);
                final short decimals = data.get(Protocol5501Keys.decimals);
                final String code = data.get(Protocol5501Keys.stockCode);
                final String stockCode = data.get(Protocol5501Keys.displayCode);
                final String stockName = data.get(Protocol5501Keys.stockName);
                final Long latestPrice = data.get(Protocol5501Keys.latestPrice);
                // prevClose, highPrice and lowPrice default to 0 when absent, so the comparisons
                // and the subtraction further down never see null.
                final Long prevClose = data.getOrDefault(Protocol5501Keys.prevClose, 0L);
                final Integer changeRate = data.get(Protocol5501Keys.changeRate);
                final Integer changeValue  = data.get(Protocol5501Keys.changeValue);
                final Long turnover = data.get(Protocol5501Keys.turnover);
                final Long highPrice = data.getOrDefault(Protocol5501Keys.highPrice, 0L);
                final Long lowPrice = data.getOrDefault(Protocol5501Keys.lowPrice, 0L);

                // A missing or non-positive latest price marks the row as having no quote. Price,
                // rate, change and turnover then show a dash instead of a formatted value.
                boolean hasData = latestPrice != null && latestPrice > 0;

                // Whether the code is in the self-stock list picks the name cell's colour: up
                // style when it is, down style when it is not.
                boolean hasSelf = SelfStockManager.getInstance().hasStock(code, true);
                String latestPriceStr = hasData ? DataFormatter.formatData(latestPrice, decimals, unit) : DataFormatter.SYMBOL_DASH;
                String rateStr =  hasData ? DataFormatter.format(changeRate, 2) +  "%" : DataFormatter.SYMBOL_DASH;
                String changeStr = hasData ? DataFormatter.formatData(changeValue, decimals, unit) : DataFormatter.SYMBOL_DASH;
                // Turnover also needs a positive value, so a quoted row with zero turnover still
                // shows a dash.
                String turnoverStr = (hasData && turnover > 0) ? DataFormatter.formatMoneyOuter2(turnover) : DataFormatter.SYMBOL_DASH;
                // High and low are checked against their own value rather than hasData, so a row
                // can show a high and a low even when it has no latest price.
                String highStr = highPrice <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(highPrice, decimals, unit);
                String lowStr = lowPrice <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lowPrice, decimals, unit);


                // Latest, rate and change take their style from changeValue. High and low take
                // theirs from their distance to prevClose: for example, a high of 1050 with
                // prevClose 1000 passes 50, and an absent high passes 0.
                CellRowBuilder cellRowBuilder = CellRowBuilder.of(cellRow)
                        .addCell(new TwoLineCell(stockName, stockCode, hasSelf ? tableTheme.getUpStyle() : tableTheme.getDownStyle(), tableTheme.getFlatStyle(), Cell.Gravity.LEFT))
                        .addCell(new TextCell2(latestPriceStr, tableTheme.getRateStyle(changeValue)))
                        .addCell(new TextCell2(rateStr, tableTheme.getRateStyle(changeValue)))
                        .addCell(new TextCell2(changeStr, tableTheme.getRateStyle(changeValue)))
                        .addCell(new TextCell2(turnoverStr, tableTheme.getDefaultStyle()))
                        .addCell(new TextCell2(highStr, tableTheme.getRateStyle(highPrice == 0 ? 0 : (int) (highPrice - prevClose))))
                        .addCell(new TextCell2(lowStr, tableTheme.getRateStyle(lowPrice == 0 ? 0 : (int) (lowPrice - prevClose))));

                return cellRowBuilder.getRow();
            }
        };

        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void refreshData() {
        startRefreshIcon();

        // The job tag joins the class name with titleText. FragmentAliveLife ties the job to this
        // fragment, and the HK market session is set as the request's session.
        SocketRequestBuilder.create(new Protocol5502Keys(), "HKIndexRankingListFragment-P5502-" + titleText)
                .withParams(quoteData)
                .withDefaultHeaders()
                .withOwner(this)
                .withLifecycle(new FragmentAliveLife(this))
                .withSession(MarketSessionLife.HK)
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponse();
                        // The parsed response goes to onDataReceived, which supplies the rows that
                        // buildRow reads through getData().
                        onDataReceived(data);
                    }
                }).build().start();
    }
}
