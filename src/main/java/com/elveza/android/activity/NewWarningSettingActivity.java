/*
 * Shows a screen where a logged-in user edits the alerts for one security, watches its live quote
 * and saves the changes to the server. onCreate resolves a StockWarnInfo from the intent and
 * builds the views. Each onResume then starts a socket quote request, the alert-config and daily
 * high/low subscription fetches, and a loading dialog. Background results are posted back through
 * AppUtil2.post, where they update stockWarnInfo, the SelfStockManager cache and the adapter.
 * Saving runs up to two server jobs in one combined batch, and onSaveResult then either finishes
 * the screen or opens the alert manager.
 */
package com.elveza.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.WarnSettingAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.DataTask;
import com.elveza.android.common.JobBatch;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.dialog.ProgressAlertDialog;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockWarnInfo;
import com.elveza.stock.selfstock.api.HlDotSubscribeApi;
import com.elveza.stock.selfstock.api.UserConfigApi;
import com.elveza.stock.selfstock.bean.StockWarnPo;
import com.elveza.stock.selfstock.bean.SubscribeHLDotResult;
import com.elveza.stock.selfstock.bean.SubscribeHLDotStatusGroup;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.ui.SelfStockAdder;
import com.elveza.stock.util.StockMarketUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The adapter is built with the same stockWarnInfo this class edits, so list edits and network
 * results both act on one object. Views are bound once in initViews, while data is requested again
 * on every onResume.
 */
public class NewWarningSettingActivity extends BaseActivity implements View.OnClickListener {
    //标题
    private EMTitleBar titleBar;
    //股票信息
    private TextView stockNameView, stockCodeView;
    /**
     * Filled only by updateQuoteViews, and all three take the color that getChangeColor picks from
     * the change amount.
     */
    private TextView stockSaleView, stockDeltaView, stockParentView;
    //启用app推送提示
    private View openNotificationLayout;
    //设置列表
    private RecyclerView recyclerView;
    private WarnSettingAdapter adapter;
    /**
     * Created on the first showLoading call and reused after that; dismissLoading does nothing
     * while it is still null.
     */
    private ProgressAlertDialog loadingDialog;

    /**
     * The working alert settings. onCreate finishes at once when loadIntentExtras leaves this
     * null, so every later method may read it without a null check.
     */
    private StockWarnInfo stockWarnInfo;
    //标记保存后打开提醒管理页面
    private boolean openManagerAfterSave;
    //标记避免回来后重新查询一次
    private boolean skipWarnDataFetch;
    //查询失败计数器
    private int retryCount;

    /**
     * Built once by errorCallback() and shared by both quote request paths. With retryCount it
     * caps the network error toasts at three, and updateQuoteViews resets the count to zero when a
     * quote arrives.
     */
    private JobCallback2 errorCallback;
    //任务结果对应的key
    private final DataKey<SubscribeHLDotStatusGroup> hlDotStatusKey = DataKey.of("$SubscribeHLDotStatusGroup");
    /**
     * Each job stores its value under one of these keys, and its success callback reads the value
     * back with the same key.
     */
    private final DataKey<StockWarnPo> warnPoKey = DataKey.of("$StockWarnPo");
    /**
     * Holds the parsed save result: null when the request threw, otherwise whatever
     * UserConfigApi.parseResultOk returned.
     */
    private final DataKey<Boolean> booleanKey = DataKey.of("$Boolean");
    /**
     * Holds the subscribe or unsubscribe reply, or null when that call threw.
     */
    private final DataKey<SubscribeHLDotResult> hlDotResultKey = DataKey.of("$SubscribeHLDotResult");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Login is checked before setContentView, so a user who is not logged in sees only the
        // toast and never gets a layout.
        super.onCreate(savedInstanceState);
        //未登陆直接关闭
        if (!AccountManager.isLogin()) {
            EMToast.show(R.string.want_login_for_self_stock_warn_hint);
            finish();
            return;
        }
        setContentView(R.layout.activity_warn_setting);
        loadIntentExtras();
        // Null here means that neither the StockWarnInfo extra nor a usable Stock extra was
        // supplied; initViews dereferences this field, so the screen must stop here.
        if (stockWarnInfo == null) {
            EMToast.show("请先获取有效的证券");
            finish();
            return;
        }
        // initViews must run first, because initRecyclerView uses the recyclerView field that
        // initViews looks up.
        initViews();
        initRecyclerView();
    }

    /**
     * Prefers a ready StockWarnInfo extra. If that extra is absent or its market-qualified code is
     * blank, builds a new one from a Stock extra for the current UID. A missing Stock, or one
     * whose type is -1, returns early and leaves the field as it was: null, or the object with the
     * blank code.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        // onNewIntent sets this extra when it relaunches the screen, so the first onResume keeps
        // the settings it was given and does not reload them.
        skipWarnDataFetch = intent.getBooleanExtra("KEY_NOT_GET_WARN_DATA", false);
        if (intent.hasExtra("KEY_STOCK_WARN_INFO")) {
            stockWarnInfo = (StockWarnInfo) intent.getSerializableExtra("KEY_STOCK_WARN_INFO");
        }
        if (stockWarnInfo == null || StringUtil.isBlank(stockWarnInfo.getStockCodeWithMarket())) {
            Stock stock = null;
            if (intent.hasExtra("KEY_STOCK")) {
                stock = (Stock) intent.getSerializableExtra("KEY_STOCK");
            }
            if (stock == null || stock.getStockType() == -1) {
                return;
            }
            stockWarnInfo = new StockWarnInfo(AccountManager.accountInfo.getUID(), stock);
        }
    }

    /**
     * An intent that brings a StockWarnInfo replaces this instance. The intent is relaunched with
     * cleared flags and the skip-fetch extra, and this instance finishes. Intents without extras,
     * or without that object, are ignored and the current screen stays as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            StockWarnInfo warnInfo = null;
            if (intent.hasExtra("KEY_STOCK_WARN_INFO")) {
                warnInfo = (StockWarnInfo) intent.getSerializableExtra("KEY_STOCK_WARN_INFO");
            }
            if (warnInfo == null) {
                return;
            }
            //重新创建了页面
            intent.setFlags(0);
            // The flags are cleared first so the relaunch does not reuse the flags of the intent
            // it arrived with; the extra makes the new instance keep these settings on its first
            // onResume.
            intent.putExtra("KEY_NOT_GET_WARN_DATA", true);
            startActivity(intent);
            finish();
            return;
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText(StringResUtil.getString3(R.string.warn_set_title))
                .setRightText(StringResUtil.getString3(R.string.save))
                //返回按钮
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Focus leaves the list before isChange is read; the save button and the
                        // manager link do the same.
                        adapter.clearFocus();
                        //如果数据未改变，直接返回
                        if (!stockWarnInfo.isChange()) {
                            finish();
                            return;
                        }
                        //提示保存或返回前页
                        DialogUtil2.showAlertDialog(NewWarningSettingActivity.this, null, "",
                                StringResUtil.getString3(R.string.warn_set_data_change_hint),
                                StringResUtil.getString3(R.string.save), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        saveWarnSettings();
                                    }
                                }, null, null, StringResUtil.getString3(R.string.abandon), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        NewWarningSettingActivity.this.finish();
                                    }
                                });
                    }
                })
                //保存按钮
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.clearFocus();
                        // Unchanged settings simply close the screen, without any server call.
                        if (!stockWarnInfo.isChange()) {
                            finish();
                            return;
                        }
                        //检测自选股是否有此股票
                        if (!SelfStockManager.getInstance().hasStock(stockWarnInfo.getStockCodeWithMarket(), true)) {
                            // Alerts are saved only for a security in the user's watchlist. When
                            // it is missing, SelfStockAdder adds it first and this handler saves
                            // only once hasStock turns true, so an add that does not succeed saves
                            // nothing.
                            SelfStockAdder selfStockAdder = new SelfStockAdder(NewWarningSettingActivity.this, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    //添加成功后再保存
                                    if (SelfStockManager.getInstance().hasStock(stockWarnInfo.getStockCodeWithMarket(), true)) {
                                        saveWarnSettings();
                                    }
                                }
                            });
                            // The price is passed as text built from currentSale, which onResume
                            // and showErrorTip treat as not yet loaded while it is negative.
                            selfStockAdder.addStockToGroups(stockWarnInfo.getBindStock(), stockWarnInfo.getSetPriceWarn().currentSale + "", true, true, true);
                            //已有此股票直接保存
                        } else {
                            saveWarnSettings();
                        }
                    }
                });
        //股票信息
        stockNameView = findViewById(R.id.tv_stock_name);
        stockCodeView = findViewById(R.id.tv_stock_code);
        stockSaleView = findViewById(R.id.tv_stock_sale);
        stockDeltaView = findViewById(R.id.tv_stock_delta);
        stockParentView = findViewById(R.id.tv_stock_parent);
        // Hidden by onResume once notifications are enabled; nothing in this class makes it
        // visible again.
        openNotificationLayout = findViewById(R.id.rl_open_app_notification);
        findViewById(R.id.tv_open_app_notification).setOnClickListener(this);
        //设置项列表
        recyclerView = findViewById(R.id.rcv_container);
        // Name and code are set once here; the price, change and percent labels stay empty until
        // the first quote reaches updateQuoteViews.
        stockNameView.setText(stockWarnInfo.getStockName());
        stockCodeView.setText(StockMarketUtil.getStockCodeDisplay(stockWarnInfo.getStockCodeWithMarket(), stockWarnInfo.getStockName()));
        //查看提示管理
        findViewById(R.id.tv_my_warn).setOnClickListener(this);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a bottom gap under items whose isShowDivider is true.
        recyclerView.addItemDecoration(createItemDecoration());
        adapter = new WarnSettingAdapter(this, stockWarnInfo, new WarnSettingAdapter.OnFrequencyClickListener() {
            @Override
            public void onFrequencyClick() {
                Intent intent = new Intent(NewWarningSettingActivity.this, WarnFrequencySetActivity.class);
                intent.putExtra("KEY_FREQUENCY_VALUE", stockWarnInfo.getAlertFrequency());
                // Request code 12345 is the one onActivityResult matches to read back the chosen
                // frequency.
                startActivityForResult(intent, 12345);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // Flow: refresh the helpers flagged by the adapter, reset or keep the warn data, request a
        // quote, fetch the alert config if it has not come from the server, then show the loading
        // dialog or a network error.
        super.onResume();
        //通知设置打开后，关闭提醒
        if (isNotificationEnabled()) {
            openNotificationLayout.setVisibility(View.GONE);
        }
        // Cleared on each resume, so a manager request from an earlier save attempt cannot open
        // the manager after a later save.
        openManagerAfterSave = false;
        // Each of these three helpers acts only when the adapter raised its one-shot flag, and
        // each sets skipWarnDataFetch so that this resume keeps the current edits.
        refreshHandicapIfNeeded();
        refreshHlDotIfNeeded();
        loadHlDotStatus();
        // Unless a skip was requested, warn data that came from the server is reset with
        // setStockWarnData(null, false) and the list is redrawn. The isUsedServerData check below
        // then decides whether loadWarnData runs.
        if (stockWarnInfo.isUsedServerData() && !skipWarnDataFetch) {
            stockWarnInfo.setStockWarnData(null, false);
            adapter.notifyDataSetChanged();
        }
        //获取数据
        loadQuoteData();
        if (!stockWarnInfo.isUsedServerData()) {
            //获取配置
            loadWarnData();
        }
        // Cleared after use so the skip covers this one resume only; applyWarnData also clears it.
        skipWarnDataFetch = false;
        //提示
        if (NetworkUtil.isConnectedWithAppContext()) {
            // The dialog is needed while no quote has arrived (negative currentSale) or while the
            // warn data has not come from the server. showErrorTip dismisses it once both are in
            // place, or when it shows an error message.
            if (stockWarnInfo.getSetPriceWarn().currentSale < 0.0 || !stockWarnInfo.isUsedServerData()) {
                showLoading("正在获取数据，请稍候...");
            }
        } else {
            //不可用
            showErrorTip("获取证券数据失败，请检查网络配置");
        }
    }

    /**
     * 开通盘口刷新
     */
    protected void refreshHandicapIfNeeded() {
        // needHandicapRefresh is a one-shot flag cleared here. The handicap fund item is switched
        // on only when hasHsPermission is now true and a handicap alert object exists; otherwise
        // the flag is dropped and nothing changes.
        if (adapter != null && adapter.needHandicapRefresh) {
            skipWarnDataFetch = true;
            adapter.needHandicapRefresh = false;
            if (!PermissionManager.hasHsPermission()) {
                return;
            }
            StockWarnInfo.SetHandicapWarn orderWarn = stockWarnInfo.getSetHandicapWarn();
            if (orderWarn == null) {
                return;
            }
            orderWarn.fundItem.openState = true;
            adapter.updateItem(3, 3, orderWarn.fundItem);
        }
    }

    /**
     * 开通高低点
     */
    protected void refreshHlDotIfNeeded() {
        if (adapter != null && adapter.needHlDotRefresh) {
            skipWarnDataFetch = true;
            adapter.needHlDotRefresh = false;
            // Without the RNGDD entry in the account's auth map the daily high/low item stays as
            // it is.
            if (!AccountManager.accountInfo.getAuthMap().contains("RNGDD")) {

                return;
            }
            // When isArriveUpperForSubscribeHLDotInDay reports the limit, or the price alert or
            // its daily item is missing, the item is not switched on.
            if (stockWarnInfo.isArriveUpperForSubscribeHLDotInDay()) {
                return;
            }
            if (stockWarnInfo.getSetPriceWarn() == null || stockWarnInfo.getSetPriceWarn().dayHLDotItem == null) {
                return;
            }
            stockWarnInfo.getSetPriceWarn().dayHLDotItem.openState = true;
            adapter.updateItem(3, 1, stockWarnInfo.getSetPriceWarn().dayHLDotItem);
        }
    }

    protected void loadHlDotStatus() {
        // One-shot flag. Nothing is fetched when SelfStockManager has no cached subscription group
        // yet; otherwise the loading dialog is shown and the subscribed list is fetched in a
        // background job.
        if (adapter != null && adapter.needHlDotStatusRefresh) {
            adapter.needHlDotStatusRefresh = false;
            skipWarnDataFetch = true;
            //没有高低点订阅状态时不获取高低点数据
            if (SelfStockManager.getInstance().getSubscribeStatusGroup() == null) {
                return;
            }
            showLoading("正在获取数据，请稍候...");
            //当日高低点是否设置
            JobBatch.create(new DataTask() {
                @Override
                public TypedDataMap fetch() {
                    SubscribeHLDotStatusGroup statusGroup = null;
                    // Any exception leaves statusGroup null, which applyHlDotStatus reports as a
                    // failed fetch.
                    try {
                        statusGroup = HlDotSubscribeApi
                                .getSubscribedList(AccountManager.accountInfo.getCToken(),
                                        AccountManager.accountInfo.getUToken())
                                .execute()
                                .body();
                    } catch (Exception e) {
                    }
                    return new TypedDataMap().put2(hlDotStatusKey, statusGroup);
                }
            }, "NewWarningSettingActivity", "NewWarningSettingActivity")
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            TypedDataMap dataMap = job.getData();
                            // getData may be null, and then the result is treated like a failure.
                            SubscribeHLDotStatusGroup statusGroup = dataMap != null ? dataMap.get(hlDotStatusKey) : null;
                            applyHlDotStatus(statusGroup);
                        }
                    }).onError(new JobCallback2() {
                @Override
                public void run(Job job) {
                    // A failed job takes the same path as a null reply: a toast, then the dialog
                    // is closed.
                    applyHlDotStatus(null);
                }
            }).bindTo(this).build().execute();
        }
    }

    /**
     * 应用高低点状态结果
     */
    private void applyHlDotStatus(final SubscribeHLDotStatusGroup statusGroup) {
        // Runs through AppUtil2.post. It shows a toast for a null reply and always closes the
        // loading dialog. A reply that is null or unsuccessful stops there. Otherwise the group is
        // cached and the daily item is switched on, behind the same three checks as
        // refreshHlDotIfNeeded.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (NewWarningSettingActivity.this == null || isFinishing()) {
                    //Activity已经被销毁
                    return;
                }
                if (statusGroup == null) {
                    EMToast.show("获取高低点数据有误");
                }
                dismissLoading();
                if (statusGroup == null || !statusGroup.isSuccess()) {
                    return;
                }
                //缓存高低点订阅状态
                SelfStockManager.getInstance().setSubscribeStatusGroup(statusGroup);
                //没有可用权限
                if (!AccountManager.accountInfo.getAuthMap().contains("RNGDD")) {

                    return;
                }
                //已到达设置上限
                if (stockWarnInfo.isArriveUpperForSubscribeHLDotInDay()) {
                    return;
                }
                if (stockWarnInfo.getSetPriceWarn() == null || stockWarnInfo.getSetPriceWarn().dayHLDotItem == null) {
                    return;
                }
                stockWarnInfo.getSetPriceWarn().dayHLDotItem.openState = true;
                adapter.updateItem(3, 1, stockWarnInfo.getSetPriceWarn().dayHLDotItem);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 12345 is handled; onActivityResult runs before the onResume
        // that follows it, so the skip flag read here takes effect there.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 12345:
                        skipWarnDataFetch = data.getBooleanExtra("KEY_NOT_GET_WARN_DATA", false);
                        // A missing extra falls back to StockWarnInfo.ALERT_FREQUENCY_ONLY_ONE.
                        int frequency = data.getIntExtra("KEY_FREQUENCY_VALUE", StockWarnInfo.ALERT_FREQUENCY_ONLY_ONE);
                        stockWarnInfo.setAlertFrequency(frequency);
                        //通知列表刷新
                        adapter.updateItem(4, 5, null);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_open_app_notification://打开通知设置
                DialogUtils.showTwoButtonDialog(this,
                        "系统提示",
                        "检测到您在系统中关闭了消息提醒功能，开启后您将第一时间获得重大财经资讯推送。",
                        "前去开启",
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The package: URI opens this app's own details page in the system
                                // settings, where the user can turn notifications on.
                                Uri uri = Uri.parse("package:" + getPackageName());
                                Intent intent = new Intent(
                                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                startActivity(intent);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                break;
            case R.id.tv_my_warn://提示管理
                adapter.clearFocus();
                // The dialog appears only with unsaved changes and a positive price. With no quote
                // yet (zero or negative), the manager opens directly and the edits stay unsaved in
                // this screen.
                if (stockWarnInfo.isChange() && !(stockWarnInfo.getSetPriceWarn().currentSale <= 0)) {
                    DialogUtil2.showAlertDialog(NewWarningSettingActivity.this, null, "",
                            StringResUtil.getString3(R.string.warn_set_data_change_hint),
                            StringResUtil.getString3(R.string.save), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Makes onSaveResult open the manager instead of finishing
                                    // when the save succeeds.
                                    openManagerAfterSave = true;
                                    saveWarnSettings();
                                }
                            }, null, null, StringResUtil.getString3(R.string.abandon), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openWarnManager();
                                }
                            });
                } else {
                    openWarnManager();
                }
                break;
        }
    }

    /***
     * 打开提示管理界面
     */
    private void openWarnManager() {
        // Opens the manager with this security's push code to select; this screen is not finished.
        Intent intent = new Intent(NewWarningSettingActivity.this, WarnManagerActivity.class);
        intent.putExtra("KEY_SELECT_CODE", stockWarnInfo.getPushCode());
        startActivity(intent);
    }

    /**
     * 加载行情数据
     */
    private void loadQuoteData() {
        // Codes that contain a market separator are requested with protocol 5501 as a single
        // quote. All other codes go through protocol 5068 as a one-row self-stock table.
        if (StockMarketUtil.hasSeparator(stockWarnInfo.getStockCodeWithMarket())) {
            TypedDataMap params = new TypedDataMap();
            params.put2(Protocol5501Keys.stockCodeKey, stockWarnInfo.getStockCodeWithMarket());
            // The fields array below chooses which values come back, and the reply is read with
            // those same keys.
            params.put2(Protocol5501Keys.dataTypeKey, DataType.Nothing);
            SocketField[] fields = new SocketField[]{Protocol5501Keys.codeField,
                    Protocol5501Keys.priceField,//当前价
                    Protocol5501Keys.changePct,//涨幅
                    Protocol5501Keys.change,//涨幅金额
                    Protocol5501Keys.priceDecimal,//金额小数位数
                    Protocol5501Keys.displayDecimal,//量小数位数
                    Protocol5501Keys.floatMarketValue,//流通市值
                    Protocol5501Keys.amplitudeField,//振幅
                    Protocol5501Keys.totalMarketValue//总市值
            };
            params.put2(Protocol5501Keys.fieldsKey, fields);
            SocketRequestBuilder.create(new Protocol5501Keys(), "NewWarningSettingActivity-P5501")
                    .withParams(params)
                    .onResult(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            // No result record means the server has no quote for this security,
                            // and an error tip is shown.
                            TypedDataMap result = job.getData().get(Protocol5501Keys.resultKey);
                            if (result == null) {
                                showErrorTip("该证券暂时没有行情数据");
                                return;
                            }
                            // Replies whose code differs from this screen's security are ignored.
                            String code = result.get(Protocol5501Keys.codeField);
                            if (StringUtil.isBlank(code) ||
                                    !code.equals(stockWarnInfo.getStockCodeWithMarket())) {
                                return;
                            }
                            Short priceDigit = result.get(Protocol5501Keys.priceDecimal);
                            Short volumeDigit = result.get(Protocol5501Keys.displayDecimal);
                            Long currentSaleData = result.get(Protocol5501Keys.priceField);
                            Integer parentData = result.get(Protocol5501Keys.changePct);
                            int deltaData = result.get(Protocol5501Keys.change);
                            Long circulationCapData = result.get(Protocol5501Keys.floatMarketValue);
                            Integer amplitudeData = result.get(Protocol5501Keys.amplitudeField);
                            Long marketValue = result.get(Protocol5501Keys.totalMarketValue);

                            double currentSale = DataFormatter.getValueUseBD(currentSaleData, priceDigit, volumeDigit);
                            double delta = DataFormatter.getValueUseBD(deltaData, priceDigit, volumeDigit);
                            double parent = DataFormatter.getValueUseBD(parentData, 2, 2);
                            //流通市值
                            double liveMarketValue = DataFormatter.getValueUseBD(circulationCapData, 4, 1);
                            //振幅
                            double myAmplitude = DataFormatter.getValueUseBD(amplitudeData, 3, volumeDigit < 2 ? 2 : volumeDigit);
                            //总市值
                            double allMarketValue = DataFormatter.getValueUseBD(marketValue,
                                    3, volumeDigit >= 2 ? volumeDigit : 2);
                            // Protocol 5501 supplies no high or low here, so both percentages are
                            // passed as 0.
                            updateQuoteViews(volumeDigit, currentSale, delta, parent,
                                    0, 0, liveMarketValue, myAmplitude, allMarketValue);
                        }
                    })
                    .onError(errorCallback())
                    .bindTo(this)
                    .withSession(MarketSessionLife.ALL_DAY)
                    .build()
                    .prepare()
                    .start();
        } else {
            TypedDataMap params = new TypedDataMap();
            // Asks for one row (start 0, count 1) for exactly this code; the sort settings are
            // sent with a zero sort field.
            params.put2(P5068Fields.requestId, 0);
            params.put2(P5068Fields.backup, 0);
            params.put2(P5068Fields.stockType, StockType.T0_ZI_XUAN);
            params.put2(P5068Fields.selfStockCodeArray, new String[]{stockWarnInfo.getStockCodeWithMarket()});
            params.put2(P5068Fields.startPosition, (short) 0);
            params.put2(P5068Fields.requestCount, (short) 1);
            SocketField[] socketFields = new SocketField[]{P5068Fields.code,
                    P5068Fields.lastPrice,
                    P5068Fields.changePct,
                    P5068Fields.change,
                    P5068Fields.high,
                    P5068Fields.low,
                    P5068Fields.marketCap,
                    P5068Fields.volume,
                    P5068Fields.amount
            };
            params.put2(P5068Fields.fieldArray, socketFields);
            params.put2(P5068Fields.sortType, SortType.DESC);
            params.put2(P5068Fields.sortFieldValue, (short) 0);
            SocketRequestBuilder.create(new P5068Fields(), "NewWarningSettingActivity-P5068")
                    .withParams(params)
                    .onResult(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            List resultList = job.getData().get(P5068Fields.tableData);
                            if (resultList == null || resultList.size() == 0) {
                                showErrorTip("该证券暂时没有行情数据");
                                return;
                            }
                            // Only the first row is read, matching the count of 1 that was
                            // requested.
                            TypedDataMap result = (TypedDataMap) resultList.get(0);
                            String code = result.get(P5068Fields.code);
                            if (StringUtil.isBlank(code) ||
                                    !code.equals(stockWarnInfo.getStockCodeWithMarket())) {
                                return;
                            }
                            Short priceDigit = result.get(P5068Fields.decimalNum);
                            Integer currentSaleData = result.get(P5068Fields.lastPrice);
                            Integer parentData = result.get(P5068Fields.changePct);
                            Integer deltaData = result.get(P5068Fields.change);
                            Integer highPriceData = result.get(P5068Fields.high);
                            Integer lowPriceData = result.get(P5068Fields.low);
                            Long capitalization = result.get(P5068Fields.marketCap);
                            Integer volume = result.get(P5068Fields.volume);
                            Integer totalTrading = result.get(P5068Fields.amount);

                            double currentSale = DataFormatter.getValueUseBD(currentSaleData, priceDigit, priceDigit);
                            double delta = DataFormatter.getValueUseBD(deltaData, priceDigit, priceDigit);
                            double parent = DataFormatter.getValueUseBD(parentData, 2, 2);
                            // The previous close is derived from the last price and the change.
                            // Example: last 10.50 and change 0.50 give 10.00, so a high of 10.80
                            // gives (10.80 - 10.00) * 100 / 10.00 = 8.0 percent.
                            double preClosePrice = currentSale - delta;
                            //最高价
                            double highPrice = DataFormatter.getValueUseBD(highPriceData, priceDigit, priceDigit);
                            //最低价
                            double lowPrice = DataFormatter.getValueUseBD(lowPriceData, priceDigit, priceDigit);
                            //涨跌百分比
                            double highPricePercent = 0.0;
                            // A zero high, low or previous close leaves the percentage at 0.0
                            // instead of dividing by zero.
                            if (highPrice != 0 && preClosePrice != 0) {
                                highPricePercent = (highPrice - preClosePrice) * 100 / preClosePrice;
                            }
                            double lowPricePercent = 0.0;
                            if (lowPrice != 0 && preClosePrice != 0) {
                                lowPricePercent = (lowPrice - preClosePrice) * 100 / preClosePrice;
                            }
                            //市值
                            double capitalizationValue = DataFormatter.getValueUseBD(capitalization, 4, 1);
                            //总量
                            double totalVolume = DataFormatter.getValueUseBD(volume, priceDigit, priceDigit < 2 ? 2 : priceDigit);
                            //总额
                            double totalPrice = DataFormatter.getValueUseBD(totalTrading, 2, priceDigit < 2 ? 2 : priceDigit);
                            // Here priceDigit serves as the display precision for the header
                            // labels.
                            updateQuoteViews(priceDigit, currentSale, delta, parent,
                                    highPricePercent, lowPricePercent, capitalizationValue, totalVolume, totalPrice);
                        }
                    })
                    .onError(errorCallback())
                    .bindTo(this)
                    .withSession(MarketSessionLife.ALL_DAY)
                    .build()
                    .prepare()
                    .start();
        }
    }

    /**
     * 更新行情数据
     */
    private void updateQuoteViews(final int digit, final double currentSale,
                                  final double delta, final double parent,
                                  final double highChangeValue, final double lowChangeValue,
                                  final double capitalizationValue,
                                  final double totalVolume, final double totalPrice) {
        // Runs through AppUtil2.post like every UI update here. A successful quote resets
        // retryCount, so the error-toast cap starts over, and the closing showErrorTip("")
        // dismisses the dialog once the warn data is also in place.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (NewWarningSettingActivity.this == null || isFinishing()) {
                    return;
                }
                retryCount = 0;
                // The sign of the change picks one color for the price, change and percent labels
                // alike.
                int changeColor = getChangeColor(delta);
                stockSaleView.setTextColor(changeColor);
                stockSaleView.setText(DataFormatter.format(currentSale, digit));
                stockDeltaView.setTextColor(changeColor);
                stockDeltaView.setText(DataFormatter.format(delta, digit));
                stockParentView.setTextColor(changeColor);
                // The percent is always shown with 2 decimals, followed by a percent sign.
                stockParentView.setText(DataFormatter.format(parent, 2) + "%");
                adapter.updateQuote(currentSale, highChangeValue, lowChangeValue,
                        capitalizationValue, totalVolume, totalPrice);
                showErrorTip("");
            }
        });
    }

    /**
     * 加载提醒提示信息
     */
    private void loadWarnData() {
        // Batch 0 always fetches the alert config. Batch 1 fetches the daily high/low
        // subscriptions only for an A-share; otherwise that slot stays null in the array passed to
        // combine.
        boolean needShowHLDot = stockWarnInfo.getBindStock().isAShare();
        JobBatch[] batches = new JobBatch[2];
        batches[0] = JobBatch.create(new DataTask() {
            @Override
            public TypedDataMap fetch() {
                StockWarnPo warnPo = null;
                try {
                    warnPo = UserConfigApi
                            .getStockWarn(AccountManager.accountInfo.getUID(),
                                    stockWarnInfo.getPushCode())
                            .execute()
                            .body();
                } catch (Exception e) {
                }
                return new TypedDataMap().put2(warnPoKey, warnPo);
            }
        }, "NewWarningSettingActivity-warn", "NewWarningSettingActivity");
        if (needShowHLDot) {
            batches[1] = JobBatch.create(new DataTask() {
                @Override
                public TypedDataMap fetch() {
                    SubscribeHLDotStatusGroup statusGroup = null;
                    try {
                        statusGroup = HlDotSubscribeApi
                                .getSubscribedList(AccountManager.accountInfo.getCToken(),
                                        AccountManager.accountInfo.getUToken())
                                .execute()
                                .body();
                    } catch (Exception e) {
                    }
                    return new TypedDataMap().put2(hlDotStatusKey, statusGroup);
                }
            }, "NewWarningSettingActivity-hlDotInDay", "NewWarningSettingActivity");
        }
        JobBatch.combine(batches, "NewWarningSettingActivity").onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap dataMap = job.getData();
                HashMap<String, TypedDataMap> resultMap = JobBatch.extractResults(dataMap);
                if (resultMap != null) {
                    // The per-job map is looked up by the batch name; when extractResults yields
                    // no map, the combined data itself is read for the warn object.
                    dataMap = resultMap.get("NewWarningSettingActivity-warn");
                }
                StockWarnPo warnPo = dataMap != null ? dataMap.get(warnPoKey) : null;
                if (warnPo == null) {
                    //降级使用自选股本地数据
                    warnPo = SelfStockManager.getInstance().getStockWarnPo(stockWarnInfo.getPushCode());
                }
                // Without per-job results, or for a security that is not an A-share, no status
                // group is passed on, and applyWarnData leaves the high/low state untouched.
                TypedDataMap hlDotMap = resultMap != null ? resultMap.get("NewWarningSettingActivity-hlDotInDay") : null;
                SubscribeHLDotStatusGroup statusGroup = hlDotMap != null ? hlDotMap.get(hlDotStatusKey) : null;
                //数据拿到，恢复状态
                applyWarnData(warnPo, statusGroup);
            }
        }).onError(new JobCallback2() {
            @Override
            public void run(Job job) {
                // A failed batch still runs applyWarnData, which shows the failure toast and
                // resets the settings.
                applyWarnData(null, null);
            }
        }).bindTo(this).build().execute();
    }

    /**
     * 应用获取的服务器配置数据
     */
    private void applyWarnData(final StockWarnPo warnPo, final SubscribeHLDotStatusGroup statusGroup) {
        // Runs through AppUtil2.post. It clears the skip flag and stores a successful reply in the
        // local cache. It then calls setStockWarnData with the reply, or with null after a
        // failure, using the same true flag either way. Finally it updates the daily high/low
        // state when a successful status group came back.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (NewWarningSettingActivity.this == null || isFinishing()) {
                    //Activity已经被销毁
                    return;
                }
                skipWarnDataFetch = false;
                if (warnPo == null) {
                    EMToast.show("获取证券提醒配置失败，请检查网络配置");
                } else {
                    //更新本地提醒数据
                    SelfStockManager.getInstance().updateStockWarn(warnPo);
                }
                stockWarnInfo.setStockWarnData(warnPo, true);
                if (statusGroup != null && statusGroup.isSuccess()) {
                    //缓存高低点订阅状态
                    SelfStockManager.getInstance().setSubscribeStatusGroup(statusGroup);
                    SubscribeHLDotStatusGroup.SubscribeStatus subscribeStatus = SelfStockManager.getInstance()
                            .getSubscribeStatus(stockWarnInfo.getPushCode());
                    // A push code with no subscription entry counts as not enabled.
                    stockWarnInfo.setHLDotInDayData(subscribeStatus != null ? subscribeStatus.isEnable() : false);
                }
                // The empty message only tries to close the dialog; showErrorTip decides from the
                // current data whether it may close.
                showErrorTip("");
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 保存提醒设置
     */
    private void saveWarnSettings() {
        // Builds up to two jobs: one saves or deletes the alert config when isChangeWarn is true,
        // the other subscribes or unsubscribes the daily high/low when isChangeOnHLDotInDay is
        // true. A job that is not needed stays a null slot in the array.
        showLoading("正在设置证券提醒配置，请稍候...");
        JobBatch[] batches = new JobBatch[2];
        batches[0] = stockWarnInfo.isChangeWarn() ? JobBatch.create(new DataTask() {
            @Override
            public TypedDataMap fetch() {
                Boolean result = null;
                try {
                    JSONObject json = stockWarnInfo.getWarnJson();
                    // A null JSON means no alerts are left, so the whole stored config for the
                    // push code is deleted instead of saved.
                    String saveResult = (json != null ?
                            UserConfigApi.saveUserConfig(json) :
                            UserConfigApi.deleteStock(AccountManager.accountInfo.getUID(), stockWarnInfo.getPushCode()))
                            .execute()
                            .body();
                    Logger3.debug("NewWarningSettingActivity", "self stock warn "
                            + (json != null ? "setStockConfig" : "delStockConfig")
                            + " result:" + saveResult);
                    // An exception anywhere above leaves result null, which onSaveResult reads as
                    // no answer for this part.
                    result = UserConfigApi.parseResultOk(saveResult);
                } catch (Exception e) {
                }
                return new TypedDataMap().put2(booleanKey, result);
            }
        }, "NewWarningSettingActivity-setWarn", "NewWarningSettingActivity") : null;
        batches[1] = stockWarnInfo.isChangeOnHLDotInDay() ? JobBatch.create(new DataTask() {
            @Override
            public TypedDataMap fetch() {
                SubscribeHLDotResult hlDotResult = null;
                try {
                    // The direction follows the edited state: subscribed adds the code,
                    // unsubscribed removes it.
                    boolean isSubscribe = stockWarnInfo.isSubscribeHLDotInDay();
                    hlDotResult = (isSubscribe ?
                            HlDotSubscribeApi.addStock(AccountManager.accountInfo.getCToken(),
                                    AccountManager.accountInfo.getUToken(), stockWarnInfo.getStockCodeWithMarket()) :
                            HlDotSubscribeApi.removeStock(AccountManager.accountInfo.getCToken(),
                                    AccountManager.accountInfo.getUToken(), stockWarnInfo.getStockCodeWithMarket()))
                            .execute()
                            .body();
                    Logger3.debug("NewWarningSettingActivity", "self stock warn "
                            + (isSubscribe ? "addStockSubscription" : "delStockSubscription")
                            + " result:" + hlDotResult);
                } catch (Exception e) {
                }
                return new TypedDataMap().put2(hlDotResultKey, hlDotResult);
            }
        }, "NewWarningSettingActivity-setHLDotInDay", "NewWarningSettingActivity") : null;
        //没有需要保存的内容
        if (batches[0] == null && batches[1] == null) {
            dismissLoading();
            return;
        }
        JobBatch.combine(batches, "NewWarningSettingActivity").onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap typedDataMap = job.getData();
                HashMap<String, TypedDataMap> resultMap = JobBatch.extractResults(typedDataMap);
                // Without per-job maps, both results are read from the combined data map.
                TypedDataMap warnResultMap = resultMap != null ? resultMap.get("NewWarningSettingActivity-setWarn") : typedDataMap;
                TypedDataMap hlDotResultMap = resultMap != null ? resultMap.get("NewWarningSettingActivity-setHLDotInDay") : typedDataMap;
                Boolean result = warnResultMap != null ? warnResultMap.get(booleanKey) : null;
                SubscribeHLDotResult hlDotResult = hlDotResultMap != null ? hlDotResultMap.get(hlDotResultKey) : null;
                onSaveResult(result, hlDotResult);
            }
        }).onError(new JobCallback2() {
            @Override
            public void run(Job job) {
                onSaveResult(null, null);
            }
        }).bindTo(this).build().execute();
    }

    /**
     * 处理保存提醒设置的结果
     */
    private void onSaveResult(final Boolean result, final SubscribeHLDotResult hlDotResult) {
        // Runs through AppUtil2.post. Example: config saved (true) with no high/low change (null)
        // stores the settings locally, shows success and finishes. Both results null, meaning
        // every job that ran failed, shows the network toast and keeps the screen open.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (NewWarningSettingActivity.this == null || isFinishing()) {
                    //Activity已经被销毁
                    return;
                }
                dismissLoading();
                if (result == null && hlDotResult == null) {
                    EMToast.show("设置证券提醒配置失败，请检查网络配置");
                    openManagerAfterSave = false;
                    adapter.notifyDataSetChanged();
                    return;
                }
                //需要保存到本地就完善数据到本地
                if (result != null && result) {
                    if (stockWarnInfo.hasWarnData()) {
                        //有数据保存为本地数据
                        stockWarnInfo.setWarnDataToLocal();
                    } else {
                        //无数据则直接删除数据
                        SelfStockManager.getInstance().deleteStockWarnPo(stockWarnInfo.getPushCode());
                    }
                }
                // The cached subscription list follows a successful subscribe or unsubscribe, so
                // later checks see the new state without a refetch.
                if (hlDotResult != null && hlDotResult.isSuccess()) {
                    if (stockWarnInfo.isSubscribeHLDotInDay()) {
                        SelfStockManager.getInstance().addSubscribeStatus(stockWarnInfo.getStockCodeWithMarket());
                    } else {
                        SelfStockManager.getInstance().removeSubscribeStatus(stockWarnInfo.getPushCode());
                    }
                }
                //提示设置结果
                if (result != null && !result) {
                    openManagerAfterSave = false;
                    EMToast.show("设置失败");
                } else if (hlDotResult != null && !hlDotResult.isSuccess()) {
                    openManagerAfterSave = false;
                    EMToast.show(hlDotResult.getFailMsg());
                    Logger3.error("高低点设置失败:" + hlDotResult.getResult());
                } else {
                    EMToast.show("设置成功");
                    //打开后选中股票
                    if (openManagerAfterSave) {
                        openWarnManager();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 获取涨跌对应的颜色值
     */
    public int getChangeColor(double c) {
        int color;
        if (c > 0) {
            color = SkinColors.getSkinColor(R.color.em_skin_color_20);
        } else if (c < 0) {
            color = SkinColors.getSkinColor(R.color.em_skin_color_19);
        } else {
            color = SkinColors.getSkinColor(R.color.em_skin_color_12);
        }
        return color;
    }

    /**
     * 加载数据显示提示
     */
    private void showLoading(final String message) {
        // Runs through AppUtil2.post. The dialog is created once as non-cancelable, its message is
        // replaced on each call with a default for a blank message, and it is shown only if
        // hidden. Any exception is swallowed, so a failure leaves no dialog.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (NewWarningSettingActivity.this == null || isFinishing()) {
                        //Activity已经被销毁
                        return;
                    }
                    if (loadingDialog == null) {
                        loadingDialog = new ProgressAlertDialog(NewWarningSettingActivity.this);
                        loadingDialog.setCancelable(false);
                        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // The back key during loading closes the dialog and leaves the
                                // whole screen. The zero repeat count keeps a held key from acting
                                // once per repeat, and returning false lets the dialog handle the
                                // key as well.
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    finish();
                                }
                                return false;
                            }
                        });
                    }
                    loadingDialog.setMessage(StringUtil.isBlank(message) ? "正在获取数据，请稍候..." : message);
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Runs at once on the caller's thread, while showLoading posts its work, and any exception
     * from dismiss is swallowed.
     */
    private void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not outlive the activity window.
        dismissLoading();
    }

    private boolean isNotificationEnabled() {
        // Checks only whether notifications are enabled for the app as a whole, as
        // NotificationManagerCompat reports it.
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            // Converted to pixels once, when the decoration is created.
            int spacing = ScreenUtils.dpToPx(10.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reads the item from the attached adapter at this view's position and gives it a
                // bottom offset of 10dp only when isShowDivider is true; a missing adapter or item
                // leaves the offsets unchanged.
                int position = parent.getChildAdapterPosition(view);
                WarnSettingAdapter localAdapter = (WarnSettingAdapter) parent.getAdapter();
                if (localAdapter == null) {
                    return;
                }
                WarnSettingAdapter.Item dataItem = localAdapter.getItem(position);
                if (dataItem == null) {
                    return;
                }
                outRect.bottom = dataItem.isShowDivider() ? spacing : 0;
            }
        };
    }

    private JobCallback2 errorCallback() {
        // Built on first use and cached, so every quote request shares the same instance and the
        // same retryCount.
        if (errorCallback != null) {
            return errorCallback;
        }
        errorCallback = new JobCallback2() {
            @Override
            public void run(Job job) {
                // After three failed requests no more error toasts appear until a quote succeeds
                // and updateQuoteViews resets the count.
                if (retryCount < 3) {
                    retryCount++;
                    showErrorTip("获取证券行情数据失败，请检查网络配置");
                }
            }
        };
        return errorCallback;
    }

    /**
     * 显示错误或隐藏加载框
     */
    private void showErrorTip(final String message) {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                // The dialog closes only once the warn data has come from the server and there is
                // a message or a loaded price (currentSale >= 0). Example: a quote at 12.30 that
                // arrives before the warn data leaves the dialog open, and the later applyWarnData
                // call closes it.
                if (stockWarnInfo.isUsedServerData()
                        && (StringUtil.isNotBlank(message) || stockWarnInfo.getSetPriceWarn().currentSale >= 0)) {
                    dismissLoading();
                }
                // A blank message shows no toast, so callers pass "" to request only the
                // dismissal.
                if (StringUtil.isNotBlank(message)) {
                    EMToast.show(message);
                }
            }
        });
    }
}
