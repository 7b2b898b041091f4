/*
 * Builds the intraday chart settings screen for one stock passed in the launching intent, and
 * writes the choices back into a shared MinuteConfigData. onCreate loads the config first, then
 * each init section shows or hides its rows for the stock and binds switches that write to config
 * or to other settings holders. Sub-chart indicators are listed in a RecyclerView whose adapter
 * and drag callback share one name list, so dragging reorders that list directly. When the user
 * leaves for login, purchase or authorization, pending fields record the intent and onResume
 * completes it. onPause repairs the sub-chart slots and saves the config.
 */
package com.elveza.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.minute.MinuteConfigData;
import com.elveza.android.minute.QuotaConfigData;
import com.elveza.android.minute.QuotaItemData;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.http.service.DealInfoRequests;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.activity.FluctuationSettingActivity;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.log.Logger3;
import com.elveza.cloudsync.CloudSyncManager;
import com.elveza.config.DealInfoConfig;
import com.elveza.config.HLDotInDayConfig;
import com.elveza.config.L2Config;
import com.elveza.home.config.AppConfigManager;
import com.elveza.service.events.EventPoster;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class MinuteConfigActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "KEY_TITLEBAR" extra, default true; when false the title bar is hidden and
     * isTranslucentSupport returns false.
     */
    boolean showTitleBar = true;
    /**
     * Whole-screen settings object; loaded in loadConfig, mutated by every section's listeners,
     * and persisted only in onPause.
     */
    MinuteConfigData config;
    /**
     * Per-stock indicator settings taken from config; its index map holds each indicator's on/off
     * flag, and its quota array holds the indicator key assigned to each sub-chart slot.
     */
    QuotaConfigData quotaConfig;

    RecyclerView indexRecycler;
    ItemTouchHelper itemTouchHelper;
    /**
     * Same list reference that the adapter and ItemDragCallback hold, so a drag reorders the list
     * that the adapter shows.
     */
    List<String> indexList;
    QuotaIndexAdapter adapter;

    private TextView quotaNumTip;
    private TextView mainQuotaTip;
    private Stock stock;
    /**
     * These two flags remember which deal-info switch sent the user to log in, so onResume can
     * retry authorization for that switch once.
     */
    private boolean pendingTradePointAuth = false;
    private boolean pendingCostLineAuth = false;
    private UISwitch costLineSwitch;
    private UISwitch tradePointSwitch;
    /**
     * Holds only the login prompt built in handleDealInfoAuth, so its two buttons can dismiss it
     * from their click handlers.
     */
    private AlertDialog alertDialog;
    /**
     * 0 means nothing pending, 1 means the auction Level-2 switch sent the user away, 2 means the
     * high-low switch did; onResume checks it and resets it to 0.
     */
    private int pendingLoginAction;

    private TextView lv2Tip;
    /**
     * Permission state captured in onCreate, so onResume can tell that permission was granted
     * while the user was on another screen.
     */
    private boolean lv2Connected = false;
    private UISwitch cp1000Switch;

    private UISwitch quotaLockSwitch;

    private boolean highLowAuthorized = false;
    private UISwitch highLowSwitch;
    private UISwitch crossLineSwitch;

    /**
     * Maps the three radio buttons to before-type values 0 (off), 1 (on) and 2 (smart), and tracks
     * each choice. For stocks without before-type support nothing is stored and only a toast
     * appears. It is attached after the initial check in initBeforeSection, so restoring the saved
     * choice does not fire it.
     */
    private RadioGroup.OnCheckedChangeListener beforeTypeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (StockDetailUtil.isBeforeTypeSupported(stock)) {
                CloudSyncManager.getInstance().showQuoteIntro(null);
                if (checkedId == R.id.cb_show_cp_group_keep_off) {
                    config.setBeforeType(0);
                    TrackingUtil.trackStockEvent("fx.fs.znjingjia.off", stock);
                } else if (checkedId == R.id.cb_show_cp_group_keep_on) {
                    config.setBeforeType(1);
                    TrackingUtil.trackStockEvent("fx.fs.znjingjia.on", stock);
                } else if (checkedId == R.id.cb_show_cp_group_smart_open) {
                    config.setBeforeType(2);
                    TrackingUtil.trackStockEvent("fx.fs.znjingjia.zn", stock);
                }
            } else {
                EMToast.show("该类股票没有集合竞价");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger3.e("MinuteConfigActivity", "onCreate");

        // The stock extra is required: several init sections call methods on it without a null
        // check.
        stock = (Stock) getIntent().getSerializableExtra("stock");
        showTitleBar = getIntent().getBooleanExtra("KEY_TITLEBAR", true);

        setContentView(R.layout.activity_minute_config);

        EMTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText("分时设置").setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (!showTitleBar) {
            titleBar.setVisibility(View.GONE);
        }

        // Must run before the init sections and before the adapter and drag callback are built,
        // since all of them read config, quotaConfig or indexList.
        loadConfig();

        // Both flags are taken before any section is shown, so later changes made on other screens
        // show up as differences in onResume.
        lv2Connected = PermissionManager.hasHsPermission();
        highLowAuthorized = AccountManager.accountInfo.getAuthMap().contains("RNGDD");

        initBeforeSection();
        initCp1000Section();
        initCrossLineSection();
        initTradeSection();
        initHighLowSection();
        initFluctuationSection();

        // The after-close switch row is shown only when the stock's code and type support it, and
        // its changes go straight into config.
        if (StockDetailUtil.supportsAfterClose(stock.getStockCodeWithMarket(), stock.getStockType())) {
            findViewById(R.id.pan_hou_switch_item).setVisibility(View.VISIBLE);
            UISwitch panHouSwitch = findViewById(R.id.cp_show_pan_hou);
            panHouSwitch.setSwitchState(config.isAfterCloseOn());
            panHouSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onUISwitchDelegate(boolean isOn) {
                    config.setAfterCloseOn(isOn);
                }
            });
        } else {
            findViewById(R.id.pan_hou_switch_item).setVisibility(View.GONE);
        }

        // mainQuotaTip is assigned only in this branch, and the click on main_quota_set that
        // writes to it is wired only here as well.
        if (StockDetailUtil.supportsMainQuota(stock)) {
            View mainQuotaSetView = findViewById(R.id.main_quota_set);
            mainQuotaSetView.setVisibility(View.VISIBLE);
            mainQuotaSetView.setOnClickListener(this);
            mainQuotaTip = findViewById(R.id.main_quota_tip);
            mainQuotaTip.setText(config.getMainQuota());
        }

        if (stock != null && stock.isOtcFund()) {
            findViewById(R.id.quota_lock_container).setVisibility(View.GONE);
        }

        // Lock state lives in StockDetailUtil, not in config. onResume refreshes the switch from
        // there, so it is not given an initial state here.
        quotaLockSwitch = findViewById(R.id.quota_lock);
        quotaLockSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOn) {
                StockDetailUtil.setQuotaLocked(isOn);
                if (isOn) {
                    TrackingUtil.trackStockEvent("fx.fs.ftsd.on", stock);
                } else {
                    TrackingUtil.trackStockEvent("fx.fs.ftsd.off", stock);
                }
            }
        });

        quotaNumTip = findViewById(R.id.quota_num_tip);
        // Shows the count with its unit suffix, e.g. 2 becomes "2个", matching the labels the count
        // dialog in onClick uses.
        String quotaNum = config.getQuotaNum() + "个";
        quotaNumTip.setText(quotaNum);
        findViewById(R.id.quota_num_set).setOnClickListener(this);
        indexRecycler = findViewById(R.id.rv_index_list);

        // Dragging is started only from the row's handle (see IndexViewHolder), because the
        // callback turns off long-press drag.
        itemTouchHelper = new ItemTouchHelper(new ItemDragCallback(indexList));
        itemTouchHelper.attachToRecyclerView(indexRecycler);
        adapter = new QuotaIndexAdapter(this, indexList);
        indexRecycler.setLayoutManager(new LinearLayoutManager(this));
        indexRecycler.setAdapter(adapter);
        // Turned off so the list scrolls together with the enclosing layout instead of on its own.
        indexRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The cost-line and trade-point switches show their stored flags only when an account id
        // is present; an empty id forces them off. A pending authorization is then retried with
        // isLoginJump true, so the login prompt does not open again. Only one of the two is
        // handled per resume.
        if (DealInfoConfig.cbxMmdEnabled.get()) {
            TradeConfig accountService = ModuleRouter.getService(TradeConfig.class);
            String accountId = accountService.getAccountId();

            costLineSwitch.updateSwitchState(TextUtils.isEmpty(accountId) ? false : DealInfoConfig.costLine.get());
            tradePointSwitch.updateSwitchState(TextUtils.isEmpty(accountId) ? false : DealInfoConfig.tradePoint.get());
            if (pendingCostLineAuth) {
                handleDealInfoAuth(costLineSwitch, true);
                pendingCostLineAuth = false;
            } else if (pendingTradePointAuth) {
                handleDealInfoAuth(tradePointSwitch, true);
                pendingTradePointAuth = false;
            }
        }

        quotaLockSwitch.updateSwitchState(StockDetailUtil.isQuotaLocked());

        // Completes the auction Level-2 flow: if permission was missing before and is present now,
        // the feature is switched on and saved in config. The pending marker is cleared either
        // way, so a failed attempt is not retried.
        if (pendingLoginAction == 1) {
            if (!lv2Connected && PermissionManager.hasHsPermission()) {
                lv2Connected = PermissionManager.hasHsPermission();
                lv2Tip.setVisibility(View.GONE);
                config.setBeforeOpenLv2On(true);
                cp1000Switch.updateSwitchState(true);
                EventPoster.postData(401, null);
            }
            pendingLoginAction = 0;
        }

        // Same pattern for the high-low feature: if the auth map now has the entry and did not
        // before, it is turned on. The marker is cleared even when authorization is still missing.
        if (pendingLoginAction == 2) {
            if (!highLowAuthorized && AccountManager.accountInfo.getAuthMap().contains("RNGDD")) {
                highLowAuthorized = AccountManager.accountInfo.getAuthMap().contains("RNGDD");
                config.setHighLowSpotOn(true);
                highLowSwitch.updateSwitchState(true);
            }
            pendingLoginAction = 0;
        }

        // Refreshed on every resume because the sticky cross-line setting is kept in
        // DealModeSettings and can be changed outside this screen.
        if (crossLineSwitch != null) {
            crossLineSwitch.updateSwitchState(DealModeSettings.isCrossLineSticky());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Fixes sub-chart slots whose indicator was switched off in the list. Slots are read by
        // keys 0 to size-1. A disabled first slot goes back to the stock's default indicator. For
        // any later slot, the code looks forward through indexList, wrapping around, for the next
        // enabled indicator that differs from the previous slot. If it finds none, it repeats the
        // previous slot's indicator.
        SparseArray<String> quotaArray = quotaConfig.getQuotaArray();
        for (int i = 0; i < quotaArray.size(); i++) {
            String key = quotaArray.get(i);
            QuotaItemData quotaItemData = quotaConfig.getIndexMap().get(key);
            if (quotaItemData != null && !quotaItemData.isOn) {
                if (i == 0) {
                    // 第一副图 关闭 等同于 重置 成 默认指标
                    quotaArray.put(i, StockDetailUtil.getDefaultQuota(stock));
                } else {
                    // Example: indexList [A,B,C,D], slot 1 holds C (off), and slot 0 holds A. The
                    // search starts at index 3 (D). If D is on and not A, slot 1 gets D. If not,
                    // it checks A, which is skipped because it equals prev. It then checks B,
                    // which is the last candidate at index (2-1+4)%4 = 1. If B is on, slot 1 gets
                    // B; otherwise slot 1 becomes A.
                    String prev = quotaArray.get(i - 1);
                    List<String> indexList = quotaConfig.getIndexList();
                    int start = indexList.indexOf(key);
                    // The k != start test stops the loop after one full lap, and the else-if
                    // catches the last index before start, so each slot stops after at most size-1
                    // candidates.
                    for (int k = (start + 1) % indexList.size(); k != start; k++, k %= indexList.size()) {
                        String newQuotaKey = indexList.get(k);
                        QuotaItemData newQuotaItem = quotaConfig.getIndexMap().get(newQuotaKey);
                        if (newQuotaItem.isOn && !newQuotaKey.equals(prev)) {
                            quotaArray.put(i, newQuotaKey);
                            break;
                        } else if (k == (start - 1 + indexList.size()) % indexList.size()) {
                            // 到最后一个了还没有，等于副图指定为前一副图;
                            quotaArray.put(i, prev);
                            break;
                        }
                    }
                }
            }
        }
        // Runs after the repair above, so the saved config never holds a slot that points to a
        // disabled indicator.
        StockDetailUtil.saveMinuteConfig(config);
    }

    /**
     * The three fields are filled from the same source, so indexList is the list held by
     * quotaConfig at load time.
     */
    private void loadConfig() {
        config = StockDetailUtil.getMinuteConfig();
        quotaConfig = config.getQuotaConfigDataByStock(stock);
        indexList = quotaConfig.getIndexList();
    }

    /**
     * Tries to turn on a cost-line or trade-point switch. The switch is forced off first and
     * turned back on only once authorization is confirmed. If the trade service is ready and
     * already authorized, it goes on at once. If it is ready but not authorized, an authorization
     * dialog decides. If it is not ready, a login prompt is shown, unless isLoginJump is true, in
     * which case nothing is shown and the switch stays off.
     */
    private void handleDealInfoAuth(final UISwitch switchView, boolean isLoginJump) {
        if (!DealInfoConfig.cbxMmdEnabled.get()) {
            return;
        }

        // Starting from off means that in every path that does not confirm authorization, both the
        // switch and the stored flag stay off.
        switchView.updateSwitchState(false);

        TradeConfig accountService = ModuleRouter.getService(TradeConfig.class);
        if (accountService.isReady()) {
            if (DealInfoConfig.isAuthorized.get()) {
                switchView.updateSwitchState(true);
            } else {
                // The positive button records authorization and turns the switch on, then stores
                // the matching flag. The final block of this method has already run with the
                // switch off, so this is where the flag gets stored in the dialog path. The
                // negative button records authorization as refused and leaves the switch off.
                AlertDialog.Builder builder = new AlertDialog.Builder(MinuteConfigActivity.this);
                View view = getLayoutInflater().inflate(R.layout.dialog_deal_info_auth, null);
                builder.setTitle(R.string.dialog_deal_info_auth_title).setView(view)
                        .setPositiveButton(R.string.dialog_deal_info_auth_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Tracking.newEvent("sz.sqtc.ljsq", switchView).track();
                                switchView.updateSwitchState(true);
                                DealInfoConfig.isAuthorized.update(true);
                                if (switchView.getSwitchState()) {
                                    if (switchView == costLineSwitch) {
                                        DealInfoConfig.costLine.update(true);
                                    } else if (switchView == tradePointSwitch) {
                                        DealInfoConfig.tradePoint.update(true);
                                    }
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.dialog_deal_info_auth_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        Tracking.newEvent("sz.sqtc.zbsq", switchView).track();
                        DealInfoConfig.isAuthorized.update(false);
                        dialog.dismiss();
                    }
                });
                DialogUtils.showDialogSafely(this, builder.create());
            }
        } else {
            if (!isLoginJump) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MinuteConfigActivity.this);
                View view = getLayoutInflater().inflate(R.layout.dialog_deal_info_login, null);
                // Both prompt buttons mark the switch as pending, so onResume calls this method
                // again with isLoginJump true after the user returns.
                view.findViewById(R.id.go_to_login).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (switchView == costLineSwitch) {
                            pendingCostLineAuth = true;
                        } else if (switchView == tradePointSwitch) {
                            pendingTradePointAuth = true;
                        }
                        CustomURL.handle("dfcft://tradelogin");
                        if (alertDialog != null) {
                            DialogUtils.dismissDialogSafely(MinuteConfigActivity.this, alertDialog);
                        }
                    }
                });
                view.findViewById(R.id.go_to_open_account).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (switchView == costLineSwitch) {
                            pendingCostLineAuth = true;
                        } else if (switchView == tradePointSwitch) {
                            pendingTradePointAuth = true;
                        }
                        ModuleRouter.getService(TradeConfig.class).logout();
                        if (alertDialog != null) {
                            DialogUtils.dismissDialogSafely(MinuteConfigActivity.this, alertDialog);
                        }
                    }
                });
                builder.setTitle("温馨提示").setView(view)
                        .setNegativeButton("取消", null);
                alertDialog = builder.create();
                DialogUtils.showDialogSafely(this, alertDialog);
            }
        }

        // Stores the flag only in the immediate path where the switch is on by now. While a dialog
        // is open the switch is still off here, so nothing is written yet.
        if (switchView.getSwitchState()) {
            if (switchView == costLineSwitch) {
                DealInfoConfig.costLine.update(true);
            } else if (switchView == tradePointSwitch) {
                DealInfoConfig.tradePoint.update(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog's position maps to a count of position+1, e.g. index 2 gives 3 sub-charts and
        // label "3个". The cloud-sync intro is shown only when the count actually changes from what
        // it was when the dialog opened.
        if (id == R.id.quota_num_set) {
            TrackingUtil.trackStockEvent("fx.fs.ft", stock);
            final String[] items = {"1个", "2个", "3个", "4个"};
            final int oldQuotaNum = config.getQuotaNum();
            DialogUtils.showListDialogCancel(MinuteConfigActivity.this, "副图指标个数", items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            TrackingUtil.trackStockEvent("fx.fs.ft.1", stock);
                            break;
                        case 1:
                            TrackingUtil.trackStockEvent("fx.fs.ft.2", stock);
                            break;
                        case 2:
                            TrackingUtil.trackStockEvent("fx.fs.ft.3", stock);
                            break;
                        case 3:
                            TrackingUtil.trackStockEvent("fx.fs.ft.4", stock);
                            break;
                    }
                    config.setQuotaNum(which + 1);
                    quotaNumTip.setText(items[which]);
                    if (oldQuotaNum != (which + 1)) {
                        CloudSyncManager.getInstance().showQuoteIntro(null);
                    }
                }
            });
        } else if (id == R.id.main_quota_set) {
            // Stores the label text itself as the main-chart indicator value, so config holds one
            // of these three strings.
            final String[] items = {"积突", "高抛低吸", "无"};
            DialogUtils.showListDialogCancel(MinuteConfigActivity.this, "主图指标", items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    config.setMainQuota(items[which]);
                    mainQuotaTip.setText(items[which]);
                }
            });
        } else if (id == R.id.fluctuation_setting) {
            TrackingUtil.trackStockEvent("fx.db.more.ggydsz", stock);
            // The stock is passed only when present, and target_tab 1 is sent so the settings
            // screen opens on that tab.
            Intent intent = new Intent(this, FluctuationSettingActivity.class);
            if (stock != null) {
                intent.putExtra("arg_stock", (Serializable) stock);
            }
            intent.putExtra("target_tab", 1); // 目标tab
            startActivity(intent);
        } else if (id == R.id.cb_show_cp_helper) {
            ActivityLauncher.openUrl(this, "https://vip.broker.example/Crumbs/Static/JHJJSM");
        } else if (id == R.id.cb_cp_1000_helper) {
            ActivityLauncher.openUrl(this, L2Config.L2ThousandBiddingIntroUrl.get());
        } else if (id == R.id.cb_show_cp_group) {
            EMToast.show("该类股票没有集合竞价");
        } else if (id == R.id.helper_high_low) {
            ActivityLauncher.openUrl(this, HLDotInDayConfig.hlDotExplain.get());
        } else if (id == R.id.qa_cross_line) {
            Tracking.trackEventWithType("fssz.xqtxgsz-szgb.gnsm", "click");
            ActivityLauncher.openUrlOrLaunch(this, "dfcft://newscfhdetail?artcode=20200915090953536028110", false);
        }
    }

    @Override
    public boolean isTranslucentSupport() {
        if (!showTitleBar) {
            return false;
        }
        return super.isTranslucentSupport();
    }

    /**
     * Opens the help page for whichever info icon was tapped; other views do nothing.
     */
    public void handleDealInfoQaImgClick(View v) {
        if (v.getId() == R.id.cost_line_iv) {
            ActivityLauncher.openUrl(this, "https://vip.broker.example/Crumbs/MMDCBXSM/CCCBX");
        } else if (v.getId() == R.id.trade_point_iv) {
            ActivityLauncher.openUrl(this, DealInfoConfig.tradePointQaUrl.get());
        }
    }

    /**
     * Shows one of two auction layouts. Stocks with before-type support get the three-way radio
     * group. Other stocks get the old on/off switch, which is locked off when the stock has no
     * auction section.
     */
    private void initBeforeSection() {
        View oldContainer = findViewById(R.id.old_cb_show_cp_container);
        View newContainer = findViewById(R.id.cb_show_cp_container);
        if (StockDetailUtil.isBeforeTypeSupported(stock)) {
            newContainer.setVisibility(View.VISIBLE);
            oldContainer.setVisibility(View.GONE);

            findViewById(R.id.cb_show_cp_helper).setOnClickListener(this);

            RadioGroup group = findViewById(R.id.cb_show_cp_group);
            // Any stored type other than 1 or 2, including 0, selects the off button.
            int type = config.getBeforeType();
            if (type == 1) {
                group.check(R.id.cb_show_cp_group_keep_on);
            } else if (type == 2) {
                group.check(R.id.cb_show_cp_group_smart_open);
            } else {
                group.check(R.id.cb_show_cp_group_keep_off);
            }
            // The listener is attached after check(), so setting the saved selection writes
            // nothing back to config and fires no tracking.
            group.setOnCheckedChangeListener(beforeTypeListener);
        } else {
            newContainer.setVisibility(View.GONE);
            oldContainer.setVisibility(View.VISIBLE);

            // The delegate writes to config only when the stock has an auction section; otherwise
            // it just shows the toast.
            final UISwitch before = findViewById(R.id.old_cb_show_cp);
            before.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onUISwitchDelegate(boolean isOn) {
                    if (StockDetailUtil.hasAuctionSection(stock)) {
                        config.setBeforeOpenOn(isOn);
                        if (isOn) {
                            Tracking.newEvent("fx.fs.jingjia.on", (View) null).track();
                        } else {
                            Tracking.newEvent("fx.fs.jingjia.off", (View) null).track();
                        }
                    } else {
                        EMToast.show("该类股票没有集合竞价");
                    }
                }
            });
            if (StockDetailUtil.hasAuctionSection(stock)) {
                before.setSwitchState(config.isBeforeOpenOn(stock));
                before.setNotSwitch(false);
            } else {
                before.setSwitchState(false);
                before.setNotSwitch(true);
            }
        }
    }

    /**
     * The Level-2 auction row appears only for stocks that support it. lv2Tip and cp1000Switch are
     * assigned only in that case, and only this switch's delegate sets pendingLoginAction to 1, so
     * onResume reaches them only when they exist.
     */
    private void initCp1000Section() {
        View cp1000Item = findViewById(R.id.item_show_cp_1000);
        if (stock.isSupportBiddingLv2()) {
            cp1000Item.setVisibility(View.VISIBLE);

            lv2Tip = cp1000Item.findViewById(R.id.cb_cp_1000_l2);
            cp1000Switch = findViewById(R.id.cb_cp_1000_switch);

            // Without Level-2 permission the switch is left in its default state and the tip stays
            // visible, whatever config holds.
            if (PermissionManager.hasHsPermission()) {
                cp1000Switch.setSwitchState(config.isBeforeOpenLv2On());
            }

            findViewById(R.id.cb_cp_1000_helper).setOnClickListener(this);
            lv2Tip.setVisibility(PermissionManager.hasHsPermission() ? View.GONE : View.VISIBLE);
            // Turning on needs login and then permission. Each missing step flips the switch back
            // off, sets the pending marker and opens the login or purchase page, and onResume
            // finishes the job. Turning off is always stored.
            cp1000Switch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onUISwitchDelegate(boolean on) {
                    if (!AccountManager.isLoggedIn()) {
                        cp1000Switch.setSwitchState(false);
                        EMToast.show("您尚未登录，请登录后使用", Gravity.CENTER, 0, 0);
                        pendingLoginAction = 1;
                        Router.newBuilder("account", "login").navigate(MinuteConfigActivity.this);
                    } else if (on) {
                        if (PermissionManager.hasHsPermission()) {
                            config.setBeforeOpenLv2On(true);
                        } else {
                            cp1000Switch.setSwitchState(false);
                            pendingLoginAction = 1;
                            ActivityLauncher.openUrl(MinuteConfigActivity.this, L2Config.buyL2PageURLInner.get());
                        }
                    } else {
                        config.setBeforeOpenLv2On(false);
                    }
                }
            });
        } else {
            cp1000Item.setVisibility(View.GONE);
        }
    }

    /**
     * Reads and writes the sticky cross-line setting in DealModeSettings, not in config, and
     * tracks only the switch-on event.
     */
    private void initCrossLineSection() {
        findViewById(R.id.qa_cross_line).setOnClickListener(this);
        crossLineSwitch = (UISwitch) findViewById(R.id.cb_cross_line_switch);
        crossLineSwitch.setSwitchState(DealModeSettings.isCrossLineSticky());
        crossLineSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOn) {
                DealModeSettings.setCrossLineSticky(isOn);
                if (isOn) {
                    Tracking.trackEventWithType("fssz.xqtxgsz-szgb.kq", "click");
                }
            }
        });
    }

    /**
     * showTitle becomes true if either the thunder-stall row or the deal-info rows are shown, so
     * the section header is hidden when the section would be empty.
     */
    private void initTradeSection() {
        boolean showTitle = false;
        if (StockDetailUtil.isThunderStallSupported(stock)) {
            findViewById(R.id.rl_cb_show_thunder_stall).setVisibility(View.VISIBLE);
            final UISwitch thunderStallSwitch = findViewById(R.id.cb_show_thunder_stall);
            thunderStallSwitch.setSwitchState(config.isThunderStallOn());
            thunderStallSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onUISwitchDelegate(boolean isOn) {
                    config.setThunderStallOn(isOn);
                    if (isOn) {
                        Tracking.newEvent("sz.fssz.dwxdkgk", thunderStallSwitch).track();
                    } else {
                        Tracking.newEvent("sz.fssz.dwxdkgg", thunderStallSwitch).track();
                    }
                }
            });
            showTitle = true;
        } else {
            findViewById(R.id.rl_cb_show_thunder_stall).setVisibility(View.GONE);
        }

        costLineSwitch = findViewById(R.id.cb_show_cost_line);
        // Switching on goes through handleDealInfoAuth, which may leave the switch off. Switching
        // off clears the stored flag directly.
        costLineSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOn) {
                if (isOn) {
                    Tracking.newEvent("sz.fssz.cbjk", costLineSwitch).track();
                    handleDealInfoAuth(costLineSwitch, false);
                } else {
                    Tracking.newEvent("sz.fssz.cbjg", costLineSwitch).track();
                    DealInfoConfig.costLine.update(false);
                }
            }
        });

        tradePointSwitch = findViewById(R.id.cb_show_trade_point);
        tradePointSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOn) {
                if (isOn) {
                    Tracking.newEvent("sz.fssz.mmdk", tradePointSwitch).track();
                    handleDealInfoAuth(tradePointSwitch, false);
                } else {
                    Tracking.newEvent("sz.fssz.mmdg", tradePointSwitch).track();
                    DealInfoConfig.tradePoint.update(false);
                }
            }
        });

        // The deal-info rows appear only when the remote flag is enabled and the stock is an
        // A-share. Their listeners are attached either way.
        if (DealInfoConfig.cbxMmdEnabled.get() && DealInfoRequests.isAShareStock(stock)) {
            findViewById(R.id.rl_cost_line).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_trade_point).setVisibility(View.VISIBLE);
            showTitle = true;
        } else {
            findViewById(R.id.rl_cost_line).setVisibility(View.GONE);
            findViewById(R.id.rl_trade_point).setVisibility(View.GONE);
        }

        findViewById(R.id.item_trade_section).setVisibility(showTitle ? View.VISIBLE : View.GONE);
    }

    /**
     * The high-low row is limited to A-shares. Its switch shows the saved state only when the auth
     * map has the entry, and its delegate mirrors the auction Level-2 flow using pending marker 2.
     */
    private void initHighLowSection() {
        View highLowItem = findViewById(R.id.item_sp_high_low);
        if (stock.isAShare()) {
            highLowItem.setVisibility(View.VISIBLE);
            highLowSwitch = findViewById(R.id.switch_high_low);
            if (AccountManager.accountInfo.getAuthMap().contains("RNGDD")) {
                highLowSwitch.setSwitchState(config.isHighLowSpotOn());
            }
            findViewById(R.id.helper_high_low).setOnClickListener(this);
            highLowSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onUISwitchDelegate(boolean isOn) {
                    if (!AccountManager.isLoggedIn()) {
                        highLowSwitch.setSwitchState(false);
                        EMToast.show("您尚未登录，请登录后使用", Gravity.CENTER, 0, 0);
                        pendingLoginAction = 2;
                        Router.newBuilder("account", "login").navigate(MinuteConfigActivity.this);
                    } else if (isOn) {
                        if (AccountManager.accountInfo.getAuthMap().contains("RNGDD")) {
                            config.setHighLowSpotOn(true);
                        } else {
                            highLowSwitch.setSwitchState(false);
                            pendingLoginAction = 2;
                            ActivityLauncher.openUrl(MinuteConfigActivity.this, HLDotInDayConfig.hlDotPowerOpen.get());
                        }
                    } else {
                        config.setHighLowSpotOn(false);
                    }
                }
            });
        } else {
            highLowItem.setVisibility(View.GONE);
        }

        // The section header copies the row's visibility, since this row is the only one it
        // covers.
        findViewById(R.id.item_sp_quota_section).setVisibility(highLowItem.getVisibility());
    }

    /**
     * Listener is bound before the visibility check, so the row is clickable whenever it is shown,
     * which is for A- and B-shares only.
     */
    private void initFluctuationSection() {
        View fluctuationItem = findViewById(R.id.fluctuation_setting);
        fluctuationItem.setOnClickListener(this);
        if (stock.isAShare() || stock.isBShare()) {
            fluctuationItem.setVisibility(View.VISIBLE);
        } else {
            fluctuationItem.setVisibility(View.GONE);
        }

        findViewById(R.id.item_expand_section).setVisibility(fluctuationItem.getVisibility());
    }

    /**
     * Lists the sub-chart indicators from the shared indexList. Each row's switch writes the
     * on/off flag straight into quotaConfig's item, which onPause later reads.
     */
    private class QuotaIndexAdapter extends RecyclerView.Adapter {

        LayoutInflater inflater;
        List<String> indexList;

        QuotaIndexAdapter(Context context, List<String> indexList) {
            this.inflater = LayoutInflater.from(context);
            this.indexList = indexList;
        }

        @Override
        public int getItemViewType(int position) {
            String name = indexList.get(position);
            if (name.equals("买卖力道") || name.equals("买卖差") || name.equals("散户线")
                    || name.equals("主力意愿")) {
                if (StockDetailUtil.hasExtendedFields(stock)) {
                    return super.getItemViewType(position);
                } else {
                    return 1;
                }
            } else if (name.equals("分时DDX") || name.equals("分时博弈")) {
                if (StockDetailUtil.hasExtendedFields(stock) || AppConfigManager.getInstance().isCapitalFlowOn()) {
                    return super.getItemViewType(position);
                } else {
                    return 1;
                }
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * Rows of type 1 are inflated with height 0, so they stay in the list and keep their order
         * in drag handling while taking no space.
         */
        public IndexViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.list_item_kline_index, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (viewType == 1) {
                layoutParams.height = 0;
                view.setLayoutParams(layoutParams);
            }
            return new IndexViewHolder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((IndexViewHolder) holder, position);
        }

        /**
         * Expects every name in indexList to have an entry in the index map, since item is used
         * without a null check.
         */
        public void bindItemHolder(IndexViewHolder holder, int position) {
            final String name = indexList.get(position);
            holder.nameText.setText(name);
            final QuotaItemData item = quotaConfig.getIndexMap().get(name);
            holder.enableSwitch.setSwitchState(item.isOn);
            final View view = holder.enableSwitch;

            // The delegate captures this row's item, so a toggle changes the flag in quotaConfig
            // at once, with no save until onPause.
            holder.enableSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onUISwitchDelegate(boolean isOn) {
                    trackIndexSwitch(view, name, isOn);
                    item.isOn = isOn;
                }
            });

            holder.paramsText.setVisibility(View.GONE);
            holder.dragImage.setVisibility(View.VISIBLE);

            // The switch is made INVISIBLE, not GONE, so the row keeps its layout. Which of the
            // two volume rows hides its switch depends on whether the stock uses the amount index.
            // The third name never shows one.
            if (name.equals("成交量") && !StockDetailUtil.isAmountIndex(stock)) {
                holder.enableSwitch.setVisibility(View.INVISIBLE);
            } else if (name.equals("成交额") && StockDetailUtil.isAmountIndex(stock)) {
                holder.enableSwitch.setVisibility(View.INVISIBLE);
            } else if (name.equals("跳动量")) {
                holder.enableSwitch.setVisibility(View.INVISIBLE);
            } else {
                holder.enableSwitch.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return indexList == null ? 0 : indexList.size();
        }
    }

    /**
     * Binds the row views and makes the drag handle start a drag on touch-down.
     */
    class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView dragImage;
        TextView paramsText;
        UISwitch enableSwitch;

        IndexViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_index_name);
            dragImage = itemView.findViewById(R.id.img_drag);
            paramsText = itemView.findViewById(R.id.tv_set_params);
            enableSwitch = itemView.findViewById(R.id.cb_enable);

            dragImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Drag starts at the first touch on the handle. Returning false lets the event
                    // continue to other handlers.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startDrag(IndexViewHolder.this);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Allows only vertical drag with no swipe. It reorders the list given at construction, which
     * is the activity's indexList.
     */
    private class ItemDragCallback extends ItemTouchHelper.Callback {

        List<String> indexList;

        ItemDragCallback(List<String> indexList) {
            this.indexList = indexList;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = viewHolder1.getAdapterPosition();
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(indexList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(indexList, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }
    }

    /**
     * Sends an open or close tracking event for known indicator names. Null arguments or names
     * without a case send nothing.
     */
    private static void trackIndexSwitch(View view, String indexName, boolean isOn) {
        if (view == null || indexName == null) {
            return;
        }
        String trackId = null;
        switch (indexName) {
            case "成交量":
                if (isOn) {
                    trackId = "fx.fs.zb.cjl.open";
                } else {
                    trackId = "fx.fs.zb.cjl.close";
                }
                break;
            case "量比":
                if (isOn) {
                    trackId = "fx.fs.zb.lb.open";
                } else {
                    trackId = "fx.fs.zb.lb.close";
                }
                break;
            case "成交额":
                if (isOn) {
                    trackId = "fx.fs.zb.cje.open";
                } else {
                    trackId = "fx.fs.zb.cje.close";
                }
                break;
            case "主力意愿":
                if (isOn) {
                    trackId = "fx.fs.zb.zlyy.open";
                } else {
                    trackId = "fx.fs.zb.zlyy.close";
                }
                break;
            case "MACD":
                if (isOn) {
                    trackId = "fx.fs.zb.macd.open";
                } else {
                    trackId = "fx.fs.zb.macd.close";
                }
                break;
            case "买卖差":
                if (isOn) {
                    trackId = "fx.fs.zb.mmc.open";
                } else {
                    trackId = "fx.fs.zb.mmc.close";
                }
                break;
            case "沪深股通净额":
                if (isOn) {
                    trackId = "fx.fs.zb.hsgtje.open";
                } else {
                    trackId = "fx.fs.zb.hsgtje.close";
                }
                break;
            case "分时博弈":
                if (isOn) {
                    trackId = "fx.fs.zb.fsby.open";
                } else {
                    trackId = "fx.fs.zb.fsby.close";
                }
                break;
            case "RSI":
                if (isOn) {
                    trackId = "fx.fs.zb.rsi.open";
                } else {
                    trackId = "fx.fs.zb.rsi.close";
                }
                break;
            case "买卖力道":
                if (isOn) {
                    trackId = "fx.fs.zb.mmld.open";
                } else {
                    trackId = "fx.fs.zb.mmld.close";
                }
                break;
            case "分时资金":
                if (isOn) {
                    trackId = "fx.fs.zb.fszj.open";
                } else {
                    trackId = "fx.fs.zb.fszj.close";
                }
                break;
            case "分时DDX":
                if (isOn) {
                    trackId = "fx.fs.zb.fsddx.open";
                } else {
                    trackId = "fx.fs.zb.fsddx.close";
                }
                break;
            case "散户线":
                if (isOn) {
                    trackId = "fx.fs.zb.shx.open";
                } else {
                    trackId = "fx.fs.zb.shx.close";
                }
                break;
        }
        // Reached with null for any indicator name the switch above does not list, for example one
        // newly added to the list.
        if (trackId == null) {
            return;
        }
        Tracking.newEvent(trackId, view).track();
    }

}
