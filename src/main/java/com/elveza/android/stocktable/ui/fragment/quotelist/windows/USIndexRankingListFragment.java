/*
 * Builds the US index ranking table and keeps it filled from socket requests. initContent declares
 * seven column groups and installs a TableAdapter whose buildRow turns one data item into a row of
 * seven cells, colored through the inherited tableTheme. refreshData sends a Protocol5502Keys
 * request with the inherited quoteData and passes each successful result to the inherited
 * onDataReceived. buildRow reads its items from the inherited getData().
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
 * 美股指数
 */
public class USIndexRankingListFragment extends OuterRankingListFragment {
    @Override
    protected void initContent(View view) {
        super.initContent(view);

        // Besides name, the first group lists the code, fullCode, decimals and scale keys that
        // buildRow reads for every row; each other group holds the single key its column shows.
        this.columnHeader = TableBuilder.create()
                .addGroup("名称", Protocol5501Keys.name, Protocol5501Keys.code, Protocol5501Keys.fullCode, Protocol5501Keys.decimals, Protocol5501Keys.scale)
                .addGroup("最新", Protocol5501Keys.latestPrice)
                .addGroup("涨幅", Protocol5501Keys.changePercent)
                .addGroup("涨跌", Protocol5501Keys.change)
                .addGroup("最高", Protocol5501Keys.high)
                .addGroup("最低", Protocol5501Keys.low)
                .addGroup("昨收", Protocol5501Keys.preClose);

        // The adapter is stored in tableRefresher and then set on tableView; getHeader reuses the
        // inherited buildTableHeader.
        this.tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableHeader();
            }

            @Override
            public CellRow buildRow(int index, CellRow recycleCellRow) {
                final TypedDataMap t = getData().getItem(index);
                // scale and decimals are unboxed into shorts, so each item must carry both keys;
                // every price string below is formatted with them.
                final short scale = t.get(Protocol5501Keys.scale);
                final short decimals = t.get(Protocol5501Keys.decimals);

                final String fullCode = t.get(Protocol5501Keys.fullCode);
                final String code = t.get(Protocol5501Keys.code);
                final String name = t.get(Protocol5501Keys.name);

                // Missing preClose, high and low become 0, which both the dash checks and the
                // color values at the end rely on.
                final Long preClose = t.getOrDefault(Protocol5501Keys.preClose, 0L);
                final Long latestPrice = t.get(Protocol5501Keys.latestPrice);
                final Integer changePercent = t.get(Protocol5501Keys.changePercent);
                final Integer change = t.get(Protocol5501Keys.change);
                final Long high = t.getOrDefault(Protocol5501Keys.high, 0L);
                final Long low = t.getOrDefault(Protocol5501Keys.low, 0L);

                // Only a present latestPrice above zero counts as valid; for example, a null or 0
                // latestPrice puts a dash in the latest, percent and change columns, while high,
                // low and preClose are judged on their own values.
                final boolean isValidPrice = latestPrice != null && latestPrice > 0;
                // Items for which hasStock reports true get getSelfStockColor for their name, and
                // all others get getNameColor.
                final boolean selfStock = SelfStockManager.getInstance().hasStock(fullCode, true);

                final String latestPriceStr = !isValidPrice ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(latestPrice, decimals, scale);
                // changePercent is formatted with 2 and a percent sign is appended; unlike the
                // price fields, it does not use decimals or scale.
                final String changePercentStr = !isValidPrice ? DataFormatter.SYMBOL_DASH : DataFormatter.format(changePercent, 2) + "%";
                final String changeStr = !isValidPrice ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(change, decimals, scale);
                // High and low show a dash at zero or below, but preClose only at exactly zero.
                // A missing one counts as zero.
                final String highStr = high <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(high, decimals, scale);
                final String lowStr = low <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(low, decimals, scale);
                final String preCloseStr = preClose == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(preClose, decimals, scale);

                // Cells fill recycleCellRow in the same order as columnHeader. The latest, percent
                // and change cells all take their color from change. High and low are colored by
                // their difference from preClose, cast to int, or by 0 when the value is exactly
                // 0. Example: high 10250 with preClose 10000 passes 250, while a missing preClose
                // (0) makes it pass 10250. preClose always uses the default color.
                return CellRowBuilder.of(recycleCellRow)
                        .addCell(new TwoLineCell(name, code,
                                selfStock ? tableTheme.getSelfStockColor() : tableTheme.getNameColor(), tableTheme.getCodeColor(), Cell.Gravity.LEFT))
                        .addCell(new TextCell2(latestPriceStr, tableTheme.getChangeColor(change)))
                        .addCell(new TextCell2(changePercentStr, tableTheme.getChangeColor(change)))
                        .addCell(new TextCell2(changeStr, tableTheme.getChangeColor(change)))
                        .addCell(new TextCell2(highStr, tableTheme.getChangeColor(high == 0 ? 0 : (int) (high - preClose))))
                        .addCell(new TextCell2(lowStr, tableTheme.getChangeColor(low == 0 ? 0 : (int) (low - preClose))))
                        .addCell(new TextCell2(preCloseStr, tableTheme.getDefaultColor()))
                        .getRow();
            }
        };
        this.tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void refreshData() {
        this.startRefreshIcon();
        // The request is tagged with titleText, bound to this fragment, given FragmentAliveLife
        // for this fragment and the NYSE session life, and only its success path is handled here.
        SocketRequestBuilder.create(new Protocol5502Keys(), "RankingListFragment-P5502-" + titleText)
                .setRequestData(quoteData)
                .toJobBuilder()
                .bindTo(this)
                .addLife(new FragmentAliveLife(this))
                .setSessionLife(MarketSessionLife.NYSE)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The job result goes unchanged to onDataReceived on the enclosing
                        // fragment instance.
                        final TypedDataMap t = job.getResult();
                        USIndexRankingListFragment.this.onDataReceived(t);
                    }
                })
                .build().start();
    }
}
