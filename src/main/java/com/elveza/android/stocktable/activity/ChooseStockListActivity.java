/*
 * Shows one of several stock lists in a four-column table (name, price, change, and a per-list
 * fourth column), selected by the integer "type" extra in the launching intent. Type 0 loads its
 * rows with socket protocol P5044 and type 2 loads a ranking with P5068. Every other type first
 * downloads a code list over HTTP through Retrofit, then asks P5028 for quotes on those codes. The
 * paths share mutable fields (listType, sortField, sortDirection, offset, requestParams, dataRows,
 * chosenStocks): each refresh calls buildRequestParams and then reload, which dispatches through
 * requestByType. Each success callback replaces dataRows and calls showList, which updates the
 * table on the UI thread.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ActivityNames;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5044.Protocol5044;
import com.elveza.android.sdk.net.socket.protocol.p5068.Protocol5068;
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
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TextCell2;
import com.elveza.android.ui.tableview.TwoLineCell;
import com.elveza.android.ui.titlebar.EMBaseTitleBar;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.SmartChosenConfig;
import com.elveza.launcher.spi.WebViewCallback;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Activity state is shared by the click, scroll and network callbacks below. Any change to
 * sortField, sortDirection or offset takes effect only after buildRequestParams rebuilds
 * requestParams.
 */
public class ChooseStockListActivity extends BaseActivity {

    private EMTitleBar titleBar;
    private TextView tipsText;
    private TableView tableView;
    private TableAdapter tableAdapter;

    /**
     * 列表类型，作为 titles、dateLabels 的下标
     */
    private int listType = 0;
    /**
     * Indexed by listType when the title bar is built, so a type outside 0..9 throws
     * ArrayIndexOutOfBoundsException during onCreate.
     */
    private final String[] titles = {"东方金股", "上升趋势个股", "今日主力净流入",
            "高管增持", "大股东增持", "机构增仓", "一致预期", "高成长低估值", "机构推荐", "热点追击"};
    /**
     * Header label of the fourth column, indexed by listType in getHeader.
     */
    private String[] dateLabels = {"统计时间", "起始时间", "净流入", "统计时间", "统计时间", "统计时间", "一周预测", "统计时间", "统计时间", "统计时间"};

    private final byte stateIdle = 0;
    private final byte stateBusy = 1;

    /**
     * Sort direction, either 0 or 1, sent to the server as a SortType enum. In the local
     * comparator in buildRequestParams, 0 yields descending order and any other value yields
     * ascending order.
     */
    private byte sortDirection = 0;
    /**
     * Index of the header column used for sorting. Column 0 is not clickable, so user clicks only
     * set 1, 2 or 3. readIntent sets the starting value.
     */
    private byte sortField = 2;
    /**
     * Index of the first row requested from the server. It is reset to 0 on a sort change and
     * moved by onScrolled.
     */
    private int offset = 0;
    private int pageSize = 30;
    /**
     * Total row count handed to TableData in showList. It comes from the server for types 0 and 2,
     * and from chosenStocks.size() for the HTTP types.
     */
    private int totalCount = 0;

    /**
     * A single map reused for every request. buildRequestParams clears it before filling it for
     * the current listType.
     */
    private TypedDataMap requestParams = new TypedDataMap();
    private List<TypedDataMap> dataRows = new ArrayList<>();
    /**
     * Starts out wrapping the empty initial list. showList replaces it with a new TableData for
     * each successful load.
     */
    private TableData rowAdapter = new TableData(dataRows);
    private StyleConfig columnConfig = TableViewFactory.createStyleConfig();
    /**
     * Created in readIntent only for types other than 0 and 2, which are the only types that reach
     * requestFromServer.
     */
    private ChooseStockListActivity.ChooseStockApi chooseStockApi;
    /**
     * Deduplicated entries from the HTTP list. Whether it is empty decides whether requestByType
     * fetches the list over HTTP or requests quotes through P5028. It is cleared and refilled,
     * never reassigned.
     */
    private final List<ChooseStock> chosenStocks = new ArrayList<>();
    /**
     * Extra key written into each row map. It holds the preformatted text of the fourth column (a
     * date, or a count for type 6).
     */
    private DataKey<String> httpDataKey = DataKey.of("$httpData");

    /**
     * readIntent must run first because initTitleBar and initTableView index titles and dateLabels
     * by listType, and trackPageView checks it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_stock_list);
        readIntent();
        initTitleBar();
        trackPageView();
    }

    /**
     * Parameters are rebuilt and data reloaded on every resume, for example when returning from
     * the stock detail screen. The current sort and offset are kept. For an HTTP type on first
     * show, chosenStocks is still empty, so the rebuild leaves requestParams empty and reload goes
     * to requestFromServer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        buildRequestParams();
        reload();
    }

    @Override
    public EMBaseTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Only list type 0 triggers this call. It passes a fixed identifier to the WebViewCallback
     * service obtained from ModuleRouter.
     */
    private void trackPageView() {
        if (listType == 0) {
            ModuleRouter.getService(WebViewCallback.class).openUrl("A000007");
        }
    }

    /**
     * Bundle.getInt returns 0 when the key is missing, so a missing extra selects list type 0.
     * When the intent is null, listType stays 0, sortField stays 2 and no API is created.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                listType = bundle.getInt("type");
            }
            if (listType != 0 && listType != 2) { // 这些类型的股票列表通过 HTTP 获取
                chooseStockApi = ServiceFactory.create(ChooseStockListActivity.ChooseStockApi.class);
            }
            // Type 2's fourth column is net inflow, so that list starts sorted by column 3. Every
            // other type starts on the change column, index 2.
            if (listType == 2) { // 默认按第四列排序
                sortField = 3;
            } else {
                sortField = 2;
            }
        }
    }

    /**
     * Wires the title bar: the left button closes the screen, the right button opens search, and
     * the secondary right button reloads. It then finds the tips view and builds the table, which
     * getHeader relies on.
     */
    private void initTitleBar() {
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(titles[listType])
                .setRightDrawable(SkinColors.getSkinDrawable(R.drawable.em_search_button))
                .setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh))
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 返回
                        ChooseStockListActivity.this.finish();
                    }

                })
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 当前页面为首页时，点击搜索打点
                        if (ChooseStockListActivity.this.getClass().getName().equals(ActivityNames.HOME_ACTIVITY_NAME)) {
                            Tracking.newEvent("jgg.nav.search", (View) null).send();
                        }
                        //跳转到查询activity
                        Intent intent = new Intent();
                        // The search screen is launched by a class name resolved at runtime
                        // through ActivityNames, not by a class reference.
                        intent.setClassName(ChooseStockListActivity.this, ActivityNames.getSearchActivityName());
                        startActivity(intent);
                    }
                }).getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads with the existing requestParams, so the current sort, direction and
                // offset are repeated unchanged.
                reload();
            }
        });

        tipsText = (TextView) findViewById(R.id.tv_tips);
        initTableView();
    }

    /**
     * Sets up the table adapter (header and row building), the scroll listener that pages data,
     * and the row click listener that opens the stock detail screen.
     */
    private void initTableView() {
        tableView = (TableView) findViewById(R.id.table_view);
        tableView.setFirstColumnPositionFixed();
        tableAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // Limits each header label's text to about a quarter of the screen width in dp,
                // rounded to the nearest integer. For example, a width of 1080 px at density 2.75
                // gives 270 / 2.75 = 98.18, plus 0.5, cast to 98.
                int limit = (int) (ScreenMetrics.getScreenWidth() / 4 / dm.density + 0.5f);
                // The sort marker goes on the sortField column. Column 0 is disabled, and column 3
                // is clickable for every type except 0, whose fourth column is a date that P5044
                // is not asked to sort by.
                return HeaderBuilder
                        .create("名称", "最新", "涨幅", dateLabels[listType])
                        .setSortType(sortField, HeaderCell.SortType.DESC)
                        .setDefaultStyle(columnConfig.getTitleStyle())
                        .setEnabled(0, false)
                        .setEnabled(3, listType != 0)
                        .setDefaultSortStyle(columnConfig.getLabelStyle())
                        .setDefaultTextLimit(limit)
                        .setGravity(0, Cell.Gravity.LEFT)
                        .setDefaultPaddingLeft(10)
                        .setDefaultClickListener(new Cell.OnClickListener() {
                            @Override
                            public void onClick(Cell cell, int row, int column) {
                                // Trace: with sortField 2 and direction 0, clicking column 2 again
                                // sets direction 1, and a third click sets it back to 0. Clicking
                                // another column selects that column with direction 0.
                                byte oldSortField = sortField;
                                sortField = (byte) column;

                                // 再次点击同一列时切换排序方向
                                if (oldSortField == sortField && sortDirection != 1) {
                                    sortDirection = 1;
                                } else {
                                    sortDirection = 0;
                                }

                                // A new sort order restarts from the first row, then rebuilds the
                                // parameters and reloads.
                                offset = 0;
                                buildRequestParams();
                                reload();
                            }
                        })
                        .build();
            }

            @Override
            public CellRow buildRow(int index, CellRow rowView) {
                // Returns null for indexes past the loaded rows, for example while a newer page
                // has not arrived yet.
                if (dataRows == null || index >= dataRows.size()) {
                    return null;
                }
                TypedDataMap data = dataRows.get(index);
                if (listType == 2) {
                    // Prices and change values arrive as integers and are formatted with the row's
                    // decimal count. When lastPrice is 0, the change column shows a dash instead
                    // of a percentage.
                    short precise = data.get(Protocol5068.decimalNum).shortValue();
                    int changePct = data.get(Protocol5068.changePct).intValue();
                    int lastPrice = data.get(Protocol5068.lastPrice).intValue();
                    int amount = data.get(Protocol5068.turnover).intValue();

                    // The name cell is drawn in the highlight style when the code is already in
                    // the user's self-stock list. The code line shows the code without its first
                    // two characters.
                    boolean containsSelfStock = SelfStockManager.getInstance().hasStock(data.get(Protocol5068.code), true);
                    TwoLineCell nameCell = new TwoLineCell(
                            data.get(Protocol5068.name),
                            data.get(Protocol5068.code).substring(2),
                            containsSelfStock ? columnConfig.getHighlightSmallStyle() : columnConfig.getSmallFlatStyle(),
                            columnConfig.getTinyStyle(),
                            Cell.Gravity.LEFT);
                    // The fourth column is the P5068 turnover formatted by formatAmount. Its
                    // colour follows the sign of the amount, not the price change.
                    return CellRowBuilder.of(rowView)
                            .addCell(nameCell)
                            .addCell(new TextCell2(DataFormatter.formatPrice(lastPrice, precise),
                                    columnConfig.getValueStyle(changePct))) // 现价
                            .addCell(new TextCell2(lastPrice == 0 ? DataFormatter.SYMBOL_DASH
                                    : DataFormatter.formatWithTwoDecimal(changePct, precise) + "%",
                                    columnConfig.getValueStyle(changePct))) //涨幅
                            .addCell(new TextCell2(formatAmount(lastPrice, amount),
                                    columnConfig.getValueStyle(amount))) //净流入
                            .getRow();
                } else if (listType == 0) {
                    short precise = data.get(Protocol5044.decimalNum).shortValue();
                    int changePct = data.get(Protocol5044.changePct).intValue();
                    int lastPrice = data.get(Protocol5044.lastPrice).intValue();
                    String code = data.get(Protocol5044.code);
                    String name = data.get(Protocol5044.name);
                    // Date text prepared in requestDailyStocks. A row whose date failed to parse
                    // has no entry for this key.
                    String httpData = data.get(httpDataKey);
                    boolean containsSelfStock = SelfStockManager.getInstance().hasStock(code, true);
                    TwoLineCell nameCell = new TwoLineCell(
                            name,
                            code.substring(2),
                            containsSelfStock ? columnConfig.getHighlightSmallStyle() : columnConfig.getSmallFlatStyle(),
                            columnConfig.getTinyStyle(),
                            Cell.Gravity.LEFT);
                    return CellRowBuilder.of(rowView)
                            .addCell(nameCell)
                            .addCell(new TextCell2(DataFormatter.formatPrice(lastPrice, precise),
                                    columnConfig.getValueStyle(changePct))) // 现价
                            .addCell(new TextCell2(lastPrice == 0 ? DataFormatter.SYMBOL_DASH
                                    : DataFormatter.formatWithTwoDecimal(changePct, precise) + "%",
                                    columnConfig.getValueStyle(changePct))) // 涨幅
                            .addCell(new TextCell2(httpData, columnConfig.getFlatStyle())) // 日期
                            .getRow();
                } else {
                    String code = data.get(Protocol5028.code);
                    String name = data.get(Protocol5028.name);
                    short precise = data.get(Protocol5028.decimalNum).shortValue();
                    int changePct = data.get(Protocol5028.changePct).intValue();
                    // Date or count text filled in by requestChosenStocks for rows whose code
                    // matched an HTTP entry.
                    String httpData = data.get(httpDataKey);
                    int lastPrice = data.get(Protocol5028.lastPrice).intValue();

                    boolean containsSelfStock = SelfStockManager.getInstance().hasStock(code, true);
                    TwoLineCell nameCell = new TwoLineCell(
                            name,
                            code.substring(2),
                            containsSelfStock ? columnConfig.getHighlightSmallStyle() : columnConfig.getSmallFlatStyle(),
                            columnConfig.getTinyStyle(),
                            Cell.Gravity.LEFT);
                    return CellRowBuilder.of(rowView)
                            .addCell(nameCell)
                            .addCell(new TextCell2(DataFormatter.formatPrice(lastPrice, precise),
                                    columnConfig.getValueStyle(changePct))) // 现价
                            .addCell(new TextCell2(lastPrice == 0 ? DataFormatter.SYMBOL_DASH
                                    : DataFormatter.formatWithTwoDecimal(data.get(Protocol5028.changePct).intValue(), precise) + "%",
                                    columnConfig.getValueStyle(changePct))) // 涨幅
                            .addCell(new TextCell2(httpData, columnConfig.getFlatStyle())) // 日期或次数
                            .getRow();
                }
            }
        };
        // Binds the initial empty TableData so the adapter has data before the first load
        // completes.
        if (rowAdapter != null) {
            tableAdapter.setData(rowAdapter);
        }

        tableView.setTableAdapter(tableAdapter);
        // Pages data as the user scrolls: a new request is made only when the visible rows leave
        // the loaded window.
        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView tableView) {
            }

            @Override
            public void onScrolled(TableView tableView, int firstRowIndex, int lastRowIndex) {
                // The loaded window covers rows offset through offset + pageSize - 1. Scrolling
                // within it costs no request.
                if (firstRowIndex >= offset && lastRowIndex < offset + pageSize) {
                    return;
                }
                // Centres the next window on the visible area. Example: with offset 0, pageSize
                // 30, rows 25 to 40 visible and 16 rows on screen, 40 is past row 29, so offset
                // becomes 25 - 8 = 17 and rows 17 to 46 are requested.
                offset = Math.max(firstRowIndex - ChooseStockListActivity.this.tableView.getRowCountInDisplay() / 2, 0);
                buildRequestParams();
                reload();
            }

        });

        // Opening a row passes the whole loaded page to the detail screen so it can step between
        // neighbouring stocks.
        tableView.setOnTableItemClickListener(new TableView.ItemClickListener() {

            @Override
            public void onItemClick(int i) {
                if (dataRows == null || dataRows.size() == 0 || i > dataRows.size())
                    return;

                String code = "";
                String name = "";
                // Each loaded row is added in order, using the code and name fields of the
                // protocol for this listType. Only the clicked index becomes the Stock passed as
                // "stock", and the manager's current position is set to that same index.
                NearStockManager nearStockManager = NearStockManager.newInstance();
                Stock stock = new Stock();
                if (dataRows != null) {
                    for (int j = 0; j < dataRows.size(); j++) {
                        TypedDataMap dataMap = dataRows.get(j);
                        switch (listType) {
                            case 0:
                                code = dataMap.get(Protocol5044.code);
                                name = dataMap.get(Protocol5044.name);
                                break;
                            case 2:
                                code = dataMap.get(Protocol5068.code);
                                name = dataMap.get(Protocol5068.name);
                                break;
                            default:
                                code = dataMap.get(Protocol5028.code);
                                name = dataMap.get(Protocol5028.name);
                                break;
                        }
                        if (j == i) {
                            stock = new Stock(code, name);
                        }
                        nearStockManager.add(code, name);
                    }
                }
                nearStockManager.setCurrentPosition(i);
                Intent intent = new Intent();
                // The detail screen is started by a fully qualified class name string rather than
                // a class reference.
                intent.setClassName(ChooseStockListActivity.this, "com.elveza.android.activity.StockActivity");

                Bundle bundle = new Bundle();
                bundle.putSerializable("stock", stock);
                bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });
    }

    /**
     * Every path that ends a request calls closeProgress. The HTTP success path calls reload
     * again, which starts progress a second time before the quote request.
     */
    private void reload() {
        startProgress();
        requestByType();
    }

    /**
     * Java matches case 2 even though it appears after default, so default handles every type
     * other than 0 and 2.
     */
    private void requestByType() {
        switch (listType) {
            // P5044 列表
            case 0:
                requestDailyStocks();
                break;
            // HTTP 获取股票列表后，再用 P5028 请求行情
            default:
                if (chosenStocks != null && chosenStocks.size() != 0) { // 已有股票列表，请求这些股票的行情
                    requestChosenStocks();
                } else {
                    requestFromServer();
                }
                break;
            // P5068 排行
            case 2:
                requestStockRanking();
                break;
        }
    }
    /*
    以下为 P5044 数据请求处理
     */

    private void requestDailyStocks() {
        // The job is bound to this activity and runs in the default market session, using the
        // P5044 parameters built by buildRequestParams.
        SocketRequestBuilder.create(new Protocol5044(), "ChooseStockListActivity-P5044")
                .params(requestParams)
                .bindTo(this)
                .session(MarketSessionLife.DEFAULT)
                .toJob().onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger2.debug("ChooseStockActivity", "onSuccess P5044\t" + job.getResult());
                        closeProgress();
                        TypedDataMap dataMap = job.getResult();
                        // Replaces the whole row list with the server's page. The total row count
                        // is read as a short.
                        dataRows = dataMap.get(Protocol5044.tableData);
                        totalCount = dataMap.get(Protocol5044.totalCount).shortValue();
                        // Each row's eight-digit yyyyMMdd integer date is rewritten as yy-MM-dd
                        // text under httpDataKey for the fourth column.
                        DateFormat dateFormat1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                        DateFormat dateFormat2 = new SimpleDateFormat("yy-MM-dd", Locale.CHINA);
                        // The try wraps the whole loop, so one unparsable date stops the
                        // conversion, and later rows keep no date text.
                        try {
                            for (TypedDataMap row : dataRows) {
                                Date date = dateFormat1.parse(String.valueOf(row.get(Protocol5044.date).intValue()));
                                String httpData = dateFormat2.format(date);
                                row.put(httpDataKey, httpData);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (dataRows == null || dataRows.size() == 0) { // 列表中无数据，不显示表格，显示提示词
                            // Posted with runOnUiThread so the views are touched on the main
                            // thread regardless of which thread runs the job callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        tableView.setVisibility(View.GONE);
                                        tipsText.setVisibility(View.VISIBLE);
                                        // Between 08:50 and 08:59 local time, the empty list is
                                        // explained as market data still initialising. At any
                                        // other time it reads as no qualifying stocks today.
                                        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                                        int minute = Calendar.getInstance().get(Calendar.MINUTE);
                                        String tips = hour == 8 && minute >= 50 && minute <= 59 ? "行情初始化，请稍后" : "当日没有符合条件的金股";
                                        tableView.setVisibility(View.GONE);
                                        tipsText.setText(tips);
                                        tipsText.setVisibility(View.VISIBLE);
                                    } catch (Exception ignored) {
                                    }
                                }
                            });
                        } else { // 显示列表
                            showList(dataRows);
                        }
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger2.debug("ChooseStockActivity", "onFail P5044");
                        closeProgress();
                    }
                }).build()
                .start();
    }

    /**
     * Wraps the page in a new TableData. setFirstRow(offset) places the page within the full list,
     * and the code field of the active protocol is set as the sort key.
     */
    private void showList(List<TypedDataMap> dataRows) {
        rowAdapter = new TableData(dataRows);
        rowAdapter.setFirstRow(offset);
        rowAdapter.setFirstColumn(totalCount);
        // 根据不同协议设置sortKey
        if (listType == 0) {
            rowAdapter.setSortKey(Protocol5044.code);
        } else if (listType == 2) {
            rowAdapter.setSortKey(Protocol5068.code);
        } else {
            rowAdapter.setSortKey(Protocol5028.code);
        }

        // The adapter swap and refresh run on the main thread. Any exception there is swallowed,
        // leaving the previous table shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    tipsText.setVisibility(View.GONE);
                    tableView.setVisibility(View.VISIBLE);
                    if (tableAdapter != null) {
                        tableAdapter.setData(rowAdapter);
                        tableAdapter.refresh();
                    }
                } catch (Exception ignored) {
                }
            }
        });

    }

    /*
    以下为 HTTP 股票列表及 P5028 数据请求处理
     */

    private void requestFromServer() {
        // The URL is taken from SmartChosenConfig's array at index listType and normalised by
        // toBaseUrl. Because the URL is passed through @Url, it replaces the service's base URL
        // for this call.
        chooseStockApi.fetchChosenStocks(toBaseUrl(SmartChosenConfig.getUrlArray()[listType]))
                .enqueue(new Callback<List<ChooseStock>>() {

                    @Override
                    public void onResponse(Call<List<ChooseStock>> call, Response<List<ChooseStock>> response) {
                        Logger2.debug("ChooseStockListActivity", "onSuccess\t" + response);
                        List<ChooseStock> body = response.body();
                        // On an empty or missing body, chosenStocks is left unchanged. If it was
                        // empty, the next reload tries the HTTP request again.
                        if (body == null || body.size() == 0) {
                            closeProgress();

                            EMToast.show("列表为空，请稍后重试");
                        } else {
                            // Once chosenStocks is filled, buildRequestParams produces P5028
                            // parameters, and reload now takes the requestChosenStocks branch
                            // instead of coming back here.
                            List<ChooseStock> uniqueBody = removeDuplicates(body);
                            chosenStocks.clear();
                            chosenStocks.addAll(uniqueBody);
                            buildRequestParams();
                            reload();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ChooseStock>> request, Throwable t) {
                        Logger2.debug("ChooseStockListActivity", "onFail");
                        closeProgress();
                        EMToast.show("请求列表失败，请点击刷新重试");
                    }
                });
    }

    /**
     * Keeps the first occurrence of each code, in input order, using ChooseStock.equals. For
     * example, codes A, B, A become A, B. Entries with an empty code never compare equal, so all
     * of them are kept. Each contains call scans the result list, so the cost grows quadratically
     * with the list size.
     */
    private List<ChooseStock> removeDuplicates(List<ChooseStock> body) {
        List<ChooseStock> uniqueBody = new ArrayList<>();
        if (body == null || body.isEmpty()) {
            return uniqueBody;
        }
        for (ChooseStock element : body) {
            if (!uniqueBody.contains(element)) { // 依据 equals() 去重
                uniqueBody.add(element);
            }
        }
        return uniqueBody;
    }

    /**
     * Requests quotes for the codes in requestParams, then joins each returned row with its HTTP
     * entry by code to fill the fourth column.
     */
    private void requestChosenStocks() {
        SocketRequestBuilder.create(new Protocol5028(), "ChooseStockActivity-P5028")
                .params(requestParams)
                .bindTo(this)
                .session(MarketSessionLife.DEFAULT)
                .toJob().onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger2.debug("ChooseStockActivity", "onSuccess P5028\t" + job.getResult());
                        closeProgress();
                        TypedDataMap dataMap = job.getResult();
                        dataRows = dataMap.get(Protocol5028.tableData);
                        // For type 6, the fourth column shows the HTTP count followed by a "次"
                        // suffix.
                        if (listType == 6) {
                            for (TypedDataMap row : dataRows) {
                                String code = row.get(Protocol5028.code);
                                for (ChooseStock chosenStock : chosenStocks) {
                                    // Returned codes carry the two-letter market prefix added in
                                    // buildRequestParams, so substring(2) recovers the bare code
                                    // used by the HTTP entry.
                                    if (chosenStock.getCode().equals(code.substring(2))) {
                                        row.put(httpDataKey, chosenStock.getCount() + "次");
                                    }
                                }
                            }
                        } else {
                            // The date pattern is chosen from the first entry only, yy.MM.dd when
                            // it contains a dot and yyyyMMdd otherwise, so every entry is assumed
                            // to use that same format. chosenStocks is non-empty here because
                            // requestByType only calls this method when it has entries.
                            DateFormat format1 = chosenStocks.get(0).getDate().contains(".") ? new SimpleDateFormat("yy.MM.dd", Locale.CHINA) : new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                            DateFormat format2 = new SimpleDateFormat("yy-MM-dd", Locale.CHINA);
                            try {
                                for (TypedDataMap row : dataRows) {
                                    String code = row.get(Protocol5028.code);
                                    for (ChooseStock chosenStock : chosenStocks) {
                                        if (chosenStock.getCode().equals(code.substring(2))) {
                                            Date date = format1.parse(chosenStock.getDate());
                                            String httpData = format2.format(date);
                                            row.put(httpDataKey, httpData);
                                        }
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // The total comes from the HTTP list size, not from the server response.
                        totalCount = chosenStocks.size();
                        showList(dataRows); // 用协议返回数据填充列表
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger2.debug("ChooseStockActivity", "onFail P5028\t");
                        closeProgress();
                    }
                }).build()
                .start();
    }

    /*
    以下为 P5068 排行数据请求处理
     */

    private void requestStockRanking() {
        // Loads the ranking page for type 2. Here the total row count comes from the server
        // result.
        SocketRequestBuilder.create(new Protocol5068(), "ChooseStockActivity-P5068")
                .params(requestParams)
                .bindTo(this)
                .session(MarketSessionLife.DEFAULT)
                .toJob().onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger2.debug("ChooseStockActivity", "onSuccess P5002");
                        closeProgress();
                        TypedDataMap dataMap = job.getResult();
                        dataRows = dataMap.get(Protocol5068.tableData);
                        totalCount = dataMap.get(Protocol5068.totalCount).shortValue();
                        showList(dataRows);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger2.debug("ChooseStockActivity", "onFail P5002");
                        closeProgress();
                    }
                }).build()
                .start();
    }

    /**
     * Rebuilds requestParams from listType, sortField, sortDirection, offset and pageSize. It must
     * run before reload whenever any of these change.
     */
    private void buildRequestParams() {
        requestParams.clear();

        switch (listType) {
            case 0:
                // P5044 is only asked to sort by price (column 1) or by change (any other column).
                // The field keys come from P5028's key factory.
                if (sortField != 1) {
                    requestParams.put(Protocol5044.sortFieldValue, Protocol5028.shortKeyFactory.keyOf(Protocol5028.changePct));
                } else {
                    requestParams.put(Protocol5044.sortFieldValue, Protocol5028.shortKeyFactory.keyOf(Protocol5028.lastPrice));
                }
                requestParams.put(Protocol5044.sortType, EnumParser.parse(com.elveza.android.sdk.net.socket.protocol.p5044.dto.SortType.class, (short) sortDirection));
                // offset and pageSize are narrowed to short, so values above 32767 wrap; for
                // example, 32768 becomes -32768.
                requestParams.put(Protocol5044.startPosition, (short) offset);
                requestParams.put(Protocol5044.requestCount, (short) pageSize);
                break;
            default:
                // With no HTTP entries yet, requestParams is left empty. requestByType then calls
                // requestFromServer, so these empty parameters are not sent.
                if (chosenStocks == null || chosenStocks.size() == 0) return;
                requestParams.put(Protocol5028.stockType, StockType.T0_ZI_XUAN);
                switch (sortField) {
                    case 1:
                        requestParams.put(Protocol5028.sortFieldValue, Protocol5028.shortKeyFactory.keyOf(Protocol5028.lastPrice));
                        break;
                    case 2:
                        requestParams.put(Protocol5028.sortFieldValue, Protocol5028.shortKeyFactory.keyOf(Protocol5028.changePct));
                        break;
                    case 3:
                        // 第四列在本地排序
                        Collections.sort(chosenStocks, new Comparator<ChooseStock>() {
                            @Override
                            public int compare(ChooseStock o1, ChooseStock o2) {
                                if (listType == 6) {
                                    // Example with sortDirection 0: counts 3 and 5 give (3 - 5) *
                                    // -1 = 2, so the entry with 5 sorts first (descending). With
                                    // any other direction the order is ascending.
                                    return (o1.getCount() - o2.getCount()) * (sortDirection != 0 ? 1 : -1);
                                }
                                String date1 = o1.getDate();
                                String date2 = o2.getDate();
                                int result = 0;
                                try {
                                    // The pattern is chosen from the first argument's date only.
                                    // If parsing fails, the pair compares as 0 and is treated as
                                    // equal.
                                    DateFormat format = date1.contains(".") ? new SimpleDateFormat("yy.MM.dd", Locale.CHINA) : new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                                    Date dt1 = format.parse(date1);
                                    Date dt2 = format.parse(date2);
                                    result = dt1.compareTo(dt2) * (sortDirection != 0 ? 1 : -1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return result;
                            }
                        });
                        // After the local sort, sortFieldValue 0 is sent, and the codes below are
                        // listed in the new chosenStocks order.
                        requestParams.put(Protocol5028.sortFieldValue, (short) 0);
                        break;
                    default:
                        requestParams.put(Protocol5028.sortFieldValue, Protocol5028.shortKeyFactory.keyOf(Protocol5028.changePct));
                        break;
                }
                requestParams.put(Protocol5028.sortType, EnumParser.parse(SortType.class, (short) sortDirection));
                requestParams.put(Protocol5028.startPosition, (short) offset);
                requestParams.put(Protocol5028.requestCount, (short) pageSize);
                requestParams.put(Protocol5028.fieldIdArrayType, FieldIdArrayType.BYTE);
                requestParams.put(Protocol5028.fieldArray, new SocketField[]{Protocol5028.code, Protocol5028.name, Protocol5028.lastPrice, Protocol5028.changePct});
                List<String> stockList = new ArrayList<>();
                if (chosenStocks != null && chosenStocks.size() > 0) {
                    for (int i = 0; i < chosenStocks.size(); i++) {
                        String stockCode = chosenStocks.get(i).getCode();
                        if (stockCode != null && !stockCode.trim().equals("")) {
                            // Codes starting with 6 get an "SH" prefix and all others get "SZ";
                            // for example, 600000 becomes SH600000 and 000001 becomes SZ000001.
                            // Null or blank codes are skipped.
                            stockList.add((stockCode.startsWith("6") ? "SH" : "SZ") + stockCode);
                        }
                    }
                }
                requestParams.put(Protocol5028.selfStockCodeArray, stockList.toArray(new String[0]));
                break;
            case 2:
                requestParams.put(Protocol5068.requestId, 1);
                requestParams.put(Protocol5068.backup, 1);
                requestParams.put(Protocol5068.stockType, com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType.T1_HU_SHEN_A);
                // Unlike P5028, P5068 sorts every clickable column on the server. Column 3 maps to
                // turnover, which the table shows as the fourth column.
                switch (sortField) {
                    case 1:
                        requestParams.put(Protocol5068.sortFieldValue, Protocol5068.shortKeyFactory.keyOf(Protocol5068.lastPrice));
                        break;
                    case 2:
                        requestParams.put(Protocol5068.sortFieldValue, Protocol5068.shortKeyFactory.keyOf(Protocol5068.changePct));
                        break;
                    case 3:
                        requestParams.put(Protocol5068.sortFieldValue, Protocol5068.shortKeyFactory.keyOf(Protocol5068.turnover));
                        break;
                    default:
                        requestParams.put(Protocol5068.sortFieldValue, Protocol5068.shortKeyFactory.keyOf(Protocol5068.changePct));
                        break;
                }
                requestParams.put(Protocol5068.sortType, EnumParser.parse(com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType.class, (short) sortDirection));
                requestParams.put(Protocol5068.startPosition, (short) offset);
                requestParams.put(Protocol5068.requestCount, (short) pageSize);
                requestParams.put(Protocol5068.fieldArray, new SocketField[]{Protocol5068.code, Protocol5068.name, Protocol5068.lastPrice, Protocol5068.changePct, Protocol5068.change, Protocol5068.turnover});
                break;
        }
    }

    /**
     * The amount is treated as a count of 万 (ten-thousand) units. Zero shows a dash when there is
     * no price, and "0" otherwise. Amounts below 10000 in absolute value are printed whole with a
     * 万 suffix.
     */
    private String formatAmount(int lastPrice, int amount) {
        if (amount == 0) {
            if (lastPrice == 0)
                return DataFormatter.SYMBOL_DASH;
            else return "0";
        } else {
            if (Math.abs(amount) < 10000) {
                return (amount) + "万";
            }
            // Converts to 亿 (10000 万), rounds half-up to three decimals, then trims to four
            // significant digits. Example: 123456 becomes 12.3456, rounds to 12.346 (precision 5),
            // and "12.346" is cut to 6 - 1 = 5 characters, giving "12.34亿". A negative value such
            // as -123456 gives "-12.34亿".
            BigDecimal bg = new BigDecimal((double) amount / 10000).setScale(3, BigDecimal.ROUND_HALF_UP);
            String amountStr = bg.toString();
            return amountStr.substring(0, amountStr.length() - (bg.precision() - 4)) + "亿";
        }
    }

    private String toBaseUrl(String baseUrl) {
        if (!(baseUrl.startsWith("http://") || baseUrl.startsWith("https://"))) {
            baseUrl = "http://" + baseUrl;
        }
        baseUrl += "/";
        return baseUrl;
    }

    /**
     * Retrofit service whose GET goes to the full URL passed in, with the body converted to a list
     * of ChooseStock.
     */
    interface ChooseStockApi {
        @GET
        Call<List<ChooseStock>> fetchChosenStocks(@Url String url);
    }

    /**
     * One entry of the HTTP stock list. Its date and count supply the fourth column, and its code
     * links it to P5028 rows.
     */
    static class ChooseStock implements Serializable {

        private String code;

        private String name;

        /**
         * Gson fills this field from either a "Date" or a "dtime" key. The values are parsed later
         * as yy.MM.dd when they contain a dot, and as yyyyMMdd otherwise.
         */
        @SerializedName(value = "Date", alternate = {"dtime"})
        private String date;

        /**
         * Shown and sorted only for list type 6.
         */
        private int count;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Equality is decided by code alone, so entries with the same code but different dates or
         * counts count as duplicates. An argument with an empty or null code is never equal to
         * anything.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ChooseStock) {
                String code = ((ChooseStock) obj).getCode();
                if (TextUtils.isEmpty(code)) {
                    return false;
                }
                return code.equals(getCode());
            }
            return false;
        }
    }
}
