/*
 * Shows a paged, sortable ranking table of stocks for the market codes it is given (default
 * "101"), fetched with the P5502 socket request. onAttach turns fragment arguments into sort and
 * market settings. onActivityCreated then fills the shared requestParams map, creates the header
 * click listener and builds the table adapter. Every fetch goes through requestData, which sends
 * whatever requestParams holds at that moment and hands the reply to showData. Header clicks
 * rewrite the sort keys in that map, and scrolling outside the loaded 30-row window moves
 * START_POSITION; both then fetch again. Tapping a row opens a stock detail activity together with
 * a NearStockManager built from all loaded rows.
 */
package com.elveza.android.stocktable.ui.fragment.outer;

import com.elveza.android.ui.tableview.HeaderBuilder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.request.SocketRequestSender;
import com.elveza.android.sdk.net.socket.push.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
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

import java.util.LinkedList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * 美股排行 Fragment
 */
public class USRankingListFragment extends BaseStockTableFragment {

    private int requestType = 0; // 请求类别
    private int sortIndex; // 请求排序字段
    private byte sortType; // 请求排序类型
    private String[] markets = { "101" }; //市场列表
    private int pageStart; // 起始分页
    /**
     * Header sort marker, set from the arguments in onAttach and again on each header click. It
     * stays NONE if the stored sortType matches neither the ASC nor the DESC value.
     */
    private HeaderCell.SortType sortOrder = HeaderCell.SortType.NONE;
    /**
     * Field whose header column carries the sort marker; getHeader finds that column with
     * columns.indexOfRequest.
     */
    private com.elveza.android.lib.net.socket.field.DataField<?, ?> sortField;
    private Cell.OnCellClickListener cellClickListener;
    /**
     * The reply list in onSuccess replaces this list outright; the initial empty list only backs
     * the first TableData.
     */
    private List<DataMap> dataList = new LinkedList<DataMap>();
    /**
     * buildRow reads this field directly, so the TableData that showData creates is what rows are
     * drawn from.
     */
    private TableData rankingData;
    private TableView tableView;
    private TableAdapter tableAdapter;
    private StyleConfig colorConfig;
    /**
     * One map reused for every P5502 request. initRequestParams fills it once, then header clicks
     * and scrolling overwrite SORT_FIELD, SORT_TYPE and START_POSITION in place.
     */
    private DataMap requestParams = new DataMap();
    /**
     * Log keys for header clicks. The row is picked by sortType (0 or 1 after onAttach), and the
     * entries follow header columns 1 to 6, so column 3 with sortType 0 logs "zd.gg.zongliang.up".
     */
    public static final String[][] rankKeys = {
        {"zd.gg.zuixin.up", "zd.gg.zhangfu.up", "zd.gg.zongliang.up", "zd.gg.zuigao.up", "zd.gg.zuidi.up", "zd.gg.kaipan.up"},
        {"zd.gg.zuixin.dn", "zd.gg.zhangfu.dn", "zd.gg.zongliang.dn", "zd.gg.zuigao.dn", "zd.gg.zuidi.dn", "zd.gg.kaipan.dn"}
    };

    /**
     * Seven column groups. The first field of each group is the field that column sorts by, and
     * the name group also carries CODE for the code line.
     */
    private final TableBuilder columns = TableBuilder.create()
        .addGroup("名称", Protocol5501Keys.NAME, Protocol5501Keys.CODE)
        .addGroup("最新价", Protocol5501Keys.LATEST_PRICE)
        .addGroup("涨幅", Protocol5501Keys.CHANGE_RATE)
        .addGroup("总量", Protocol5501Keys.TOTAL_VOLUME)
        .addGroup("最高", Protocol5501Keys.HIGH_PRICE)
        .addGroup("最低", Protocol5501Keys.LOW_PRICE)
        .addGroup("开盘", Protocol5501Keys.OPEN_PRICE);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without arguments every setting keeps its field default: requestType 0, sortIndex 0,
        // markets {"101"}, sortOrder NONE and sortField null.
        Bundle args = super.getArguments();
        if (args != null) {
            marketName = args.getString("marketName");
            if (marketName == null) {
                marketName = "首页";
            }
            requestType = args.getInt("requestType", 0);
            sortIndex = args.getInt("sortIndex", 0);
            // The stored byte is flipped: absent or 0 gives 1, and any other value gives 0.
            // initRequestParams decodes that result into a SortType.
            sortType = (byte)(args.getByte("sortType", (byte) 0) == 0 ? 1 : 0);
            // This replaces the default {"101"} only when an array is given. Bundle.getStringArray
            // returns null when the key is absent.
            String[] argMarkets = args.getStringArray("markets");
            if (argMarkets != null) {
                markets = argMarkets;
            }

            // FIELD_IDS maps a numeric id back to its field, and an id it doesn't know yields
            // null, which the next check handles.
            sortField = Protocol5501Keys.FIELD_IDS.getField((short)sortIndex);
            // This fallback only sets the header marker; initRequestParams still sends sortIndex
            // unchanged, including 0.
            if (sortIndex == 0 || sortField == null) {
                sortField = Protocol5501Keys.CHANGE_RATE;
            }

            if (sortType == SortType.DESC.toValue()) {
                sortOrder = HeaderCell.SortType.DESC;
            }
            else if (sortType == SortType.ASC.toValue()) {
                sortOrder = HeaderCell.SortType.ASC;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initRequestParams and initHeaderListener run before initViews, so the adapter built
        // there can use the listener. colorConfig is read only inside the adapter callbacks, not
        // while initViews runs.
        initDataAdapter();
        initRequestParams();
        initHeaderListener();
        initViews();
        initColors();
    }

    /**
     * Only fills the map; nothing is sent here.
     */
    private void initRequestParams() {
        requestParams.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.REQUEST_FLAG, Short.valueOf((short)0));
        requestParams.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.SORT_FIELD, sortIndex);
        // SORT_TYPE holds the SortType decoded from the flipped byte, which is the form the click
        // listener later compares against ASC and DESC.
        requestParams.put(
            com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.SORT_TYPE,
            EnumCodec.fromValue(SortType.class, Short.valueOf((short)sortType)));
        requestParams.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.START_POSITION, pageStart);
        // Page size 30. onScrolled uses the same 30 to decide when the visible rows have left the
        // loaded window.
        requestParams.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.REQUEST_COUNT, 30);
        // CHANGE, DECIMAL_RATIO and DECIMALS have no column of their own, but buildRow and
        // buildStockManager need them for colouring and price formatting.
        requestParams.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.FIELDS, new com.elveza.android.lib.net.socket.field.DataField[] {
            Protocol5501Keys.CODE,
            Protocol5501Keys.NAME,
            Protocol5501Keys.MARKET,
            Protocol5501Keys.OPEN_PRICE,
            Protocol5501Keys.HIGH_PRICE,
            Protocol5501Keys.LOW_PRICE,
            Protocol5501Keys.LATEST_PRICE,
            Protocol5501Keys.TOTAL_VOLUME,
            Protocol5501Keys.CHANGE_RATE,
            Protocol5501Keys.CHANGE,
            Protocol5501Keys.DECIMAL_RATIO,
            Protocol5501Keys.DECIMALS
        });
        requestParams.put(
            com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.REQUEST_TYPE,
            EnumCodec.fromValue(
                com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.class,
                Short.valueOf((short)requestType)));
        requestParams.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.MARKETS, markets);
    }

    /**
     * 初始化列表数据适配器
     */
    private void initDataAdapter() {
        rankingData = new TableData(dataList);
    }

    private void initColors() {
        colorConfig = TableViewFactory.createStyleConfig();
    }

    /**
     * 初始化事件
     */
    private void initHeaderListener() {
        cellClickListener = new Cell.OnCellClickListener() {
            @Override
            public void onClick(Cell cell, int row, int column) {
                // Clicking the current sort column while it is DESC switches it to ASC. Clicking
                // it again, now ASC, falls to the else branch and goes back to DESC. Clicking any
                // other column always starts at DESC. If the same column is clicked while its type
                // is neither ASC nor DESC, SORT_TYPE is left as it is.
                int curSortIndex = requestParams.get(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.SORT_FIELD);
                SortType curSortType = requestParams.get(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.SORT_TYPE);

                // The clicked column index selects its group, and the id of that group's first
                // field becomes the new sort field.
                com.elveza.android.lib.net.socket.field.DataField[] sortFields = columns.getGroupRequests(column);
                int newSortIndex = Protocol5501Keys.FIELD_IDS.getId(sortFields[0]);
                requestParams.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.SORT_FIELD, newSortIndex);

                if (newSortIndex == curSortIndex && curSortType != SortType.ASC) {
                    if (curSortType == SortType.DESC) {
                        requestParams.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.SORT_TYPE, SortType.ASC);
                    }
                }
                else {
                    requestParams.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.SORT_TYPE, SortType.DESC);
                }
                sortField = sortFields[0];
                SortType newSortType = requestParams.get(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.SORT_TYPE);
                sortOrder = newSortType == SortType.ASC ? HeaderCell.SortType.ASC
                    : newSortType == SortType.DESC ? HeaderCell.SortType.DESC : HeaderCell.SortType.NONE;
                // A new sort starts again from the top, so the window resets to row 0.
                pageStart = 0;
                requestParams.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.START_POSITION, pageStart);
                // The row index is the sortType field from onAttach, which clicks never change.
                // column - 1 is needed because rankKeys has no entry for the name column 0.
                EMLogEvent.w(mActivity, rankKeys[sortType][column - 1]);

                requestData();
            };
        };
    }

    /**
     * 排行数据请求
     */
    private void requestData() {
        showProgress();

        // The job is bound to this fragment, filtered through FragmentJobFilter and registered
        // with PushType.POLLING.
        SocketRequestSender
            .create(new com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys(), "USRankingListFragment-P5502")
            .setRequestData(requestParams)
            .setCallback(new JobCallback() {

                @Override
                public void onSuccess(Job task) {
                    hideProgress();

                    DataMap response = task.getResult();
                    // TOTAL_COUNT is the server's count of all rows and goes to setTotalCount in
                    // showData, whereas DATA_LIST holds only the requested page.
                    totalRecords = response.get(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.TOTAL_COUNT);
                    dataList = response.get(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.DATA_LIST);
                    showData(dataList);
                }
            })
            .toJobBuilder()
            .bindTo(this)
            .addFilter(new com.elveza.android.filter.FragmentJobFilter(this))
            .setPushType(PushType.POLLING)
            .build()
            .start();
    }

    private void showData(final List<DataMap> list) {
        // Posted to tableView so the adapter is changed from the view's message queue. Rows are
        // offset by pageStart as it stands when the runnable runs, and keyed by CODE.
        tableView.post(new Runnable() {

            @Override
            public void run() {
                rankingData = new TableData(list);
                rankingData.setFirstRow(pageStart);
                rankingData.setTotalCount(totalRecords);
                rankingData.setKeyField(Protocol5501Keys.CODE);

                // If initViews returned early, the adapter is null and the reply is only kept in
                // rankingData.
                if (tableAdapter != null) {
                    tableAdapter.setData(rankingData);
                    tableAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initViews() {
        // Returns before anything is wired when there is no view, which leaves tableAdapter null.
        if (getView() == null) {
            return;
        }

        titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
        initTitleBar(titleBar, marketName);
        // The second button from the right fetches again with the current parameters.
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            public void onClick(View v) {
                requestData();
            }
        });
        titleBar.setProgressBarInTitle(false);

        tableView = (TableView)getView().findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        tableAdapter = new TableAdapter() {

            @Override
            public CellRow getHeader() {
                // Each column is a quarter of the screen width converted to dp; for example, a
                // 1080 px wide screen gives 270 px before conversion.
                int columnWidth = DensityUtil.pxToDp(DensityUtil.getScreenWidth(USRankingListFragment.this.getActivity()) / 4);
                CellRow headerRow =
                    HeaderBuilder.create(columns.getGroupNames())
                        .setSort(columns.indexOfRequest(sortField), sortOrder)
                        .setTextColor(colorConfig.getHeaderTextColor())
                        .setSortable(0, false)
                        .setBackgroundColor(colorConfig.getHeaderBackgroundColor())
                        .setColumnWidth(columnWidth)
                        .setGravity(0, Cell.Gravity.LEFT)
                        .setTextSize(10)
                        .setOnCellClickListener(cellClickListener)
                        .build();
                return headerRow;
            }

            @Override
            public CellRow buildRow(int row, CellRow reuse) {
                // compareBase below is the latest price minus change, the price the change is
                // measured from. For example, a latest price of 10500 and a change of 300 give
                // 10200, so a high of 10600 passes 400 to getCompareColor and an open of 10100
                // passes -100.
                final DataMap data = rankingData.get(row);
                Short decimals = data.get(Protocol5501Keys.DECIMALS);
                int change = data.get(Protocol5501Keys.CHANGE);
                short decimalsRatio = data.get(Protocol5501Keys.DECIMAL_RATIO);
                long openPrice = data.get(Protocol5501Keys.OPEN_PRICE);
                long compareBase = data.get(Protocol5501Keys.LATEST_PRICE) - change;

                // Stocks found by SelfStockManager get the self-stock name colour instead of the
                // normal one.
                boolean isSelfStock = com.elveza.stock.selfstock.manager.SelfStockManager.getInstance().isSelfStock(data.get(Protocol5501Keys.CODE), true);
                reuse = CellRowBuilder.from(reuse)
                    .addCell(
                        new NameCell(
                            NumberFormatter.formatName(data.get(Protocol5501Keys.NAME), false).toString(),
                            com.elveza.stock.util.StockCodeUtil.getDisplayCode(data.get(Protocol5501Keys.CODE)),
                            isSelfStock ? colorConfig.getSelfStockNameColor() : colorConfig.getNameColor(),
                            colorConfig.getCodeColor(),
                            Cell.Gravity.LEFT))
                    .addCell(
                        new TextCell(data.get(Protocol5501Keys.LATEST_PRICE) == 0 ? NumberFormatter.EMPTY_VALUE : NumberFormatter.formatPrice(data
                            .get(Protocol5501Keys.LATEST_PRICE), decimalsRatio, decimals), colorConfig.getChangeColor(change)))
                    .addCell(
                        new TextCell(data.get(Protocol5501Keys.LATEST_PRICE) == 0 ? NumberFormatter.EMPTY_VALUE : NumberFormatter.formatDecimal((long) data.get(Protocol5501Keys.CHANGE_RATE)
                            .intValue(), 2)
                            + "%", colorConfig.getChangeColor(change)))
                    .addCell(
                        new TextCell(data.get(Protocol5501Keys.LATEST_PRICE) == 0 ? NumberFormatter.EMPTY_VALUE : NumberFormatter.formatVolume(data.get(Protocol5501Keys.TOTAL_VOLUME)),
                            colorConfig.getNeutralColor()))
                    .addCell(
                        new TextCell(data.get(Protocol5501Keys.LATEST_PRICE) == 0 ? NumberFormatter.EMPTY_VALUE : NumberFormatter.formatPrice(data
                            .get(Protocol5501Keys.HIGH_PRICE), decimalsRatio, decimals),
                            colorConfig.getCompareColor((int)(data.get(Protocol5501Keys.HIGH_PRICE) - compareBase))))
                    .addCell(
                        new TextCell(data.get(Protocol5501Keys.LATEST_PRICE) == 0 ? NumberFormatter.EMPTY_VALUE : NumberFormatter.formatPrice(data
                            .get(Protocol5501Keys.LOW_PRICE), decimalsRatio, decimals),
                            colorConfig.getCompareColor((int)(data.get(Protocol5501Keys.LOW_PRICE) - compareBase))))
                    .addCell(
                        new TextCell(data.get(Protocol5501Keys.LATEST_PRICE) == 0 ? NumberFormatter.EMPTY_VALUE : NumberFormatter.formatPrice(openPrice,
                            decimalsRatio, decimals), colorConfig.getCompareColor((int)(data.get(Protocol5501Keys.OPEN_PRICE) - compareBase))))
                    .build();
                return reuse;
            }
        };
        // rankingData holds either the empty TableData from initDataAdapter or a reply already
        // stored by showData.
        if (rankingData != null) {
            tableAdapter.setData(rankingData);
        }
        tableView.setTableAdapter(tableAdapter);
        tableView.setOnTableItemClickListener(itemClickListener);
        tableView.setTableListener(new TableListener() {

            @Override
            public void onAttached(TableView view) {
            }

            @Override
            public void onScrolled(TableView view, int firstVisibleRow, int lastVisibleRow) {
                // The loaded window runs from pageStart to pageStart+29. For example, with
                // pageStart 0, rows 25 to 34 visible and 10 rows on screen, 34 >= 30, so pageStart
                // becomes 15 and rows 15 to 44 are requested. Scrolling back so row 5 is first
                // gives max(5-10, 0) = 0.
                if (firstVisibleRow < pageStart || lastVisibleRow >= pageStart + 30) {
                    pageStart = Math.max(firstVisibleRow - tableView.getRowCountInDisplay(), 0);
                    requestParams.put(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.START_POSITION, pageStart);

                    requestData();
                }
                else {
                    // While the visible rows stay inside the window, the table is only redrawn.
                    tableView.post(new Runnable() {
                        public void run() {
                            if (tableAdapter != null) {
                                tableAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }

        });
        // Keeps the first column, with name and code, in place.
        tableView.setFirstColumnPositionFixed();
    }

    /**
     * A field initializer, so it already exists when initViews attaches it; it reads tableAdapter
     * only when a row is tapped.
     */
    private TableView.OnTableItemClickListener itemClickListener = new TableView.OnTableItemClickListener() {

        @Override
        public void onClick(int position) {
            TableData dataList = tableAdapter.getData();
            // The manager lists every row in the adapter's current data, with the tapped position
            // as the current one.
            NearStockManager manager = buildStockManager(dataList, position);
            Stock mStock = manager.getStockAt(position);
            if (mStock != null) {
                Intent intent = new Intent();
                // The activity is started by its class name string, and the stock and manager go
                // along as Serializable extras.
                intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");

                Bundle bundle = new Bundle();
                bundle.putSerializable("stock", mStock);
                bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on resume only when the base class reports this fragment as active.
        if (isActive()) {
            requestData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TimeManager.clean();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When this view is torn down, a visible MarketFragment is made active again with refresh
        // set to true.
        MarketFragment marketFragment =
            (MarketFragment)super.getFragmentManager().findFragmentByTag("MarketFragment");
        if (marketFragment != null && marketFragment.isVisible()) {
            marketFragment.setActive(true);
        }

    }

    @Override
    public void setActive(boolean refresh) {
        super.setActive(refresh);
        // true fetches again with the current parameters; false only updates the base-class state.
        if (refresh) {
            requestData();
        }
    }

    /**
     * Adds one entry per row of stockData, with formatted prices, change and rate, and null or 0
     * for the last five arguments. When stockData is null, it returns an empty manager with no
     * current position set.
     */
    private NearStockManager buildStockManager(TableData stockData, int currentPosition) {
        NearStockManager manager = NearStockManager.newInstance();
        if (stockData != null) {
            DataMap data = null;
            for (int i = 0; i < stockData.getCount(); i++) {
                data = stockData.get(i);
                // Unboxed to a primitive short here, whereas buildRow keeps decimals as a Short.
                short decimals = data.get(Protocol5501Keys.DECIMALS);
                int change = data.get(Protocol5501Keys.CHANGE);
                short decimalsRatio = data.get(Protocol5501Keys.DECIMAL_RATIO);
                manager.add(
                    data.get(Protocol5501Keys.CODE),
                    data.get(Protocol5501Keys.NAME),
                    NumberFormatter.formatPrice(data.get(Protocol5501Keys.LATEST_PRICE), decimalsRatio, decimals),
                    NumberFormatter.formatChange(change, decimalsRatio, decimals),
                    NumberFormatter.formatDecimal((long) data.get(Protocol5501Keys.CHANGE_RATE).intValue(), 2),
                    NumberFormatter.formatPrice(data.get(Protocol5501Keys.HIGH_PRICE), decimalsRatio, decimals),
                    NumberFormatter.formatPrice(data.get(Protocol5501Keys.LOW_PRICE), decimalsRatio, decimals),
                    null,
                    null,
                    0,
                    0,
                    0);
            }
            manager.setCurrentPosition(currentPosition);
        }
        return manager;
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // A new StyleConfig is created and rows are redrawn so cells pick up the new skin's
        // colours.
        initColors();
        if (tableAdapter != null) {
            tableAdapter.notifyDataSetChanged();
        }
    }
}
