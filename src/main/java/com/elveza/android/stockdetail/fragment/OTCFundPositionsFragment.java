/*
 * Shows a fund's holdings as two tables, stocks and bonds, each filled by its own FundPositionsApi
 * request. The HTTP results come back as HttpResultHelper events on the EventBus and are matched
 * to a section by request id. onBindStock resets both sections to loading, and onActivate and
 * refresh send both requests. onEvent routes each result to its handler, which parses
 * "code,name,percent" strings, keeps at most ten rows, sizes the table container and hands the
 * rows to that section's adapter. Once both loaded flags are true, requestQuotes sends socket
 * quote requests whose callbacks write price, change and delta into the held item maps and refresh
 * both tables. A persisted preference decides which section sits on top.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.router.Router;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.http.api.FundPositionsApi;
import com.elveza.android.stockdetail.http.bean.HttpResultHelper;
import com.elveza.android.stockdetail.http.bean.PositionResp;
import com.elveza.android.stockdetail.util.StockFallGroundPageUtil;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 场外基金：持仓（股票持仓 + 债券持仓）
 */
public class OTCFundPositionsFragment extends StockItemBaseFragment {

    // ==================== 数据键 ====================
    private static final DataKey<String> stockCodeKey = DataKey.of("");
    /**
     * Code and name of a holding: parseHoldings writes them, and buildStockRow,
     * buildNearStockManager and both quote callbacks read them, matching quote results to rows by
     * the code value.
     */
    private static final DataKey<String> stockNameKey = DataKey.of("");
    private static final DataKey<String> positionKey = DataKey.of("$position");  // 占净值比例
    private static final DataKey<String> priceKey = DataKey.of("$price");         // 最新价
    private static final DataKey<String> changeKey = DataKey.of("$change");       // 涨跌幅
    /**
     * Sign of the latest change; buildStockRow passes it to getChangeStyle to colour price and
     * change, and it defaults to 0 until a quote callback sets it.
     */
    private static final DataKey<Integer> deltaKey = DataKey.of("$delta");        // 上涨/下跌

    // ==================== Views ====================
    private View stockTopView;
    private View bondTopView;
    /**
     * The two section roots are placed inside a RelativeLayout by updateSectionOrder, which sets
     * their layout params on every reorder.
     */
    private View stockPositionLayout;             // 股票持仓区域
    private View bondPositionLayout;              // 债券持仓区域
    /**
     * Shared by both sections: each successful response that carries a date overwrites it, so the
     * text comes from whichever response was handled last; onBindStock resets it to a dash.
     */
    private TextView positionDateView;
    private View stockTableContainer;
    private View bondTableContainer;
    /**
     * Created once in setupTables; the position handlers and click listeners check them for null
     * before use.
     */
    private TableAdapter stockTableAdapter;
    private TableAdapter bondTableAdapter;
    private ProgressBar stockLoadingBar;
    private ProgressBar bondLoadingBar;
    private TextView stockEmptyHint;
    private TextView bondEmptyHint;
    /**
     * Hidden in onBindStock and shown only after a section receives at least one parsed row.
     */
    private View stockMoreLayout;
    private View bondMoreLayout;

    // ==================== 状态 ====================
    // 股票和债券持仓为独立请求，需分别跟踪各自的加载完成状态
    private boolean stockLoaded = false;
    private boolean bondLoaded = false;
    /**
     * Ids returned by the most recent fetchFundPositions call for each section; onEvent compares
     * incoming results against them, so a result from an older request of the same section, or
     * from another caller, is ignored.
     */
    private int stockRequestId;
    private int bondRequestId;
    // 持仓列表项（股票/债券分别维护）
    private final List<TypedDataMap> stockItems = new ArrayList<>();
    private final List<TypedDataMap> bondItems = new ArrayList<>();

    // 区域排序偏好 key：true=股票持仓在上，false=债券持仓在上
    private static final String STOCK_FIRST_KEY = "fund_position_is_stock_first";

    // ==================== 表格配置 ====================
    private StyleConfig cellStyle = TableViewFactory.createStyleConfig();
    /**
     * Four column groups; only their names are used, by createHeaderRow, and the count must match
     * the four cells that buildStockRow adds to each row.
     */
    private final TableBuilder tableBuilder = TableBuilder.create()
            .addGroup("", new SocketField[0])   // 个股名称+代码
            .addGroup("", new SocketField[0])   // 占净值
            .addGroup("", new SocketField[0])   // 最新价
            .addGroup("", new SocketField[0]);   // 涨跌幅

    // ==================== 生命周期 ====================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts from onCreate until onDestroy, so position results can arrive
        // whenever the fragment exists, not only while it is visible.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews must run here so every view field, both adapters and the section order are
        // ready before onBindStock or any result handler touches them.
        View view = inflater.inflate(R.layout.fragment_fund_positions, container, false);

        bindViews(view);

        return view;
    }

    /**
     * Looks up every view, applies the saved section order, wires the top, more and retry clicks,
     * then builds both tables; updateSectionOrder returns early unless the two section roots and
     * the two top buttons have already been found above it.
     */
    private void bindViews(View view) {
        stockPositionLayout = view.findViewById(R.id.ll_stock_position);
        bondPositionLayout = view.findViewById(R.id.ll_bond_position);
        positionDateView = view.findViewById(R.id.tv_position_date);
        stockTableContainer = view.findViewById(R.id.stock_table_container);
        bondTableContainer = view.findViewById(R.id.bond_table_container);
        stockMoreLayout = view.findViewById(R.id.ll_more_stock);
        bondMoreLayout = view.findViewById(R.id.ll_more_bond);
        stockLoadingBar = view.findViewById(R.id.pb_loading_stock);
        bondLoadingBar = view.findViewById(R.id.pb_loading_bond);
        stockEmptyHint = view.findViewById(R.id.tv_empty_hint_stock);
        bondEmptyHint = view.findViewById(R.id.tv_empty_hint_bond);

        stockTopView = view.findViewById(R.id.tv_stock_top);
        bondTopView = view.findViewById(R.id.tv_bond_top);

        // 根据排序偏好，调整股票/债券区域的顺序
        updateSectionOrder();

        // 点击后股票持仓调至上方
        stockTopView.setOnClickListener(v -> {
            // The preference is written before reordering because updateSectionOrder reads it back
            // rather than taking a parameter; the choice persists for later fragments too.
            PrefsHelper.putBoolean(STOCK_FIRST_KEY, true);
            updateSectionOrder();
        });
        // 点击后债券持仓调至上方
        bondTopView.setOnClickListener(v -> {
            PrefsHelper.putBoolean(STOCK_FIRST_KEY, false);
            updateSectionOrder();
        });

        // 股票 more → 持仓落地页
        stockMoreLayout.setOnClickListener(v -> {
            Stock stock = getStock();
            if (stock == null) return;
            // The page URL is derived from the fund's market-qualified code and a fixed page name;
            // the bond handler below builds exactly the same URL.
            String pageUrl = StockFallGroundPageUtil.getPageUrlForCode(stock.getStockCodeWithMarket(),
                    "stock.html");
            Router.newBuilder("", "")
                    .withString("url", pageUrl)
                    .withString("themeType", "")
                    .navigate(AppContextHolder.getContext());
        });

        // 债券 more → 持仓落地页
        bondMoreLayout.setOnClickListener(v -> {
            Stock stock = getStock();
            if (stock == null) return;
            String pageUrl = StockFallGroundPageUtil.getPageUrlForCode(stock.getStockCodeWithMarket(),
                    "stock.html");
            Router.newBuilder("", "")
                    .withString("url", pageUrl)
                    .withString("themeType", "")
                    .navigate(AppContextHolder.getContext());
        });

        // 点击重试（股票）
        stockEmptyHint.setOnClickListener(v -> {
            // Retry shows the spinner and re-requests only this section; if isStockReady fails,
            // requestStockPosition returns without a request and the spinner stays.
            setStockStatus(Status.LOADING);
            requestStockPosition();
        });

        // 点击重试（债券）
        bondEmptyHint.setOnClickListener(v -> {
            // Same retry flow for the bond section, handled through onEvent when the new result
            // arrives.
            setBondStatus(Status.LOADING);
            requestBondPosition();
        });

        setupTables(view);
    }

    /**
     * Builds the two tables with the same column layout; both adapters render through
     * buildStockRow, so stocks and bonds look identical and differ only in their data source.
     */
    private void setupTables(View view) {
        // 股票持仓表格
        TableView stockTable = view.findViewById(R.id.table_view_stock);
        // 首列固定
        stockTable.setFirstColumnPositionFixed();
        // On a row click, every row of this table is turned into a NearStockManager so the detail
        // screen can page through neighbouring holdings, with the clicked index marked as current.
        stockTable.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (stockTableAdapter == null) {
                    return;
                }
                TableData stockData = stockTableAdapter.getData();
                NearStockManager nearStockManager = buildNearStockManager(stockData, position);
                // A null result from getStockAt means no stock can be opened for that index, and
                // the click does nothing.
                Stock stock = nearStockManager.getStockAt(position);
                if (stock != null) {
                    if (getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    // The detail activity is addressed by class name, so no compile-time
                    // dependency on it is needed; the stock and the neighbour list travel as
                    // extras.
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    startActivity(intent);
                }
            }
        });
        // getHeader recomputes widths on each call; buildRow reads the row map from the TableData
        // last given to setData in handleStockPositions.
        stockTableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return createHeaderRow();
            }

            @Override
            public CellRow buildRow(int position, CellRow row) {
                TypedDataMap stock = getData().getCell(position);
                return buildStockRow(stock, row);
            }
        };
        stockTable.setTableAdapter(stockTableAdapter);

        // 债券持仓表格
        TableView bondTable = view.findViewById(R.id.table_view_bond);
        // 首列固定
        bondTable.setFirstColumnPositionFixed();
        // Mirrors the stock table's click handling, building the neighbour list from the bond rows
        // instead.
        bondTable.setOnTableItemClickListener(new TableView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (bondTableAdapter == null) {
                    return;
                }
                TableData bondData = bondTableAdapter.getData();
                NearStockManager nearStockManager = buildNearStockManager(bondData, position);
                Stock stock = nearStockManager.getStockAt(position);
                if (stock != null) {
                    if (getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) stock);
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    startActivity(intent);
                }
            }
        });
        // Bond adapter; it shares createHeaderRow and buildStockRow with the stock adapter.
        bondTableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return createHeaderRow();
            }

            @Override
            public CellRow buildRow(int position, CellRow row) {
                TypedDataMap bond = getData().getCell(position);
                return buildStockRow(bond, row);
            }
        };
        bondTable.setTableAdapter(bondTableAdapter);
    }

    /**
     * With null data it returns an empty manager; otherwise it adds one entry per row in table
     * order, using a dash for a missing name and an empty string for a missing code, so entry
     * indexes line up with click positions.
     */
    private NearStockManager buildNearStockManager(TableData tableData, int currentPosition) {

        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (tableData == null) {
            return nearStockManager;
        }
        for (int i = 0; i < tableData.getCount(); i++) {
            TypedDataMap row = tableData.getCell(i);
            String stockName = row.getOrDefault(stockNameKey, DataFormatter.SYMBOL_DASH);
            nearStockManager.add(row.getOrDefault(stockCodeKey, ""), stockName);
        }
        // Must be set after all rows are added so the current position refers to the same index
        // the user clicked.
        nearStockManager.setCurrentPosition(currentPosition);
        return nearStockManager;
    }

    // ==================== 表格行构建 ====================

    private CellRow buildStockRow(TypedDataMap item, CellRow row) {
        // Builds one four-cell row: name over display code, share of net value, price and change.
        // Missing values fall back to a dash, so rows render before quotes arrive.
        String name = item.getOrDefault(stockNameKey, DataFormatter.SYMBOL_DASH);
        String code = item.getOrDefault(stockCodeKey, DataFormatter.SYMBOL_DASH);
        // Only a real code is converted for display; a dash passes through unchanged.
        String displayCode = !code.equals(DataFormatter.SYMBOL_DASH)
                ? StockMarketUtil.getStockCodeDisplay(code, name)
                : code;
        String position = item.getOrDefault(positionKey, DataFormatter.SYMBOL_DASH);
        String price = item.getOrDefault(priceKey, DataFormatter.SYMBOL_DASH);
        String change = item.getOrDefault(changeKey, DataFormatter.SYMBOL_DASH);
        Integer delta = item.getOrDefault(deltaKey, 0);

        // The name uses the highlight style when the code is in any self-selected group; otherwise
        // it uses the flat small style.
        boolean isInMyStocks = SelfStockManager.getInstance().isStockInAnyGroup(code);

        // Cell order must follow the tableBuilder groups; price and change share the delta-based
        // colour, while the position column always uses the flat style.
        return CellRowBuilder.of(row)
                .addCell(new TwoLineCell(name, displayCode,
                        isInMyStocks ? cellStyle.getHighlightSmallStyle() : cellStyle.getSmallFlatStyle(),
                        cellStyle.getTinyStyle(),
                        Cell.Gravity.LEFT))
                .addCell(new TextCell2(position, cellStyle.getFlatStyle()))
                .addCell(new TextCell2(price, cellStyle.getChangeStyle(delta)))
                .addCell(new TextCell2(change, cellStyle.getChangeStyle(delta)))
                .getRow();
    }

    /**
     * Sizes the header from the screen width. For example, a 1080 px wide screen at density 3
     * gives 30 px padding per side and a 1020 px table; if the sample text measures 290 px, the
     * name column is 300 px and each data column is (1020 − 300) / 3 = 240 px.
     */
    private CellRow createHeaderRow() {
        // 计算表头列宽：首列按名称文本宽度，其余三列均分剩余宽度；首列左对齐
        Paint paint = new Paint();
        paint.setTextSize(getResources()
                .getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        int screenPadding = ScreenUtils.dpToPx(10.0F);
        int tableWidth = getResources().getDisplayMetrics().widthPixels - screenPadding * 2;
        // The width of a fixed sample label plus 10 px sets the first column, so names of about
        // that length fit without truncation.
        float nameWeight = paint.measureText("日橡胶当月连续") + 10f;
        int nameColumnWidth = DensityUtil2.roundToInt(nameWeight);
        int dataColumnWidth = DensityUtil2.roundToInt((tableWidth - nameWeight) / 3f);
        // Column widths apply as text limits; only column 0 is left-aligned, and the header cells
        // are created with enabled set to false.
        return HeaderBuilder.create(tableBuilder.getGroupNames())
                .setDefaultStyle(cellStyle.getTitleStyle())
                .setDefaultEnabled(false)
                .setTextLimit(0, nameColumnWidth)
                .setDefaultTextLimit(dataColumnWidth)
                .setGravity(0, Cell.Gravity.LEFT)
                .setDefaultPaddingLeft(10)
                .build();
    }

    // ==================== 数据加载 ====================

    @Override
    protected void onBindStock(Stock stock) {
        // Resets both sections for a newly bound stock without sending requests; onActivate or
        // refresh sends them. Nothing happens unless the stock has both a market code and a name.
        if (!isStockReady()) return;
        if (positionDateView != null) {
            positionDateView.setText(DataFormatter.SYMBOL_DASH);
        }
        if (stockMoreLayout != null) {
            stockMoreLayout.setVisibility(View.GONE);
        }
        if (bondMoreLayout != null) {
            bondMoreLayout.setVisibility(View.GONE);
        }
        // Clearing the flags makes requestQuotes wait until both sections have answered again for
        // this stock.
        stockLoaded = false;
        bondLoaded = false;
        stockItems.clear();
        bondItems.clear();
        setStockStatus(Status.LOADING);
        setBondStatus(Status.LOADING);
    }

    @Override
    protected void onActivate() {
        // Requests are skipped once the fragment is detached, because the handlers update its
        // views.
        if (!isAdded()) {
            return;
        }
        requestStockPosition();
        requestBondPosition();
    }

    @Override
    public void refresh() {
        // The loaded flags are not cleared here, so after an earlier full load, either section's
        // response on its own is enough to trigger requestQuotes.
        requestStockPosition();
        requestBondPosition();
    }

    private void requestStockPosition() {
        if (!isStockReady()) return;
        String code = getStock().getStockCodeWithMarket();
        // The stock section passes "1" and the bond section passes "2" as the second argument; the
        // returned id is what onEvent matches against.
        stockRequestId = FundPositionsApi.getInstance().fetchFundPositions(code, "1").requestId;
    }

    private void requestBondPosition() {
        if (!isStockReady()) return;
        String code = getStock().getStockCodeWithMarket();
        bondRequestId = FundPositionsApi.getInstance().fetchFundPositions(code, "2").requestId;
    }

    /**
     * Gathers codes from both sections and splits them by whether StockMarketUtil reports a
     * separator. Codes with a separator go to requestStockQuotes (protocol 5502); codes without
     * one go to requestBondQuotes (protocol 5068). Either list may be empty, which skips that
     * request.
     */
    private void requestQuotes() {
        // 按代码类型分离
        List<String> stockCodes = new ArrayList<>();
        List<String> bondCodes = new ArrayList<>();
        for (TypedDataMap item : stockItems) {
            String code = item.get(stockCodeKey);
            if (StockMarketUtil.hasSeparator(code)) {
                bondCodes.add(code);
            } else {
                stockCodes.add(code);
            }
        }
        for (TypedDataMap item : bondItems) {
            String code = item.get(stockCodeKey);
            if (StockMarketUtil.hasSeparator(code)) {
                bondCodes.add(code);
            } else {
                stockCodes.add(code);
            }
        }

        // 异步请求行情，两类代码各用对应协议
        requestBondQuotes(stockCodes);
        // Both requests run independently, and each callback searches both item lists, so it does
        // not matter which request a code was sent with.
        requestStockQuotes(bondCodes);
    }

    /**
     * Sends one 5502 batch for all given codes; a null or empty list sends nothing. The request
     * count equals the number of codes, so every code can be answered in one page.
     */
    private void requestStockQuotes(List<String> codes) {

        if (codes == null || codes.isEmpty()) return;

        // 5502 T1 自选批量行情请求
        TypedDataMap request = new TypedDataMap();
        request.put2(Protocol5502Keys.requestFlag, (short) 0);
        request.put2(Protocol5502Keys.requestOffset, 0);
        request.put2(Protocol5502Keys.sortType, SortType.DESC);
        request.put2(Protocol5502Keys.sortFieldValue, 0);
        request.put2(Protocol5502Keys.requestCount, codes.size());
        // The callback below reads code, unit, decimals, change, changePct and amount, so all of
        // them must stay in this field list.
        request.put2(Protocol5502Keys.fieldArray, new SocketField[]{
                Protocol5501Keys.code,
                Protocol5501Keys.name,
                Protocol5501Keys.amount,       // 最新价
                Protocol5501Keys.changePct,    // 涨跌幅
                Protocol5501Keys.change,        // 上涨/下跌
                Protocol5501Keys.decimals,
                Protocol5501Keys.unit
        });
        request.put2(Protocol5502Keys.requestType, RequestType.T1_ZI_XUAN);
        request.put2(Protocol5502Keys.codeArray, codes.toArray(new String[0]));

        // The job is tied to the fragment and carries a FragmentAliveLife, and its tag names this
        // screen and protocol.
        SocketRequestBuilder.create(new Protocol5502Keys(), "OTCFundPositionsFragment-5502")
                .withRequest(request)
                .createJobBuilder()
                .bindTo(OTCFundPositionsFragment.this)
                .withLife(new FragmentAliveLife(OTCFundPositionsFragment.this))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        // Each result is matched by code against every row in both lists; a code
                        // held in both sections updates both rows.
                        for (TypedDataMap result : j.getResponse().get(Protocol5502Keys.resultList)) {
                            String code = result.get(Protocol5501Keys.code);
                            // 更新 stockItems 和 bondItems 中的数据
                            for (TypedDataMap item : stockItems) {
                                if (item.get(stockCodeKey).equals(code)) {
                                    short unit = result.get(Protocol5501Keys.unit);
                                    short decimals = result.get(Protocol5501Keys.decimals);
                                    int delta = result.get(Protocol5501Keys.change);
                                    int changePct = result.get(Protocol5501Keys.changePct);
                                    long amount = result.get(Protocol5501Keys.amount);
                                    // An amount of zero shows a dash for both price and change;
                                    // otherwise the price is scaled by the server's decimals and
                                    // unit.
                                    String priceStr = amount == 0 ? DataFormatter.SYMBOL_DASH 
                                            : DataFormatter.formatData(amount, decimals, unit);
                                    String changeStr = amount == 0 ? DataFormatter.SYMBOL_DASH
                                            : DataFormatter.formatData(changePct, 2, 2) + "%";
                                    item.put2(priceKey, priceStr);
                                    item.put2(changeKey, changeStr);
                                    item.put2(deltaKey, delta);
                                }
                            }
                            for (TypedDataMap item : bondItems) {
                                if (item.get(stockCodeKey).equals(code)) {
                                    short unit = result.get(Protocol5501Keys.unit);
                                    short decimals = result.get(Protocol5501Keys.decimals);
                                    int delta = result.get(Protocol5501Keys.change);
                                    int changePct = result.get(Protocol5501Keys.changePct);
                                    long amount = result.get(Protocol5501Keys.amount);
                                    String priceStr = amount == 0 ? DataFormatter.SYMBOL_DASH
                                            : DataFormatter.formatData(amount, decimals, unit);
                                    String changeStr = amount == 0 ? DataFormatter.SYMBOL_DASH
                                            : DataFormatter.formatData(changePct, 2, 2) + "%";
                                    item.put2(priceKey, priceStr);
                                    item.put2(changeKey, changeStr);
                                    item.put2(deltaKey, delta);
                                }
                            }
                        }

                        // 行情更新后刷新两个表格
                        AppUtil2.post(new Runnable() {
                            @Override
                            public void run() {
                                // Refresh runs through AppUtil2.post; both tables are refreshed
                                // because a single response can touch rows in either list.
                                stockTableAdapter.refresh();
                                bondTableAdapter.refresh();
                            }
                        });
                    }
                }).build()
                .start();
    }

    /**
     * Sends one 5068 batch for the given codes; a null or empty list sends nothing. The request
     * count is cast to short along with the other numeric request fields.
     */
    private void requestBondQuotes(List<String> bonds) {
        if (bonds == null || bonds.isEmpty()) return;

        // 5068 T0 自选批量行情请求
        TypedDataMap request = new TypedDataMap();
        request.put2(P5068Fields.requestId, 0);
        request.put2(P5068Fields.backup, 0);
        request.put2(P5068Fields.stockType, StockType.T0_ZI_XUAN);
        request.put2(P5068Fields.sortFieldValue, (short) 0);
        request.put2(P5068Fields.sortType, com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType.DESC);
        request.put2(P5068Fields.startPosition, (short) 0);
        request.put2(P5068Fields.requestCount, (short) bonds.size());
        request.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.lastPrice,     // 最新价
                P5068Fields.changePct,     // 涨跌幅
                P5068Fields.change         // 上涨/下跌
        });
        // The response rows are read from tableData, each with its own decimalNum.
        request.put2(P5068Fields.selfStockCodeArray, bonds.toArray(new String[0]));

        SocketRequestBuilder.create(new P5068Fields(), "OTCFundPositionsFragment-5068")
                .withRequest(request)
                .createJobBuilder()
                .bindTo(OTCFundPositionsFragment.this)
                .withLife(new FragmentAliveLife(OTCFundPositionsFragment.this))
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        // decimalNum is read once per result and used to format the price for
                        // every matching row.
                        for (TypedDataMap stock : j.getResponse().get(P5068Fields.tableData)) {
                            short decimalNum = stock.get(P5068Fields.decimalNum);
                            String code = stock.get(P5068Fields.code);
                            // 更新 stockItems 和 bondItems
                            for (TypedDataMap stockItem : stockItems) {
                                if (code.equals(stockItem.get(stockCodeKey))) {
                                    Integer price = stock.get(P5068Fields.lastPrice);
                                    String priceStr = DataFormatter.formatPrice(price.intValue(), decimalNum);
                                    Integer change = stock.get(P5068Fields.changePct);
                                    // A zero price turns only the change into a dash; the price
                                    // itself still goes through formatPrice, unlike the 5502 path,
                                    // which shows a dash for both.
                                    String changeStr = price.intValue() == 0 ? DataFormatter.SYMBOL_DASH
                                            : DataFormatter.formatData(change.intValue(), 2, 2) + "%";
                                    Integer delta = stock.get(P5068Fields.change);
                                    stockItem.put2(priceKey, priceStr);
                                    stockItem.put2(changeKey, changeStr);
                                    stockItem.put2(deltaKey, delta);
                                }
                            }
                            for (TypedDataMap bondItem : bondItems) {
                                if (code.equals(bondItem.get(stockCodeKey))) {
                                    Integer price = stock.get(P5068Fields.lastPrice);
                                    String priceStr = DataFormatter.formatPrice(price.intValue(), decimalNum);
                                    Integer change = stock.get(P5068Fields.changePct);
                                    String changeStr = price.intValue() == 0 ? DataFormatter.SYMBOL_DASH
                                            : DataFormatter.formatData(change.intValue(), 2, 2) + "%";
                                    Integer delta = stock.get(P5068Fields.change);
                                    bondItem.put2(priceKey, priceStr);
                                    bondItem.put2(changeKey, changeStr);
                                    bondItem.put2(deltaKey, delta);
                                }
                            }
                        }

                        // 行情更新后刷新两个表格
                        AppUtil2.post(new Runnable() {
                            @Override
                            public void run() {
                                // Same main-thread refresh of both tables as in the 5502 callback.
                                stockTableAdapter.refresh();
                                bondTableAdapter.refresh();
                            }
                        });
                    }
                }).build()
                .start();
    }

    // ==================== EventBus ====================

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(HttpResultHelper httpResult) {
        // Runs on the posting thread. If the id matches both sections, both handlers run. Quotes
        // are requested only when the event belongs to this fragment and both sections have
        // loaded. Any exception, including ones from view updates, is logged and does not
        // propagate.
        if (httpResult == null) return;
        try {
            if (stockRequestId == httpResult.requestId) {
                handleStockPositions(httpResult);
            }
            if (bondRequestId == httpResult.requestId) {
                handleBondPositions(httpResult);
            }
            // The id check stops results for other screens from triggering a quote request while
            // both flags are already true.
            if ((stockRequestId == httpResult.requestId || bondRequestId == httpResult.requestId)
                    && stockLoaded && bondLoaded) {
                requestQuotes();
            }
        } catch (Exception e) {
            Logger3.log(e);
        }
    }

    /**
     * A success marks the section loaded even when the data is null or empty, so quotes can still
     * start for the other section. A failure leaves the flag false, so quotes wait until a retry
     * succeeds. Success data of another type sets the flag but leaves the status unchanged.
     */
    private void handleStockPositions(HttpResultHelper httpResult) {
        if (httpResult.success) {
            stockLoaded = true;
            if (httpResult.data instanceof PositionResp) {
                PositionResp resp = (PositionResp) httpResult.data;
                PositionResp.PositionData data = resp.getData();
                if (data == null) {
                    setStockStatus(Status.EMPTY);
                    return;
                }
                String date = data.getDate();
                if (!TextUtils.isEmpty(date)) {
                    // The date text is set before any emptiness check, so even a section with no
                    // rows can update the shared date label.
                    positionDateView.setText(formatYearFromDate(date));
                }
                List<TypedDataMap> datas = parseHoldings(data.getPositions());
                if (datas.isEmpty()) {
                    setStockStatus(Status.EMPTY);
                    return;
                }
                setStockStatus(Status.NORMAL);
                // 最多显示 10 条
                List<TypedDataMap> stocks = datas.size() > 10 ? datas.subList(0, 10) : datas;
                stockItems.clear();
                stockItems.addAll(stocks);
                TableData tableData = new TableData(stockItems);
                // 更新高度
                int size = tableData.getCount();
                ViewGroup.LayoutParams params = stockTableContainer.getLayoutParams();
                // The container grows with the row count, so the table never scrolls: for example,
                // three rows give headerHeight + 3 × rowHeight.
                params.height = TableView.headerHeight + TableView.rowHeight * size;
                stockMoreLayout.setVisibility(View.VISIBLE);
                stockTableContainer.setLayoutParams(params);
                tableData.setFirstRow(0);
                tableData.setFirstColumn(tableData.getCount());
                if (stockTableAdapter != null) {
                    stockTableAdapter.setData(tableData);
                    stockTableAdapter.refresh();
                }
            }
        } else {
            String errorMsg = httpResult.msg;
            setStockStatus(Status.FAILED, HttpResultHelper.translateErrorMessage(errorMsg));
        }
    }

    /**
     * Same flow as handleStockPositions, applied to the bond views and bondItems.
     */
    private void handleBondPositions(HttpResultHelper httpResult) {
        if (httpResult.success) {
            bondLoaded = true;
            if (httpResult.data instanceof PositionResp) {
                PositionResp resp = (PositionResp) httpResult.data;
                PositionResp.PositionData data = resp.getData();
                if (data == null) {
                    setBondStatus(Status.EMPTY);
                    return;
                }
                String date = data.getDate();
                if (!TextUtils.isEmpty(date)) {
                    positionDateView.setText(formatYearFromDate(date));
                }
                List<TypedDataMap> datas = parseHoldings(data.getPositions());
                if (datas.isEmpty()) {
                    setBondStatus(Status.EMPTY);
                    return;
                }
                setBondStatus(Status.NORMAL);
                // 最多显示 10 条
                List<TypedDataMap> bonds = datas.size() > 10 ? datas.subList(0, 10) : datas;
                bondItems.clear();
                bondItems.addAll(bonds);
                TableData tableData = new TableData(bondItems);
                // 更新高度
                int size = tableData.getCount();
                ViewGroup.LayoutParams params = bondTableContainer.getLayoutParams();
                params.height = TableView.headerHeight + TableView.rowHeight * size;
                bondMoreLayout.setVisibility(View.VISIBLE);
                bondTableContainer.setLayoutParams(params);
                tableData.setFirstRow(0);
                tableData.setFirstColumn(tableData.getCount());
                if (bondTableAdapter != null) {
                    bondTableAdapter.setData(tableData);
                    bondTableAdapter.refresh();
                }
            }
        } else {
            String errorMsg = httpResult.msg;
            setBondStatus(Status.FAILED, HttpResultHelper.translateErrorMessage(errorMsg));
        }
    }

    /**
     * Each string is split on commas into code, name and percent. For example, "A,B,5.126" gives
     * code A, name B and position "5.13%". A string with fewer than three fields throws, is logged
     * and is skipped, and extra fields are ignored; null or empty input returns an empty list.
     */
    private List<TypedDataMap> parseHoldings(List<String> positions) {
        List<TypedDataMap> result = new ArrayList<>();
        if (positions == null || positions.isEmpty()) return result;
        for (int i = 0; i < positions.size(); i++) {
            try {
                String[] array = positions.get(i).split(",");
                // 格式：代码,名称,占净值比例
                String stockCode = array[0];
                String stockName = array[1];
                String percent = array[2];

                TypedDataMap item = new TypedDataMap();
                item.put2(stockCodeKey, stockCode);
                item.put2(stockNameKey, stockName);
                item.put2(positionKey, formatPercent(percent));
                // 行情数据由 requestQuotes() 异步获取
                result.add(item);
            } catch (Exception e) {
                Logger3.log(e);
            }
        }
        return result;
    }

    /**
     * new BigDecimal(double) keeps the double's exact binary value before HALF_UP rounding to two
     * places, so "12.3" gives "12.30%" but "2.675" (stored just below 2.675) gives "2.67%". Null
     * or unparsable input yields a dash.
     */
    private String formatPercent(String value) {
        try {
            double d = Double.parseDouble(value);
            return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).toString() + "%";
        } catch (Exception e) {
            return DataFormatter.SYMBOL_DASH;
        }
    }

    // ==================== 状态管理 ====================

    private enum Status {
        /**
         * LOADING shows the spinner; EMPTY and FAILED show the clickable retry hint; NORMAL shows
         * only the table.
         */
        LOADING, EMPTY, FAILED, NORMAL
    }

    private void setStockStatus(Status status) {
        setStockStatus(status, null);
    }

    /**
     * Returns when views are not bound yet. The table is made INVISIBLE rather than GONE, so it
     * keeps the height set in the handler. EMPTY uses a default text when no message is given, and
     * FAILED falls back to empty text while the hint stays visible and clickable for retry.
     */
    private void setStockStatus(Status status, String msg) {
        if (stockTableContainer == null || stockLoadingBar == null || stockEmptyHint == null) return;
        switch (status) {
            case LOADING:
                stockTableContainer.setVisibility(View.INVISIBLE);
                stockLoadingBar.setVisibility(View.VISIBLE);
                stockEmptyHint.setVisibility(View.GONE);
                break;
            case EMPTY:
                stockTableContainer.setVisibility(View.INVISIBLE);
                stockLoadingBar.setVisibility(View.GONE);
                stockEmptyHint.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msg)) {
                    stockEmptyHint.setText(msg);
                } else {
                    stockEmptyHint.setText("暂无股票持仓");
                }
                break;
            case FAILED:
                stockTableContainer.setVisibility(View.INVISIBLE);
                stockLoadingBar.setVisibility(View.GONE);
                stockEmptyHint.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msg)) {
                    stockEmptyHint.setText(msg);
                } else {
                    stockEmptyHint.setText("");
                }
                break;
            case NORMAL:
                stockTableContainer.setVisibility(View.VISIBLE);
                stockLoadingBar.setVisibility(View.GONE);
                stockEmptyHint.setVisibility(View.GONE);
                break;
        }
    }

    private void setBondStatus(Status status) {
        setBondStatus(status, null);
    }

    /**
     * Same state handling as setStockStatus for the bond views, with its own default empty text.
     */
    private void setBondStatus(Status status, String msg) {
        if (bondTableContainer == null || bondLoadingBar == null || bondEmptyHint == null) return;
        switch (status) {
            case LOADING:
                bondTableContainer.setVisibility(View.INVISIBLE);
                bondLoadingBar.setVisibility(View.VISIBLE);
                bondEmptyHint.setVisibility(View.GONE);
                break;
            case EMPTY:
                bondTableContainer.setVisibility(View.INVISIBLE);
                bondLoadingBar.setVisibility(View.GONE);
                bondEmptyHint.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msg)) {
                    bondEmptyHint.setText(msg);
                } else {
                    bondEmptyHint.setText("暂无债券持仓");
                }
                break;
            case FAILED:
                bondTableContainer.setVisibility(View.INVISIBLE);
                bondLoadingBar.setVisibility(View.GONE);
                bondEmptyHint.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msg)) {
                    bondEmptyHint.setText(msg);
                } else {
                    bondEmptyHint.setText("");
                }
                break;
            case NORMAL:
                bondTableContainer.setVisibility(View.VISIBLE);
                bondLoadingBar.setVisibility(View.GONE);
                bondEmptyHint.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Both the market-qualified code and the name must be non-empty; every request method and
     * onBindStock checks this first.
     */
    private boolean isStockReady() {
        Stock stock = getStock();
        return stock != null
                && !TextUtils.isEmpty(stock.getStockCodeWithMarket())
                && !TextUtils.isEmpty(stock.getStockName());
    }

    /** 创建全宽 LayoutParams */
    private static android.widget.RelativeLayout.LayoutParams fullWidthParams() {
        // A new params object is returned on each call because addRule mutates it; reusing params
        // would keep a BELOW rule from an earlier order.
        return new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 根据排序偏好重新排列股票/债券区域：排在上方的区域置顶，另一区域位于其下方，
     * 并显示另一区域的置顶按钮。
     */
    private void updateSectionOrder() {
        // Returns until bindViews has found both section roots and both top buttons.
        if (stockPositionLayout == null || bondPositionLayout == null) return;
        if (stockTopView == null || bondTopView == null) return;

        // Defaults to true, so the stock section is on top until the user picks bonds.
        boolean stockFirst = PrefsHelper.getBoolean(STOCK_FIRST_KEY, true);

        android.widget.RelativeLayout.LayoutParams stockParams = fullWidthParams();
        android.widget.RelativeLayout.LayoutParams bondParams = fullWidthParams();

        if (stockFirst) {
            // ----------- 股票在上（默认） -----------
            stockTopView.setVisibility(View.GONE);
            bondTopView.setVisibility(View.VISIBLE);
            // Only the lower section gets a BELOW rule; the upper one has no rule and so sits at
            // the top of the RelativeLayout. Each top button is visible only while its section is
            // the lower one.
            bondParams.addRule(RelativeLayout.BELOW, stockPositionLayout.getId());
        } else {
            // ----------- 债券在上 -----------
            stockTopView.setVisibility(View.VISIBLE);
            bondTopView.setVisibility(View.GONE);
            stockParams.addRule(RelativeLayout.BELOW, bondPositionLayout.getId());
        }
        stockPositionLayout.setLayoutParams(stockParams);
        bondPositionLayout.setLayoutParams(bondParams);
    }

    /**
     * Parses a yyyy-MM-dd string and uses the zero-based month to pick a quarter (month / 3 falls
     * in 0 to 3; for example, month index 7 gives 2). Every quarter branch returns the year as
     * text, so the default case is never reached. A null or unparsable input returns a dash.
     */
    private static String formatYearFromDate(String inputDate) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = inputFormat.parse(inputDate);
            int year = date.getYear() + 1900;
            int month = date.getMonth();
            int quarter = month / 3;
            switch (quarter) {
                case 0:
                case 1:
                    return year + "";
                case 2:
                    return year + "";
                case 3:
                    return year + "";
                default:
                    break;
            }
        } catch (Exception e) {
            // 解析失败时返回占位符
        }
        return DataFormatter.SYMBOL_DASH;
    }
}
