/*
 * Lists boards with today's latest price, change percent and net inflow, starting sorted by net
 * inflow in descending order. createTableBuilder defines four column groups whose CellFactory
 * instances turn each row's TypedDataMap into either a name tag cell or a coloured text cell.
 * Every row is clickable: after the base setup, initTableView attaches a listener that reads the
 * clicked row's code and name and builds a constituent-list URI. The listener passes that URI to
 * CustomURL and logs any exception instead of propagating it.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068.mf;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.ui.fragment.quotelist.p5068.P5068TabListFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellFactory;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.android.lib.net.socket.field.SocketField;

/**
 * 板块今日资金流向列表，点击行进入板块成分股列表
 */
public class MFBKTodayDetailStockListFragment extends P5068TabListFragment{
    /**
     * Packs the stock type and a non-null URI into the argument bundle under "stock_type" and
     * "uri".
     */
    public static MFBKTodayDetailStockListFragment newInstance(@NonNull StockType id, @NonNull Uri uri) {
        MFBKTodayDetailStockListFragment f = new MFBKTodayDetailStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock_type", id);
        bundle.putParcelable("uri", uri);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void initTableView(View rootView) {
        super.initTableView(rootView);
        // Unlike the three-day fragment, this listener is attached for every stock type, not just
        // one.
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    TypedDataMap bindData =  tableAdapter.getData().getRow(position);
                    final String stockCode = bindData.get(P5068Fields.code);
                    final String stockName = bindData.get(P5068Fields.name);
                    // bk_id drops the first two characters of the row code, so "ab0123" becomes
                    // "0123". A null or shorter code throws and is caught below.
                    Uri uri = QuoteListActivity.quoteListUriBuilder()
                            .path("/ddebankuaichengfengu")
                            .appendQueryParameter("bk_name", stockName)
                            .appendQueryParameter("bk_id",
                                    stockCode.substring(2))
                            .build();
                    CustomURL.handle(uri.toString());
                } catch (Exception e){
                    // Failures are logged and swallowed, so one bad row cannot break the click
                    // handler.
                    Logger3.error(e);
                }
            }
        });
    }

    @Nullable
    @Override
    protected SocketField defaultSortField() {
        // The annotation permits null, but this override always returns netInflow, giving a
        // default order by net inflow, descending per defaultSortOrder.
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
                                // Only an rzrqFlag of exactly 1 sets the rong label; null and any
                                // other value give 0.
                                int rongLabel = (rzrq != null && rzrq == 1) ? 1 : 0;
                                boolean userStock = SelfStockManager.getInstance().isStockInAnyGroup(code);
                                TagCell stockNameCell = new TagCell(name,
                                        StockMarketUtil.getStockCodeDisplay(code, name),
                                        userStock ? styleConfig.getSelfStockNameColor() : styleConfig.getNameColor(),
                                        styleConfig.getCodeColor(), Cell.Gravity.LEFT);
                                stockNameCell.withRongLabel(rongLabel);
                                stockNameCell.withKcFlag((bindData.get(P5068Fields.kcFlag))== KCFlag.KC?2:0);
                                return stockNameCell;
                            }
                        },P5068Fields.name,P5068Fields.code,P5068Fields.prevClose,P5068Fields.rzrqFlag, P5068Fields.kcFlag)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap bindData) {
                        // The price text takes its colour from change. A zero last price shows the
                        // dash; otherwise the price is formatted with the row's decimal places for
                        // both precision arguments.
                        int chg = bindData.get(P5068Fields.change);
                        short floatPrecition = bindData.get(P5068Fields.decimalPlaces);

                        int lastPrice = bindData.get(P5068Fields.lastPrice);
                        String priceValue = lastPrice == 0 ? symbol :  DataFormatter.formatData(
                                lastPrice, floatPrecition, floatPrecition);
                        return new TextCell2(priceValue,styleConfig.getRiseFallColor(chg));
                    }
                },P5068Fields.lastPrice,P5068Fields.change)
                .addGroupWithFactory("涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap bindData) {
                        // The percent uses fixed precision 2 and 2 rather than the row's decimal
                        // places. The dash depends only on the last price being zero, so a
                        // non-zero percent on a zero-price row is hidden.
                        int lastPrice = bindData.get(P5068Fields.lastPrice);
                        int change = bindData.get(P5068Fields.changePercent);
                        String changeValue = lastPrice == 0 ? symbol :  DataFormatter.formatData(
                                change, 2, 2) + "%";
                        return new TextCell2(changeValue,styleConfig.getRiseFallColor(change));
                    }
                },P5068Fields.changePercent)
                .addGroupWithFactory("净流入", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap bindData) {
                        // Net inflow goes to formatNetIn with no zero check of its own, and the
                        // same value picks the rise/fall colour.
                        Integer netIn = bindData.get(P5068Fields.netInflow);
                        String formattedValue = DataFormatter.formatNetIn(netIn);
                        return new TextCell2(formattedValue, styleConfig.getRiseFallColor(netIn));
                    }
                }, P5068Fields.netInflow);
    }
}
