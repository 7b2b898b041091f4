/*
 * Defines the 10-day increase-position tab: a P5068TabListFragment subclass that supplies five
 * table columns, a default descending sort on rankIn10Days and a row span at the last-price
 * column. For the T14_BAN_KUAI_ZHUI_ZONG stock type it also makes a row click open a quote list
 * for the clicked row. stockType, tableView, tableAdapter, tableBuilder and styleConfig are not
 * declared here and come from the superclass, which the overridden hooks feed.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068.mf;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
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

public class MF10DayIncreasePositionStockListFragment extends P5068TabListFragment {
    /**
     * Uses the same argument keys as the other tab fragments; uri may be null here.
     */
    public static MF10DayIncreasePositionStockListFragment newInstance(@NonNull StockType stockType, @Nullable Uri uri) {
        MF10DayIncreasePositionStockListFragment fragment = new MF10DayIncreasePositionStockListFragment();
        Bundle args = new Bundle();
        args.putSerializable("stock_type", stockType);
        args.putParcelable("uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isBkZhuiZong() {
        return stockType == StockType.T14_BAN_KUAI_ZHUI_ZONG;
    }

    @Override
    protected void initTableView(View rootView) {
        super.initTableView(rootView);
        if (isBkZhuiZong()) {
            tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    try {
                        // Reads the clicked row's code and name; bk_id drops the code's first two
                        // characters, e.g. a code "ab123" gives "123". A code that is too short, a
                        // missing row or a null value throws and is logged by the catch.
                        TableData tableData = tableAdapter.getTableData();
                        TypedDataMap cell = tableData.getCell(index);
                        String bkId = cell.get(P5068Fields.code);
                        String bkName = cell.get(P5068Fields.name);

                        Uri uri = QuoteListActivity.quoteListUriBuilder()
                                .path("/ddebankuaichengfengu")
                                .appendQueryParameter("bk_name", bkName)
                                .appendQueryParameter("bk_id", bkId.substring(2))
                                .build();

                        // The built uri is dispatched as a string through CustomURL.
                        CustomURL.handle(uri.toString());
                    } catch (Exception e) {
                        Logger3.logException(e);
                    }
                }
            });
        }
    }

    @Override
    protected @NonNull
    SocketField defaultSortField() {
        // The table opens sorted by the same field the 排名 column shows, in descending order.
        return P5068Fields.rankIn10Days;
    }

    @Override
    protected @NonNull
    HeaderCell.SortType defaultSortOrder() {
        return HeaderCell.SortType.DESC;
    }

    @Override
    protected CellRowBuilder buildRow(TableData tableData, int row, CellRow metaCellRow) {
        // Looks up where lastPrice sits among the requested fields and passes that position to
        // setSpan; zero or a negative result leaves the row as the superclass built it.
        CellRowBuilder rowBuilder = super.buildRow(tableData, row, metaCellRow);
        int span = tableBuilder.indexOfRequest(P5068Fields.lastPrice);
        if (span > 0) {
            rowBuilder.setSpan(span);
        }
        return rowBuilder;
    }

    @Override
    protected @NonNull
    TableBuilder createTableBuilder() {
        // Dash shown in place of values treated as absent.
        final String NO_DATA = DataFormatter.SYMBOL_DASH;
        return TableBuilder.create()
                .addGroupWithFactory("名称", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap tableCellData) {
                        // The name colour depends on whether the code is in any self-stock group;
                        // rongLabelFlag 1 gives rong label 1, while null or any other value gives
                        // 0; a KC kcFlag gives flag 2, else 0.
                        String stockCode = tableCellData.get(P5068Fields.code);
                        String name = tableCellData.get(P5068Fields.name);
                        boolean isForeignOrUsa = false;
                        Short rongLabelFlag = tableCellData.get(P5068Fields.rongLabelFlag);
                        if (rongLabelFlag != null) {
                            isForeignOrUsa = rongLabelFlag == 1;
                        }

                        boolean isGlobalStock = SelfStockManager.getInstance().isStockInAnyGroup(stockCode);

                        TagCell tagCell = new TagCell(name, StockMarketUtil.getStockCodeDisplay(stockCode, name),
                                isGlobalStock ? styleConfig.getSelfStockNameColor() : styleConfig.getNameColor(),
                                styleConfig.getCodeColor(),
                                Cell.Gravity.LEFT);
                        tagCell.withRongLabel(isForeignOrUsa ? 1 : 0);
                        int kcFlag = tableCellData.get(P5068Fields.kcFlag) == KCFlag.KC ? 2 : 0;
                        tagCell.withKcFlag(kcFlag);

                        return tagCell;
                    }
                }, P5068Fields.name, P5068Fields.code, P5068Fields.change,
                        P5068Fields.prevClose, P5068Fields.rongLabelFlag, P5068Fields.kcFlag)
                .addGroupWithFactory("增仓占比", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap tableCellData) {
                        TextCell2 textCell;

                        // A dash appears only when both lastPrice and the 10-day ratio are zero;
                        // otherwise the ratio is formatted with decimalNum as both format
                        // arguments, suffixed with %, and coloured by its sign.
                        short decimalNum = tableCellData.get(P5068Fields.decimalNum);
                        int lastPrice = tableCellData.get(P5068Fields.lastPrice);
                        Integer rank = tableCellData.get(P5068Fields.increaseRatioIn10Days);
                        String data = lastPrice == 0 && rank == 0 ? NO_DATA
                                : DataFormatter.formatData(rank, decimalNum, decimalNum) + "%";
                        textCell = new TextCell2(data, styleConfig.getRiseFallColor(rank));

                        return textCell;
                    }
                }, P5068Fields.increaseRatioIn10Days)
                .addGroupWithFactory("排名", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap tableCellData) {
                        // The rank is shown unformatted in the neutral colour.
                        Integer rank = tableCellData.get(P5068Fields.rankIn10Days);
                        return new TextCell2(String.valueOf(rank), styleConfig.getNeutralColor());
                    }
                }, P5068Fields.rankIn10Days)
                .addGroupWithFactory("最新", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap tableCellData) {
                        // The price is coloured by change rather than by its own value; lastPrice
                        // 0 alone shows a dash.
                        int change = tableCellData.get(P5068Fields.change);
                        short decimalNum = tableCellData.get(P5068Fields.decimalNum);
                        int lastPrice = tableCellData.get(P5068Fields.lastPrice);
                        String data = lastPrice == 0 ? NO_DATA : DataFormatter.formatData(lastPrice, decimalNum, decimalNum);
                        return new TextCell2(data, styleConfig.getRiseFallColor(change));
                    }
                }, P5068Fields.lastPrice, P5068Fields.change)
                .addGroupWithFactory("10日涨幅", new CellFactory() {
                    @Override
                    public Cell create(TypedDataMap tableCellData) {
                        // Unlike the 最新 column, a zero price alone does not hide the value:
                        // lastPrice and the 10-day rise must both be zero for the dash. The rise
                        // uses 2 as its last format argument and is coloured by its own sign.
                        int lastPrice = tableCellData.get(P5068Fields.lastPrice);
                        short decimalNum = tableCellData.get(P5068Fields.decimalNum);
                        int rise = tableCellData.get(P5068Fields.increasePCTIn10Days);
                        String data = lastPrice == 0 && rise == 0 ? NO_DATA
                                : DataFormatter.formatData(rise, decimalNum, 2) + "%";
                        return new TextCell2(data, styleConfig.getRiseFallColor(rise));
                    }
                }, P5068Fields.increasePCTIn10Days);
    }
}
