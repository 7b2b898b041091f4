/*
 * Builds a settings panel for a stock chart that switches minute-chart and K-line display options,
 * such as sub-chart count, price adjustment, pre-open auction display, after-hours data and an
 * L2-gated pre-open feature. The constructor inflates the layout and wires every control; prepare
 * must then be called for each stock to reload the shared config objects, push their values into
 * the controls and show only the rows that fit the stock and the chart type. Each control writes
 * its choice into MinuteConfigData, KLineConfigData, StockDetailUtil or BulletConfig, sends a
 * tracking event, then calls the abstract onConfigChanged with a callback type and the one shared
 * changeData map, leaving the subclass to react. When the L2 switch sends the user away to log in
 * or buy access, onWindowFocusChanged finishes that flow on return.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.imbullet.BulletConfig;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.minute.MinuteConfigData;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CoverStockUtils;
import com.elveza.android.util.EMToast;
import com.elveza.config.L2Config;
import com.elveza.stock.bean.Stock;

/**
 * Subclasses supply onConfigChanged; the view registers itself as the click listener for the
 * cover, align, statistics and more-setting rows.
 */
public abstract class StockConfigToolView extends FrameLayout implements View.OnClickListener {

    /**
     * Event keys passed to TrackingUtil.trackStockEvent or reportTool when a control changes; each
     * on/off pair is chosen from the new switch state, and the FT_1 to FT_4 keys are shared by the
     * minute and K-line sub-chart count groups.
     */
    public static final String FS_TOOL_OPEN = "fs.tool.open";//打开工具框
    public static final String FS_TOOL_CLOSE = "fs.tool.close";//关闭工具框
    public static final String FS_TOOL_ZT = "fs.tool.zt";//主图指标
    public static final String FS_TOOL_FT_1 = "fs.tool.ft.1";//副图1
    public static final String FS_TOOL_FT_2 = "fs.tool.ft.2";//副图2
    public static final String FS_TOOL_FT_3 = "fs.tool.ft.3";//副图3
    public static final String FS_TOOL_FT_4 = "fs.tool.ft.4";//副图4
    public static final String FS_TOOL_CFQ_BFQ = "fs.tool.cfq.bfg";//不复权
    public static final String FS_TOOL_CFQ_QFQ = "fs.tool.cfq.qfq";//前复权
    public static final String FS_TOOL_CFQ_HFQ = "fs.tool.cfq.hfq";//后复权
    public static final String FS_TOOL_PH_ON = "fs.tool.panhou.on";//盘后显示和交易开
    public static final String FS_TOOL_PH_OFF = "fs.tool.panhou.off";//关
    public static final String FS_TOOL_FTSD_ON = "fs.tool.ftsd.on";//副图锁定开
    public static final String FS_TOOL_FTSD_OFF = "fs.tool.ftsd.off";//关
    public static final String FS_TOOL_FSSZ = "fs.tool.fssz";//分时K线设置
    public static final String FS_TOOL_HL_ON = "fs.tool.hl.on";//最高价，最低价开
    public static final String FS_TOOL_HL_OFF = "fs.tool.hl.off";//关
    public static final String FS_TOOL_QK_ON = "fs.tool.qk.on";//缺口开
    public static final String FS_TOOL_QK_OFF = "fs.tool.qk.off";//关
    public static final String FS_TOOL_DK_ON = "fs.tool.dk.on";//打开
    public static final String FS_TOOL_DK_OFF = "fs.tool.dk.off";//关
    public static final String FS_TOOL_KXSZ = "fs.tool.kxsz";//K线设置
    public static final String FS_TOOL_CJLFQ_ON = "fs.tool.cjlfq.on";//成交量复权开
    public static final String FS_TOOL_CJLFQ_OFF = "fs.tool.cjlfq.off";//关
    public static final String FS_TOOL_JJ_ON = "fs.tool.jingjia.on";//盘前显示报价开
    public static final String FS_TOOL_JJ_OFF = "fs.tool.jingjia.off";//关
    public static final String FS_TOOL_QJTJ_ON = "fs.tool.qjtj.on";//区间统计
    public static final String FS_TOOL_QJTJ_OFF = "fs.tool.qjtj.off";//关
    public static final String FS_TOOL_FSDJ_ON = "fs.tool.fsdj.on";//分时点击开
    //买卖盘设置
    public static final String FS_TOOL_ZNJJ_ZN = "fs.tool.znjingjia.zn";//智能竞价
    public static final String FS_TOOL_ZNJJ_ON = "fs.tool.znjingjia.on";//保持盘前显示开
    public static final String FS_TOOL_ZNJJ_OFF = "fs.tool.znjingjia.off";//关
    //抢筹资金设置
    public static final String FS_TOOL_JJQD_ON = "fs.tool.jjqd.on";//是否显示抢筹数据 开
    public static final String FS_TOOL_JJQD_OFF = "fs.tool.jjqd.off";//关
    //委托队列
    public static final String FS_TOOL_WRDJ_ON = "fs.tool.wrdj.on";//委托队列 list
    //逐笔成交
    public static final String FS_TOOL_LTTL_ON = "fs.tool.lttl.on";//逐笔成交 list
    //快选栏设置
    public static final String FS_TOOL_KXDJ_ON = "fs.tool.kxdj.on";//快选栏设置 list

    /**
     * 工具框显示类型
     */
    public static final int TYPE_DEFAULT = 0;
    /**
     * Display types read only by prepare to pick visible sections; a null stock forces
     * TYPE_DEFAULT and an OTC fund forces TYPE_OTCFUND whatever type the caller passes.
     */
    public static final int TYPE_FIVEDAY = 1;
    public static final int TYPE_MINUTE = 2;
    public static final int TYPE_KLINE = 3;
    public static final int TYPE_OTCFUND = 4;
    /**
     * 工具框点击回调类型
     */
    public static final int TYPE_COVER = 11;
    /**
     * Callback types sent as the first argument of onConfigChanged so the subclass knows which
     * control fired; TYPE_COVER, TYPE_COMPURE and TYPE_MORESETTING come from row clicks, the rest
     * from switches, radio groups and the focus check.
     */
    public static final int TYPE_COMPURE = 12;
    public static final int TYPE_MORESETTING = 13;
    public static final int TYPE_STATISTICS = 14;

    /**
     * Key under which the statistics switch stores its state in changeData before TYPE_STATISTICS
     * is sent; the map is never cleared, so the last value also travels with every later callback.
     */
    public static final DataKey<Boolean> KEY_SHOW_STATISTICS = DataKey.of("KEY_SHOW_STATISTICS");

    public static final int TYPE_FUQUAN = 15;
    public static final int TYPE_INDEX_COUNT = 16;
    public static final int TYPE_SMART_CP = 17;
    public static final int TYPE_SHOW_CP = 18;
    public static final int TYPE_PANHOU = 19;
    //盘前抢筹
    public static final int TYPE_CP_1000 = 20;
    /**
     * TYPE_L2_TOGGLED is sent from onWindowFocusChanged when the user returns holding L2
     * permission that hasLv2 did not record; TYPE_L2_TOGGLED_DELAYED is sent from the switch
     * itself in that same situation.
     */
    public static final int TYPE_L2_TOGGLED = 21;
    //昨日抢筹保持开启
    public static final int TYPE_L2_TOGGLED_DELAYED = 22;
    //Stock IM 子弹
    public static final int TYPE_IM_BULLET_SWITCH = 23;

    /**
     * Sent when the K-line sub-chart count changes, kept apart from TYPE_INDEX_COUNT which the
     * minute chart uses.
     */
    public static final int TYPE_KLINE_INDEX_COUNT = 161;


    /**
     * 关闭弹出工具栏步骤：1、持有Change对象;2、设置onClick事件,Close View;3、onConfigChange回调。
     *
     * @param type 参考上面
     */
    public abstract void onConfigChanged(int type, TypedDataMap change);

    private Context context;
    private View rootView;

    private LinearLayout minuteSection, klineSection;
    private RelativeLayout coverLayout, alignLayout, statisticsLayout, moreSettingLayout;
    private LinearLayout showCpLayout, fuquanLayout;
    private RelativeLayout oldShowCpLayout, panHouLayout, cp1000Layout;
    private RadioGroup showCpGroup, minuteIndexGroup, fuquanGroup;
    private RadioButton houFqButton, qianFqButton, noFqButton;
    private UISwitch oldShowCpSwitch, panHouSwitch, minuteQuotaLock, volFuquanSwitch, showGapSwitch, showHighLowSwitch, showDkSwitch, klineQuotaLock, showStatisticsSwitch;
    private RadioGroup klineIndexGroup;
    /********************************** IM 子弹 ***********************************/
    private RelativeLayout imBulletLayout;
    private UISwitch imBulletSwitch;
    private SmallUISwitch cp1000Switch;

    private Stock stock;
    /**
     * Config objects the controls write into; prepare fetches them again, so writes after prepare
     * go to whatever instances StockDetailUtil and KLineConfigHolder return at that time.
     */
    private MinuteConfigData minuteConfig = StockDetailUtil.getMinuteConfig();
    private KLineConfigData klineConfig = KLineConfigHolder.instance.get();

    /**
     * Stays TYPE_FIVEDAY until prepare sets it.
     */
    private int viewType = TYPE_FIVEDAY;
    /**
     * True only while prepare pushes stored values into the controls, so reportTool skips tracking
     * for those programmatic changes.
     */
    private boolean preparing = false;
    // 1：离开去登录或购买L2，回到窗口时刷新
    private int pendingL2Action;
    /**
     * One map shared by every onConfigChanged call; only the statistics switch puts anything into
     * it.
     */
    private TypedDataMap changeData = new TypedDataMap();

    /**
     * Indexed by the sub-chart count, so slot 0 holds no button; for example a quota count of 3
     * selects R.id.rb_minute_3. A stored count outside 0 to 4 would throw
     * ArrayIndexOutOfBoundsException in syncShowCpState.
     */
    private int[] minuteQuotaIds = new int[]{0, R.id.rb_minute_1, R.id.rb_minute_2, R.id.rb_minute_3, R.id.rb_minute_4};
    private int[] klineQuotaIds = new int[]{0, R.id.rb_kline_1, R.id.rb_kline_2, R.id.rb_kline_3, R.id.rb_kline_4};

    /**
     * The only constructor, so the view is built in code; initViews runs at once and prepare must
     * follow before the panel is shown for a stock.
     */
    public StockConfigToolView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Snapshot of L2 permission taken in initCp1000 and refreshed only in onWindowFocusChanged;
     * comparing it with the current permission shows whether access was gained since then.
     */
    private boolean hasLv2 = false;

    /**
     * Looks up the controls, then for each one sets its state from the stored config before
     * attaching the listener that writes back to it.
     */
    private void initViews() {
        // Inflating with this as root attaches the layout to the view and returns this, so
        // rootView is the panel itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_stock_config_tool_view, this);
        if (rootView != null) {

            minuteSection = rootView.findViewById(R.id.ll_minute_section);
            klineSection = rootView.findViewById(R.id.ll_kline_section);

            coverLayout = rootView.findViewById(R.id.rl_cover);
            coverLayout.setOnClickListener(this);
            alignLayout = rootView.findViewById(R.id.rl_align);
            alignLayout.setOnClickListener(this);
            statisticsLayout = rootView.findViewById(R.id.rl_statistics);
            statisticsLayout.setOnClickListener(this);
            moreSettingLayout = rootView.findViewById(R.id.rl_moresetting);
            moreSettingLayout.setOnClickListener(this);

            showCpLayout = rootView.findViewById(R.id.ll_show_cp);
            fuquanLayout = rootView.findViewById(R.id.ll_fuquan);

            oldShowCpLayout = rootView.findViewById(R.id.rl_old_show_cp);
            panHouLayout = rootView.findViewById(R.id.rl_pan_hou);
            cp1000Layout = rootView.findViewById(R.id.rl_cp_1000);

            // Some views are found with this.findViewById rather than rootView; since rootView is
            // this, both search the same tree.
            showCpGroup = findViewById(R.id.rg_show_cp);
            oldShowCpSwitch = findViewById(R.id.old_cb_show_cp);
            panHouSwitch = findViewById(R.id.cb_pan_hou);

            minuteIndexGroup = findViewById(R.id.rg_minute_index);
            fuquanGroup = rootView.findViewById(R.id.rg_fuquan);
            houFqButton = rootView.findViewById(R.id.rb_hou_fq);
            qianFqButton = rootView.findViewById(R.id.rb_qian_fq);
            noFqButton = rootView.findViewById(R.id.rb_no_fq);
            volFuquanSwitch = rootView.findViewById(R.id.cb_vol_fuquan);

            klineIndexGroup = findViewById(R.id.rg_kline_index);
            showGapSwitch = rootView.findViewById(R.id.cb_show_gap);
            showHighLowSwitch = rootView.findViewById(R.id.cb_show_high_low);
            showDkSwitch = rootView.findViewById(R.id.cb_show_dk);
            showStatisticsSwitch = rootView.findViewById(R.id.cb_show_statistics);

            // init
            syncShowCpState();
            initOldShowCp();
            initCp1000();
            // The after-hours switch writes minuteConfig's after-close flag and reports
            // TYPE_PANHOU.
            panHouSwitch.setSwitchState(minuteConfig.isAfterCloseOn());
            panHouSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onUISwitchDelegate(boolean on) {
                    if (on) {
                        TrackingUtil.trackStockEvent(FS_TOOL_PH_ON, stock);
                    } else {
                        TrackingUtil.trackStockEvent(FS_TOOL_PH_OFF, stock);
                    }
                    minuteConfig.setAfterCloseOn(on);
                    onConfigChanged(TYPE_PANHOU, changeData);
                }
            });

            minuteIndexGroup.setOnCheckedChangeListener(minuteIndexListener);
            // The minute and K-line lock switches share one flag in StockDetailUtil, so toggling
            // either changes both; prepare refreshes both from it.
            minuteQuotaLock = findViewById(R.id.minute_quota_lock);
            minuteQuotaLock.setSwitchState(StockDetailUtil.isQuotaLocked());
            minuteQuotaLock.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onUISwitchDelegate(boolean on) {
                    if (on) {
                        TrackingUtil.trackStockEvent(FS_TOOL_FTSD_ON, stock);
                    } else {
                        TrackingUtil.trackStockEvent(FS_TOOL_FTSD_OFF, stock);
                    }

                    StockDetailUtil.setQuotaLocked(on);
                    onConfigChanged(TYPE_DEFAULT, changeData);
                }
            });

            initFuquanSwitches();

            final TextView primaryIndexText = rootView.findViewById(R.id.tv_primary_index);
            primaryIndexText.setText(klineConfig.getKlineIndexType());
            findViewById(R.id.rl_primary_index).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent(FS_TOOL_ZT, v).send();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            StockConfigToolView.this.getContext(), R.style.EMDialogListTheme);
                    // Preselects the current primary indicator; if it is not in the list, index
                    // stays 0 and the first item shows as checked.
                    final String[] items = klineConfig.getIndexListOfPrimaryPic().toArray(new String[0]);
                    int index = 0;
                    String iType = klineConfig.getKlineIndexType();
                    for (int i = 0; i < items.length; i++) {
                        if (iType.equals(items[i])) {
                            index = i;
                            break;
                        }
                    }
                    builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {

                        // Picking an item applies it at once: marks the K-line config changed,
                        // stores the type, updates the label, closes the dialog and reports
                        // TYPE_DEFAULT.
                        public void onClick(DialogInterface dialog, int which) {
                            // 设置主图指标
                            String idt = items[which];
                            klineConfig.setConfigChanged(true);
                            klineConfig.setKlineIndexType(idt);
                            primaryIndexText.setText(idt);
                            dialog.dismiss();

                            onConfigChanged(TYPE_DEFAULT, changeData);
                        }
                    });

                    builder.setTitle("主图指标设置");

                    // 设置一个PositiveButton
                    builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            });
            klineIndexGroup.setOnCheckedChangeListener(klineIndexListener);
            klineQuotaLock = findViewById(R.id.kline_quota_lock);
            klineQuotaLock.setSwitchState(StockDetailUtil.isQuotaLocked());
            klineQuotaLock.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onUISwitchDelegate(boolean on) {
                    if (on) {
                        TrackingUtil.trackStockEvent(FS_TOOL_FTSD_ON, stock);
                    } else {
                        TrackingUtil.trackStockEvent(FS_TOOL_FTSD_OFF, stock);
                    }
                    StockDetailUtil.setQuotaLocked(on);
                    onConfigChanged(TYPE_DEFAULT, changeData);
                }
            });

            initDetailSwitches();

            // Starts off here; prepare sets it from its isShowStatistics argument rather than from
            // a stored config.
            showStatisticsSwitch.setSwitchState(false);
            showStatisticsSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onUISwitchDelegate(boolean on) {
                    if (on) {
                        TrackingUtil.trackStockEvent(FS_TOOL_QJTJ_ON, stock);
                    } else {
                        TrackingUtil.trackStockEvent(FS_TOOL_QJTJ_OFF, stock);
                    }

                    if (changeData != null) {
                        // The state travels only through changeData, where the subclass reads it
                        // under KEY_SHOW_STATISTICS.
                        changeData.put2(KEY_SHOW_STATISTICS, on);
                    }
                    onConfigChanged(TYPE_STATISTICS, changeData);
                }
            });

            initImBulletSwitch();
        }
    }

    /********************************** IM 子弹 ***********************************/
    private void initImBulletSwitch() {
        // The switch state comes from and goes to BulletConfig; prepare shows this row only for
        // the minute chart when BulletConfig.isSupported(stock) holds.
        imBulletLayout = rootView.findViewById(R.id.rl_im_bullet);
        imBulletSwitch = rootView.findViewById(R.id.us_im_bullet);
        imBulletSwitch.setSwitchState(BulletConfig.isSwitchOn());
        imBulletSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean on) {
                Tracking.trackEventWithType(on ? "ggdy-fs.fssz.kqdmgn" : "ggdy-fs.fssz.gbdmgn", "click");
                BulletConfig.setSwitch(on);
                onConfigChanged(TYPE_IM_BULLET_SWITCH, changeData);
            }
        });
    }

    /**
     * Pushes stored choices into the controls: beforeType into the three-way auction group (any
     * value other than 1 or 2 selects keep-off), both sub-chart counts and the adjustment buttons.
     * When called from prepare the listeners are attached, so a selection that differs from the
     * current one runs them; reportTool then skips tracking because preparing is true.
     */
    private void syncShowCpState() {
        // 共有 3 种状态：昨日开 -> 1；今日开 -> 0；智能竞价 -> 2；
        int beforeType = minuteConfig.getBeforeType();
        if (beforeType == 1) {
            showCpGroup.check(R.id.rb_show_cp_keep_on);
        } else if (beforeType == 2) {
            showCpGroup.check(R.id.rb_show_cp_smart_open);
        } else {
            showCpGroup.check(R.id.rb_show_cp_keep_off);
        }
        minuteIndexGroup.check(minuteQuotaIds[minuteConfig.getQuotaNum()]);

        // Any adjustment value other than HOU_FUQUAN or QIAN_FUQUAN checks the no-adjustment
        // button.
        if (klineConfig.getFuquan() == $FuquanType.HOU_FUQUAN) {
            houFqButton.setChecked(true);
        } else if (klineConfig.getFuquan() == $FuquanType.QIAN_FUQUAN) {
            qianFqButton.setChecked(true);
        } else {
            noFqButton.setChecked(true);
        }
        // Same index scheme as the minute group: a count of 2 checks R.id.rb_kline_2.
        klineIndexGroup.check(klineQuotaIds[klineConfig.getIndexTypeCount()]);
    }

    /**
     * Wires both pre-open auction controls: the three-way radio group used for stocks passing
     * isBeforeTypeSupported, and the older on/off switch shown for stocks that only have an
     * auction section.
     */
    private void initOldShowCp() {
        showCpGroup.setOnCheckedChangeListener(showCpListener);
        oldShowCpSwitch.setSwitchState(minuteConfig.isBeforeOpenOnNotSafe());
        oldShowCpSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean on) {
                // The old switch writes the on/off flag, not beforeType, and reports TYPE_SHOW_CP.
                minuteConfig.setBeforeOpenOn(on);
                if (on) {
                    TrackingUtil.trackStockEvent(FS_TOOL_JJ_ON, stock);
                } else {
                    TrackingUtil.trackStockEvent(FS_TOOL_JJ_OFF, stock);
                }
                onConfigChanged(TYPE_SHOW_CP, changeData);
            }
        });
    }

    private void initCp1000() {
        hasLv2 = PermissionManager.hasHsPermission();
        // 盘前抢筹 L2权限小图标
        ImageView iconCb1000L2 = rootView.findViewById(R.id.cb_cp_1000_l2);
        // The small L2 badge is shown only while the user lacks the permission.
        iconCb1000L2.setVisibility(PermissionManager.hasHsPermission() ? View.GONE : View.VISIBLE);

        cp1000Switch = findViewById(R.id.cb_cp_1000);
        // Shows off without permission regardless of the stored flag.
        cp1000Switch.setSwitchState(PermissionManager.hasHsPermission() ? minuteConfig.isBeforeOpenLv2On() : false);

        cp1000Switch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean on) {
                // Three cases: logged in with permission applies the toggle; logged in without it
                // sends the user to buy L2; not logged in sends the user to log in.
                if (AccountManager.isLoggedIn()) {
                    if (PermissionManager.hasHsPermission()) {
                        if (on) {
                            TrackingUtil.trackStockEvent(FS_TOOL_JJQD_ON, stock);
                        } else {
                            TrackingUtil.trackStockEvent(FS_TOOL_JJQD_OFF, stock);
                        }

                        minuteConfig.setBeforeOpenLv2On(on);
                        // Resets the switch from the stored value so it shows what the config
                        // kept.
                        cp1000Switch.setSwitchState(minuteConfig.isBeforeOpenLv2On());
                        // hasLv2 is not updated here, so while the snapshot says no permission
                        // this branch keeps choosing TYPE_L2_TOGGLED_DELAYED until
                        // onWindowFocusChanged refreshes it.
                        if (!hasLv2 && PermissionManager.hasHsPermission()) { // 权限状态变化：无-> 有
                            onConfigChanged(TYPE_L2_TOGGLED_DELAYED, changeData); // 昨日抢筹开启：保持开启
                        } else {
                            onConfigChanged(TYPE_CP_1000, changeData);
                        }
                    } else {
                        // Marks the trip for onWindowFocusChanged, opens the purchase page, then
                        // forces the switch and the stored flag off so nothing stays on without
                        // permission.
                        pendingL2Action = 1; // 无权限确认
                        ActivityLauncher.openUrl(AppContextHolder.get(), L2Config.buyL2PageURLInner.get());
                        cp1000Switch.setSwitchState(false); // 取消自己的antoSwitch
                        minuteConfig.setBeforeOpenLv2On(false);
                    }
                } else {
                    //未登陆，弹出提示后跳转到登陆界面
                    pendingL2Action = 1; // 返回时刷新
                    // Shows a toast and routes to login; the switch is left as toggled and is
                    // settled by onWindowFocusChanged on return.
                    EMToast.show("您尚未登录，请登录后使用", Gravity.CENTER, 0, 0);
                    Router.newBuilder("account", "login")
                            .navigate(AppContextHolder.get());
                }
            }
        });
    }

    private void initFuquanSwitches() {
        volFuquanSwitch.setSwitchState(klineConfig.isVolFuquan());
        fuquanGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the two adjusted buttons, including -1 when the group is
                // cleared, selects no adjustment.
                if (checkedId == R.id.rb_hou_fq) {
                    klineConfig.setFuquan($FuquanType.HOU_FUQUAN);
                    reportTool(FS_TOOL_CFQ_HFQ);
                } else if (checkedId == R.id.rb_qian_fq) {
                    klineConfig.setFuquan($FuquanType.QIAN_FUQUAN);
                    reportTool(FS_TOOL_CFQ_QFQ);
                } else {
                    klineConfig.setFuquan($FuquanType.NO_FUQUAN);
                    reportTool(FS_TOOL_CFQ_BFQ);
                }
                // Every K-line control here marks the config changed before its callback.
                klineConfig.setConfigChanged(true);
                onConfigChanged(TYPE_FUQUAN, changeData);
            }
        });
        volFuquanSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean on) {
                if (on) {
                    TrackingUtil.trackStockEvent(FS_TOOL_CJLFQ_ON, stock);
                } else {
                    TrackingUtil.trackStockEvent(FS_TOOL_CJLFQ_OFF, stock);
                }
                // Volume adjustment shares the TYPE_FUQUAN callback with the price adjustment
                // group.
                klineConfig.setConfigChanged(true);
                klineConfig.setVolFuquan(on);
                onConfigChanged(TYPE_FUQUAN, changeData);
            }
        });
    }

    /**
     * The gap, high/low and DK point switches each write one K-line flag, mark the config changed
     * and report TYPE_DEFAULT; prepare hides the DK point row, but its switch is still wired.
     */
    private void initDetailSwitches() {
        showGapSwitch.setSwitchState(klineConfig.isShowGap());
        showHighLowSwitch.setSwitchState(klineConfig.isShowHighAndLow());
        showDkSwitch.setSwitchState(klineConfig.isShowDKPoint());

        showGapSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean on) {
                klineConfig.setShowGap(on);
                if (on) {
                    TrackingUtil.trackStockEvent(FS_TOOL_QK_ON, stock);
                } else {
                    TrackingUtil.trackStockEvent(FS_TOOL_QK_OFF, stock);
                }
                klineConfig.setConfigChanged(true);
                onConfigChanged(TYPE_DEFAULT, changeData);
            }
        });
        showHighLowSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean on) {
                klineConfig.setShowHighAndLow(on);
                if (on) {
                    TrackingUtil.trackStockEvent(FS_TOOL_HL_ON, stock);
                } else {
                    TrackingUtil.trackStockEvent(FS_TOOL_HL_OFF, stock);
                }

                klineConfig.setConfigChanged(true);
                onConfigChanged(TYPE_DEFAULT, changeData);
            }
        });
        showDkSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean on) {
                klineConfig.setShowDKPoint(on);
                if (on) {
                    TrackingUtil.trackStockEvent(FS_TOOL_DK_ON, stock);
                } else {
                    TrackingUtil.trackStockEvent(FS_TOOL_DK_OFF, stock);
                }

                klineConfig.setConfigChanged(true);
                onConfigChanged(TYPE_DEFAULT, changeData);
            }
        });
    }

    /**
     * Call after construction for each stock or chart change. It stores the stock and display
     * type, reloads both config objects, pushes their values into the controls inside the
     * preparing window, shows or hides rows by stock support and viewType, and scrolls to the top.
     * With a null stock the type falls back to TYPE_DEFAULT and the after-hours and L2 pre-open
     * rows are hidden.
     */
    public void prepare(Stock stock, int type, boolean isShowStatistics) {
        this.stock = stock;
        viewType = this.stock == null ? TYPE_DEFAULT : type;
        // OTC funds override the requested type; for example prepare(fund, TYPE_KLINE, false)
        // still shows the OTC layout.
        if (this.stock != null && this.stock.isOtcFund()) {
            viewType = TYPE_OTCFUND;
        }

        // stock and viewType are already stored even when this returns early.
        if (rootView == null) {
            return;
        }

        minuteConfig = StockDetailUtil.getMinuteConfig();
        klineConfig = KLineConfigHolder.instance.get();

        // Radio groups checked in syncShowCpState still run their listeners, which write config
        // and call onConfigChanged; only their tracking is skipped.
        preparing = true;

        syncShowCpState();
        oldShowCpSwitch.updateSwitchState(minuteConfig.isBeforeOpenOnNotSafe());
        // 盘前抢筹
        UISwitch cp1000Switch = (UISwitch) findViewById(R.id.cb_cp_1000);
        // Same rule as at construction: shown off without L2 permission.
        cp1000Switch.updateSwitchState(PermissionManager.hasHsPermission() ? minuteConfig.isBeforeOpenLv2On() : false);


        panHouSwitch.updateSwitchState(minuteConfig.isAfterCloseOn());
        minuteQuotaLock.updateSwitchState(StockDetailUtil.isQuotaLocked());
        volFuquanSwitch.updateSwitchState(klineConfig.isVolFuquan());
        final TextView primaryIndexText = rootView.findViewById(R.id.tv_primary_index);
        primaryIndexText.setText(klineConfig.getKlineIndexType());
        klineQuotaLock.updateSwitchState(StockDetailUtil.isQuotaLocked());
        showGapSwitch.updateSwitchState(klineConfig.isShowGap());
        showHighLowSwitch.updateSwitchState(klineConfig.isShowHighAndLow());
        showDkSwitch.updateSwitchState(klineConfig.isShowDKPoint());
        // The statistics switch takes its state from the caller, not from a config object.
        showStatisticsSwitch.updateSwitchState(isShowStatistics);

        preparing = false;

        if (CoverStockUtils.isCoverable(this.stock)) {
            coverLayout.setVisibility(View.VISIBLE);
        } else {
            coverLayout.setVisibility(View.GONE);
        }

        //隐藏复权
        fuquanLayout.setVisibility(View.GONE);
        // The price adjustment group and the DK point row are hidden on every prepare, so their
        // controls change only from code such as syncShowCpState.
        findViewById(R.id.rl_show_dk).setVisibility(View.GONE);

        //竞价显示
        if (StockDetailUtil.isBeforeTypeSupported(this.stock)) {
            showCpLayout.setVisibility(View.VISIBLE);
            oldShowCpLayout.setVisibility(View.GONE);
        } else if (StockDetailUtil.hasAuctionSection(this.stock)) {
            showCpLayout.setVisibility(View.GONE);
            oldShowCpLayout.setVisibility(View.VISIBLE);
        } else {
            showCpLayout.setVisibility(View.GONE);
            oldShowCpLayout.setVisibility(View.GONE);
        }

        //盘后交易
        if (this.stock != null && StockDetailUtil.supportsAfterClose(this.stock.getStockCodeWithMarket(), this.stock.getStockType())) {
            panHouLayout.setVisibility(View.VISIBLE);
        } else {
            panHouLayout.setVisibility(View.GONE);
        }

        if (this.stock != null && this.stock.isSupportBiddingLv2()) {
            cp1000Layout.setVisibility(View.VISIBLE);
        } else {
            cp1000Layout.setVisibility(View.GONE);
        }

        // Visibility table: five-day shows only align and more settings; minute adds its section
        // and the IM bullet row when supported; K-line adds its section and statistics; OTC fund
        // shows only align; any other type, including TYPE_DEFAULT, shows only more settings.
        switch (viewType) {
            case TYPE_FIVEDAY:
                minuteSection.setVisibility(View.GONE);
                klineSection.setVisibility(View.GONE);

                alignLayout.setVisibility(View.VISIBLE);
                statisticsLayout.setVisibility(View.GONE);
                moreSettingLayout.setVisibility(View.VISIBLE);
                imBulletLayout.setVisibility(View.GONE);
                break;
            case TYPE_MINUTE:
                minuteSection.setVisibility(View.VISIBLE);
                klineSection.setVisibility(View.GONE);

                alignLayout.setVisibility(View.VISIBLE);
                statisticsLayout.setVisibility(View.GONE);
                moreSettingLayout.setVisibility(View.VISIBLE);
                imBulletLayout.setVisibility(BulletConfig.isSupported(stock) ? View.VISIBLE : View.GONE);
                break;
            case TYPE_KLINE:
                minuteSection.setVisibility(View.GONE);
                klineSection.setVisibility(View.VISIBLE);

                alignLayout.setVisibility(View.VISIBLE);
                statisticsLayout.setVisibility(View.VISIBLE);
                moreSettingLayout.setVisibility(View.VISIBLE);
                imBulletLayout.setVisibility(View.GONE);
                break;
            case TYPE_OTCFUND:
                minuteSection.setVisibility(View.GONE);
                klineSection.setVisibility(View.GONE);

                alignLayout.setVisibility(View.VISIBLE);
                statisticsLayout.setVisibility(View.GONE);
                moreSettingLayout.setVisibility(View.GONE);
                imBulletLayout.setVisibility(View.GONE);
                break;
            default:
                minuteSection.setVisibility(View.GONE);
                klineSection.setVisibility(View.GONE);

                alignLayout.setVisibility(View.GONE);
                statisticsLayout.setVisibility(View.GONE);
                moreSettingLayout.setVisibility(View.VISIBLE);
                imBulletLayout.setVisibility(View.GONE);
                break;
        }

        //滚动置顶
        NestedScrollView scrollView = rootView.findViewById(R.id.scrollview);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Maps the chosen button to beforeType 0, 1 or 2 and reports TYPE_SMART_CP; an unknown id,
     * such as -1 when the group is cleared, leaves beforeType as it was but still sends the
     * callback.
     */
    private RadioGroup.OnCheckedChangeListener showCpListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // 共有 3 种状态：昨日开 -> 1；今日开 -> 0；智能竞价 -> 2；

            if (checkedId == R.id.rb_show_cp_keep_off) {
                reportTool(FS_TOOL_ZNJJ_OFF);

                minuteConfig.setBeforeType(0);

            } else if (checkedId == R.id.rb_show_cp_keep_on) {
                reportTool(FS_TOOL_ZNJJ_ON);

                minuteConfig.setBeforeType(1);

            } else if (checkedId == R.id.rb_show_cp_smart_open) {
                reportTool(FS_TOOL_ZNJJ_ZN);

                minuteConfig.setBeforeType(2);
            }

            onConfigChanged(TYPE_SMART_CP, changeData);
        }
    };

    /**
     * Stores the count matching the checked button, so checking R.id.rb_minute_2 sets quota 2; an
     * unmatched id keeps the old count yet TYPE_INDEX_COUNT is still reported.
     */
    private RadioGroup.OnCheckedChangeListener minuteIndexListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (checkedId == minuteQuotaIds[1]) {
                reportTool(FS_TOOL_FT_1);
                minuteConfig.setQuotaNum(1);
            } else if (checkedId == minuteQuotaIds[2]) {
                reportTool(FS_TOOL_FT_2);
                minuteConfig.setQuotaNum(2);
            } else if (checkedId == minuteQuotaIds[3]) {
                reportTool(FS_TOOL_FT_3);
                minuteConfig.setQuotaNum(3);
            } else if (checkedId == minuteQuotaIds[4]) {
                reportTool(FS_TOOL_FT_4);
                minuteConfig.setQuotaNum(4);
            }
            onConfigChanged(TYPE_INDEX_COUNT, changeData);
        }
    };

    /**
     * Same mapping for the K-line count, but it also marks the K-line config changed, even when no
     * button matched.
     */
    private RadioGroup.OnCheckedChangeListener klineIndexListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == klineQuotaIds[1]) {
                reportTool(FS_TOOL_FT_1);
                klineConfig.setIndexTypeCount(1);
            } else if (checkedId == klineQuotaIds[2]) {
                reportTool(FS_TOOL_FT_2);
                klineConfig.setIndexTypeCount(2);
            } else if (checkedId == klineQuotaIds[3]) {
                reportTool(FS_TOOL_FT_3);
                klineConfig.setIndexTypeCount(3);
            } else if (checkedId == klineQuotaIds[4]) {
                reportTool(FS_TOOL_FT_4);
                klineConfig.setIndexTypeCount(4);
            }
            klineConfig.setConfigChanged(true);
            onConfigChanged(TYPE_KLINE_INDEX_COUNT, changeData);
        }
    };

    /**
     * Row clicks write nothing; they only forward a callback type, with the align row mapped to
     * TYPE_COMPURE.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_cover) {
            onConfigChanged(TYPE_COVER, changeData);
        } else if (id == R.id.rl_align) {
            onConfigChanged(TYPE_COMPURE, changeData);
        } else if (id == R.id.rl_moresetting) {
            onConfigChanged(TYPE_MORESETTING, changeData);
        }
    }

    /**
     * Used by the radio-group listeners, which also fire during prepare; the switch delegates call
     * TrackingUtil directly and are not filtered by preparing.
     */
    private void reportTool(String action) {
        if (!preparing) {
            TrackingUtil.trackStockEvent(action, stock);
        }
    }

    /**
     * On regaining focus after the L2 switch sent the user away, checks whether permission
     * appeared since hasLv2 was taken: if so it records it, reports TYPE_L2_TOGGLED and turns the
     * feature on through refreshCp1000; otherwise only the switch is set off.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (pendingL2Action == 1) {
                if (!hasLv2 && PermissionManager.hasHsPermission()) { // 权限状态变化：无-> 有
                    hasLv2 = PermissionManager.hasHsPermission();
                    onConfigChanged(TYPE_L2_TOGGLED, changeData); // 昨日抢筹开启：保持开启
                    refreshCp1000();
                } else {
                    cp1000Switch.setSwitchState(false);
                }
            }
            // Cleared on every focus gain so the check runs once per trip away.
            pendingL2Action = 0;
        }
    }

    /**
     * Turns the L2 pre-open feature on in both config and switch only when the user is logged in
     * and has permission; otherwise only the switch is set off, leaving the stored flag untouched.
     */
    private void refreshCp1000() {
        if (AccountManager.isLoggedIn() && PermissionManager.hasHsPermission()) {
            minuteConfig.setBeforeOpenLv2On(true);
            cp1000Switch.setSwitchState(true);
        } else {
            cp1000Switch.setSwitchState(false);
        }
    }
}
