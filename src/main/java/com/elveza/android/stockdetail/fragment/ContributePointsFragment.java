/*
 * Lists the stocks that contribute points to the index SH000001 or SZ399001 in a four-column table
 * with a fixed name column. onActivityCreated builds the table and its adapter. onActivate and
 * refresh send a P5079 socket request for the current stock's market. The response is posted to
 * the UI thread and becomes the adapter's TableData. sortType is shared by the header click, which
 * flips it, and the request, which turns it into the request type, so a header click refetches
 * rows instead of reordering them here. Tapping a row opens the stock screen for that row.
 */
package com.elveza.android.stockdetail.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5079.P5079;
import com.elveza.android.sdk.net.socket.protocol.p5079.dto.MarketType;
import com.elveza.android.sdk.net.socket.protocol.p5079.dto.RequestType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.io.Serializable;
import java.util.List;

/**
 * 贡献点表格View
 */
public class ContributePointsFragment extends StockItemBaseFragment {
    private TableView tableView;
    private TableAdapter tableAdapter;
    /**
     * Text styles shared by the header and every row.
     */
    private StyleConfig tableStyle = TableViewFactory.createStyleConfig();

    /**
     * Starts descending; flipped by the points header and read by requestData.
     */
    private HeaderCell.SortType sortType = HeaderCell.SortType.DESC;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quote_tableview, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle state) {
        super.onActivityCreated(state);
        // Built here rather than in onCreateView because initTable needs getView to return the
        // inflated layout.
        initTable();
    }

    private void initTable() {
        View rootView = getView();
        // Without a view, tableView and tableAdapter stay null and later responses are dropped.
        if (rootView == null) {
            return;
        }
        tableView = (TableView) rootView.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TableData data = tableAdapter.getData();
                if (data == null) {
                    return;
                }
                // A fresh list of every row is built on each click, added in table order, and the
                // stock is looked up at the clicked position.
                NearStockManager nearStockManager = NearStockManager.newInstance();
                Stock stock;
                for (int index = 0; index < data.getCount(); index++) {
                    TypedDataMap m = data.getCell(index);
                    nearStockManager.add(m.get(P5079.CODE), m.get(P5079.NAME));
                }
                stock = nearStockManager.getStockAt(position);
                // A position with no stock or with an empty code does nothing.
                if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) {
                    return;
                }
                Intent intent = new Intent();
                // The activity is named by a string and gets both the tapped stock and the whole
                // row list.
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                startActivity(intent);

            }
        });

        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                // The name column fits a sample five-character name plus 12dp, and the rest of the
                // screen width is split over the other three columns. Example: a 1080 px screen
                // and a 300 px name block leave 260 px per column.
                Paint paint = new Paint();
                paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
                float nameBlockWidth = paint.measureText("示例股票名") + ScreenUtils.dpToPx(12.0F);
                int firstColumnWidth = DensityUtil2.toInt(nameBlockWidth);
                int commonColumnWidth = DensityUtil2.toInt((getResources().getDisplayMetrics().widthPixels - nameBlockWidth) / 3.0F);
                // Only column 1, the points, is clickable for sorting; columns 0, 2 and 3 are
                // disabled.
                CellRow header = HeaderBuilder.create("名称", "贡献点数", "最新", "涨幅")
                        .setSortType(1, sortType)
                        .setDefaultStyle(tableStyle.getTitleStyle())
                        .setSortStyle(0, tableStyle.getTitleStyle())
                        .setDefaultSortStyle(tableStyle.getLabelStyle())
                        .setEnabled(0, false)//名称
                        .setEnabled(2, false)//最新
                        .setEnabled(3, false)//涨幅
                        .setGravity(0, Cell.Gravity.LEFT)
                        .setTextLimit(0, firstColumnWidth)
                        .setDefaultTextLimit(commonColumnWidth)
                        .setClickListener(1, new Cell.OnClickListener() {
                            // Each click flips the direction and sends a new request with it.
                            @Override
                            public void onClick(Cell cell, int rowIndex, int columnIndex) {
                                //点击排序字段
                                if (sortType == HeaderCell.SortType.DESC) {
                                    sortType = HeaderCell.SortType.ASC;
                                } else {
                                    sortType = HeaderCell.SortType.DESC;
                                }
                                requestData();
                            }
                        })
                        .build();
                return header;
            }

            @Override
            public CellRow buildRow(int position, CellRow row) {
                TypedDataMap data = this.getData().getCell(position);
                // The three Integers are unboxed below, so each row must carry points, latest and
                // change rate.
                String code = data.get(P5079.CODE);
                String name = data.get(P5079.NAME);
                Integer point = data.get(P5079.POINTS);
                Integer value = data.get(P5079.LATEST);
                Integer percent = data.get(P5079.CHANGE_RATE);

                String pointStr = DataFormatter.formatData(point.intValue(), 2, 2);
                // A latest value of 0 shows dashes for both latest and change rate, whatever the
                // rate holds.
                String valueStr = (value.intValue() == 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(value.intValue(), 2, 2);
                String percentStr = (value.intValue() == 0) ? DataFormatter.SYMBOL_DASH : (DataFormatter.formatData(percent.intValue(), 2, 2) + "%");

                boolean isSelf = SelfStockManager.getInstance().isStockInAnyGroup(code);
                // Stocks in any group of SelfStockManager get the highlight style; the second line
                // drops the code's first two characters.
                TwoLineCell customCell = new TwoLineCell(name, code.substring(2), isSelf ? tableStyle.getHighlightSmallStyle() : tableStyle.getSmallFlatStyle(), tableStyle.getTinyStyle(),
                        Cell.Gravity.LEFT);
                // The latest value takes the style for the change rate rather than one for its own
                // value.
                row = CellRowBuilder.of(row)
                        .addCell(customCell)
                        .addCell(new TextCell2(pointStr, tableStyle.getChangeStyle(point.intValue())))
                        .addCell(new TextCell2(valueStr, tableStyle.getChangeStyle(percent.intValue())))
                        .addCell(new TextCell2(percentStr, tableStyle.getChangeStyle(percent.intValue())))
                        .setSpan(2)
                        .getRow();
                return row;
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }

    @Override
    protected void onActivate() {
        // Skipped while the fragment is not added.
        if (!isAdded()) {
            return;
        }
        requestData();
    }

    @Override
    public void refresh() {
        if (!isAdded()) {
            return;
        }
        requestData();
    }

    private void requestData() {
        // Any stock other than the two mapped index codes sends no request.
        MarketType marketType = getMarketType();
        if (marketType == null) {
            return;
        }
        TypedDataMap data = new TypedDataMap();
        data.put(P5079.REQUEST_OPTION, Integer.valueOf(1));
        //股票代码+股票名称+贡献点数+最新点数+涨幅
        data.put(P5079.REQUEST_FIELDS, new SocketField[]{P5079.CODE, P5079.NAME, P5079.POINTS, P5079.LATEST, P5079.CHANGE_RATE});
        data.put(P5079.MARKET_TYPE, marketType);
        // Descending maps to RequestType.UP and ascending to RequestType.DOWN.
        data.put(P5079.REQUEST_TYPE, sortType == HeaderCell.SortType.DESC ? RequestType.UP : RequestType.DOWN);

        SocketRequestBuilder.create(new P5079(), "ContributePointsFragment-5079")
                .requestData(data)
                .build()
                .requestFor(this)
                .lifeCycle(MarketSessionLife.COMM)
                .callback(new JobCallback2() {
                    @Override
                    public void run(final Job job) {
                        // The result list is read on the callback's thread; the table is touched
                        // only inside the runnable posted to the UI thread.
                        final List rows = job.getResponse().get(P5079.RESULT_LIST);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failure while building the model, including a missing result
                                // list, is caught and logged, and the table keeps its previous
                                // data.
                                try {
                                    TableData tableDataModel = new TableData(rows);
                                    tableDataModel.setFirstRow(0);
                                    tableDataModel.setFirstColumn(rows.size());
                                    tableDataModel.setSortKey(P5079.CODE);

                                    //set table data
                                    if (tableAdapter != null) {
                                        // The adapter is null only when initTable found no view;
                                        // the response is then dropped.
                                        tableAdapter.setData(tableDataModel);
                                        tableAdapter.refresh();
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        });
                    }
                })
                .interceptUnSocketConnected()
                .start();
    }

    private MarketType getMarketType() {
        Stock stock = getStock();
        if (stock == null) {
            return null;
        }
        String stockCodeWithMarket = stock.getStockCodeWithMarket();
        // Codes must match exactly: SH000001 maps to MarketType.SH and SZ399001 to MarketType.SZ,
        // while a null stock or any other code gives null.
        if ("SH000001".equals(stockCodeWithMarket)) {
            return MarketType.SH;
        } else if ("SZ399001".equals(stockCodeWithMarket)) {
            return MarketType.SZ;
        } else {
            return null;
        }
    }
}
