/*
 * Defines a futures quote table as a P5502StockListFragment subclass. newInstance packs the title,
 * request type, code array and uri into the argument bundle. The overrides sort by CHANGE_RATE in
 * descending order and return no loop-job lives. createTableBuilder defines ten columns, each a
 * CellFactory that reads raw fields from one TypedDataMap row and turns them into a cell text plus
 * a CellStyle from the inherited styleConfig. Prices are scaled with the row's DECIMAL_POINT and
 * PRECISION, and most cells show DataFormatter.SYMBOL_DASH when their driving value is not above
 * zero.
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
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.List;

public class CommodityFutureStockListFragment extends P5502StockListFragment {

    /**
     * Builds the fragment through setArguments, so all four values live in the argument bundle,
     * which Android restores when it recreates the fragment. The bundle keys "title",
     * "request_type", "request_data" and "uri" must stay as they are for anything reading them
     * back.
     */
    public static CommodityFutureStockListFragment newInstance(@NonNull String title,
                                                               @NonNull RequestType requestType,
                                                               @NonNull String[] data,
                                                               @NonNull Uri uri) {
        CommodityFutureStockListFragment fragment = new CommodityFutureStockListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putSerializable("request_type", requestType);
        arguments.putStringArray("request_data", data);
        arguments.putParcelable("uri", uri);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Returning null supplies no LoopJob.Life entries to the base class for this list.
     */
    @Nullable
    @Override
    protected List<LoopJob.Life> getLifeList() {
        return null;
    }

    /**
     * Together with getDefaultSortType this orders rows by change rate, largest first, until the
     * user picks another header.
     */
    @Nullable
    @Override
    protected SocketField createSortField() {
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
        // Groups appear left to right in call order. The fields listed after each factory follow
        // it, and the name group lists five while every other group lists one.
        return TableBuilder.create()
            .addGroupWithFactory("名称", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    String code = data.get(Protocol5501Keys.CODE);
                    String secondLine = data.get(Protocol5501Keys.DISPLAY_CODE);
                    String firstLine = data.get(Protocol5501Keys.NAME);
                    // hasStock(code, true) picks the self-stock name style for codes it reports as
                    // held; every other code gets the plain name style.
                    CellStyle fstStyle = SelfStockManager.getInstance().hasStock(code, true)
                            ? styleConfig.selfStockNameStyle()
                            : styleConfig.nameStyle();
                    CellStyle sndStyle = styleConfig.codeStyle();
                    return new TwoLineCell(firstLine, secondLine, fstStyle, sndStyle, Cell.Gravity.LEFT);
                }
            }, Protocol5501Keys.NAME, Protocol5501Keys.DISPLAY_CODE, Protocol5501Keys.CODE, Protocol5501Keys.DECIMAL_POINT, Protocol5501Keys.PRECISION)
            .addGroupWithFactory("最新", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    // PRECISION and DECIMAL_POINT are unboxed into shorts, as are the Long
                    // comparisons below, so each row must carry a value for every field these
                    // factories read.
                    short precision = data.get(Protocol5501Keys.PRECISION);
                    short point = data.get(Protocol5501Keys.DECIMAL_POINT);
                    Long p = data.get(Protocol5501Keys.PRICE);
                    Integer l = data.get(Protocol5501Keys.CHANGE);
                    // A price of zero or less shows a dash instead of a number. The colour comes
                    // from CHANGE either way, so a dashed price can still be tinted.
                    String text = p > 0 ? DataFormatter.formatData(p, point, precision) : DataFormatter.SYMBOL_DASH;
                    return new TextCell2(text, styleConfig.changeStyle(l));
                }
            }, Protocol5501Keys.PRICE)
            .addGroupWithFactory("涨幅", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    Long p = data.get(Protocol5501Keys.PRICE);
                    Integer zdf = data.get(Protocol5501Keys.CHANGE_RATE);
                    Integer l = data.get(Protocol5501Keys.CHANGE);
                    // The rate is formatted with fixed arguments 2 and 2 rather than the row's own
                    // point and precision, then "%" is appended. The dash is chosen by PRICE, not
                    // by the rate itself.
                    String text = p > 0 ? DataFormatter.formatData(zdf, 2, 2) + "%" : DataFormatter.SYMBOL_DASH;
                    return new TextCell2(text, styleConfig.getRateStyle(l));
                }
            }, Protocol5501Keys.CHANGE_RATE)
            .addGroupWithFactory("涨跌", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    Long p = data.get(Protocol5501Keys.PRICE);
                    short precision = data.get(Protocol5501Keys.PRECISION);
                    short point = data.get(Protocol5501Keys.DECIMAL_POINT);
                    Integer l = data.get(Protocol5501Keys.CHANGE);
                    // CHANGE is scaled like a price, with the row's point and precision, because
                    // it is a price difference.
                    String text = p > 0 ? DataFormatter.formatData(l, point, precision) : DataFormatter.SYMBOL_DASH;
                    return new TextCell2(text, styleConfig.changeStyle(l));
                }
            }, Protocol5501Keys.CHANGE)
            .addGroupWithFactory("总量", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    Long p = data.get(Protocol5501Keys.PRICE);
                    Long vol = data.get(Protocol5501Keys.VOLUME);
                    // Volume is hidden behind a dash whenever there is no positive price.
                    String text = p > 0 ? DataFormatter.formatVol(vol) : DataFormatter.SYMBOL_DASH;
                    return new TextCell2(text, styleConfig.getDefaultStyle());
                }
            }, Protocol5501Keys.VOLUME)
            .addGroupWithFactory("持仓量", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {

                    Long ccl = data.get(Protocol5501Keys.OPEN_INTEREST);
                    // Unlike the other columns, open interest has no price check and is always
                    // formatted, zero included.
                    String cclText = DataFormatter.formatVolumn(ccl);
                    return new TextCell2(cclText, styleConfig.getDefaultStyle());
                }
            }, Protocol5501Keys.OPEN_INTEREST)
            .addGroupWithFactory("昨结", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    short precision = data.get(Protocol5501Keys.PRECISION);
                    short point = data.get(Protocol5501Keys.DECIMAL_POINT);
                    Long zj = data.get(Protocol5501Keys.PRE_SETTLEMENT);
                    // Previous settlement carries no direction, so it always uses the default
                    // style.
                    String text = zj > 0 ? DataFormatter.formatData(zj, point, precision) : DataFormatter.SYMBOL_DASH;
                    return new TextCell2(text, styleConfig.getDefaultStyle());
                }
            }, Protocol5501Keys.PRE_SETTLEMENT)
            .addGroupWithFactory("最高", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    short precision = data.get(Protocol5501Keys.PRECISION);
                    short point = data.get(Protocol5501Keys.DECIMAL_POINT);
                    Long pr = data.get(Protocol5501Keys.PRE_SETTLEMENT);
                    Long ah = data.get(Protocol5501Keys.HIGH);
                    String text = ah > 0 ? DataFormatter.formatData(ah, point, precision) : DataFormatter.SYMBOL_DASH;
                    // Colour comes from the gap to previous settlement. For example, with ah =
                    // 3520 and pr = 3500 the call is changeStyle(20). With ah = 0 it is
                    // changeStyle(0) and the text is a dash. The long difference is narrowed to
                    // int before the style lookup.
                    return new TextCell2(text, styleConfig.changeStyle(ah == 0 ? 0 : (int) (ah - pr)));
                }
            }, Protocol5501Keys.HIGH)
            .addGroupWithFactory("最低", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    short precision = data.get(Protocol5501Keys.PRECISION);
                    short point = data.get(Protocol5501Keys.DECIMAL_POINT);
                    Long zj = data.get(Protocol5501Keys.PRE_SETTLEMENT);
                    Long al = data.get(Protocol5501Keys.LOW);
                    String text = al > 0 ? DataFormatter.formatData(al, point, precision) : DataFormatter.SYMBOL_DASH;
                    // Same rule as the high column: al - zj sets the colour, and zero maps to
                    // changeStyle(0).
                    return new TextCell2(text, styleConfig.changeStyle(al == 0 ? 0 : (int) (al - zj)));
                }
            }, Protocol5501Keys.LOW)
            .addGroupWithFactory("开盘", new CellFactory() {
                @Override
                public Cell create(TypedDataMap data) {
                    short precision = data.get(Protocol5501Keys.PRECISION);
                    short point = data.get(Protocol5501Keys.DECIMAL_POINT);
                    Long zj = data.get(Protocol5501Keys.PRE_SETTLEMENT);
                    Long oj = data.get(Protocol5501Keys.OPEN);
                    String text = oj > 0 ? DataFormatter.formatData(oj, point, precision) : DataFormatter.SYMBOL_DASH;
                    // The opening price is compared against previous settlement the same way. An
                    // oj of 0 gives a dash and the zero style.
                    return new TextCell2(text, styleConfig.changeStyle(oj == 0 ? 0 : (int) (oj - zj)));
                }
            }, Protocol5501Keys.OPEN);
    }
}
