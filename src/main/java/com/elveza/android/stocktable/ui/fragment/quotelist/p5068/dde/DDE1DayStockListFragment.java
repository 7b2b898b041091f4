/*
 * Shows a one-day DDE table for the StockType passed in: a name cell, then DDX, DDY and DDZ,
 * latest price and change rate, sorted by DDX descending by default. createTableBuilder pairs each
 * header with a CellFactory and the P5068 fields that group requests. buildRow then stretches each
 * row's span up to the position of the latest-price request. The stored stockType drives two
 * behaviours: the self-stock type never marks names as self stocks, and the sector-tracking type
 * opens a sector's constituent list through CustomURL when a row is tapped.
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

public class DDE1DayStockListFragment extends P5068TabListFragment {
    /**
     * Puts the type and the Uri into the argument Bundle under "stock_type" and "uri", so they
     * survive fragment re-creation; a null Uri is stored as is.
     */
    public static DDE1DayStockListFragment newInstance(@NonNull StockType stockType, @Nullable Uri data) {
        DDE1DayStockListFragment fragment = new DDE1DayStockListFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("stock_type", stockType);
        arg.putParcelable("uri", data);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * True for the self-stock list, where every row is already a self stock, so the name cell
     * skips the self-stock lookup and colour.
     */
    private boolean isZiXuanType() {
        return this.stockType == StockType.T0_ZI_XUAN;
    }

    /**
     * Only this type gets the row click handler installed in initTableView.
     */
    private boolean isBkZhuiZongType() {
        return this.stockType == StockType.T14_BAN_KUAI_ZHUI_ZONG;
    }

    @Override
    protected void initTableView(View v) {

        super.initTableView(v);

        // Other types keep whatever click handling the parent set up.
        if (isBkZhuiZongType()) {
            tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
                @Override
                public void onItemClick(int row) {
                    try {
                        // The row index is looked up in the adapter's current TableData, so a tap
                        // reads whichever page is loaded at that moment.
                        TypedDataMap t = tableAdapter.getTableData().getRow(row);

                        String bkCode = t.get(P5068Fields.code);
                        String bkName = t.get(P5068Fields.name);

                        // bk_id drops the first two characters of the code, e.g. "BI0123" becomes
                        // "0123". A null code, or one shorter than two characters, throws; the
                        // catch below logs it and the tap does nothing.
                        String url = QuoteListActivity.quoteListUriBuilder()
                                .path("/ddebankuaichengfengu")
                                .appendQueryParameter("bk_name", bkName)
                                .appendQueryParameter("bk_id", bkCode.substring(2))
                                .build().toString();

                        CustomURL.handle(url);
                    } catch (Exception e) {
                        Logger3.logException(e);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    protected SocketField defaultSortField() {
        // Used until the user picks another column header.
        return P5068Fields.ddx;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType defaultSortOrder() {
        return HeaderCell.SortType.DESC;
    }

    @Override
    protected CellRowBuilder buildRow(TableData tableData, int row, CellRow rowCell) {

        CellRowBuilder rowBuilder = super.buildRow(tableData, row, rowCell);

        // A result of 0 or less leaves the span that super.buildRow set.
        int maxTitleSpan = tableBuilder.indexOfRequest(P5068Fields.latestPrice);
        if (maxTitleSpan > 0) {
            rowBuilder.setSpan(maxTitleSpan);
        }

        return rowBuilder;
    }

    /**
     * True only when the table is in fixed-first-row mode and this row sits at position 0; a null
     * row or a table view not yet created gives false.
     */
    private boolean isFirstRowPinned(TypedDataMap data) {

        boolean result = false;

        if (data != null) {
            if (tableView != null) {
                if (tableView.isIsFirstRowPositionFixed()) {
                    int index = getPosition(data);
                    result = (index == 0);
                }
            }
        }

        return result;
    }

    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {

        // Shared by the price and change-rate cells, which both show it when the latest price is
        // 0.
        String dash = DataFormatter.SYMBOL_DASH;

        return TableBuilder.create()
                .addGroupWithFactory("名称", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {

                        // The fields this factory reads are the ones listed after it as the
                        // group's requests, so removing one from that list leaves the cell without
                        // its data.
                        String code = data.get(P5068Fields.code);// 证券代码
                        String name = data.get(P5068Fields.name);// 证券名称

                        Short rong = data.get(P5068Fields.rongFlag);// 融是否标的

                        // A missing rongFlag counts the same as 0, so no margin label is shown.
                        boolean hasRong = rong != null && rong == 1;
                        final boolean isZiXuanType = isZiXuanType();
                        // Skips the SelfStockManager lookup entirely on the self-stock list.
                        boolean inSelf = !isZiXuanType && SelfStockManager.getInstance().isStockInAnyGroup(code);

                        TagCell tagCell = new TagCell(name,
                                StockMarketUtil.getStockCodeDisplay(code, name),
                                (inSelf ? styleConfig.getSelfStockNameColor() : styleConfig.getNameColor()),
                                styleConfig.getCodeColor(),
                                Cell.Gravity.LEFT);
                        // Only the pinned first row gets TagCell's pre-long-click look.
                        if (isFirstRowPinned(data)) {
                            tagCell.onPreLongClick();
                        }
                        tagCell.withRongLabel(hasRong ? 1 : 0);
                        // A kcFlag of KC maps to tag value 2; any other value, or none, maps to 0.
                        tagCell.withKcFlag((data.get(P5068Fields.kcFlag) == KCFlag.KC) ? 2 : 0);
                        return tagCell;
                    }
                }, P5068Fields.name, P5068Fields.code, P5068Fields.prevClose, P5068Fields.rongFlag, P5068Fields.kcFlag)
                .addGroupWithFactory("DDX", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // The raw int is formatted with 3 and 3, and the same unformatted value
                        // picks the cell style.
                        final int v = data.get(P5068Fields.ddx);
                        String s_v = DataFormatter.formatData(v, 3, 3);
                        return new TextCell2(s_v, styleConfig.getValueStyle(v));
                    }
                }, P5068Fields.ddx)
                .addGroupWithFactory("DDY", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final int v = data.get(P5068Fields.ddy);
                        String s_v = DataFormatter.formatData(v, 3, 3);
                        return new TextCell2(s_v, styleConfig.getValueStyle(v));
                    }
                }, P5068Fields.ddy)
                .addGroupWithFactory("DDZ", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final int v = data.get(P5068Fields.ddz);
                        String s_v = DataFormatter.formatData(v, 3, 3);
                        return new TextCell2(s_v, styleConfig.getValueStyle(v));
                    }
                }, P5068Fields.ddz)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {

                        // The colour comes from change rather than from the price; a price of 0 is
                        // shown as the dash, and otherwise decimalCount is passed for both
                        // precision arguments.
                        int z = data.get(P5068Fields.change);
                        final short decimal = data.get(P5068Fields.decimalCount);
                        final int dm = data.get(P5068Fields.latestPrice);
                        String s_dm = dm == 0 ? dash : DataFormatter.formatData(dm, decimal, decimal);
                        return new TextCell2(s_dm, styleConfig.getValueStyle(z));
                    }
                }, P5068Fields.latestPrice, P5068Fields.change)
                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {

                        // latestPrice is requested by the 最新 group, not by this one, and is only
                        // read to decide on the dash.
                        int dm = data.get(P5068Fields.latestPrice);

                        final short decimal = data.get(P5068Fields.decimalCount);

                        int zf = data.get(P5068Fields.changeRate);
                        // When the price is 0 the dash wins even if changeRate is non-zero;
                        // otherwise changeRate is formatted from decimalCount places to 2 and "%"
                        // is appended.
                        String s_zf = dm == 0 ? dash : DataFormatter.formatData(zf, decimal, 2) + "%";
                        return new TextCell2(s_zf, styleConfig.getValueStyle(zf));
                    }
                }, P5068Fields.changeRate);
    }
}
