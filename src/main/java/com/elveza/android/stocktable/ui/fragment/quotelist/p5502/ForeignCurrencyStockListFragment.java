/*
 * Builds the quote table for a foreign-exchange board on top of P5502StockListFragment.
 * newInstance packs the screen's title, request type, request data and Uri into the fragment
 * arguments. createTableBuilder defines eleven columns, from name through previous close. Each
 * column has a CellFactory that reads fields from one row's TypedDataMap, formats a string, and
 * picks a style from the inherited styleConfig. The remaining overrides turn off sorting by
 * returning NONE and null, and return no loop-job list.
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
import com.elveza.android.ui.tableview.CellStyle;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.List;

/**
 * 外汇板块行情
 *
 */
public class ForeignCurrencyStockListFragment extends P5502StockListFragment {
    /**
     * Use this factory rather than the constructor so the four values travel in the arguments
     * bundle under the fixed keys "title", "request_type", "request_data" and "uri". Android keeps
     * fragment arguments when the fragment is recreated, so these values outlive configuration
     * changes.
     */
    public static ForeignCurrencyStockListFragment newInstance(@NonNull String title, @NonNull RequestType requestType, @NonNull String[] requestData, @NonNull Uri uri) {
        ForeignCurrencyStockListFragment fragment = new ForeignCurrencyStockListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("request_type", requestType);
        args.putStringArray("request_data", requestData);
        args.putParcelable("uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType getDefaultSortType() {
        // Columns start with no sort direction, so rows appear in the order they are received.
        return HeaderCell.SortType.NONE;
    }

    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        // Columns appear in the order they are added here. Each factory runs once per row with
        // that row's TypedDataMap, and the keys passed after a factory are the ones registered
        // with that column.
        return TableBuilder.create()
                .addGroupWithFactory("名称", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // stockCode is read only for the self-stock lookup below. The cell shows
                        // displayCode on the top line and stockName on the bottom line.
                        String stockCode = data.get(Protocol5501Keys.stockCode);
                        String stockName = data.get(Protocol5501Keys.stockName);
                        String symbolValue = data.get(Protocol5501Keys.displayCode);

                        CellStyle topStyle;
                        // Rows whose code SelfStockManager reports as held get the self-stock name
                        // style on the top line. The bottom line uses the code style either way.
                        if (SelfStockManager.getInstance().hasStock(stockCode, true)) {
                            topStyle = styleConfig.getSelfStockNameStyle();
                        } else {
                            topStyle = styleConfig.getNameStyle();
                        }

                        CellStyle bottomStyle = styleConfig.getCodeStyle();

                        return new TwoLineCell(symbolValue, stockName, topStyle, bottomStyle, Cell.Gravity.LEFT);
                    }
                }, Protocol5501Keys.displayCode, Protocol5501Keys.stockName, Protocol5501Keys.stockCode, Protocol5501Keys.priceScale, Protocol5501Keys.displayDecimal)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final short priceScale = data.get(Protocol5501Keys.priceScale);
                        final Long latestPrice = data.get(Protocol5501Keys.latestPrice);
                        final Integer trendIndex = data.get(Protocol5501Keys.change);
                        final String price;
                        // A latest price of zero or less shows a dash instead of a number. The
                        // colour still comes from the change field.
                        if (latestPrice <= 0) {
                            price = DataFormatter.SYMBOL_DASH;
                        } else {
                            price = DataFormatter.formatWaihuiPrice(latestPrice, priceScale);
                        }
                        // The text colour follows the row's change value, the same value the 涨跌
                        // column formats.
                        return new TextCell2(price, styleConfig.getChangeStyle(trendIndex));
                    }
                }, Protocol5501Keys.latestPrice)
                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final Long latestPrice = data.get(Protocol5501Keys.latestPrice);
                        final Integer changeRatio = data.get(Protocol5501Keys.changeRatio);
                        final Integer trendIndex = data.get(Protocol5501Keys.change);
                        final String ratio;
                        // The dash depends on latestPrice, not on changeRatio, so a row with no
                        // valid price shows a dash even when it carries a ratio.
                        if (latestPrice <= 0) {
                            ratio = DataFormatter.SYMBOL_DASH;
                        } else {
                            // The ratio is formatted with 2 for both scale arguments and then
                            // given a "%" suffix. The priceScale and displayDecimal fields have no
                            // effect here.
                            ratio = DataFormatter.formatData(changeRatio, 2, 2) + "%";
                        }
                        return new TextCell2(ratio, styleConfig.getRateStyle(trendIndex));
                    }
                }, Protocol5501Keys.changeRatio)
                .addGroupWithFactory("涨跌", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final Long latestPrice = data.get(Protocol5501Keys.latestPrice);
                        final short ratioScale = data.get(Protocol5501Keys.displayDecimal);
                        final short priceScale = data.get(Protocol5501Keys.priceScale);
                        Integer trendIndex = data.get(Protocol5501Keys.change);
                        final String rise;
                        if (latestPrice <= 0) {
                            rise = DataFormatter.SYMBOL_DASH;
                        } else {
                            // Unlike the ratio column, the change amount uses the row's own
                            // priceScale and displayDecimal, so precision can differ from one
                            // currency pair to another.
                            rise = DataFormatter.formatData(trendIndex, priceScale, ratioScale);
                        }
                        return new TextCell2(rise, styleConfig.getChangeStyle(trendIndex));
                    }
                }, Protocol5501Keys.change)
                .addGroupWithFactory("买入", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final short priceScale = data.get(Protocol5501Keys.priceScale);
                        final Long prevClose = data.get(Protocol5501Keys.prevClose);
                        final Long buyPrice = data.get(Protocol5501Keys.buyPrice);
                        final String price;
                        // A non-positive bid shows a dash. Otherwise the raw value is formatted
                        // using the row's priceScale.
                        if (buyPrice <= 0) {
                            price = DataFormatter.SYMBOL_DASH;
                        } else {
                            price = DataFormatter.formatWaihuiPrice(buyPrice, priceScale);
                        }
                        final int compareResult;
                        // The colour compares the bid with the previous close. With buyPrice 71234
                        // and prevClose 71200, compareResult is 34; with 71150 it is -50. If
                        // either value is zero, 0 is passed to getChangeStyle. The long difference
                        // is narrowed to int before it is passed.
                        if (buyPrice == 0 || prevClose == 0) {
                            compareResult = 0;
                        } else {
                            compareResult = (int) (buyPrice - prevClose);
                        }
                        return new TextCell2(price, styleConfig.getChangeStyle(compareResult));
                    }
                }, Protocol5501Keys.buyPrice)
                .addGroupWithFactory("卖出", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final short priceScale = data.get(Protocol5501Keys.priceScale);
                        final Long prevClose = data.get(Protocol5501Keys.prevClose);
                        final Long sellPrice = data.get(Protocol5501Keys.sellPrice);
                        final String price;
                        // A non-positive ask shows a dash. Otherwise the raw value is formatted
                        // using the row's priceScale.
                        if (sellPrice <= 0) {
                            price = DataFormatter.SYMBOL_DASH;
                        } else {
                            price = DataFormatter.formatWaihuiPrice(sellPrice, priceScale);
                        }
                        final int compareResult;
                        // Same colour rule as the bid column: a zero ask or a zero previous close
                        // gives 0, and otherwise the colour comes from the ask minus the previous
                        // close.
                        if (sellPrice == 0 || prevClose == 0) {
                            compareResult = 0;
                        } else {
                            compareResult = (int) (sellPrice - prevClose);
                        }
                        return new TextCell2(price, styleConfig.getChangeStyle(compareResult));
                    }
                }, Protocol5501Keys.sellPrice)
                .addGroupWithFactory("反向汇率", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        short priceScale = data.get(Protocol5501Keys.priceScale);
                        // The reverse rate is formatted with the row's priceScale and a fixed 4.
                        // It has no dash case and always uses the default style, whatever its
                        // value.
                        String text = DataFormatter.formatData(data.get(Protocol5501Keys.REVERSE_RATE), priceScale, 4);
                        return new TextCell2(text, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.REVERSE_RATE)
                .addGroupWithFactory("振幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        // Amplitude is formatted with 2 and 2 plus "%", and has no dash check. A
                        // zero amplitude is still shown through formatData with the suffix.
                        String text = DataFormatter.formatData(data.get(Protocol5501Keys.amplitude), 2, 2) + "%";
                        return new TextCell2(text, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.amplitude)
                .addGroupWithFactory("最高", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final short priceScale = data.get(Protocol5501Keys.priceScale);
                        final Long prevClose = data.get(Protocol5501Keys.prevClose);
                        final Long highPrice = data.get(Protocol5501Keys.highPrice);
                        final String price;
                        if (highPrice <= 0) {
                            price = DataFormatter.SYMBOL_DASH;
                        } else {
                            price = DataFormatter.formatWaihuiPrice(highPrice, priceScale);
                        }
                        final int compareResult;
                        // Only a zero high price forces the neutral value; prevClose is not
                        // checked here. With prevClose 0 and highPrice 71300, compareResult is
                        // 71300, so the colour follows the high price alone.
                        if (highPrice == 0) {
                            compareResult = 0;
                        } else {
                            compareResult = (int) (highPrice - prevClose);
                        }
                        return new TextCell2(price, styleConfig.getChangeStyle(compareResult));
                    }
                }, Protocol5501Keys.highPrice)
                .addGroupWithFactory("最低", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final short priceScale = data.get(Protocol5501Keys.priceScale);
                        final Long prevClose = data.get(Protocol5501Keys.prevClose);
                        final Long lowPrice = data.get(Protocol5501Keys.lowPrice);
                        final String price;
                        // A non-positive low price shows a dash, using the same rule as the high
                        // column.
                        if (lowPrice <= 0) {
                            price = DataFormatter.SYMBOL_DASH;
                        } else {
                            price = DataFormatter.formatWaihuiPrice(lowPrice, priceScale);
                        }
                        final int compareResult;
                        // Same rule as the high column: only lowPrice == 0 gives 0, and otherwise
                        // the colour comes from lowPrice minus prevClose, with no check on
                        // prevClose.
                        if (lowPrice == 0) {
                            compareResult = 0;
                        } else {
                            compareResult = (int) (lowPrice - prevClose);
                        }
                        return new TextCell2(price, styleConfig.getChangeStyle(compareResult));
                    }
                }, Protocol5501Keys.lowPrice)
                .addGroupWithFactory("昨收", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap data) {
                        final short priceScale = data.get(Protocol5501Keys.priceScale);
                        final Long prevClose = data.get(Protocol5501Keys.prevClose);
                        final String price;
                        // The previous close is the reference for the buy, sell, high and low
                        // colours. It is shown plainly in the default style, with a dash when it
                        // is zero or less.
                        if (prevClose <= 0) {
                            price = DataFormatter.SYMBOL_DASH;
                        } else {
                            price = DataFormatter.formatWaihuiPrice(prevClose, priceScale);
                        }
                        return new TextCell2(price, styleConfig.getDefaultStyle());
                    }
                }, Protocol5501Keys.prevClose);
    }

    @Nullable
    @Override
    protected SocketField createSortField() {
        // No sort field is supplied, which matches the NONE default sort type above.
        return null;
    }

    @Nullable
    @Override
    protected List<LoopJob.Life> getLifeList() {
        // No loop-job lifecycle list is given. The method returns null rather than an empty list.
        return null;
    }
}
