/*
 * Shows the options listed on one underlying stock: a header with the underlying's live quote,
 * four kind tabs and one table whose layout depends on the selected tab. The first tab starts a
 * batch job that repeats every 5000 ms. It sends three requests: one for the expiration dates, one
 * for the call list and one for the put list. The call and put rows are then paired row by row
 * into a side-by-side table. The other tabs send a single option-list request whose list type is
 * the tab index minus one. Every request also reloads the underlying quote for the header. The tab
 * handler, header sort clicks, scroll listeners and the expiration dialog all edit the shared
 * parameter maps and then call requestData, which cancels the job of the other mode before
 * starting its own.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.callback.FragmentCallback;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.TimeFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.ProtocolField;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.common.BeKeys;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.OptionListType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5055.OptionExpirationRequest;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.ColumnKeys;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.NumberCell;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.TableData;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.StyleConfig;
import com.elveza.android.ui.tableview.TableViewFactory;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.ColorUtils;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.MainThread;
import com.elveza.android.util.ScreenUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 期权主页
 */
public class OptionMainFragment extends BaseStockTableFragment {
    /**
     * Number of rows asked for per request (the COUNT parameter). The scroll listeners also use it
     * as the width of the loaded row window that decides when to request again.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * Used as blank header titles, as the label for expiration value 0, and appended in many
     * concatenations so that numbers become strings.
     */
    public static final String EMPTY_TEXT = "";
    /** 买卖对比 */
    public static final DataKey BUY_DATA_KEY = DataKey.of("buyData");
    public static final DataKey SELL_DATA_KEY = DataKey.of("sellData");

    private TableView tableView;
    /**
     * Index of the first row of the loaded page, sent as START. It goes back to 0 on tab change,
     * expiration change and sort change, and the scroll listeners move it.
     */
    private int pageStart;// 页面起始行
    /**
     * Copied into the SORT_FIELD parameters. buildRequests runs before any tab is selected, so it
     * sends the default 0; selectKind later sets a tab-specific value.
     */
    private int sortField;
    /**
     * Table data for the paired call/put table. It first wraps pairRows, and updateBatchRows
     * replaces it after every batch poll.
     */
    private TableData buyRows;// 买卖对比用行
    private TableData listRows;
    /**
     * Wraps the single underlying-quote row from the latest response; only row 0 is read.
     */
    private TableData underlyingRows;// 标的
    /**
     * Last response of the expiration request inside the batch; only used to fill the expiration
     * arrays and for logging.
     */
    private DataMap batchResponse;// 合并应答
    private TableAdapter buyAdapter;
    private TableAdapter listAdapter;
    private Cell.ClickListener cellClickListener;
    private StyleConfig tableStyle;
    /**
     * The looping batch job of the first tab. It is cancelled before a new one is built and when
     * the list job starts, so at most one of batchJob and listJob is started by this class at a
     * time.
     */
    private Job batchJob;
    private Job listJob;
    /**
     * Tab indices, matching the order of kindViews. KIND_ALL shows the call/put pair table; the
     * other three pick the option list type kind - 1.
     */
    private final int KIND_ALL = 0;
    private final int KIND_BUY = 1;
    private final int KIND_SELL = 2;
    private final int KIND_LIST = 3;
    private Stock stock; // 股票
    private LinearLayout dividerLayout;
    /**
     * Header views for name, price, change rate and change; index 0 (the name) is never
     * recoloured.
     */
    private TextView[] titleViews = null;// 标题关联股票名称控件
    private LinearLayout expirationLayout;
    private TextView expirationText;// 到期日
    private LinearLayout kindLayout;
    private TextView[] kindViews = null;
    private int currentKind = KIND_ALL;// 当前种类
    /**
     * Selected expiration value sent as EXPIRATION_DATE. It stays 0 until the user picks another
     * entry in the dialog, and 0 is also the value of the first dialog entry.
     */
    private int expirationDate = 0;// 到期日
    private String expirationLabel = EMPTY_TEXT;// 到期日
    /**
     * Filled once from the first batch response that carries dates. parseExpirations puts a
     * leading 0 in front, so this array and expirationLabels have the same length and index.
     */
    private Integer[] expirationDates = null;// 到期日数组
    private String[] expirationLabels = null;// 到期日选择框用
    /**
     * dialogShowing blocks a second dialog until message 1 arrives one second after the dialog
     * opens. pendingDialog remembers a tap made before the dates arrived so that the batch
     * callback can open the dialog later.
     */
    private boolean dialogShowing = false;
    private boolean pendingDialog = false;
    /**
     * Tab index minus one, turned into an OptionListType by EnumParser for the list request.
     */
    private byte optionType = 0;
    /**
     * Only its length (11 entries) is used, to size kindSelected.
     */
    private String[] placeholders = new String[] { EMPTY_TEXT, EMPTY_TEXT,
            EMPTY_TEXT, EMPTY_TEXT, EMPTY_TEXT, EMPTY_TEXT, EMPTY_TEXT,
            EMPTY_TEXT, EMPTY_TEXT, EMPTY_TEXT, EMPTY_TEXT };
    /**
     * Reset to all false on every tab change.
     */
    private boolean[] kindSelected = new boolean[placeholders.length];
    /**
     * Indexed 0 for unchanged, 1 for up and 2 for down; refreshHandler indexes it directly by
     * stock.getPriceColor(), whose value must therefore stay within 0..3.
     */
    int[] priceColors = { R.color.tableview_listitem_textcolor1,// 价格:平盘
            R.color.tableview_listitem_textcolor2,// 价格:高于昨收
            R.color.tableview_listitem_textcolor3,// 价格:低于昨收
            R.color.tableview_range_color
    };
    /**
     * Parameters of the expiration-date request: only the underlying code.
     */
    private DataMap optionParams = new DataMap();
    /**
     * Parameters of the one-row quote request for the underlying stock itself.
     */
    private DataMap underlyingParams = new DataMap();
    /**
     * Call (buy) and put (sell) list parameters. Both carry the same underlying, expiration, sort
     * and START values so that row i of each side lines up.
     */
    private DataMap buyParams = new DataMap();
    private DataMap sellParams = new DataMap();
    /**
     * Parameters of the single option-list request used by tabs other than the first.
     */
    private DataMap listParams = new DataMap();
    /**
     * sortMode is the first index into ActionEvent.OPTION_LIST_SORT when a header sort is logged;
     * selectKind sets it to defaultSort (1) on every tab change.
     */
    protected byte defaultSort = 1;
    protected byte noSort = 0;
    protected byte sortMode = noSort;
    /**
     * Total row count of the current mode. It is the smaller of the two side totals for the pair
     * table and the response TOTAL for the list.
     */
    protected int totalCount = 0;
    protected int buyCount = 0;// 认购
    protected int sellCount = 0;// 认沽
    /**
     * buyData, sellData, listData and underlyingData are replaced by each response's row list.
     * pairRows is cleared and refilled in place, so any TableData built on it sees the new rows.
     */
    private List<DataMap> buyData = new LinkedList<DataMap>();
    private List<DataMap> sellData = new LinkedList<DataMap>();
    private List<DataMap> pairRows = new LinkedList<DataMap>();
    private List<DataMap> listData = new LinkedList<DataMap>();
    private List<DataMap> underlyingData = new LinkedList<DataMap>();
    /**
     * Lives handed to the looping batch job, added once in buildRequests; a looping job is built
     * with a copy of this list as an array.
     */
    private List<LoopJob.Life> lifeList = new ArrayList<LoopJob.Life>();
    /** 买卖对比表头 */
    private final String[] headerTitles = new String[] { "", "", "", "" };
    /** 期权列表表头及对应字段 */
    private final ColumnKeys tableHeaders = ColumnKeys.create()
            .add("", Protocol5028.NAME, Protocol5028.CODE)
            .add("", Protocol5028.PRICE)
            .add("", Protocol5028.CHANGE_RATE)
            .add("", Protocol5028.DELTA)
            .add("", Protocol5028.INTRINSIC_VALUE)
            .add("", Protocol5028.BASIS)
            .add("", Protocol5028.PREMIUM)
            .add("", Protocol5028.EXERCISE_PRICE)
            .add("", Protocol5028.OPEN_INTEREST)
            .add("", Protocol5028.ELASTICITY)
            .add("", Protocol5028.THEORETICAL_PRICE)
            .add("", Protocol5028.VOLUME);

    /**
     * Stores the stock under "stock", the key onCreate reads back.
     */
    public static OptionMainFragment newInstance(Stock stock) {
        OptionMainFragment fragment = new OptionMainFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments the title stays empty and stock stays null. Later setup reads stock
        // directly, so the fragment expects to be created through newInstance.
        super.onCreate(savedInstanceState);
        title = EMPTY_TEXT;
        if (getArguments() != null) {
            stock = (Stock) getArguments().get("stock");
            title = stock.getStockName().trim() + EMPTY_TEXT;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up in initViews once the activity exists.
        View contentView = inflater.inflate(
                R.layout.fragment_option_main_layout, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters here. buildRequests needs stock and fills lifeList before any request is
        // made. initViews creates kindViews, which performClick uses. initTableStyle must run
        // before the adapters' getHeader and buildRow read tableStyle. Clicking the first tab
        // posts through kindHandler, so selectKind(0) and the first load run after this method
        // returns.
        super.onActivityCreated(savedInstanceState);
        initDataLists();
        buildRequests();
        initViews();
        initSortListener();
        initTableStyle();// 重置控件使用的 style
        kindViews[0].performClick();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reloads the current tab's data when the fragment comes back and the base class reports
        // it active.
        super.onResume();
        if (isActive()) {
            requestData();
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // Reloads only when the change is to visible and the fragment is actually visible.
        super.onVisibleChanged(visible);
        if (visible && isVisible()) {
            // 可见,变化
            requestData();
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // A new style config is created first so that the rebuilt cells pick up the new theme
        // colours; only the adapter of the current mode is redrawn.
        super.reSkin(theme);
        // 重置控件使用的 style
        initTableStyle();
        // 更新列表
        if (currentKind == KIND_ALL) {
            if (buyAdapter != null) {
                buyAdapter.notifyDataChanged();
            }
        } else {
            if (listAdapter != null) {
                listAdapter.notifyDataChanged();
            }
        }
    }

    private void initDataLists() {
        // Initial empty wrappers, so the first setupListTable or setupPairTable has data to attach
        // before any response arrives.
        listRows = new TableData(listData);
        buyRows = new TableData(pairRows);
    }

    private void initViews() {
        // Title bar: the right button opens search, the left one goes back, and the secondary
        // right button forces a reload.
        titleBar = (EMTitleBar) getView().findViewById(R.id.TitleBar);
        titleBar.setTitleText(title)
                .setRightDrawable(ColorUtils.getDrawable(R.drawable.em_search_button))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 搜索
                        Intent intent = new Intent();
                        // Launches the search screen by class name string, so no compile-time
                        // dependency on that activity is needed.
                        intent.setClassName(getContext(),
                                "com.elveza.android.module.launcher.internal.search.SearchActivity");
                        startActivity(intent);
                    }
                })
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 返回
                        mActivity.onBackPressed();
                    }
                })
                .setRightSecondaryDrawable(
                        ColorUtils.getDrawable(R.drawable.shape_stock_refresh))
                .getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the refresh indicator and reissues the requests of the current
                        // tab.
                        startRefresh();
                        requestData();
                    }
                });
        tableView = (TableView) getView().findViewById(R.id.tableView);
        tableView.setVisibility(View.VISIBLE);
        expirationLayout = (LinearLayout) getView().findViewById(
                R.id.option_layout_expiration);
        // On Android, setting even a null click listener marks the layout clickable, so taps on it
        // are absorbed without any action.
        expirationLayout.setOnClickListener(null);
        dividerLayout = (LinearLayout) getView().findViewById(
                R.id.option_layout_divider);
        // Tapping the quote row opens the underlying stock with a near-stock list holding only
        // that stock.
        dividerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearStockManager nearStockManager = NearStockManager
                        .newInstance();
                nearStockManager.add(stock.getStockNum(),
                        stock.getStockName(),
                        stock.getCurrentPrice(),
                        stock.getDeltaPrice(),
                        stock.getDeltaRate(),
                        stock.getPriceColor());
                openStock(nearStockManager, stock);
            }
        });
        expirationText = (TextView) getView().findViewById(
                R.id.option_type_expiration);
        expirationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dates come from the batch response. Before they arrive the tap is only
                // remembered, and the batch callback opens the dialog. After that, message 2 opens
                // it unless the guard says one is already showing.
                if (expirationDates == null || expirationLabels == null) {
                    pendingDialog = true;
                } else {
                    // 避免重复弹出
                    if (!dialogShowing) {
                        actionHandler.sendEmptyMessage(2);
                        dialogShowing = true;
                    }
                }
            }
        });
        // 标题
        int[] values = new int[] { R.id.option_divider_title,
                R.id.option_divider_price, R.id.option_divider_rate,
                R.id.option_divider_delta };
        // The change rate gets a "%" suffix unless it is the EMPTY_VALUE placeholder; the name is
        // shown as is.
        String[] titles = new String[] { stock.getStockName(),
                stock.getCurrentPrice(),
                stock.getDeltaRate()
                        + (stock.getDeltaRate().equals(TimeFormatUtil.EMPTY_VALUE)
                           ? EMPTY_TEXT
                           : "%"), stock.getDeltaPrice() };
        // The sign of the parsed change rate picks the colour: for example "1.25" gives index 1
        // (up) and "-0.8" gives index 2 (down). A zero rate leaves every view at its layout
        // colour, and the name (i = 0) is never recoloured.
        double delta = Double.parseDouble(stock.getDeltaRate());
        titleViews = new TextView[values.length];
        for (int i = 0; i < values.length; i++) {
            titleViews[i] = (TextView) getView().findViewById(values[i]);
            titleViews[i].setText(titles[i]);
            // 设置相应颜色
            if (delta != 0 && i > 0) {
                titleViews[i].setTextColor(SkinManager.getInstance().getColor(
                        priceColors[delta == 0
                                    ? 0
                                    : (delta > 0 ? 1 : 2)]));
            }
        }
        kindLayout = (LinearLayout) getView().findViewById(R.id.option_main_kind_layout);
        kindLayout.setOnClickListener(null);
        // Four tab views; each click posts its index to kindHandler, which calls selectKind.
        int[] kindIds = new int[] { R.id.option_main_kind1,
                R.id.option_main_kind2,
                R.id.option_main_kind3,
                R.id.option_main_kind4
        };
        kindViews = new TextView[kindIds.length];
        for (int i = 0; i < kindIds.length; i++) {
            kindViews[i] = (TextView) getView().findViewById(kindIds[i]);
            final int kindIndex = i;
            kindViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kindHandler.sendEmptyMessage(kindIndex);
                }
            });
        }
    }

    /**
     * Runs after the underlying-quote callback has written new values into stock. It rewrites the
     * three quote views and colours them by the stock's price colour index.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 更新头部行情,跳过第一项股票名称
            titleViews[1].setText(stock.getCurrentPrice());
            titleViews[2].setText(stock.getDeltaRate() + "%");
            titleViews[3].setText(stock.getDeltaPrice());
            // 设置颜色
            for (int i = 1; i < titleViews.length; i++) {
                titleViews[i].setTextColor(SkinManager.getInstance().getColor(
                        priceColors[stock.getPriceColor()]));
            }
        }
    };
    /**
     * Tab clicks and the initial performClick reach selectKind only through this handler.
     */
    private Handler kindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            selectKind(msg.what);
        }
    };
    /**
     * Message codes: 0 applies a new expiration and reloads, 1 releases the dialog guard, 2 opens
     * the dialog and 3 shows the chosen label.
     */
    private Handler actionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    /** 选择了日期，参数重新设置，请求 */
                    // 变更到期日，页面起始行从0开始
                    pageStart = 0;
                    buyParams.put(Protocol5028.START, (short) pageStart);
                    sellParams.put(Protocol5028.START, (short) pageStart);
                    // 最新日期
                    buyParams.put(Protocol5028.EXPIRATION_DATE,
                            Integer.valueOf(expirationDate));
                    sellParams.put(Protocol5028.EXPIRATION_DATE,
                            Integer.valueOf(expirationDate));
                    // 设置表格适配器
                    setupPairTable();
                    // 请求数据
                    requestData();
                    break;
                case 1:
                    /** 弹框显示完成 */
                    dialogShowing = false;
                    break;
                case 2:
                    /** 弹出到期日选择框 */
                    showExpirationDialog();
                    break;
                case 3:
                    expirationText.setText(expirationLabel);
                    break;
            }
        }
    };

    // 请求标的行情；全部页轮询到期日列表和认购、认沽列表，其它页请求期权列表
    private void requestData() {
        startRefresh();// 开始刷新
        // Asks for one row for the underlying's code. On success, row 0's price, change and change
        // rate are formatted with that row's DECIMALS, stored into stock and shown through
        // refreshHandler, whose handleMessage runs on the thread that created it.
        SocketRequestBuilder.create(new Protocol5028(), "OptionMainFragment-P5028UnderLying")
                .params(underlyingParams)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap response = job.getData();
                        underlyingData = response
                                .get(Protocol5028.ROWS);
                        underlyingRows = new TableData(underlyingData);
                        // 取第一行数据
                        DataMap rowData = underlyingRows
                                .getRow(0);
                        // 更新标题栏行情
                        stock.setCurrentPrice(TimeFormatUtil
                                .formatDecimal(rowData
                                        .get(Protocol5028.PRICE)
                                        .intValue(), rowData
                                        .get(Protocol5028.DECIMALS)
                                        .shortValue()));
                        stock.setDeltaPrice(TimeFormatUtil
                                .formatDecimal(rowData
                                        .get(Protocol5028.DELTA)
                                        .intValue(), rowData
                                        .get(Protocol5028.DECIMALS)
                                        .shortValue()));
                        stock.setDeltaRate(TimeFormatUtil
                                .formatRate(rowData
                                        .get(Protocol5028.DELTA_RATE)
                                        .intValue(), rowData
                                        .get(Protocol5028.DECIMALS)
                                        .shortValue()));
                        refreshHandler.sendEmptyMessage(1);
                    }
                }).onFailure(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Log.d("OptionMainFragment", EMPTY_TEXT);
                    }
                }).toJobBuilder().addLife(this).addLife(new FragmentCallback(this))
                .addLife(MarketSessionLife.DEFAULT).build().start();
        // The first tab polls; any other tab makes one request per call.
        if (currentKind == KIND_ALL) {
            // 重置任务
            if (batchJob != null) {
                batchJob.cancel();
            }
            // Batch of three sub-jobs. Each sub-job's callback only stores its own result (dates,
            // call rows with total, put rows with total), and the batch's own success callback
            // then builds the pair rows from them.
            batchJob = Job
                    .batch(SocketRequestBuilder
                            .create(new OptionExpirationRequest(), EMPTY_TEXT)
                            .params(optionParams)
                            .onSuccess(new JobCallback() {
                                @Override
                                public void run(Job job) {
                                    batchResponse = job.getData();
                                    // Dates are parsed only while none are held. Once a non-empty
                                    // set is stored, later polls keep it, so the dialog's indices
                                    // stay stable.
                                    if (expirationDates == null
                                            || expirationDates.length == 0
                                            || expirationLabels == null
                                            || expirationLabels.length == 0) {
                                        expirationDates = batchResponse
                                                .get(OptionExpirationRequest.EXPIRATION_DATES);
                                        // parseExpirations also rewrites expirationDates with a
                                        // leading 0, keeping it the same length as the labels.
                                        expirationLabels = parseExpirations(expirationDates);
                                        // Opens the dialog for a tap that came before the dates
                                        // were loaded, then clears the pending flag.
                                        if (pendingDialog && expirationDates != null
                                                && expirationLabels != null) {
                                            // 避免重复弹出
                                            if (!dialogShowing) {
                                                actionHandler
                                                        .sendEmptyMessage(2);
                                                dialogShowing = true;
                                            }
                                            pendingDialog = false;
                                        }
                                    }
                                    Log.d("OptionMainFragment",
                                            EMPTY_TEXT
                                                    + (batchResponse == null
                                                       ? null
                                                       : batchResponse
                                                               .get(BeKeys.STATUS))
                                                    + batchResponse);
                                }
                            }).onFailure(new JobCallback() {
                                @Override
                                public void run(Job job) {
                                    Log.d("OptionMainFragment", EMPTY_TEXT);
                                }
                            }).buildJob(),
                            SocketRequestBuilder
                                    .create(new Protocol5028(), EMPTY_TEXT)
                                    .params(buyParams).onSuccess(new JobCallback() {
                                        @Override
                                        public void run(Job job) {
                                            DataMap response = job.getData();
                                            buyData = response
                                                    .get(Protocol5028.ROWS);
                                            // TOTAL is narrowed through shortValue before being
                                            // stored.
                                            buyCount = response
                                                    .get(Protocol5028.TOTAL)
                                                    .shortValue();// 获取总数
                                            Log.d("OptionMainFragment",
                                                    EMPTY_TEXT
                                                            + (response == null
                                                               ? null
                                                               : response
                                                                       .get(BeKeys.STATUS))
                                                            + response);
                                        }
                                    })
                                    .onFailure(new JobCallback() {
                                        @Override
                                        public void run(Job job) {
                                            Log.d("OptionMainFragment",
                                                    EMPTY_TEXT);
                                        }
                                    }).buildJob(),
                            SocketRequestBuilder
                                    .create(new Protocol5028(), EMPTY_TEXT)
                                    .params(sellParams)
                                    .onSuccess(new JobCallback() {
                                        @Override
                                        public void run(Job job) {
                                            DataMap response = job.getData();
                                            sellData = response
                                                    .get(Protocol5028.ROWS);
                                            sellCount = response
                                                    .get(Protocol5028.TOTAL)
                                                    .shortValue();// 获取总数
                                            Log.d("OptionMainFragment",
                                                    EMPTY_TEXT
                                                            + (response == null
                                                               ? null
                                                               : response
                                                                       .get(BeKeys.STATUS))
                                                            + response);
                                        }
                                    })
                                    .onFailure(new JobCallback() {
                                        @Override
                                        public void run(Job job) {
                                            Log.d("OptionMainFragment",
                                                    EMPTY_TEXT);
                                        }
                                    }).buildJob()).tag("OptionMainFragment-batchJob(5055-5028buy-5028sell)")
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            // Runs after the batch's sub-jobs have stored their results, so
                            // updateBatchRows reads the fresh call and put lists.
                            stopRefresh();
                            updateBatchRows();
                            Log.d("OptionMainFragment", EMPTY_TEXT);
                        }
                    }).onFailure(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            Log.d("OptionMainFragment", EMPTY_TEXT);
                        }
                    }).loop().interval(5000L).withLives(lifeList.toArray(new LoopJob.Life[0]));
            if (listJob != null) {
                listJob.cancel();
            }
            batchJob.start();
        } else {
            // One-shot list request for the selected option list type, sort and page.
            listJob = SocketRequestBuilder.create(new Protocol5028(), "OptionMainFragment-P5028List")
                    .params(listParams).onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            stopRefresh();
                            DataMap response = job.getData();
                            // Hands the response to applyListResponse, which updates the table on
                            // the main thread.
                            applyListResponse(response);
                            Log.d("OptionMainFragment",
                                    EMPTY_TEXT
                                            + (response == null
                                               ? null
                                               : response
                                                       .get(BeKeys.STATUS))
                                            + response);
                        }
                    })
                    .onFailure(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            Log.d("OptionMainFragment", EMPTY_TEXT);
                        }
                    }).toJobBuilder().addLife(this).addLife(MarketSessionLife.DEFAULT).build();
            if (batchJob != null) {
                batchJob.cancel();
            }
            listJob.start();
        }
    }

    /** 合并行情应答后处理 */
    private void updateBatchRows() {
        // Posted to the main thread because it replaces adapter data. Row i pairs the i-th call
        // with the i-th put, up to the shorter list: for 30 call rows and 28 put rows, 28 pairs
        // are built, each keyed by the call's code. If either list is null, the previous pairs
        // stay.
        MainThread.post(new Runnable() {
            public void run() {
                // 认购、认沽总数的较小值为总数
                totalCount = Math.min(buyCount, sellCount);
                if (buyData != null && sellData != null) {
                    pairRows.clear();
                    int min = Math.min(buyData.size(), sellData.size());
                    for (int i = 0; i < min; i++) {
                        DataMap pair = new DataMap();
                        pair.put(BUY_DATA_KEY, buyData.get(i));
                        pair.put(SELL_DATA_KEY, sellData.get(i));
                        pair.put(Protocol5028.CODE, buyData.get(i)
                                .get(Protocol5028.CODE));
                        pairRows.add(pair);
                    }
                }
                // New TableData each poll, with the page start, the total and CODE as key; the
                // adapter is given it only if the pair table exists.
                buyRows = new TableData(pairRows);
                buyRows.setFirstRow(pageStart);
                buyRows.setFirstColumn(totalCount);
                buyRows.setKeyField(Protocol5028.CODE);
                // 更新列表
                if (buyAdapter != null) {
                    buyAdapter.setData(buyRows);
                    buyAdapter.notifyDataChanged();
                }
            }
        });
    }

    /** 处理应答 */
    private void applyListResponse(final DataMap response) {
        // Same flow as updateBatchRows for the single list: total, rows, page start and key field,
        // then a redraw if the list adapter exists.
        MainThread.post(new Runnable() {
            public void run() {
                // 获取总数
                totalCount = response
                        .get(Protocol5028.TOTAL)
                        .shortValue();
                // 获取数据列表
                listData = response.get(Protocol5028.ROWS);
                listRows = new TableData(
                        listData);
                listRows.setFirstRow(pageStart);
                listRows.setFirstColumn(totalCount);
                listRows.setKeyField(Protocol5028.CODE);
                // 更新列表
                if (listAdapter != null) {
                    listAdapter.setData(listRows);
                    listAdapter.notifyDataChanged();
                }
            }
        });
    }

    /** 构造 P5028 请求参数 */
    private void buildRequests() {
        // The underlying request asks for one row, starting at 0, for the stock's own code.
        underlyingParams.put(Protocol5028.STOCK_TYPE,
                StockType.T0_ZI_XUAN);
        underlyingParams.put(Protocol5028.SORT_FIELD,
                (short) sortField);
        underlyingParams.put(Protocol5028.SORT_TYPE,
                SortType.DESC);
        underlyingParams.put(Protocol5028.START,
                (short) 0);
        underlyingParams.put(Protocol5028.COUNT,
                (short) 1);
        underlyingParams
                .put(Protocol5028.FIELDS,
                        new ProtocolField[] {
                            Protocol5028.CODE,
                            Protocol5028.NAME,
                            Protocol5028.PRICE,
                            Protocol5028.DELTA_RATE,
                            Protocol5028.DELTA,
                        });
        underlyingParams
                .put(Protocol5028.CODES,
                        new String[] { stock.getStockNum() });
        // The expiration request needs only the underlying code.
        optionParams
                .put(OptionExpirationRequest.UNDERLYING_CODE,
                        stock.getStockNum());
        // 认购期权列表初始化
        buyParams.put(Protocol5028.STOCK_TYPE,
                StockType.T34_T_QI_QUAN_REN_GOU);
        buyParams.put(Protocol5028.SORT_FIELD,
                (short) sortField);
        buyParams.put(Protocol5028.SORT_TYPE,
                SortType.DESC);
        buyParams.put(Protocol5028.START,
                (short) 0);
        buyParams.put(Protocol5028.COUNT,
                (short) PAGE_SIZE);
        buyParams
                .put(Protocol5028.FIELDS,
                        new ProtocolField[] {
                            Protocol5028.CODE,
                            Protocol5028.NAME,
                            Protocol5028.PRICE,
                            Protocol5028.CHANGE_RATE,
                            Protocol5028.DELTA,
                            Protocol5028.VOLUME,
                            Protocol5028.IDENTIFIER,
                            Protocol5028.STRIKE_PRICE,
                            Protocol5028.MONEYNESS,
                            Protocol5028.UNIT
                        });
        buyParams.put(Protocol5028.UNDERLYING_CODE,
                stock.getStockNum());
        buyParams.put(Protocol5028.EXPIRATION_DATE,
                Integer.valueOf(expirationDate));
        // 认沽期权列表初始化
        sellParams.put(Protocol5028.STOCK_TYPE,
                StockType.T35_T_QI_QUAN_REN_GU);
        sellParams.put(Protocol5028.SORT_FIELD,
                (short) sortField);
        sellParams.put(Protocol5028.SORT_TYPE,
                SortType.DESC);
        sellParams.put(Protocol5028.START,
                (short) 0);
        sellParams.put(Protocol5028.COUNT,
                (short) PAGE_SIZE);
        sellParams
                .put(Protocol5028.FIELDS,
                        new ProtocolField[] {
                            Protocol5028.CODE,
                            Protocol5028.NAME,
                            Protocol5028.PRICE,
                            Protocol5028.CHANGE_RATE,
                            Protocol5028.DELTA,
                            Protocol5028.VOLUME,
                            Protocol5028.IDENTIFIER,
                            Protocol5028.STRIKE_PRICE,
                            Protocol5028.MONEYNESS,
                            Protocol5028.UNIT
                        });
        sellParams.put(Protocol5028.UNDERLYING_CODE,
                stock.getStockNum());
        sellParams.put(Protocol5028.EXPIRATION_DATE,
                Integer.valueOf(expirationDate));
        // 期权列表初始化
        listParams.put(Protocol5028.STOCK_TYPE,
                StockType.T32_GE_GU_QI_QUAN);
        listParams.put(Protocol5028.SORT_FIELD,
                (short) sortField);
        listParams.put(Protocol5028.SORT_TYPE,
                SortType.DESC);
        listParams.put(Protocol5028.START,
                (short) 0);
        listParams.put(Protocol5028.COUNT,
                (short) PAGE_SIZE);
        listParams
                .put(Protocol5028.FIELDS,
                        new ProtocolField[] {
                            Protocol5028.CODE,
                            Protocol5028.NAME,
                            Protocol5028.PRICE,
                            Protocol5028.CHANGE_RATE,
                            Protocol5028.DELTA,
                            Protocol5028.INTRINSIC_VALUE,
                            Protocol5028.BASIS,
                            Protocol5028.PREMIUM,
                            Protocol5028.EXERCISE_PRICE,
                            Protocol5028.OPEN_INTEREST,
                            Protocol5028.IMPLIED_VOLATILITY,
                            Protocol5028.ELASTICITY,
                            Protocol5028.THEORETICAL_PRICE,
                            Protocol5028.VOLUME,
                            Protocol5028.UNIT
                        });
        listParams.put(Protocol5028.UNDERLYING_CODE,
                stock.getStockNum());
        listParams.put(Protocol5028.LIST_TYPE,
                EnumParser.parse(OptionListType.class, (short) optionType));
        // Lives used by the looping batch job, so it is tied to the fragment and the market
        // session.
        lifeList.add(new FragmentLife(this));
        lifeList.add(MarketSessionLife.DEFAULT);
    }

    private void initSortListener() {
        // Header sort click. The new field is looked up from the first field of the clicked
        // column. Clicking the same column twice turns DESC into ASC, and a third click turns it
        // back to DESC. Any other column starts at DESC. Column 0 is not sortable, so column - 1
        // is the index of the log event. The page restarts at 0 before the reload.
        cellClickListener = new Cell.ClickListener() {
            @Override
            public void onClick(Cell cell, int row, int column) {
                short currentSortField = listParams.get(Protocol5028.SORT_FIELD).shortValue();
                SortType currentSortType = listParams.get(Protocol5028.SORT_TYPE);
                ProtocolField[] headers = tableHeaders.fieldsAt(column);
                short newSortField = Protocol5028.SORT_FIELD_IDS.idOf(headers[0]).shortValue();
                listParams.put(Protocol5028.SORT_FIELD,
                        newSortField);
                if (newSortField == currentSortField && currentSortType != SortType.ASC) {
                    if (currentSortType == SortType.DESC) {
                        listParams.put(Protocol5028.SORT_TYPE,
                                SortType.ASC);
                    }
                } else {
                    listParams.put(Protocol5028.SORT_TYPE,
                            SortType.DESC);
                }
                EMLogEvent.legacyClick(mActivity, ActionEvent.OPTION_LIST_SORT[sortMode][column - 1]);
                // 排序变更，页面起始行从0开始
                pageStart = 0;
                listParams.put(Protocol5028.START, (short) pageStart);
                // 请求数据
                requestData();
            }
        };
    }

    private void initTableStyle() {
        // Rebuilt on skin change; both adapters read colours from this field each time they build
        // cells.
        tableStyle = TableViewFactory.createStyleConfig();
    }

    // 买卖对比
    private void setupPairTable() {
        // Returns early when the fragment is not attached, since getResources would fail then.
        if (!isAdded()) {
            return;
        }
        // Screen width in eighths: call 3, identifier 1, strike 1 and put 3. For 1080 px that
        // gives 405, 135, 136 (+1) and 405.
        int width = getResources().getDisplayMetrics().widthPixels / 8;
        final int buyWidth = width * 3;
        final int width2 = width;
        final int sellWidth = width * 3;
        buyAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                return HeaderBuilder.create(headerTitles)
                        .background(tableStyle.headerBackground()).sortable(false)
                        .textColor(tableStyle.headerTextColor())
                        .columnWidth(0, ScreenUtil.scaleWidth(buyWidth))
                        .columnWidth(1, ScreenUtil.scaleWidth(width2))
                        .columnWidth(2, ScreenUtil.scaleWidth(width2 + 1))
                        .columnWidth(3, ScreenUtil.scaleWidth(sellWidth))
                        .defaultColumnWidth(10).gravity(Cell.Gravity.CENTER).build();
            }

            @Override
            public CellRow buildRow(int row, CellRow rowView) {
                // Each pair row holds the call map and the put map. A zero price shows the
                // EMPTY_VALUE placeholder for price, change and rate. All values are scaled by the
                // side's DECIMALS, and the rate is shown with 2 decimals.
                DataMap downRowData = getRows().getRow(row);
                DataMap buyData = (DataMap) downRowData.get(BUY_DATA_KEY);
                DataMap sellData = (DataMap) downRowData.get(SELL_DATA_KEY);
                int buyCurrent = buyData.get(Protocol5028.PRICE)
                        .intValue();
                int buyDelta = buyData.get(Protocol5028.DELTA)
                        .intValue();
                int buyRate = buyData.get(Protocol5028.CHANGE_RATE)
                        .intValue();
                int buyDealVolume = buyData.get(Protocol5028.VOLUME)
                        .intValue();
                short buyFloat = buyData.get(Protocol5028.DECIMALS)
                        .shortValue();
                short buyUnit = buyData.get(Protocol5028.UNIT)
                        .shortValue();
                String buyCurrentString = buyCurrent == 0
                                          ? TimeFormatUtil.EMPTY_VALUE
                                          : TimeFormatUtil
                                                  .formatNumber(buyCurrent, buyFloat, buyFloat);
                String buyDeltaString = buyCurrent == 0
                                        ? TimeFormatUtil.EMPTY_VALUE
                                        : TimeFormatUtil
                                                .formatNumber(buyDelta, buyFloat, buyFloat);
                String buyRateString = buyCurrent == 0
                                       ? TimeFormatUtil.EMPTY_VALUE
                                       : TimeFormatUtil
                                               .formatRateValue(buyRate, buyFloat, 2)
                                               + "%";
                int sellCurrent = sellData.get(Protocol5028.PRICE)
                        .intValue();
                int sellDelta = sellData.get(Protocol5028.DELTA)
                        .intValue();
                int sellRate = sellData.get(Protocol5028.CHANGE_RATE)
                        .intValue();
                int sellDealVolume = sellData.get(Protocol5028.VOLUME)
                        .intValue();
                short sellFloat = sellData.get(Protocol5028.DECIMALS)
                        .shortValue();
                String sellCurrentString = sellCurrent == 0
                                           ? TimeFormatUtil.EMPTY_VALUE
                                           : TimeFormatUtil
                                                   .formatNumber(sellCurrent, sellFloat, sellFloat);
                String sellDeltaString = sellCurrent == 0
                                         ? TimeFormatUtil.EMPTY_VALUE
                                         : TimeFormatUtil
                                                 .formatNumber(sellDelta, sellFloat, sellFloat);
                String sellRateString = sellCurrent == 0
                                        ? TimeFormatUtil.EMPTY_VALUE
                                        : TimeFormatUtil
                                                .formatRateValue(sellRate, sellFloat, 2)
                                                + "%";
                // A two-line cell: price on top, and below it the change and rate separated by
                // five spaces. Colours come from the change and the volume.
                NumberCell buyFirst = new NumberCell(buyCurrentString,
                        buyDeltaString + "     "
                                + buyRateString,
                        tableStyle.priceColor(buyDelta, buyDealVolume),
                        tableStyle.deltaColor(buyDelta), Cell.Gravity.CENTER, 2f);
                NumberCell sellEnd = new NumberCell(sellCurrentString,
                        sellDeltaString + "     "
                                + sellRateString,
                        tableStyle.priceColor(sellDelta, sellDealVolume),
                        tableStyle.deltaColor(sellDelta), Cell.Gravity.CENTER, 2f);
                // Tapping a call cell builds a near-stock list from the call side of every pair
                // row and opens the call at that row.
                buyFirst.setClickListener(new Cell.ClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        TableData source = buyAdapter.getData();
                        NearStockManager nearStockManager = buildSideManager(source, row, true);
                        Stock stock = nearStockManager.getStockAt(row);
                        openStock(nearStockManager, stock);
                    }
                });
                // Tapping a put cell builds the near-stock list from the put side instead.
                sellEnd.setClickListener(new Cell.ClickListener() {
                    @Override
                    public void onClick(Cell cell, int row, int column) {
                        TableData source = buyAdapter.getData();
                        NearStockManager nearStockManager = buildSideManager(source, row, false);
                        Stock stock = nearStockManager.getStockAt(row);
                        openStock(nearStockManager, stock);
                    }
                });
                // Cell order must match headerTitles: call, identifier, strike formatted with the
                // call's decimals and unit, then put.
                return CellRowBuilder
                        .from(rowView)
                        .add(buyFirst)
                        .add(new TextCell(buyData
                                .get(Protocol5028.IDENTIFIER)
                                + EMPTY_TEXT,
                                tableStyle.normalColor(), Cell.Gravity.RIGHT, 2f))
                        .add(new TextCell(TimeFormatUtil.formatRateValue(buyData
                                .get(Protocol5028.STRIKE_PRICE)
                                .intValue(), buyFloat, buyUnit), tableStyle
                                .normalColor(), Cell.Gravity.RIGHT, 2f)).add(sellEnd).build();
            }
        };
        // Reuses the last pair data so the table is not blank until the next poll.
        if (buyRows != null) {
            buyAdapter.setData(buyRows);
        }
        tableView.setTableAdapter(buyAdapter);
        // The pair table handles clicks per cell, so the row click listener from the list mode is
        // removed.
        tableView.setOnTableItemClickListener(null);
        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView view) {
            }

            @Override
            public void onScrolled(TableView view, int firstRow, int lastRow) {
                // Requests a new page once the visible rows leave [pageStart, pageStart +
                // PAGE_SIZE). For example, with pageStart 0 and 10 rows on screen, scrolling to
                // rows 20..30 sets pageStart to max(20 - 5, 0) = 15 for both sides.
                if (firstRow < pageStart || lastRow >= pageStart + PAGE_SIZE) {
                    pageStart = Math.max(firstRow - tableView.getRowCountInDisplay() / 2, 0);
                    buyParams.put(Protocol5028.START, (short) pageStart);
                    sellParams.put(Protocol5028.START, (short) pageStart);
                    requestData();
                }
            }
        });
    }

    /** 期权列表 */
    private void setupListTable() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(getResources().getDimensionPixelSize(
                R.dimen.rankinglistrow_text_size_middle));
        // Width of the fixed name column; the other columns share the remaining screen width three
        // per screen.
        final int fixedColumnWidth = (int) paint.measureText(EMPTY_TEXT) * 2 - 40;
        final int nowWidth = (getResources().getDisplayMetrics().widthPixels - fixedColumnWidth)
                / 3;
        listAdapter = new TableAdapter() {
            @Override
            public CellRow getHeader() {
                // Column 0 (name and code) is not sortable and is left-aligned; clicks on the
                // other headers go to cellClickListener.
                return HeaderBuilder.create(tableHeaders.titles())
                        .background(tableStyle.headerBackground())
                        .columnSortable(0, false)
                        .textColor(tableStyle.headerTextColor())
                        .defaultColumnWidth(DensityUtil.pxToDip(getActivity(), nowWidth))
                        .columnWidth(0,
                                DensityUtil.pxToDip(getActivity(), fixedColumnWidth))
                        .columnGravity(0, Cell.Gravity.LEFT)
                        .rowPadding(10).clickListener(cellClickListener).build();
            }

            @Override
            public CellRow buildRow(int row, CellRow rowView) {
                // Cells follow tableHeaders order. The code is shown without its first two
                // characters, and names already in the user's self-selected list get a different
                // colour. Zero-price rows show the placeholder for price, rate and change.
                DataMap rowData = getRows().getRow(row);
                int currentPrice = rowData.get(Protocol5028.PRICE)
                        .intValue();
                short floatType = rowData.get(Protocol5028.DECIMALS)
                        .shortValue();
                // 涨跌
                int delta = rowData.get(Protocol5028.DELTA)
                        .intValue();
                int yingheng = rowData.get(Protocol5028.IMPLIED_VOLATILITY)
                        .intValue();
                short unit = rowData.get(Protocol5028.UNIT)
                        .shortValue();
                String code = rowData.get(Protocol5028.CODE);
                boolean isExist = SelfStockManager.getInstance().contains(code, true);
                return CellRowBuilder
                        .from(rowView)
                        // 名称+代码
                        .add(new NumberCell(rowData.get(Protocol5028.NAME),
                                rowData.get(Protocol5028.CODE).substring(2),
                                isExist ? tableStyle.selfStockNameColor() : tableStyle.nameColor(),
                                tableStyle.codeColor(),
                                Cell.Gravity.LEFT))
                        .add(new TextCell(currentPrice == 0
                                        ? TimeFormatUtil.EMPTY_VALUE
                                        : TimeFormatUtil
                                                .formatCurrentPrice(currentPrice, floatType, floatType),
                                tableStyle
                                        .deltaColor(delta)))
                        .add(new TextCell(
                                currentPrice == 0
                                ? TimeFormatUtil.EMPTY_VALUE
                                : TimeFormatUtil
                                        .formatRateValue(rowData
                                                        .get(Protocol5028.CHANGE_RATE)
                                                        .intValue(), floatType,
                                                2)
                                        + "%", tableStyle.deltaColor(delta)))
                        // 涨跌
                        .add(new TextCell(currentPrice == 0
                                        ? TimeFormatUtil.EMPTY_VALUE
                                        : TimeFormatUtil
                                                .formatNumber(rowData
                                                                .get(Protocol5028.DELTA)
                                                                .intValue(), floatType,
                                                        floatType),
                                tableStyle
                                        .deltaColor(delta)))
                        .add(new TextCell(TimeFormatUtil.formatDecimal(rowData
                                .get(Protocol5028.INTRINSIC_VALUE)
                                .intValue(), 2), tableStyle.signColor(rowData
                                .get(Protocol5028.INTRINSIC_VALUE)
                                .intValue())))
                        .add(new TextCell(
                                TimeFormatUtil.formatNumber(rowData
                                                .get(Protocol5028.BASIS)
                                                .intValue(), floatType,
                                        floatType), tableStyle.signColor(TimeFormatUtil.compareValues(
                                        rowData
                                                .get(Protocol5028.BASIS)
                                                .intValue(), yingheng))))
                        .add(new TextCell(TimeFormatUtil.formatNumber(rowData
                                .get(Protocol5028.PREMIUM)
                                .intValue(), floatType,
                                floatType), tableStyle.signColor(TimeFormatUtil
                                .compareValues(rowData
                                        .get(Protocol5028.PREMIUM)
                                        .intValue(), yingheng))))
                        .add(new TextCell(formatStrikePrice(rowData.get(
                                Protocol5028.EXERCISE_PRICE).intValue()), tableStyle
                                .normalColor()))
                        .add(new TextCell(formatVolume(rowData.get(Protocol5028.OPEN_INTEREST)
                                .intValue()), rowData.get(Protocol5028.OPEN_INTEREST)
                                .intValue() > 0
                                        ? tableStyle.normalColor()
                                        : tableStyle.normalColor()))
                        .add(new TextCell(TimeFormatUtil
                                .formatNumber(rowData.get(Protocol5028.ELASTICITY).intValue(), floatType,
                                        0), tableStyle.normalColor()))
                        .add(new TextCell(TimeFormatUtil.formatNumber(rowData
                                .get(Protocol5028.THEORETICAL_PRICE)
                                .intValue(), floatType, 2), tableStyle
                                .signColor(rowData.get(Protocol5028.THEORETICAL_PRICE)
                                        .intValue())))
                        .add(new TextCell(
                                TimeFormatUtil.formatNumber(rowData
                                                .get(Protocol5028.VOLUME)
                                                .intValue(), floatType,
                                        unit), tableStyle.normalColor())).build();
            }
        };
        // Reuses the last list data until the next response replaces it.
        if (listRows != null) {
            listAdapter.setData(listRows);
        }
        tableView.setTableAdapter(listAdapter);
        tableView.setOnTableItemClickListener(new TableView.OnItemClickListener() {
            @Override
            public void onClick(int row) {
                // Builds a near-stock list from every loaded row and opens the tapped one in the
                // stock screen, passing the list so that the user can move between neighbours.
                TableData source = listAdapter.getData();
                NearStockManager nearStockManager = buildManager(source, row);
                Stock stock = nearStockManager.getStockAt(row);
                if (stock != null) {
                    Intent intent = new Intent();
                    intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("stock", stock);
                    bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        tableView.setOnTableItemLongClickListener(null);
        tableView.setTableListener(new TableListener() {
            @Override
            public void onAttached(TableView view) {
            }

            @Override
            public void onScrolled(TableView view, int firstRow, int lastRow) {
                // Same paging rule as the pair table, applied to the list parameters only.
                if (firstRow < pageStart || lastRow >= pageStart + PAGE_SIZE) {
                    pageStart = Math.max(firstRow - tableView.getRowCountInDisplay() / 2, 0);
                    listParams.put(Protocol5028.START, (short) pageStart);
                    requestData();
                }
            }
        });
        // 第1(索引0)列位置固定
        tableView.setFirstColumnPositionFixed();
    }

    private NearStockManager buildManager(TableData rows, int position) {
        // Each loaded row becomes one entry with formatted price, change and rate; the other
        // values are blank or 0. If rows is null, an empty manager with no position set is
        // returned.
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (rows != null) {
            for (int i = 0; i < rows.getCount(); i++) {
                DataMap rowData = rows.getRow(i);
                int currentPrice = rowData.get(Protocol5028.PRICE)
                        .intValue();
                short floatType = rowData.get(Protocol5028.DECIMALS)
                        .shortValue();
                // 涨跌
                int delta = rowData.get(Protocol5028.DELTA)
                        .intValue();
                nearStockManager.add(rowData.get(Protocol5028.CODE),
                    rowData.get(Protocol5028.NAME),
                    TimeFormatUtil
                            .formatCurrentPrice(currentPrice, floatType, floatType),
                    TimeFormatUtil
                            .formatNumber(delta, floatType, floatType),
                    TimeFormatUtil
                            .formatRateValue(rowData
                                            .get(Protocol5028.CHANGE_RATE)
                                            .intValue(), floatType, 2), EMPTY_TEXT, EMPTY_TEXT,
                    EMPTY_TEXT, EMPTY_TEXT, 0, 0, 0);
            }
            nearStockManager.setCurrentPosition(position);
        }
        return nearStockManager;
    }

    /** 买/卖 近邻股票 */
    private NearStockManager buildSideManager(TableData rows, int position, boolean isBuy) {
        // Reads only the call or only the put half of each pair row. Rows lacking that half are
        // skipped. The current position is the tapped pair row index, and the colour comes from
        // the change's sign.
        NearStockManager nearStockManager = NearStockManager.newInstance();
        if (rows != null) {
            for (int i = 0; i < rows.getCount(); i++) {
                DataMap rowData;
                if (isBuy) {
                    rowData = (DataMap) rows.getRow(i).get(BUY_DATA_KEY);
                } else {
                    rowData = (DataMap) rows.getRow(i).get(SELL_DATA_KEY);
                }
                if (rowData != null) {
                    int currentPrice = rowData.get(Protocol5028.PRICE)
                            .intValue();
                    short floatType = rowData.get(Protocol5028.DECIMALS)
                            .shortValue();
                    // 涨跌
                    int delta = rowData.get(Protocol5028.DELTA)
                            .intValue();

                    nearStockManager.add(rowData.get(Protocol5028.CODE),
                        rowData.get(Protocol5028.NAME),
                        TimeFormatUtil
                                .formatCurrentPrice(currentPrice, floatType, floatType),
                        TimeFormatUtil
                                .formatNumber(delta, floatType, floatType),
                        TimeFormatUtil
                                .formatRateValue(rowData
                                                .get(Protocol5028.CHANGE_RATE)
                                                .intValue(), floatType, 2),
                        TimeFormatUtil.getPriceColor(delta)
                        );
                }
                nearStockManager.setCurrentPosition(position);
            }
        }
        return nearStockManager;
    }

    private void showExpirationDialog() {
        // Preselects the entry equal to the current expiration; if none matches, the first entry
        // (value 0) is used.
        int selection = 0;
        for (int i = 0; i < expirationDates.length; i++) {
            if (expirationDates[i].intValue() == expirationDate) {
                selection = i;
                break;
            }
        }
        // Releases the repeat-open guard one second later, whether or not the dialog is still
        // open.
        actionHandler.sendEmptyMessageDelayed(1, 1000L);
        Dialog dialog = new AlertDialog.Builder(mActivity, R.style.EMDialogListTheme)
                .setTitle("选择到期日期")
                .setSingleChoiceItems(expirationLabels, selection,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // Picking the entry already selected only dismisses. A different
                                // entry stores the date and label, then messages 0 and 3 reload
                                // both sides and update the shown text.
                                if (expirationDate != expirationDates[which].intValue()) {
                                    expirationDate = expirationDates[which];
                                    expirationLabel = expirationLabels[which];
                                    actionHandler.sendEmptyMessage(0);
                                    actionHandler.sendEmptyMessage(3);
                                }
                                d.dismiss();
                            }
                        }).setNegativeButton(EMPTY_TEXT, null)
                .setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private String[] parseExpirations(Integer[] dates) {
        // Returns null for null or empty input, leaving the field untouched, so the batch callback
        // tries again on the next poll.
        String[] expirations = null;
        if (dates == null || dates.length == 0) {
            return expirations;
        }
        // 如果第一个不是0,则在首位补0
        if (dates[0].intValue() != 0) {
            Integer[] temp = new Integer[dates.length + 1];
            temp[0] = 0;
            for (int i = 0; i < dates.length; i++) {
                temp[i + 1] = dates[i];
            }
            dates = temp;
        }
        // Side effect: the field is replaced with the padded array so that its indices match the
        // returned labels.
        expirationDates = dates;
        expirations = new String[expirationDates.length];
        for (int i = 0; i < expirationDates.length; i++) {
            if (expirationDates[i].intValue() == 0) {
                expirations[i] = EMPTY_TEXT;
            } else {
                // The label is value / 100 followed by value % 100, with no padding: 4507 becomes
                // "45" + "7" = "457", and 4512 becomes "4512".
                expirations[i] = expirationDates[i]
                        .intValue() / 100
                        + EMPTY_TEXT
                        + expirationDates[i]
                                .intValue() % 100
                        + EMPTY_TEXT;
            }
        }
        return expirations;
    }

    /** 变更为选中分类 */
    private void selectKind(int index) {
        // Marks only the chosen tab as selected and clears kindSelected. Then it sets the sort and
        // page for the new mode, builds that mode's table and requests its data.
        currentKind = index;
        // 变更选中
        for (int i = 0; i < kindViews.length; i++) {
            if (i == index) {
                kindViews[i].setSelected(true);
            } else {
                kindViews[i].setSelected(false);
            }
        }
        for (int i = 0; i < kindSelected.length; i++) {
            kindSelected[i] = false;
        }
        if (index == KIND_ALL) {
            // The first tab shows the expiration row and sorts both sides by field 197 ascending
            // from row 0, so that paired rows line up.
            expirationLayout.setVisibility(View.VISIBLE);
            sortField = 197;
            sortMode = defaultSort;
            pageStart = 0;
            buyParams.put(Protocol5028.SORT_FIELD,
                    (short) sortField);
            buyParams.put(Protocol5028.SORT_TYPE,
                    SortType.ASC);
            buyParams.put(Protocol5028.START,
                    (short) pageStart);
            sellParams.put(Protocol5028.SORT_FIELD,
                    (short) sortField);
            sellParams.put(Protocol5028.SORT_TYPE,
                    SortType.ASC);
            sellParams.put(Protocol5028.START,
                    (short) pageStart);
            setupPairTable();
        } else {
            // The other tabs hide the expiration row. Tab 1 maps to list type 0 and tab 3 to type
            // 2, sorted by field 1 ascending from row 0.
            expirationLayout.setVisibility(View.GONE);
            optionType = (byte) (currentKind - 1);
            sortField = 1;
            sortMode = defaultSort;
            pageStart = 0;
            listParams.put(Protocol5028.SORT_FIELD,
                    (short) sortField);
            listParams.put(Protocol5028.SORT_TYPE,
                    SortType.ASC);
            listParams.put(Protocol5028.START,
                    (short) pageStart);
            listParams
                    .put(Protocol5028.LIST_TYPE,
                            EnumParser.parse(
                                    OptionListType.class,
                                    (short) optionType));
            setupListTable();
        }
        requestData();
    }

    private String formatStrikePrice(int price) {
        // Values with six or more digits are read as four implied decimals and rounded to two by
        // adding 100 when the third decimal is 5 or more. For example, 123456 becomes 123556, then
        // "12.35", and 123446 becomes "12.34". Shorter values are returned as plain integer text,
        // and 0 becomes the EMPTY_VALUE placeholder.
        String priceStr = Integer.toString(price);
        if (priceStr.length() >= 6) {
            if (Integer.parseInt(priceStr.substring(priceStr.length() - 2, priceStr.length() - 1)) >= 5) {
                priceStr = Integer.toString(price + 100);
            }
            priceStr = priceStr.substring(0, priceStr.length() - 4) + "."
                    + priceStr.substring(priceStr.length() - 4, priceStr.length() - 2) + EMPTY_TEXT;
        }
        priceStr = price == 0 ? TimeFormatUtil.EMPTY_VALUE : priceStr;
        return priceStr;
    }

    /**
     * 数量转换： 1.位数<5 直接显示 <br>
     * 2.位数5~8,除以一万，保留小数1位 <br>
     * 3.位数9~11,除以一亿，保留小数2位 <br>
     * 4.位数>=12,除以一亿，不保留小数
     */
    public static String formatVolume(int volume) {
        // Zero or negative volumes become the placeholder. Fewer than five digits are shown as is:
        // 9876 stays "9876". Five to eight digits are divided by ten thousand with one decimal:
        // 123456 becomes "12.3". Nine to eleven digits are divided by one hundred million with two
        // decimals: 1234567890 becomes "12.35".
        String typeCode = String.valueOf(volume);
        if (volume <= 0) {
            typeCode = TimeFormatUtil.EMPTY_VALUE;
        } else if (typeCode.length() >= 5) {
            if (typeCode.length() >= 5 && typeCode.length() < 9) {
                typeCode = new DecimalFormat("#0.0")
                        .format(volume / 10000.0)
                        + EMPTY_TEXT;
            } else if (typeCode.length() >= 9 && typeCode.length() < 12) {
                typeCode = new DecimalFormat("#0.00").format(volume
                        / 1E08)
                        + EMPTY_TEXT;
            } else if (typeCode.length() >= 12) {
                typeCode = new DecimalFormat("#").format(volume
                        / 100000000)
                        + EMPTY_TEXT;
            } else {
                typeCode = EMPTY_TEXT;
            }
        }
        return typeCode;
    }

}
