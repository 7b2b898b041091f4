/*
 * Shows a sortable table of three-day position-increase data by filling in the hooks of its base
 * class P5068TabListFragment: an argument-packing factory method, the default sort (rank,
 * descending), a row-builder span tweak and a TableBuilder with five column groups. Each column
 * group pairs a CellFactory with P5068 fields, and each factory turns one row's TypedDataMap into
 * a styled cell. Only when the inherited stockType is T14_BAN_KUAI_ZHUI_ZONG does a row click
 * build a quote-list URI for that board's constituents and pass it to CustomURL.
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
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TagCell;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.android.lib.net.socket.field.SocketField;

public class MF3DayIncreasePositionStockListFragment extends P5068TabListFragment {
    /**
     * Stores the stock type and URI in the argument bundle under the keys "stock_type" and "uri".
     * Unlike the two sibling fragments, the URI here may be null, and putParcelable then stores a
     * null entry.
     */
    public static MF3DayIncreasePositionStockListFragment newInstance(@NonNull StockType id, @Nullable Uri uri) {
        MF3DayIncreasePositionStockListFragment f = new MF3DayIncreasePositionStockListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock_type", id);
        bundle.putParcelable("uri", uri);
        f.setArguments(bundle);
        return f;
    }

    /**
     * True only for T14_BAN_KUAI_ZHUI_ZONG; for every other stock type, initTableView attaches no
     * click listener and rows stay unclickable.
     */
    private boolean isBkZhuiZong() {
        return stockType == StockType.T14_BAN_KUAI_ZHUI_ZONG;
    }

    @Override
    protected void initTableView(View rootView) {
        super.initTableView(rootView);
        // 板块追踪列表：点击行进入该板块的成分股列表
        if (isBkZhuiZong()) {
            tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    try {
                        // Reads code and name from the row at the clicked position in the
                        // adapter's current data.
                        TypedDataMap bindData = tableAdapter.getData().getRow(position);
                        String stockCode = bindData.get(P5068Fields.code);
                        String stockName = bindData.get(P5068Fields.name);
                        // bk_id is the code with its first two characters dropped, so a code
                        // "ab0123" gives "0123". A null code or one shorter than two characters
                        // throws, and the catch below absorbs it.
                        Uri uri = QuoteListActivity.quoteListUriBuilder()
                                .path("/ddebankuaichengfengu")
                                .appendQueryParameter("bk_name", stockName)
                                .appendQueryParameter("bk_id",
                                        stockCode.substring(2))
                                .build();
                        CustomURL.handle(uri.toString());
                    } catch (Exception e) {
                        // Any failure while reading the row or building the URI is only logged, so
                        // the click has no further effect.
                        Logger3.error(e);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    protected SocketField defaultSortField() {
        // Paired with the DESC order below, rows start sorted by rank from highest to lowest.
        return P5068Fields.rank;
    }

    @NonNull
    @Override
    protected HeaderCell.SortType defaultSortOrder() {
        return HeaderCell.SortType.DESC;
    }

    @Override
    protected CellRowBuilder buildRow(TableData model, int position, CellRow cellRow) {
        // Keeps everything the base class built for the row and only adjusts its span.
        CellRowBuilder cellRowBuilder = super.buildRow(model, position, cellRow);
        // The span comes from the position of lastPrice among the builder's requested fields. If
        // lastPrice sat at index 3, the span would become 3; a result of 0 or less leaves the span
        // as the base class set it.
        int width = tableBuilder.indexOfRequest(P5068Fields.lastPrice);
        if (width > 0) {
            cellRowBuilder.setSpan(width);
        }
        return cellRowBuilder;
    }

    @NonNull
    @Override
    protected TableBuilder createTableBuilder() {
        // One dash placeholder shared by the factories below for zero values.
        final String symbol = DataFormatter.SYMBOL_DASH;
        return TableBuilder.create()
                .addGroupWithFactory("名称", new CellFactory() {
                            @Override
                            public Cell create(TypedDataMap bindData) {
                                String code = bindData.get(P5068Fields.code);
                                String name = bindData.get(P5068Fields.name);
                                // rzrqFlag may be absent: only a value of exactly 1 gives rong
                                // label 1, while null or any other value gives 0.
                                Short rzrq = bindData.get(P5068Fields.rzrqFlag);
                                int rongLabel = (rzrq != null && rzrq == 1) ? 1 : 0;
                                // A stock in any of the user's self-stock groups gets the
                                // self-stock name colour instead of the normal name colour.
                                boolean userStock = SelfStockManager.getInstance().isStockInAnyGroup(code);
                                TagCell stockNameCell = new TagCell(name,
                                        StockMarketUtil.getStockCodeDisplay(code, name),
                                        userStock ? styleConfig.getSelfStockNameColor() : styleConfig.getNameColor(),
                                        styleConfig.getCodeColor(), Cell.Gravity.LEFT);
                                stockNameCell.withRongLabel(rongLabel);
                                // A kcFlag equal to KCFlag.KC maps to 2; any other flag maps to 0.
                                stockNameCell.withKcFlag((bindData.get(P5068Fields.kcFlag))== KCFlag.KC?2:0);
                                return stockNameCell;
                            }
                        }, P5068Fields.name, P5068Fields.code, P5068Fields.prevClose, P5068Fields.rzrqFlag, P5068Fields.kcFlag)
                .addGroupWithFactory("增仓占比", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap bindData) {
                        short floatPrecision = bindData.get(P5068Fields.decimalPlaces);
                        int lastPrice = bindData.get(P5068Fields.lastPrice);

                        // ratio == 0 unboxes the Integer, so a null ratio throws
                        // NullPointerException here.
                        Integer ratio = bindData.get(P5068Fields.increaseRatioIn3Days);
                        // The dash appears only when both the last price and the ratio are zero,
                        // so a zero ratio on a priced row is still formatted with "%". Both
                        // precision arguments take the row's decimal places.
                        String ratioValue = (lastPrice == 0 && ratio == 0) ? symbol :
                                DataFormatter.formatData(ratio, floatPrecision, floatPrecision) + "%";
                        return new TextCell2(ratioValue, styleConfig.getRiseFallColor(ratio));
                    }
                }, P5068Fields.increaseRatioIn3Days)
                .addGroupWithFactory("排名", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap bindData) {
                        Integer rank = bindData.get(P5068Fields.rank);
                        // String.valueOf on a null Integer yields the text "null". Rank is always
                        // drawn in the neutral colour, never in a rise/fall colour.
                        return new TextCell2(String.valueOf(rank), styleConfig.getNeutralColor());
                    }
                }, P5068Fields.rank)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap bindData) {
                        // The price text is coloured by the change field, not by the price itself;
                        // a zero last price shows the dash.
                        int chg = bindData.get(P5068Fields.change);
                        short floatPrecition = bindData.get(P5068Fields.decimalPlaces);

                        int lastPrice = bindData.get(P5068Fields.lastPrice);
                        String priceValue = lastPrice == 0 ? symbol : DataFormatter.formatData(
                                lastPrice, floatPrecition, floatPrecition);
                        return new TextCell2(priceValue, styleConfig.getRiseFallColor(chg));
                    }
                }, P5068Fields.lastPrice, P5068Fields.change)
                .addGroupWithFactory("3日涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap bindData) {
                        short floatPrecision = bindData.get(P5068Fields.decimalPlaces);
                        int lastPrice = bindData.get(P5068Fields.lastPrice);
                        int changePercent = bindData.get(P5068Fields.increasePCTIn3Days);
                        // Unlike the ratio column, the first precision argument comes from the row
                        // but the second is fixed at 2. The dash again requires both price and
                        // percent to be zero.
                        String percentValue = (lastPrice == 0 && changePercent == 0) ? symbol :
                                DataFormatter.formatData(changePercent, floatPrecision, 2) + "%";
                        return new TextCell2(percentValue,styleConfig.getRiseFallColor(changePercent));
                    }
                }, P5068Fields.increasePCTIn3Days);
    }
}
