/*
 * Shows a ranked table of global indices. initContent requests name, price, change, volume,
 * amount, high, low and previous close through column groups and installs an adapter that formats
 * each row. refreshData loads the list with a 5502 request. Before the reply reaches
 * onDataReceived, entries whose codes StockUtilBridge flags are dropped and TOTAL_COUNT is lowered
 * to match, so the list and its count agree. Row building reads items from getData() on demand and
 * uses inherited state such as tableTheme, tableView and quoteData.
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
import com.elveza.android.stocktable.category.StockUtilBridge;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.Iterator;
import java.util.List;

public class GlobalIndexRankingListFragment extends OuterRankingListFragment {

    @Override
    protected void initContent(View parent) {
        super.initContent(parent);

        // The name group also requests code, price unit and decimal count, because buildRow
        // formats every price with them. Volume and amount columns take the place of the forex
        // list's bid, ask, inverse rate and amplitude.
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
                .addGroup("总手", Protocol5501Keys.VOLUME)
                .addGroup("金额", Protocol5501Keys.AMOUNT)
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
                TypedDataMap data = getData().getItem(position);
                // PRICE_DECIMAL and PRICE_UNIT are unboxed into shorts, so each row needs both
                // fields.
                short decimal = data.get(Protocol5501Keys.PRICE_DECIMAL);
                short vol = data.get(Protocol5501Keys.PRICE_UNIT);
                String wholeCode = data.get(Protocol5501Keys.WHOLE_CODE);//带前缀代码
                String marketName = data.get(Protocol5501Keys.MARKET_NAME);
                String name = data.get(Protocol5501Keys.NAME);
                Long lastDone = data.get(Protocol5501Keys.LAST_PRICE);
                // Previous close, high and low default to 0 when absent, so the <= 0 tests and the
                // colour subtractions never unbox null. A zero then shows as a dash.
                Long lastClose = data.getOrDefault(Protocol5501Keys.PRE_CLOSE, 0L);
                Integer chg = data.get(Protocol5501Keys.CHANGE_RATE);
                Integer chgVal = data.get(Protocol5501Keys.CHANGE);
                Long tradeNum = data.get(Protocol5501Keys.VOLUME);
                Long tradeAmount = data.get(Protocol5501Keys.AMOUNT);
                Long max = data.getOrDefault(Protocol5501Keys.HIGH, 0L);
                Long min = data.getOrDefault(Protocol5501Keys.LOW, 0L);

                // Latest, change rate, change and volume show a dash unless the last price is
                // present and above zero.
                boolean hasTrade = (lastDone != null) && lastDone > 0;
                boolean hasSelfStock = SelfStockManager.getInstance().hasStock(wholeCode, true);
                String dxjg = hasTrade ? DataFormatter.formatData(lastDone, vol, decimal) : DataFormatter.SYMBOL_DASH;
                String dxzfStr = hasTrade ? (DataFormatter.format(chg, 2) + "%") : DataFormatter.SYMBOL_DASH;//带百分号的涨幅
                String dxzd = hasTrade ? DataFormatter.formatData(chgVal, vol, decimal) : DataFormatter.SYMBOL_DASH;
                String dxzs = hasTrade ? DataFormatter.formatVol(tradeNum) : DataFormatter.SYMBOL_DASH;
                // Amount also needs to be above zero. The && short-circuits, so AMOUNT is unboxed
                // only once hasTrade holds.
                String dxje = (hasTrade && tradeAmount > 0) ? DataFormatter.formatMoneyOuter2(tradeAmount) : DataFormatter.SYMBOL_DASH;

                //最高价
                String maxJg=max<=0?DataFormatter.SYMBOL_DASH:DataFormatter.formatData(max, vol, decimal);
                //最低价
                String minJg=min<=0?DataFormatter.SYMBOL_DASH:DataFormatter.formatData(min, vol, decimal);
                //昨收
                String lastPx = lastClose <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastClose, vol, decimal);

                CellRowBuilder cellRowBuilder = CellRowBuilder.of(outRow);

                TwoLineCell nameCell = new TwoLineCell(
                        name, marketName,
                        hasSelfStock ? tableTheme.getSelfStockNameColor() : tableTheme.getNameColor(),
                        tableTheme.getSubTextColor(),
                        Cell.Gravity.LEFT);

                // Latest, change rate and change are coloured by getRiseFallColor of CHANGE. High
                // and low pass their difference from the previous close, cast to int. For example,
                // high 5200 against close 5000 passes 200, and a zero high or low passes 0.
                return cellRowBuilder.addCell(nameCell)
                        .addCell(new TextCell2(dxjg, tableTheme.getRiseFallColor(chgVal)))//最新
                        .addCell(new TextCell2(dxzfStr, tableTheme.getRiseFallColor(chgVal)))//涨幅
                        .addCell(new TextCell2(dxzd, tableTheme.getRiseFallColor(chgVal)))//涨跌
                        .addCell(new TextCell2(dxzs, tableTheme.getDefaultColor()))//总手
                        .addCell(new TextCell2(dxje,tableTheme.getDefaultColor()))//金额
                        .addCell(new TextCell2(maxJg, tableTheme.getRiseFallColor((max == 0) ? 0 : (int) (max - lastClose))))//最高价
                        .addCell(new TextCell2(minJg, tableTheme.getRiseFallColor((min == 0) ? 0 : (int) (min - lastClose))))//最低价
                        .addCell(new TextCell2(lastPx,tableTheme.getDefaultColor()))//昨收
                        .getRow();
            }

        };
        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void refreshData() {
        startRefreshIcon();
        SocketRequestBuilder.create(new Protocol5502Keys(), "GlobalIndexRankingListFragment-P5502-" + titleText)
                .setRequestData(quoteData)
                .withDefaultOptions()
                .bindHost(this)
                .addLife(new FragmentAliveLife(this))
                .setCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResult();
                        // Filtering runs only when StockUtilBridge is enabled overall and a result
                        // came back. Otherwise data reaches onDataReceived untouched, null
                        // included.
                        if (StockUtilBridge.isStockUtilEnabled() && data != null) {
                            List<TypedDataMap> items = data.get(Protocol5502Keys.ITEM_LIST);
                            // TOTAL_COUNT defaults to 0, so the subtraction below has a value when
                            // the reply lacks it.
                            short total = data.getOrDefault(Protocol5502Keys.TOTAL_COUNT, (short) 0);
                            int filterCount = 0;
                            if (items != null) {
                                // Entries are removed through the iterator, which lets the list
                                // shrink while it is being walked.
                                Iterator<TypedDataMap> it = items.iterator();
                                while (it.hasNext()) {
                                    TypedDataMap item = it.next();
                                    String wholeCode = item.get(Protocol5501Keys.WHOLE_CODE);
                                    // The per-code check decides which entries are dropped. Each
                                    // drop is counted so the total can be reduced by the same
                                    // amount.
                                    if (StockUtilBridge.isStockUtilEnabled(wholeCode)) {
                                        // 移除需过滤的条目, 并在总数中扣除
                                        it.remove();
                                        filterCount++;
                                    }
                                }
                            }
                            // The remaining count is clamped at 0 and narrowed back to short.
                            // Total 30 with 2 removed gives 28; total 1 with 3 removed gives 0
                            // instead of -2.
                            short canCount = (short) Math.max(total - filterCount, 0);
                            // The count is written back into the same map, so onDataReceived gets
                            // the filtered list and the matching total together.
                            data.put2(Protocol5502Keys.TOTAL_COUNT, canCount);
                        }
                        onDataReceived(data);
                    }
                })
                .build()
                .start();
    }
}
