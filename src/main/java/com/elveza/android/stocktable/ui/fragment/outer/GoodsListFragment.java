/*
 * Shows one market's goods as a paged, sortable quote table built from protocol 5502 socket
 * responses. Fragment arguments pick the title, initial sort column and direction, request type
 * and market; onActivityCreated then builds the request parameters, the header click listener and
 * the table views. Every refresh goes through requestData, whose callback keeps only the newest
 * response and hands its rows to showList, which swaps a fresh TableData into the adapter on the
 * UI thread. Header clicks, scrolling past the loaded 30-row window, the title bar button, resume
 * and becoming visible all change requestParams or simply re-request.
 */
package com.elveza.android.stocktable.ui.fragment.outer;

import com.elveza.android.ui.tableview.HeaderBuilder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatter;
import com.elveza.android.job.FragmentJobListener;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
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
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.NameCell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.RowFactory;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockChecker;

import java.util.LinkedList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * Server-sorted, paged quote list; requestParams is the single shared request state that sorting
 * and scrolling edit before each requestData call.
 */
public class GoodsListFragment extends BaseStockTableFragment {


    /**
     * 排序索引
     */
    private int sortIndex;

    /**
     * 要排序的列
     */
    private SocketField<?, ?> sortField;

    /**
     * Rebuilt by initStyle on creation and on every reSkin; header and rows read it each time they
     * are built, so new colors appear after a refresh.
     */
    private StyleConfig cellStyle;

    /**
     * 当前排序方式
     */
    private HeaderCell.SortType sortType = HeaderCell.SortType.NONE;

    /**
     * 当前tableView显示的第一行数据在服务器端数据中的偏移
     */
    private int pageOffset;

    /**
     * 最近一次请求的序号，只显示最新请求的应答
     */
    private volatile int requestSeq;

    /**
     * Replaced wholesale by the STOCK_ROWS list of each accepted response; it only ever holds the
     * current page.
     */
    private List<DataMap> stockList = new LinkedList<DataMap>();

    /**
     * 向服务器请求行情数据时必须的字段
     */
    private DataMap requestParams = new DataMap();

    /**
     * Read by buildRow and by item clicks; showList replaces it on each response rather than
     * editing it.
     */
    private TableData rowData;

    /**
     * 表格列：标题及对应字段
     */
    private final TableBuilder columns = TableBuilder.create()
            .addGroup("名称", Protocol5501Keys.name, Protocol5501Keys.code)
            .addGroup("最新", Protocol5501Keys.latestPrice)
            .addGroup("涨幅", Protocol5501Keys.changeRate)
            .addGroup("涨跌", Protocol5501Keys.change)
            .addGroup("买入价", Protocol5501Keys.buyPrice)
            .addGroup("卖出价", Protocol5501Keys.sellPrice)
            .addGroup("总量", Protocol5501Keys.volume)
            .addGroup("持仓量", Protocol5501Keys.openInterest)
            .addGroup("日增", Protocol5501Keys.dailyIncrease)
            .addGroup("昨结", Protocol5501Keys.preSettlement);


    /**
     * 请求类型
     */
    private byte requestType = 0;

    /**
     * Sent as the only entry of the MARKET_IDS array in every request.
     */
    private String marketId;

    /**
     * Created in initCellClickListener and attached to the header, so header taps change the
     * server-side sort.
     */
    private Cell.ClickListener cellClickListener;

    /**
     * 列表的item点击事件监听器
     */
    private TableView.OnItemClickListener itemClickListener = new TableView.OnItemClickListener() {
        @Override
        public void onClick(int position) {
            // Takes the adapter's data at click time, so the stock list handed on matches what the
            // table is currently showing.
            TableData rowData = GoodsListFragment.this.tableAdapter.getData();
            NearStockManager stockManager = createStockManager(rowData, position);
            Stock stock = stockManager.getStockAt(position);
            if (stock != null) {
                openStock(stockManager, stock);
            }
        }
    };
    /**
     * Found in initViews; also used to post adapter updates onto the UI thread.
     */
    private TableView tableView;

    /**
     * Anonymous adapter from initViews; stays null until then, hence the null checks in showList,
     * reSkin and the scroll handler.
     */
    private TableAdapter tableAdapter;


    /**
     * Packs the arguments under the keys onCreate reads back; sortType is stored as a byte code
     * and decoded there with EnumCodec.
     */
    public static GoodsListFragment newInstance(String nameId, int sortIndex, byte sortType, byte requestType, String marketId) {
        GoodsListFragment fragment = new GoodsListFragment();

        Bundle args = new Bundle();
        args.putString("titleName", nameId);
        args.putInt("sortIndex", sortIndex);
        args.putByte("sortType", sortType);
        args.putByte("requestType", requestType);
        args.putString("marketId", marketId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults used when the fragment has no arguments: sort index 0 and descending order.
        sortIndex = 0;
        sortOrder = SortType.DESC;
        if (getArguments() != null) {
            Bundle args = getArguments();
            title = args.getString("titleName");
            sortIndex = args.getInt("sortIndex");
            // The byte is widened to short so EnumCodec can map the code to a SortType constant.
            sortOrder = EnumCodec.fromCode(SortType.class, (short) args.getByte("sortType"));

            requestType = args.getByte("requestType");
            marketId = args.getString("marketId");

            // Resolves the sort column from its protocol field id. An index of 0 or one the codec
            // does not know falls back to index 4 with changeRate, so for example sortIndex 0
            // sorts descending by change rate.
            sortField = Protocol5501Keys.codec.findField((short) sortIndex);
            if (sortIndex == 0 || sortField == null) {
                sortIndex = 4;
                sortField = Protocol5501Keys.changeRate;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview1, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: rowData must exist before initViews hands it to the adapter,
        // requestParams must be filled before any requestData call, and the header click listener
        // must exist before the header is built.
        initRowData();
        initRequestParams();
        initCellClickListener();
        initViews();
        initStyle();
    }


    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // A new style config picks up the new theme's colors; refresh rebuilds the visible rows
        // with them.
        initStyle();
        if (tableAdapter != null) {
            tableAdapter.refresh();
        }
    }

    /**
     * Header taps switch the server-side sort and reload from the first page.
     */
    private void initCellClickListener() {
        cellClickListener = new Cell.ClickListener() {
            @Override
            public void onClick(Cell clickedCell, int row, int column) {
                // request sort data
                int lastSortField = requestParams.get(Protocol5502Keys.SORT_FIELD);
                // Previous sort field and direction come from requestParams, so the toggle always
                // compares against what was last sent.
                SortType lastSortType = requestParams.get(Protocol5502Keys.SORT_TYPE);

                // Each column group maps to its request fields, and the first field's protocol id
                // becomes the sort key; for the name group that is name, though header column 0 is
                // set as not sortable.
                SocketField[] fields = columns.getGroupRequests(column);
                Short sortField = Protocol5501Keys.codec.decode(fields[0]);

                requestParams.put(Protocol5502Keys.SORT_FIELD, (int) sortField);
                // A different column always starts descending. Tapping the same column flips DESC
                // to ASC and ASC back to DESC, so two taps on a DESC column give ASC, then DESC.
                if (sortField != lastSortField || lastSortType == SortType.ASC) {
                    requestParams.put(Protocol5502Keys.SORT_TYPE, SortType.DESC);
                } else if (lastSortType == SortType.DESC) {
                    requestParams.put(Protocol5502Keys.SORT_TYPE, SortType.ASC);
                }
                // A new sort order makes the old offset meaningless, so paging restarts at row 0.
                pageOffset = 0;
                requestParams.put(Protocol5502Keys.PAGE_OFFSET, pageOffset);
                requestData();
            }
        };
    }

    /**
     * Sends the current requestParams as a 5502 request tied to this fragment's lifecycle through
     * attachTo and FragmentJobListener.
     */
    private void requestData() {
        showLoading();
        // Each call takes a new sequence number; volatile makes the latest increment visible to
        // whichever thread runs the callback.
        final int seq = ++requestSeq;
        SocketRequestSender
                .create(new Protocol5502Keys(), "GoodsListFragment-P5502")
                .setRequestData(requestParams)
                .setCallback(new JobCallback() {
                    @Override
                    public void onSuccess(Job job) {
                        // A response whose number is no longer the latest is dropped without
                        // touching the loading indicator or the table. For example, if a sort tap
                        // sends request 5 and a scroll sends 6, only 6 is shown.
                        if (seq != requestSeq) {
                            return;
                        }
                        hideLoading();
                        DataMap map = job.getResponse();
                        // TOTAL_COUNT is the size of the whole server-side list, not of this page;
                        // showList passes it to TableData as the total.
                        totalCount = map.get(Protocol5502Keys.TOTAL_COUNT);
                        stockList = map.get(Protocol5502Keys.STOCK_ROWS);
                        showList(stockList);
                    }
                }).build().attachTo(GoodsListFragment.this).addListener(new FragmentJobListener(GoodsListFragment.this)).prepare().start();
    }

    private void showList(final List<DataMap> list) {
        // Posting to the view makes the adapter swap and refresh run on the UI thread. The whole
        // TableData is replaced on each response.
        tableView.post(new Runnable() {
            @Override
            public void run() {
                rowData = new TableData(list);
                // Ties the page to its position in the full server list, using the pageOffset that
                // was current when the response arrived.
                rowData.setFirstRow(pageOffset);
                rowData.setTotal(totalCount);
                // Rows are keyed by the code field.
                rowData.setKeyField(Protocol5501Keys.code);
                if (tableAdapter != null) {
                    tableAdapter.setData(rowData);
                    tableAdapter.refresh();
                }
            }
        });
    }

    private void initRequestParams() {
        // Request template built once; sorting and scrolling later overwrite SORT_FIELD, SORT_TYPE
        // and PAGE_OFFSET in place.
        requestParams.put(Protocol5502Keys.FLAG, (short) 0);
        requestParams.put(Protocol5502Keys.SORT_FIELD, sortIndex);
        requestParams.put(Protocol5502Keys.SORT_TYPE, (SortType) sortOrder);
        requestParams.put(Protocol5502Keys.PAGE_OFFSET, pageOffset); // 当请求具体某一页数据的时候，用这个字段
        // Page size 30 must match the 30 used in the scroll handler's window check.
        requestParams.put(Protocol5502Keys.PAGE_SIZE, 30);  // 一页请求的数据条数
        // Besides the displayed columns, extra, decimals and unit are requested; buildRow and
        // createStockManager need decimals and unit to format prices.
        SocketField[] colums = new SocketField[]{
                Protocol5501Keys.code, Protocol5501Keys.name, Protocol5501Keys.extra, Protocol5501Keys.latestPrice, Protocol5501Keys.changeRate,
                Protocol5501Keys.change, Protocol5501Keys.buyPrice, Protocol5501Keys.sellPrice, Protocol5501Keys.volume, Protocol5501Keys.openInterest,
                Protocol5501Keys.dailyIncrease, Protocol5501Keys.preSettlement, Protocol5501Keys.decimals, Protocol5501Keys.unit};
        requestParams.put(Protocol5502Keys.COLUMNS, colums); // 你需要的字段
        // Request type arrives as a byte argument and is decoded to a RequestType constant.
        requestParams.put(Protocol5502Keys.REQUEST_TYPE, EnumCodec.fromCode(RequestType.class, (short) requestType));
        requestParams.put(Protocol5502Keys.MARKET_IDS, new String[]{marketId});
    }

    private void initRowData() {
        // Starts empty, wrapping the initial empty stockList, until the first response replaces
        // it.
        rowData = new TableData(stockList);
    }

    private void initStyle() {
        cellStyle = TableViewFactory.createStyleConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only when isActive reports true.
        if (isActive()) {
            requestData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When this fragment is destroyed, a visible MarketFragment found by tag receives
        // onVisibilityChanged(true).
        MarketFragment fragment = (MarketFragment) getFragmentManager().findFragmentByTag("MarketFragment");
        if (fragment != null && fragment.isVisible()) {
            fragment.onVisibilityChanged(true);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // Becoming visible reloads; becoming hidden sends nothing.
        if (isVisible) {
            requestData();
        }
    }

    private void initViews() {
        // The layout is needed for every lookup below, so without a view nothing is set up.
        if (getView() == null) {
            return;
        }
        titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
        initTitleBar(titleBar, title);
        // The second-to-right title bar button reloads the current page with the current sort.
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });

        tableView = (TableView) getView().findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);

        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                // Each column is a quarter of the screen width, so about four of the ten columns
                // show at once; the first column is left-aligned, not sortable and fixed while
                // scrolling sideways.
                return HeaderBuilder.create(columns.getGroupNames())
                        .setSortColumn(columns.getSortHeader(sortField), sortType)
                        .setHeaderStyle(cellStyle.getHeaderStyle())
                        .setSortable(0, false)
                        .setFirstColumnStyle(cellStyle.getFirstColumnStyle())
                        .setColumnWidth(DensityUtil.toDp(DensityUtil.getScreenWidth(getActivity()) / 4))
                        .setGravity(0, Cell.Gravity.LEFT)
                        .setColumnCount(10)
                        .setCellClickListener(cellClickListener)
                        .build();
            }

            @Override
            public CellRow buildRow(int position, CellRow orphanRow) {
                // Unit and decimals drive price formatting; change picks the up or down color for
                // the price columns.
                DataMap rowMap = rowData.getRow(position);

                short unit = rowMap.get(Protocol5501Keys.unit);
                int upsAndDowns = rowMap.get(Protocol5501Keys.change);  // 涨跌
                short decimal = rowMap.get(Protocol5501Keys.decimals); // 精度
                long closePrice = rowMap.get(Protocol5501Keys.preSettlement);  // 昨结
                long increase = rowMap.get(Protocol5501Keys.dailyIncrease);   // 日增

                // Self-selected stocks get a different name color.
                boolean isSelfStock = SelfStockChecker.getInstance().isSelfStock(rowMap.get(Protocol5501Keys.code), true);

                // When the code contains a pipe, only the part after the first pipe is shown; for
                // example "A|B1" displays "B1". Price columns show EMPTY when the latest price is
                // 0. Buy and sell are colored by their difference from the previous settlement, or
                // neutrally when either value is 0. Daily increase formats the absolute value and
                // prefixes "-" itself; for -1500 that is "-" plus the formatted 1500.
                return RowFactory.from(orphanRow)
                        .addCell(new NameCell(NumberFormatter.formatName(rowMap.get(Protocol5501Keys.name), false).toString(), rowMap.get(Protocol5501Keys.code).contains("|") ? rowMap.get(Protocol5501Keys.code).split("\\|")[1] : rowMap.get(Protocol5501Keys.code), isSelfStock ? cellStyle.getNameColorSelf() : cellStyle.getNameColorDefault(), cellStyle.getNameStyle(), Cell.Gravity.LEFT))    // name field
                        .addCell(new TextCell(rowMap.get(Protocol5501Keys.latestPrice) == 0 ? NumberFormatter.EMPTY : NumberFormatter.formatPrice(rowMap.get(Protocol5501Keys.latestPrice), decimal, unit), cellStyle.getPriceColor(upsAndDowns)))   // now field
                        .addCell(new TextCell(rowMap.get(Protocol5501Keys.latestPrice) == 0 ? NumberFormatter.EMPTY : (NumberFormatter.formatDecimal((long) rowMap.get(Protocol5501Keys.changeRate), 2) + "%"), cellStyle.getPriceColor(upsAndDowns))) // 涨幅
                        .addCell(new TextCell(rowMap.get(Protocol5501Keys.latestPrice) == 0 ? NumberFormatter.EMPTY : NumberFormatter.formatPrice(rowMap.get(Protocol5501Keys.change), decimal, unit), cellStyle.getPriceColor(upsAndDowns)))  // 涨跌
                        .addCell(new TextCell(rowMap.get(Protocol5501Keys.buyPrice) == 0 ? NumberFormatter.EMPTY : NumberFormatter.formatPrice(rowMap.get(Protocol5501Keys.buyPrice), decimal, unit), cellStyle.getChangeColor(rowMap.get(Protocol5501Keys.buyPrice) == 0 || closePrice == 0 ? 0 : (int) (rowMap.get(Protocol5501Keys.buyPrice) - closePrice)))) // 买入价
                        .addCell(new TextCell(rowMap.get(Protocol5501Keys.sellPrice) == 0 ? NumberFormatter.EMPTY : NumberFormatter.formatPrice(rowMap.get(Protocol5501Keys.sellPrice), decimal, unit), cellStyle.getChangeColor(rowMap.get(Protocol5501Keys.sellPrice) == 0 || closePrice == 0 ? 0 : (int) (rowMap.get(Protocol5501Keys.sellPrice) - closePrice)))) // 卖出价
                        .addCell(new TextCell(NumberFormatter.formatVolume(rowMap.get(Protocol5501Keys.volume)), cellStyle.getDefaultColor()))
                        .addCell(new TextCell(NumberFormatter.formatVolume(rowMap.get(Protocol5501Keys.openInterest)), cellStyle.getDefaultColor()))  // 持仓量
                        .addCell(new TextCell((increase < 0 ? "-" : "") + NumberFormatter.formatVolume(Math.abs(increase)), cellStyle.getChangeColor((int) increase)))  // 日增
                        .addCell(new TextCell(rowMap.get(Protocol5501Keys.preSettlement) == 0 ? NumberFormatter.EMPTY : NumberFormatter.formatPrice(rowMap.get(Protocol5501Keys.preSettlement), decimal, unit), cellStyle.getDefaultColor()))
                        .build();
            }
        };
        // Gives the adapter the initial empty data before the table is attached.
        if (rowData != null) {
            tableAdapter.setData(rowData);
        }
        tableView.setTableAdapter(tableAdapter);

        tableView.setOnTableItemClickListener(itemClickListener);

        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView widget) {
            }

            @Override
            public void onScrolled(TableView widget, int firstVisibleRow, int lastVisibleRow) {
                // If every visible row lies in the loaded window [pageOffset, pageOffset + 30), it
                // only redraws. Otherwise the new window starts one screen above the first visible
                // row, clamped at 0: with pageOffset 0, rows 28 to 40 visible and 12 rows per
                // screen, the next request starts at 16.
                if (firstVisibleRow >= pageOffset && lastVisibleRow < (pageOffset + 30)) {
                    tableView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tableAdapter != null) {
                                tableAdapter.refresh();
                            }
                        }
                    });
                } else {
                    pageOffset = Math.max(firstVisibleRow - tableView.getRowCountInDisplay(), 0);
                    requestParams.put(Protocol5502Keys.PAGE_OFFSET, pageOffset);
                    requestData();
                }
            }
        });
        // Keeps the name column in place during horizontal scrolling.
        tableView.setFirstColumnPositionFixed();
    }

    /**
     * Builds the up-and-down stock list opened on click from every loaded row, formatting price,
     * change and change rate the same way as the table cells. The given position becomes current
     * only when rowData is non-null; otherwise the manager is returned empty.
     */
    private NearStockManager createStockManager(TableData rowData, int position) {
        NearStockManager stockManager = NearStockManager.newInstance();
        if (rowData != null) {
            for (int i = 0; i < rowData.getCount(); i++) {
                DataMap rowMap = rowData.getRow(i);
                short unit = rowMap.get(Protocol5501Keys.unit);
                int upsAndDowns = rowMap.get(Protocol5501Keys.change);  // 涨跌
                short decimal = rowMap.get(Protocol5501Keys.decimals); // 精度
                stockManager.add(rowMap.get(Protocol5501Keys.code), rowMap.get(Protocol5501Keys.name),
                        NumberFormatter.formatPrice(rowMap.get(Protocol5501Keys.latestPrice),
                                decimal,// 精度
                                unit), NumberFormatter.formatPrice(rowMap.get(Protocol5501Keys.change), decimal,// 精度
                                unit), NumberFormatter.formatDecimal((long) rowMap.get(Protocol5501Keys.changeRate), 2), cellStyle.getChangeColor(upsAndDowns).getColor());
            }
            // The clicked position is used directly as the index into the stocks added in
            // loaded-row order.
            stockManager.setCurrentPosition(position);
        }
        return stockManager;
    }
}
