/*
 * Builds the quote table for a stock-list fragment. The caller supplies the title, StockType and
 * Uri, and the list first sorts by changePct in descending order. createTableBuilder chains nine
 * addGroupWithFactory calls. Each call pairs a column title with a CellFactory that turns one
 * row's TypedDataMap into a cell, and registers one or more P5068Fields with it. The six columns
 * from 最新 to 量比 show DataFormatter.SYMBOL_DASH when lastPrice is 0, while 最高 and 最低 test their own
 * value. Cell styles come from the inherited styleConfig, mostly keyed on a change value.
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

public class HSFundStockListFragment extends P5068StockListFragment {

    public static HSFundStockListFragment newInstance(@NonNull String title,
                                                      @NonNull StockType stockType, @NonNull Uri uri) {
        HSFundStockListFragment fragment = new HSFundStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("stock_type", stockType);
        bundle.putParcelable("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets the sort column used before the user picks one, so the list opens ranked by changePct.
     * defaultSortOrder below makes that ranking descending.
     */
    @Override
    protected SocketField defaultSortField() {
        return P5068Fields.changePct;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType defaultSortOrder() {
        return HeaderCell.SortType.DESC;
    }

    /**
     * Returns a fresh builder on each call. The on-screen column order follows the order of the
     * chained addGroupWithFactory calls, so moving a column means moving its whole call within the
     * chain. Each factory reads only the TypedDataMap it is given plus styleConfig, so one row's
     * cells never depend on another row.
     */
    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        // This placeholder is shared by the factories below and replaces a number whenever the
        // field that factory tests is 0.
        final String dash = DataFormatter.SYMBOL_DASH;

        // The name column puts the row's name and the code string from
        // StockMarketUtil.getStockCodeDisplay into a TagCell. The name style depends on self-stock
        // membership, and two extra labels come from rongFlag and kcFlag.
        return TableBuilder.create().addGroupWithFactory("名称",
                new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        String stock_code = map.get(P5068Fields.code);
                        String stock_name = map.get(P5068Fields.name);
                        Short rongFlag = map.get(P5068Fields.rongFlag);
                        // rongFlag is read as a boxed Short and may be absent. Null, or any value
                        // other than 1, gives false, and withRongLabel then receives 0 instead of
                        // 1.
                        boolean isRong = rongFlag != null && rongFlag.shortValue() == 1;
                        // SelfStockManager is queried each time a cell is built. A stock added to
                        // or removed from any group therefore switches to the other name style the
                        // next time its row's cell is created.
                        final boolean selfStock = SelfStockManager.getInstance().isStockInAnyGroup(stock_code);
                        TagCell cell = new TagCell(
                                stock_name,
                                StockMarketUtil.getStockCodeDisplay(stock_code,
                                        stock_name),
                                selfStock ? styleConfig.getSelfStockNameStyle() : styleConfig.getNameStyle(),
                                styleConfig.getCodeStyle(), Cell.Gravity.LEFT);
                        cell.withRongLabel(isRong ? 1 : 0);
                        // withKcFlag receives 2 only when kcFlag is == KCFlag.KC, and 0 otherwise,
                        // including when the field is absent.
                        cell.withKcFlag(map.get(P5068Fields.kcFlag) == KCFlag.KC ? 2 : 0);
                        return cell;
                    }
                }, P5068Fields.name, P5068Fields.code, P5068Fields.prevClose, P5068Fields.rongFlag, P5068Fields.kcFlag).addGroupWithFactory("最新",
                new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        final int priceChange = map.get(P5068Fields.change);
                        final short dec = map.get(P5068Fields.decimalNum);
                        final int Price = map.get(P5068Fields.lastPrice);

                        // A lastPrice of 0 yields the dash; otherwise the price is formatted with
                        // decimalNum passed as both digit arguments. The style is chosen from
                        // change rather than from the price itself, so the price text follows the
                        // sign of change.
                        String lastPrice = (Price == 0) ? dash : DataFormatter
                                .formatData(Price, dec, dec);
                        return new TextCell2(
                                lastPrice,
                                styleConfig
                                        .getChangeStyle(priceChange));
                    }
                }, P5068Fields.lastPrice).addGroupWithFactory("涨幅",
                new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        final int Price = map.get(P5068Fields.lastPrice);
                        final int rate = map.get(P5068Fields.changePct);

                        // changePct is formatted with a fixed 2 and 2 instead of decimalNum and
                        // gets a % suffix. The dash test still uses lastPrice, so a row with
                        // lastPrice 0 shows the dash even when changePct is nonzero.
                        String upDownRateText = (Price == 0) ? dash : DataFormatter
                                .formatData(rate, 2, 2) + "%";
                        return new TextCell2(
                                upDownRateText,
                                styleConfig
                                        .getChangeStyle(rate));
                    }
                }, P5068Fields.changePct).addGroupWithFactory("涨跌",
                new CellFactory() {

                    @Override
                    public Cell create(TypedDataMap map) {
                        final int Price = map.get(P5068Fields.lastPrice);
                        final short dec = map.get(P5068Fields.decimalNum);
                        final int priceChange = map.get(P5068Fields.change);
                        // This uses the same lastPrice test as the columns above. The change value
                        // is formatted with decimalNum, and its own sign drives the style.
                        String priceUpDownText = (Price == 0) ? dash : DataFormatter
                                .formatData(priceChange, dec, dec);
                        return new TextCell2(
                                priceUpDownText,
                                styleConfig
                                        .getChangeStyle(priceChange));
                    }
                }, P5068Fields.change).addGroupWithFactory("总手",
                new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        final int Price = map.get(P5068Fields.lastPrice);
                        final int volume = map.get(P5068Fields.volume);
                        // isSTAR uses the same kcFlag test as the name cell and is passed with
                        // FORMAT_VOL to formatVolume2Hand together with the raw volume. The cell
                        // always uses the neutral colour, whatever the value.
                        final boolean isSTAR = map.get(P5068Fields.kcFlag) == KCFlag.KC;
                        String totalVolumeText = (Price == 0) ? dash : DataFormatter
                                .formatVolume2Hand(volume, isSTAR, DataFormatter.FormatType.FORMAT_VOL);
                        return new TextCell2(
                                totalVolumeText,
                                styleConfig
                                        .getNeutralColor());
                    }
                }, P5068Fields.volume).addGroupWithFactory("金额",
                new CellFactory() {

                    @Override
                    public Cell create(TypedDataMap map) {
                        final int Price = map.get(P5068Fields.lastPrice);
                        // amount is delivered in units of ten thousand
                        final long amount = map.get(P5068Fields.amount) * 10000L;
                        // The multiplication above happens in long, so an amount of 500000 becomes
                        // 5,000,000,000 without int overflow before it reaches formatBigData.
                        String totalAmountText = (Price == 0) ? dash : DataFormatter
                                .formatBigData(amount);
                        return new TextCell2(
                                totalAmountText,
                                styleConfig
                                        .getNeutralColor());
                    }
                }, P5068Fields.amount).addGroupWithFactory("量比",
                new CellFactory() {

                    @Override
                    public Cell create(TypedDataMap map) {
                        final int Price = map.get(P5068Fields.lastPrice);
                        final short dec = map.get(P5068Fields.decimalNum);
                        final int volRate = map.get(P5068Fields.volumeRatio);
                        // Unlike the price columns, volumeRatio is formatted with decimalNum as
                        // the first digit argument and a fixed 2 as the second, and the style is
                        // always neutral.
                        String volumeRateText = (Price == 0) ? dash : DataFormatter
                                .formatData(volRate, dec,
                                        2);
                        return new TextCell2(
                                volumeRateText,
                                styleConfig
                                        .getNeutralColor());
                    }
                }, P5068Fields.volumeRatio).addGroupWithFactory("最高",
                new CellFactory() {

                    @Override
                    public Cell create(TypedDataMap map) {
                        final short dec = map.get(P5068Fields.decimalNum);
                        final int preClose = map.get(P5068Fields.prevClose);
                        final int high = map.get(P5068Fields.high);
                        // The high column tests high against 0 rather than lastPrice. Its style
                        // comes from high minus prevClose: high 1050 and prevClose 1000 pass 50, a
                        // positive value. A high of 0 passes 0, so the dash gets the zero-change
                        // style.
                        String highText = (high == 0) ? dash : DataFormatter
                                .formatData(high, dec,
                                        dec);
                        return new TextCell2(
                                highText,
                                styleConfig
                                        .getChangeStyle((high == 0) ? 0 : high - preClose));
                    }
                }, P5068Fields.high).addGroupWithFactory("最低",
                new CellFactory() {

                    @Override
                    public Cell create(TypedDataMap map) {
                        final short dec = map.get(P5068Fields.decimalNum);
                        final int preClose = map.get(P5068Fields.prevClose);
                        final int low = map.get(P5068Fields.low);
                        // This mirrors the high column. A low of 980 against a prevClose of 1000
                        // passes -20 to getChangeStyle, and a low of 0 shows the dash with style
                        // 0.
                        String lowText = (low == 0) ? dash : DataFormatter
                                .formatData(low, dec, dec);
                        return new TextCell2(
                                lowText,
                                styleConfig
                                        .getChangeStyle((low == 0) ? 0 : low - preClose));
                    }
                }, P5068Fields.low);
    }

}
