/*
 * Shows one paged, sortable ranking table for a single banKuaiType, with rows taken from P5068
 * responses sent by the LINUX socket server. initTableView defines the columns, fills the request
 * parameters and connects the table view to an adapter. The adapter's buildRow formats each
 * response row into cells in the same order as the columns. Scrolling outside the loaded window
 * moves startRow and calls requestRankingData, which cancels the previous job and starts a new
 * one. On success, handleRankingResponse posts the new TableData to the adapter. State shared with
 * the RankingListFragment superclass includes requestParams, startRow, pageSize, tableRefresher,
 * handler and tableTheme.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lifecycle.FragmentJobListener;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.server.SocketServer;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.ColumnsBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TitleCell;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.util.StockCategoryUtil;

import java.io.Serializable;

/**
 * A RankingListFragment that adds a banKuaiType filter to the request and uses a twenty-column
 * layout; BKTabFragment creates one instance per toolbar position.
 */
public class BKRankingListFragment extends RankingListFragment {

    /**
     * Fixed for the life of the instance; fillRequestParams copies it into requestParams as
     * P5068.BAN_KUAI_TYPE.
     */
    BanKuaiType banKuaiType;

    /**
     * Sets the inherited fields directly, with no arguments Bundle. The key becomes part of the
     * job tag in requestRankingData, so BKTabFragment passes the tab index to keep each tab's
     * requests distinct.
     */
    public static BKRankingListFragment newInstance(String key, StockType stockType, BanKuaiType banKuaiType, HeaderCell.SortType sortType,
                                                  SocketField sortKey) {
        BKRankingListFragment fragment = new BKRankingListFragment();
        fragment.key = key;
        fragment.stockType = stockType;
        fragment.banKuaiType = banKuaiType;
        fragment.sortType = sortType;
        fragment.sortKey = sortKey;
        return fragment;
    }

    /**
     * BKTabFragment calls this before adding the fragment, so the shared title bar is in place
     * before the view is created.
     */
    public void setTitleBar(EMTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.quote_tableview, container, false);
    }

    @Override
    protected void initTableView(View root) {
        // Defines 20 columns; each add gives a header and the P5068 fields behind that column, and
        // the name column binds three fields. buildRow must add its cells in exactly this order,
        // so a column added, removed or moved here needs the same change there.
        columns = ColumnsBuilder.create()
                .add("名称", P5068.STOCK_NAME, P5068.STOCK_CODE, P5068.PRE_CLOSE_PRICE)
                .add("涨幅", P5068.CHANGE_RATE)
                .add("3日涨幅", P5068.THREE_DAY_CHANGE_RATE)
                .add("领涨股", P5068.LEADING_STOCK_NAME)
                .add("涨跌家数", P5068.UP_COUNT, P5068.DOWN_COUNT)
                .add("涨速", P5068.SPEED)
                .add("金额", P5068.TOTAL_MONEY)
                .add("总手", P5068.TOTAL_AMOUNT)
                .add("最新", P5068.PRICE)
                .add("换手", P5068.TURNOVER_RATE)
                .add("3日换手", P5068.THREE_DAY_TURNOVER_RATE)
                .add("量比", P5068.VOLUME_RATIO)
                .add("振幅", P5068.AMPLITUDE)
                .add("连涨天数", P5068.UP_DAY_COUNT)
                .add("本月涨幅", P5068.THIS_MONTH_RATE)
                .add("今年涨幅", P5068.THIS_YEAR_RATE)
                .add("近一月涨幅", P5068.NEAR_ONE_MONTH_RATE)
                .add("近一年涨幅", P5068.NEAR_ONE_YEAR_RATE)
                .add("总市值", P5068.TOTAL_MARKET_VALUE)
                .add("流通市值", P5068.CIRCULATING_MARKET_VALUE);


        // Runs before the scroll listener can write START_ROW into requestParams, so BAN_KUAI_TYPE
        // and the superclass parameters are present before any request is sent.
        fillRequestParams();

        tableView = root.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onClick(int position) {
                // Builds the stock list for the whole current TableData around the clicked row, so
                // StockActivity receives both the chosen stock and its neighbours. Nothing starts
                // if no stock exists at that position or if the fragment is detached.
                TableData ranking = tableRefresher.getData();
                NearStockManager nearStockManager = createNearStockManager(ranking, position);
                Stock stock = nearStockManager.getStockAt(position);
                if (stock != null && getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    startActivity(intent);
                }
            }
        });

        tableView.setTableListener(new TableListener() {

            // Example with pageSize 50 and 20 rows on screen: the loaded window is rows 0–49;
            // scrolling to rows 45–64 makes endRow 64 ≥ 50, so startRow becomes max(45 − 10, 0) =
            // 35. Math.max keeps the value at 0 near the top. The short cast keeps only the low 16
            // bits, so row numbers above 32767 wrap around.
            @Override
            public void onScrolled(TableView tableView, int startRow, int endRow) {
                // 显示范围超出已加载的页时，以当前位置为中心重新请求
                if (startRow < BKRankingListFragment.this.startRow || endRow >= BKRankingListFragment.this.startRow +
                        BKRankingListFragment.this.pageSize) {
                    BKRankingListFragment.this.startRow = Math.max(startRow - BKRankingListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    requestParams.put(P5068.START_ROW, (short) BKRankingListFragment.this.startRow);
                    requestRankingData();
                }
            }

            @Override
            public void onAttached(TableView tableView) {

            }

        });

        // getHeader delegates to the inherited createTableHeader, and buildRow turns one DataMap
        // row into a CellRow.
        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return createTableHeader();
            }

            @Override
            public CellRow buildRow(int index, CellRow preRow) {
                DataMap map = getData().getRow(index);
                final Short precision = map.get(P5068.PRECISION);
                final Integer preClsPrice = map.get(P5068.PRE_CLOSE_PRICE);
                final Integer changeRate = map.get(P5068.CHANGE_RATE);
                final Integer threeDayChangeRate = map.get(P5068.THREE_DAY_CHANGE_RATE);
                String tmpLeadingStockName = map.get(P5068.LEADING_STOCK_NAME);
                final String leadingStockName = TextUtils.isEmpty(tmpLeadingStockName) ? DataFormatter.SYMBOL_DASH : tmpLeadingStockName;
                final Short upCount = map.get(P5068.UP_COUNT);
                final Short downCount = map.get(P5068.DOWN_COUNT);
                final Integer totalMoneyInt = map.get(P5068.TOTAL_MONEY);
                final Integer totalAmountInt = map.get(P5068.TOTAL_AMOUNT);
                final Integer speedInt = map.get(P5068.SPEED);
                final Integer priceInt = map.get(P5068.PRICE);
                final Integer handInt = map.get(P5068.TURNOVER_RATE);
                final Integer threeDayHandInt = map.get(P5068.THREE_DAY_TURNOVER_RATE);
                // These fields are unboxed into int here, while the earlier ones stay boxed until
                // they are formatted or compared.
                final int vrInt = map.get(P5068.VOLUME_RATIO);
                final int waveInt = map.get(P5068.AMPLITUDE);
                final int upDayCount = map.get(P5068.UP_DAY_COUNT);
                final int thisMonthRate = map.get(P5068.THIS_MONTH_RATE);
                final int thisYearRate = map.get(P5068.THIS_YEAR_RATE);
                final int nearOneMonthRate = map.get(P5068.NEAR_ONE_MONTH_RATE);
                final int nearOneYearRate = map.get(P5068.NEAR_ONE_YEAR_RATE);

                // 最新价为0时视为无数据
                boolean hasData = priceInt != 0;

                // Price, change rate, turnover, volume ratio and amplitude use the row's own
                // precision. Speed and the four period rates pass a fixed 2 to formatData instead.
                final String priceStr = DataFormatter.formatPrice(priceInt, precision);
                final String changeRateStr = hasData ? DataFormatter.formatWithTwoDecimal(changeRate, precision) + "%" : DataFormatter.SYMBOL_DASH;
                final String threeDayChangeRateStr = hasData ? DataFormatter.formatWithTwoDecimal(threeDayChangeRate, precision) + "%" : DataFormatter.SYMBOL_DASH;
                // String concatenation prints a null count as the text "null".
                final String upDownCountStr = "" + upCount + "/" + downCount;
                final String handStr = hasData ? DataFormatter.formatWithTwoDecimal(handInt, precision) + "%" : DataFormatter.SYMBOL_DASH;
                final String threeDayHandStr = hasData ? DataFormatter.formatWithTwoDecimal(threeDayHandInt, precision) + "%" : DataFormatter.SYMBOL_DASH;
                final String totalAmountStr = hasData ? DataFormatter.formatVol(totalAmountInt) : DataFormatter.SYMBOL_DASH;
                final String totalMoney = hasData ? DataFormatter.formatTotalMoney(totalMoneyInt) : DataFormatter.SYMBOL_DASH;
                final String speedStr = hasData ? DataFormatter.formatData(speedInt, 2, 2) + "%" : DataFormatter.SYMBOL_DASH;
                final String vrStr = hasData ? DataFormatter.formatWithTwoDecimal(vrInt, precision) : DataFormatter.SYMBOL_DASH;
                final String waveStr = DataFormatter.formatData(waveInt, precision, 2) + "%";
                final String upDayCountStr = String.valueOf(upDayCount);
                final String thisMonthRateStr = DataFormatter.formatData(thisMonthRate, 2, 2) + "%";
                final String thisYearRateStr = DataFormatter.formatData(thisYearRate, 2, 2) + "%";
                final String nearOneMonthRateStr = DataFormatter.formatData(nearOneMonthRate, 2, 2) + "%";
                final String nearOneYearRateStr = DataFormatter.formatData(nearOneYearRate, 2, 2) + "%";

                final String totalValueStr = DataFormatter.FormatTotalShiZhi(map.get(P5068.TOTAL_MARKET_VALUE));
                final String currValueStr = DataFormatter.FormatLiuTongShiZhi(map.get(P5068.CIRCULATING_MARKET_VALUE));

                final String stockCode = map.get(P5068.STOCK_CODE);
                final String stockName = map.get(P5068.STOCK_NAME);

                // Checked each time a row is built, so a stock added to or removed from the
                // self-stock list takes the other name colour the next time its row is rebuilt.
                boolean isSelfStock = SelfStockManager.getInstance().isSelfStock(stockCode);

                TitleCell titleCell = new TitleCell(stockName, StockCategoryUtil.getDisplayCode(stockCode),
                        isSelfStock ? tableTheme.getSelfStockNameColor() : tableTheme.getNameColor(), tableTheme.getCodeColor(), Cell.Gravity.LEFT);

                // Cells are added in column order. The price cell is the ninth cell (zero-based
                // index 8), which is the index passed to markColumn. Its colour comes from price
                // minus previous close, for example 1050 − 1000 = 50, and 0 is passed when the
                // price is 0.
                return CellRowBuilder.from(preRow)
                        .addCell(titleCell)
                        .addCell(new TextCell(changeRateStr, tableTheme.getRiseFallColor(changeRate)))
                        .addCell(new TextCell(threeDayChangeRateStr, tableTheme.getRiseFallColor(threeDayChangeRate)))
                        .addCell(new TextCell(leadingStockName, tableTheme.getNormalColor()))
                        .addCell(new TextCell(upDownCountStr, tableTheme.getNormalColor()))
                        .addCell(new TextCell(speedStr, tableTheme.getRiseFallColor(speedInt)))
                        .addCell(new TextCell(totalMoney, tableTheme.getNormalColor()))
                        .addCell(new TextCell(totalAmountStr, tableTheme.getNormalColor()))
                        .addCell(new TextCell(priceStr, tableTheme.getRiseFallColor(priceInt == 0 ? 0 : priceInt - preClsPrice)))
                        .markColumn(8)
                        .addCell(new TextCell(handStr, tableTheme.getNormalColor()))
                        .addCell(new TextCell(threeDayHandStr, tableTheme.getNormalColor()))
                        .addCell(new TextCell(vrStr, tableTheme.getNormalColor()))
                        .addCell(new TextCell(waveStr, tableTheme.getNormalColor()))
                        .addCell(new TextCell(upDayCountStr, tableTheme.getRiseFallColor(upDayCount)))
                        .addCell(new TextCell(thisMonthRateStr, tableTheme.getRiseFallColor(thisMonthRate)))
                        .addCell(new TextCell(thisYearRateStr, tableTheme.getRiseFallColor(thisYearRate)))
                        .addCell(new TextCell(nearOneMonthRateStr, tableTheme.getRiseFallColor(nearOneMonthRate)))
                        .addCell(new TextCell(nearOneYearRateStr, tableTheme.getRiseFallColor(nearOneYearRate)))
                        .addCell(new TextCell(totalValueStr, tableTheme.getNormalColor()))
                        .addCell(new TextCell(currValueStr, tableTheme.getNormalColor()))
                        .build();
            }

        };
        // Attached only after tableRefresher is assigned, so the table never holds a null adapter.
        tableView.setTableAdapter(tableRefresher);
    }

    @Override
    protected void fillRequestParams() {
        // The superclass fills the shared parameters first, and this call then adds the
        // banKuaiType filter.
        super.fillRequestParams();
        // 板块类型
        requestParams.put(P5068.BAN_KUAI_TYPE, banKuaiType);
    }

    @Override
    protected void requestRankingData() {
        // Cancels any earlier job before the new one starts, so a scroll-triggered request
        // replaces one still pending. setOwner and FragmentJobListener tie the job to this
        // fragment's lifecycle.
        cancelRequest();
        SocketRequestBuilder.create(new
                P5068(), "BKRankingListFragment-P5068-" + key)
                .withRequest(requestParams).toJobBuilder().setOwner(this)
                .addListener(new FragmentJobListener(this)).setServer(SocketServer.LINUX).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap map = job.getResponse();
                        handleRankingResponse(map);
                    }
                }).build().start();
    }

    /**
     * The success callback hands the response here, and the table update is posted through the
     * inherited handler. The TableData takes the startRow value current when the Runnable runs.
     * onDataRefreshed runs only while the user-visible hint is true, which BKTabFragment clears on
     * hidden tabs. Any exception from reading the response is printed, and the table keeps its
     * previous data.
     */
    private void handleRankingResponse(DataMap map) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final TableData rankingList = new TableData(map.get(P5068.DATA_LIST));
                    rankingList.setStartRow(startRow);
                    rankingList.setFirstColumn(map.get(P5068.TOTAL_COUNT));
                    rankingList.setKeyField(P5068.STOCK_CODE);

                    // tableRefresher is null until initTableView has run.
                    if (tableRefresher != null) {
                        tableRefresher.setData(rankingList);
                        tableRefresher.notifyDataSetChanged();
                    }
                    if (getUserVisibleHint()) {
                        onDataRefreshed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
