/*
 * Builds a sortable quote table for the T24_GUO_ZAI_QI_HUO stock type on top of
 * P5068StockListFragment. A factory method packs the arguments, two overrides set the default
 * sort, buildHeader widens one header column, and createTableBuilder declares the ordered column
 * groups. Each group pairs a CellFactory with the P5068Fields it requests, so every cell reads
 * only those fields from a row's TypedDataMap. Price-based columns show a dash when NOW_PRICE is
 * zero, while the open-interest and EFP-style columns print their raw values unconditionally.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068;

import com.elveza.android.data.TypedDataMap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.NameCodeCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.util.DensityUtil;

public class HSBondFutureStockListFragment extends P5068StockListFragment {

    /**
     * Fixes the stock type rather than taking it as a parameter, so every instance lists
     * T24_GUO_ZAI_QI_HUO rows. The title and uri are stored under the "title" and "uri" keys of
     * the argument bundle.
     */
    public static HSBondFutureStockListFragment newInstance(@NonNull String margetRowName, @NonNull Uri uri) {
        HSBondFutureStockListFragment f = new HSBondFutureStockListFragment();
        Bundle args = new Bundle();
        args.putString("title", margetRowName);
        args.putSerializable("stock_type", StockType.T24_GUO_ZAI_QI_HUO);
        args.putParcelable("uri", uri);
        f.setArguments(args);
        return f;
    }

    /**
     * Together with defaultSortOrder this gives the initial ordering: CHANGE_RATE, descending, so
     * the largest risers appear first.
     */
    @Override
    protected SocketField defaultSortField() {
        return P5068Fields.CHANGE_RATE;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType defaultSortOrder() {
        return HeaderCell.SortType.DESC;
    }

    @Override
    protected HeaderBuilder buildHeader() {
        // The parent's header is kept as is, and only the text limit of one column is adjusted
        // below.
        HeaderBuilder builder = super.buildHeader();
        // The lookup is by requested field, not by label, so the index follows wherever that group
        // sits in createTableBuilder's order (last here).
        int index = tableBuilder.indexOfRequest(P5068Fields.qiZhuanXianChiCangBianHuaLiang);
        // Only a positive index widens the column, so column 0 is never touched, and if
        // EFP_POSITION_CHANGE is not registered in createTableBuilder the widening is skipped.
        if (index > 0) {
            //按表头文字宽度加宽该列
            Paint paint = new Paint();
            // The Paint's text size is in pixels, so the 15dp size is converted first for
            // measureText to return a pixel width comparable to the header text.
            paint.setTextSize(DensityUtil.dpToPx(15.0F));
            // Measures the header at 15dp, converts pixels back to dp and adds 16dp of padding, so
            // the column fits its longest header text. If the header label in createTableBuilder
            // changes, this string must change with it.
            builder.setTextLimit(index, DensityUtil.pxToDp((int) paint.measureText("期转现持仓变化量")) + 16);
        }
        return builder;
    }

    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        // Shown in place of a formatted number when the governing price is zero, which the
        // factories below treat as no data.
        final String DEFAULT_VALUE = DataFormatter.SYMBOL_DASH;
        return TableBuilder.create()
                .addGroupWithFactory("名称", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        String code = map.get(P5068Fields.CODE);
                        String name = map.get(P5068Fields.NAME);
                        Short isstop = map.get(P5068Fields.STOP_FLAG);
                        // Normalises the flag so that null or any value other than 1 becomes 0,
                        // and only an explicit 1 marks the row as stopped.
                        int isStop = isstop != null && isstop.shortValue() == 1 ? 1 : 0;
                        // Watch-listed codes get the self-stock name colour; the code colour is
                        // the same either way.
                        boolean isSelfStock = com.elveza.stock.selfstock.index.SelfStockManager.getInstance().isSelfStock(code);
                        NameCodeCell cell = new NameCodeCell(name, com.elveza.stock.util.StockCodeUtil.getDisplayCode(code, name),
                                isSelfStock ? styleConfig.getSelfStockNameColor() : styleConfig.getNameColor(), styleConfig.getCodeColor(), Cell.Gravity.LEFT);
                        cell.setStopFlag(isStop);
                        KCFlag kcFlag = map.get(P5068Fields.KC_FLAG);
                        // Only a KC flag sets mark type 2; any other flag, including null, gives
                        // 0.
                        cell.setMarkType(kcFlag == KCFlag.KC ? 2 : 0);
                        return cell;
                    }
                }, P5068Fields.NAME, P5068Fields.CODE, P5068Fields.NAME_EXTRA, P5068Fields.STOP_FLAG, P5068Fields.KC_FLAG)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int change = map.get(P5068Fields.CHANGE);
                        short jd = map.get(P5068Fields.decimalNum);
                        int nowValue = map.get(P5068Fields.NOW_PRICE);
                        // jd is passed for both digit arguments. A zero NOW_PRICE shows the dash,
                        // but the colour still comes from CHANGE.
                        String value = 0 == nowValue ? DEFAULT_VALUE : DataFormatter.formatData(nowValue, jd, jd);
                        return new TextCell2(value, styleConfig.getChangeColor(change));
                    }
                }, P5068Fields.NOW_PRICE)
                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int nowValue = map.get(P5068Fields.NOW_PRICE);
                        int rangeValue = map.get(P5068Fields.CHANGE_RATE);
                        // The rate is always formatted with two digits and a percent sign
                        // appended. Its own sign picks the colour, so a negative rate is coloured
                        // as a fall even when the text is the dash.
                        String value = 0 == nowValue ? DEFAULT_VALUE : DataFormatter.formatData(rangeValue, 2, 2) + "%";
                        return new TextCell2(value, styleConfig.getChangeColor(rangeValue));
                    }
                }, P5068Fields.CHANGE_RATE)
                .addGroupWithFactory("涨跌", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int nowValue = map.get(P5068Fields.NOW_PRICE);
                        short jd = map.get(P5068Fields.decimalNum);
                        int change = map.get(P5068Fields.CHANGE);
                        // Gated on NOW_PRICE rather than on CHANGE itself, so a zero change with a
                        // live price still prints as a number.
                        String value = 0 == nowValue ? DEFAULT_VALUE : DataFormatter.formatData(change, jd, jd);
                        return new TextCell2(value, styleConfig.getChangeColor(change));
                    }
                }, P5068Fields.CHANGE)
                .addGroupWithFactory("日增仓", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        long increase = map.get(P5068Fields.dailyGain);
                        // The long is reduced to its sign before colouring, so only the direction
                        // matters: 3500 becomes 1 and -12 becomes -1. There is no NOW_PRICE check,
                        // so a zero gain prints as "0".
                        return new TextCell2(String.valueOf(increase), styleConfig.getChangeColor(increase == 0 ? 0 : increase > 0 ? 1 : -1));
                    }
                }, P5068Fields.dailyGain)
                .addGroupWithFactory("成交量", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int nowValue = map.get(P5068Fields.NOW_PRICE);
                        int volume = map.get(P5068Fields.VOLUME);
                        // The KC flag is forwarded so formatVolume2Hand can treat KC rows
                        // differently when converting volume.
                        boolean isKC = map.get(P5068Fields.KC_FLAG) == KCFlag.KC;
                        String value = 0 == nowValue ? DEFAULT_VALUE : DataFormatter.formatVolume2Hand(volume, isKC, DataFormatter.FormatType.FORMAT_VOL);
                        return new TextCell2(value, styleConfig.getNormalColor());
                    }
                }, P5068Fields.VOLUME)
                .addGroupWithFactory("金额", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        int nowValue = map.get(P5068Fields.NOW_PRICE);
                        // The long literal makes the product 64-bit, so a stored 300000 becomes
                        // 3000000000 without overflowing int before formatBigData scales it.
                        long amount = map.get(P5068Fields.AMOUNT) * 10000L;
                        String value = 0 == nowValue ? DEFAULT_VALUE : DataFormatter.formatBigData(amount);
                        return new TextCell2(value, styleConfig.getNormalColor());
                    }
                }, P5068Fields.AMOUNT)
                .addGroupWithFactory("持仓量", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        // Printed raw with String.valueOf, with no dash for zero and no price
                        // check.
                        long value = map.get(P5068Fields.inventory);
                        return new TextCell2(String.valueOf(value), styleConfig.getNormalColor());
                    }
                }, P5068Fields.inventory)
                .addGroupWithFactory("买价", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short jd = map.get(P5068Fields.decimalNum);
                        int b1 = map.get(P5068Fields.bid);
                        int refprice = map.get(P5068Fields.prevSettlement);    //昨日结算
                        // A zero bid shows the dash and colour input 0. Otherwise the colour
                        // follows bid minus the previous settlement: bid 10050 against 10000 gives
                        // 50, a rise.
                        String value = 0 == b1 ? DEFAULT_VALUE : DataFormatter.formatData(b1, jd, jd);
                        return new TextCell2(value, styleConfig.getChangeColor(b1 == 0 ? 0 : b1 - refprice));
                    }
                }, P5068Fields.bid)
                .addGroupWithFactory("卖价", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short jd = map.get(P5068Fields.decimalNum);
                        int s1 = map.get(P5068Fields.ask);
                        int refprice = map.get(P5068Fields.prevSettlement);    //昨日结算
                        String value = 0 == s1 ? DEFAULT_VALUE : DataFormatter.formatData(s1, jd, jd);
                        // Mirrors the bid column: a zero ask is neutral and dashed, otherwise ask
                        // 9980 against settlement 10000 gives -20, a fall.
                        return new TextCell2(value, styleConfig.getChangeColor(s1 == 0 ? 0 : s1 - refprice));
                    }
                }, P5068Fields.ask)
                .addGroupWithFactory("昨结", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short jd = map.get(P5068Fields.decimalNum);
                        int refprice = map.get(P5068Fields.prevSettlement);    //昨日结算
                        // Uses its own zero check rather than NOW_PRICE, so the settlement still
                        // shows before any trade. It is always drawn in the normal colour.
                        String value = 0 == refprice ?
                                DEFAULT_VALUE : DataFormatter.formatData(refprice, jd, jd);
                        return new TextCell2(value, styleConfig.getNormalColor());
                    }
                }, P5068Fields.prevSettlement)
                .addGroupWithFactory("期转现量", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        // Shown as the raw integer, including 0, in the normal colour.
                        long efpVolume = map.get(P5068Fields.qiZhuanXianChengJiaoLiang);
                        return new TextCell2(String.valueOf(efpVolume), styleConfig.getNormalColor());
                    }
                }, P5068Fields.qiZhuanXianChengJiaoLiang)
                .addGroupWithFactory("期转现持仓变化量", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        // This is the group whose header width buildHeader widens. Its values
                        // print raw like the column before it.
                        long efpPositionChange = map.get(P5068Fields.qiZhuanXianChiCangBianHuaLiang);
                        return new TextCell2(String.valueOf(efpPositionChange), styleConfig.getNormalColor());
                    }
                }, P5068Fields.qiZhuanXianChiCangBianHuaLiang);
    }
}
