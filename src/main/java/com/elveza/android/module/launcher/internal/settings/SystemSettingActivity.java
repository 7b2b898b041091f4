/*
 * Builds the app's system settings screen: a fixed list of rows that each open another screen, a
 * dialog or a system page. initViews binds every row ID in itemIds to a view, sets the click
 * listener and initial right-hand text, and records the indexes of the rows that are refreshed
 * later. onResume refreshes the push and trade-binding labels. onClick dispatches on the view ID,
 * and actions that need an account first route to login with a callback that retries them. Quote
 * refresh settings live in two preferences, a boolean flag and a seconds value, which the dialog
 * writes and getRefreshRateIndex and getRefreshRate read back.
 */
package com.elveza.android.module.launcher.internal.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.AccountExitHelper;
import com.elveza.android.berlin.R;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.appupdate.UpdateManager;
import com.elveza.android.module.launcher.internal.feedback.FeedbackActivity;
import com.elveza.android.push.PushFlag;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.config.AccountConfig;
import com.elveza.config.JuBaoConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.third.channel.ChannelManager;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

    private EMTitleBar titleBar;
    private ProgressBar progressBar;
    /**
     * Theme names in dialog order; index 0, 1 and 2 must match the switch in createSkinDialog and
     * the values from getSkinThemeIndex.
     */
    private final String[] THEME_NAMES = new String[]{SkinTheme.DEFAULT.getThemeName(), SkinTheme.WHITE.getThemeName(), SkinTheme.BLACK.getThemeName()};
    private String pageTitle = "设置";
    /**
     * Row IDs looked up in order by initViews; itemViews holds the matching view at the same
     * index, so both arrays must keep the same length and order.
     */
    private int[] itemIds = {R.id.more_account, R.id.more_bindtradeaccount, R.id.more_pushsetting, R.id.self_stock_setting, R.id.more_newssetting,
            R.id.more_hidesetting, R.id.more_skinsetting, R.id.more_hzsetting, R.id.average_line_settings, R.id.more_display,
            R.id.more_report_search, R.id.more_clearcache, R.id.score, R.id.feedback, R.id.online_update, R.id.app_recommend, R.id.more_info, R.id.more_exit,
            R.id.helpcenter};
    private MoreListItemView[] itemViews = new MoreListItemView[itemIds.length];
    /**
     * Positions in itemViews recorded by initViews so that onResume and the cache-clearing
     * callback can update these rows without searching again.
     */
    private int pushItemIndex;
    private int bindTradeItemIndex;
    private int cacheItemIndex;
    private View skinDivider;
    private View reportSearchDivider;
    private String versionText = "";// 版本信息

    /**
     * The dialog currently shown; the refresh-rate listener dismisses through this field, so it
     * must be assigned before the dialog is shown.
     */
    private AlertDialog currentDialog;
    /**
     * Seconds values for the refresh choices. REFRESH_RATE_LABELS has one more entry: label 0 is
     * the mode with no interval, and label i for i ≥ 1 pairs with REFRESH_RATE_OPTIONS[i-1].
     */
    private final static int[] REFRESH_RATE_OPTIONS = new int[]{3, 5};
    private final static String[] REFRESH_RATE_LABELS = new String[]{"实时", "3秒", "5秒"};
    /**
     * Last choice index written by the refresh-rate dialog; it is a field, so it keeps its value
     * between dialogs.
     */
    private int refreshRateSelection = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        String tempCurrentVersion = "当前版本:V" + AppUtil2.getVersionName();
        // Must be set before initViews, which copies this text into every row.
        versionText = tempCurrentVersion;
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = findViewById(R.id.TitleBar);
        titleBar.setTitleText(pageTitle);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemSettingActivity.this.finish();
            }
        });
        // A long press on the title shows the distribution channel in a toast; the title view may
        // be absent, hence the null check.
        AppCompatCheckedTextView titleCtv = titleBar.getTitleCtv();
        if (titleCtv!=null){
            titleCtv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    EMToast.show(String.format("P:%s", ChannelManager.getChannel()));
                    return true;
                }
            });
        }
        progressBar = findViewById(R.id.progressBar);
        skinDivider = findViewById(R.id.divider_skin);
        reportSearchDivider = findViewById(R.id.divider_report_search);

        // A single pass wires every row and applies its row-specific setup; the IDs not matched
        // below only receive the listener and version text.
        for (int i = 0; i < itemIds.length; i++) {
            itemViews[i] = findViewById(itemIds[i]);
            itemViews[i].setOnClickListener(this);
            itemViews[i].setOnlineUpdateText(versionText);
            if (itemIds[i] == R.id.more_clearcache) {
                // Rounds to one decimal place: 12.345 MB becomes 123.45, rounds to 123, and
                // displays as 12.3MB.
                double cacheSizeMb = Math.round(ImageUtil.getDiskCacheSizeMb() * 10.0);
                itemViews[i].setRightText(cacheSizeMb / 10 + "MB");
                cacheItemIndex = i;
            } else if (itemIds[i] == R.id.more_hzsetting) {
                // When the local flag is false, the first label (no interval) is shown; when it is
                // true, the stored seconds value is shown through getRefreshRate, which also
                // clamps it.
                boolean isLocalDisablePush = PrefsHelper.getBoolean(EmSocketManager.PushSwitch.LOCAL_DISABLE_PUSH_KEY, false);
                if (!isLocalDisablePush) {
                    itemViews[i].setRightText(REFRESH_RATE_LABELS[0]);
                } else
                    itemViews[i].setRightText(getRefreshRate() + "秒");
            } else if (itemIds[i] == R.id.more_exit) {
                // Visibility is decided only here, so the logout row reflects the login state at
                // creation time.
                if (!AccountManager.isLoggedIn()){
                    itemViews[i].setVisibility(View.GONE);
                }else {
                    itemViews[i].setVisibility(View.VISIBLE);
                }
            } else if (itemIds[i] == R.id.more_skinsetting) {
                SkinTheme curTheme = SkinManager.getCurrentTheme();
                if (curTheme != null)
                    itemViews[i].setRightText(curTheme.getThemeName());
                // The skin row and its divider are hidden whatever the current theme, although the
                // theme name is still filled in.
                itemViews[i].setVisibility(View.GONE);
                skinDivider.setVisibility(View.GONE);
            } else if (itemIds[i] == R.id.more_report_search) {
                // The report-search row and its divider are shown or hidden together, following
                // the remote configuration flag.
                if (JuBaoConfig.isShowQueryPage.get()) {
                    itemViews[i].setVisibility(View.VISIBLE);
                    reportSearchDivider.setVisibility(View.VISIBLE);
                } else if (!JuBaoConfig.isShowQueryPage.get()){
                    itemViews[i].setVisibility(View.GONE);
                    reportSearchDivider.setVisibility(View.GONE);
                }
            } else if (itemIds[i] == R.id.more_bindtradeaccount) {
                bindTradeItemIndex = i;
            } else if (itemIds[i] == R.id.more_pushsetting) {
                pushItemIndex = i;
            }
        }
    }

    /**
     * Shows the push row as off when the system has disabled notifications for the app, whatever
     * the account's push flags; otherwise the account flags decide.
     */
    private void updatePushStatus() {
        boolean isOpen = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (isOpen) {
            itemViews[pushItemIndex].setRightText(isPushEnabled() ? "已开启" : "已关闭");
        } else {
            itemViews[pushItemIndex].setRightText("已关闭");
        }
    }

    /**
     * The trade-binding row is shown only when the configuration enables it; it reads bound only
     * for a logged-in account that reports securities, and unbound in every other case.
     */
    private void updateBindTradeStatus() {
        if (AccountConfig.isShowbindTradeAccount.get()) {
            if (AccountManager.isLoggedIn()) {
                if (AccountManager.currentAccount.isHasSecurities()) {
                    itemViews[bindTradeItemIndex].setRightText("已绑定");
                } else {
                    itemViews[bindTradeItemIndex].setRightText("未绑定");
                }
            } else {
                itemViews[bindTradeItemIndex].setRightText("未绑定");
            }
            itemViews[bindTradeItemIndex].setVisibility(View.VISIBLE);
        } else {
            itemViews[bindTradeItemIndex].setVisibility(View.GONE);
        }
    }

    private boolean isPushEnabled() {
        // Any positive flag value for the current account's UID counts as enabled.
        return PushFlag.readFlagsForUid(AccountManager.currentAccount.getUID()) > 0;
    }

    @Override
    protected void onResume() {
        // Refreshed on every resume so that changes made in the system notification page or on the
        // binding web page show up on return.
        updatePushStatus();
        updateBindTradeStatus();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the spinner shown by the online-update check so it does not remain when the user
        // comes back.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Clears the manual-check flag set by the online-update row so it does not persist after
        // this screen closes.
        UpdateManager.manualCheck = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // A shared intent that the plain navigation branches fill in; branches that need extras
        // build their own.
        Intent intent = new Intent();
        final int id = v.getId();
        if (id == R.id.more_pushsetting) {
            boolean isOpen = NotificationManagerCompat.from(this).areNotificationsEnabled();
            // With system notifications off, the in-app push settings would have no effect, so the
            // user is offered the app's system details page instead.
            if (!isOpen) {
                DialogUtils.showTwoButtonDialog(this, "系统提示", "检测到您在系统中关闭了消息提醒功能，开启后您将第一时间获得重大财经资讯推送。",
                        "前去开启", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

            } else {
                Tracking.newEvent("more.tuisong", v).track();
                intent.setClass(this, PushSettingActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.self_stock_setting) { //自选股设置
            // Targets in other modules are started by class name string, so a rename there is not
            // caught at compile time.
            intent.setClassName(SystemSettingActivity.this, "com.elveza.android.stocktable.activity.SelfStockSetting");
            startActivity(intent);
        } else if (id == R.id.more_newssetting) {//资讯设置
            Tracking.newEvent("more.zixunshezhi", v).track();
            intent.setClassName(SystemSettingActivity.this, "com.elveza.android.news.activity.NewsSettingActivity");
            startActivity(intent);
        } else if (id == R.id.more_hidesetting) {//隐私设置
            Tracking.newEvent("more.yinsi", v).track();
            boolean isLogin = AccountManager.isLoggedIn();
            if (!isLogin) {
                // Not logged in: opens login and, on return, opens privacy settings only if the
                // screen is still alive and login succeeded.
                Router.newBuilder("account", "login").addParam("callback", new RouteCallback() {
                    @Override
                    public void callBack(Bundle bundle) {
                        if (SystemSettingActivity.this == null || SystemSettingActivity.this.isFinishing()) return;
                        if (AccountManager.isLoggedIn()){
                            openHideSetting();
                        }
                    }
                }).open(this);
                // Returns so that the page does not open before login completes.
                return;
            }
            openHideSetting();
        } else if (id == R.id.more_display) { // 显示设置
            Tracking.newEvent("more.xianshi", v).track();
            intent.setClass(this, DisplaySettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.more_report_search) {// 举报查询入口
            boolean isLogin = AccountManager.isLoggedIn();
            if (!isLogin) {
                // Same login-then-retry pattern as the privacy row, here for report search.
                Router.newBuilder("account", "login").addParam("callback", new RouteCallback() {
                    @Override
                    public void callBack(Bundle bundle) {
                        if (SystemSettingActivity.this == null || SystemSettingActivity.this.isFinishing()) return;
                        if (AccountManager.isLoggedIn()){
                            openReportSearch();
                        }
                    }
                }).open(this);
                return;
            }
            openReportSearch();
        } else if (id == R.id.more_clearcache) { //清除缓存
            Tracking.newEvent("more.clean", v).track();
            try {
                // Cache deletion runs on a worker thread; the label and toast are posted back to
                // the UI thread because views may only be touched there.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CommonCache.where("news").includeExpired(true).execute();
                        ImageUtil.clearDiskCache();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Writes zero directly instead of measuring the cache again.
                                itemViews[cacheItemIndex].setRightText("0.0MB");
                                EMToast.show("清除缓存成功");
                            }
                        });
                    }
                });
                thread.start();
            } catch (Exception e) {
            }
        } else if (id == R.id.score) {//评分
            try {
                Tracking.newEvent("more.pingfen", v).track();
                // Opens the app's store page through the market scheme; if no activity handles it,
                // the exception is caught and a toast is shown instead.
                String uri = "market://details?id=" + getPackageName();
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse(uri));
                startActivity(it);
            } catch (Exception e) {
                EMToast.show("您的系统不支持评分");
            }
        } else if (id == R.id.feedback) {//意见反馈
            Tracking.newEvent("more.fankui", v).track();
            intent.setClass(SystemSettingActivity.this, FeedbackActivity.class);
            startActivity(intent);
        } else if (id == R.id.online_update) {// 在线升级
            Tracking.newEvent("more.gengxin", v).track();
            // Marks the check as user-initiated, and shows the spinner that is handed to the
            // update manager and hidden again in onPause.
            UpdateManager.manualCheck = true;
            progressBar.setVisibility(View.VISIBLE);
            UpdateManager.getInstance().checkUpdate(SystemSettingActivity.this, progressBar,
                    AppConfigManager.getInstance().getUpgradeInfo(), false);
        } else if (id == R.id.app_recommend) {// 应用推荐
            Tracking.newEvent("more.tuijian", v).track();
            intent.setClassName(this, "com.elveza.android.module.launcher.internal.apprecommend.AppRecommendActivity");
            startActivity(intent);
        } else if (id == R.id.more_info) {//关于我们
            Tracking.newEvent("more.about", v).track();
            intent.setClassName(this, "com.elveza.android.module.launcher.internal.settings.AboutMeActivity");
            startActivity(intent);
        } else if (id == R.id.average_line_settings) {// K线设置
            Tracking.newEvent("fx.k.shezhi", v).track();
            intent.setClassName(this, "com.elveza.android.activity.KLineConfigActivity");
            startActivity(intent);
        } else if (id == R.id.more_hzsetting) {/*行情刷新频率设置*/
            Tracking.newEvent("more.hangqignshuaxing", v).track();
            // A fresh dialog is built on each click so that the checked item reflects the stored
            // preference at that moment.
            currentDialog = null;
            currentDialog = createRefreshRateDialog();
            currentDialog.show();

        } else if (id == R.id.more_skinsetting) {/*皮肤设置*/
            currentDialog = null;
            currentDialog = createSkinDialog();
            currentDialog.show();

        } else if (id == R.id.more_exit) {//退出登录
            Tracking.newEvent("manage.logout", v).track();
            showLogoutDialog("亲爱的用户，退出登录将不显示账号中的自选股信息，确定退出？", "确定", "取消");
        } else if (id == R.id.helpcenter) {//帮助中心
            Tracking.newEvent("more.bangzhu", v).track();
            Intent intent1 = ModuleRouter.getService(H5Host.class).getLoginIntent();
            Bundle mBundle = new Bundle();
            // Uses the configured help address, or a built-in default when the configuration is
            // empty.
            mBundle.putString("url", TextUtils.isEmpty(AppConfigManager.getInstance().getHelpUrl()) ? "http://mobile-pages.example/helper/" : AppConfigManager.getInstance().getHelpUrl());
            intent1.putExtras(mBundle);
            startActivity(intent1);
        } else if (id == R.id.more_bindtradeaccount) {
            Intent intent1 = ModuleRouter.getService(H5Host.class).getShareIntent();
            Bundle mBundle = new Bundle();
            // The binding page address comes from account configuration; the boolean extra is
            // passed through to the web screen.
            mBundle.putString("url", AccountConfig.bindTradeAccount.get());
            mBundle.putBoolean("bindtradeaccountcloase", false);
            intent1.putExtras(mBundle);
            startActivity(intent1);
        } else if (id == R.id.more_account) {
            // Account management has its own method so that the post-login callback can call it
            // again.
            openAccountManager();
        }
    }

    /**
     * 创建弹出框
     */
    private void showLogoutDialog(String msg, String postiveMsg, String negativeMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SystemSettingActivity.this);
        builder.setTitle("温馨提示");
        builder.setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(postiveMsg, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // On confirm, login state is cleared, and the caller gets RESULT_OK with
                        // NFinish=true before this screen finishes.
                        AccountExitHelper.exitLoginStatus();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("NFinish", true);
                        SystemSettingActivity.this.setResult(RESULT_OK, new Intent().putExtras(bundle));
                        SystemSettingActivity.this.finish();
                    }
                })
                .setNegativeButton(negativeMsg,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel only closes the dialog and leaves the login state
                                // unchanged.
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void openAccountManager() {
        if (!AccountManager.isLoggedIn()) {
            Router.newBuilder("account", "login").addParam("callback", new RouteCallback() {
                @Override
                public void callBack(Bundle bundle) {
                    if (SystemSettingActivity.this == null || SystemSettingActivity.this.isFinishing()) return;
                    if (AccountManager.isLoggedIn()){
                        // Called again after login; with a logged-in account it now takes the else
                        // branch and opens the manager.
                        openAccountManager();
                    }
                }
            }).open(this);
        } else {
            //帐号管理显示引导层
            SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences("user_guide", Context.MODE_PRIVATE);
            // Records once that the account-manager guide was seen; commit writes synchronously,
            // before the manager opens.
            boolean isCountManagerLook = prefs.getBoolean("looked_countmanager", false);
            if (!isCountManagerLook) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("looked_countmanager", true);
                editor.commit();
            }
            Router.newBuilder("account", "manager").open(this);
        }
    }

    private void openReportSearch() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.gubainfo.activity.ReportSearchActivity");
        startActivity(intent);
    }

    private void openHideSetting() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.gubainfo.activity.HideSettingActivity");
        startActivity(intent);
    }

    /**
     * 刷新频率弹出框
     */
    private AlertDialog createRefreshRateDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(SystemSettingActivity.this, R.style.EMDialogListTheme);
        DialogInterface.OnClickListener listListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // Defaults to 5 seconds if the index is outside 0–2; in that case
                // refreshRateSelection keeps its previous value.
                int refreshRate = 5;
                switch (arg1) {
                    case 0:
                        // Choosing index 0 (no interval) still stores 3 seconds in
                        // KEY_MARKET_REFRESH_RATE.
                        refreshRate = 3;
                        refreshRateSelection = 0;
                        break;
                    case 1:
                        refreshRate = REFRESH_RATE_OPTIONS[0];
                        refreshRateSelection = 1;
                        break;
                    case 2:
                        refreshRate = REFRESH_RATE_OPTIONS[1];
                        refreshRateSelection = 2;
                        break;
                }

                // The flag encodes the mode: false means index 0 and true means a fixed interval.
                // Example: picking index 2 stores true and 5, and the row shows 5 seconds.
                if (refreshRateSelection == 0) {
                    PrefsHelper.putBoolean(EmSocketManager.PushSwitch.LOCAL_DISABLE_PUSH_KEY, false);
                    // Looks the row up by ID again instead of going through itemViews.
                    MoreListItemView refreshItem = (MoreListItemView) SystemSettingActivity.this.findViewById(R.id.more_hzsetting);
                    refreshItem.setRightText(REFRESH_RATE_LABELS[0]);
                } else {
                    PrefsHelper.putBoolean(EmSocketManager.PushSwitch.LOCAL_DISABLE_PUSH_KEY, true);
                    MoreListItemView refreshItem = (MoreListItemView) SystemSettingActivity.this.findViewById(R.id.more_hzsetting);
                    refreshItem.setRightText(refreshRate + "秒");
                }
                PrefsHelper.putInt("KEY_MARKET_REFRESH_RATE", refreshRate);
                // Dismissed through the field, which onClick assigned before showing; a single
                // choice both applies the value and closes the dialog.
                currentDialog.dismiss();
            }
        };
        // Pre-checks the item that matches the stored preferences, using the same index mapping as
        // the listener.
        builder.setSingleChoiceItems(REFRESH_RATE_LABELS, getRefreshRateIndex(), listListener);
        builder.setTitle("行情刷新频率设置");
        return builder.create();
    }


    /**
     * 皮肤设置弹出框
     */
    private AlertDialog createSkinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SystemSettingActivity.this, R.style.EMDialogListTheme);
        DialogInterface.OnClickListener listListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                // Stays null for an index outside 0–2, in which case the dialog only dismisses.
                SkinTheme theme = null;
                switch (arg1) {
                    case 0:
                        theme = SkinTheme.DEFAULT;
                        // Each choice logs the same event with a different infoCode, tied to the
                        // skin row view.
                        Tracking.newEvent("zx.gegu.theme", SystemSettingActivity.this.findViewById(R.id.more_skinsetting)).addParam("infoCode", "default").track();
                        break;
                    case 1:
                        theme = SkinTheme.WHITE;
                        Tracking.newEvent("zx.gegu.theme", SystemSettingActivity.this.findViewById(R.id.more_skinsetting)).addParam("infoCode", "white").track();
                        break;
                    case 2:
                        theme = SkinTheme.BLACK;
                        Tracking.newEvent("zx.gegu.theme", SystemSettingActivity.this.findViewById(R.id.more_skinsetting)).addParam("infoCode", "black").track();
                        break;
                    default:
                        break;
                }
                if (theme != null) {
                    MoreListItemView refreshItem = (MoreListItemView) SystemSettingActivity.this.findViewById(R.id.more_skinsetting);
                    refreshItem.setRightText(theme.getThemeName());
                    // The label is updated first, then the theme is applied through the skin
                    // manager with this activity.
                    SkinManager.setTheme(theme, SystemSettingActivity.this);
                }
                arg0.dismiss();
            }
        };
        builder.setSingleChoiceItems(THEME_NAMES, getSkinThemeIndex(), listListener);
        builder.setTitle("皮肤设置");
        return builder.create();
    }

    /**
     * Maps the current theme to its dialog index; any theme other than WHITE or BLACK, including
     * null, gives 0.
     */
    private int getSkinThemeIndex() {
        int skinIndex = 0;
        if (SkinManager.getCurrentTheme() != SkinTheme.DEFAULT) {
            if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
                skinIndex = 1;
            } else if ((SkinManager.getCurrentTheme() == SkinTheme.BLACK)) {
                skinIndex = 2;
            }
        }
        return skinIndex;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing, every key is consumed so that nothing else reacts.
        if (isFinishing()) {
            return true;
        }

        // The first back press finishes the screen; repeated key events from a held key are passed
        // to the default handling, and the search key is swallowed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 得到刷新行情的频率选择
     */
    private int getRefreshRateIndex() {
        // Index 0 when the flag is false; with the flag true, a stored 3 gives 1, and any other
        // value, including a default of 5, gives 2.
        boolean isLocalDisablePush = PrefsHelper.getBoolean(EmSocketManager.PushSwitch.LOCAL_DISABLE_PUSH_KEY, false);
        int refreshRate = PrefsHelper.getInt("KEY_MARKET_REFRESH_RATE", 5);
        if (!isLocalDisablePush) {
            return 0;
        } else {
            if (refreshRate == REFRESH_RATE_OPTIONS[0]) {
                return 1;
            } else if (refreshRate == REFRESH_RATE_OPTIONS[REFRESH_RATE_OPTIONS.length - 1]) {
                return 2;
            } else {
                return 2;
            }
        }
    }

    /**
     * Reads the stored interval in seconds, defaulting to 5. A value above the largest option is
     * clamped and saved back: a stored 10 becomes 5. Values below 3 are returned unchanged.
     */
    public static int getRefreshRate() {
        int refreshRate = PrefsHelper.getInt("KEY_MARKET_REFRESH_RATE", 5);
        if (refreshRate > REFRESH_RATE_OPTIONS[REFRESH_RATE_OPTIONS.length - 1]) {
            refreshRate = REFRESH_RATE_OPTIONS[REFRESH_RATE_OPTIONS.length - 1];
            PrefsHelper.putInt("KEY_MARKET_REFRESH_RATE", refreshRate);
        }
        return refreshRate;
    }

}
