/*
 * Builds the quote table for a fragment whose StockType is always T13_GU_ZHI_QI_HUO, with only the
 * title and Uri supplied by the caller. Once the activity is created, it runs the parent's setup
 * and then asks the WebViewCallback service from ModuleRouter to open A000031. createTableBuilder
 * chains eleven column groups, and each CellFactory turns one row's TypedDataMap into a cell
 * styled through styleConfig. Besides the price columns it shares with HSFundStockListFragment, it
 * prints dailyGain and inventory as plain integers and prices bid and ask against prevSettlement
 * instead of prevClose.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.modules.ModuleRouter;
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
import com.elveza.launcher.spi.WebViewCallback;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

public class HSIndexFutureStockListFragment extends P5068StockListFragment {

    /**
     * Unlike the fund list, callers cannot choose the type here. stock_type is always stored as
     * T13_GU_ZHI_QI_HUO next to the given title and uri, so Android restores all three from the
     * Bundle on recreation.
     */
    public static HSIndexFutureStockListFragment newInstance(@NonNull String title, @NonNull Uri uri) {
        HSIndexFutureStockListFragment fragment = new HSIndexFutureStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("stock_type", StockType.T13_GU_ZHI_QI_HUO);
        bundle.putParcelable("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * super runs first so the parent's setup is complete before the WebViewCallback service is
     * looked up. The openUrl call then runs again each time the activity is created, including
     * after recreation.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ModuleRouter.getService(WebViewCallback.class).openUrl("A000031");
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
     * Returns a fresh builder on each call, with columns in the order of the chained
     * addGroupWithFactory calls. Several columns use prevSettlement where the fund table uses
     * prevClose, so copying a factory between the two classes needs that reference field checked.
     */
    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        // This placeholder replaces a number whenever the field a factory tests is 0. The 日增仓 and
        // 持仓量 columns never use it.
        final String dash = DataFormatter.SYMBOL_DASH;

        return TableBuilder.create().addGroupWithFactory("名称",
                new CellFactory() {

                    @Override
                    public Cell create(TypedDataMap map) {
                        String stock_code = map.get(P5068Fields.code);
                        String stock_name = map.get(P5068Fields.name);
                        Short rongFlag = map.get(P5068Fields.rongFlag);
                        // A null rongFlag, or any value other than 1, counts as false, and
                        // withRongLabel then receives 0.
                        boolean isRong = rongFlag != null && rongFlag.shortValue() == 1;

                        // Self-stock membership is rechecked on each cell creation, so the name
                        // style follows the latest group contents whenever the cell is rebuilt.
                        final boolean selfStock = SelfStockManager.getInstance().isStockInAnyGroup(stock_code);
                        TagCell cell = new TagCell(
                                stock_name,
                                StockMarketUtil.getStockCodeDisplay(stock_code,
                                        stock_name),
                                selfStock ? styleConfig.getSelfStockNameStyle() : styleConfig.getNameStyle(),
                                styleConfig.getCodeStyle(), Cell.Gravity.LEFT);
                        cell.withRongLabel(isRong ? 1 : 0);
                        // withKcFlag receives 2 only when kcFlag is == KCFlag.KC, and 0 otherwise.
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
                        // A lastPrice of 0 shows the dash; otherwise the price uses decimalNum for
                        // both digit arguments. The style follows the sign of change, not of the
                        // price.
                        String lastPrice = (Price == 0) ? dash
                                : DataFormatter.formatData(Price, dec, dec);
                        return new TextCell2(
                                lastPrice,
                                styleConfig.getChangeStyle(priceChange));
                    }
                }, P5068Fields.lastPrice).addGroupWithFactory("涨幅",
                new CellFactory() {

                    @Override
                    public Cell create(TypedDataMap map) {
                        final int Price = map.get(P5068Fields.lastPrice);
                        final int rate = map.get(P5068Fields.changePct);
                        // The percentage uses a fixed 2 and 2 and a % suffix. The dash test is on
                        // lastPrice, not on changePct.
                        String upDownRateText = (Price == 0) ? dash
                                : DataFormatter.formatData(rate, 2, 2) + "%";
                        return new TextCell2(
                                upDownRateText,
                                styleConfig.getChangeStyle(rate));
                    }
                }, P5068Fields.changePct).addGroupWithFactory("涨跌",
                new CellFactory() {

                    @Override
                    public Cell create(TypedDataMap map) {
                        final int Price = map.get(P5068Fields.lastPrice);
                        final short dec = map.get(P5068Fields.decimalNum);
                        final int priceChange = map.get(P5068Fields.change);
                        // The change value is blanked by the same lastPrice test and is formatted
                        // and styled from its own value.
                        String priceUpDownText = (Price == 0) ? dash
                                : DataFormatter.formatData(priceChange, dec, dec);
                        return new TextCell2(
                                priceUpDownText,
                                styleConfig
                                        .getChangeStyle(priceChange));
                    }
                }, P5068Fields.change).addGroupWithFactory("日增仓",
                new CellFactory() {

                    @Override
                    public Cell create(TypedDataMap map) {
                        // dailyGain is held as a long and printed with String.valueOf, so it never
                        // shows the dash and 0 prints as 0. Only its sign reaches the style: -350
                        // shows the text -350 with the style for -1.
                        final long dailyHoldingChange = map.get(P5068Fields.dailyGain);
                        String text = String.valueOf(dailyHoldingChange);
                        return new TextCell2(
                                text,
                                styleConfig
                                        .getChangeStyle(dailyHoldingChange == 0 ? 0 : (dailyHoldingChange > 0 ? 1 : -1)));
                    }
                }, P5068Fields.dailyGain).addGroupWithFactory("成交量",
                new CellFactory() {

                    @Override
                    public Cell create(TypedDataMap map) {
                        final int Price = map.get(P5068Fields.lastPrice);
                        final int volume = map.get(P5068Fields.volume);
                        // isSTAR repeats the kcFlag test and is passed with FORMAT_VOL to
                        // formatVolume2Hand. The cell is always neutral.
                        final boolean isSTAR = map.get(P5068Fields.kcFlag) == KCFlag.KC;
                        String totalVolumeText = (Price == 0) ? dash
                                : DataFormatter.formatVolume2Hand(volume, isSTAR, DataFormatter.FormatType.FORMAT_VOL);
                        return new TextCell2(
                                totalVolumeText,
                                styleConfig
                                        .neutralColor());
                    }
                }, P5068Fields.volume).addGroupWithFactory("金额",
                new CellFactory() {

                    @Override
                    public Cell create(TypedDataMap map) {
                        final int Price = map.get(P5068Fields.lastPrice);
                        // amount is delivered in units of ten thousand
                        final long amount = map.get(P5068Fields.amount) * 10000L;
                        // Because the multiplication above is done in long, an amount of 500000
                        // reaches formatBigData as 5,000,000,000 without int overflow.
                        String totalAmountText = (Price == 0) ? dash
                                : DataFormatter.formatBigData(amount);
                        return new TextCell2(
                                totalAmountText,
                                styleConfig
                                        .neutralColor());
                    }
                }, P5068Fields.amount).addGroupWithFactory("持仓量",
                new CellFactory() {

                    @Override
                    public Cell create(TypedDataMap map) {
                        // inventory is printed raw as a long, with no dash and no lastPrice test,
                        // and is always neutral.
                        final long holdVolume = map.get(P5068Fields.inventory);
                        String text = String.valueOf(holdVolume);
                        return new TextCell2(
                                text,
                                styleConfig
                                        .neutralColor());
                    }
                }, P5068Fields.inventory).addGroupWithFactory("买价",
                new CellFactory() {

                    @Override
                    public Cell create(TypedDataMap map) {
                        final short dec = map.get(P5068Fields.decimalNum);
                        // This column reads P5068Fields.bid into the local ask, and its style is
                        // that value minus prevSettlement. For example, 3510 against 3500 passes
                        // 10, and a value of 0 shows the dash with style 0.
                        final int ask = map.get(P5068Fields.bid);
                        final int preClose = map.get(P5068Fields.prevSettlement);
                        String buyText = (ask == 0) ? dash
                                : DataFormatter.formatData(ask, dec, dec);
                        return new TextCell2(buyText, styleConfig.getChangeStyle((ask == 0) ? 0 : ask
                                        - preClose));
                    }
                }, P5068Fields.bid).addGroupWithFactory("卖价",
                new CellFactory() {

                    @Override
                    public Cell create(TypedDataMap map) {
                        final short dec = map.get(P5068Fields.decimalNum);
                        // This column reads P5068Fields.ask into the local bid and follows the
                        // same rules. For example, 3490 against a prevSettlement of 3500 passes
                        // -10.
                        final int bid = map.get(P5068Fields.ask);
                        final int preClose = map.get(P5068Fields.prevSettlement);
                        String sellText = (bid == 0) ? dash
                                : DataFormatter.formatData(bid, dec, dec);
                        return new TextCell2(sellText, styleConfig.getChangeStyle((bid == 0) ? 0 : bid
                                        - preClose));
                    }
                }, P5068Fields.ask).addGroupWithFactory("昨结",
                new CellFactory() {

                    @Override
                    public Cell create(TypedDataMap map) {
                        final short dec = map.get(P5068Fields.decimalNum);
                        // The local high holds prevSettlement. It shows the dash only when that
                        // value is 0 and is never compared to anything, so the cell is always
                        // neutral.
                        final int high = map.get(P5068Fields.prevSettlement);
                        String highText = (high == 0) ? dash : DataFormatter
                                .formatData(high, dec,
                                        dec);
                        return new TextCell2(
                                highText,
                                styleConfig
                                        .neutralColor());
                    }
                }, P5068Fields.prevSettlement);
    }

}
