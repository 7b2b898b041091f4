/*
 * Shows the Hong Kong margin-trade ranking table, with paging, sortable headers and a
 * maximum-leverage column. initContent shows a notice when the user lacks HK permission, defines
 * thirteen columns, and installs a scroll listener that moves the loaded page window through
 * quoteData's pageOffset before calling refreshData. Header clicks rewrite sortColumn, sortType
 * and pageOffset in the shared quoteData map, reset currentPage to 0 and fetch again, so quoteData
 * and currentPage are the state every handler here shares. refreshData sends a 5502 request with
 * those parameters, using the HK market session when the user has permission and LoopJob.FOREVER
 * when not.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.Refreshable;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.DensityUtil2;
import com.elveza.config.HKQuotaConfig;
import com.elveza.stock.manager.HKMarginTradeTargetManager;
import com.elveza.stock.selfstock.index.SelfStockManager;

public class HKMarginTradeListFragment extends OuterRankingListFragment {
    @Override
    protected void initContent(View root) {
        super.initContent(root);

        // The notice view is only made visible when the user lacks permission; otherwise it keeps
        // its layout visibility.
        if (!hasPermission()) {
            ((TextView)root.findViewById(R.id.notice_textview)).setVisibility(View.VISIBLE);
        }

        // The default header click uses the first field of each group as its sort key. The last
        // group has no fields because its text comes from HKMarginTradeTargetManager, not from the
        // response.
        columnHeader = TableBuilder.create()
                .addGroup("名称", Protocol5501Keys.stockName, Protocol5501Keys.displayCode, Protocol5501Keys.stockCode, Protocol5501Keys.decimals, Protocol5501Keys.unit, Protocol5501Keys.prevClose)
                .addGroup("最新", Protocol5501Keys.latestPrice)
                .addGroup("涨幅", Protocol5501Keys.changeRate)
                .addGroup("涨跌", Protocol5501Keys.changeValue)
                .addGroup("总手", Protocol5501Keys.totalVolume)
                .addGroup("金额", Protocol5501Keys.turnover)
                .addGroup("最高", Protocol5501Keys.highPrice)
                .addGroup("最低", Protocol5501Keys.lowPrice)
                .addGroup("换手", Protocol5501Keys.turnoverRate)
                .addGroup("市盈", Protocol5501Keys.peRatio)
                .addGroup("总市值", Protocol5501Keys.totalMarketValue)
                .addGroup("流通市值", Protocol5501Keys.floatMarketValue)
                .addGroup("最大杠杆");

        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView parent) {
            }

            @Override
            public void onScrolled(TableView parent, int firstVisibleRow, int lastVisibleRow) {
                // Loaded rows span [currentPage, currentPage + pageSize). Scrolling outside that
                // span moves the offset half a screen above the first visible row. For example,
                // first visible row 50 with 20 rows on screen gives offset 40; near the top the
                // value is clamped at 0.
                if (firstVisibleRow < currentPage || lastVisibleRow >= currentPage + pageSize) {
                  currentPage = Math.max(firstVisibleRow - tableView.getRowCountInDisplay() / 2, 0);

                  // The offset is written into quoteData before refreshData because the request
                  // takes its parameters from that map.
                  quoteData.put2(Protocol5502Keys.pageOffset, currentPage);

                  refreshData();
                } else {
                    // Without HK permission, every scroll that stays inside the window also
                    // fetches again.
                    if (!hasPermission())
                        refreshData();
                }
            }
        });

        tableView.setHorizontalScrollListener(new Refreshable() {
            @Override
            public void refresh() {
                // Horizontal scrolling fetches again only when the user lacks permission.
                if (!hasPermission())
                    refreshData();
            }
        });

        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildTableHeader();
            }

            @Override
            public CellRow buildRow(int index, CellRow cellRow) {
                final TypedDataMap data = getData().getItem(index);
                short unit = data.get(Protocol5501Keys.unit);
                final short decimals = data.get(Protocol5501Keys.decimals);
                //获取昨日收盘价
                final Long prevClose = data.getOrDefault(Protocol5501Keys.prevClose, 0L);
                final String code = data.get(Protocol5501Keys.stockCode);
                final String stockCode = data.get(Protocol5501Keys.displayCode);
                final String stockName = data.get(Protocol5501Keys.stockName);
                final Long latestPrice = data.get(Protocol5501Keys.latestPrice);
                final Integer changeRate = data.get(Protocol5501Keys.changeRate);
                final Integer changeValue = data.get(Protocol5501Keys.changeValue);
                final Long totalVolume = data.get(Protocol5501Keys.totalVolume);
                final Long turnover = data.get(Protocol5501Keys.turnover);
                final Long highPrice = data.getOrDefault(Protocol5501Keys.highPrice, 0L);
                final Long lowPrice = data.getOrDefault(Protocol5501Keys.lowPrice, 0L);
                final Integer turnoverRate = data.get(Protocol5501Keys.turnoverRate);
                final Integer peRatio = data.get(Protocol5501Keys.peRatio);
                final Long totalMarketValue = data.get(Protocol5501Keys.totalMarketValue);
                final Long floatMarketValue = data.get(Protocol5501Keys.floatMarketValue);

                // Unlike the index table, high and low here also depend on hasData, together with
                // price, rate, change, volume, turnover rate and P/E.
                boolean hasData = latestPrice != null && latestPrice > 0;

                boolean hasSelf = SelfStockManager.getInstance().hasStock(code, true);
                String latestPriceStr = hasData ? DataFormatter.formatData(latestPrice, decimals, unit) : DataFormatter.SYMBOL_DASH;
                String rateStr =  hasData ? DataFormatter.format(changeRate, 2) +  "%" : DataFormatter.SYMBOL_DASH;
                // Change is formatted with formatWithDecimal, while the other prices use
                // formatData with the same decimals and unit.
                String changeStr = hasData ? DataFormatter.formatWithDecimal(changeValue, decimals, unit) : DataFormatter.SYMBOL_DASH;
                String volumeStr = hasData ? DataFormatter.formatVol(totalVolume) : DataFormatter.SYMBOL_DASH;
                String turnoverStr = (hasData && turnover > 0) ? DataFormatter.formatMoneyOuter2(turnover) : DataFormatter.SYMBOL_DASH;
                String highStr = hasData ? DataFormatter.formatData(highPrice, decimals, unit) : DataFormatter.SYMBOL_DASH;
                String lowStr = hasData ? DataFormatter.formatData(lowPrice, decimals, unit) : DataFormatter.SYMBOL_DASH;
                // Turnover rate and P/E use fixed arguments (4, 2 and 3, 2) instead of the row's
                // decimals and unit; the turnover rate gets a percent sign.
                String turnoverRateStr = hasData ? DataFormatter.formatData(turnoverRate, 4, 2) +  "%" : DataFormatter.SYMBOL_DASH;
                String peRatioStr = hasData ? DataFormatter.formatData(peRatio, 3, 2) : DataFormatter.SYMBOL_DASH;
                // Market values are formatted even when the row has no quote; hasData does not
                // apply to them.
                String totalMarketValueStr = DataFormatter.formatTotalMoney2(totalMarketValue);
                String floatMarketValueStr = DataFormatter.formatTotalMoney2(floatMarketValue);
                // The cell stays a dash unless the config switch is on and the manager has a
                // Margin for this code. For example, a lever of 5 gives "5倍".
                String maxMarginText = DataFormatter.SYMBOL_DASH;
                if (HKQuotaConfig.hkMarginTradeOn.get()) {
                    HKMarginTradeTargetManager.Margin margin = HKMarginTradeTargetManager.getInstance().getMargin(code);
                    if (margin != null)
                        maxMarginText = margin.getLever() + "倍";
                }

                // Latest, rate and change use getChangeStyle of changeValue, not getRateStyle.
                // High and low are styled by their difference from prevClose, and an absent value
                // passes 0.
                CellRowBuilder cellRowBuilder = CellRowBuilder.of(cellRow)
                        .addCell(new TwoLineCell(stockName, stockCode, hasSelf ? tableTheme.getUpStyle() : tableTheme.getDownStyle(), tableTheme.getFlatStyle(), Cell.Gravity.LEFT))
                        .addCell(new TextCell2(latestPriceStr, tableTheme.getChangeStyle(changeValue)))
                        .addCell(new TextCell2(rateStr, tableTheme.getChangeStyle(changeValue)))
                        .addCell(new TextCell2(changeStr, tableTheme.getChangeStyle(changeValue)))
                        .addCell(new TextCell2(volumeStr, tableTheme.getDefaultStyle()))
                        .addCell(new TextCell2(turnoverStr, tableTheme.getDefaultStyle()))
                        .addCell(new TextCell2(highStr, tableTheme.getRateStyle(highPrice == 0 ? 0 : (int) (highPrice - prevClose))))
                        .addCell(new TextCell2(lowStr, tableTheme.getRateStyle(lowPrice == 0 ? 0 : (int) (lowPrice - prevClose))))
                        .addCell(new TextCell2(turnoverRateStr, tableTheme.getDefaultStyle()))
                        .addCell(new TextCell2(peRatioStr, tableTheme.getDefaultStyle()))
                        .addCell(new TextCell2(totalMarketValueStr, tableTheme.getDefaultStyle()))
                        .addCell(new TextCell2(floatMarketValueStr, tableTheme.getDefaultStyle()))
                        .addCell(new TextCell2(maxMarginText, tableTheme.getDefaultStyle()));

                return cellRowBuilder.getRow();
            }
        };

        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void refreshData() {
        startRefreshIcon();

        SocketRequestBuilder builder = SocketRequestBuilder.create(new Protocol5502Keys(), "HKMarginTradeListFragment-P5502-" + titleText)
                .withParams(quoteData)
                .withDefaultHeaders()
                .withOwner(this)
                .withLifecycle(new FragmentAliveLife(this))
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponse();
                        onDataReceived(data);
                    }
                });

        // The permission check decides the session: the HK market session with permission,
        // LoopJob.FOREVER without it.
        if (hasPermission()) {
            builder.withSession(MarketSessionLife.HK);
        } else {
            builder.withSession(LoopJob.FOREVER);
        }

        builder.build().start();
    }

    private boolean hasPermission() {
        return PermissionManager.hasHkPermission();
    }

    @Override
    protected CellRow buildTableHeader() {
        // This Paint is used only to measure text at the row text size.
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));

        //首列宽度按五字名称测量
        float textPaddingWidth = paint.measureText("示例公司名") + 10f;
        int firstColumnWidth = DensityUtil2.toPixels(textPaddingWidth);
        // Other columns split the remaining screen width three ways. For example, 1080 wide minus
        // 210 gives (1080 - 210) / 3 = 290 each, before toPixels converts the value.
        int otherColumnWidth = DensityUtil2.toPixels((getResources().getDisplayMetrics().widthPixels - textPaddingWidth) / 3);

        // Column 0 cannot be sorted but has its own click handler. The last column is disabled
        // because its group has no fields, and the default handler reads requests[0], which an
        // empty group cannot supply.
        HeaderBuilder headerBuilder = HeaderBuilder
                .create(columnHeader.getGroupNames())
                .setSortType(columnHeader.indexOfRequest(sortKey), sortType)
                .setDefaultStyle(tableTheme.getHeaderStyle())
                .setSortable(0, false)
                .setEnabled(columnHeader.getGroupNames().length-1, false)
                .setSortStyle(0, tableTheme.getHeaderStyle())
                .setDefaultSortStyle(tableTheme.getSortHeaderStyle())
                .setTextLimit(0, firstColumnWidth)
                .setDefaultTextLimit(otherColumnWidth)
                .setGravity(0, Cell.Gravity.LEFT)
                .setDefaultPaddingLeft(10)
                .setClickListener(0, new Cell.OnClickListener() {

                    @Override
                    public void onClick(final Cell cell, final int row, final int col) {
                        // Clicking the name column goes back to the first page and sets sortColumn
                        // to 0 without changing sortType.
                        currentPage = 0;
                        quoteData.put2(Protocol5502Keys.pageOffset, currentPage);

                        quoteData.put2(Protocol5502Keys.sortColumn, 0);

                        refreshData();
                    }
                }).setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(final Cell cell, final int row, final int col) {
                        // The previous column and direction are read before sortColumn is
                        // overwritten, so the toggle below can compare against them.
                        int sortColumn = quoteData.get(Protocol5502Keys.sortColumn);
                        SortType sortType = quoteData.get(Protocol5502Keys.sortType);
                        SocketField[] requests = columnHeader.getGroupRequests(col);
                        // The sort column id is the protocol field id of the clicked group's first
                        // field.
                        short value = Protocol5501Keys.FIELD_IDS.getId(requests[0]);
                        quoteData.put2(Protocol5502Keys.sortColumn, (int) value);

                        // Traced cases: the same column while DESC switches to ASC; the same
                        // column while ASC falls to the else branch and becomes DESC; any other
                        // column starts at DESC; the same column with any other SortType value
                        // keeps that value.
                        if (sortColumn == value && sortType != SortType.ASC) {
                            if (sortType == SortType.DESC) {
                                quoteData.put2(Protocol5502Keys.sortType, SortType.ASC);
                            }
                        } else {
                            quoteData.put2(Protocol5502Keys.sortType, SortType.DESC);
                        }

                        // Every sort change restarts at offset 0, so the new order is fetched from
                        // its first row.
                        currentPage = 0;
                        quoteData.put2(Protocol5502Keys.pageOffset, currentPage);

                        refreshData();
                    }
                });
        return headerBuilder.build();
    }
}
