/*
 * Builds a US stock quote list whose request type and request data come from the caller;
 * newInstance stores them in the argument bundle along with a title and a URI. createTableBuilder
 * defines seven columns: name and code, last price, change rate, volume, high, low and open. Each
 * column is a CellFactory that turns one row's TypedDataMap into a cell, formatting raw long
 * prices with the row's PRICE_DECIMAL and DISPLAY_DECIMAL. High, low and open are coloured by
 * their distance from the previous close. Sorting defaults to CHANGE_RATE descending, and the
 * lifecycle list holds only MarketSessionLife.NYSE.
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
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 美股
 */
public class USStockListFragment extends P5502StockListFragment {

    /**
     * The argument keys match USIndexListFragment.newInstance. requestType and requestData are
     * stored as given, with no check on the array's length or contents.
     */
    public static USStockListFragment newInstance(@NonNull String title, @NonNull RequestType requestType, @NonNull String[] requestData, @NonNull Uri uri) {
        USStockListFragment fragment = new USStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("request_type", requestType);
        bundle.putStringArray("request_data", requestData);
        bundle.putParcelable("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    protected SocketField createSortField() {
        // This is the same sort field USIndexListFragment returns.
        return Protocol5501Keys.CHANGE_RATE;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType getDefaultSortType() {
        // Combined with createSortField, rows start ordered by CHANGE_RATE from high to low.
        return HeaderCell.SortType.DESC;
    }

    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        // The name group also lists CHANGE and PRE_CLOSE. This table has no columns of its own for
        // them, but the last-price, rate, high, low and open factories read them. With them
        // included, every key any factory reads appears in some group's key list, and a new column
        // that reads a fresh key keeps this coverage only if it lists that key.
        return TableBuilder.create()
                //名称
                .addGroupWithFactory("名称", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap dataBox) {
                        String code = dataBox.get(Protocol5501Keys.MARKET_CODE);
                        String securityCode = dataBox.get(Protocol5501Keys.CODE);
                        String stockName = dataBox.get(Protocol5501Keys.NAME);
                        // The self-stock check uses MARKET_CODE, while CODE fills the second line.
                        // A match only changes the style of the name line.
                        CellStyle mainStyle = SelfStockManager.getInstance().hasStock(code, true) ? styleConfig.getSelfStockNameStyle() : styleConfig.getNameStyle();
                        return new TwoLineCell(stockName, securityCode, mainStyle, styleConfig.getCodeStyle(), Cell.Gravity.LEFT);
                    }
                }, Protocol5501Keys.NAME, Protocol5501Keys.MARKET_CODE, Protocol5501Keys.CODE, Protocol5501Keys.CHANGE, Protocol5501Keys.PRICE_DECIMAL, Protocol5501Keys.DISPLAY_DECIMAL, Protocol5501Keys.PRE_CLOSE)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap dataBox) {
                        short decimal = dataBox.get(Protocol5501Keys.DISPLAY_DECIMAL);
                        short range = dataBox.get(Protocol5501Keys.PRICE_DECIMAL);

                        Long lastPrice = dataBox.get(Protocol5501Keys.LAST_PRICE);
                        Integer level = dataBox.get(Protocol5501Keys.CHANGE);
                        // The unboxing comparison needs LAST_PRICE in the row. A value of 0 or
                        // below prints DataFormatter.SYMBOL_DASH, and the colour comes from CHANGE
                        // regardless.
                        String newPrice = lastPrice <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, range, decimal);
                        return new TextCell2(newPrice, styleConfig.getChangeStyle(level));
                    }
                }, Protocol5501Keys.LAST_PRICE)
                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap dataBox) {
                        Long lastPrice = dataBox.get(Protocol5501Keys.LAST_PRICE);

                        Integer zde = dataBox.get(Protocol5501Keys.CHANGE_RATE);
                        Integer level = dataBox.get(Protocol5501Keys.CHANGE);
                        // The rate is formatted with fixed arguments 2 and 2 plus a percent sign,
                        // and the dash is decided by LAST_PRICE. Unlike the index table, the
                        // colour comes from getChangeStyle keyed on CHANGE, not on the rate
                        // itself.
                        String zdf = lastPrice <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(zde, 2, 2) + "%";
                        return new TextCell2(zdf, styleConfig.getChangeStyle(level));
                    }
                }, Protocol5501Keys.CHANGE_RATE)
                .addGroupWithFactory("总量", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap dataBox) {
                        Long lastPrice = dataBox.get(Protocol5501Keys.LAST_PRICE);

                        Long vol = dataBox.get(Protocol5501Keys.VOLUME);
                        // Volume shows a dash whenever LAST_PRICE is 0 or below, even if VOLUME is
                        // positive. It always uses the default style.
                        String volStr = lastPrice <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVol(vol);
                        return new TextCell2(volStr, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.VOLUME)
                .addGroupWithFactory("最高", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap dataBox) {
                        short decimal = dataBox.get(Protocol5501Keys.DISPLAY_DECIMAL);
                        short range = dataBox.get(Protocol5501Keys.PRICE_DECIMAL);

                        // Despite its name, lastPrice holds PRE_CLOSE here. A high of 15500
                        // against a close of 15000 gives colour key 500, and a high of exactly 0
                        // forces key 0. The long difference is cast to int, so it must fit in int
                        // range to keep its sign.
                        Long lastPrice = dataBox.get(Protocol5501Keys.PRE_CLOSE);
                        Long high = dataBox.get(Protocol5501Keys.HIGH);
                        String strHigh = high <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(high, range, decimal);
                        return new TextCell2(strHigh, styleConfig.getChangeStyle(high == 0 ? 0 : (int) (high - lastPrice)));
                    }
                }, Protocol5501Keys.HIGH)
                .addGroupWithFactory("最低", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap dataBox) {
                        short decimal = dataBox.get(Protocol5501Keys.DISPLAY_DECIMAL);
                        short range = dataBox.get(Protocol5501Keys.PRICE_DECIMAL);

                        Long lastPrice = dataBox.get(Protocol5501Keys.PRE_CLOSE);
                        Long low = dataBox.get(Protocol5501Keys.LOW);
                        // Same scheme as the high column: a low of 14700 against a close of 15000
                        // gives key -300.
                        String strLow = low <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(low, range, decimal);
                        return new TextCell2(strLow, styleConfig.getChangeStyle(low == 0 ? 0 : (int) (low - lastPrice)));
                    }
                }, Protocol5501Keys.LOW)
                .addGroupWithFactory("开盘", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap dataBox) {
                        short decimal = dataBox.get(Protocol5501Keys.DISPLAY_DECIMAL);
                        short range = dataBox.get(Protocol5501Keys.PRICE_DECIMAL);

                        Long lastPrice = dataBox.get(Protocol5501Keys.PRE_CLOSE);
                        // Open follows the same rule. An open of 14900 against a close of 15000
                        // gives key -100, and an open of 0 prints a dash with key 0. A negative
                        // open prints a dash but keeps its difference as the key.
                        Long open = dataBox.get(Protocol5501Keys.OPEN);
                        String openStr = open <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(open, range, decimal);
                        return new TextCell2(openStr, styleConfig.getChangeStyle(open == 0 ? 0 : (int) (open - lastPrice)));
                    }
                }, Protocol5501Keys.OPEN);
    }

    @NonNull
    @Override
    protected List<LoopJob.Life> getLifeList() {
        // A new list is built on each call with only MarketSessionLife.NYSE, the same lifecycle
        // the index fragment uses.
        List<LoopJob.Life> list = new ArrayList<>();
        list.add(MarketSessionLife.NYSE);
        return list;
    }
}
