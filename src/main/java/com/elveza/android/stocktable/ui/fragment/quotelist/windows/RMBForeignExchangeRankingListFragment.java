/*
 * Replaces the base ranking table's columns and row formatting with a foreign-exchange layout (buy
 * and sell price, inverse rate, amplitude, yesterday close and previous price). It also sends the
 * shared quoteData as a protocol 5502 request. Sorting, paging, row taps and header building stay
 * in the base fragment, which reads columnHeader and tableRefresher, so only those two are swapped
 * after super.initContent sets up the view. Replies go through the inherited onDataReceived, which
 * drops any reply for a start position other than currentPage.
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
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.stock.selfstock.index.SelfStockManager;

public class RMBForeignExchangeRankingListFragment extends OuterRankingListFragment {

    @Override
    protected void initContent(View rootView) {
        // super must run first: it finds tableView and installs the listeners and a default
        // adapter. The code below then replaces columnHeader and the adapter, so buildTableHeader
        // and loadData use the twelve groups below whenever they run afterwards. Trade status is
        // not requested here, so this layout has no suspended-row branch.
        super.initContent(rootView);
        //列头
        columnHeader = TableBuilder.create()
                .addGroup("名称", Protocol5501Keys.MARKET, Protocol5501Keys.NAME, Protocol5501Keys.CODE,
                        Protocol5501Keys.DIFF_PRECISION, Protocol5501Keys.PRICE_PRECISION)
                .addGroup("最新", Protocol5501Keys.LATEST_PRICE)
                .addGroup("涨幅", Protocol5501Keys.CHANGE_RATE)
                .addGroup("涨跌", Protocol5501Keys.CHANGE)
                .addGroup("买入价", Protocol5501Keys.BUY_PRICE)
                .addGroup("卖出价", Protocol5501Keys.SELL_PRICE)
                .addGroup("反向汇率", Protocol5501Keys.INVERSE_RATE)
                .addGroup("振幅", Protocol5501Keys.AMPLITUDE)
                .addGroup("最高", Protocol5501Keys.HIGH)
                .addGroup("最低", Protocol5501Keys.LOW)
                .addGroup("昨收", Protocol5501Keys.YESTERDAY_CLOSE)
                .addGroup("前末笔", Protocol5501Keys.PREVIOUS_PRICE);

        // 行内数据
        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableHeader();
            }

            @Override
            public CellRow buildRow(int rowIndex, CellRow row) {
                TypedDataMap rowData = getData().getCell(rowIndex);
                short pricePrecision = rowData.get(Protocol5501Keys.PRICE_PRECISION);
                short diffPrecision = rowData.get(Protocol5501Keys.DIFF_PRECISION);

                String code = rowData.get(Protocol5501Keys.CODE);
                String name = rowData.get(Protocol5501Keys.NAME);
                String market = rowData.get(Protocol5501Keys.MARKET);
                Long price = rowData.get(Protocol5501Keys.LATEST_PRICE);
                Long pqd = rowData.get(Protocol5501Keys.PREVIOUS_PRICE);
                // Yesterday close defaults to 0 when absent, which makes its column show a dash.
                Long zs = rowData.get(Protocol5501Keys.YESTERDAY_CLOSE, Long.valueOf(0));    //昨收
                Integer zfd = rowData.get(Protocol5501Keys.CHANGE_RATE);
                Integer zd = rowData.get(Protocol5501Keys.CHANGE);
                Long mjj = rowData.get(Protocol5501Keys.BUY_PRICE); //买入价
                Long mcj = rowData.get(Protocol5501Keys.SELL_PRICE); //卖出价
                Integer fxhl = rowData.get(Protocol5501Keys.INVERSE_RATE); //反向汇率
                Integer zf = rowData.get(Protocol5501Keys.AMPLITUDE);  //振幅
                Long zg = rowData.get(Protocol5501Keys.HIGH);
                Long zd2 = rowData.get(Protocol5501Keys.LOW);

                // hasData gates only latest, change rate and change; buy, sell, high, low,
                // previous price and yesterday close each check their own value, and inverse rate
                // and amplitude are always formatted.
                boolean hasData = price != null && price > 0;
                boolean isSelf = SelfStockManager.getInstance().hasStock(code, true);

                String strNew = hasData ? DataFormatter.formatData(price, diffPrecision, pricePrecision) : DataFormatter.SYMBOL_DASH;
                String strZfd = hasData ? DataFormatter.format(zfd, 2) + "%" : DataFormatter.SYMBOL_DASH;
                String strZD = hasData ? DataFormatter.formatData(zd, diffPrecision, pricePrecision) : DataFormatter.SYMBOL_DASH;
                String strMjj = mjj > 0 ? DataFormatter.formatData(mjj, diffPrecision, pricePrecision) : DataFormatter.SYMBOL_DASH;
                String strMcj = mcj > 0 ? DataFormatter.formatData(mcj, diffPrecision, pricePrecision) : DataFormatter.SYMBOL_DASH;
                // Inverse rate uses a fixed 4 as its second precision argument instead of the
                // row's price precision.
                String strFxhl = DataFormatter.formatData(fxhl, diffPrecision, 4);
                String strZf = DataFormatter.format(zf, 2) + "%";
                String strZg = zg > 0 ? DataFormatter.formatData(zg, diffPrecision, pricePrecision) : DataFormatter.SYMBOL_DASH;
                String strZd = zd2 > 0 ? DataFormatter.formatData(zd2, diffPrecision, pricePrecision) : DataFormatter.SYMBOL_DASH;
                String strPqd = pqd <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(pqd, diffPrecision, pricePrecision);
                String strZs = zs <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(zs, diffPrecision, pricePrecision);
                //自选股名称使用单独的颜色
                CellStyle textColor = isSelf ? tableTheme.getSelfStockColor() : tableTheme.getNameColor();
                CellRowBuilder builder = CellRowBuilder.of(row);


                // The two-line name cell shows market and name, coloured for self-selected stocks
                // as in the base layout.
                TwoLineCell tagCell = new TwoLineCell(
                        market,
                        name,
                        textColor,
                        tableTheme.getSubTextColor(),
                        Cell.Gravity.LEFT);
                // Buy, sell, high and low are coloured by their difference from the previous price
                // pqd, with 0 passed when either side is zero; yesterday close is shown but never
                // used for colouring.
                return builder.addCell(tagCell)
                        .addCell(new TextCell2(strNew, tableTheme.getChangeColor(zd)))
                        .addCell(new TextCell2(strZfd, tableTheme.getChangeColor(zd)))
                        .addCell(new TextCell2(strZD, tableTheme.getChangeColor(zd)))
                        .addCell(new TextCell2(strMjj, tableTheme.getChangeColor(mjj == 0 || pqd == 0 ? 0 : (int) (mjj - pqd))))
                        .addCell(new TextCell2(strMcj, tableTheme.getChangeColor(mcj == 0 || pqd == 0 ? 0 : (int) (mcj - pqd))))
                        .addCell(new TextCell2(strFxhl, tableTheme.getTextColor()))
                        .addCell(new TextCell2(strZf, tableTheme.getTextColor()))
                        .addCell(new TextCell2(strZg, tableTheme.getHighLowColor(zg == 0 || pqd == 0 ? 0 : (int) (zg - pqd))))
                        .addCell(new TextCell2(strZd, tableTheme.getHighLowColor(zd2 == 0 || pqd == 0 ? 0 : (int) (zd2 - pqd))))
                        .addCell(new TextCell2(strZs, tableTheme.getTextColor()))
                        .addCell(new TextCell2(strPqd, tableTheme.getTextColor()))
                        .build();
            }
        };
        // Installing again replaces the adapter that super.initContent set on the view.
        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void refreshData() {
        // The icon is stopped again in onDataReceived when a reply arrives.
        startRefreshIcon();
        // The job tag includes titleText, and the request carries quoteData as last filled by
        // loadData, header taps or scrolling; withFragment and FragmentAliveLife bind the job to
        // this fragment.
        SocketRequestBuilder.create(new Protocol5502Keys(), "RMBForeignExchangeRankingListFragment-P5502-" + titleText)
                .withRequestData(quoteData)
                .asJob()
                .withFragment(this)
                .withLife(new FragmentAliveLife(this))
                .onSuccess(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        // The response map includes the request data, whose start position
                        // onDataReceived checks against currentPage.
                        TypedDataMap dataMap = job.getResponse();
                        onDataReceived( dataMap);
                    }
                })
                .build()
                .start();

    }
}
