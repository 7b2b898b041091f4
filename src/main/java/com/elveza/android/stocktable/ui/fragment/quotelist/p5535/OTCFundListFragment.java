/*
 * Supplies the P5535StockListFragment base with a fund table whose columns each pair a header, a
 * CellFactory and the P5535Protocol fields that factory reads. Each factory receives one row's
 * TypedDataMap and turns those fields into a styled cell. Integer.MIN_VALUE stands for an absent
 * value: it renders as a dash and is colored as a zero change. The rows sort by day change rate,
 * descending, by default. The fragment contributes no loop lives of its own.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5535;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5535.P5535Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5535.dto.RequestType;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.NameCodeCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockQueryManager;
import com.elveza.stock.util.StockCodeUtil;

import java.util.List;

/**
 * Fund list on top of P5535StockListFragment: a name/code column, the latest net value, then one
 * return column per period, each cell built from a single TypedDataMap row.
 */
public class OTCFundListFragment extends P5535StockListFragment {

    /**
     * Use this factory rather than the constructor, so the request description travels in the
     * argument bundle, which Android restores when it recreates the fragment.
     */
    public static OTCFundListFragment newInstance(@NonNull String title,
                                                  @NonNull RequestType requestType,
                                                  @NonNull String[] requestData,
                                                  @NonNull Uri uri) {
        OTCFundListFragment fragment = new OTCFundListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("request_type", requestType);
        bundle.putStringArray("request_data", requestData);
        // The four keys are plain strings, so any code that reads these arguments back must use
        // exactly these spellings.
        bundle.putParcelable("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    protected SocketField createDefaultSortField() {
        // Sorts initially on the same field the return columns use for coloring, so the strongest
        // daily movers appear first.
        return P5535Protocol.DAY_CHANGE_RATE;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType defaultSortType() {
        // Pairs with the default sort field above, so the initial order is largest day change
        // first.
        return HeaderCell.SortType.DESC;
    }

    @NonNull
    @Override
    protected TableBuilder createTableModel() {
        // Columns appear in the order added, and the trailing SocketField arguments of each group
        // are the fields that column declares it reads from the row.
        return TableBuilder.create()
                .addGroupWithFactory("名称", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // The code is the only field the name column declares; the name itself
                        // comes from the local StockQueryManager lookup, not from the socket row.
                        String code = data.get(P5535Protocol.CODE);
                        String name = StockQueryManager.getInstance().getStockName(code);
                        String displayCode = StockCodeUtil.getDisplayCode(code, name);
                        // A fund that SelfStockManager reports as a self stock gets the self-stock
                        // name style. Any other fund gets the ordinary name style. The code line
                        // always uses codeStyle.
                        CellStyle style = SelfStockManager.getInstance().isSelfStock(code, true)
                                ? cellStyle.selfStockNameStyle()
                                : cellStyle.nameStyle();
                        CellStyle textStyle = cellStyle.codeStyle();
                        return new NameCodeCell(name, displayCode, style, textStyle,
                                Cell.Gravity.LEFT);
                    }
                }, P5535Protocol.CODE)
                .addGroupWithFactory("最新净值", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // PRICE_DECIMAL and DISPLAY_DECIMAL travel with each row, so the digit
                        // counts handed to formatData can differ from fund to fund.
                        short intDigits = data.get(P5535Protocol.PRICE_DECIMAL).shortValue();
                        short decimalDigits = data.get(P5535Protocol.DISPLAY_DECIMAL).shortValue();
                        // DAY_CHANGE_RATE is read here only for coloring, although this group
                        // declares only the NAV and the two decimal fields.
                        Integer value = data.get(P5535Protocol.DAY_CHANGE_RATE);
                        Integer quantity = data.get(P5535Protocol.LATEST_NAV);
                        // A NAV of zero or below is treated as absent: for example, a quantity of
                        // 0 or of -12 shows a dash instead of a formatted number.
                        String text = quantity.intValue() <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(quantity.intValue(), intDigits, decimalDigits);
                        // The NAV text takes the day change color, so it shares a tint with the
                        // day-change column in the same row. A day rate of Integer.MIN_VALUE maps
                        // to changeStyle(0).
                        return new TextCell2(text, cellStyle.changeStyle(value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? 0 : value.intValue()));
                    }
                }, P5535Protocol.LATEST_NAV, P5535Protocol.PRICE_DECIMAL, P5535Protocol.DISPLAY_DECIMAL)
                .addGroupWithFactory("日涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // Integer.MIN_VALUE marks a missing value
                        Integer value = data.get(P5535Protocol.DAY_CHANGE_RATE);
                        // equals on Integer compares by value, so the sentinel is caught even when
                        // the boxed instance differs. Any other value is formatted with the fixed
                        // arguments 2, 2 and gets a percent sign appended.
                        String text = value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(value.intValue(), 2, 2) + "%";
                        // The style check repeats the sentinel test, so a missing rate is colored
                        // as 0 rather than as a huge negative change.
                        return new TextCell2(text, cellStyle.changeStyle(value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? 0 : value.intValue()));
                    }
                }, P5535Protocol.DAY_CHANGE_RATE)
                .addGroupWithFactory("近1周", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // The period columns from here on all follow the day-change pattern. Only
                        // the protocol field changes.
                        Integer value = data.get(P5535Protocol.CHANGE_1_WEEK);
                        // For example, when CHANGE_1_WEEK is Integer.MIN_VALUE the cell reads as a
                        // dash. Otherwise the formatted value is followed by a percent sign.
                        String text = value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(value.intValue(), 2, 2) + "%";
                        return new TextCell2(text, cellStyle.changeStyle(value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? 0 : value.intValue()));
                    }
                }, P5535Protocol.CHANGE_1_WEEK)
                .addGroupWithFactory("近1月", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // Reads only CHANGE_1_MONTH, the single field this group declares.
                        Integer value = data.get(P5535Protocol.CHANGE_1_MONTH);
                        String text = value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(value.intValue(), 2, 2) + "%";
                        return new TextCell2(text, cellStyle.changeStyle(value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? 0 : value.intValue()));
                    }
                }, P5535Protocol.CHANGE_1_MONTH)
                .addGroupWithFactory("近3月", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // Same sentinel handling as the other period columns, applied to
                        // CHANGE_3_MONTHS.
                        Integer value = data.get(P5535Protocol.CHANGE_3_MONTHS);
                        String text = value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(value.intValue(), 2, 2) + "%";
                        return new TextCell2(text, cellStyle.changeStyle(value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? 0 : value.intValue()));
                    }
                }, P5535Protocol.CHANGE_3_MONTHS)
                .addGroupWithFactory("近6月", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // Reads only CHANGE_6_MONTHS, the single field this group declares.
                        Integer value = data.get(P5535Protocol.CHANGE_6_MONTHS);
                        String text = value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(value.intValue(), 2, 2) + "%";
                        return new TextCell2(text, cellStyle.changeStyle(value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? 0 : value.intValue()));
                    }
                }, P5535Protocol.CHANGE_6_MONTHS)
                .addGroupWithFactory("今年来", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // Year-to-date return. The sentinel still yields a dash and neutral
                        // coloring.
                        Integer value = data.get(P5535Protocol.CHANGE_THIS_YEAR);
                        String text = value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(value.intValue(), 2, 2) + "%";
                        return new TextCell2(text, cellStyle.changeStyle(value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? 0 : value.intValue()));
                    }
                }, P5535Protocol.CHANGE_THIS_YEAR)
                .addGroupWithFactory("近1年", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // Reads only CHANGE_1_YEAR, the single field this group declares.
                        Integer value = data.get(P5535Protocol.CHANGE_1_YEAR);
                        String text = value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(value.intValue(), 2, 2) + "%";
                        return new TextCell2(text, cellStyle.changeStyle(value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? 0 : value.intValue()));
                    }
                }, P5535Protocol.CHANGE_1_YEAR)
                .addGroupWithFactory("近2年", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // Same sentinel handling as the other period columns, applied to
                        // CHANGE_2_YEARS.
                        Integer value = data.get(P5535Protocol.CHANGE_2_YEARS);
                        String text = value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(value.intValue(), 2, 2) + "%";
                        return new TextCell2(text, cellStyle.changeStyle(value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? 0 : value.intValue()));
                    }
                }, P5535Protocol.CHANGE_2_YEARS)
                .addGroupWithFactory("近3年", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // Reads only CHANGE_3_YEARS, the single field this group declares.
                        Integer value = data.get(P5535Protocol.CHANGE_3_YEARS);
                        String text = value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(value.intValue(), 2, 2) + "%";
                        return new TextCell2(text, cellStyle.changeStyle(value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? 0 : value.intValue()));
                    }
                }, P5535Protocol.CHANGE_3_YEARS)
                .addGroupWithFactory("近5年", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // Same sentinel handling as the other period columns, applied to
                        // CHANGE_5_YEARS.
                        Integer value = data.get(P5535Protocol.CHANGE_5_YEARS);
                        String text = value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(value.intValue(), 2, 2) + "%";
                        return new TextCell2(text, cellStyle.changeStyle(value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? 0 : value.intValue()));
                    }
                }, P5535Protocol.CHANGE_5_YEARS)
                .addGroupWithFactory("成立来", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // Last column of the table. The return since inception follows the same
                        // sentinel and percent rules.
                        Integer value = data.get(P5535Protocol.CHANGE_SINCE_INCEPTION);
                        String text = value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(value.intValue(), 2, 2) + "%";
                        return new TextCell2(text, cellStyle.changeStyle(value.equals(Integer.valueOf(Integer.MIN_VALUE)) ? 0 : value.intValue()));
                    }
                }, P5535Protocol.CHANGE_SINCE_INCEPTION);
    }

    @Nullable
    @Override
    protected List<LoopJob.Life> createLoopLives() {
        // Returning null, which the @Nullable return type allows, means this fragment registers no
        // LoopJob lives of its own.
        return null;
    }
}
