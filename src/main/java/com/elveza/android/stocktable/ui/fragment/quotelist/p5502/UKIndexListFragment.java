/*
 * Builds the UK index quote list: a fragment subclass that supplies its launch arguments, an
 * initial sort, the table's column groups and the LoopJob life list. newInstance packs the
 * arguments into a Bundle. The table builder turns each row's TypedDataMap into one cell per
 * column group. Price columns are formatted with the row's UNIT and DECIMAL fields and coloured by
 * the sign of a change value. Rows start sorted by CHANGE_RATE in descending order, and the life
 * list holds only the UK market session.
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
 * Compared with the stock list, this layout has no volume or open columns, adds an absolute-change
 * column, styles the rate column with getRateStyle and has no trade-status handling.
 */
public class UKIndexListFragment extends P5502StockListFragment {
    /**
     * Arguments go through setArguments, so the platform restores them when it recreates the
     * fragment. The string keys are literals and must match the spellings used wherever these
     * arguments are read back.
     */
    public static UKIndexListFragment newInstance(@NonNull String title, @NonNull RequestType requestType, @NonNull String[] requestData, @NonNull Uri uri) {
        UKIndexListFragment instance = new UKIndexListFragment();
        Bundle arg = new Bundle();
        arg.putString("title", title);
        arg.putSerializable("request_type", requestType);
        arg.putStringArray("request_data", requestData);
        arg.putParcelable("uri", uri);
        instance.setArguments(arg);
        return instance;
    }

    @Nullable
    @Override
    protected SocketField createSortField() {
        // Together with the DESC default below, the list opens with the highest CHANGE_RATE first.
        return Protocol5501Keys.CHANGE_RATE;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType getDefaultSortType() {
        return HeaderCell.SortType.DESC;
    }

    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        // Groups appear in the order they are added. Each factory gets one row's data and returns
        // that row's cell for the group, and the trailing keys name the fields tied to that group.
        TableBuilder builder = TableBuilder.create();
        builder.addGroupWithFactory("名称", new CellFactory() {
            @Override
            public Cell create(@NonNull TypedDataMap data) {
                String stockCode = data.get(Protocol5501Keys.STOCK_CODE);
                String stockCodeStr = data.get(Protocol5501Keys.DISPLAY_CODE);
                String stockName = data.get(Protocol5501Keys.STOCK_NAME);
                // Self-stock membership is looked up by STOCK_CODE, while the second line shows
                // DISPLAY_CODE. The name switches to the self-stock style only when
                // SelfStockManager reports the code.
                CellStyle topStyle = SelfStockManager.getInstance().hasStock(stockCode, true) ? styleConfig.selfStockNameStyle() : styleConfig.nameStyle();
                CellStyle bottomStyle = styleConfig.codeStyle();
                return new TwoLineCell(stockName, stockCodeStr, topStyle, bottomStyle, Cell.Gravity.LEFT);
            }
        }, Protocol5501Keys.STOCK_NAME, Protocol5501Keys.DISPLAY_CODE, Protocol5501Keys.STOCK_CODE, Protocol5501Keys.UNIT, Protocol5501Keys.DECIMAL);

        builder.addGroupWithFactory("最新", new CellFactory() {
            @Override
            public Cell create(@NonNull TypedDataMap data) {
                // Assigning to a primitive short unboxes the value, so a null DECIMAL or UNIT
                // throws a NullPointerException here instead of falling back to a default.
                short wDec = data.get(Protocol5501Keys.DECIMAL);
                short wUnit = data.get(Protocol5501Keys.UNIT);
                Long lLast = data.get(Protocol5501Keys.LATEST_PRICE);
                Integer iZDF = data.get(Protocol5501Keys.CHANGE);
                // A latest price of zero or below counts as no quote and shows a dash. The colour
                // still comes from CHANGE, not from the price.
                String value = lLast <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lLast, wUnit, wDec);
                return new TextCell2(value, styleConfig.getChangeStyle(iZDF));
            }
        }, Protocol5501Keys.LATEST_PRICE);

        builder.addGroupWithFactory("涨幅", new CellFactory() {
            @Override
            public Cell create(@NonNull TypedDataMap data) {
                Long lLast = data.get(Protocol5501Keys.LATEST_PRICE);
                Integer wHDj = data.get(Protocol5501Keys.CHANGE_RATE);
                Integer iZDF = data.get(Protocol5501Keys.CHANGE);
                // The rate ignores the row's UNIT and DECIMAL and is formatted with fixed
                // arguments 2 and 2 before a percent sign is added. The dash case keys off
                // LATEST_PRICE, not the rate itself.
                String value = lLast <= 0 ? DataFormatter.SYMBOL_DASH : (DataFormatter.formatData(wHDj, 2, 2) + "%");
                return new TextCell2(value, styleConfig.getRateStyle(iZDF));
            }
        }, Protocol5501Keys.CHANGE_RATE);

        builder.addGroupWithFactory("涨跌", new CellFactory() {
            @Override
            public Cell create(@NonNull TypedDataMap data) {
                Long zd = data.get(Protocol5501Keys.LATEST_PRICE);
                short wDec = data.get(Protocol5501Keys.DECIMAL);
                short wUnit = data.get(Protocol5501Keys.UNIT);
                Integer iZDF = data.get(Protocol5501Keys.CHANGE);
                // The dash test uses the latest price held in zd rather than the change, so a row
                // with a quote and a zero change still prints a formatted value.
                String value = zd <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(iZDF, wUnit, wDec);
                return new TextCell2(value, styleConfig.getChangeStyle(iZDF));
            }
        }, Protocol5501Keys.CHANGE);

        builder.addGroupWithFactory("最高", new CellFactory() {
            @Override
            public Cell create(@NonNull TypedDataMap data) {
                short wDec = data.get(Protocol5501Keys.DECIMAL);
                short wUnit = data.get(Protocol5501Keys.UNIT);
                Long lLstCls = data.get(Protocol5501Keys.PREV_CLOSE);
                Long lHigh = data.get(Protocol5501Keys.HIGH_PRICE);
                String value = lHigh <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lHigh, wUnit, wDec);
                // The colour compares the high with the previous close. With a high of 1050 and a
                // previous close of 1000, the style gets 50, and a high of 0 gets 0. The long
                // difference is narrowed to int before styling.
                return new TextCell2(value, styleConfig.getChangeStyle((int) (lHigh == 0 ? 0 : lHigh - lLstCls)));
            }
        }, Protocol5501Keys.HIGH_PRICE);

        builder.addGroupWithFactory("最低", new CellFactory() {
            @Override
            public Cell create(@NonNull TypedDataMap data) {
                short wDec = data.get(Protocol5501Keys.DECIMAL);
                short wUnit = data.get(Protocol5501Keys.UNIT);
                Long lLstCls = data.get(Protocol5501Keys.PREV_CLOSE);
                Long lLow = data.get(Protocol5501Keys.LOW_PRICE);
                String value = lLow <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lLow, wUnit, wDec);
                // Same rule as the high column, applied to the low: a low of 980 against a
                // previous close of 1000 passes -20 to getChangeStyle.
                return new TextCell2(value, styleConfig.getChangeStyle((int) (lLow == 0 ? 0 : lLow - lLstCls)));
            }
        }, Protocol5501Keys.LOW_PRICE);

        builder.addGroupWithFactory("昨收", new CellFactory() {
            @Override
            public Cell create(@NonNull TypedDataMap data) {
                short wDec = data.get(Protocol5501Keys.DECIMAL);
                short wUnit = data.get(Protocol5501Keys.UNIT);
                Long lLstCls = data.get(Protocol5501Keys.PREV_CLOSE);
                String value = lLstCls <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lLstCls, wUnit, wDec);
                // The previous close has no reference value to compare against, so it always uses
                // the default style.
                return new TextCell2(value, styleConfig.getDefaultStyle());
            }
        }, Protocol5501Keys.PREV_CLOSE);

        return builder;
    }

    @NonNull
    @Override
    protected List<LoopJob.Life> getLifeList() {
        // Each call builds a new list holding only the UK session.
        List<LoopJob.Life> list = new ArrayList<>();
        list.add(MarketSessionLife.UK);
        return list;
    }
}
