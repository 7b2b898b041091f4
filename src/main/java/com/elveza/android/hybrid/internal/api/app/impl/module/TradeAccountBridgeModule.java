/*
 * Exposes trade accounts, device details, server addresses, global config and push switches to
 * hybrid pages, with each request answered through a Callback2 by onSuccess, onError or
 * onException. A module string from the page is mapped by parseModuleId to a numeric id, and that
 * id picks either the domestic UserInfo account or the HK/US HkTradeAccountManager account.
 * Account replies start from shared device fields in createBaseAccountInfo and then add user
 * fields, with user and customer IDs DES-encrypted and Base64-encoded. Login and quick-trade deep
 * links answer later, from a one-shot lifecycle listener registered on the shared hybridContext.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.config2.ModuleNames;
import com.elveza.android.decode.DesUtils;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.device.DeviceInfoUtils;
import com.elveza.android.h5.config.DataMiningUrls;
import com.elveza.android.hybrid.internal.api.app.contract.module.TradeHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2.Callback2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.push.PushSwitchListener;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DeviceUtils;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.launcher.spi.LauncherFactory;
import com.elveza.phoneauth.TradeAppType;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 向混合页面提供交易账户、设备信息及推送设置。
 */
public class TradeAccountBridgeModule extends TradeHybridModule {

    private final int timeoutMillis = 20000;
    /**
     * Serves as the source of the host activity, the place lifecycle listeners are added and
     * removed, and the context for some device lookups in createBaseAccountInfo.
     */
    private final HybridContextWrapper hybridContext;

    public TradeAccountBridgeModule(HybridContextWrapper hybridContext) {
        this.hybridContext = hybridContext;
    }

    /**
     * Answers synchronously: every field is read from device and config helpers on the calling
     * thread before onSuccess is called once.
     */
    @Override
    public void getDeviceInfo(Callback2<GetDeviceInfoResponse> callback2) {
        GetDeviceInfoResponse resp = new GetDeviceInfoResponse();
        resp.euid = DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext());
        resp.imei = DeviceIdFacade.getImei(AppContextHolder.getContext());
        resp.macAddress = DeviceInfoUtils.getMacAddress(AppContextHolder.getContext(), false);
        resp.phoneNumber = DeviceUtils.getDeviceId();
        resp.network = PhoneInfoHelper.getNetworkTypeName(AppContextHolder.getContext());
        resp.emAndroidId = DeviceIdFacade.getAppDeviceId(AppContextHolder.getContext());
        resp.instanceId = DeviceIdFacade.getInstanceId(AppContextHolder.getContext());
        resp.euid = DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext());
        resp.imsi = DeviceUtils.getSimSubscriberId();
        resp.osv = DeviceUtils.getDeviceDescription();
        resp.model = DeviceUtils.getModel();
        resp.carrier = PhoneInfoHelper.getCarrier();
        resp.tradeOsV = TradeAppType.getTradeAppType();
        resp.tradeHardInfo = ModuleRouter.getService(TradeConfig.class).getLocale();
        // Carries the same "&key=value" string that createBaseAccountInfo puts into account
        // replies.
        resp.tradeHardInfoH5 = buildH5Query();

        callback2.onSuccess(resp);
    }


    @Override
    public void requestLogin(RequestLoginRequest request, Callback2<RequestLoginResponse> callback2) {
        // A null or empty module counts as "hs" (16); any unrecognised string gives -1, which is
        // rejected below.
        final int moduleId = parseModuleId(request.module);
        if (moduleId == -1) {
            callback2.onError("ERR_BAD_REQUEST", "未知模块类型");
            return;
        }

        // Unless the page forces a fresh login, a live, non-timed-out account is returned at once
        // and no login page is opened.
        if (!request.force) {
            AccountInfo account = getAccountInfoForModule(moduleId);
            if (account != null) {
                RequestLoginResponse resp = new RequestLoginResponse();
                resp.hasLogin = true;
                resp.info = account;
                callback2.onSuccess(resp);
                return;
            }
        }

        String targetActivityUrl;
        String targetActivityMethod;
        // Both hs (16) and option (18) open the same login URL and differ only in the route
        // method; credit, hk and usa each have their own URL.
        switch (moduleId) {
            case 16:
                targetActivityUrl = "dfcft://tradelogin";
                targetActivityMethod = "login";
                break;
            case 17:
                targetActivityUrl = "dfcft://credittradelogin";
                targetActivityMethod = "creditLogin";
                break;
            case 18:
                targetActivityUrl = "dfcft://tradelogin";
                targetActivityMethod = "optionLogin";
                break;
            case 35:
                targetActivityUrl = "dfcft://hktradelogin";
                targetActivityMethod = "hkLogin";
                break;
            case 36:
                targetActivityUrl = "dfcft://usatradelogin";
                targetActivityMethod = "usaLogin";
                break;
            default:
                // Not reached from this method, because parseModuleId returns only 16, 17, 18, 35,
                // 36 or -1, and -1 has already been rejected.
                throw new IllegalArgumentException("Unknown module: " + moduleId);
        }

        String uri = targetActivityUrl + "?istimeout=" + (request.force ? "1" : "");
        if (request.funcId != null) {
            try {
                uri += "&funcid=" + URLEncoder.encode(request.funcId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
        }
        Bundle paras = new Bundle();
        paras.putString("uri", uri);
        // When dispatchRoute returns false, no listener is added and the page gets ERR_UNSPECIFIED
        // right away.
        if (ModuleRouter.dispatchRoute(AppContextHolder.getContext(), ModuleNames.TRADE, targetActivityMethod, paras)) {
            // The answer waits for the hybrid host's next onStart, which comes when the user
            // returns from the login page, whether or not the login succeeded.
            hybridContext.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
                @Override
                public void onStart() {
                    // Removing the listener before doing any work keeps the callback to a single
                    // answer, even if later onStart events happen or the lookup below throws.
                    hybridContext.removeLifecycleListener(this);
                    try {
                        // The account is read again here, so hasLogin shows the state after the
                        // login page rather than before it, and any exception goes to onException.
                        AccountInfo info = getAccountInfoForModule(moduleId);
                        RequestLoginResponse resp = new RequestLoginResponse();
                        resp.hasLogin = info != null;
                        resp.info = info;
                        callback2.onSuccess(resp);
                    } catch (Throwable e) {
                        callback2.onException(e);
                    }
                }
            });
        } else {
            callback2.onError("ERR_UNSPECIFIED", "打开登录页面失败");
        }
    }

    /**
     * Reports the current account without opening any page: hasLogin is false and info is null
     * when no live session exists for that market.
     */
    @Override
    public void getAccountInfo(GetAccountInfoRequest request, Callback2<GetAccountInfoResponse> callback2) {
        int moduleId = parseModuleId(request.module);
        if (moduleId == -1) {
            callback2.onError("ERR_BAD_REQUEST", "未知模块类型");
            return;
        }
        AccountInfo info = getAccountInfoForModule(moduleId);
        GetAccountInfoResponse resp = new GetAccountInfoResponse();
        resp.hasLogin = info != null;
        resp.info = info;
        callback2.onSuccess(resp);
    }

    @Override
    public void getGlobalConfiguration(GetGlobalConfigurationRequest request, Callback2<GetGlobalConfigurationResponse> callback2) {
        int moduleId = parseModuleId(request.module);
        // An unknown module (-1) falls to the default branch. The domestic ids share one config
        // manager, and hk and usa share the other.
        switch (moduleId) {
            case 16:
            case 17:
            case 18:
                GetGlobalConfigurationResponse resp = new GetGlobalConfigurationResponse();
                resp.content = TradeGlobalConfigManager.getInstance().getLastConfigStr();
                callback2.onSuccess(resp);
                break;
            case 35:
            case 36:
                GetGlobalConfigurationResponse resp2 = new GetGlobalConfigurationResponse();
                resp2.content = HkUsaGlobalConfigManager.pushTradeUrls().getLastConfigStr();
                callback2.onSuccess(resp2);
                break;
            default:
                callback2.onError("ERR_BAD_REQUEST", "未知模块类型");
        }
    }

    @Override
    public void getServerList(Callback2<GetServerListResponse> callback2) {
        // Both URLs are looked up by key, and the last two fields are filled from the description
        // and token getters of the same TradeConfig service.
        TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
        GetServerListResponse resp = new GetServerListResponse();
        resp.financeServer = tradeConfig.resolveUrl("financeserver");
        resp.h5Server = tradeConfig.resolveUrl("h5server");
        resp.chatOnlineUrl = tradeConfig.getDescription();
        resp.qrqmAdUrl = tradeConfig.getToken();
        callback2.onSuccess(resp);
    }

    @Override
    public void getHistoryTradeAccountInfos(Callback2<GetHistoryTradeAccountInfosResponse> callback2) {
        GetHistoryTradeAccountInfosResponse resp = new GetHistoryTradeAccountInfosResponse();
        List<AccountInfo> list = new ArrayList<>();
        // A null or empty stored list still gives the page an empty list rather than null.
        List<User> users = TradeLocalManager.getTradeUserInfoList();
        if (users != null && !users.isEmpty()) {
            for (User u : users) {
                AccountInfo info = buildAccountInfo(u);
                if (info != null) {
                    // 历史账户不带硬件信息
                    info.tradeHardInfo = "";
                    info.tradeHardInfoH5 = "";
                }
                list.add(info);
            }
        }
        // Entries keep the stored order, one per User.
        resp.historyTradeUsers = list;
        callback2.onSuccess(resp);
    }

    /**
     * Starts a quick-trade, new-share or new-share-poster link and answers only when an activity
     * result with this call's request code arrives.
     */
    @Override
    public void openTradeQuickTradeDeepLink(OpenTradeQuickTradeDeepLinkRequest request, final Callback2<OpenTradeQuickTradeDeepLinkResponse> callback) {
        String url = request.deepLink;
        // The code is drawn before the link is checked, so rejected links still use one draw.
        final int requestCode = randomRequestCode();
        final Activity activity = hybridContext.getHostActivity();
        if (TextUtils.isEmpty(url)) {
            callback.onError("ERR_BAD_REQUEST", "deepLink == null");
            return;
        } else if (!(url.startsWith(CustomURL.QuickTrade.getUrlPattern())
                || url.startsWith(CustomURL.Xgsg.getUrlPattern())
                || url.startsWith(CustomURL.XgsgPoster.getUrlPattern()))) {
            // 其他链接不处理
            callback.onError("ERR_BAD_REQUEST", "不支持的链接");
            return;
        }

        // The request code is added to the link after an "&", so the activity it opens can hand
        // back the same code in onActivityResult.
        CustomURL.handle(url + "&requestCode=" + requestCode, new CustomURL.UrlInterceptor() {
            @Override
            public boolean onHandle(CustomURL matchedUrl, String raw, CustomURL.HandleContext ctx) {
                // Gives the URL handling the host activity, under a fixed context key.
                ctx.put("CONTEXT_KEY_ACTIVITY_INSTANCE", activity);
                return false;
            }
        });
        // The listener filters on the request code, so results meant for other requests are
        // ignored and it stays registered until a matching result arrives.
        hybridContext.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
            @Override
            public void onActivityResult(Activity activity, int code, int resultCode, Intent data) {
                if (requestCode == code) {
                    hybridContext.removeLifecycleListener(this);
                    OpenTradeQuickTradeDeepLinkResponse openTradeQuickTradeDeepLinkResponse = new OpenTradeQuickTradeDeepLinkResponse();
                    // A result with no Intent reports a null result. Otherwise the string extra
                    // under DataMiningUrls.extraResultDataKey is returned.
                    openTradeQuickTradeDeepLinkResponse.result = data != null ? data.getStringExtra(DataMiningUrls.extraResultDataKey) : null;
                    callback.onSuccess(openTradeQuickTradeDeepLinkResponse);
                }
            }
        });
    }

    /**
     * The response object is created once and filled inside the listener, so the page gets an
     * answer only when handlePush calls onSwitchesChanged, and it gets one answer for each such
     * call.
     */
    @Override
    public void getTradePushSettings(final Callback2<GetTradePushSettingsResponse> callback) {
        final GetTradePushSettingsResponse resp = new GetTradePushSettingsResponse();
        ModuleRouter.getService(LauncherFactory.class).handlePush(hybridContext, new PushSwitchListener() {
            @Override
            public void onSwitchesChanged(@NonNull Map<Integer, Boolean> settings) {
                // Each flag reads one numeric switch key; for example, {1=true, 3=null} gives jytx
                // true, zjbd false, and false for every other flag.
                resp.jytx = isPushEnabled(settings, 1);
                resp.zjbd = isPushEnabled(settings, 3);
                resp.dxts = isPushEnabled(settings, 4);
                resp.xttz = isPushEnabled(settings, 2);
                resp.scts = isPushEnabled(settings, 5);
                resp.qtxx = isPushEnabled(settings, 6);
                resp.tjd = isPushEnabled(settings, 7);
                callback.onSuccess(resp);
            }
        });
    }

    /**
     * Hands the hold list JSON and position to TradeConfig.openPage and reports success as soon as
     * that call returns, without waiting for the page.
     */
    @Override
    public void openTradeHoldDetail(OpenTradeHoldDetailRequest request, Callback2<Void> callback) {
        String holdListJson = request.holdListJsonStr;
        // The position goes through long and then int before openPage, which takes an int.
        long currentPosition = (long) request.currentPosition;
        boolean isNewStyleDetail = request.isNewStyleDetail;
        ModuleRouter.getService(TradeConfig.class).openPage(hybridContext, holdListJson, (int) currentPosition, isNewStyleDetail);
        callback.onSuccess(null);
    }

    /**
     * Treats a missing key and a key mapped to null alike: both give false, and only a stored
     * Boolean.TRUE gives true.
     */
    private boolean isPushEnabled(Map<Integer, Boolean> map, Integer key) {
        Boolean value;
        if (map.containsKey(key)) {
            value = map.get(key);
        } else {
            value = null;
        }
        return value != null ? value.booleanValue() : false;
    }

    /**
     * The match is case-sensitive, so "HK" gives -1 while "hk" gives 35.
     */
    private int parseModuleId(String moduleType) {
        if (moduleType == null || moduleType.length() == 0) {
            return 16;
        }

        switch (moduleType) {
            case "hs":
                return 16;
            case "credit":
                return 17;
            case "option":
                return 18;
            case "hk":
                return 35;
            case "usa":
                return 36;
        }
        // -1 marks an unknown type, and callers must check for it before passing the id on.
        return -1;
    }

    /**
     * Groups ids by account store: 16, 17 and 18 read the domestic session, and 35 and 36 read the
     * HK/US session. Any other id throws.
     */
    private AccountInfo getAccountInfoForModule(int moduleId) throws IllegalArgumentException {
        switch (moduleId) {
            case 16:
            case 17:
            case 18:
                return getTradeAccountInfo();
            case 35:
            case 36:
                return getHkAccountInfo();
            default:
                throw new IllegalArgumentException("Unknown module: " + moduleId);
        }
    }

    private AccountInfo getTradeAccountInfo() {
        User tradeUser = UserInfo.getInstance().getUser();
        UserInfo userInfo = UserInfo.getInstance();
        // A null result means no usable session: either the user is not available or the login for
        // that user id has timed out.
        if (userInfo.isUserAvailable() && !userInfo.isLoginTimeout(tradeUser.getUserId())) {
            return buildAccountInfo(tradeUser);
        }

        return null;
    }

    /**
     * Copies a domestic User onto the shared device fields. It is also used for stored history
     * users, which skip the availability and timeout checks.
     */
    private AccountInfo buildAccountInfo(User tradeUser) {
        AccountInfo accountInfo = createBaseAccountInfo();
        // encryptField turns a null id into "" rather than null.
        accountInfo.userId = encryptField(tradeUser.getUserId());
        accountInfo.customerId = encryptField(tradeUser.getCustomID());
        // Unlike the HK path, the domestic account name goes through TradeConfig.formatKey before
        // it is sent.
        accountInfo.username = ModuleRouter.getService(TradeConfig.class).formatKey(tradeUser.getKhmc());
        accountInfo.mobilePhone = tradeUser.getMobile();
        accountInfo.token = tradeUser.getmToken();
        accountInfo.branchCode = tradeUser.getYybdm();
        accountInfo.uuid = tradeUser.getUuid();
        accountInfo.appKey = tradeUser.getHardwareinfo();
        accountInfo.isLogin = tradeUser.getLoginStatus();
        accountInfo.isLoginTimeout = tradeUser.getLoginTimeoutStatus();

        return accountInfo;
    }

    /**
     * Follows the same availability and timeout rule as getTradeAccountInfo, but builds the reply
     * inline from an HkUser.
     */
    private AccountInfo getHkAccountInfo() {
        HkTradeAccountManager hkUserInfo = HkTradeAccountManager.getInstance();
        HkUser hkTradeUser = hkUserInfo.getUser();
        if (hkUserInfo.isUserAvailable() && !hkUserInfo.isLoginTimeout(hkTradeUser.getUserId())) {
            AccountInfo accountInfo = createBaseAccountInfo();
            accountInfo.userId = encryptField(hkTradeUser.getUserId());
            // HK/US replies always send a null customerId, while domestic replies send an
            // encrypted one.
            accountInfo.customerId = null;
            accountInfo.username = hkTradeUser.getKhmc();
            accountInfo.mobilePhone = hkTradeUser.getMobile();
            accountInfo.token = hkTradeUser.getmToken();
            accountInfo.branchCode = hkTradeUser.getYybdm();
            accountInfo.uuid = hkTradeUser.getUuid();
            accountInfo.appKey = hkTradeUser.getHardwareinfo();
            accountInfo.isLogin = hkTradeUser.getLoginStatus();
            accountInfo.isLoginTimeout = hkTradeUser.getLoginTimeoutStatus();

            return accountInfo;
        }

        return null;
    }

    /**
     * Each call builds fresh device and config fields, so every account in a history list carries
     * the same device values but separate objects.
     */
    private AccountInfo createBaseAccountInfo() {
        AccountInfo info = new AccountInfo();
        info.appVersionName = AppUtil2.getVersionName();
        info.deviceType = "Android";
        info.deviceImei = DeviceIdFacade.getImei(hybridContext);
        info.deviceImsi = PhoneInfoHelper.getSubscriberId(hybridContext);
        info.deviceMacAddress = DeviceInfoUtils.getMacAddress(hybridContext);
        info.androidOsv = TradeAppType.getTradeAppType();
        info.deviceEmAndroidId = DeviceIdFacade.getAppDeviceId(AppContextHolder.getContext());
        info.deviceInstanceId = DeviceIdFacade.getInstanceId(AppContextHolder.getContext());
        info.deviceEuid = DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext());

        // The hardware fields come from the same TradeConfig getters and the same buildH5Query
        // used by getDeviceInfo.
        TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
        info.tradeCurrentUsePhone = tradeConfig.getSecretKey();
        info.tradeHardInfo = tradeConfig.getLocale();
        info.tradeHardInfoH5 = buildH5Query();
        return info;
    }

    // DES 加密后再编码，空值返回空串
    private static String encryptField(String value) {
        // The value is encrypted as UTF-8 bytes with the key from DesUtils.getAppointKey; if
        // encryption returns null or the encoding fails, the method falls through to "".
        if (value != null) {
            byte[] encryptBytes = null;
            try {
                encryptBytes = DesUtils.encrypt(value.getBytes("UTF-8"), DesUtils.getAppointKey());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (encryptBytes != null) {
                return CryptoUtil.Base64Util.encode(encryptBytes);
            }
        }
        return "";
    }

    // 请求码取 20000 到 20009 之间的随机值
    private int randomRequestCode() {
        // Math.random() lies in [0, 1), so the product lies in [0, 10) and the cast truncates; for
        // example, 0.73 gives 20007.3, which becomes 20007.
        return (int) (20000 + Math.random() * 10);
    }

    /**
     * Each extra entry becomes "&key=value" in keySet order, so {a=1, b=x} gives "&a=1&b=x" and an
     * empty map gives "".
     */
    private String buildH5Query() {
        Map<String, Object> extras = ModuleRouter.getService(TradeConfig.class).getExtras();
        StringBuilder sb = new StringBuilder();
        for (String key : extras.keySet()) {
            // String concatenation writes a null value as "null".
            sb.append("&" + key + "=" + extras.get(key));
        }

        return sb.toString();
    }

}
