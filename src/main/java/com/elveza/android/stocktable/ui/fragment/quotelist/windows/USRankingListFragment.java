/*
 * Builds the US stock ranking table and refreshes it through socket requests. initContent declares
 * seven column groups: name, latest, percent, volume, high, low and open. It then installs a
 * TableAdapter whose buildRow formats one data item per row and colors it through the inherited
 * tableTheme. refreshData sends a Protocol5502Keys request with the inherited quoteData and hands
 * each successful result to the inherited onDataReceived. buildRow reads items back from the
 * inherited getData().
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
 * 美股排行榜
 */
public class USRankingListFragment extends OuterRankingListFragment {
    @Override
    protected void initContent(View view) {
        super.initContent(view);

        // The first group also carries fullCode, code, change, decimals, scale and preClose, which
        // buildRow reads for colors and formatting but never shows in a column of their own.
        this.columnHeader = TableBuilder.create()
                .addGroup("名称", Protocol5501Keys.name, Protocol5501Keys.fullCode, Protocol5501Keys.code, Protocol5501Keys.change
                        , Protocol5501Keys.decimals, Protocol5501Keys.scale, Protocol5501Keys.preClose)
                .addGroup("最新价", Protocol5501Keys.latestPrice)
                .addGroup("涨幅", Protocol5501Keys.changePercent)
                .addGroup("总量", Protocol5501Keys.volume)
                .addGroup("最高", Protocol5501Keys.high)
                .addGroup("最低", Protocol5501Keys.low)
                .addGroup("开盘", Protocol5501Keys.open);

        this.tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableHeader();
            }

            @Override
            public CellRow buildRow(int index, CellRow recycleCellRow) {
                final TypedDataMap t = getData().getItem(index);
                // Both shorts are unboxed directly, so every item must contain scale and decimals.
                final short scale = t.get(Protocol5501Keys.scale);
                final short decimals = t.get(Protocol5501Keys.decimals);

                // preClose, high, low and open fall back to 0 when absent; the dash checks and the
                // color differences below depend on that.
                final Long preClose = t.getOrDefault(Protocol5501Keys.preClose, 0L);
                final String fullCode = t.get(Protocol5501Keys.fullCode);
                final String code = t.get(Protocol5501Keys.code);
                final String name = t.get(Protocol5501Keys.name);
                final Long latestPrice = t.get(Protocol5501Keys.latestPrice);
                final Integer changePercent = t.get(Protocol5501Keys.changePercent);
                final Integer change = t.get(Protocol5501Keys.change);
                final Long volume = t.get(Protocol5501Keys.volume);
                final Long high = t.getOrDefault(Protocol5501Keys.high, 0L);
                final Long low = t.getOrDefault(Protocol5501Keys.low, 0L);
                final Long open = t.getOrDefault(Protocol5501Keys.open, 0L);

                // A price is valid only when present and above zero; for example, latestPrice 0
                // shows a dash in the latest, percent and volume columns, whatever volume holds.
                final boolean isValidPrice = latestPrice != null && latestPrice > 0;
                // The name is drawn in getSelfStockColor when hasStock reports the fullCode,
                // otherwise in getNameColor.
                final boolean selfStock = SelfStockManager.getInstance().hasStock(fullCode, true);

                final String latestPriceStr = !isValidPrice ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(latestPrice, decimals, scale);
                // The percent is formatted with 2 and gets a trailing percent sign, without
                // decimals or scale.
                final String changePercentStr = !isValidPrice ? DataFormatter.SYMBOL_DASH : DataFormatter.format(changePercent, 2) + "%";
                // Volume goes through formatVol, not formatData, so decimals and scale are not
                // applied to it.
                final String volumeStr = !isValidPrice ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVol(volume);
                // High, low and open show a dash at zero or below. A missing one counts as zero.
                final String highStr = high <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(high, decimals, scale);
                final String lowStr = low <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(low, decimals, scale);
                final String openStr = open <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(open, decimals, scale);

                // The row reuses recycleCellRow and adds cells in columnHeader order. Latest and
                // percent are colored by getPriceColor(change), and volume by the default color.
                // High, low and open each pass their difference from preClose, cast to int, to
                // getChangeColor, or 0 when the value is exactly 0. Example: open 9800 with
                // preClose 10000 passes -200.
                return CellRowBuilder.of(recycleCellRow)
                        .addCell(new TwoLineCell(name, code,
                                selfStock ? tableTheme.getSelfStockColor() : tableTheme.getNameColor(), tableTheme.getCodeColor(), Cell.Gravity.LEFT))
                        .addCell(new TextCell2(latestPriceStr, tableTheme.getPriceColor(change)))
                        .addCell(new TextCell2(changePercentStr, tableTheme.getPriceColor(change)))
                        .addCell(new TextCell2(volumeStr, tableTheme.getDefaultColor()))
                        .addCell(new TextCell2(highStr, tableTheme.getChangeColor(high == 0 ? 0 : (int) (high - preClose))))
                        .addCell(new TextCell2(lowStr, tableTheme.getChangeColor(low == 0 ? 0 : (int) (low - preClose))))
                        .addCell(new TextCell2(openStr, tableTheme.getChangeColor(open == 0 ? 0 : (int) (open - preClose))))
                        .getRow();
            }
        };
        this.tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void refreshData() {
        this.startRefreshIcon();
        // The tag combines a fixed prefix with titleText. The job is bound to this fragment, given
        // FragmentAliveLife and the NYSE session life, and only success is handled.
        SocketRequestBuilder.create(new Protocol5502Keys(), "USRankingListFragment-P5502-" + titleText)
                .setRequestData(quoteData)
                .toJobBuilder()
                .bindTo(this)
                .addLife(new FragmentAliveLife(this))
                .setSessionLife(MarketSessionLife.NYSE)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The TypedDataMap result is passed as-is to onDataReceived.
                        final TypedDataMap t = job.getResult();
                        USRankingListFragment.this.onDataReceived(t);
                    }
                })
                .build().start();
    }
}
