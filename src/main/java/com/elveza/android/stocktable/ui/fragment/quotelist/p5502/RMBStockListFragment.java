/*
 * Builds the quote table for one fixed list with no sort field and no default sort direction. Rows
 * come in as TypedDataMap values keyed by Protocol5501Keys, and each column's CellFactory turns
 * one row into a Cell. Most price-like columns show SYMBOL_DASH when their guard value is zero or
 * below. The colour of most price-like columns comes from a difference against PREVIOUS_PRICE, or
 * from CHANGE. newInstance is the entry point; it stores the request description in the fragment
 * arguments.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5502;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.List;

/**
 * 人民币市场
 */
public class RMBStockListFragment extends P5502StockListFragment {

    /**
     * Use this factory rather than the constructor, because setArguments keeps the values in a
     * Bundle that Android restores when it recreates the fragment; the four values go under the
     * string keys title, request_type, request_data and uri.
     */
    public static RMBStockListFragment newInstance(@NonNull String title, @NonNull RequestType requestType,
                                                   @NonNull String[] param, @NonNull Uri uri) {
        RMBStockListFragment fragment = new RMBStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("request_type", requestType);
        bundle.putStringArray("request_data", param);
        bundle.putParcelable("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    protected SocketField createSortField() {
        // Returns null, so no field is named for sorting, and getDefaultSortType pairs that with
        // NONE.
        return null;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType getDefaultSortType() {
        return HeaderCell.SortType.NONE;
    }

    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        // Each addGroupWithFactory call adds one column: its header text, a CellFactory that maps
        // one row's TypedDataMap to a Cell, and the protocol fields listed for that column.
        return TableBuilder
                .create()
                .addGroupWithFactory("名称", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        // The name group lists DECIMAL and PRICE_DECIMAL besides its own fields;
                        // several later factories read those two values without listing them.
                        String stockCode = map.get(Protocol5501Keys.STOCK_CODE);
                        String title = map.get(Protocol5501Keys.NAME);
                        String code = map.get(Protocol5501Keys.CODE);
                        // When SelfStockManager reports STOCK_CODE as present, the name line gets
                        // the self-stock style instead of the default one; the CODE line always
                        // uses the code style, left-aligned.
                        boolean isSt = SelfStockManager.getInstance().hasStock(stockCode, true);
                        return new TwoLineCell(code, title, isSt ? styleConfig.getSelfStockNameStyle() : styleConfig.getDefaultStyle(),
                                styleConfig.getCodeStyle(), Cell.Gravity.LEFT);
                    }
                }, Protocol5501Keys.CODE, Protocol5501Keys.NAME, Protocol5501Keys.STOCK_CODE, Protocol5501Keys.DECIMAL, Protocol5501Keys.PRICE_DECIMAL)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short priceDecimal = map.get(Protocol5501Keys.PRICE_DECIMAL);
                        Long price = map.get(Protocol5501Keys.PRICE);
                        Integer trend = map.get(Protocol5501Keys.CHANGE);
                        // A PRICE of zero or below shows a dash; otherwise formatWaihuiPrice
                        // formats it with PRICE_DECIMAL, and the cell colour follows CHANGE rather
                        // than the price itself.
                        String title = (price <= 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatWaihuiPrice(price, priceDecimal);
                        return new TextCell2(title, styleConfig.changeStyle(trend));
                    }
                }, Protocol5501Keys.PRICE)
                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        Long price = map.get(Protocol5501Keys.PRICE);
                        Integer change = map.get(Protocol5501Keys.CHANGE_RATE);
                        Integer trend = map.get(Protocol5501Keys.CHANGE);
                        // The guard is PRICE, not CHANGE_RATE, so a row with no price shows a dash
                        // even if a rate arrived; the rate is formatted with the fixed arguments 2
                        // and 2 plus a % suffix, and its style comes from CHANGE.
                        String title = (price <= 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(change, 2, 2) + "%";
                        return new TextCell2(title, styleConfig.getRateStyle(trend));
                    }
                }, Protocol5501Keys.CHANGE_RATE)
                .addGroupWithFactory("涨跌", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        Long price = map.get(Protocol5501Keys.PRICE);
                        short priceDecimal = map.get(Protocol5501Keys.PRICE_DECIMAL);
                        short decimal = map.get(Protocol5501Keys.DECIMAL);
                        Integer change = map.get(Protocol5501Keys.CHANGE);
                        // Unlike 最新, the change goes through formatData with DECIMAL and
                        // PRICE_DECIMAL, and the same CHANGE value drives both the text and its
                        // colour.
                        String title = price <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(change, decimal, priceDecimal);
                        return new TextCell2(title, styleConfig.changeStyle(change));
                    }
                }, Protocol5501Keys.CHANGE)
                .addGroupWithFactory("买入", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short priceDecimal = (short) map.get(Protocol5501Keys.PRICE_DECIMAL);
                        Long lastClose = map.get(Protocol5501Keys.PREVIOUS_PRICE);
                        Long buy = map.get(Protocol5501Keys.BUY_PRICE);
                        String title = (buy <= 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatWaihuiPrice(buy, priceDecimal);
                        // The colour input is the gap from PREVIOUS_PRICE: a buy of 65432 against
                        // 65400 gives 32, 65300 gives -100, and a zero on either side gives 0. A
                        // negative buy still yields a gap even though its text is a dash.
                        int color = buy == 0 || lastClose == 0 ? 0 : (int) (buy - lastClose);
                        return new TextCell2(title, styleConfig.changeStyle(color));
                    }
                }, Protocol5501Keys.BUY_PRICE)
                .addGroupWithFactory("卖出", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short priceDecimal = (short) map.get(Protocol5501Keys.PRICE_DECIMAL);
                        Long lastClose = map.get(Protocol5501Keys.PREVIOUS_PRICE);
                        Long sell = map.get(Protocol5501Keys.SELL_PRICE);
                        String title = (sell <= 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatWaihuiPrice(sell, priceDecimal);
                        // Same rule as 买入, with SELL_PRICE measured against PREVIOUS_PRICE.
                        int color = sell == 0 || lastClose == 0 ? 0 : (int) (sell - lastClose);
                        return new TextCell2(title, styleConfig.changeStyle(color));
                    }
                }, Protocol5501Keys.SELL_PRICE)
                .addGroupWithFactory("反向汇率", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        Long price = map.get(Protocol5501Keys.PRICE);
                        short percentDecimal = map.get(Protocol5501Keys.DECIMAL);
                        Integer reverseRate = map.get(Protocol5501Keys.REVERSE_RATE);
                        // The reverse rate is dashed on PRICE, formatted with DECIMAL and a fixed
                        // 4, and always drawn in the default style.
                        String title = (price <= 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(reverseRate, percentDecimal, 4);
                        return new TextCell2(title, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.REVERSE_RATE)
                .addGroupWithFactory("振幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        Long price = map.get(Protocol5501Keys.PRICE);
                        Integer swing = map.get(Protocol5501Keys.AMPLITUDE);
                        // AMPLITUDE uses the same fixed 2, 2 formatting and % suffix as 涨幅, but
                        // the default style instead of a trend colour.
                        String title = price <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(swing, 2, 2) + "%";
                        return new TextCell2(title, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.AMPLITUDE)
                .addGroupWithFactory("最高", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short priceDecimal = map.get(Protocol5501Keys.PRICE_DECIMAL);
                        Long close = map.get(Protocol5501Keys.PREVIOUS_PRICE);
                        Long high = map.get(Protocol5501Keys.HIGH);
                        // A zero high or a zero PREVIOUS_PRICE yields 0 here, as in 买入 and 卖出.
                        int color = high == 0 || close == 0 ? 0 : (int) (high - close);
                        String title = high <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatWaihuiPrice(high, priceDecimal);
                        return new TextCell2(title, styleConfig.changeStyle(color));
                    }
                }, Protocol5501Keys.HIGH)
                .addGroupWithFactory("最低", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short priceDecimal = map.get(Protocol5501Keys.PRICE_DECIMAL);
                        Long close = map.get(Protocol5501Keys.PREVIOUS_PRICE);
                        Long low = map.get(Protocol5501Keys.LOW);
                        // Mirrors 最高: LOW is measured against PREVIOUS_PRICE, so a low of 65380
                        // against 65400 gives -20.
                        int color = low == 0 || close == 0 ? 0 : (int) (low - close);
                        String title = low <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatWaihuiPrice(low, priceDecimal);
                        return new TextCell2(title, styleConfig.changeStyle(color));
                    }
                }, Protocol5501Keys.LOW)
                .addGroupWithFactory("昨收", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short priceDecimal = map.get(Protocol5501Keys.PRICE_DECIMAL);
                        // The two-argument get passes 0L as a fallback, which the check below
                        // turns into a dash; this is the only factory here that supplies one. This
                        // column reads YESTERDAY_CLOSE, while the colours elsewhere compare
                        // against PREVIOUS_PRICE.
                        Long yesterdayClose = map.get(Protocol5501Keys.YESTERDAY_CLOSE, 0L);
                        String title = yesterdayClose <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatWaihuiPrice(yesterdayClose,
                                priceDecimal);
                        return new TextCell2(title, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.YESTERDAY_CLOSE)
                .addGroupWithFactory("前末笔", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap map) {
                        short priceDecimal = map.get(Protocol5501Keys.PRICE_DECIMAL);
                        Long lastClose = map.get(Protocol5501Keys.PREVIOUS_PRICE);
                        // Shows PREVIOUS_PRICE itself, the value that the 买入, 卖出, 最高 and 最低
                        // colours are measured against.
                        String title = lastClose <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatWaihuiPrice(lastClose, priceDecimal);
                        return new TextCell2(title, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.PREVIOUS_PRICE);
    }

    @Nullable
    @Override
    protected List<LoopJob.Life> getLifeList() {
        // Returns null, so this fragment supplies no LoopJob.Life entries.
        return null;
    }
}
