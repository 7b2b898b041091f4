/*
 * Shows a ranking of stocks by position-increase share (增仓占比) over 1, 3 or 10 days, with rows
 * loaded through P5068 socket requests to the QUOTE_LINUX server. A factory stores the list code,
 * stock type, sort settings and day count, plus either a board type or a code list. initTableView
 * uses the day count to pick day-specific fields, builds the columns and fills the request
 * parameters. It also attaches the click, scroll and row-building handlers. When scrolling leaves
 * the requested window, startPosition moves and requestRankingData runs; its reply is posted to
 * handler and placed in the adapter.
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
import com.elveza.android.sdk.net.socket.codec.basic.IntegerCodec;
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
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.io.Serializable;

public class MFIncreaseListFragment extends RankingListFragment {

    /**
     * 当stockType为T14_BAN_KUAI_ZHUI_ZONG时使用的参数，以接收板块参数
     */
    BanKuaiType banKuai;
    /**
     * 当stockType为T43_BK_ZIXUAN时使用的参数，以接收自定义股票代码列表
     */
    String[] stockCodes;

    /**
     * Chooses which set of 1-, 3- or 10-day fields initTableView uses; it is 1 unless a factory
     * sets it.
     */
    int dayCount = 1;

    /**
     * 排名页工厂
     *
     * @param stockListCode  股票列表代码：
     * @param stockType      股票类型
     * @param sortType       默认排序方式
     * @param defaultSortKey 默认排序字段
     * @param dayCount       天数
     * @return fragment实例对象
     */
    public static MFIncreaseListFragment newInstance(String stockListCode, StockType stockType,
            HeaderCell.SortType sortType, SocketField defaultSortKey, int dayCount) {
        // The board type and code list stay null, so fillRequestParams adds no board type unless
        // the stock type is board tracking.
        MFIncreaseListFragment fragment = new MFIncreaseListFragment();
        fragment.stockListCode = stockListCode;
        fragment.stockType = stockType;
        fragment.sortType = sortType;
        fragment.sortKey = defaultSortKey;
        fragment.dayCount = dayCount;
        return fragment;
    }

    /**
     * 自定义板块排名页工厂
     *
     * @param stockListCode  股票列表代码：
     * @param stockCodes     自定义股票代码列表
     * @param sortType       排序方式
     * @param defaultSortKey 默认排序字段
     * @param dayCount       天数
     * @return fragment实例对象
     */
    public static MFIncreaseListFragment newInstance(
            String stockListCode, String[] stockCodes,
            HeaderCell.SortType sortType, SocketField defaultSortKey, int dayCount) {
        MFIncreaseListFragment fragment = new MFIncreaseListFragment();
        fragment.stockListCode = stockListCode;
        // The stock type is fixed to the custom-board type, and the codes are kept in stockCodes.
        fragment.stockType = StockType.T43_BK_ZIXUAN;
        fragment.stockCodes = stockCodes;
        fragment.sortType = sortType;
        fragment.sortKey = defaultSortKey;
        fragment.dayCount = dayCount;
        return fragment;
    }

    /**
     * 板块排名页工厂
     *
     * @param stockListCode 股票列表代码：
     * @param stockType     股票类型
     * @param banKuai       板块类型枚举值
     * @param sortType      排序方式
     * @param dayCount      天数
     * @return fragment实例对象
     */
    public static MFIncreaseListFragment newInstance(String stockListCode, StockType stockType,
            BanKuaiType banKuai, HeaderCell.SortType sortType,
            SocketField defaultSortKey, int dayCount) {
        // banKuai is sent as BAN_KUAI_TYPE only when stockType is T14_BAN_KUAI_ZHUI_ZONG.
        MFIncreaseListFragment fragment = new MFIncreaseListFragment();
        fragment.stockListCode = stockListCode;
        fragment.stockType = stockType;
        fragment.banKuai = banKuai;
        fragment.sortType = sortType;
        fragment.sortKey = defaultSortKey;
        fragment.dayCount = dayCount;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.quote_tableview, container, false);
    }

    public void setTitleBar(EMTitleBar emTitleBar) {
        titleBar = emTitleBar;
    }

    @Override
    protected void initTableView(View v) {

        // The defaults are the 1-day fields. Any dayCount other than 3 or 10, for example 5,
        // therefore shows 1-day data under the 涨幅 header.
        String netColumnName = "涨幅";
        SocketField<Integer, IntegerCodec> sharePercentField = P5068.INCREASE_RATIO_1D;
        SocketField<Integer, IntegerCodec> sortField = P5068.INCREASE_RANK_1D;
        SocketField<Integer, IntegerCodec> netPercentField = P5068.CHANGE_RATE_1D;

        if (dayCount == 1) {
            netColumnName = "涨幅";
            sharePercentField = P5068.INCREASE_RATIO_1D;
            sortField = P5068.INCREASE_RANK_1D;
            netPercentField = P5068.CHANGE_RATE_1D;
        } else if (dayCount == 3) {
            // Each day count swaps four things together: the share field, its rank, the
            // change-rate field and the header text of the last column.
            netColumnName = "3日涨幅";
            sharePercentField = P5068.INCREASE_RATIO_3D;
            sortField = P5068.INCREASE_RANK_3D;
            netPercentField = P5068.CHANGE_RATE_3D;
        } else if (dayCount == 10) {
            netColumnName = "10日涨幅";
            sharePercentField = P5068.INCREASE_RATIO_10D;
            sortField = P5068.INCREASE_RANK_10D;
            netPercentField = P5068.CHANGE_RATE_10D;
        }

        // There are five groups, and buildRow adds its cells in the same order: name, share, rank,
        // price, change.
        columns = TableBuilder.create()
                .addGroup("名称", P5068.STOCK_NAME, P5068.STOCK_CODE, P5068.IS_INDEX, P5068.PRICE_FLAG,
                        P5068.KC_FLAG)
                .addGroup("增仓占比", sharePercentField)
                .addGroup("排名", sortField)
                .addGroup("最新", P5068.LATEST_PRICE)
                .addGroup(netColumnName, netPercentField);

        // Parameters are filled once here; onScrolled later rewrites only START_POSITION in the
        // same map.
        fillRequestParams();
        tableView = (TableView) v.findViewById(R.id.tableview);
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onClick(int rowPosition) {
                // The manager is built from the current TableData and is also passed as
                // KEY_NEAR_STOCK_MANAGER, so StockActivity gets the rows around the tapped one.
                TableData rowData = adapter.getData();
                NearStockManager m = createNearStockManager(rowData, rowPosition);
                Stock stock = m.getStockAt(rowPosition);
                if (stock != null) {
                    // The launch is skipped while the fragment has no activity, because the Intent
                    // needs it as context.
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
                // This recentres the window on the visible rows. Example: startPosition 0,
                // requestCount 40, 12 rows on screen and visible rows 35–46. Since 46 ≥ 40,
                // startPosition becomes max(35 − 6, 0) = 29. Near the top, max keeps it at 0.
                startPosition = Math.max(startRow - tableView.getRowCountInDisplay() / 2, 0);
                // Only START_POSITION changes; the other parameters from fillRequestParams are
                // reused.
                requestParams.put(P5068.START_POSITION, (short) startPosition);
                requestRankingData();
            }
        });

        // Final copies let the anonymous adapter read the day-specific fields chosen above.
        final SocketField sharePercentField1 = sharePercentField;
        final SocketField sortField1 = sortField;
        final SocketField netPercentField1 = netPercentField;
        adapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return createTableHeader();
            }

            @Override
            public CellRow buildRow(int position, CellRow recycleRow) {
                // There is no try/catch here, so an exception from a missing field or a failed
                // cast leaves buildRow instead of being turned into a null row.
                DataMap data = getData().getItem(position);
                Short numDec = data.get(P5068.DECIMAL_COUNT);
                int nowPx = data.get(P5068.LATEST_PRICE).intValue();
                // The share field is held raw-typed, so its value is cast back to Integer.
                int percent = (Integer) data.get(sharePercentField1);
                Integer priceFlag = data.get(P5068.PRICE_FLAG);
                Integer sort = data.get(sortField1);
                Integer netPercent = data.get(netPercentField1);
                boolean hasPx = (nowPx != 0);
                // A value shows a dash only when both the price and that value are zero. For
                // example, a price of 0 with a share of 150 still formats the share.
                boolean hasPercent = (percent != 0);
                boolean hasNetPercent = (netPercent != 0);
                String priceStr = DataFormatter.formatPrice(nowPx, (short) numDec);
                String percentStr = !hasPx && !hasPercent ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatWithTwoDecimal(percent, (short) numDec) + "%";
                String netPercentStr = !hasPx && !hasNetPercent ? DataFormatter.SYMBOL_DASH
                        : DataFormatter.formatWithTwoDecimal(netPercent, (short) numDec) + "%";
                String stkCode = data.get(P5068.STOCK_CODE);
                String stkName = data.get(P5068.STOCK_NAME);
                Short isZS = data.get(P5068.IS_INDEX);
                // A missing IS_INDEX counts as not an index, and only the value 1 sets the index
                // mark.
                boolean isIndex = isZS == null ? false : isZS.shortValue() == 1;
                // Stocks in the self-stock list get the theme's self-stock colour for their name.
                boolean isSelf = SelfStockManager.getInstance().isSelfStock(stkCode);

                /*--------------------------第一列------------------------*/
                StockNameCell line1 = new StockNameCell(stkName,
                        com.elveza.stock.util.StockCategoryUtil.getDisplayCode(stkCode),
                        isSelf ? tableTheme.getSelfStockColor()
                                : tableTheme.getNameColor(),
                        tableTheme.getCodeColor(), Cell.Gravity.LEFT);
                line1.setIndexMark(isIndex ? 1 : 0);
                line1.setKcMark(data.get(P5068.KC_FLAG) == KCFlag.KC ? 2 : 0);
                // The share and change cells are coloured by their own values, the rank by the
                // default colour, and the price by PRICE_FLAG.
                CellRowBuilder item = CellRowBuilder.from(recycleRow)
                        .addCell(line1)//配置第一列
                        .addCell(new TextCell(percentStr, tableTheme.getRiseFallColor(percent)))
                        .addCell(new TextCell(String.valueOf(sort), tableTheme.getDefaultColor()))
                        .addCell(new TextCell(priceStr, tableTheme.getRiseFallColor(priceFlag.intValue())))
                        .applyStyle(3)
                        .addCell(new TextCell(netPercentStr, tableTheme.getRiseFallColor(netPercent)));
                return item.build();
            }
        };
        tableView.setTableAdapter(adapter);
    }

    @Override
    protected void fillRequestParams() {
        super.fillRequestParams();
        // Only board tracking adds BAN_KUAI_TYPE; all other parameters come from the parent's
        // fillRequestParams.
        if (stockType == StockType.T14_BAN_KUAI_ZHUI_ZONG) {
            requestParams.put(P5068.BAN_KUAI_TYPE, banKuai);
        }
    }

    @Override
    protected void requestRankingData() {
        // onRequestStart runs before the job is built; the reply arrives later through
        // handleRankingResponse.
        onRequestStart();

        // The job name includes stockListCode, so requests for different lists get different
        // names.
        SocketRequestBuilder.create(new P5068(), "MFIncreaseListFragment-P5068-" + stockListCode)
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
                    // The rows are anchored at startPosition, so their indexes match the window
                    // requested by onScrolled.
                    TableData rowData = new TableData(data.get(P5068.ROW_LIST));
                    rowData.setFirstRow(startPosition);
                    rowData.setFirstColumn(data.get(P5068.TOTAL_COUNT).shortValue());
                    rowData.setCodeField(P5068.STOCK_CODE);
                    // adapter is assigned only in initTableView; a reply that arrives before that
                    // does not reach the table.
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

}
