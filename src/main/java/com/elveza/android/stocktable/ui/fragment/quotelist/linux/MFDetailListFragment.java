/*
 * Shows a money-flow ranking table whose rows come from P5068 socket requests to the QUOTE_LINUX
 * server, one window of rows at a time. A factory sets the list code, stock type and sort
 * settings, plus either a board type or a custom code list. initTableView then builds the column
 * groups, fills the request parameters and attaches the click, scroll and row-building handlers.
 * When scrolling leaves the requested window, startPosition moves and requestRankingData runs
 * again. Its success callback posts the reply to handler, where the adapter's data is replaced.
 * The shared requestParams map and startPosition carry the window between these steps.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.server.SocketServer;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.StockNameCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.log.AppLog;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.io.Serializable;

public class MFDetailListFragment extends RankingListFragment {

    /**
     * Sent as BAN_KUAI_TYPE, but only when stockType is T14_BAN_KUAI_ZHUI_ZONG; only the third
     * factory sets it.
     */
    BanKuaiType banKuaiType;
    /**
     * 当stockType为T43_BK_ZIXUAN时使用的参数，以接收自定义股票代码列表
     */
    String[] stockCodes;

    /**
     * 排名页工厂
     *
     * @param stockListCode  股票列表代码：
     * @param stockType      股票类型
     * @param sortType       默认排序方式
     * @param defaultSortKey 默认排序字段
     * @return fragment实例对象
     */
    public static MFDetailListFragment newInstance(String stockListCode, StockType stockType,
            HeaderCell.SortType sortType, SocketField defaultSortKey) {
        // banKuaiType and stockCodes stay null here, so fillRequestParams adds no STOCK_CODES
        // entry for fragments made by this factory.
        MFDetailListFragment fragment = new MFDetailListFragment();
        fragment.stockListCode = stockListCode;
        fragment.stockType = stockType;
        fragment.sortType = sortType;
        fragment.sortKey = defaultSortKey;
        return fragment;
    }

    /**
     * 自定义板块排名页工厂
     *
     * @param stockListCode  股票列表代码：
     * @param stockCodes     自定义股票代码列表
     * @param sortType       排序方式
     * @param defaultSortKey 默认排序字段
     * @return fragment实例对象
     */
    public static MFDetailListFragment newInstance(
            String stockListCode,
            String[] stockCodes,
            HeaderCell.SortType sortType,
            SocketField defaultSortKey) {
        MFDetailListFragment fragment = new MFDetailListFragment();
        fragment.stockListCode = stockListCode;
        // The stock type is fixed to the custom-board type, so a code list always comes with
        // T43_BK_ZIXUAN.
        fragment.stockType = StockType.T43_BK_ZIXUAN;
        fragment.stockCodes = stockCodes;
        fragment.sortType = sortType;
        fragment.sortKey = defaultSortKey;
        return fragment;
    }

    /**
     * 板块排名页工厂
     *
     * @param stockListCode 股票列表代码：
     * @param stockType     股票类型
     * @param banKuaiType   板块类型枚举值
     * @param sortType      排序方式
     * @return fragment实例对象
     */
    public static MFDetailListFragment newInstance(String stockListCode, StockType stockType,
            BanKuaiType banKuaiType, HeaderCell.SortType sortType,
            SocketField defaultSortKey) {
        // banKuaiType reaches the request only when the given stockType is T14_BAN_KUAI_ZHUI_ZONG.
        MFDetailListFragment fragment = new MFDetailListFragment();
        fragment.stockListCode = stockListCode;
        fragment.stockType = stockType;
        fragment.banKuaiType = banKuaiType;
        fragment.sortType = sortType;
        fragment.sortKey = defaultSortKey;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // initTableView later looks up R.id.tableview inside this inflated layout.
        return inflater.inflate(R.layout.quote_tableview, container, false);
    }

    public void setTitleBar(EMTitleBar emTitleBar) {
        titleBar = emTitleBar;
    }

    @Override
    protected void initTableView(View v) {

        // Board-tracking lists get four column groups and all others get a fifth,
        // NET_INFLOW_SPEED. buildRow tests the same condition, so each row has as many cells as
        // the header has groups.
        if (isBanKuaiTracking(stockType)) {
            columns = TableBuilder.create()
                    .addGroup("名称", P5068.STOCK_NAME, P5068.STOCK_CODE, P5068.IS_INDEX, P5068.PRICE_FLAG,
                            P5068.KC_FLAG)
                    .addGroup("最新", P5068.LATEST_PRICE)
                    .addGroup("涨幅", P5068.CHANGE_RATE)
                    .addGroup("净流入", P5068.NET_INFLOW);
        } else {
            columns = TableBuilder.create()
                    .addGroup("名称", P5068.STOCK_NAME, P5068.STOCK_CODE, P5068.IS_INDEX, P5068.PRICE_FLAG,
                            P5068.KC_FLAG)
                    .addGroup("最新", P5068.LATEST_PRICE)
                    .addGroup("涨幅", P5068.CHANGE_RATE)
                    .addGroup("净流入", P5068.NET_INFLOW)
                    .addGroup("净流速", P5068.NET_INFLOW_SPEED);
        }

        // Parameters are filled once here, after columns is set; onScrolled later changes only
        // START_POSITION in the same map.
        fillRequestParams();
        tableView = (TableView) v.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onClick(int rowPosition) {
                // The manager is built from the whole current TableData and is also passed as
                // KEY_NEAR_STOCK_MANAGER, so StockActivity receives the list around the tapped row
                // along with the tapped stock.
                TableData rowData = adapter.getData();
                NearStockManager m = createNearStockManager(rowData, rowPosition);
                Stock stock = m.getStockAt(rowPosition);
                if (stock != null) {
                    // The launch is skipped while the fragment has no activity, because the Intent
                    // needs it as the context for setClassName.
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                        intent.putExtra("stock", (Serializable) stock);
                        intent.putExtra("KEY_NEAR_STOCK_MANAGER", m);
                        startActivity(intent);
                    }
                }
            }
        });
        tableView.setTableListener(new TableListener() {

            @Override
            public void onAttached(TableView view) {
            }

            @Override
            public void onScrolled(TableView view, int startRow, int endRow) {
                // 可见行超出已请求的范围时，以可见区域为中心重新请求
                if (startRow >= startPosition && endRow < startPosition + requestCount) {
                    return;
                }
                // This recentres the window on the visible rows. Example: with startPosition 0,
                // requestCount 40, 12 rows on screen and visible rows 35–46, the check fails
                // because 46 ≥ 40. startPosition then becomes max(35 − 6, 0) = 29. Near the top of
                // the list, max keeps it at 0.
                startPosition = Math.max(startRow - tableView.getRowCountInDisplay() / 2, 0);
                // Only START_POSITION is rewritten; the other entries set by fillRequestParams are
                // reused for the new request.
                requestParams.put(P5068.START_POSITION, (short) startPosition);
                requestRankingData();
            }
        });

        adapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return createTableHeader();
            }

            @Override
            public CellRow buildRow(int position, CellRow recycleRow) {
                // An exception from any field read or format step is logged, and null is returned
                // for that row.
                try {
                    DataMap data = getData().getItem(position);
                    // The decimal count of the price tells formatPrice where to place the point.
                    Short numDec = data.get(P5068.DECIMAL_COUNT);
                    int nowPx = data.get(P5068.LATEST_PRICE).intValue();
                    int percent = data.get(P5068.CHANGE_RATE).intValue();
                    Integer priceFlag = data.get(P5068.PRICE_FLAG);
                    Integer netIn = data.get(P5068.NET_INFLOW);
                    // A zero latest price counts as no price; the change rate then shows a dash
                    // instead of a formatted number.
                    boolean hasPx = (nowPx != 0);
                    String priceStr = DataFormatter.formatPrice(nowPx, (short) numDec);
                    String percentStr = hasPx ? DataFormatter.formatData(percent, 2, 2) + "%" : DataFormatter
                            .SYMBOL_DASH;
                    String netInStr = DataFormatter.formatNetIn(netIn.intValue());
                    String stkCode = data.get(P5068.STOCK_CODE);
                    String stkName = data.get(P5068.STOCK_NAME);
                    Short isZS = data.get(P5068.IS_INDEX);
                    // A missing IS_INDEX counts as not an index, and only the value 1 sets the
                    // index mark.
                    boolean isIndex = isZS == null ? false : isZS.shortValue() == 1;
                    // Stocks in the self-stock list get the theme's self-stock colour for their
                    // name.
                    boolean isSelf = SelfStockManager.getInstance().isSelfStock(stkCode);

                    /*--------------------------第一列------------------------*/
                    StockNameCell line1 = new StockNameCell(stkName,
                            com.elveza.stock.util.StockCategoryUtil.getDisplayCode(stkCode),
                            isSelf ? tableTheme.getSelfStockColor() : tableTheme.getNameColor(),
                            tableTheme.getCodeColor(), Cell.Gravity.LEFT);

                    line1.setIndexMark(isIndex ? 1 : 0);
                    line1.setKcMark(data.get(P5068.KC_FLAG) == KCFlag.KC ? 2 : 0);
                    // Cells must follow the order of the column groups built in initTableView:
                    // name, price, rate, net inflow, then speed. Price and rate share the
                    // PRICE_FLAG colour, while net inflow is coloured by its own value.
                    CellRowBuilder item = CellRowBuilder.from(recycleRow)
                            .addCell(line1)//配置第一列
                            .addCell(new TextCell(priceStr, tableTheme.getRiseFallColor(priceFlag.intValue())))
                            .addCell(new TextCell(percentStr, tableTheme.getRiseFallColor(priceFlag.intValue())))
                            .addCell(new TextCell(netInStr, tableTheme.getRiseFallColor(netIn.intValue())));
                    // The speed cell is added under the same condition that added the speed
                    // column, which keeps cells and headers aligned.
                    if (!isBanKuaiTracking(stockType)) {
                        Integer netSpeed = data.get(P5068.NET_INFLOW_SPEED);
                        // A zero speed shows a dash rather than a formatted zero.
                        String textSpeed = netSpeed == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter
                                .formatMoneyFlowSpeed(netSpeed);
                        item.addCell(new TextCell(textSpeed, tableTheme.getRiseFallColor(netSpeed)));
                    }
                    return item.build();
                } catch (Exception e) {
                    AppLog.logException(e);
                    return null;
                }
            }
        };
        tableView.setTableAdapter(adapter);
    }

    @Override
    protected void fillRequestParams() {
        super.fillRequestParams();
        // BAN_KUAI_TYPE is added only for board tracking. Any other stock type leaves it out, even
        // if banKuaiType was set.
        if (stockType == StockType.T14_BAN_KUAI_ZHUI_ZONG) {
            requestParams.put(P5068.BAN_KUAI_TYPE, banKuaiType);
        }

        // 传递自选股代码列表
        if (stockCodes != null) {
            // Only the custom-board factory sets stockCodes, so only those fragments send a code
            // list.
            requestParams.put(P5068.STOCK_CODES, stockCodes);
        }
    }

    @Override
    protected void requestRankingData() {
        // onRequestStart runs before the job is built; the reply arrives later through
        // handleRankingResponse.
        onRequestStart();

        // The job name includes stockListCode, so requests for different lists get different
        // names.
        SocketRequestBuilder.create(new P5068(), "MFDetailListFragment-P5068-" + stockListCode)
                .withRequest(requestParams).toJob()
                .bind(this)
                .addCondition(new com.elveza.android.fragment.FragmentJobCondition(this))
                .withServer(SocketServer.QUOTE_LINUX)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getResult();
                        handleRankingResponse(data);
                    }
                })
                .build()
                .start();
    }

    private void handleRankingResponse(final DataMap data) {
        // The update is posted to handler, so the adapter and table change on the handler's thread
        // rather than inside the job callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The new rows are anchored at startPosition, so their indexes match the
                    // window that onScrolled requested.
                    TableData rowData = new TableData(data.get(P5068.ROW_LIST));
                    rowData.setFirstRow(startPosition);
                    rowData.setFirstColumn(data.get(P5068.TOTAL_COUNT).shortValue());
                    rowData.setCodeField(P5068.STOCK_CODE);
                    // adapter is assigned only in initTableView; a reply that arrives earlier does
                    // not reach the table.
                    if (adapter != null) {
                        adapter.setData(rowData);
                        adapter.notifyDataChanged();
                    }
                    // onDataLoaded is called only while the fragment's user-visible hint is true.
                    if (getUserVisibleHint()) {
                        onDataLoaded();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 是否板块追踪类型
     */
    private boolean isBanKuaiTracking(StockType type) {
        return type == StockType.T14_BAN_KUAI_ZHUI_ZONG;
    }
}
