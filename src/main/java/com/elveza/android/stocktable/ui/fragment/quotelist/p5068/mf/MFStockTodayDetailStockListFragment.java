/*
 * Lists individual stocks with today's latest price, change percent, net inflow and net inflow
 * speed, starting sorted by net inflow in descending order. Only the sort hooks and the
 * TableBuilder are overridden, so this class adds no click listener and no row-span adjustment.
 * Each of the five CellFactory instances converts one row's TypedDataMap into either a name tag
 * cell or a text cell. Text cells are coloured by rise or fall, and name cells by whether the
 * stock is in a self-stock group.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068.mf;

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
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.P5068TabListFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 个股-资金流向
 */
public class MFStockTodayDetailStockListFragment extends P5068TabListFragment {

    /**
     * Packs the stock type and a non-null URI into the argument bundle under the keys "stock_type"
     * and "uri".
     */
    public static MFStockTodayDetailStockListFragment newInstance(@NonNull StockType id, @NonNull Uri uri) {
        MFStockTodayDetailStockListFragment f = new MFStockTodayDetailStockListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("stock_type", id);
        bundle.putParcelable("uri", uri);
        f.setArguments(bundle);

        return f;
    }

    @Nullable
    @Override
    protected SocketField defaultSortField() {
        // The annotation allows null, but net inflow is always returned, so with DESC below the
        // largest inflows come first.
        return P5068Fields.netInflow;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType defaultSortOrder() {
        return HeaderCell.SortType.DESC;
    }

    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        final String symbol = DataFormatter.SYMBOL_DASH;
        return TableBuilder.create()
                .addGroupWithFactory("名称", new CellFactory() {
                            @Override
                            public Cell create(TypedDataMap bindData) {
                                String code = bindData.get(P5068Fields.code);
                                String name = bindData.get(P5068Fields.name);
                                Short rzrq = bindData.get(P5068Fields.rzrqFlag);
                                // A null rzrqFlag, or any value other than 1, gives rong label 0.
                                int rongLabel = (rzrq != null && rzrq == 1) ? 1 : 0;
                                boolean userStock = SelfStockManager.getInstance().isStockInAnyGroup(code);
                                TagCell stockNameCell = new TagCell(name, StockMarketUtil.getStockCodeDisplay(code, name),
                                        userStock ? styleConfig.getSelfStockNameColor() : styleConfig.getNameColor(),
                                        styleConfig.getCodeColor(), Cell.Gravity.LEFT);
                                stockNameCell.withRongLabel(rongLabel);
                                // KC-flagged stocks get kc flag 2 on the name cell; all other
                                // flags give 0.
                                stockNameCell.withKcFlag((bindData.get(P5068Fields.kcFlag))== KCFlag.KC?2:0);
                                return stockNameCell;
                            }
                        }, P5068Fields.name, P5068Fields.code, P5068Fields.prevClose, P5068Fields.rzrqFlag, P5068Fields.kcFlag)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap bindData) {
                        int chg = bindData.get(P5068Fields.change);
                        short floatPrecition = bindData.get(P5068Fields.decimalPlaces);

                        int lastPrice = bindData.get(P5068Fields.lastPrice);
                        // A zero last price shows the dash; otherwise the price is formatted with
                        // the row's decimal places and coloured by change.
                        String priceValue = lastPrice == 0 ? symbol : DataFormatter.formatData(
                                lastPrice, floatPrecition, floatPrecition);
                        return new TextCell2(priceValue, styleConfig.getRiseFallColor(chg));
                    }
                }, P5068Fields.lastPrice, P5068Fields.change)
                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap bindData) {
                        int lastPrice = bindData.get(P5068Fields.lastPrice);
                        int change = bindData.get(P5068Fields.changePercent);
                        // Percent precision is fixed at 2 and 2, and only a zero last price
                        // triggers the dash, regardless of the percent itself.
                        String changeValue = lastPrice == 0 ? symbol : DataFormatter.formatData(
                                change, 2, 2) + "%";
                        return new TextCell2(changeValue, styleConfig.getRiseFallColor(change));
                    }
                }, P5068Fields.changePercent)
                .addGroupWithFactory("净流入", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap bindData) {
                        Integer netIn = bindData.get(P5068Fields.netInflow);
                        // Net inflow is formatted with no zero check and coloured by its own
                        // value.
                        String formattedValue = DataFormatter.formatNetIn(netIn);
                        return new TextCell2(formattedValue, styleConfig.getRiseFallColor(netIn));
                    }
                }, P5068Fields.netInflow)
                .addGroupWithFactory("净流速", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap bindData) {
                        Integer netSpeed = bindData.get(P5068Fields.moneyFlowSpeed);
                        // netSpeed == 0 unboxes the Integer, so a null speed throws
                        // NullPointerException. Zero shows a dash, and any other value goes
                        // through formatMoneyFlowSpeed and is coloured by its own value.
                        String formattedValue = netSpeed == 0 ? DataFormatter.SYMBOL_DASH
                                : DataFormatter.formatMoneyFlowSpeed(netSpeed);
                        return new TextCell2(formattedValue, styleConfig.getRiseFallColor(netSpeed));
                    }
                }, P5068Fields.moneyFlowSpeed);
    }

}
