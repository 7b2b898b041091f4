/*
 * Shows a sortable, scrollable ranking table of quotes fetched over a socket with the P5527
 * protocol, using request type MarketAndType and a single fixed request parameter. loadData fills
 * the shared quoteData map with the whole request: sort field and direction, start position, page
 * size and requested fields. refreshData sends whatever quoteData holds and runs the reply through
 * onDataReceived into the TableAdapter on the main thread. Header clicks and scrolls change only
 * the sort and start-position entries of quoteData, then call refreshData again. A row click
 * builds a list of the loaded stocks and opens a detail screen.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5527.P5527Fields;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.AbsQuoteListFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.Refreshable;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;

public class WinBKRankingListFragment extends AbsQuoteListFragment {

    /**
     * 是否使用港股交易时间session
     */
    private boolean useHkSession = false;
    /**
     * 表格排序的字段
     */
    private SocketField sortField = P5527Fields.CHANGE_RATE;
    /**
     * 排序类型
     */
    private final HeaderCell.SortType sortOrder = HeaderCell.SortType.DESC;
    /**
     * 请求码
     */
    private final RequestType requestType = RequestType.MarketAndType;
    /**
     * 请求参数
     */
    private String[] requestParams = new String[]{String.valueOf(51458)};
    /**
     * 表格的builder，定义了实际显示表格的列名和类型
     */
    private final TableBuilder tableBuilder = TableBuilder.create()
            .addGroup("名称", P5527Fields.CODE, P5527Fields.PRICE_SCALE, P5527Fields.PRICE_DECIMAL)
            .addGroup("最新", P5527Fields.LATEST_PRICE)
            .addGroup("涨幅", P5527Fields.CHANGE_RATE)
            .addGroup("领涨股", P5527Fields.LEADING_STOCK_CODE)
            .addGroup("涨跌", P5527Fields.PRICE_CHANGE)
            .addGroup("总手", P5527Fields.VOLUME)
            .addGroup("金额", P5527Fields.AMOUNT)
            .addGroup("最高", P5527Fields.HIGH)
            .addGroup("最低", P5527Fields.LOW)
            .addGroup("总市值", P5527Fields.TOTAL_MARKET_VALUE);

    /**
     * Wires the table: fixed first column, row click, vertical and horizontal scroll listeners,
     * and an adapter that turns each P5527 record into ten cells.
     */
    @Override
    protected void initContent(View view) {
        // Returning early leaves tableView and tableRefresher unset, which is why onDataReceived
        // checks tableRefresher for null.
        if (view == null) {
            return;
        }

        tableView = view.findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        // 设置固定一列
        tableView.setFirstColumnPositionFixed();

        // 设置点击跳转
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int rowPosition) {
                // The neighbour list holds every row currently in the adapter's TableData, in row
                // order, so the detail screen can step between them.
                TableData data = tableRefresher.getData();
                NearStockManager nearStockManager = buildNearStockManager(data, rowPosition);

                // 获取点击的stock
                Stock stock = nearStockManager.getStockAt(rowPosition);
                // 跳转到详情页面
                if (stock != null && getActivity() != null) {
                    // The target activity is named by string, so renaming or moving it compiles
                    // fine but fails only at runtime when the intent is started.
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    // The cast requires Stock to implement Serializable; otherwise it throws
                    // ClassCastException when clicked.
                    intent.putExtra("stock", (Serializable) stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    startActivity(intent);
                }
            }
        });

        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView tableView) {
            }

            @Override
            public void onScrolled(TableView tableView, int first, int last) {
                // The loaded window covers rows currentPage to currentPage + pageSize - 1.
                // Example: currentPage 40 and pageSize 30 give rows 40–69, so visible rows 45–60
                // need no new page.
                if (first >= currentPage && last < currentPage + pageSize) {
                    // 没有达到需要刷新的边界，仅在无权限时刷新数据
                    if (!hasPermission()) {
                        refreshData();
                    }
                } else {
                    // 达到需要刷新的边界
                    // 设置当前的数据起始页
                    currentPage = Math.max(first - WinBKRankingListFragment.this.tableView.getRowCountInDisplay() / 2, 0);
                    quoteData.put2(P5527Fields.START_POSITION, currentPage);
                    // 重新获取数据
                    refreshData();
                }
            }
        });

        tableView.setHorizontalScrollListener(new Refreshable() {
            @Override
            public void refresh() {
                // Horizontal scrolling only re-requests when permission is missing, the same rule
                // as in-window vertical scrolls.
                if (!hasPermission()) {
                    refreshData();
                }
            }
        });

        tableRefresher = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return buildHeader();
            }

            @Override
            public CellRow buildRow(int position, CellRow row) {
                // 一条记录的数据
                TypedDataMap record = getData().getCell(position);

                // Scale and decimal come with each record and drive DataFormatter.formatData for
                // every price-like column of that row.
                short sbit = record.get(P5527Fields.PRICE_SCALE);
                short dec = record.get(P5527Fields.PRICE_DECIMAL);
                String code = record.get(P5527Fields.CODE);
                String stockName = StockDataBaseHelper.getInstance().getStockNameByCode(code);
                String stockCode = StockMarketUtil.getStockCodeDisplay(code, stockName);
                long zxData = record.get(P5527Fields.LATEST_PRICE);
                int labelZdf = record.get(P5527Fields.CHANGE_RATE);

                // 增加领涨股属性
                String leadingCode = record.get(P5527Fields.LEADING_STOCK_CODE);
                // A null lookup, or one that just echoes the code back, means no name is known, so
                // a dash is shown instead.
                String leadingName = StockDataBaseHelper.getInstance().getStockNameByCode(leadingCode);
                if (leadingName == null || leadingName.equals(leadingCode)) {
                    leadingName = DataFormatter.SYMBOL_DASH;
                }

                int labelZx = record.get(P5527Fields.PRICE_CHANGE);
                long labelZjcje = record.get(P5527Fields.VOLUME);
                long labelCjje = record.get(P5527Fields.AMOUNT);
                long zgData = record.get(P5527Fields.HIGH);
                long zdData = record.get(P5527Fields.LOW);
                long zshz = record.get(P5527Fields.TOTAL_MARKET_VALUE);
                // 最新价减去涨跌，即昨收
                long zhData = zxData - labelZx;

                // A non-positive latest price dashes price, change rate, change, volume and
                // amount. High and low are dashed on their own sign, and total market value is
                // always formatted.
                boolean isHasData = zxData > 0;

                boolean isSelfStock = SelfStockManager.getInstance().hasStock(code, true);
                String zxDataStr = isHasData ? DataFormatter.formatData(zxData, sbit, dec) : DataFormatter.SYMBOL_DASH;
                // The change rate is formatted with fixed arguments 2 and 2 rather than the
                // record's scale and decimal.
                String labelZdfStr = isHasData ? DataFormatter.formatData(labelZdf, 2, 2) + "%" : DataFormatter.SYMBOL_DASH;
                String labelZxStr = isHasData ? DataFormatter.formatData(labelZx, sbit, dec) : DataFormatter.SYMBOL_DASH;
                String labelZjcjeStr = isHasData ? DataFormatter.formatVol(labelZjcje) : DataFormatter.SYMBOL_DASH;
                // Amount also needs to be positive, so a traded row with zero amount still shows a
                // dash.
                String labelCjjeStr = (isHasData && labelCjje > 0) ? DataFormatter.formatMoneyOuter(labelCjje) : DataFormatter.SYMBOL_DASH;
                String zgDataStr = zgData <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(zgData, sbit, dec);
                String zdDataStr = zdData <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(zdData, sbit, dec);
                String zshzStr = DataFormatter.formatTotalMoney2(zshz);

                TwoLineCell nameCell = new TwoLineCell(stockName, stockCode,
                        isSelfStock ? tableTheme.getSelfStockNameStyle() : tableTheme.getStockNameStyle(),
                        tableTheme.getStockCodeStyle(), Cell.Gravity.LEFT);

                // Cell order must match the ten groups of tableBuilder, or values land under the
                // wrong headers. Price, change rate and change are styled by the sign of the
                // change. High and low are styled by their distance from the previous close, e.g.
                // a high of 1080 gives 80, and a zero value gives 0.
                return CellRowBuilder.of(row)
                        .addCell(nameCell)
                        .addCell(new TextCell2(zxDataStr, tableTheme.getChangeStyle(labelZx)))
                        .addCell(new TextCell2(labelZdfStr, tableTheme.getChangeStyle(labelZx)))
                        .addCell(new TextCell2(leadingName, tableTheme.getDefaultStyle()))
                        .addCell(new TextCell2(labelZxStr, tableTheme.getChangeStyle(labelZx)))
                        .addCell(new TextCell2(labelZjcjeStr, tableTheme.getDefaultStyle()))
                        .addCell(new TextCell2(labelCjjeStr, tableTheme.getDefaultStyle()))
                        .addCell(new TextCell2(zgDataStr, tableTheme.getPriceStyle(zgData == 0 ? 0 : (int) (zgData - zhData))))
                        .addCell(new TextCell2(zdDataStr, tableTheme.getPriceStyle(zdData == 0 ? 0 : (int) (zdData - zhData))))
                        .addCell(new TextCell2(zshzStr, tableTheme.getDefaultStyle()))
                        .getRow();
            }
        };

        // Set only after the adapter is fully defined, because the table may ask it for the header
        // and rows right away.
        tableView.setTableAdapter(tableRefresher);
    }

    /**
     * 表头
     */
    protected final CellRow buildHeader() {
        // The name column is as wide as a sample text at the row text size plus 10px. The
        // remaining screen width is split by three for the other columns. Example: 1080px screen
        // and 230px name width give about 283px per column before dp conversion.
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // 名称列的宽度
        float width = paint.measureText("示例资讯站") + 10f;
        int widthL = DensityUtil2.pxToDp(width);
        // 在屏幕上能显示的列的宽度
        int widthR = DensityUtil2.pxToDp((getResources().getDisplayMetrics().widthPixels - width) / 3);
        // The arrow is placed on the group whose requests include sortField. The name column is
        // not sortable and gets its own click handler below.
        return HeaderBuilder.create(tableBuilder.getGroupNames())
                .setSortType(tableBuilder.indexOfRequest(sortField), sortOrder)
                .setDefaultStyle(tableTheme.getHeaderStyle())
                .setSortable(0, false)
                .setSortStyle(0, tableTheme.getHeaderStyle())
                .setDefaultSortStyle(tableTheme.getHeaderSortStyle())
                .setTextLimit(0, widthL)
                .setDefaultTextLimit(widthR)
                .setGravity(0, Cell.Gravity.LEFT)
                .setDefaultPaddingLeft(10)
                .setClickListener(0, new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell c, int rowPosition, int columnPosition) {
                        // Clicking the name column returns to the first row and sets sort field 0.
                        // The sort direction in quoteData is left as it was.
                        currentPage = 0;
                        quoteData.put2(P5527Fields.START_POSITION, currentPage);

                        quoteData.put2(P5527Fields.SORT_FIELD, (short) 0);
                        // 重新获取数据
                        refreshData();
                    }
                })
                .setDefaultClickListener(new Cell.OnClickListener() {
                    @Override
                    public void onClick(Cell c, int rowPosition, int columnPosition) {
                        // 历史的排序值
                        short oldSort = quoteData.get(P5527Fields.SORT_FIELD);
                        SortType oldSortOrder = quoteData.get(P5527Fields.SORT_TYPE);
                        // 当前的排序值
                        SocketField[] groupRequests = tableBuilder.getGroupRequests(columnPosition);
                        short newSortTypeIndex = P5527Fields.SORT_IDS.get(groupRequests[0]);
                        quoteData.put2(P5527Fields.SORT_FIELD, newSortTypeIndex);
                        // 排序方向
                        if (oldSort == newSortTypeIndex && oldSortOrder != SortType.ASC) {
                            // 上次排序和这次一样且为降序，则改为升序
                            if (oldSortOrder == SortType.DESC) {
                                quoteData.put2(P5527Fields.SORT_TYPE, SortType.ASC);
                            }
                        } else {
                            // 否则指定跌序
                            quoteData.put2(P5527Fields.SORT_TYPE, SortType.DESC);
                        }
                        // A new sort restarts from the top, so the start position is reset with
                        // it.
                        currentPage = 0;
                        quoteData.put2(P5527Fields.START_POSITION, currentPage);
                        // 重新获取数据
                        refreshData();
                    }
                })
                .build();
    }

    /**
     * Clears quoteData and rebuilds the full request from the field defaults, dropping any sort
     * chosen by header clicks. currentPage is kept, so a reload stays at the current position.
     */
    @Override
    protected void loadData() {
        // 清空以下所有可能相关的数据
        quoteData.clear();

        // 设置默认排序字段
        Short sortField = 0;
        if (this.sortField != null) {
            Short sb = P5527Fields.SORT_IDS.get(this.sortField);
            sortField = sb == null ? (short) 0 : sb;
        }
        SortType sortType = SortType.DESC;
        // 排序逻辑，修改默认排序字段时请知悉
        if (sortOrder == HeaderCell.SortType.ASC) {
            sortType = SortType.ASC;
        } else if (sortOrder == HeaderCell.SortType.DESC) {
            sortType = SortType.DESC;
        } else {
            sortField = 0;
        }
        // 推送类型：请求
        quoteData.put2(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
        // 排序字段
        quoteData.put2(P5527Fields.SORT_FIELD, sortField);
        // 排序规则
        quoteData.put2(P5527Fields.SORT_TYPE, sortType);
        // 请求起始位置
        quoteData.put2(P5527Fields.START_POSITION, currentPage);
        // 每次请求条数
        quoteData.put2(P5527Fields.REQUEST_COUNT, pageSize);
        // 请求字段组合，要得到的字段
        quoteData.put2(P5527Fields.REQUEST_FIELDS, tableBuilder.getRequests());
        // 请求码
        quoteData.put2(P5527Fields.REQUEST_TYPE, requestType);
        // 请求参数
        quoteData.put2(P5527Fields.REQUEST_PARAMS, requestParams);
    }

    /**
     * The refresh icon started here is stopped in onDataReceived when the job's callback passes on
     * its result.
     */
    @Override
    protected void refreshData() {
        startRefreshIcon();

        // The tag includes titleText so this request can be told apart from other P5527 requests.
        SocketRequestBuilder builder = SocketRequestBuilder
                .create(new P5527Fields(), "WinBKRankingListFragment-P5527-" + titleText)
                .withData(quoteData)
                .withDefaultOptions()
                .withHost(this)
                .withLife(new FragmentAliveLife(this))
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        onDataReceived(job.getResult());
                    }
                });

        // With useHkSession false, hasPermission is always true, so the request is bound to the
        // NYSE session. Only an HK table without HK permission falls back to a looping request.
        if (hasPermission()) {
            if (useHkSession) {
                builder.withSession(MarketSessionLife.HK);
            } else {
                builder.withSession(MarketSessionLife.NYSE);
            }
        } else {
            // 无权限时轮询
            builder.loop(LoopJob.FOREVER);
        }

        builder.build().start();
    }

    /**
     * The icon is stopped on the calling thread, and the table update is posted to mainHandler so
     * views are touched on the main thread. Any exception while building TableData is printed and
     * swallowed, leaving the previous rows on screen.
     */
    private void onDataReceived(TypedDataMap data) {
        stopRefreshIcon();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TableData tableData = new TableData(data.get(P5527Fields.RESULT_LIST));
                    // currentPage is read when the runnable runs, so it must still equal the
                    // START_POSITION this reply was requested with.
                    tableData.setFirstRow(currentPage);
                    tableData.setFirstColumn(data.get(P5527Fields.TOTAL_COUNT));
                    tableData.setSortKey(P5527Fields.CODE);
                    // Null when initContent returned early on a missing view.
                    if (tableRefresher != null) {
                        tableRefresher.setData(tableData);
                        tableRefresher.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True whenever the HK session is not used. Otherwise it depends on PermissionManager's HK
     * permission.
     */
    private boolean hasPermission() {
        return !useHkSession || PermissionManager.hasHkPermission();
    }

    /**
     * With null data an empty manager is returned and no current position is set. Otherwise each
     * loaded row's code is resolved through StockDataBaseHelper and added in row order.
     */
    private NearStockManager buildNearStockManager(TableData data, int rowPosition) {
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (data != null) {
            for (int i = 0; i < data.getCount(); ++i) {
                // 增加股票
                String code = data.getCell(i).get(P5527Fields.CODE);
                nearStockManager.add(StockDataBaseHelper.getInstance().getStockByCode(code));
            }
            // 设置当前点击的position
            nearStockManager.setCurrentPosition(rowPosition);
        }
        return nearStockManager;
    }
}
