/*
 * Builds a settings screen from remotely configured groups by flattening them into one list of
 * rows: group titles, spacers between groups, module entries, and a logout row that is present
 * only while logged in. A click on a row is tracked first. If the row needs login and the user is
 * logged out, the login route is opened, and its callback reopens the stored pending row.
 * Otherwise the row goes to the first SettingUrlHandler constant whose URL matches, or is opened
 * as a URL when none claims it. onResume asks the handlers to recompute subtitles, and handlers
 * report in-place edits through ItemChangeListener so only that row is redrawn.
 */
package com.elveza.android.module.launcher.internal.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.bean.SystemSettingGroup;
import com.elveza.android.berlin.AccountExitHelper;
import com.elveza.android.berlin.R;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.appupdate.UpdateHelper;
import com.elveza.android.module.launcher.internal.appupdate.UpdateUtils;
import com.elveza.android.module.launcher.internal.home.ItemClickListener;
import com.elveza.android.push.PushFlag;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.AccountConfig;
import com.elveza.home.bean.SilenceUpdateData;
import com.elveza.home.config.MeConfigManager;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.more.bean.UpdateInfoResponse;
import com.elveza.third.channel.ChannelManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemSettingActivityNew extends BaseActivity implements SettingsAdapter.AccountActionListener {

    private static final String logTag = "SystemSettingActivityNew";

    private RecyclerView settingsList;
    /**
     * Flat row list shared by reference with SettingsAdapter, so every change here must be
     * followed by a notify call on the adapter. Rows built here use type 1 for a group title, 2
     * for a spacer and 3 for logout, while module rows keep the type from the configuration.
     */
    private List<SystemSettingGroup.SettingItem> items = new ArrayList<>();
    private SettingsAdapter adapter;

    /**
     * 注销设置数据源
     */
    private SystemSettingGroup.SettingItem logoutItem;

    /**
     * Row clicked while logged out. The login callback opens it only if the scheme returned by
     * login matches its jump URL.
     */
    private SystemSettingGroup.SettingItem pendingItem;

    /**
     * Update info cached on disk and read once in onCreate. It may be null. loadSettingGroups
     * reads it to set the check-update red point, and the CheckUpdate handler reads it when
     * clicked.
     */
    public UpdateInfoResponse updateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting_new);
        initTitleBar();
        // Must run before loadSettingGroups, which reads updateInfo while building the rows.
        updateInfo = UpdateHelper.loadUpdateInfo();
        boolean load = loadSettingGroups();
        // With no configured groups, this screen hands over to SystemSettingActivity and finishes.
        // The return skips the list setup, so no adapter is ever created.
        if (!load) {
            Logger2.e(logTag, "系统设置配置文件解析错误");
            startActivity(new Intent(this, SystemSettingActivity.class));
            finish();
            return;
        }
        // The logout row is not in items yet. updateLoginItem adds or removes this exact instance
        // on each resume, matched through contains/remove.
        logoutItem = new SystemSettingGroup.SettingItem();
        logoutItem.setType(3);
        settingsList = (RecyclerView) findViewById(R.id.list_settings);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        settingsList.setLayoutManager(llm);
        ListDividerDecoration ld = new ListDividerDecoration();
        ld.setDividerColorRes(R.color.em_skin_color_10);
        // The same dimension is used as the divider's start and end inset.
        int padding = (int) getResources().getDimension(R.dimen.setting_divider_margin);
        ld.setPadding(padding, padding);
        settingsList.addItemDecoration(ld);
        // The adapter wraps the items list itself, not a copy of it.
        adapter = new SettingsAdapter(items);
        adapter.setAccountActionListener(this);
        settingsList.setAdapter(adapter);
        /**
         * 子项点击跳转处理
         */
        adapter.setItemClickListener(new ItemClickListener<SystemSettingGroup.SettingItem>() {
            @Override
            public void onItemClick(View view, SystemSettingGroup.SettingItem item) {

                // A tracking event is sent only for rows that configure a tracking point.
                if (!TextUtils.isEmpty(item.getBuriedpoint())){
                    Tracking.newEvent(item.getBuriedpoint(), view).track();
                }
                String url = item.getJumpurl();
                Context context = view.getContext();
                // Rows flagged as needing login are routed to the login page, which carries the
                // jump URL as extraUri and a callback for when login finishes.
                if (item.isNeedLogin() && !AccountManager.isLoggedIn()) {
                    pendingItem = item;
                    Router.newBuilder("account", "login")
                            .withParam("extraUri", url)
                            .withParam("callback", new RouteCallback() {
                                @Override
                                public void callBack(Bundle bundle) {
                                    // The callback can arrive after this screen has started
                                    // finishing; in that case nothing is opened.
                                    if (SystemSettingActivityNew.this == null
                                            || SystemSettingActivityNew.this.isFinishing()) {
                                        return;
                                    }
                                    if (bundle != null) {
                                        boolean isLogin = bundle.getBoolean("isLogin");
                                        if (isLogin) {
                                            // The scheme defaults to empty, so a login result
                                            // without it never matches a real jump URL.
                                            String extraScheme = bundle.getString("extra_scheme", "");
                                            if (extraScheme != null &&
                                                    pendingItem != null &&
                                                    extraScheme.equals(pendingItem.getJumpurl())) {
                                                openSettingItem(SystemSettingActivityNew.this, pendingItem);
                                            }
                                        }
                                    }
                                }
                            })
                            .start(SystemSettingActivityNew.this);
                } else {
                    // The view's context is used only by the URL fallback in openSettingItem; the
                    // handlers always receive this activity.
                    openSettingItem(context, item);
                }
            }
        });
    }

    /**
     * Returns false only when the configured group list is null or empty. Example: group A with
     * modules m1 and m2, then group B with m3, gives [title A, m1, m2, spacer, title B, m3]. A
     * spacer comes before every group except the first, and a group with no modules still adds its
     * title.
     */
    private boolean loadSettingGroups() {
        List<SystemSettingGroup> groups = MeConfigManager.getInstance().getSystemSettingGroups();
        if (CollectionUtils.isEmpty(groups)) {
            return false;
        }
        // Clearing first means the rebuilt list never keeps rows from an earlier build.
        items.clear();
        for (SystemSettingGroup group : groups) {
            if (items.size() > 0) {
                SystemSettingGroup.SettingItem paddingItem = new SystemSettingGroup.SettingItem();
                paddingItem.setType(2);
                items.add(paddingItem);
            }
            SystemSettingGroup.SettingItem titleItem = new SystemSettingGroup.SettingItem();
            titleItem.setTitle(group.getGroupname());
            titleItem.setType(1);
            items.add(titleItem);
            if (CollectionUtils.isEmpty(group.getModulelist())) {
                continue;
            }
            // First pass looks for the check-update entry in this group. It sets the entry's red
            // point to "1" when an upgrade is available and to "0" otherwise, then stops at the
            // first match.
            for (SystemSettingGroup.SettingItem moduleItem : group.getModulelist()) {
                if (moduleItem == null) {
                    continue;
                }
                if (!"dfcft://setting/checkupdate".equals(moduleItem.getJumpurl())){
                    continue;
                }else{
                    if(updateInfo != null && updateInfo.Data != null && updateInfo.Data.CanUpgrade){
                        moduleItem.setRedpoint("1");
                    }else{
                        moduleItem.setRedpoint("0");
                    }
                }
                // Reached only for the check-update entry.
                moduleItem.setShowRedAlways(true);
                break;
            }
            // All non-null module entries are added as given.
            for (SystemSettingGroup.SettingItem moduleItem : group.getModulelist()) {
                if (moduleItem != null) {
                    items.add(moduleItem);
                }
            }
        }
        return true;
    }

    /**
     * Handlers are tried in declaration order and matched by exact URL equality. Every constant
     * declared below overrides handle and returns true, so the URL fallback runs only when no
     * constant's URL equals the row's jump URL.
     */
    private void openSettingItem(Context context, SystemSettingGroup.SettingItem item) {
        SettingUrlHandler[] handlers = SettingUrlHandler.values();
        for (SettingUrlHandler handler : handlers) {
            // A null jump URL never equals a handler URL, so such rows go straight to the
            // fallback.
            if (handler.url.equals(item.getJumpurl())) {
                boolean handle = handler.handle(this, item, new ItemChangeListener() {
                    @Override
                    public void onItemChanged(SystemSettingGroup.SettingItem item) {
                        // Redraws only rows that a handler flagged as changed. The flag is cleared
                        // so a later callback does not redraw the row again without a new change.
                        if (item.isChanged()) {
                            int position = items.indexOf(item);
                            adapter.notifyItemChanged(position);
                            item.setChanged(false);
                        }
                    }
                });
                if (handle) {
                    return;
                }
            }
        }
        ActivityLauncher.openUrl(context, item.getJumpurl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subtitles are recomputed on every resume because settings such as push state or cache
        // size may have changed on another screen. The full notify then redraws them together with
        // the added or removed logout row.
        refreshRightTexts();
        updateLoginItem();
        adapter.notifyDataSetChanged();
    }


    /**
     * Keeps at most one logout row, always appended at the end. The contains checks stop repeated
     * resumes from adding it twice or removing it when it is absent.
     */
    private void updateLoginItem() {
        if (AccountManager.isLoggedIn()) {
            if (!items.contains(logoutItem)) {
                items.add(logoutItem);
            }
        } else {
            if (items.contains(logoutItem)) {
                items.remove(logoutItem);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * For each row, every handler whose URL matches recomputes that row's subtitle. Title, spacer
     * and logout rows are built without a jump URL in this class, so they never match. PingFen
     * keeps the base setRightText, which does nothing.
     */
    private void refreshRightTexts() {
        SettingUrlHandler[] handlers = SettingUrlHandler.values();
        for (SystemSettingGroup.SettingItem item : items) {
            for (SettingUrlHandler handler : handlers) {
                if (handler.url.equals(item.getJumpurl())) {
                    handler.setRightText(item);
                }
            }
        }
    }

    /**
     * Back arrow finishes the screen. A long press on the title shows a toast "P:" followed by the
     * value ChannelManager.getChannel returns.
     */
    private void initTitleBar() {
        EMTitleBar emTitleBar = (EMTitleBar) this.findViewById(R.id.title_bar);
        emTitleBar.setTitleText("设置");
        emTitleBar.getLeftCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AppCompatCheckedTextView titletv = emTitleBar.getTitleCtv();
        if (titletv != null) {
            titletv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String str = String.format("P:%s", ChannelManager.getChannel());
                    EMToast.show(str);
                    return true;
                }
            });
        }
    }

    @Override
    public void switchAccount(SystemSettingGroup.SettingItem item) {
        // If the row is no longer in the list, the method returns at once: login state is kept and
        // no event is tracked.
        int pos = items.indexOf(item);
        if (pos < 0) {
            return;
        }
        // The row is removed with an animation before the login state is cleared, and then the
        // login page opens in account-switch mode.
        items.remove(pos);
        adapter.notifyItemRemoved(pos);
        AccountExitHelper.exitLoginStatus();
        Router.newBuilder("account", "login")
                .withParam("backFlag", 1)
                .withParam("changeAccount", true)
                .start(SystemSettingActivityNew.this);


        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pagename", 1);
        Tracking.trackViewSimple(null, "more.qhzh.change", hashMap, "click", false);
    }

    @Override
    public void confirmLogout(final SystemSettingGroup.SettingItem item) {
        // One parameter map, with pagename set to 1, is shared by the opening click event and the
        // confirm and cancel events.
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pagename", 1);
        Tracking.trackViewSimple(null, "manage.logout", hashMap, "click", false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示").setMessage("亲爱的用户，退出登录将不显示账号中的自选股信息，确定退出?").setCancelable(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The row is looked up when confirm is pressed, not when the dialog opens.
                        // If it is already gone, nothing happens, not even the exit.
                        int pos = items.indexOf(item);
                        if (pos < 0) {
                            return;
                        }
                        items.remove(pos);
                        adapter.notifyItemRemoved(pos);
                        AccountExitHelper.exitLoginStatus();

                        Tracking.trackViewSimple(null, "more.qhzh.exit", hashMap, "click", false);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Tracking.trackViewSimple(null, "more.qhzh.qx", hashMap, "click", false);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Callback handlers use after they change a row in place and set its changed flag.
     */
    public interface ItemChangeListener {
        void onItemChanged(SystemSettingGroup.SettingItem item);
    }

    /**
     * Each constant binds one jump URL to a subtitle rule (setRightText) and a click action
     * (handle). The base methods do nothing and return false.
     */
    enum SettingUrlHandler {

        PushSetting("dfcft://setting/push") {
            @Override
            void setRightText(SystemSettingGroup.SettingItem item) {
                NotificationManagerCompat notification = NotificationManagerCompat.from(AppContextHolder.get());
                // Push shows as on only when system notifications are enabled and the push flags
                // stored for the current UID are above zero. Example: system on but flags 0 gives
                // "未开启".
                long type = PushFlag.readFlagsForUid(AccountManager.accountInfo.getUID());
                boolean cloudOpen = type > 0;
                boolean isOpen = notification.areNotificationsEnabled() && cloudOpen;
                if (isOpen) {
                    item.setSubtitle("已开启");
                } else {
                    item.setSubtitle("未开启");
                }
            }

            @Override
            boolean handle(final SystemSettingActivityNew activity, final SystemSettingGroup.SettingItem item, final ItemChangeListener listener) {
                Intent intent = new Intent();
                NotificationManagerCompat notification = NotificationManagerCompat.from(activity);
                // With system notifications off, the user is offered this app's system details
                // page instead of the in-app push settings.
                if (notification.areNotificationsEnabled()) {
                    intent.setClass(activity, PushSettingActivity.class);
                    activity.startActivity(intent);
                } else {
                    DialogUtils.showTwoButtonDialog(activity,
                            "系统提示",
                            "检测到您在系统中关闭了消息提醒功能，开启后您将第一时间获得重大财经资讯推送。",
                            "前去开启",
                            "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri uri = Uri.parse("package:" + activity.getPackageName());
                                    Intent intent = new Intent(
                                            "android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                                    activity.startActivity(intent);
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
                // Returns true in both branches, so the jump URL is never opened for this row.
                return true;
            }
        },
        ClearCache("dfcft://setting/clearcache") {
            @Override
            void setRightText(SystemSettingGroup.SettingItem item) {
                double size = ImageUtil.getDiskCacheSizeMb();
                // Rounds to one decimal. Example: 12.345 MB gives round(123.45) = 123, then 12.3,
                // so the subtitle is "12.3MB".
                String str = String.valueOf((double) Math.round(size * 10) / 10) + "MB";
                item.setSubtitle(str);
            }

            @Override
            boolean handle(SystemSettingActivityNew activity, SystemSettingGroup.SettingItem item, ItemChangeListener listener) {
                // Clears the news entries in CommonCache and the image disk cache, then shows
                // 0.0MB without measuring again. An exception only prints a stack trace and skips
                // the toast, and the click still counts as handled.
                try {
                    // 清除资讯缓存
                    CommonCache.where("news").withExpired(true).execute();
                    // 清除图片磁盘缓存
                    ImageUtil.clearDiskCache();
                    item.setSubtitle("0.0MB");
                    item.setChanged(true);
                    listener.onItemChanged(item);
                    String str1 = "清除缓存成功";
                    EMToast.show(str1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        },
        PingFen("dfcft://setting/pingfen") {
            @Override
            boolean handle(SystemSettingActivityNew activity, SystemSettingGroup.SettingItem item, ItemChangeListener listener) {
                try {
                    String str = "market://details?id=" + activity.getPackageName();
                    Intent localIntent = new Intent("android.intent.action.VIEW");
                    localIntent.setData(Uri.parse(str));
                    activity.startActivity(localIntent);
                } catch (Exception e) {
                    String str = "您的系统不支持评分";
                    EMToast.show(str);
                }
                return true;
            }
        },
        CheckUpdate("dfcft://setting/checkupdate") {
            @Override
            void setRightText(SystemSettingGroup.SettingItem item) {
                item.setSubtitle("当前版本:V" + AppUtil2.getVersionName());
            }

            @Override
            boolean handle(SystemSettingActivityNew activity, final SystemSettingGroup.SettingItem item, ItemChangeListener listener) {
                // Uses the update info loaded when the screen was created; nothing is fetched on
                // click. Without an available upgrade and its Info block, it only shows the "no
                // new version" toast.
                try {
                    UpdateInfoResponse response = activity.updateInfo;
                    if (response != null && response.Data != null && response.Data.CanUpgrade
                            && response.Data.Info != null) {
                        UpdateInfoResponse.Info up = response.Data.Info;
                        SilenceUpdateData info = new SilenceUpdateData();
                        info.setDetails(up.HintWords);
                        info.setMd5(up.MD5);
                        info.setUpGradeUrl(up.DownloadUrl);
                        info.setSize(UpdateUtils.formatSize(up.APKSize));
                        info.setVersionName(up.VersionName);
                        info.setDisplayHint(up.DisplayHint);
                        info.setStrategyType(up.StrategyType);

                        UpdateHelper.checkAndShowUpdate(activity, info, true);
                    } else {
                        String msg = activity.getResources().getString(R.string.update_find_no_version);
                        EMToast.show(msg);
                    }
                } catch (Exception e) {
                    Logger2.e("SystemSettingActivity", "MoreEvent === Exception:" + e.getMessage());
                    // Any failure while building or showing the update dialog also clears the
                    // cached update data.
                    UpdateHelper.clearUpdateCache();
                }
                return true;
            }
        },


        MarketRefreshRates("dfcft://setting/marketrefreshrate") {
            // The dialog has three labels but there are only two polling rates. Label 0 means
            // realtime (push enabled), and labels 1 and 2 correspond to MARKET_REFRESH_RATES[0]
            // and [1].
            public final String KEY_MARKET_REFRESH_RATE = "KEY_MARKET_REFRESH_RATE"; // 我的设置-行情刷新速设置
            public final int DEFAULT_MARKET_REFRESH_RATE = 5; // 默认行情刷新速率
            private final int DEFAULT_MARKET_REFRESH_RATE_IN_PUSH_MODE = 3; //默认实时模式下的行情刷新速率
            private final int[] MARKET_REFRESH_RATES = new int[]{3, 5}; // 行情刷新速率
            private final String[] MARKET_REFRESH_RATES_LABEL = new String[]{"实时", "3秒",
                    "5秒"};

            @Override
            void setRightText(SystemSettingGroup.SettingItem item) {
                // The local-disable-push flag defaults to false, so realtime is shown unless
                // polling has been chosen, whatever rate is stored.
                if (!PrefsHelper.getBoolean(EmSocketManager.PushSwitch.LOCAL_DISABLE_PUSH_KEY, false)) {
                    //实时
                    item.setSubtitle(MARKET_REFRESH_RATES_LABEL[0]);
                } else {
                    //轮询选取
                    int marketRefreshRate = getMarketRefreshRate();
                    item.setSubtitle(marketRefreshRate + "秒");
                }
            }

            @Override
            boolean handle(SystemSettingActivityNew activity, SystemSettingGroup.SettingItem item, ItemChangeListener listener) {
                initHZSettingDialog(activity, item, listener).show();
                return true;
            }

            private AlertDialog initHZSettingDialog(Context mContext, final SystemSettingGroup.SettingItem item, final ItemChangeListener listener) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.EMDialogListTheme);

                DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Example: which = 1 sets rate 3, disables push and shows "3秒". which = 0
                        // stores rate 3 but keeps push enabled and shows "实时". The default of 5
                        // survives only for an index outside 0 to 2.
                        int marketRefreshRate = DEFAULT_MARKET_REFRESH_RATE;
                        int currentSelectPosition = 0;
                        switch (which) {
                            case 0: //实时
                                marketRefreshRate = DEFAULT_MARKET_REFRESH_RATE_IN_PUSH_MODE;
                                currentSelectPosition = 0;
                                break;
                            case 1: // 3秒
                                marketRefreshRate = MARKET_REFRESH_RATES[0];
                                currentSelectPosition = 1;
                                break;
                            case 2: //5秒
                                marketRefreshRate = MARKET_REFRESH_RATES[1];
                                currentSelectPosition = 2;
                                break;
                        }
                        if (currentSelectPosition == 0) {
                            PrefsHelper.putBoolean(EmSocketManager.PushSwitch.LOCAL_DISABLE_PUSH_KEY, false);
                            item.setSubtitle(MARKET_REFRESH_RATES_LABEL[0]);
                        } else {
                            PrefsHelper.putBoolean(EmSocketManager.PushSwitch.LOCAL_DISABLE_PUSH_KEY, true);
                            item.setSubtitle(marketRefreshRate + "秒");
                        }
                        // The rate is stored in every case, including realtime.
                        PrefsHelper.putInt(KEY_MARKET_REFRESH_RATE, marketRefreshRate);
                        dialog.dismiss();
                        item.setChanged(true);
                        listener.onItemChanged(item);
                    }
                };
                builder.setSingleChoiceItems(
                        MARKET_REFRESH_RATES_LABEL,
                        getCheckedChoiceItem(), // 默认选中项 键值对
                        listener1);
                builder.setTitle("行情刷新频率设置");
                return builder.create();
            }

            // Maps the stored state back to a dialog index. Push enabled gives 0, rate 3 gives 1,
            // and any other stored rate gives 2 (5秒).
            private int getCheckedChoiceItem() {
                boolean isLocalDisabled = PrefsHelper.getBoolean(EmSocketManager.PushSwitch.LOCAL_DISABLE_PUSH_KEY, false);
                int marketRefreshRate = PrefsHelper.getInt(KEY_MARKET_REFRESH_RATE, DEFAULT_MARKET_REFRESH_RATE);
                if (!isLocalDisabled) { //启用
                    return 0;
                } else {
                    if (marketRefreshRate == MARKET_REFRESH_RATES[0]) { //3秒
                        return 1;
                    } else if (marketRefreshRate == MARKET_REFRESH_RATES[1]) { //5秒
                        return 2;
                    } else {
                        return 2;
                    }
                }
            }

            // Clamps only from above. Example: a stored 10 becomes 5 and is written back, while a
            // stored value below 3 is returned as is.
            public int getMarketRefreshRate() {
                int marketRefreshRate = PrefsHelper.getInt(KEY_MARKET_REFRESH_RATE, DEFAULT_MARKET_REFRESH_RATE);
                if (marketRefreshRate > MARKET_REFRESH_RATES[MARKET_REFRESH_RATES.length - 1]) {
                    marketRefreshRate = MARKET_REFRESH_RATES[MARKET_REFRESH_RATES.length - 1];
                    PrefsHelper.putInt(KEY_MARKET_REFRESH_RATE, marketRefreshRate);
                }
                return marketRefreshRate;
            }
        },

        TradeAccountManager("dfcft://setting/tradeaccount") {
            @Override
            void setRightText(SystemSettingGroup.SettingItem item) {
                // When the bind-trade-account config is off, the subtitle is blank. Otherwise
                // "已绑定" requires a logged-in account that has securities.
                if (AccountConfig.isShowbindTradeAccount.get()) {
                    if (AccountManager.isLoggedIn() && AccountManager.accountInfo.isHasSecurities()) {
                        item.setSubtitle("已绑定");
                    } else {
                        item.setSubtitle("未绑定");
                    }
                } else {
                    item.setSubtitle("");
                }
            }

            @Override
            boolean handle(SystemSettingActivityNew activity, SystemSettingGroup.SettingItem item, ItemChangeListener listener) {
                // Opens the H5 container intent with the bind-trade-account URL from config and
                // the close flag set to false.
                Intent mIntent = ModuleRouter.getService(H5Host.class).getShareIntent();
                Bundle bundle = new Bundle();
                bundle.putString("url", AccountConfig.bindTradeAccount.get());
                bundle.putBoolean("bindtradeaccountcloase", false);
                mIntent.putExtras(bundle);
                activity.startActivity(mIntent);
                return true;
            }
        };

        /**
         * Compared by exact equality against row jump URLs in openSettingItem and
         * refreshRightTexts.
         */
        String url;

        SettingUrlHandler(String url) {
            this.url = url;
        }

        void setRightText(SystemSettingGroup.SettingItem item) {
        }

        /**
         * Returning false makes openSettingItem fall back to opening the row's URL.
         */
        boolean handle(SystemSettingActivityNew activity, SystemSettingGroup.SettingItem item,
                       ItemChangeListener listener){
            return false;
        }
    }
}
