/*
 * Builds the quote table for a list of index stocks. newInstance packs a title, stock type and uri
 * into the fragment arguments. createTableBuilder chains one addGroupWithFactory call per column:
 * a header text, a CellFactory that turns one row's TypedDataMap into a cell, and the P5068Fields
 * that group is tied to. Colors come from styleConfig, which this class uses but does not declare.
 * The overrides at the top and bottom set the initial sort to changePct, descending, so the
 * biggest gainers come first.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 沪深指数列表
 */
public class HSIndexStockListFragment extends P5068StockListFragment {

    /**
     * Stores the arguments in a Bundle through setArguments rather than a constructor, because
     * Android rebuilds fragments through the no-argument constructor and only restores the
     * argument Bundle. The three keys must match the ones the reading side looks up.
     */
    public static HSIndexStockListFragment newInstance(@NonNull String title, @NonNull StockType stockType, @NonNull Uri uri) {
        HSIndexStockListFragment fragment = new HSIndexStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("stock_type", stockType);
        bundle.putParcelable("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected SocketField defaultSortField() {
        // Works together with defaultSortOrder below; changing one without the other changes which
        // rows the list opens on.
        return P5068Fields.changePct;
    }

    @Override
    @NonNull
    protected TableBuilder createTableBuilder() {
        // The dash stands in for a value whenever a factory sees lastPrice == 0, which these
        // columns treat as a row with no quote yet.
        final String dash = DataFormatter.SYMBOL_DASH;
        return TableBuilder.create().addGroupWithFactory("名称",
                new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        String code = typedDataMap.get(P5068Fields.code);
                        String name = typedDataMap.get(P5068Fields.name);
                        // rongFlag is read as a boxed Short and null-checked before the == 1
                        // comparison unboxes it, so a missing flag simply hides the label.
                        Short rongFlag = typedDataMap.get(P5068Fields.rongFlag);
                        boolean needRongLabel = rongFlag != null && rongFlag == 1;
                        // A code found in any self-stock group switches the name color from
                        // getNameColor to getSelfStockNameColor; the lookup runs every time a cell
                        // is built, so it reflects the current groups.
                        boolean isSelfStock = SelfStockManager.getInstance().isStockInAnyGroup(code);
                        TagCell cell = new TagCell(name, StockMarketUtil.getStockCodeDisplay(code, name), isSelfStock ? styleConfig.getSelfStockNameColor() : styleConfig.getNameColor(), styleConfig.getCodeColor(), Cell.Gravity.LEFT);
                        cell.withRongLabel(needRongLabel ? 1 : 0);
                        KCFlag kcFlag = typedDataMap.get(P5068Fields.kcFlag);
                        // The KC enum maps to the marker value 2 and every other flag, including a
                        // null one, to 0, because the comparison is by reference.
                        cell.withKcFlag(kcFlag == KCFlag.KC ? 2 : 0);
                        return cell;
                    }
                }, P5068Fields.name, P5068Fields.code, P5068Fields.prevClose, P5068Fields.rongFlag, P5068Fields.kcFlag).addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        // Unlike rongFlag, these values go straight into primitives with no null
                        // check, so rows are expected to carry them.
                        int change = typedDataMap.get(P5068Fields.change);
                        short decimalNum = typedDataMap.get(P5068Fields.decimalNum);
                        int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                        // The price text is colored by the sign of change, not of the price
                        // itself. decimalNum is passed as both precision arguments, so the row's
                        // own scale decides the places shown.
                        String text = lastPrice == 0 ? dash : DataFormatter.formatData(lastPrice, decimalNum, decimalNum);
                        return new TextCell2(text, styleConfig.getChangeColor(change));
                    }
                }, P5068Fields.lastPrice
        ).addGroupWithFactory("涨幅", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                int changePct = typedDataMap.get(P5068Fields.changePct);
                // The percentage always uses two places whatever decimalNum says. The color still
                // follows changePct even when the text falls back to the dash.
                String text = lastPrice == 0 ? dash : DataFormatter.formatData(changePct, 2, 2) + "%";
                return new TextCell2(text, styleConfig.getChangeColor(changePct));
            }
        }, P5068Fields.changePct)
                .addGroupWithFactory("涨跌", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                        short decimalNum = typedDataMap.get(P5068Fields.decimalNum);
                        int change = typedDataMap.get(P5068Fields.change);
                        // Same scale handling as the price column, so change and price show the
                        // same number of places.
                        String text = lastPrice == 0 ? dash : DataFormatter.formatData(change, decimalNum, decimalNum);
                        return new TextCell2(text, styleConfig.getChangeColor(change));
                    }
                }, P5068Fields.change).addGroupWithFactory("涨跌家数", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                short riseCount = typedDataMap.get(P5068Fields.riseNumber);
                short fallCount = typedDataMap.get(P5068Fields.fallNumber);
                // Only when both counts are zero does the cell show "--/--"; 12 risers and 0
                // fallers still show "12/0". The casts make each short print as a plain number in
                // the concatenation.
                String text = (riseCount == 0 && fallCount == 0) ? "--/--" : (int) riseCount + "/" + (int) fallCount;
                return new TextCell2(text, styleConfig.getTextColor());
            }
        }, P5068Fields.riseNumber, P5068Fields.fallNumber).addGroupWithFactory("涨速", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                int accelerator = typedDataMap.get(P5068Fields.accelerator);
                // Rise speed gets the same treatment as the change percentage: two fixed places, a
                // percent sign, and a color from the sign of the value.
                String text = lastPrice == 0 ? dash : DataFormatter.formatData(accelerator, 2, 2) + "%";
                return new TextCell2(text, styleConfig.getChangeColor(accelerator));
            }
        }, P5068Fields.accelerator).addGroupWithFactory("金额", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                // The 10000L literal makes the product a long. A raw amount of 500000 gives
                // 5,000,000,000, which is past int's maximum of 2,147,483,647 and would wrap if
                // multiplied as int.
                long amount = typedDataMap.get(P5068Fields.amount) * 10000L;
                String text = lastPrice == 0 ? dash : DataFormatter.formatBigData(amount);
                return new TextCell2(text, styleConfig.getTextColor());
            }
        }, P5068Fields.amount).addGroupWithFactory("总手", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                int volume = typedDataMap.get(P5068Fields.volume);
                // The KC flag is compared with == on the enum and passed to formatVolume2Hand, so
                // KC rows and other rows can be formatted by different rules there.
                boolean isKcb = typedDataMap.get(P5068Fields.kcFlag) == KCFlag.KC;
                String text = lastPrice == 0 ? dash : DataFormatter.formatVolume2Hand(volume, isKcb, DataFormatter.FormatType.FORMAT_VOL);
                return new TextCell2(text, styleConfig.getTextColor());
            }
        }, P5068Fields.volume).addGroupWithFactory("换手", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                short decimalNum = typedDataMap.get(P5068Fields.decimalNum);
                int turnoverRate = typedDataMap.get(P5068Fields.turnoverRate);
                // Turnover is scaled by the row's decimalNum, not by a fixed two places like the
                // change columns, and gets a percent sign added.
                String text = lastPrice == 0 ? dash : DataFormatter.formatData(turnoverRate, decimalNum, decimalNum) + "%";
                return new TextCell2(text, styleConfig.getTextColor());
            }
        }, P5068Fields.turnoverRate).addGroupWithFactory("3日换手", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                short decimalNum = typedDataMap.get(P5068Fields.decimalNum);
                int turnoverRate3d = typedDataMap.get(P5068Fields.turnoverRatio3Day);
                String text = lastPrice == 0 ? dash : DataFormatter.formatData(turnoverRate3d, decimalNum, decimalNum) + "%";
                return new TextCell2(text, styleConfig.getTextColor());
            }
        }, P5068Fields.turnoverRatio3Day).addGroupWithFactory("量比", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                short decimalNum = typedDataMap.get(P5068Fields.decimalNum);
                int volumeRatio = typedDataMap.get(P5068Fields.volumeRatio);
                // The second precision argument is fixed at 2 here, while the price columns pass
                // decimalNum twice. The ratio carries no percent sign.
                String text = lastPrice == 0 ? dash : DataFormatter.formatData(volumeRatio, decimalNum, 2);
                return new TextCell2(text, styleConfig.getTextColor());
            }
        }, P5068Fields.volumeRatio).addGroupWithFactory("振幅", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                short decimalNum = typedDataMap.get(P5068Fields.decimalNum);
                int amplitude = typedDataMap.get(P5068Fields.amplitude);
                // There is no lastPrice guard on this column, so amplitude is always formatted,
                // even for rows whose other columns show the dash.
                String text = DataFormatter.formatData(amplitude, decimalNum, 2) + "%";
                return new TextCell2(text, styleConfig.getTextColor());
            }
        }, P5068Fields.amplitude).addGroupWithFactory("连涨天数", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int consecutiveRiseDays = typedDataMap.get(P5068Fields.continueUpDays);
                // The streak length is shown as a bare integer and also drives the color, so its
                // sign picks the change color.
                String text = String.valueOf(consecutiveRiseDays);
                return new TextCell2(text, styleConfig.getChangeColor(consecutiveRiseDays));
            }
        }, P5068Fields.continueUpDays).addGroupWithFactory("本月涨幅", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int monthToDateChangePct = typedDataMap.get(P5068Fields.thisMonthChangePercent);
                // The period-change columns from here on all skip the lastPrice check and format
                // with two fixed places plus a percent sign, each colored by its own value.
                String text = DataFormatter.formatData(monthToDateChangePct, 2, 2) + "%";
                return new TextCell2(text, styleConfig.getChangeColor(monthToDateChangePct));
            }
        }, P5068Fields.thisMonthChangePercent).addGroupWithFactory("今年涨幅", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int yearToDateChangePct = typedDataMap.get(P5068Fields.thisYearChangePercent);
                String text = DataFormatter.formatData(yearToDateChangePct, 2, 2) + "%";
                return new TextCell2(text, styleConfig.getChangeColor(yearToDateChangePct));
            }
        }, P5068Fields.thisYearChangePercent).addGroupWithFactory("近一月涨幅", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int oneMonthChangePct = typedDataMap.get(P5068Fields.recentMonthChangePercent);
                String text = DataFormatter.formatData(oneMonthChangePct, 2, 2) + "%";
                return new TextCell2(text, styleConfig.getChangeColor(oneMonthChangePct));
            }
        }, P5068Fields.recentMonthChangePercent).addGroupWithFactory("近一年涨幅", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                int pct = typedDataMap.get(P5068Fields.recentYearChangePercent);
                String text = DataFormatter.formatData(pct, 2, 2) + "%";
                return new TextCell2(text, styleConfig.getChangeColor(pct));
            }
        }, P5068Fields.recentYearChangePercent).addGroupWithFactory("总市值", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                long marketCap = typedDataMap.get(P5068Fields.marketCap);
                // Market cap arrives as a long and goes straight to its own formatter without a
                // dash fallback; the circulating-cap column below works the same way with
                // FormatLiuTongShiZhi.
                String text = DataFormatter.FormatTotalShiZhi(marketCap);
                return new TextCell2(text, styleConfig.getTextColor());
            }
        }, P5068Fields.marketCap).addGroupWithFactory("流通市值", new CellFactory() {
            @Override
            public Cell create(TypedDataMap typedDataMap) {
                long circulationCap = typedDataMap.get(P5068Fields.circulationCap);
                String text = DataFormatter.FormatLiuTongShiZhi(circulationCap);
                return new TextCell2(text, styleConfig.getTextColor());
            }
        }, P5068Fields.circulationCap);
    }

    @Override
    @NonNull
    protected HeaderCell.SortType defaultSortOrder() {
        // Descending order paired with the changePct sort field puts the largest gain at the top
        // on first load.
        return HeaderCell.SortType.DESC;
    }
}
