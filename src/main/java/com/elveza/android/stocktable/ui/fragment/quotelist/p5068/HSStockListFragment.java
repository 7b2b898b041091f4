/*
 * Builds the column layout for a stock quote table and packages the arguments that create the
 * fragment. The static factory stores title, stock type and source URI in a Bundle. The two
 * overrides make the list sort by change percent, largest first. createTableBuilder chains one
 * group per column, each pairing a header title with a CellFactory that turns one row's
 * TypedDataMap into a styled cell. Every factory reads the inherited styleConfig for colours, and
 * many of them print the shared dash instead of a number when the row's lastPrice is 0.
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
 * Stock quote list with price, change, volume and valuation columns.
 */
public class HSStockListFragment extends P5068StockListFragment {

    /**
     * Puts the title under "title", the stock type under "stock_type" and the URI under "uri".
     * putSerializable and putParcelable only accept these values because StockType is Serializable
     * and Uri is Parcelable.
     */
    public static HSStockListFragment newInstance(@NonNull String title,
                                                  @NonNull StockType stockType,
                                                  @NonNull Uri sourceUri) {
        HSStockListFragment result = new HSStockListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("stock_type", stockType);
        bundle.putParcelable("uri", sourceUri);

        // Arguments are set on the fragment before it is returned, so Android can restore them if
        // it recreates the fragment.
        result.setArguments(bundle);
        return result;
    }

    /**
     * Sorts on the same field that the "涨幅" column shows, so the first view is ordered by that
     * column.
     */
    @Override
    protected SocketField defaultSortField() {
        return P5068Fields.changePct;
    }

    /**
     * Descending order puts the highest change percent at the top.
     */
    @NonNull
    @Override
    protected HeaderCell.SortType defaultSortOrder() {
        return HeaderCell.SortType.DESC;
    }

    /**
     * Each addGroupWithFactory call passes a title, a factory and then the fields registered for
     * that group. Several factories also read fields they do not list, such as lastPrice,
     * decimalNum and change.
     */
    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        // Captured once so every anonymous factory below can use it as the placeholder text.
        final String dash = DataFormatter.SYMBOL_DASH;
        return TableBuilder.create()
                .addGroupWithFactory("名称", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        String code = map.get(P5068Fields.code);
                        String name = map.get(P5068Fields.name);
                        // The flag is read as a boxed Short that may be null. The null check comes
                        // before the comparison so that unboxing cannot throw.
                        Short rongFlag = map.get(P5068Fields.rongFlag);
                        // Only a flag of exactly 1 gives label 1. Null or any other value gives 0.
                        int rongLabel = rongFlag != null && rongFlag == 1 ? 1 : 0;
                        // The name is drawn in the self-stock colour when the code belongs to any
                        // self-stock group; otherwise it uses the normal name colour.
                        boolean isSelfStock = SelfStockManager.getInstance().isStockInAnyGroup(code);
                        TagCell result = new TagCell(name,
                                StockMarketUtil.getStockCodeDisplay(code, name),
                                isSelfStock ? styleConfig.getSelfStockNameColor() : styleConfig.getNameColor(),
                                styleConfig.getCodeColor(),
                                Cell.Gravity.LEFT);
                        result.withRongLabel(rongLabel);
                        // 2 marks a KC board stock, 0 none
                        result.withKcFlag(map.get(P5068Fields.kcFlag) == KCFlag.KC ? 2 : 0);
                        return result;
                    }
                }, P5068Fields.name, P5068Fields.code, P5068Fields.prevClose, P5068Fields.rongFlag, P5068Fields.kcFlag)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        // The colour comes from the sign and size of change, not from the price
                        // itself.
                        int change = map.get(P5068Fields.change);
                        short decimalNum = map.get(P5068Fields.decimalNum);
                        int data = map.get(P5068Fields.lastPrice);
                        // A lastPrice of 0 is treated as "no price" and shows the dash. Otherwise
                        // the price is formatted with decimalNum as both precision arguments.
                        String text = data == 0 ? dash : DataFormatter.formatData(data, decimalNum, decimalNum);

                        return new TextCell2(text, styleConfig.getRiseFallColor(change));
                    }
                }, P5068Fields.lastPrice)
                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int data = map.get(P5068Fields.lastPrice);
                        int changePct = map.get(P5068Fields.changePct);
                        // The dash test checks lastPrice, not changePct. A priced stock with zero
                        // change still shows a formatted value with "%". The precision is fixed at
                        // 2, not decimalNum.
                        String text = data == 0 ? dash : DataFormatter.formatData(changePct, 2, 2) + "%";

                        return new TextCell2(text, styleConfig.getRiseFallColor(changePct));
                    }
                }, P5068Fields.changePct)
                .addGroupWithFactory("涨跌", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int data = map.get(P5068Fields.lastPrice);
                        short decimalNum = map.get(P5068Fields.decimalNum);
                        int change = map.get(P5068Fields.change);
                        // Uses the stock's own decimalNum, like the price column, because change
                        // is in price units.
                        String text = data == 0 ? dash : DataFormatter.formatData(change, decimalNum, decimalNum);

                        return new TextCell2(text, styleConfig.getRiseFallColor(change));
                    }
                }, P5068Fields.change)
                .addGroupWithFactory("涨速", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int data = map.get(P5068Fields.lastPrice);
                        int accelerator = map.get(P5068Fields.accelerator);
                        // Same gate and fixed two-place format as the change-percent column,
                        // coloured by the sign of accelerator.
                        String text = data == 0 ? dash : DataFormatter.formatData(accelerator, 2, 2) + "%";

                        return new TextCell2(text, styleConfig.getRiseFallColor(accelerator));
                    }
                }, P5068Fields.accelerator)
                .addGroupWithFactory("换手", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int data = map.get(P5068Fields.lastPrice);
                        short decimalNum = map.get(P5068Fields.decimalNum);
                        int turnoverRate = map.get(P5068Fields.turnoverRate);
                        // Unlike the percent columns above, turnover rate is formatted with
                        // decimalNum. It always uses the neutral colour.
                        String text = data == 0 ? dash : DataFormatter.formatData(turnoverRate, decimalNum, decimalNum) + "%";

                        return new TextCell2(text, styleConfig.getNeutralColor());
                    }
                }, P5068Fields.turnoverRate)
                .addGroupWithFactory("总量", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int data = map.get(P5068Fields.lastPrice);
                        int volume = map.get(P5068Fields.volume);
                        // The KC flag is passed to the volume formatter, so KC board stocks can
                        // have their volume converted differently.
                        boolean isKc = map.get(P5068Fields.kcFlag) == KCFlag.KC;
                        String text = data == 0 ? dash : DataFormatter.formatVolume2Hand(volume, isKc, DataFormatter.FormatType.FORMAT_VOL);

                        return new TextCell2(text, styleConfig.getNeutralColor());
                    }
                }, P5068Fields.volume)
                .addGroupWithFactory("金额", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int data = map.get(P5068Fields.lastPrice);
                        long amount = map.get(P5068Fields.amount);
                        // amount is a long, so the multiplication happens in long arithmetic. For
                        // example, amount 12 becomes 120000 before big-number formatting.
                        String text = data == 0 ? dash : DataFormatter.formatBigData(amount * 10000);

                        return new TextCell2(text, styleConfig.getNeutralColor());
                    }
                }, P5068Fields.amount)
                .addGroupWithFactory("量比", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int data = map.get(P5068Fields.lastPrice);
                        short decimalNum = map.get(P5068Fields.decimalNum);
                        int volumeRatio = map.get(P5068Fields.volumeRatio);
                        // The first precision argument comes from decimalNum and the second is
                        // fixed at 2, unlike the price columns that pass decimalNum twice.
                        String text = data == 0 ? dash : DataFormatter.formatData(volumeRatio, decimalNum, 2);

                        return new TextCell2(text, styleConfig.getNeutralColor());
                    }
                }, P5068Fields.volumeRatio)
                .addGroupWithFactory("最高", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short decimalNum = map.get(P5068Fields.decimalNum);
                        int prevClose = map.get(P5068Fields.prevClose);
                        int data = map.get(P5068Fields.high);
                        String text = data == 0 ? dash : DataFormatter.formatData(data, decimalNum, decimalNum);
                        // The colour depends on the distance from the previous close. For example,
                        // high 1050 with prevClose 1000 gives 50 and a rise colour. A missing high
                        // of 0 gives 0 instead of -prevClose, so an empty cell does not look like
                        // a fall.
                        int change = data == 0 ? 0 : data - prevClose;

                        return new TextCell2(text, styleConfig.getRiseFallColor(change));
                    }
                }, P5068Fields.high)
                .addGroupWithFactory("最低", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short decimalNum = map.get(P5068Fields.decimalNum);
                        int prevClose = map.get(P5068Fields.prevClose);
                        int data = map.get(P5068Fields.low);
                        String text = data == 0 ? dash : DataFormatter.formatData(data, decimalNum, decimalNum);
                        // Same rule as the high column. For example, low 980 with prevClose 1000
                        // gives -20. A low of 0 gives change 0.
                        int change = data == 0 ? 0 : data - prevClose;

                        return new TextCell2(text, styleConfig.getRiseFallColor(change));
                    }
                }, P5068Fields.low)
                .addGroupWithFactory("振幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short decimalNum = map.get(P5068Fields.decimalNum);
                        int amplitude = map.get(P5068Fields.amplitude);
                        // There is no lastPrice gate here, so amplitude is formatted even when the
                        // row has no price.
                        String text = DataFormatter.formatData(amplitude, decimalNum, 2) + "%";

                        return new TextCell2(text, styleConfig.getNeutralColor());
                    }
                }, P5068Fields.amplitude)
                .addGroupWithFactory("连涨天数", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int data = map.get(P5068Fields.continueUpDays);
                        // The raw day count is printed as an integer, and its sign picks the
                        // colour.
                        return new TextCell2(String.valueOf(data), styleConfig.getRiseFallColor(data));
                    }
                }, P5068Fields.continueUpDays)
                .addGroupWithFactory("本月涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int data = map.get(P5068Fields.thisMonthChangePercent);
                        // This column and the three period-change columns below share one pattern:
                        // a fixed two-place format plus "%", no lastPrice gate, and colour from
                        // the value's sign.
                        String text = DataFormatter.formatData(data, 2, 2) + "%";

                        return new TextCell2(text, styleConfig.getRiseFallColor(data));
                    }
                }, P5068Fields.thisMonthChangePercent)
                .addGroupWithFactory("今年涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int data = map.get(P5068Fields.thisYearChangePercent);
                        String text = DataFormatter.formatData(data, 2, 2) + "%";

                        return new TextCell2(text, styleConfig.getRiseFallColor(data));
                    }
                }, P5068Fields.thisYearChangePercent)
                .addGroupWithFactory("近一月涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int data = map.get(P5068Fields.recentMonthChangePercent);
                        String text = DataFormatter.formatData(data, 2, 2) + "%";

                        return new TextCell2(text, styleConfig.getRiseFallColor(data));
                    }
                }, P5068Fields.recentMonthChangePercent)
                .addGroupWithFactory("近一年涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int data = map.get(P5068Fields.recentYearChangePercent);
                        String text = DataFormatter.formatData(data, 2, 2) + "%";

                        return new TextCell2(text, styleConfig.getRiseFallColor(data));
                    }
                }, P5068Fields.recentYearChangePercent)
                .addGroupWithFactory("市盈率", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short decimalNum = map.get(P5068Fields.decimalNum);
                        int data = map.get(P5068Fields.peRatio);
                        // The price-earnings ratio uses decimalNum for precision and has no dash
                        // gate, so a 0 is formatted like any other value.
                        String text = DataFormatter.formatData(data, decimalNum, decimalNum);

                        return new TextCell2(text, styleConfig.getNeutralColor());
                    }
                }, P5068Fields.peRatio)
                .addGroupWithFactory("市净率", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int data = map.get(P5068Fields.pbRatio);
                        // Price-to-book uses fixed two-place precision, unlike price-earnings.
                        String text = DataFormatter.formatData(data, 2, 2);

                        return new TextCell2(text, styleConfig.getNeutralColor());
                    }
                }, P5068Fields.pbRatio)
                .addGroupWithFactory("总市值", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        long data = map.get(P5068Fields.marketCap);
                        // The long market cap is passed unscaled to a dedicated formatter. No
                        // lastPrice check applies.
                        String text = DataFormatter.FormatTotalShiZhi(data);

                        return new TextCell2(text, styleConfig.getNeutralColor());
                    }
                }, P5068Fields.marketCap)
                .addGroupWithFactory("流通市值", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        long data = map.get(P5068Fields.circulationCap);
                        // Circulating market cap follows the same pattern as total market cap,
                        // using its own formatter.
                        String text = DataFormatter.FormatLiuTongShiZhi(data);

                        return new TextCell2(text, styleConfig.getNeutralColor());
                    }
                }, P5068Fields.circulationCap);
    }
}
