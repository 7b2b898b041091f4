/*
 * Displays a ranking table of sectors, where each column is a header label, a CellFactory that
 * turns one TypedDataMap row into a cell, and the socket fields that column requests. newInstance
 * puts the title, stock type and Uri into the fragment arguments. The default sort is change
 * percent, descending, so the largest gainers come first. Most factories read lastPrice first and
 * show the shared dash placeholder when it is zero. Otherwise they format the raw field and color
 * it from styleConfig. buildRow lets the parent build each row and then sets a span at the column
 * of the last-price request.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

public class HSBKStockListFragment extends P5068TabListFragment {

    /**
     * The arguments are stored under the plain string keys "title", "stock_type" and "uri", so
     * renaming any of them must be matched wherever these arguments are read.
     */
    public static HSBKStockListFragment newInstance(@NonNull String str, @NonNull StockType stockType, @NonNull Uri uri) {
        HSBKStockListFragment fragment = new HSBKStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", str);
        bundle.putSerializable("stock_type", stockType);
        bundle.putParcelable("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    protected SocketField defaultSortField() {
        // Together with the DESC order below, this makes the first load list rows from highest to
        // lowest change percent, until the user picks another header.
        return P5068Fields.changePct;
    }

    @Override
    @NonNull
    protected HeaderCell.SortType defaultSortOrder() {
        return HeaderCell.SortType.DESC;
    }

    @Override
    protected CellRowBuilder buildRow(TableData tableData, int i, CellRow cellRow) {
        // The parent builds the row first, and only then is the span applied; an index of 0 or
        // less leaves the row exactly as the parent built it.
        CellRowBuilder rowBuilder = super.buildRow(tableData, i, cellRow);
        int columnIndex = tableBuilder.indexOfRequest(P5068Fields.lastPrice);
        if (columnIndex > 0) {
            rowBuilder.setSpan(columnIndex);
        }
        return rowBuilder;
    }

    @Override
    @NonNull
    protected TableBuilder createTableBuilder() {
        // This single dash is captured by every factory below and serves as the placeholder
        // whenever a row has no last price.
        final String str = DataFormatter.SYMBOL_DASH;
        return TableBuilder.create().addGroupWithFactory("名称", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                String str2 = typedDataMap.get(P5068Fields.code);
                String str3 = typedDataMap.get(P5068Fields.name);
                Short sh = typedDataMap.get(P5068Fields.rongFlag);
                // Only an exact value of 1 turns on the margin-trading label; a missing field or
                // any other value gives 0.
                int i = (sh == null || sh.shortValue() != 1) ? 0 : 1;
                // The name is drawn in the self-stock color when its code belongs to any of the
                // user's groups, and in the plain name color otherwise.
                boolean isStockInAnyGroup = SelfStockManager.getInstance().isStockInAnyGroup(str2);
                TagCell tagCell = new TagCell(str3, StockMarketUtil.getStockCodeDisplay(str2, str3), isStockInAnyGroup ? HSBKStockListFragment.this.styleConfig.getSelfStockColor() : HSBKStockListFragment.this.styleConfig.getNameColor(), HSBKStockListFragment.this.styleConfig.getCodeColor(), Cell.Gravity.LEFT);
                tagCell.withRongLabel(i);
                // A KC flag is passed on as 2 and anything else as 0, matching the integer codes
                // withKcFlag takes.
                tagCell.withKcFlag(typedDataMap.get(P5068Fields.kcFlag) == KCFlag.KC ? 2 : 0);
                return tagCell;
            }
        }, P5068Fields.name, P5068Fields.code, P5068Fields.change, P5068Fields.prevClose, P5068Fields.rongFlag, P5068Fields.kcFlag).addGroupWithFactory("涨幅", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int intValue = typedDataMap.get(P5068Fields.lastPrice).intValue();
                int intValue2 = typedDataMap.get(P5068Fields.changePct).intValue();
                // The zero-price test runs on lastPrice, not on the percentage, so a real 0%
                // change still prints and only a row with no price prints the dash; the color
                // always follows the raw changePct value.
                String str2 = intValue == 0 ? str : DataFormatter.formatData(intValue2, 2, 2) + "%";
                return new TextCell2(str2, HSBKStockListFragment.this.styleConfig.getRiseFallColor(intValue2));
            }
        }, P5068Fields.changePct).addGroupWithFactory("3日涨幅", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int intValue = typedDataMap.get(P5068Fields.lastPrice).intValue();
                int intValue2 = typedDataMap.get(P5068Fields.chgPCT3Day).intValue();
                // This uses the same zero-price rule as the daily change column, applied to the
                // three-day change field.
                String str2 = intValue == 0 ? str : DataFormatter.formatData(intValue2, 2, 2) + "%";
                return new TextCell2(str2, HSBKStockListFragment.this.styleConfig.getRiseFallColor(intValue2));
            }
        }, P5068Fields.chgPCT3Day).addGroupWithFactory("领涨股", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                // The leading stock's name is shown as delivered and is not checked for a zero
                // price.
                return new TextCell2(typedDataMap.get(P5068Fields.advancerName), HSBKStockListFragment.this.styleConfig.getNormalColor());
            }
        }, P5068Fields.advancerName).addGroupWithFactory("涨跌家数", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                short shortValue = typedDataMap.get(P5068Fields.riseNumber).shortValue();
                short shortValue2 = typedDataMap.get(P5068Fields.fallNumber).shortValue();
                // The placeholder appears only when both counts are zero; for example, 12 rising
                // and 3 falling prints "12/3", while 0 and 5 prints "0/5".
                String str2 = (shortValue == 0 && shortValue2 == 0) ? "--/--" : ((int) shortValue) + "/" + ((int) shortValue2);
                return new TextCell2(str2, HSBKStockListFragment.this.styleConfig.getNormalColor());
            }
        }, P5068Fields.riseNumber, P5068Fields.fallNumber).addGroupWithFactory("涨速", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int intValue = typedDataMap.get(P5068Fields.lastPrice).intValue();
                int intValue2 = typedDataMap.get(P5068Fields.accelerator).intValue();
                String str2 = intValue == 0 ? str : DataFormatter.formatData(intValue2, 2, 2) + "%";
                // The rise speed is shown as a percentage with the same zero-price rule, colored
                // by its own sign.
                return new TextCell2(str2, HSBKStockListFragment.this.styleConfig.getRiseFallColor(intValue2));
            }
        }, P5068Fields.accelerator).addGroupWithFactory("金额", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int intValue = typedDataMap.get(P5068Fields.lastPrice).intValue();
                // the amount is delivered in units of ten thousand
                long intValue2 = typedDataMap.get(P5068Fields.amount).intValue() * 10000L;
                // Because the 10000L operand makes the product a long, a delivered value such as
                // 300000 becomes 3,000,000,000 without the int overflow that plain int math would
                // give.
                String str2 = intValue == 0 ? str : DataFormatter.formatBigData(intValue2);
                return new TextCell2(str2, HSBKStockListFragment.this.styleConfig.getNormalColor());
            }
        }, P5068Fields.amount).addGroupWithFactory("总手", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int intValue = typedDataMap.get(P5068Fields.lastPrice).intValue();
                int intValue2 = typedDataMap.get(P5068Fields.volume).intValue();
                // The KC flag changes how the raw volume is converted into hands, so the same
                // number can read differently for KC and non-KC rows.
                boolean z = typedDataMap.get(P5068Fields.kcFlag) == KCFlag.KC;
                String str2 = intValue == 0 ? str : DataFormatter.formatVolume2Hand(intValue2, z, DataFormatter.FormatType.FORMAT_VOL);
                return new TextCell2(str2, HSBKStockListFragment.this.styleConfig.getNormalColor());
            }
        }, P5068Fields.volume).addGroupWithFactory("最新", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                // The price is colored by the sign of change, not by the price itself, and the
                // number of decimals comes from each row's decimalNum.
                int intValue = typedDataMap.get(P5068Fields.change).intValue();
                short shortValue = typedDataMap.get(P5068Fields.decimalNum).shortValue();
                int intValue2 = typedDataMap.get(P5068Fields.lastPrice).intValue();
                String str2 = intValue2 == 0 ? str : DataFormatter.formatData(intValue2, shortValue, shortValue);
                return new TextCell2(str2, HSBKStockListFragment.this.styleConfig.getRiseFallColor(intValue));
            }
        }, P5068Fields.lastPrice).addGroupWithFactory("换手", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int intValue = typedDataMap.get(P5068Fields.lastPrice).intValue();
                short shortValue = typedDataMap.get(P5068Fields.decimalNum).shortValue();
                int intValue2 = typedDataMap.get(P5068Fields.turnoverRate).intValue();
                // The turnover rate is scaled with the row's decimalNum, on both input and output,
                // unlike the percentage columns above, which use a fixed 2.
                String str2 = intValue == 0 ? str : DataFormatter.formatData(intValue2, shortValue, shortValue) + "%";
                return new TextCell2(str2, HSBKStockListFragment.this.styleConfig.getNormalColor());
            }
        }, P5068Fields.turnoverRate).addGroupWithFactory("3日换手", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int intValue = typedDataMap.get(P5068Fields.lastPrice).intValue();
                short shortValue = typedDataMap.get(P5068Fields.decimalNum).shortValue();
                int intValue2 = typedDataMap.get(P5068Fields.turnoverRatio3Day).intValue();
                // The three-day turnover follows the same decimalNum scaling and zero-price rule
                // as the daily turnover.
                String str2 = intValue == 0 ? str : DataFormatter.formatData(intValue2, shortValue, shortValue) + "%";
                return new TextCell2(str2, HSBKStockListFragment.this.styleConfig.getNormalColor());
            }
        }, P5068Fields.turnoverRatio3Day).addGroupWithFactory("量比", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int intValue = typedDataMap.get(P5068Fields.lastPrice).intValue();
                short shortValue = typedDataMap.get(P5068Fields.decimalNum).shortValue();
                int intValue2 = typedDataMap.get(P5068Fields.volumeRatio).intValue();
                // The volume ratio reads its input scale from decimalNum but always prints two
                // decimals.
                String str2 = intValue == 0 ? str : DataFormatter.formatData(intValue2, shortValue, 2);
                return new TextCell2(str2, HSBKStockListFragment.this.styleConfig.getNormalColor());
            }
        }, P5068Fields.volumeRatio).addGroupWithFactory("振幅", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                short shortValue = typedDataMap.get(P5068Fields.decimalNum).shortValue();
                // The amplitude has no zero-price check, so a row without a price still prints a
                // formatted number followed by "%".
                return new TextCell2(DataFormatter.formatData(typedDataMap.get(P5068Fields.amplitude).intValue(), shortValue, 2) + "%", HSBKStockListFragment.this.styleConfig.getNormalColor());
            }
        }, P5068Fields.amplitude).addGroupWithFactory("连涨天数", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int intValue = typedDataMap.get(P5068Fields.continueUpDays).intValue();
                // The streak of rising days is printed as a plain integer and colored by its sign.
                return new TextCell2(String.valueOf(intValue), HSBKStockListFragment.this.styleConfig.getRiseFallColor(intValue));
            }
        }, P5068Fields.continueUpDays).addGroupWithFactory("本月涨幅", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int intValue = typedDataMap.get(P5068Fields.thisMonthChangePercent).intValue();
                // This and the three period-change columns after it skip the zero-price check and
                // always print with two decimals and a "%" sign.
                return new TextCell2(DataFormatter.formatData(intValue, 2, 2) + "%", HSBKStockListFragment.this.styleConfig.getRiseFallColor(intValue));
            }
        }, P5068Fields.thisMonthChangePercent).addGroupWithFactory("今年涨幅", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int intValue = typedDataMap.get(P5068Fields.thisYearChangePercent).intValue();
                return new TextCell2(DataFormatter.formatData(intValue, 2, 2) + "%", HSBKStockListFragment.this.styleConfig.getRiseFallColor(intValue));
            }
        }, P5068Fields.thisYearChangePercent).addGroupWithFactory("近一月涨幅", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int intValue = typedDataMap.get(P5068Fields.recentMonthChangePercent).intValue();
                return new TextCell2(DataFormatter.formatData(intValue, 2, 2) + "%", HSBKStockListFragment.this.styleConfig.getRiseFallColor(intValue));
            }
        }, P5068Fields.recentMonthChangePercent).addGroupWithFactory("近一年涨幅", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int intValue = typedDataMap.get(P5068Fields.recentYearChangePercent).intValue();
                return new TextCell2(DataFormatter.formatData(intValue, 2, 2) + "%", HSBKStockListFragment.this.styleConfig.getRiseFallColor(intValue));
            }
        }, P5068Fields.recentYearChangePercent).addGroupWithFactory("总市值", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                // The market cap is read as a long and handed to a formatter dedicated to total
                // market value.
                return new TextCell2(DataFormatter.FormatTotalShiZhi(typedDataMap.get(P5068Fields.marketCap).longValue()), HSBKStockListFragment.this.styleConfig.getNormalColor());
            }
        }, P5068Fields.marketCap).addGroupWithFactory("流通市值", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                // The circulating market cap is formatted the same way, using the formatter for
                // circulating value.
                return new TextCell2(DataFormatter.FormatLiuTongShiZhi(typedDataMap.get(P5068Fields.circulationCap).longValue()), HSBKStockListFragment.this.styleConfig.getNormalColor());
            }
        }, P5068Fields.circulationCap);
    }
}
