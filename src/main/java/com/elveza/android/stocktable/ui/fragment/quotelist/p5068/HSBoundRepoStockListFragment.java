/*
 * Builds a quote table fragment from P5068 rows. newInstance packs the title, stock type and URI
 * into the fragment arguments. The two sort hooks set the starting order, and buildHeader caps how
 * wide column text may grow. createTableBuilder declares each column as a header, a CellFactory
 * and the fields that factory reads, and each factory turns one row's TypedDataMap into a Cell,
 * showing the dash symbol for zero or non-positive values. The two date columns share formatDate,
 * which reuses one Calendar held by the fragment.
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
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Calendar;

public class HSBoundRepoStockListFragment extends P5068StockListFragment {

    /**
     * Arguments go through setArguments, the standard Android way for a fragment to keep them
     * across recreation; StockType travels as a Serializable and the Uri as a Parcelable under the
     * keys title, stock_type and uri.
     */
    public static HSBoundRepoStockListFragment newInstance(@NonNull String title, @NonNull StockType stockType, @NonNull final Uri uri) {
        final HSBoundRepoStockListFragment fragment = new HSBoundRepoStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("stock_type", stockType);
        bundle.putParcelable("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Rows start sorted by last price, and with the DESC order below the highest price is listed
     * first.
     */
    @Nullable
    @Override
    protected SocketField defaultSortField() {
        return P5068Fields.lastPrice;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType defaultSortOrder() {
        return HeaderCell.SortType.DESC;
    }

    /**
     * Starts from the superclass header so its setup is kept, and changes only the text limits.
     */
    @Override
    protected HeaderBuilder buildHeader() {
        HeaderBuilder builder = super.buildHeader();
        // The first column may take up to 40% of the screen; the rest is split between the other visible columns
        int firstColumnMaxWidth = (int) (DeviceUtils.measureScreenWidth(AppContextHolder.get()) * 0.4);
        int maxTextDp = DensityUtil2.toDp(firstColumnMaxWidth);
        // With a 1080 px screen the first column gets 432 px and each other column (1080 - 432) /
        // 2 = 324 px, both converted to dp; the cast and integer division drop any fraction.
        int defaultMaxTextDp = DensityUtil2.toDp((getResources().getDisplayMetrics().widthPixels - firstColumnMaxWidth) / 2);
        // Index 0 is the name column; every other column falls back to the default limit.
        builder.setTextLimit(0, maxTextDp).setDefaultTextLimit(defaultMaxTextDp);
        return builder;
    }

    /**
     * Columns appear in the order their groups are added, and each factory runs once per row.
     * Values are unboxed into primitives, so every field a factory reads must be present in the
     * row's map.
     */
    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        final String dash = DataFormatter.SYMBOL_DASH;
        return TableBuilder.create()
                .addGroupWithFactory("名称", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        String code = typedDataMap.get(P5068Fields.code);
                        String name = typedDataMap.get(P5068Fields.name);
                        Short tipFlag = typedDataMap.get(P5068Fields.rongFlag);
                        // The label is 1 only when rongFlag is present and equals 1; null or any
                        // other value gives 0, so a row without the field still renders.
                        int rongLabel = tipFlag != null && tipFlag == 1 ? 1 : 0;
                        boolean inSelfStock = false;
                        // Rows whose code belongs to any self-stock group get the self-stock name
                        // color instead of the normal name color.
                        if (SelfStockManager.getInstance().isStockInAnyGroup(code)) {
                            inSelfStock = true;
                        }
                        TagCell cell = new TagCell(
                                name,
                                StockMarketUtil.getStockCodeDisplay(code, name),
                                inSelfStock ? styleConfig.getSelfStockNameColor() : styleConfig.getNameColor(),
                                styleConfig.getCodeColor(),
                                Cell.Gravity.LEFT);
                        cell.withRongLabel(rongLabel);
                        // 2 marks a KC board stock
                        cell.withKcFlag(typedDataMap.get(P5068Fields.kcFlag) == KCFlag.KC ? 2 : 0);
                        return cell;
                    }
                }, P5068Fields.name, P5068Fields.code, P5068Fields.prevClose, P5068Fields.rongFlag, P5068Fields.kcFlag)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        final int change = typedDataMap.get(P5068Fields.change);
                        final short decimalNum = typedDataMap.get(P5068Fields.decimalNum);
                        final int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                        // A zero last price shows the dash; otherwise the row's own decimalNum
                        // sets the precision, so rows with different precision each format with
                        // their own decimals.
                        final String priceStr = lastPrice == 0 ? dash : DataFormatter.formatData(lastPrice, decimalNum, decimalNum);
                        // The color follows the sign of change, not of the price, so rising and
                        // falling rows are told apart.
                        return new TextCell2(priceStr, styleConfig.getRiseFallColor(change));
                    }
                }, P5068Fields.lastPrice)
                .addGroupWithFactory("万元收益", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        int wanYuan = typedDataMap.get(P5068Fields.wanYuanShouYi);
                        // Zero or negative values show the dash; positive ones always get three
                        // decimals, independent of decimalNum.
                        String wanYuanStr = wanYuan <= 0 ? dash : DataFormatter.formatData(wanYuan, 3, 3);
                        // The color still comes from the value's sign, so a dash cell uses the
                        // color for zero or negative values.
                        return new TextCell2(wanYuanStr, styleConfig.getRiseFallColor(wanYuan));
                    }
                }, P5068Fields.wanYuanShouYi)
                .addGroupWithFactory("资金可用日", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        Integer date = typedDataMap.get(P5068Fields.ziJinKeYongRi);
                        // The comparison unboxes the Integer, so the field must be present; zero
                        // or below means no date and shows the dash, while a positive value goes
                        // through formatDate.
                        String dateStr = date <= 0 ? dash : formatDate(date);
                        return new TextCell2(dateStr, styleConfig.getDefaultColor());
                    }
                }, P5068Fields.ziJinKeYongRi)
                .addGroupWithFactory("资金可取日", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        Integer date = typedDataMap.get(P5068Fields.ziJinKeQuRi);
                        // Same rule as the ziJinKeYongRi column, applied to ziJinKeQuRi.
                        String dateStr = date <= 0 ? dash : formatDate(date);
                        return new TextCell2(dateStr, styleConfig.getDefaultColor());
                    }
                }, P5068Fields.ziJinKeQuRi)
                .addGroupWithFactory("占款天数", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        Short days = typedDataMap.get(P5068Fields.zhanKuanTianShu);
                        // Zero or negative day counts show the dash; positive ones print as a
                        // plain integer.
                        String daysStr = days <= 0 ? dash : String.valueOf(days);
                        return new TextCell2(daysStr, styleConfig.getDefaultColor());
                    }
                }, P5068Fields.zhanKuanTianShu)
                .addGroupWithFactory("借用天数", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        Short days = typedDataMap.get(P5068Fields.jieYongTianShu);
                        // Same rule as the zhanKuanTianShu column, applied to jieYongTianShu.
                        String daysStr = days <= 0 ? dash : String.valueOf(days);
                        return new TextCell2(daysStr, styleConfig.getDefaultColor());
                    }
                }, P5068Fields.jieYongTianShu)
                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        final int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                        final int changePct = typedDataMap.get(P5068Fields.changePct);
                        // The dash is chosen by lastPrice, so a row with price 0 shows it even
                        // when changePct is nonzero; otherwise the value gets two decimals and a %
                        // suffix.
                        final String changePctStr = lastPrice == 0 ? dash : DataFormatter.formatData(changePct, 2, 2) + "%";
                        return new TextCell2(changePctStr, styleConfig.getRiseFallColor(changePct));
                    }
                }, P5068Fields.changePct)
                .addGroupWithFactory("涨跌", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        final int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                        final short decimalNum = typedDataMap.get(P5068Fields.decimalNum);
                        final int change = typedDataMap.get(P5068Fields.change);
                        // Uses the row's decimalNum like the price column, so the change shows the
                        // same precision as the price.
                        final String changeStr = lastPrice == 0 ? dash : DataFormatter.formatData(change, decimalNum, decimalNum);
                        return new TextCell2(changeStr, styleConfig.getRiseFallColor(change));
                    }
                }, P5068Fields.change)
                .addGroupWithFactory("总手", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        final int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                        final int volume = typedDataMap.get(P5068Fields.volume);
                        // The KC flag is passed on so formatVolume2Hand can treat that market's
                        // volume differently from others.
                        final boolean isKCMarket = typedDataMap.get(P5068Fields.kcFlag) == KCFlag.KC;
                        final String volumeStr = lastPrice == 0 ? dash :
                                DataFormatter.formatVolume2Hand(volume, isKCMarket, DataFormatter.FormatType.FORMAT_VOL);
                        return new TextCell2(volumeStr, styleConfig.getDefaultColor());
                    }
                }, P5068Fields.volume)
                .addGroupWithFactory("金额", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        final int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                        // The 10000L literal makes the multiplication run in long, so a large
                        // amount cannot overflow int; for example 300000 becomes 3,000,000,000,
                        // past Integer.MAX_VALUE.
                        final long amount = typedDataMap.get(P5068Fields.amount) * 10000L;
                        final String amountStr = lastPrice == 0 ? dash : DataFormatter.formatBigData(amount);
                        return new TextCell2(amountStr, styleConfig.getDefaultColor());
                    }
                }, P5068Fields.amount)
                .addGroupWithFactory("量比", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap typedDataMap) {
                        final int lastPrice = typedDataMap.get(P5068Fields.lastPrice);
                        final short decimalNum = typedDataMap.get(P5068Fields.decimalNum);
                        final int volumeRatio = typedDataMap.get(P5068Fields.volumeRatio);
                        // Unlike price and change, the ratio passes decimalNum as the first
                        // precision argument but a fixed 2 as the second.
                        final String volumeRatioStr = lastPrice == 0 ? dash : DataFormatter.formatData(volumeRatio, decimalNum, 2);
                        return new TextCell2(volumeRatioStr, styleConfig.getDefaultColor());
                    }
                }, P5068Fields.volumeRatio);

    }

    /**
     * One Calendar reused by every formatDate call; each call overwrites its date fields before
     * reading the weekday.
     */
    private final Calendar calendar = Calendar.getInstance();

    // Formats a yyyyMMdd integer as yyyy-MM-dd followed by the weekday
    private String formatDate(int date) {
        // Index 0 is Sunday because Calendar.DAY_OF_WEEK runs from 1 for SUNDAY to 7 for SATURDAY.
        String[] weekDays = {"(日)", "(一)", "(二)", "(三)", "(四)", "(五)", "(六)"};
        // The parts are split by integer arithmetic: dividing by 10000 drops the last four digits
        // to leave the year, (date / 100) % 100 keeps the two month digits, and date % 100 the two
        // day digits.
        int yyyy = date / 10000;
        int mm = (date / 100) % 100;
        int dd = date % 100;
        // Calendar months are zero-based, hence mm - 1. Because Calendar is lenient by default, an
        // out-of-range day rolls into the next month instead of throwing.
        calendar.set(yyyy, mm - 1, dd, 0, 0, 0);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        // weekDay - 1 maps the 1-based DAY_OF_WEEK onto the zero-based array.
        String weekDayStr = weekDays[weekDay - 1];
        // Month and day are zero-padded by hand, so a month of 3 prints as 03 while 11 prints
        // unchanged.
        return new StringBuilder()
                .append(yyyy)
                .append("-")
                .append(mm < 10 ? "0" + mm : mm)
                .append("-")
                .append(dd < 10 ? "0" + dd : dd)
                .append(weekDayStr)
                .toString();
    }

}
