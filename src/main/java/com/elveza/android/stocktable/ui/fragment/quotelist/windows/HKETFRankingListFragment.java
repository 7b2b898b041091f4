/*
 * Shows a ranked, paged table of Hong Kong ETFs. initContent shows a login notice to users without
 * Hong Kong permission, sets the requested fields, and installs a row adapter. It also adds a
 * scroll listener that moves the requested window by rewriting START_POSITION in quoteData and
 * calling refreshData again. refreshData sends the 5502 request with that quoteData and passes the
 * reply straight to onDataReceived. The inherited currentPage, pageSize and quoteData are the
 * state the listener and each request share.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.router.Router;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.stock.selfstock.index.SelfStockManager;

public class HKETFRankingListFragment extends OuterRankingListFragment {
    @Override
    protected void initContent(View parent) {
        super.initContent(parent);
        // Without Hong Kong permission the notice is made visible, and tapping it navigates to the
        // account login route. With permission its visibility is left as the layout set it.
        if (!isSpecialMarket()) {
            TextView noticeTextView = (TextView) parent.findViewById(R.id.notice_textview);
            noticeTextView.setVisibility(View.VISIBLE);
            noticeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.newBuilder("account", "login").navigate(getContext());
                }
            });
        }
        // PRE_CLOSE rides in the name group because there is no previous close column. buildRow
        // still needs it to colour high and low. extra (the name tag) is requested here as well.
        columnHeader = TableBuilder.create()
                .addGroup("名称",
                        Protocol5501Keys.NAME,
                        Protocol5501Keys.MARKET_NAME,
                        Protocol5501Keys.WHOLE_CODE,
                        Protocol5501Keys.extra,
                        Protocol5501Keys.PRICE_UNIT,
                        Protocol5501Keys.PRICE_DECIMAL,
                        Protocol5501Keys.PRE_CLOSE
                )
                .addGroup("最新", Protocol5501Keys.LAST_PRICE)
                .addGroup("涨幅", Protocol5501Keys.CHANGE_RATE)
                .addGroup("涨跌", Protocol5501Keys.CHANGE)
                .addGroup("总手", Protocol5501Keys.VOLUME)
                .addGroup("金额", Protocol5501Keys.AMOUNT)
                .addGroup("最高", Protocol5501Keys.HIGH)
                .addGroup("最低", Protocol5501Keys.LOW);
        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableHeader();
            }

            @Override
            public CellRow buildRow(int position, CellRow outRow) {
                TypedDataMap data = getData().getItem(position);
                // PRICE_DECIMAL and PRICE_UNIT are unboxed into shorts and passed to every price
                // format call, so each row needs both fields.
                short decimal = data.get(Protocol5501Keys.PRICE_DECIMAL);
                short vol = data.get(Protocol5501Keys.PRICE_UNIT);
                String wholeCode = data.get(Protocol5501Keys.WHOLE_CODE);//带前缀代码
                String marketName = data.get(Protocol5501Keys.MARKET_NAME);
                String name = data.get(Protocol5501Keys.NAME);
                Long lastDone = data.get(Protocol5501Keys.LAST_PRICE);
                // Previous close, high and low default to 0, so the comparisons and colour
                // subtractions below never unbox null.
                Long lastClose = data.getOrDefault(Protocol5501Keys.PRE_CLOSE, 0L);
                Integer chg = data.get(Protocol5501Keys.CHANGE_RATE);
                Integer chgVal = data.get(Protocol5501Keys.CHANGE);
                Long tradeNum = data.get(Protocol5501Keys.VOLUME);
                Long tradeAmount = data.get(Protocol5501Keys.AMOUNT);
                Long max = data.getOrDefault(Protocol5501Keys.HIGH, 0L);
                Long min = data.getOrDefault(Protocol5501Keys.LOW, 0L);

                // Latest, change rate, change and volume show a dash unless the last price is
                // above zero. Amount also needs AMOUNT above zero, and it is unboxed only after
                // hasTrade holds, because && short-circuits.
                boolean hasTrade = (lastDone != null) && lastDone > 0;
                boolean hasSelfStock = SelfStockManager.getInstance().hasStock(wholeCode, true);
                String dxjg = hasTrade ? DataFormatter.formatData(lastDone, vol, decimal) : DataFormatter.SYMBOL_DASH;
                String dxzfStr = hasTrade ? (DataFormatter.format(chg, 2) + "%") : DataFormatter.SYMBOL_DASH;//带百分号的涨幅
                String dxzd = hasTrade ? DataFormatter.formatData(chgVal, vol, decimal) : DataFormatter.SYMBOL_DASH;
                String dxzs = hasTrade ? DataFormatter.formatVol(tradeNum) : DataFormatter.SYMBOL_DASH;
                String dxje = (hasTrade && tradeAmount > 0) ? DataFormatter.formatMoneyOuter2(tradeAmount) : DataFormatter.SYMBOL_DASH;

                //最高价
                String maxJg=max<=0?DataFormatter.SYMBOL_DASH:DataFormatter.formatData(max, vol, decimal);
                //最低价
                String minJg=min<=0?DataFormatter.SYMBOL_DASH:DataFormatter.formatData(min, vol, decimal);

                CellRowBuilder cellRowBuilder = CellRowBuilder.of(outRow);

                // The name cell is a TagCell showing name over market name, coloured for a
                // self-stock entry and left aligned.
                TagCell nameCell = new TagCell(
                        name, marketName,
                        hasSelfStock ? tableTheme.getSelfStockNameColor() : tableTheme.getNameColor(),
                        tableTheme.getSubTextColor(),
                        Cell.Gravity.LEFT);

                // High and low pass their difference from PRE_CLOSE, cast to int, to
                // getRiseFallColor. For example, high 1050 with close 1000 passes 50, and a zero
                // high or low passes 0.
                return cellRowBuilder.addCell(nameCell)
                        .addCell(new TextCell2(dxjg, tableTheme.getRiseFallColor(chgVal)))//最新
                        .addCell(new TextCell2(dxzfStr, tableTheme.getRiseFallColor(chgVal)))//涨幅
                        .addCell(new TextCell2(dxzd, tableTheme.getRiseFallColor(chgVal)))//涨跌
                        .addCell(new TextCell2(dxzs, tableTheme.getDefaultColor()))//总手
                        .addCell(new TextCell2(dxje, tableTheme.getDefaultColor()))//金额
                        .addCell(new TextCell2(maxJg, tableTheme.getRiseFallColor((max == 0) ? 0 : (int) (max - lastClose))))//最高价
                        .addCell(new TextCell2(minJg, tableTheme.getRiseFallColor((min == 0) ? 0 : (int) (min - lastClose))))//最低价
                        .getRow();
            }
        };
        // onAttached does nothing. Only onScrolled drives paging.
        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView tableView) {

            }

            @Override
            public void onScrolled(TableView tableView, int firstVisiblePosition, int lastVisiblePosition) {
                // 可见区域超出当前已请求的页时, 以可见区域为中心重新请求
                if(firstVisiblePosition<currentPage||lastVisiblePosition>=currentPage+pageSize) {
                    // The new start puts the first visible row about half a screen into the
                    // window. With currentPage 0, pageSize 20, rows 15 to 24 visible and 10 rows
                    // on screen, 24 >= 20, so currentPage becomes max(15 - 5, 0) = 10 and the
                    // window covers 10 to 29. The max with 0 keeps the start from going negative
                    // near the top.
                    currentPage = Math.max(firstVisiblePosition - HKETFRankingListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    // START_POSITION has to be in quoteData before refreshData runs, because
                    // refreshData sends quoteData as its request data.
                    quoteData.put2(Protocol5502Keys.START_POSITION, currentPage);
                    refreshData();
                }
            }
        });
        // The adapter is attached last, after the listener and both table fields are set.
        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void refreshData() {
        startRefreshIcon();
        // Besides the fragment's alive life, the request also carries MarketSessionLife.HK. The
        // reply goes to onDataReceived without the filtering the global index list applies.
        SocketRequestBuilder.create(new Protocol5502Keys(), "HKETFRankingListFragment-P5502-" + titleText)
                .setRequestData(quoteData)
                .withDefaultOptions()
                .bindHost(this)
                .addLife(new FragmentAliveLife(this))
                .addLife(MarketSessionLife.HK)
                .setCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResult();
                        onDataReceived(data);
                    }
                }).build()
                .start();
    }


    /**
     * The result is whether the user has Hong Kong permission. initContent shows the login notice
     * only when it is false.
     */
    private static boolean isSpecialMarket() {
        return PermissionManager.hasHkPermission();
    }
}
