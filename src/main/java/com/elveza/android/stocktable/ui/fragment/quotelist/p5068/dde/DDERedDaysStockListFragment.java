/*
 * Displays a stock table ranked by consecutive red days, with columns for red days within 5 and 10
 * days, latest price and change rate. P5068TabListFragment drives the requests and rows. This
 * class supplies the default sort, the column factories in createTableBuilder and a row span tied
 * to the current-price column. For the sector-chase type only, it also adds a click handler that
 * opens a sector's constituent list. The stock type in the arguments selects the self-stock and
 * sector-chase behaviour.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068.dde;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.P5068TabListFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 飘红天数股票列表
 */
public class DDERedDaysStockListFragment extends P5068TabListFragment {

    /**
     * Packs the stock type and optional URI under "stock_type" and "uri", the same keys the
     * self-stock factory and DDETabFragment use.
     */
    public static DDERedDaysStockListFragment newInstance(@NonNull StockType stockType, @Nullable Uri uri) {
        DDERedDaysStockListFragment fragment = new DDERedDaysStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock_type", stockType);
        bundle.putParcelable("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean isSelfStock() {
        return stockType == StockType.T0_ZI_XUAN;
    }

    private boolean isBkChase() {
        return stockType == StockType.T14_BAN_KUAI_ZHUI_ZONG;
    }

    @NonNull
    @Override
    protected SocketField defaultSortField() {
        return P5068Fields.redDays; // 连续上涨天数
    }

    @NonNull
    @Override
    protected HeaderCell.SortType defaultSortOrder() {
        // 连续上涨天数降序
        return HeaderCell.SortType.DESC;
    }

    /**
     * Starts from the parent's row. When currentPrice sits at a positive index among the requested
     * fields, that index is passed to setSpan; an index of zero or below leaves the parent's span
     * as it was.
     */
    @Override
    protected CellRowBuilder buildRow(TableData tableData, int position, CellRow inheritance) {
        CellRowBuilder cellRowBuilder = super.buildRow(tableData, position, inheritance);
        int span = tableBuilder.indexOfRequest(P5068Fields.currentPrice);
        if (span > 0) {
            cellRowBuilder.setSpan(span);
        }
        return cellRowBuilder;
    }

    @Override
    protected void initTableView(View view) {
        super.initTableView(view);

        // Only the sector-chase type gets a click handler here; other types get none from this
        // method.
        if (isBkChase()) {
            tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    try {
                        // Any failure while reading the row or building the URI, such as a null or
                        // too short code, is logged and the click does nothing.
                        TypedDataMap map = tableAdapter.getData().getRow(position);
                        String bkCode = map.get(P5068Fields.code);
                        String bkName = map.get(P5068Fields.name);

                        // bk_id is the code with its first two characters dropped, so an
                        // eight-character code yields its last six.
                        Uri uri = QuoteListActivity.quoteListUriBuilder()
                                .path("/ddebankuaichengfengu")
                                .appendQueryParameter("bk_name", bkName)
                                .appendQueryParameter("bk_id", bkCode.substring(2))
                                .build();
                        CustomURL.handle(uri.toString());
                    }catch (Exception e){
                        Logger3.logException(e);
                    }
                }
            });
        }
    }

    /**
     * Each addGroupWithFactory pairs a column header with a factory that turns one row map into a
     * cell, followed by the fields that column asks to be requested. The dash placeholder stands
     * in whenever the current price is zero.
     */
    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        final String placeHolder = DataFormatter.SYMBOL_DASH;
        return TableBuilder.create()
                .addGroupWithFactory("名称", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap row) {
                        String stockCode = row.get(P5068Fields.code);
                        String stockName = row.get(P5068Fields.name);
                        Short rongShort = row.get(P5068Fields.rongFlag);
                        KCFlag kcFlag = row.get(P5068Fields.kcFlag);
                        // The self-stock colour is used only when this list is not itself the
                        // self-stock list and the code is in any self-stock group. rongFlag 1
                        // turns on the 融 label, and the KC flag sets the board flag to 2;
                        // otherwise both are 0.
                        boolean isRong = rongShort != null && rongShort == 1;
                        boolean isSelfStock = !isSelfStock() && SelfStockManager.getInstance().isStockInAnyGroup(stockCode);
                        TagCell tagCell;
                        if (isSelfStock) { // 自选股用主色显示
                            tagCell = new TagCell(stockName, StockMarketUtil.getStockCodeDisplay(stockCode, stockName), styleConfig.getSelfStockNameColor(), styleConfig.getCodeColor(), Cell.Gravity.LEFT);
                        } else {
                            tagCell = new TagCell(stockName, StockMarketUtil.getStockCodeDisplay(stockCode, stockName), styleConfig.getNameColor(), styleConfig.getCodeColor(), Cell.Gravity.LEFT);
                        }

                        if (isTopRowFixed(row)) {
                            // 首行固定
                            tagCell.onPreLongClick();
                        }

                        tagCell.withRongLabel(isRong ? 1 : 0);   // 融标识
                        tagCell.withKcFlag(kcFlag == KCFlag.KC ? 2 : 0);   // 科创板
                        return tagCell;
                    }
                }, P5068Fields.name, P5068Fields.code, P5068Fields.prevClose, P5068Fields.rongFlag, P5068Fields.kcFlag)

                .addGroupWithFactory("连续", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap row) {
                        // The count is both the text and the value handed to getRiseFallColor, as
                        // in the 5- and 10-day columns below.
                        Short v = row.get(P5068Fields.redDays);
                        return new TextCell2(String.valueOf(v), styleConfig.getRiseFallColor(v.shortValue()));
                    }
                }, P5068Fields.redDays)

                .addGroupWithFactory("5日内", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap row) {
                        Short v = row.get(P5068Fields.redIn5Days);
                        return new TextCell2(String.valueOf(v), styleConfig.getRiseFallColor(v.shortValue()));
                    }
                }, P5068Fields.redIn5Days)

                .addGroupWithFactory("10日内", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap row) {
                        Short v = row.get(P5068Fields.redIn10Days);
                        return new TextCell2(String.valueOf(v), styleConfig.getRiseFallColor(v.shortValue()));
                    }
                }, P5068Fields.redIn10Days)

                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap row) {
                        // The price is coloured by changeValue, not by its own value. A current
                        // price of zero shows the placeholder; otherwise it is formatted with
                        // decimalNum for both decimal arguments.
                        final int color = row.get(P5068Fields.changeValue).intValue(); // 涨跌
                        final short decimal = row.get(P5068Fields.decimalNum);
                        final int value = row.get(P5068Fields.currentPrice); // 现价
                        final String d = value == 0 ? placeHolder : DataFormatter.formatData(value, decimal, decimal);
                        return new TextCell2(d, styleConfig.getRiseFallColor(color));
                    }
                }, P5068Fields.currentPrice, P5068Fields.changeValue)

                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap row) {
                        final int price = row.get(P5068Fields.currentPrice).intValue();
                        final short decimal = row.get(P5068Fields.decimalNum);
                        final int change = row.get(P5068Fields.changeRate).intValue();
                        // A zero price, not a zero rate, selects the placeholder, so a stock
                        // priced 0 shows the dash even when changeRate is set. Otherwise the rate
                        // is formatted with decimalNum and 2 and gets a percent sign, and the rate
                        // picks the colour.
                        final String d = price == 0 ? placeHolder : DataFormatter.formatData(change, decimal, 2) + "%";
                        return new TextCell2(d, styleConfig.getRiseFallColor(change));
                    }
                }, P5068Fields.changeRate);

    }

    /**
     * True only for the row at position 0 while the table's first-row-fixed mode is on. A null row
     * or a table not yet created gives false.
     */
    private boolean isTopRowFixed(TypedDataMap row) {
        if (row == null || tableView == null) {
            return false;
        }

        if (tableView.isIsFirstRowPositionFixed()) {
            return getPosition(row) == 0;
        } else {
            return false;
        }
    }

}
