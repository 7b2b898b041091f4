/*
 * Configures a sector list for the Hong Kong market on top of the generic list fragment: it packs
 * the request and page address into arguments, chooses change rate descending as the starting
 * sort, and ties loading to the Hong Kong market session. Most of the work is in the table
 * builder, where each group pairs a header, a factory that turns one result row into a cell, and
 * the fields that column needs from the server. Nearly every cell shows a dash instead of a number
 * when the newest price is zero or negative. Cell styles come from the inherited styleConfig.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5527;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5527.P5527Fields;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.RequestType;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 港股板块列表
 */
public class HKBKListFragment extends P5527StockListFragment {
    /**
     * Writes the exact argument keys that initArguments in the base class reads. The request type
     * is fixed to MarketAndType with a one-element request data array. A null uri makes the base
     * class throw in onCreate.
     */
    public static HKBKListFragment newInstance(@NonNull String title, @NonNull Uri uri) {
        HKBKListFragment fragment = new HKBKListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("request_type", RequestType.MarketAndType);
        args.putStringArray("request_data", new String[]{String.valueOf(51458)});
        args.putParcelable("uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used only when the uri has no usable sort_field query parameter.
     */
    @Nullable
    @Override
    protected SocketField defaultSortField() {
        return P5527Fields.CHANGE_RATE;
    }

    /**
     * Used when the uri's sort_type parameter is missing or not recognised by
     * HeaderCell.SortType.of.
     */
    @NonNull
    @Override
    protected HeaderCell.SortType defaultSortType() {
        return HeaderCell.SortType.DESC;
    }

    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        // This runs from a base class field initializer, before this subclass is fully built, so
        // the factories only read styleConfig later, when a cell is created. The first field
        // listed after each factory is the one the base class sorts by when that header is tapped.
        return TableBuilder.create()
                // 名称
                .addGroupWithFactory("名称", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        String code = data.get(P5527Fields.CODE);

                        // If the lookup fails, the name may be missing or equal to the code.
                        String name = StockDataBaseHelper.getInstance().getStockNameByCode(code);

                        String displayCode = StockMarketUtil.getStockCodeDisplay(code, name);

                        // The name is highlighted when the code is in the self-selected stock
                        // list, so the row style changes as that list changes on the next redraw.
                        CellStyle nameStyle = SelfStockManager.getInstance().hasStock(code, true) ? styleConfig.getHighlightSmallStyle() : styleConfig.getSmallFlatStyle();
                        return new TwoLineCell(name, displayCode, nameStyle, styleConfig.getTinyStyle(), Cell.Gravity.LEFT);
                    }
                }, P5527Fields.CODE, P5527Fields.PRECISE, P5527Fields.ZOOM)
                // 最新
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        short precise = data.get(P5527Fields.PRECISE);
                        short zoom = data.get(P5527Fields.ZOOM);
                        // Only NEWEST_PRICE is listed for this group, so CHANGE and the scaling
                        // fields it reads must be requested by other groups.
                        long value = data.get(P5527Fields.NEWEST_PRICE);
                        int diff = data.get(P5527Fields.CHANGE);

                        // A price of zero or below means there is no trade yet, so a dash replaces
                        // a misleading 0.
                        String text = value <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(value, precise, zoom);

                        return new TextCell2(text, styleConfig.getChangeStyle(diff));
                    }
                }, P5527Fields.NEWEST_PRICE)
                // 涨幅
                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        long value = data.get(P5527Fields.NEWEST_PRICE);
                        int diff = data.get(P5527Fields.CHANGE_RATE);

                        // The rate is formatted with fixed arguments 2 and 2 rather than the row's
                        // precise and zoom, then suffixed with a percent sign. The dash still
                        // depends on the price, not on the rate.
                        String text = value <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(diff, 2, 2) + "%";

                        return new TextCell2(text, styleConfig.getChangeStyle(diff));
                    }
                }, P5527Fields.CHANGE_RATE)
                // 领涨股
                .addGroupWithFactory("领涨股", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        String code = data.get(P5527Fields.LEADING_STOCK_CODE);
                        String name = StockDataBaseHelper.getInstance().getStockNameByCode(code);
                        // A dash is shown when the database knows no name or only echoes the code
                        // back.
                        name = (name == null || name.equals(code)) ? DataFormatter.SYMBOL_DASH : name;
                        return new TextCell2(name, styleConfig.getFlatStyle());
                    }
                }, P5527Fields.LEADING_STOCK_CODE)
                // 涨跌
                .addGroupWithFactory("涨跌", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        short precise = data.get(P5527Fields.PRECISE);
                        short zoom = data.get(P5527Fields.ZOOM);
                        long value = data.get(P5527Fields.NEWEST_PRICE);
                        int diff = data.get(P5527Fields.CHANGE);

                        // The change is scaled with the same precise and zoom as the price, and
                        // its sign also picks the rise or fall colour.
                        String text = value <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(diff, precise, zoom);

                        return new TextCell2(text, styleConfig.getChangeStyle(diff));
                    }
                }, P5527Fields.CHANGE)
                // 总手
                .addGroupWithFactory("总手", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        long value = data.get(P5527Fields.NEWEST_PRICE);
                        long vol = data.get(P5527Fields.VOLUME);

                        // Volume is always shown in the flat colour because it has no direction.
                        String text = value <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatVol(vol);

                        return new TextCell2(text, styleConfig.getFlatStyle());
                    }
                }, P5527Fields.VOLUME)
                // 金额
                .addGroupWithFactory("金额", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        long value = data.get(P5527Fields.NEWEST_PRICE);
                        long amount = data.get(P5527Fields.AMOUNT);

                        // As with volume, a dash is shown when there is no price.
                        String text = value <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatMoneyOuter(amount);

                        return new TextCell2(text, styleConfig.getFlatStyle());
                    }
                }, P5527Fields.AMOUNT)
                // 最高
                .addGroupWithFactory("最高", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        short precise = data.get(P5527Fields.PRECISE);
                        short zoom = data.get(P5527Fields.ZOOM);
                        long value = data.get(P5527Fields.NEWEST_PRICE);
                        long diff = data.get(P5527Fields.CHANGE);
                        // Derives the previous close. For example, a newest price of 1050 with a
                        // change of 50 gives a previous close of 1000.
                        long preClose = value - diff;
                        long high = data.get(P5527Fields.HIGH);

                        String text = high <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(high, precise, zoom);

                        // The colour comes from the high's distance to the previous close. With a
                        // previous close of 1000, a high of 1080 passes 80 and is styled as a
                        // rise, while a missing high passes 0 and is styled flat.
                        return new TextCell2(text, styleConfig.getChangeStyle(high <= 0 ? 0 : (int) (high - preClose)));
                    }
                }, P5527Fields.HIGH)
                // 最低
                .addGroupWithFactory("最低", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        short precise = data.get(P5527Fields.PRECISE);
                        short zoom = data.get(P5527Fields.ZOOM);
                        long value = data.get(P5527Fields.NEWEST_PRICE);
                        long diff = data.get(P5527Fields.CHANGE);
                        long preClose = value - diff;
                        long low = data.get(P5527Fields.LOW);

                        String text = low <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(low, precise, zoom);

                        // Same rule as the high column. With a previous close of 1000, a low of
                        // 970 passes -30 and is styled as a fall.
                        return new TextCell2(text, styleConfig.getChangeStyle(low <= 0 ? 0 : (int) (low - preClose)));
                    }
                }, P5527Fields.LOW)
                // 总市值
                .addGroupWithFactory("总市值", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        long totalValue = data.get(P5527Fields.TOTAL_MARKET_VALUE);

                        // Unlike the other columns, there is no dash guard here, so the formatter
                        // decides how zero is shown.
                        String text = DataFormatter.formatTotalMoney2(totalValue);

                        return new TextCell2(text, styleConfig.getFlatStyle());
                    }
                }, P5527Fields.TOTAL_MARKET_VALUE);
    }

    @NonNull
    @Override
    protected List<LoopJob.Life> createLifeList() {
        // The base class adds these lives to every request besides the fragment-alive life, so
        // loading follows the Hong Kong market session.
        List<LoopJob.Life> lifeList = new ArrayList<>();
        lifeList.add(MarketSessionLife.HK);
        return lifeList;
    }
}
