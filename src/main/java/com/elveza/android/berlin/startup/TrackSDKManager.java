/*
 * Configures the tracking library at startup. It sets report and config addresses from remote
 * config and log output, and registers transformers that stamp each event and each session update
 * with user, device and settings data. initTrackSdk registers these hooks, then builds the config,
 * initializes and starts tracking. initTrackSdkBasic is a smaller setup with only the app key,
 * logging and debug mode. Session updates also upload the locally kept watchlist for logged-out
 * users, limited by a configured interval and sent only when it differs from the last upload.
 */
package com.elveza.android.berlin.startup;

import android.app.Application;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.tracking.auto.TrackingStarter;
import com.elveza.android.lib.tracking.core.data.TrackEvent;
import com.elveza.android.lib.tracking.core.data.UpdateSessionInfoEntity;
import com.elveza.android.lib.tracking.core.log.LogMarker;
import com.elveza.android.lib.tracking.core.log.LogWriter;
import com.elveza.android.lib.tracking.filter.AppInfoProvider;
import com.elveza.android.lib.tracking.filter.EventTransformer;
import com.elveza.android.lib.tracking.filter.ViewDataTransformer;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.module.launcher.internal.LauncherApplication;
import com.elveza.android.module.launcher.internal.settings.SystemSettingActivity;
import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.push.PushFlag;
import com.elveza.android.push.util.PushHelper;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.UrlUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.TrackConfig;
import com.elveza.config.TrackLocalSelfStockConfig;
import com.elveza.launcher.spi.KeyValuePair;
import com.elveza.permission.PermissionCompat;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.selfstock.index.SelfStockSettings;
import com.elveza.third.channel.ChannelManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import skin.lib.SkinManager;

public class TrackSDKManager {
    /**
     * Filled on the first event transform and reused afterward; an empty result is fetched again
     * on the next event.
     */
    private static String cachedDeviceId;
    public static void initTrackSdk(final LauncherApplication launcherApp) {
        String add = TrackConfig.addTrackTestAddress.get();
        // Each address is applied only when set. The test, big-data and gray-list addresses must
        // also pass isWebUrl, while the websocket and download addresses need only be non-empty.
        if(!TextUtils.isEmpty(add) && UrlUtil.isWebUrl(add)) {
            Tracking.addReportAddress(add);
        }
        add = TrackConfig.trackBigDataAddressConfig.get();
        // The big-data address is both added as a report target and set as the big-data endpoint.
        if(!TextUtils.isEmpty(add) && UrlUtil.isWebUrl(add)) {
            Tracking.addReportAddress(add);
            Tracking.setBigDataAddress(add);
        }
        add = TrackConfig.trackGrayListConfigAddress.get();
        if(!TextUtils.isEmpty(add) && UrlUtil.isWebUrl(add)) {
            Tracking.setGrayListConfigAddress(add);
        }
        add = TrackConfig.trackWebSocketAddress.get();
        if(!TextUtils.isEmpty(add)) {
            Tracking.setWebSocketAddress(add);
        }
        add = TrackConfig.trackConfigFileDownloadAddress.get();
        if(!TextUtils.isEmpty(add)) {
            Tracking.setConfigFileDownloadAddress(add);
        }
        Tracking.setEventCallback(new LogWriter() {
            @Override
            public void write(String tag, String message) {
                Logger2.debug( tag, message);
            }
        });
        Tracking.setEventFilter(new LogMarker() {});
        Tracking.setEventTransformer(new EventTransformer() {
            @Override
            public TrackEvent transform(TrackEvent data) {
                // A null event is replaced with an empty one, so the fields below always have a
                // target.
                if(null == data) {
                    data = new TrackEvent();
                }
                String tradeTag = ModuleRouter.getService(TradeConfig.class).getTag();
                data.setTradeTag(tradeTag);
                // An empty trade tag marks the event as TRADE_NORMAL, a non-empty one as
                // TRADE_STOCK, each sent as its number in string form.
                data.setTradeType(TextUtils.isEmpty(tradeTag) ? (EMLogeventUserInfo.TRADE_NORMAL + "") : (EMLogeventUserInfo.TRADE_STOCK + ""));
                data.setLoginType(getLoginTypeCode());
                data.setUid(AccountManager.isLoggedIn() ? AccountManager.accountInfo.getUID() : null);
                data.setKeyValue(ModuleRouter.getService(KeyValuePair.class).getValue());
                // Without an IMEI the instance id field is sent empty instead of being computed.
                if(TextUtils.isEmpty(DeviceIdFacade.getImei(launcherApp))) {
                    data.setSafeInstanceId("");
                } else {
                    data.setSafeInstanceId(DeviceIdFacade.getSafeInstanceId(launcherApp));
                }
                if(TextUtils.isEmpty(cachedDeviceId)) {
                    cachedDeviceId = DeviceIdFacade.getDeviceIdWithFallback(launcherApp);
                }
                data.setDeviceId(cachedDeviceId);
                return data;
            }
        });
        Tracking.setViewDataTransformer(new ViewDataTransformer() {
            @Override
            public UpdateSessionInfoEntity transform(UpdateSessionInfoEntity data) {
                if(null == data) {
                    data = new UpdateSessionInfoEntity();
                }
                HashMap<String, Object> args = new HashMap<>();
                args.put("pushBig", PushHelper.isFlagSet("notification_all_status"));
                args.put("zxAddBottom", SelfStockSettings.isAddToBottom());
                args.put("zzRotate", SelfStockSettings.isSwitchEnabled());
                // Numbers are sent as strings built by concatenation; flags are sent as Boolean
                // values.
                args.put("hqRefresh", "" + SystemSettingActivity.getRefreshRate());
                args.put("skin", getSkinCode());
                args.put("myStock", "" + SelfStockManager.getInstance().getStockCount(true));
                args.put("pushStatus", areNotificationsEnabled2(launcherApp));
                // The per-user push flags are added only when logged in, since reading them needs
                // the UID.
                if(AccountManager.isLoggedIn()) {
                    // True when the stored flags for this user are greater than zero.
                    args.put("appPushStatus", PushFlag.readFlagsForUid(AccountManager.accountInfo.getUID()) > 0);
                    args.put("pushMy", PushHelper.isFlagSet("notification_gubamessage_status"));
                    args.put("pushOptional", PushHelper.isFlagSet("notification_warning_status"));
                    args.put("pushCombination", PushHelper.isFlagSet("push_combination_on"));
                    args.put("pushRPfCombination", PushHelper.isFlagSet("push_rpf_combination_on"));
                    args.put("pushLimit", PushHelper.isFlagSet("push_cixingu_on"));
                }
                args.put("privacyPer", PrivacyManager.getInstance().isAgreed());
                args.put("imeiPer", PermissionCompat.hasPermission(launcherApp, "android.permission.READ_PHONE_STATE"));

                // 未登录情况下，向track提供一次自选股列表
                if(!AccountManager.isLoggedIn() && shouldUploadSelfStock()) {
                    String stockCodes = getSelfStockCodes();
                    if(hasStockListChanged(stockCodes)) {
                        // The time and the list are recorded as soon as the args are built, so
                        // later updates within the interval leave the watchlist out.
                        PrefsHelper.putLong("lastStockUploadTime", System.currentTimeMillis());
                        TrackLocalSelfStockConfig.lastUploadStocks.update(stockCodes);
                        args.put("stockCodes", stockCodes);
                        args.put("changeFlag", "1");
                    }
                }

                // 交易功能可用时上传
                TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
                // Sent only when a trade service exists and reports itself visible.
                if(tradeConfig != null && tradeConfig.isVisible()) {
                    args.put("bigPosition", tradeConfig.getDeviceId());
                }
                args.put("hwMobileServiceVersion", PushHelper.getHuaweiVersion(launcherApp));
                args.put("preChl", ChannelManager.getPreinstallChannel());
                args.put("preExtChl", ChannelManager.getChannel());

                data.setData(args);
                return data;
            }
        });
        Tracking.setAppInfoProvider(new AppInfoProvider() {
            @Override
            public String getAppKey() {
                HashMap<String, String> params = new HashMap<>();
                params.put("infoBuildTime", "2020-11-24 15:21");
                return JsonUtil2.toJson(params);
            }

            @Override
            public String getAppCode() {
                return "moduleBuild";
            }
        });
        // Names are simple class names, not fully qualified ones.
        Tracking.setTrackedFragments(getTrackedFragmentNames());

        // The platform config sets bit 1 (value 2) and the line config sets bit 0 (value 1): both
        // on gives 3, only the line config gives 1, neither gives 0.
        int infoFlag = (TrackConfig.trackPlatformConfig.get() ? 0x1 << 1 : 0x00) | (TrackConfig.trackLineConfig.get() ? 1 : 0);
        // Logging is off; auto, crash, page and click tracking are on, while overall enabling and
        // child-page tracking follow remote config.
        Tracking.newConfig("YOUR_TRACK_APP_KEY")
                .setAppType(AppUtil2.getAppType())
                .setChannelId(AppUtil2.getChannelId())
                .setAppKey(PhoneInfoHelper.getAppKey(launcherApp))
                .setLogEnabled(false)
                .setAutoTrackEnabled(true)
                .setCrashTrackEnabled(true)
                .setPageTrackEnabled(true)
                .setInfoFlag(infoFlag)
                .setClickTrackEnabled(true)
                .setTestEnvironment(launcherApp.isTestEnvironment())
                .setEnabled(TrackConfig.isAvailable.get())
                .setUploadEnabled(true)
                .setChildPageTrackEnabled(TrackConfig.trackChildPageSwitch.get())
                .init(launcherApp);
        // Starts tracking only after every hook above and the config are in place.
        Tracking.start();
        //autotest
        TrackingStarter.start(launcherApp, TrackConfig.trackAutoTestConfigAddress.get(), TrackConfig.trackAutoTestAddress.get());
    }

    /**
     * Maps the account's login type name to a numeric code string; for example "phone" gives "21",
     * and any unlisted name gives "0".
     */
    private static String getLoginTypeCode() {
        String loginType = "0";
        switch (AccountManager.accountInfo.getLoginType()) {
            case "eastmoney":
                loginType = "1";
                break;
            case "phone":
                loginType = "21";
                break;
            case "tencent":
                loginType = "22";
                break;
            case "sina":
                loginType = "23";
                break;
            case "weixin":
                loginType = "24";
                break;
        }
        return loginType;
    }

    /**
     * Builds a new set on each call, so callers may change it freely.
     */
    public static HashSet<String> getTrackedFragmentNames() {
        HashSet<String> set = new HashSet<>();
        set.add("StockActivityPriceBoardFragment");
        set.add("StockActivityStockChartGroupFragment");
        set.add("HorizontalStockActivityPriceBoardFragment");
        set.add("HorizontalStockActivityStockChartGroupHorizontalFragment");
        set.add("StockActivityStockFluctuationFragment");
        set.add("StockActivityStockTitleChartFragment");
        return set;
    }

    /**
     * Joins codes with commas, so codes X and Y give "X,Y". Returns an empty string when logged in
     * or when the list is empty.
     */
    private static String getSelfStockCodes() {
        StringBuilder codes = new StringBuilder();
        if(!AccountManager.isLoggedIn()) {
            List<SelfStockPo> data = SelfStockManager.getInstance().getStockCopy(true);
            for (SelfStockPo selfStockPo : data) {
                if(codes.length() == 0) {
                    codes.append(selfStockPo.getCodeWithMarket());
                } else {
                    codes.append(",");
                    codes.append(selfStockPo.getCodeWithMarket());
                }
            }
        }
        return codes.toString();
    }

    /**
     * Both the config switch and the elapsed interval must allow it.
     */
    private static boolean shouldUploadSelfStock() {
        return TrackLocalSelfStockConfig.isEnable.get() && isUploadIntervalElapsed();
    }

    private static boolean isUploadIntervalElapsed() {
        // uploadOffset is in minutes: 30 gives 1,800,000 ms.
        long interval = TrackLocalSelfStockConfig.uploadOffset.get() * 60 * 1000;
        // Defaults to -1, so with no recorded upload the elapsed time is the whole clock value and
        // the interval counts as passed.
        long lastTime = PrefsHelper.getLong("lastStockUploadTime", -1L);
        return System.currentTimeMillis() - lastTime > interval;
    }

    private static boolean hasStockListChanged(String stockCodes) {
        String last = TrackLocalSelfStockConfig.lastUploadStocks.get();
        // A null stored list counts as unchanged, as does an identical string; the strings are
        // compared as-is, so a different order counts as a change.
        return last != null && !last.equals(stockCodes);
    }

    /**
     * Sets the app key, logging and debug mode only; it registers no transformers and does not
     * call Tracking.start.
     */
    public static void initTrackSdkBasic(Application application) {
        Tracking.setAppKey(PhoneInfoHelper.getAppKey(application));
        Tracking.init(application);
        Tracking.setEventCallback(new LogWriter() {
            @Override
            public void write(String tag, String message) {
                Logger2.debug( tag, message);
            }
        });
        Tracking.setEventFilter(new LogMarker() {});
        Tracking.setDebug(true);
        Tracking.initWith(application);
    }

    /**
     * 判断用户打开app时是否打开接收推送通知权限
     */
    private static boolean areNotificationsEnabled2(Application application) {
        // Any Throwable is logged and reported as notifications disabled.
        try {
            return NotificationManagerCompat.from(application).areNotificationsEnabled();
        } catch (Throwable e) {
            Logger2.error("TrackSDKManager", "throwable:" + e.getMessage());
        }
        return false;
    }

    /**
     * Maps the skin theme to "0", "1" or "2"; any other theme stays "0".
     */
    private static String getSkinCode() {
        String skin = "0";
        switch (SkinManager.getSkinTheme()) {
            case DEFAULT:
                skin = "0";
                break;
            case BLACK:
                skin = "1";
                break;
            case WHITE:
                skin = "2";
                break;
        }
        return skin;
    }
}
