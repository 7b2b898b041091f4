/*
 * Shows a sortable, paged table of index and rate quotes for the markets passed in the arguments,
 * fed by P5502 socket requests. onAttach reads the arguments, and onActivityCreated builds the
 * shared request parameters, the table adapter, the sort listener and the style. onResume or
 * setActive(true) then sends the request. Each response arrives in onDataReceived, which swaps in
 * a new TableData on the UI thread so the adapter's buildRow renders the loaded window. Scrolling
 * past the window and tapping a header both rewrite values in the single requestParams map before
 * sending again, and tapping a row opens StockActivity with every loaded row.
 */
package com.elveza.android.stocktable.ui.fragment.outer;

import com.elveza.android.ui.tableview.HeaderBuilder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatter;
import com.elveza.android.fragment.FragmentJobScope;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.DataField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketRequestSender;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.fragment.market.MarketFragment;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.NameCell;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.RowFiller;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.DensityUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.LinkedList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * 全球指数
 */
public class GlobalIndexListFragment extends BaseStockTableFragment {

    // 市场列表，由 arguments 传入
    private String[] markets = { String.valueOf(120) };
    // 请求类型
    private int requestType = 0;
    // 请求参数
    private DataMap requestParams = new DataMap();

    /**
     * Current window of rows wrapped for the adapter. Its first-row value holds the server offset
     * of the window and its first-column value holds the server's total row count, which
     * getStartPosition and getTotalCount report to the table.
     */
    private TableData rowAdapter;
    /**
     * Raw row maps of the last response; it starts as an empty list so initRows can build an empty
     * TableData before any data arrives.
     */
    private List<DataMap> rows;
    private TableView tableView;
    private TableAdapter tableAdapter;

    /**
     * Colors for the header and cells. initStyle rebuilds this on creation and on every reSkin,
     * and it is read each time a header or row is built.
     */
    private StyleConfig styleConfig;

    // 排序字段索引
    private int sortIndex;
    /**
     * Server offset of the first loaded row. It is sent as START and compared with scroll
     * positions to decide when to fetch a new 30-row window, and it is reset to 0 whenever the
     * sort changes.
     */
    private int scrollOffset;
    protected byte sortTypeDefault = 1;
    protected byte sortTypeNone = 0;
    /**
     * Initial sort order from the arguments, converted into a SortType only once, in
     * fillRequestParams; later sort changes live in requestParams, not here.
     */
    protected byte sortType = sortTypeNone;
    /**
     * Total row count reported by the last response, narrowed to a short. It is handed to
     * TableData so getTotalCount can report more rows than the 30 loaded.
     */
    protected int serverCount = 0;

    /**
     * Header click handler. It is created in initSortListener, after the adapter exists, and is
     * read only when getHeader runs.
     */
    private Cell.OnCellClickListener sortClickListener;

    public GlobalIndexListFragment() {
        rows = new LinkedList<DataMap>();
    }

    /**
     * Column groups in display order: each group gives a header title and the fields behind it.
     * The sort listener looks up a clicked column's group by index and sorts by the group's first
     * field, so the name group sorts by NAME, not CODE. The order must match the cell order in
     * buildRow.
     */
    private final TableBuilder columns = TableBuilder.create()
            .addGroup("名称", Protocol5501Keys.NAME, Protocol5501Keys.CODE)
            .addGroup("最新", Protocol5501Keys.PRICE)
            .addGroup("涨幅", Protocol5501Keys.CHANGE_RATE)
            .addGroup("涨跌", Protocol5501Keys.CHANGE)
            .addGroup("买入价", Protocol5501Keys.BUY_PRICE)
            .addGroup("卖出价", Protocol5501Keys.SELL_PRICE)
            .addGroup("反向汇率", Protocol5501Keys.REVERSE_RATE)
            .addGroup("振幅", Protocol5501Keys.AMPLITUDE)
            .addGroup("最高", Protocol5501Keys.HIGH)
            .addGroup("最低", Protocol5501Keys.LOW)
            .addGroup("昨收", Protocol5501Keys.PRE_CLOSE);

    /**
     * Copies the launch arguments into fields before onActivityCreated turns them into request
     * parameters. With no arguments at all, marketName keeps whatever value it already had and the
     * other fields keep their defaults.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle bundle = getArguments();
        if (bundle != null) {
            marketName = bundle.getString("marketName");
            if (marketName == null) {
                marketName = "首页";
            }
            requestType = bundle.getInt("requestType", 0);
            sortIndex = bundle.getInt("sortIndex", 0);
            sortType = bundle.getByte("sortType", sortTypeNone);
            // Bundle values replace the defaults; without a markets entry the market list stays at
            // the single default entry.
            String[] argMarkets = bundle.getStringArray("markets");
            if (argMarkets != null) {
                markets = argMarkets;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview1, container, false);
    }

    /**
     * The order matters: initRows gives the adapter an empty data set to read, and
     * fillRequestParams must fill requestParams before any request goes out. The adapter reads
     * sortClickListener and styleConfig only when getHeader or buildRow is called, so both must be
     * set before the table first calls them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初始化表格列表数据
        initRows();
        fillRequestParams();
        // 初始化表格，并填充数据
        initTableView();

        initSortListener();

        initStyle();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Refreshes on every resume, but only while the base class reports the fragment as active.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isActive()) {
            return;
        }
        requestData();
    }

    /**
     * Once this table's view is gone, a visible MarketFragment found by its tag is switched back
     * to active with refresh set to true.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MarketFragment marketFragment = (MarketFragment) getFragmentManager().findFragmentByTag("MarketFragment");
        if (marketFragment != null && marketFragment.isVisible()) {
            marketFragment.setActive(true);
        }
    }

    /**
     * A call with refresh false only updates the base state; with true it also sends a new request
     * using the current parameters.
     */
    @Override
    public void setActive(boolean refresh) {
        super.setActive(refresh);
        if (!refresh) {
            return;
        }
        requestData();
    }

    private void initStyle() {
        styleConfig = TableViewFactory.createStyleConfig();
    }

    /**
     * Sends one P5502 request built from the shared requestParams, so any START, sort or market
     * change made before the call takes effect. The progress indicator is hidden on both success
     * and failure. A failure only logs and leaves the current rows on screen.
     */
    private void requestData() {
        showProgress();

        SocketRequestSender.create(new Protocol5502Keys(), "GlobalIndexListFragment-P5502")
                .params(requestParams)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        hideProgress();
                        final DataMap data = job.getResponse();
                        onDataReceived(data);
                    }
                })
                .onFailure(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        hideProgress();
                        Log.d("GlobalIndexListFragment", "访问网络失败!!!");
                    }
                })
                .build()
                .owner(this)
                .scope(new FragmentJobScope(this))
                .commit()
                .start();
    }

    /**
     * P5502请求到数据后的处理
     *
     * @param data
     */
    private void onDataReceived(final DataMap data) {
        // Posting to the table view makes the field swap and the table notification run on the UI
        // thread, whichever thread ran the job callback.
        tableView.post(new Runnable() {
            @Override
            public void run() {
                serverCount = data.get(Protocol5502Keys.TOTAL_COUNT).shortValue();
                rows = data.get(Protocol5502Keys.ROW_LIST);
                rowAdapter = new TableData(rows);
                // The offset that triggered this request becomes the start position and the total
                // becomes the row count. For example, scrollOffset 15 and a total of 200 make
                // getStartPosition return 15 and getTotalCount return 200.
                rowAdapter.setFirstRow(scrollOffset);
                rowAdapter.setFirstColumn(serverCount);
                rowAdapter.setKeyField(Protocol5501Keys.NAME_TAG);

                // Before initTableView has run there is no adapter, and the new data is only kept
                // in rowAdapter.
                if (tableAdapter != null) {
                    tableAdapter.setData(rowAdapter);
                    tableAdapter.notifyDataChanged();
                }
            }
        });
    }

    /**
     * A skin change rebuilds the colors and redraws the existing rows through the adapter without
     * sending a new request.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);

        initStyle();

        if (tableAdapter != null) {
            tableAdapter.notifyDataChanged();
        }
    }

    /**
     * Sizes the columns from the screen width, wires the title bar refresh button, and installs
     * the adapter plus the click, long-click and scroll listeners on the table. It reads
     * markets[0], so the market list must hold at least one entry.
     */
    private void initTableView() {

        TextPaint paint = new TextPaint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        int nameColumnWidth = (int) paint.measureText("长虹CWB1") + 20;
        // The name column is sized to a sample string plus 20 px; for the three listed market ids
        // a longer sample is measured instead.
        if (markets[0].equals(String.valueOf(120)) || markets[0].equals(String.valueOf(7929857))
                || markets[0].equals(String.valueOf(133))) {
            nameColumnWidth = (int) paint.measureText("新加坡元人民币中间价") + 20;
        }
        // The other columns share the remaining width, three per screen, or two for the same three
        // market ids. With a 1080 px screen and a 200 px name column that gives (1080 - 200) / 3 =
        // 293 px after integer division, or 440 px when split in two.
        int columnWidth = (getResources().getDisplayMetrics().widthPixels - nameColumnWidth) / 3;
        if (markets[0].equals(String.valueOf(120)) || markets[0].equals(String.valueOf(7929857))
                || markets[0].equals(String.valueOf(133))) {
            columnWidth = (getResources().getDisplayMetrics().widthPixels - nameColumnWidth) / 2;
        }

        titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
        setupTitleBar(titleBar, marketName);
        // The title bar's second button from the right resends the current request without
        // changing the offset or the sort.
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            public void onClick(View v) {
                requestData();
            }
        });

        // 表格
        tableView = (TableView) getView().findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);

        final int firstWidth = columnWidth;
        final int nameWidth = nameColumnWidth;
        // 设置表格填充器TableAdapter的实现
        tableAdapter = new TableAdapter() {
            // Builds the header from the columns' group names on each call, with column 0 not
            // sortable and left-aligned. Widths are converted from px to dip, and the name column
            // gets its own width.
            @Override
            public CellRow getHeader() {
                return HeaderBuilder.create(columns.getGroupNames())
                        .titleTextColor(styleConfig.getTitleTextColor())
                        .sortable(0, false)
                        .titleBackgroundColor(styleConfig.getTitleBackgroundColor())
                        .columnWidth(DensityUtil.px2dip(getActivity(), firstWidth))
                        .columnWidthAt(0, DensityUtil.px2dip(getActivity(), nameWidth))
                        .gravityAt(0, Cell.Gravity.LEFT)
                        .padding(10)
                        .onCellClick(sortClickListener)
                        .build();
            }

            // Renders one row from rowAdapter in the same order as columns. A price of 0 blanks
            // the price, change-rate and change cells. Those three cells are colored from CHANGE,
            // while buy, sell, high and low are colored by comparison with the previous close. The
            // name uses the self-stock color when SelfStockManager lists the code.
            @Override
            public CellRow buildRow(int position, CellRow row) {
                DataMap rowData = rowAdapter.get(position);

                short decimalLength = rowData.get(Protocol5501Keys.DECIMAL_LENGTH);
                short denominator = rowData.get(Protocol5501Keys.DENOMINATOR);
                int changePrice = rowData.get(Protocol5501Keys.CHANGE);
                long yesterdayClosePrice = rowData.get(Protocol5501Keys.PRE_CLOSE);

                // Price is formatted with DECIMAL_LENGTH and 4, and the change cell reuses the
                // number of digits after the decimal point in this text. For "3.1234", indexOf
                // gives 1 and 6 - 1 - 1 = 4 digits; text without a point gives 0.
                String priceText = NumberFormatter.formatPrice(rowData.get(Protocol5501Keys.PRICE), decimalLength, 4);
                boolean isCustom = SelfStockManager.getInstance()
                        .isSelfStock(rowData.get(Protocol5501Keys.CODE), true);

                CellRow fillRow = RowFiller.from(row)
                        .add(new NameCell(NumberFormatter.formatName(rowData.get(Protocol5501Keys.NAME).trim(), false)
                                .toString(), rowData.get(Protocol5501Keys.NAME_TAG),
                                isCustom ? styleConfig.getSelfStockColor() : styleConfig.getNameColor(), styleConfig
                                .getSubNameColor(), Cell.Gravity.LEFT))
                        .add(new TextCell(rowData.get(Protocol5501Keys.PRICE) == 0 ? NumberFormatter.EMPTY_VALUE :
                                priceText, styleConfig.getChangeColor(changePrice)))
                        .add(new TextCell(rowData.get(Protocol5501Keys.PRICE) == 0 ? NumberFormatter.EMPTY_VALUE :
                                NumberFormatter.formatDecimal(rowData.get(Protocol5501Keys.CHANGE_RATE), 2) + "%", styleConfig
                                .getChangeColor(changePrice)))
                        .add(new TextCell(rowData.get(Protocol5501Keys.PRICE) == 0 ? NumberFormatter.EMPTY_VALUE :
                                NumberFormatter.formatPrice(changePrice, decimalLength, priceText
                                        .indexOf(".") == -1 ? 0 : priceText.length() - priceText
                                        .indexOf(".") - 1), styleConfig.getChangeColor(changePrice)))
                        .add(new TextCell(NumberFormatter.formatPrice(rowData.get(Protocol5501Keys.BUY_PRICE), decimalLength,
                                denominator), styleConfig.getCompareColor(NumberFormatter
                                .compare(rowData.get(Protocol5501Keys.BUY_PRICE), yesterdayClosePrice))))
                        .add(new TextCell(NumberFormatter.formatPrice(rowData.get(Protocol5501Keys.SELL_PRICE), decimalLength,
                                denominator), styleConfig.getCompareColor(NumberFormatter
                                .compare(rowData.get(Protocol5501Keys.SELL_PRICE), yesterdayClosePrice))))
                        .add(new TextCell(NumberFormatter.formatRate(rowData.get(Protocol5501Keys.REVERSE_RATE), decimalLength, 4),
                                styleConfig.getDefaultColor()))
                        .add(new TextCell(NumberFormatter.formatDecimal(rowData.get(Protocol5501Keys.AMPLITUDE), 2) + "%",
                                styleConfig.getDefaultColor()))
                        .add(new TextCell(NumberFormatter.formatPrice(rowData.get(Protocol5501Keys.HIGH), decimalLength,
                                denominator), styleConfig.getCompareColor(NumberFormatter
                                .compare(rowData.get(Protocol5501Keys.HIGH), yesterdayClosePrice))))
                        .add(new TextCell(NumberFormatter.formatPrice(rowData.get(Protocol5501Keys.LOW), decimalLength,
                                denominator), styleConfig.getCompareColor(NumberFormatter
                                .compare(rowData.get(Protocol5501Keys.LOW), yesterdayClosePrice))))
                        .add(new TextCell(NumberFormatter.formatPrice(yesterdayClosePrice, decimalLength,
                                denominator),
                                styleConfig.getDefaultColor())).build();

                return fillRow;
            }

            // The server total stored through setFirstColumn, not the number of loaded rows.
            @Override
            public int getTotalCount() {
                return rowAdapter == null ? 0 : rowAdapter.getFirstColumn();
            }

            // Server offset of the loaded window, stored through setFirstRow.
            @Override
            public int getStartPosition() {
                return rowAdapter == null ? 0 : rowAdapter.getFirstRow();
            }

            @Override
            public int getRowCount() {
                return rowAdapter == null ? 0 : rowAdapter.getCount();
            }
        };

        // 向表格填充器TableAdapter填充数据
        if (rowAdapter != null) {
            // At this point rowAdapter normally holds the empty set built by initRows.
            tableAdapter.setData(rowAdapter);
        }

        // 为表格设置TableAdapter
        tableView.setTableAdapter(tableAdapter);

        // 表格点击监听
        tableView.setOnTableItemClickListener(new TableView.OnItemClickListener() {
            @Override
            public void onClick(int rowIndex) {
                // Builds a NearStockManager from all rows of the current window, positioned at the
                // clicked index. StockActivity opens only when a stock exists at that index.
                TableData adapter = tableAdapter.getData();
                NearStockManager stockManager = buildStockManager(adapter, rowIndex);
                Stock s = stockManager.getStockAt(rowIndex);
                if (s != null) {
                    Intent intent = new Intent();
                    intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
                    Bundle b = new Bundle();
                    b.putSerializable("stock", s);
                    b.putSerializable("KEY_NEAR_STOCK_MANAGER", stockManager);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });

        // 表格长点监听
        tableView.setOnTableItemLongClickListener(new TableView.OnItemLongClickListener() {
            @Override
            public void onClick(int rowIndex) {
            }
        });

        tableView.setTableListener(new TableListener() {
            @Override
            public void onScrolled(TableView view, int position, int count) {
                // A new window is fetched when the reported position is before the loaded offset,
                // or when the reported count reaches the offset plus 30. That 30 is the COUNT sent
                // in fillRequestParams, so the two values must change together. The new offset
                // backs up by one screen of rows: at position 25 with 10 rows displayed it becomes
                // 15, and it never goes below 0.
                if (position < scrollOffset || count >= scrollOffset + 30) {
                    // 可见行超出已加载的范围时重新请求
                    scrollOffset = Math.max(position - tableView.getRowCountInDisplay(), 0);
                    requestParams.put(Protocol5502Keys.START, scrollOffset);
                    requestData();
                }
            }

            @Override
            public void onAttached(TableView view) {

            }
        });

        tableView.setFirstColumnPositionFixed();
    }

    /**
     * Converts every loaded row into formatted strings for the NearStockManager, using the price
     * rules of buildRow. When the price is 0, the price and change rate become EMPTY_VALUE, but
     * the change is still formatted, with the denominator as its third argument. The change rate
     * here has no percent sign. The position is set only when adapter is non-null; otherwise an
     * empty manager is returned.
     */
    private NearStockManager buildStockManager(TableData adapter, int rowIndex) {
        NearStockManager stockManager = NearStockManager.newInstance();

        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); ++i) {
                DataMap rowData = adapter.get(i);

                short decimalLength = rowData.get(Protocol5501Keys.DECIMAL_LENGTH);
                short denominator = rowData.get(Protocol5501Keys.DENOMINATOR);
                int changePrice = rowData.get(Protocol5501Keys.CHANGE);
                long latestPrice = rowData.get(Protocol5501Keys.PRICE);

                String priceText = NumberFormatter.formatPrice(rowData.get(Protocol5501Keys.PRICE), decimalLength, 4);
                stockManager.add(rowData.get(Protocol5501Keys.CODE), rowData.get(Protocol5501Keys.NAME).trim(),
                        latestPrice == 0 ? NumberFormatter.EMPTY_VALUE :
                                NumberFormatter.formatPrice(latestPrice, decimalLength, 4),
                        latestPrice == 0 ? NumberFormatter.formatPrice(changePrice, decimalLength, denominator) :
                                NumberFormatter.formatPrice(changePrice, decimalLength, priceText
                                        .indexOf(".") == -1 ? 0 : priceText.length() - priceText
                                        .indexOf(".") - 1),
                        latestPrice == 0 ? NumberFormatter.EMPTY_VALUE :
                                NumberFormatter.formatDecimal(rowData.get(Protocol5501Keys.CHANGE_RATE), 2),
                        NumberFormatter.formatPrice(rowData.get(Protocol5501Keys.HIGH), decimalLength, denominator),
                        NumberFormatter.formatPrice(rowData.get(Protocol5501Keys.LOW), decimalLength, denominator),
                        null, null, 0, 0, 0);
            }

            stockManager.setCurrentPosition(rowIndex);
        }
        return stockManager;
    }

    /**
     * Fills the shared request map once from the argument-derived fields: start at 0, 30 rows per
     * request, and the list of row fields. FIELDS must include every key that buildRow and
     * buildStockManager read. Later changes go straight into this map rather than through these
     * fields.
     */
    private void fillRequestParams() {
        // 请求参数
        // 市场id
        requestParams.put(Protocol5502Keys.MARKET_ID, (short) 0);
        // 排序字段索引
        requestParams.put(Protocol5502Keys.SORT_INDEX, sortIndex);
        // 排序规则
        requestParams.put(Protocol5502Keys.SORT_TYPE, EnumCodec.fromValue(SortType.class, (short) sortType));
        // 起始位置
        requestParams.put(Protocol5502Keys.START, 0);
        // 排行行数
        requestParams.put(Protocol5502Keys.COUNT, Integer.valueOf(30));
        // 返回字段
        requestParams.put(Protocol5502Keys.FIELDS, new DataField[]{
                Protocol5501Keys.CODE, Protocol5501Keys.NAME, Protocol5501Keys.NAME_TAG, Protocol5501Keys.PRICE,
                Protocol5501Keys.CHANGE_RATE, Protocol5501Keys.CHANGE, Protocol5501Keys.DECIMAL_LENGTH, Protocol5501Keys.DENOMINATOR,
                Protocol5501Keys.BUY_PRICE, Protocol5501Keys.SELL_PRICE, Protocol5501Keys.REVERSE_RATE, Protocol5501Keys.AMPLITUDE,
                Protocol5501Keys.HIGH, Protocol5501Keys.LOW, Protocol5501Keys.PRE_CLOSE
        });
        // 请求类型
        requestParams.put(Protocol5502Keys.REQUEST_TYPE, EnumCodec.fromValue(RequestType.class, (short) requestType));
        // 市场
        requestParams.put(Protocol5502Keys.MARKETS, markets);
    }

    /**
     * The clicked column's first field is mapped through SORT_INDEX_MAP to a server sort index.
     * Clicking the column already sorted descending switches it to ascending, and clicking it
     * while ascending goes back to descending. Clicking another column starts descending, and any
     * other current type on the same column is left unchanged. Every click resets the offset to 0
     * so the new order is fetched from its first row.
     */
    private void initSortListener() {
        sortClickListener = new Cell.OnCellClickListener() {
            @Override
            public void onClick(Cell cell, int row, int column) {
                // The previous index and type are read from requestParams, so sortIndex and
                // sortType only hold the starting values.
                int lastIndex = requestParams.get(Protocol5502Keys.SORT_INDEX);
                SortType lastSortType = requestParams.get(Protocol5502Keys.SORT_TYPE);

                // 更新排序字段索引、排序规则
                DataField[] fields = GlobalIndexListFragment.this.columns.getGroupRequests(column);
                short currentIndex = Protocol5501Keys.SORT_INDEX_MAP.get(
                        fields[0]);
                requestParams.put(Protocol5502Keys.SORT_INDEX, Integer.valueOf(currentIndex));

                // 同一列时倒序切换为正序、正序切换为倒序；换列时直接倒序
                if (currentIndex == lastIndex && lastSortType != SortType.ASC) {
                    if (lastSortType == SortType.DESC) {
                        requestParams.put(Protocol5502Keys.SORT_TYPE, SortType.ASC);
                    }
                } else {
                    requestParams.put(Protocol5502Keys.SORT_TYPE, SortType.DESC);
                }

                // 起始位置
                scrollOffset = 0;
                requestParams.put(Protocol5502Keys.START, scrollOffset);

                requestData();
            }
        };
    }

    /**
     * Wraps the still-empty rows list so the adapter methods have data to read before the first
     * response.
     */
    private void initRows() {
        rowAdapter = new TableData(rows);
    }

}
