/*
 * Shows a sortable, paged ranking table of sector-type entries. The type is chosen by banKuaiType
 * and sent with every data request. The base ranking fragment supplies the request parameters,
 * paging offset, theme and table view. This subclass adds its type filter to each request and
 * builds the column layout. It also supplies an adapter that draws the header, turns header taps
 * into new sort requests, and formats each DataMap row into coloured cells that line up with the
 * declared column groups.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.graphics.Paint;
import android.view.View;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.TimeFormatUtil;
import com.elveza.android.lib.net.socket.field.ProtocolField;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.HeaderRowBuilder;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.StockNameCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.ColorUtils;
import com.elveza.android.util.DensityUtils;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.util.StockCodeUtil;

public class HSBKRankingListFragment extends RankingListFragment {

    /**
     * Configuration is written straight onto the fields of the new instance. The default
     * protocolField decides which header column shows the initial sort marker.
     */
    public static HSBKRankingListFragment newInstance(String title, StockType stockType, BanKuaiType banKuaiType, HeaderCell.SortType sortType, ProtocolField defaultProtocolField) {
        HSBKRankingListFragment fragment = new HSBKRankingListFragment();
        fragment.title = title;
        fragment.stockType = stockType;
        fragment.banKuaiType = banKuaiType;
        fragment.sortType = sortType;
        fragment.protocolField = defaultProtocolField;
        return fragment;
    }

    /**
     * The block type sent as P5068Fields.BanKuaiType on every request from this fragment.
     */
    BanKuaiType banKuaiType;

    @Override
    protected void requestData() {
        // The base method runs first, so the block-type filter is added to requestParams on top of
        // whatever the base class has already placed there.
        super.requestData();
        requestParams.put(P5068Fields.BanKuaiType, banKuaiType);
    }

    @Override
    protected void setupTable(View root) {
        // The base setup must run first, because columns, tableRefresher and tableView are
        // replaced or used below.
        super.setupTable(root);

        // Each group is one header column. Its first field is the sort key sent when the header is
        // tapped, and the group order must match the order of addCell calls in buildRow, which is
        // thirteen columns in both places. The name group carries five fields, but only NAME
        // sorts.
        columns = TableBuilder.create()
                .addGroup("名称", P5068Fields.NAME, P5068Fields.CODE, P5068Fields.CHANGE, P5068Fields.NAME_COLUMN_EXTRA, P5068Fields.marginFlag)
                .addGroup("涨幅", P5068Fields.CHANGE_RATE)
                .addGroup("6日涨幅", P5068Fields.CHANGE_RATE_6D)
                .addGroup("领涨股", P5068Fields.LEADING_STOCK)
                .addGroup("涨跌家数", P5068Fields.RISE_COUNT, P5068Fields.FALL_COUNT)
                .addGroup("金额", P5068Fields.AMOUNT)
                .addGroup("总手", P5068Fields.VOLUME)
                .addGroup("涨速", P5068Fields.changeSpeed)
                .addGroup("最新", P5068Fields.LATEST_PRICE)
                .addGroup("换手", P5068Fields.TURNOVER_RATE)
                .addGroup("6日换手", P5068Fields.TURNOVER_RATE_6D)
                .addGroup("总市值", P5068Fields.TOTAL_MARKET_VALUE)
                .addGroup("流通市值", P5068Fields.CIRCULATING_MARKET_VALUE);

        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                // the first column fits a five-character name, the remaining width is split into thirds
                Paint p = new Paint();
                // The sample string is measured at the row text size, and 10 px of slack is added
                // to get the first column's pixel width.
                p.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
                float width1 = 10 + p.measureText("示例资讯站");
                int firstColumnWidth = DensityUtils.pxToDp(width1);
                // The other columns share whatever screen width is left, so three of them fit
                // beside the name column. For example, a 1080 px screen with a 210 px first column
                // gives (1080 - 210) / 3 = 290 px each, then converted to dp.
                int width2 = DensityUtils.pxToDp((getResources().getDisplayMetrics().widthPixels - width1) / 3);
                // The sort arrow starts on the column holding the default protocolField. Column 0
                // has sorting disabled and gets its own click handler instead.
                return HeaderRowBuilder.create(columns.getTitles())
                        .setSort(columns.indexOf(protocolField), sortType).setTextColor(tableTheme.getHeaderTextColor()).setSortEnabled(0, false).setColumnTextColor(0, tableTheme.getHeaderTextColor())
                        .setBackground(tableTheme.getHeaderBackground()).setColumnWidth(0, firstColumnWidth).setDefaultWidth(width2).setColumnGravity(0, Cell.Gravity.LEFT)
                        .setPadding(10).setColumnClickListener(0, new Cell.OnCellClickListener() {
                            @Override
                            public void onClick(Cell cell, int row, int column) {
                                // Tapping the name column resets paging to the first row and sends
                                // sort field id 0 without touching SORT_TYPE, then reloads.
                                offset = 0;
                                requestParams.put(P5068Fields.START_POSITION, (short) offset);
                                requestParams.put(P5068Fields.SORT_FIELD, (short) 0);
                                refreshData();
                            }
                        })
                        .setClickListener(new Cell.OnCellClickListener() {
                            @Override
                            public void onClick(Cell cell, int row, int column) {
                                // The previous sort field and direction are read before being
                                // overwritten, so a repeated tap on the same column can be
                                // detected.
                                short oldProtocolField = requestParams.get(P5068Fields.SORT_FIELD);
                                SortType oldSortType = requestParams.get(P5068Fields.SORT_TYPE);
                                ProtocolField[] fields = columns.getFields(column);
                                short currentProtocolField = P5068Fields.SORT_FIELD_IDS.idOf(fields[0]);
                                requestParams.put(P5068Fields.SORT_FIELD, currentProtocolField);
                                // Tapping the same column again flips the direction. If the stored
                                // direction is neither ASC nor DESC, it is left unchanged.
                                if (oldProtocolField == currentProtocolField) {
                                    if (oldSortType == SortType.ASC) {
                                        requestParams.put(P5068Fields.SORT_TYPE, SortType.DESC);
                                    } else if (oldSortType == SortType.DESC) {
                                        requestParams.put(P5068Fields.SORT_TYPE, SortType.ASC);
                                    }
                                } else {
                                    // A newly chosen column always starts in descending order.
                                    requestParams.put(P5068Fields.SORT_TYPE, SortType.DESC);
                                }
                                // Any change of sort restarts paging at position 0, so the first
                                // page of the new order is fetched.
                                offset = 0;
                                requestParams.put(P5068Fields.START_POSITION, (short) offset);
                                refreshData();
                            }
                        }).build();
            }

            @Override
            public CellRow buildRow(int index, CellRow view) {

                // Every value below is read from the row's DataMap. The int locals unbox their
                // fields, so those fields must be present in the row.
                DataMap data = getData().getItem(index);

                Short marketId = data.get(P5068Fields.MARKET_ID);
                int now = data.get(P5068Fields.LATEST_PRICE);
                int zhangFuPer = data.get(P5068Fields.CHANGE_RATE);
                int zhangFuPer6 = data.get(P5068Fields.CHANGE_RATE_6D);
                int quoteChange = data.get(P5068Fields.CHANGE);
                int turnoverRate = data.get(P5068Fields.TURNOVER_RATE);
                int turnoverRate6 = data.get(P5068Fields.TURNOVER_RATE_6D);
                int amount = data.get(P5068Fields.AMOUNT);
                int tradeNum = data.get(P5068Fields.VOLUME);
                int zhangSuPer = data.get(P5068Fields.changeSpeed);
                // A latest price of 0 is treated as no trading yet. The percent, volume, amount
                // and speed columns then show the placeholder, while price, leading stock,
                // rise/fall counts and market values are still formatted.
                boolean hasTrade = now != 0;
                String strNow = TimeFormatUtil.formatPrice(now, marketId);
                String strZhangFuPer = hasTrade ? TimeFormatUtil.formatPercent(zhangFuPer, marketId) + "%" : TimeFormatUtil.PLACEHOLDER;
                String strZhangFuPer6 = hasTrade ? TimeFormatUtil.formatPercent(zhangFuPer6, marketId) + "%" : TimeFormatUtil.PLACEHOLDER;
                String maxBoardStockCode = data.get(P5068Fields.LEADING_STOCK);
                // Produces text like "12/5" from the rise and fall counts.
                String strBankuaiNumber = data.get(P5068Fields.RISE_COUNT) + "/" + data.get(P5068Fields.FALL_COUNT);
                String strTurnoverRate = hasTrade ? TimeFormatUtil.formatPercent(turnoverRate, marketId) + "%" : TimeFormatUtil.PLACEHOLDER;
                String strTurnoverRate6 = hasTrade ? TimeFormatUtil.formatPercent(turnoverRate6, marketId) + "%" : TimeFormatUtil.PLACEHOLDER;
                String strTradeNum = hasTrade ? TimeFormatUtil.formatVolume(tradeNum) : TimeFormatUtil.PLACEHOLDER;
                String strAmount = hasTrade ? TimeFormatUtil.formatAmount(amount) : TimeFormatUtil.PLACEHOLDER;
                // Rise speed is formatted with formatScaled using fixed arguments rather than the
                // market id used for the other percentages.
                String strZhangSuPer = hasTrade ? TimeFormatUtil.formatScaled(zhangSuPer, 2, 2) + "%" : TimeFormatUtil.PLACEHOLDER;
                String strZongShiZhi = TimeFormatUtil.formatMarketValue(data.get(P5068Fields.TOTAL_MARKET_VALUE));
                String strLiuTongShiZhi = TimeFormatUtil.formatCirculatingMarketValue(data.get(P5068Fields.CIRCULATING_MARKET_VALUE));

                String code = data.get(P5068Fields.CODE);
                String name = data.get(P5068Fields.NAME);
                Short marginFlagShort = data.get(P5068Fields.marginFlag);
                // A missing flag counts as not margin. Only the value 1 adds the icon.
                boolean isMarginStock = marginFlagShort != null && marginFlagShort == 1;
                // Entries in the self-stock list get the theme's self-stock name colour instead of
                // the normal name colour.
                boolean isSelf = SelfStockManager.getInstance().isSelfStock(code);

                StockNameCell stockCell = new StockNameCell(name, StockCodeUtil.getDisplayCode(code),
                        isSelf ? tableTheme.getSelfStockNameColor() : tableTheme.getNameColor(),
                        tableTheme.getCodeColor(),
                        Cell.Gravity.LEFT);
                if (isMarginStock) {
                    stockCell.setIcon(ColorUtils.getDrawable(R.drawable.rong));
                }

                // Cell order must follow the addGroup order above. The change-rate and
                // latest-price cells take their rise/fall colour from the absolute change, while
                // the 6-day rate and rise speed are coloured by their own values.
                return CellRowBuilder.from(view)
                        .addCell(stockCell)
                        .addCell(new TextCell(strZhangFuPer, tableTheme.getRiseFallColor(quoteChange)))
                        .addCell(new TextCell(strZhangFuPer6, tableTheme.getRiseFallColor(zhangFuPer6)))
                        .addCell(new TextCell(maxBoardStockCode, tableTheme.getDefaultColor()))
                        .addCell(new TextCell(strBankuaiNumber, tableTheme.getDefaultColor()))
                        .addCell(new TextCell(strAmount, tableTheme.getDefaultColor()))
                        .addCell(new TextCell(strTradeNum, tableTheme.getDefaultColor()))
                        .addCell(new TextCell(strZhangSuPer, tableTheme.getRiseFallColor(zhangSuPer)))
                        .addCell(new TextCell(strNow, tableTheme.getRiseFallColor(quoteChange)))
                        .addCell(new TextCell(strTurnoverRate, tableTheme.getDefaultColor()))
                        .addCell(new TextCell(strTurnoverRate6, tableTheme.getDefaultColor()))
                        .addCell(new TextCell(strZongShiZhi, tableTheme.getDefaultColor()))
                        .addCell(new TextCell(strLiuTongShiZhi, tableTheme.getDefaultColor()))

                        .build();
            }
        };
        // The adapter is attached only after columns and the adapter itself are fully built, since
        // the header and rows depend on both.
        tableView.setTableAdapter(tableRefresher);

    }
}
