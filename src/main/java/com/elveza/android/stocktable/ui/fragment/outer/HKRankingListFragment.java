/*
 * Shows a paged stock ranking table that can be sorted by column, filled from socket protocol 5502
 * requests whose rows carry protocol 5501 fields. onAttach reads the arguments into sort and
 * market state, and onActivityCreated turns that state into requestParams and builds the table.
 * requestData sends requestParams and passes the result to showStocks, which swaps a new TableData
 * into the adapter on the view's thread. Header clicks change SORT_ID, SORT_TYPE and START and
 * refetch from row zero, while scrolling outside the loaded page moves START and refetches. A
 * response is dropped when pageOffset has changed since its request was sent, and tapping a row
 * opens a stock screen with all loaded rows as neighbours.
 */
package com.elveza.android.stocktable.ui.fragment.outer;

import com.elveza.android.ui.tableview.HeaderBuilder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatter;
import com.elveza.android.handler.FragmentJobHandler;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.FieldKey;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.push.PushType;
import com.elveza.android.sdk.net.socket.request.SocketRequestSender;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.fragment.market.MarketFragment;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.NameCell;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.util.xml.outer.EmOuterXmlManager;

import java.util.LinkedList;
import java.util.List;

import skin.lib.SkinTheme;
import skin.lib.ThemeManager;

/**
 * 港股排行
 */
public class HKRankingListFragment extends BaseStockTableFragment {

    /**
     * Empty no-argument constructor; all configuration arrives through the arguments bundle read
     * in onAttach.
     */
    public HKRankingListFragment() {
    }

    /**
     * Event names logged on header clicks, indexed as [sortDirection][column - 1]. Each row has 11
     * entries, one for each column after the name column, so clicking column 2 (涨幅) logs entry 1
     * of the chosen row.
     */
    public static final String[][] SORT_KEYS = {
            {"zd.gg.zuixin.up", "zd.gg.zhangfu.up", "zd.gg.zhangdie.up", "zd.gg.zongshou.up", "zd.gg.jine.up",
                    "zd.gg.zuigao.up", "zd.gg.zuidi.up", "zd.gg.huanshou.up", "zd.gg.shiying.up", "zd.gg.zongzhi.up",
                    "zd.gg.liutong.up"},//升序
            {"zd.gg.zuixin.dn", "zd.gg.zhangfu.dn", "zd.gg.zhangdie.dn", "zd.gg.zongshou.dn", "zd.gg.jine.dn",
                    "zd.gg.zuigao.dn", "zd.gg.zuidi.dn", "zd.gg.huanshou.dn", "zd.gg.shiying.dn", "zd.gg.zongzhi.dn",
                    "zd.gg.liutong.dn"}//降序
    };

    /**
     * 请求的排序字段
     */
    private int sortIndex;

    /**
     * 当前排序
     * 0 升序 1 降序
     */
    private byte sortDirection = 0;//默认升序

    /**
     * 查询的市场
     */
    private String[] markets = {"106"};

    /**
     * 请求类型
     */
    private int requestType = 0;

    /**
     * Created in initTableView; showStocks, the scroll listener and the row tap handler use it, so
     * they rely on initTableView having run.
     */
    private TableView tableView;

    /**
     * Built in initTableView; showStocks, reSkin and the scroll listener check it for null before
     * use.
     */
    private TableAdapter tableAdapter;

    /**
     * Set by initStyle after the adapter is created. The adapter reads it only when its methods
     * are called, and reSkin replaces it when the theme changes.
     */
    private StyleConfig colors;

    /**
     * Each group gives a header title and the fields shown in that column. The first field of a
     * group is what a header click sorts by, and it is what indexOfRequest matches against
     * sortColumn to place the sort arrow.
     */
    private final TableBuilder columns = TableBuilder.create()
            .addGroup("名称", Protocol5501Keys.NAME, Protocol5501Keys.CODE)
            .addGroup("最新", Protocol5501Keys.LATEST_PRICE)
            .addGroup("涨幅", Protocol5501Keys.CHANGE_RATE)
            .addGroup("涨跌", Protocol5501Keys.CHANGE)
            .addGroup("总手", Protocol5501Keys.VOLUME)
            .addGroup("金额", Protocol5501Keys.AMOUNT)
            .addGroup("最高", Protocol5501Keys.HIGH)
            .addGroup("最低", Protocol5501Keys.LOW)
            .addGroup("换手%", Protocol5501Keys.TURNOVER_RATE)
            .addGroup("市盈", Protocol5501Keys.PE)
            .addGroup("总市值", Protocol5501Keys.TOTAL_MARKET_VALUE)
            .addGroup("流通市值", Protocol5501Keys.CIRCULATING_MARKET_VALUE);

    /**
     * 当前列头排序状态
     */
    private HeaderCell.SortType sortOrder = HeaderCell.SortType.NONE;

    /**
     * 排序列
     */
    private FieldKey<?, ?> sortColumn;

    /**
     * 分页 起始点
     */
    private int pageOffset;

    /**
     * Rows asked for per request, and the size of the window that the scroll listener treats as
     * already loaded.
     */
    private static final int PAGE_SIZE = 30;

    /**
     * Rows of the latest accepted response; requestData replaces the whole list rather than
     * appending to it.
     */
    private List<DataMap> stockRows = new LinkedList<DataMap>();

    /**
     * The data set that buildRow reads; showStocks replaces it with a new object for each
     * response.
     */
    private TableData stockData;

    /**
     * Parameters shared by every request. buildRequestParams fills them once, and the header click
     * and scroll handlers then edit them in place.
     */
    private DataMap requestParams = new DataMap();

    /**
     * Assigned only when the delay notice is shown, so reSkin can skip recoloring when it is not.
     */
    private TextView noticeTextView;

    /**
     * fragment附着于activity
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without arguments nothing below runs, and the field defaults stay in force (direction 0,
        // the default market array, request type 0).
        Bundle bundle = getArguments();
        if (bundle != null) {
            marketName = bundle.getString("marketName");
            if (marketName == null) {
                marketName = "首页";
            }
            requestType = bundle.getInt("requestType", 0);
            sortIndex = bundle.getInt("sortIndex", 0);
            // The bundle's sortType is inverted: a stored 0 becomes sortDirection 1, and any other
            // value becomes 0.
            sortDirection = (byte) (bundle.getByte("sortType", (byte) 0).byteValue() == 0 ? 1 : 0);
            // markets becomes null if the bundle lacks this key; initTableView checks for null
            // before rewriting its first entry.
            markets = bundle.getStringArray("markets");
            // Maps the numeric sort id to its column field. An id of 0, or one missing from the
            // map, falls back to the change-rate column for the header arrow, while sortIndex
            // itself is still sent unchanged.
            sortColumn = Protocol5501Keys.SORT_ID_MAP.getField(Short.valueOf((short) sortIndex));
            if (sortIndex == 0 || sortColumn == null) {
                sortColumn = Protocol5501Keys.CHANGE_RATE;
            }
            // sortOrder, which draws the header arrow, stays NONE when sortDirection matches
            // neither enum value.
            if (sortDirection == SortType.DESC.toValue().shortValue()) {
                sortOrder = HeaderCell.SortType.DESC;
            } else if (sortDirection == SortType.ASC.toValue().shortValue()) {
                sortOrder = HeaderCell.SortType.ASC;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; initTableView does every view lookup later through getView().
        return inflater.inflate(R.layout.fragment_tableview1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order below matters. stockData must exist before initTableView hands it to the
        // adapter, and cellClickListener must be set whenever the adapter builds the header that
        // receives it.
        super.onActivityCreated(savedInstanceState);
        //---------------初始化数据---------------
        initStockData();
        //初始化参数
        buildRequestParams();
        //初始化列表事件
        initCellListener();
        //初始化列表
        initTableView();
        //列表色值
        initStyle();
    }

    private void initStyle() {
        // reSkin calls this again, so a theme change picks up the new colors.
        colors = TableViewFactory.createStyleConfig();
    }

    /**
     * 组装数请求参数
     */
    private void buildRequestParams() {
        // REQUEST_FLAG is always 0 in this file.
        requestParams.put(Protocol5502Keys.REQUEST_FLAG,
                Short.valueOf((short) 0));
        // sortIndex is sent as given, even when onAttach fell back to the change-rate column for
        // display.
        requestParams.put(Protocol5502Keys.SORT_ID,
                Integer.valueOf(sortIndex));//排序SortIdEnum
        // Converts the direction byte to the SortType enum by its value; the header click handler
        // later compares and replaces this enum directly.
        requestParams.put(Protocol5502Keys.SORT_TYPE,
                EnumCodec.fromValue(SortType.class, Short.valueOf((short) sortDirection)));//序SortTypeEnum
        // pageOffset is still 0 here; the scroll and click handlers overwrite START later.
        requestParams.put(Protocol5502Keys.START,
                Integer.valueOf(pageOffset));//起始点
        requestParams.put(Protocol5502Keys.COUNT,
                Integer.valueOf(PAGE_SIZE));
        // Fields requested for each row. buildRow and buildNearStockManager read these, including
        // the two decimal counts used to format prices.
        requestParams.put(Protocol5502Keys.FIELDS, new
                FieldKey[]{
                Protocol5501Keys.MARKET, Protocol5501Keys.NAME, Protocol5501Keys.CODE,
                Protocol5501Keys.STOCK_TYPE, Protocol5501Keys.LATEST_PRICE, Protocol5501Keys.CHANGE_RATE,
                Protocol5501Keys.CHANGE, Protocol5501Keys.HIGH, Protocol5501Keys.LOW,
                Protocol5501Keys.VOLUME, Protocol5501Keys.AMOUNT, Protocol5501Keys.DISPLAY_DECIMAL,
                Protocol5501Keys.PRICE_DECIMAL, Protocol5501Keys.PE, Protocol5501Keys.TOTAL_MARKET_VALUE,
                Protocol5501Keys.CIRCULATING_MARKET_VALUE, Protocol5501Keys.TURNOVER_RATE
        });
        requestParams.put(Protocol5502Keys.REQUEST_TYPE,
                EnumCodec.fromValue(RequestType.class, Short.valueOf((short) requestType)));
        // initTableView may later rewrite markets[0] by adding a prefix.
        requestParams.put(Protocol5502Keys.MARKETS,
                markets);//市场
    }

    /**
     * On a row tap, builds a neighbour list of every loaded row with the tapped position as
     * current, then opens the stock screen only if a Stock exists at that position.
     */
    private TableView.OnTableItemClickListener itemClickListener = new TableView.OnTableItemClickListener() {
        @Override
        public void onClick(int position) {
            TableData stockData = tableAdapter.getData();
            //创建附近股票
            NearStockManager nearStockManager = buildNearStockManager(stockData, position);
            Stock stock = nearStockManager.getStockAt(position);
            if (stock != null) {
                Intent intent = new Intent();
                // The target activity is named by a string, so renaming that class is not caught
                // at compile time.
                intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable("stock", stock);
                // Passed along with the stock so the opened screen gets the other ranked rows as
                // well.
                bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    private Cell.OnCellClickListener cellClickListener;

    private void initCellListener() {
        cellClickListener = new Cell.OnCellClickListener() {

            //修改排序列时，组装重复请求
            @Override
            public void onClick(Cell cell, int row, int column) {

                // Current values are read back from requestParams rather than from fields, because
                // requestParams holds what the last request sent.
                int curSortId = requestParams.get(Protocol5502Keys.SORT_ID);
                SortType curSortType = requestParams.get(Protocol5502Keys.SORT_TYPE);

                FieldKey[] newAllFields = columns.getGroupRequests(column);

                // SORT_ID_MAP turns the group's first field into the numeric sort id.
                short newSortId = Protocol5501Keys.SORT_ID_MAP.getId(newAllFields[0]);//fieldArr[0] 就是排序字段

                //更改请求参数
                requestParams.put(Protocol5502Keys.SORT_ID, Integer.valueOf(newSortId));

                // A click on the column already sorted flips DESC to ASC and ASC to DESC; a click
                // on any other column starts at DESC. For example, with 涨幅 sorted DESC, clicking
                // 涨幅 gives ASC, clicking it again gives DESC, and clicking 最新 next gives DESC. On
                // the same column with a type that is neither, SORT_TYPE is left as it is.
                if (newSortId == curSortId && curSortType != SortType.ASC) {
                    if (curSortType == SortType.DESC) {
                        requestParams.put(Protocol5502Keys.SORT_TYPE,
                                SortType.ASC);
                    }
                } else {
                    requestParams.put(Protocol5502Keys.SORT_TYPE,
                            SortType.DESC);
                }
                // sortColumn and sortOrder mirror the new request, so the next header build draws
                // the arrow on the clicked column.
                sortColumn = newAllFields[0];
                SortType newSortType = requestParams.get(Protocol5502Keys.SORT_TYPE);
                sortOrder = newSortType == SortType.ASC ? HeaderCell.SortType.ASC
                        : newSortType == SortType.DESC ? HeaderCell.SortType.DESC : HeaderCell.SortType.NONE;

                // A new order makes the loaded page meaningless, so paging restarts at row 0.
                // Changing pageOffset also makes requestData's callback drop any response still in
                // flight.
                pageOffset = 0;//重置分页
                requestParams.put(Protocol5502Keys.START,
                        Integer.valueOf(pageOffset));

                // The first index comes from the sortDirection field set in onAttach. The second
                // is column - 1 because column 0 is the name column, which getHeader marks as not
                // sortable.
                EMLogEvent.w(mActivity, SORT_KEYS[sortDirection][column - 1]);

                requestData();
            }
        };
    }

    private void initStockData() {
        // Starts from an empty list so the adapter has data before the first response arrives.
        stockData = new TableData(stockRows);
    }

    @Override
    public void onPause() {
        super.onPause();
        TimeManager.clean();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on each resume, but only while the fragment reports itself active.
        if (isActive()) {
            requestData();
        }
    }

    private void requestData() {
        // The callback hides the loading indicator before its stale check, so the indicator also
        // clears for dropped responses.
        showLoading();
        // The captured offset lets the callback tell whether the user scrolled or re-sorted while
        // the request was pending. For example, a page requested at offset 0 is dropped if
        // pageOffset is 38 when it returns.
        final int requestOffset = pageOffset;
        Protocol5502Keys request = new Protocol5502Keys();
        SocketRequestSender.create(request, "HKRankingListFragment-P5502")
                .params(requestParams).callback(new JobCallback() {
            @Override
            public void onJobDone(Job job) {
                hideLoading();
                if (requestOffset != pageOffset) {
                    return;
                }
                DataMap response = job.getResponse();
                // shortValue narrows the reported total to a short.
                totalCount = response.get(Protocol5502Keys.TOTAL_COUNT).shortValue();
                // Replaces the list reference; showStocks builds a new stockData from it.
                stockRows = response.get(Protocol5502Keys.RESULT_LIST);
                showStocks(stockRows);
            }
        }).withDefaults().bindFragment(this).addHandler(new FragmentJobHandler(this)).pushType(PushType.NORMAL).build().start();
    }

    private void showStocks(final List<DataMap> stocks) {
        // The table update is posted to the view's thread. pageOffset is read when the response
        // arrives, not when the Runnable runs.
        final int firstRow = pageOffset;
        // The adapter and table are touched only inside this Runnable, which runs on the view's
        // thread.
        tableView.post(new Runnable() {
            @Override
            public void run() {
                stockData = new TableData(stocks);
                // Tells the table which absolute row the first list entry is, such as 38 after a
                // scroll, so the page lands at the right positions.
                stockData.setFirstRow(firstRow);
                stockData.setTotalCount(totalCount);
                stockData.setCodeField(Protocol5501Keys.CODE);
                if (tableAdapter != null) {
                    tableAdapter.setData(stockData);
                    tableAdapter.notifyDataChanged();
                }
            }
        });
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // Rebuilds colors and redraws the table with them. The notice is rendered again because
        // its colors are written into its HTML.
        super.reSkin(skinTheme);
        this.initStyle();
        if (tableAdapter != null) {
            tableAdapter.notifyDataChanged();
        }
        if (noticeTextView != null) {
            // For a color int whose alpha byte is 0x10 or more, toHexString gives AARRGGBB, and
            // substring(2) drops the alpha to leave RRGGBB for the font tag.
            noticeTextView.setText(Html.fromHtml("<font color='#" + Integer
                    .toHexString(ThemeManager.getInstance().getColor(R.color.tableview_name_color)).substring(2) + "'>温馨提示：根据港交所规定，行情列表延时15分钟，</font><font color='#"
                    + Integer.toHexString(ThemeManager.getInstance().getColor(R.color.tableview_range_color)).substring(2) + "'>点击股票可查看实时行情</font>"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When this view goes away, tells the market fragment found by this tag that it is visible
        // again, if it is showing.
        MarketFragment marketFragment = (MarketFragment) getFragmentManager()
                .findFragmentByTag("MarketFragment");
        if (marketFragment != null && marketFragment.isVisible()) {
            marketFragment.onVisibilityChanged(true);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {// 页面切换回来 重新加载数据
            requestData();
        }
    }

    private TableListener tableListener = new TableListener() {
        // If every visible row lies in [pageOffset, pageOffset + 30), the loaded page already
        // holds them, so the table is only redrawn on its thread.
        @Override
        public void onScrolled(TableView view, int firstVisibleRow, int lastVisibleRow) {
            //如果 当前窗口显示的数据范围 已经在分页数据中，再者性能优化，不再更新
            if (firstVisibleRow >= pageOffset && lastVisibleRow < (pageOffset + PAGE_SIZE)) {
                tableView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tableAdapter != null) {
                            tableAdapter.notifyDataChanged();
                        }
                    }
                });
                return;
            }
            //取首屏数据的前一页
            pageOffset = Math.max(firstVisibleRow - tableView.getRowCountInDisplay(), 0);
            //填充起始点
            requestParams.put(Protocol5502Keys.START, Integer.valueOf(pageOffset));
            // Otherwise START moves one screen above the first visible row, clamped at 0, and the
            // page is refetched. For example, with row 50 at the top and 12 rows per screen, START
            // becomes 38 and rows 38 to 67 are requested.
            requestData();
        }

        @Override
        public void onAttached(TableView view) {
        }
    };

    /**
     * 组装数据、模型适配
     */
    private void initTableView() {
        // Returning early leaves tableView, tableAdapter and the listeners unset.
        if (getView() == null) return;

        // 把标题栏的标题文本放上去
        titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
        initTitleBar(titleBar, marketName);
        // This title bar button reloads the current page with the current parameters.
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        titleBar.setProgressBarInTitle(false);

        //表格布局
        tableView = (TableView) getView().findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);

        //适配
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                // The header is rebuilt each time the adapter asks for it, so the sortColumn and
                // sortOrder from the latest click take effect. Column 0 is not sortable, and each
                // column is a quarter of the screen width.
                return HeaderBuilder.create(columns.getGroupNames())
                        .setSortColumn(columns.indexOfRequest(sortColumn), sortOrder)//可排序列
                        .setTextColor(colors.getHeaderTextColor())
                        .setSortable(0, false)
                        .setBackground(colors.getHeaderBackground())
                        .setColumnWidth(DensityUtil.pxToDp(DensityUtil.getScreenWidth(getActivity()) / 4))
                        .setGravity(0, Cell.Gravity.LEFT)
                        .setPadding(10)
                        .setOnCellClickListener(cellClickListener)//排序事件
                        .build();
            }

            @Override
            public CellRow buildRow(int row, CellRow recyclable) {
                // row indexes stockData, the current page. The values below are raw integers,
                // formatted using the two decimal counts.
                DataMap rowData = stockData.get(row);
                short decimal = rowData.get(Protocol5501Keys.PRICE_DECIMAL).shortValue();
                int zd = rowData.get(Protocol5501Keys.CHANGE).intValue();//涨跌
                short deciBirt = rowData.get(Protocol5501Keys.DISPLAY_DECIMAL).shortValue();
                // LATEST_PRICE minus CHANGE gives the previous close; for example, a latest of
                // 1050 and a change of 30 give 1020. The high and low cells are colored by their
                // difference from this value.
                long rawNew = rowData.get(Protocol5501Keys.LATEST_PRICE).longValue() - zd;//昨收

                // 判断是否为自选股
                boolean selfStock = SelfStockManager.getInstance().isSelfStock(EmOuterXmlManager.getMarketName(mActivity, String.valueOf(116))  + (String)rowData.get(Protocol5501Keys.CODE), true);
                // A latest price of 0 shows NO_VALUE for price, rate, change, high and low. An
                // amount of -1 shows NO_VALUE; otherwise the amount is divided by 10000 before
                // formatting. A code containing "|" shows only its second "|"-separated part.
                return CellRowBuilder.from(recyclable)
                        .addCell(new NameCell(
                                NumberFormatter.formatName(rowData.get(Protocol5501Keys.NAME), false).toString(),
                                rowData.get(Protocol5501Keys.CODE).contains("|") ? rowData.get(Protocol5501Keys.CODE).split("\\|")[1] : rowData.get(Protocol5501Keys.CODE),
                                selfStock ? colors.getSelfStockColor() : colors.getNameColor(),
                                colors.getCodeColor(),
                                Cell.Gravity.LEFT))
                        .addCell(new TextCell(rowData.get(Protocol5501Keys.LATEST_PRICE).longValue() == 0
                                ? NumberFormatter.NO_VALUE
                                : NumberFormatter.formatPrice(rowData.get(Protocol5501Keys.LATEST_PRICE).longValue(), deciBirt, decimal), colors.getChangeColor(zd)))
                        .addCell(new TextCell(rowData.get(Protocol5501Keys.LATEST_PRICE).longValue() == 0
                                ? NumberFormatter.NO_VALUE
                                : NumberFormatter.formatDecimal((long) rowData.get(Protocol5501Keys.CHANGE_RATE).intValue(), 2) + "%", colors.getChangeColor(zd)))//涨跌幅
                        .addCell(new TextCell(rowData.get(Protocol5501Keys.LATEST_PRICE).longValue() == 0
                                ? NumberFormatter.NO_VALUE
                                : NumberFormatter.formatDecimal((long) rowData.get(Protocol5501Keys.CHANGE).intValue(), decimal), colors.getChangeColor(zd)))
                        .addCell(new TextCell(NumberFormatter.formatVolume(rowData.get(Protocol5501Keys.VOLUME).longValue()), colors.getNormalColor()))//总手
                        .addCell(new TextCell(rowData.get(Protocol5501Keys.AMOUNT).longValue() == -1
                                ? NumberFormatter.NO_VALUE
                                : NumberFormatter.formatAmount((rowData.get(Protocol5501Keys.AMOUNT).longValue() / 10000)), colors.getNormalColor()))//金额
                        .addCell(new TextCell(rowData.get(Protocol5501Keys.LATEST_PRICE).longValue() == 0
                                ? NumberFormatter.NO_VALUE
                                : NumberFormatter.formatPrice(rowData.get(Protocol5501Keys.HIGH).longValue(), deciBirt, decimal),
                                colors.getPriceColor((int) (rowData.get(Protocol5501Keys.HIGH).longValue() - rawNew))))//最高
                        .addCell(new TextCell(rowData.get(Protocol5501Keys.LATEST_PRICE).longValue() == 0
                                ? NumberFormatter.NO_VALUE
                                : NumberFormatter.formatPrice(rowData.get(Protocol5501Keys.LOW).longValue(), deciBirt, decimal),
                                colors.getPriceColor((int) (rowData.get(Protocol5501Keys.LOW).longValue() - rawNew))))//最低
                        .addCell(new TextCell(NumberFormatter.formatScaled(rowData.get(Protocol5501Keys.TURNOVER_RATE).intValue(), 4, 2), colors.getNormalColor()))//换手%
                        .addCell(new TextCell(NumberFormatter.formatScaled(rowData.get(Protocol5501Keys.PE).intValue(), 3, 2), colors.getNormalColor()))//市盈
                        .addCell(new TextCell(NumberFormatter.formatAmount(rowData.get(Protocol5501Keys.TOTAL_MARKET_VALUE).longValue()), colors.getNormalColor()))//总市值
                        .addCell(new TextCell(NumberFormatter.formatAmount(rowData.get(Protocol5501Keys.CIRCULATING_MARKET_VALUE).longValue()), colors.getNormalColor()))//流通市值
                        .build();
            }
        };

        // initStockData has already set stockData on the onActivityCreated path, so this check
        // passes there.
        if (stockData != null) {
            tableAdapter.setData(stockData);
        }
        tableView.setTableAdapter(tableAdapter);

        // Row taps go to itemClickListener, and scroll positions go to tableListener for paging.
        tableView.setOnTableItemClickListener(itemClickListener);
        tableView.setTableListener(tableListener);
        tableView.setFirstColumnPositionFixed();

        //温馨提示
        if (markets == null || markets.length != 1 || !markets[0].equals("MK0101")) {
            // The notice is shown for every market set except a single "MK0101" entry, and also
            // when markets is null.
            noticeTextView = (TextView) getView().findViewById(R.id.notice_textview);
            noticeTextView.setVisibility(View.VISIBLE);
            noticeTextView.setText(Html.fromHtml("<font color='#" + Integer
                    .toHexString(ThemeManager.getInstance().getColor(R.color.tableview_name_color)).substring(2) + "'>温馨提示：根据港交所规定，行情列表延时15分钟，</font>" +
                    "<font color='#" + Integer.toHexString(ThemeManager.getInstance().getColor(R.color.tableview_range_color)).substring(2) + "'>点击股票可查看实时行情</font>"));
            noticeTextView.setOnClickListener(null);

            // The prefix is added only when it is missing, so repeated calls never stack it; "106"
            // becomes "DL106" once and stays so.
            if (markets != null && !markets[0].startsWith("DL")) {
                markets[0] = "DL" + markets[0];
            }
        }
    }

    /**
     * Builds the neighbour list from the rows in the given data, in display order. Each entry is
     * keyed by market name plus code and carries the formatted latest, change, rate, high and low,
     * with the remaining arguments left empty or zero.
     */
    private NearStockManager buildNearStockManager(final TableData stockData, final int index) {
        //创建附近股票
        NearStockManager nearStockManager = NearStockManager.newInstance();

        if (stockData != null) {
            for (int i = 0; i < stockData.getCount(); i++) {
                DataMap rowData = stockData.get(i);
                short decimal = rowData.get(Protocol5501Keys.PRICE_DECIMAL).shortValue();
                int zd = rowData.get(Protocol5501Keys.CHANGE).intValue();//涨跌
                short deciBirt = rowData.get(Protocol5501Keys.DISPLAY_DECIMAL).shortValue();
                nearStockManager.add(EmOuterXmlManager.getMarketName(mActivity, String.valueOf(116))  + (String)rowData.get(Protocol5501Keys.CODE), rowData.get(Protocol5501Keys.NAME),
                        NumberFormatter.formatPrice(rowData.get(Protocol5501Keys.LATEST_PRICE).longValue(), deciBirt, decimal)//最新
                        , NumberFormatter.formatDecimal((long) zd, decimal)//涨跌
                        , NumberFormatter.formatDecimal((long) rowData.get(Protocol5501Keys.CHANGE_RATE).intValue(), 2)//涨跌幅
                        , NumberFormatter.formatPrice(rowData.get(Protocol5501Keys.HIGH).longValue(), deciBirt, decimal)//最高
                        , NumberFormatter.formatPrice(rowData.get(Protocol5501Keys.LOW).longValue(), deciBirt, decimal)//最低
                        , "", "", 0, 0, 0);
            }
            // index is the row position from the tap handler. It is set only when data exists;
            // otherwise the manager is returned with no rows added.
            nearStockManager.setCurrentPosition(index);
        }

        return nearStockManager;
    }
}
