/*
 * Runs the market-data permission login over socket connections and answers permission queries
 * from its result. It builds and sends the 5065 permission request (and a 5203 variant on fee
 * servers), parses the reply into a Response5065, and caches that reply in memory and in
 * preferences per user and app version. needUseFeeServer2 and buildPermissionRequest both read
 * that cache and a short-lived activation flag to decide which server to use and whether to send a
 * request. Replies go through handleResponse, which saves or clears the cache, broadcasts failure
 * codes and may restart the LINUX connections; a local receiver turns code 2 into a kickoff
 * dialog. All state is static and shared, and the account helper loaded in the static initializer
 * feeds every login check and cache key.
 */
package com.elveza.android.sdk.net.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.sdk.net.socket.protocol.NatureFactory;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.frame.attribute.PackageAttributes;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5065.LoginPacket;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.LoginResult;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.PermissionForRequest;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5084.IpInfoPacket;
import com.elveza.android.sdk.net.socket.protocol.p5085.FeeServerIpInfoPacket;
import com.elveza.android.sdk.net.socket.protocol.p5104.ServiceStatePacket;
import com.elveza.android.sdk.net.socket.protocol.p5203.DepthProtocol;
import com.elveza.android.sdk.net.socket.request.SocketRequest;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.server.SocketToken;
import com.elveza.android.sdk.net.socket.support.SocketSupport;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.TelephonyUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AppConfig;
import com.elveza.config.LocalPermissionTestModeConfig;
import com.elveza.config.TestConfig;

/**
 * 登录P5065请求逻辑
 */
public class PermissionManager {

    private static final String TAG = "EmPermissionManager";

    /**
     * Shared decoder instance; onPushPackage uses it to decode pushed 5065 bodies against the
     * pack's connection.
     */
    public static final LoginPacket p5065Protocol = new LoginPacket();

    public static final Nature nature5065 = NatureFactory.create(new LoginPacket());

    public static final Nature nature5203 = NatureFactory.create(new DepthProtocol());

    /**
     * In-memory copy of the last loaded or saved response; null means the next getCachedResponse
     * reads preferences again. Guarded by the synchronized cache methods.
     */
    private static Response5065 cachedResponse = null;

    /**
     * While true, a kickoff broadcast only sets pendingKickoff instead of opening the dialog;
     * toggled through setActive and setSuspended.
     */
    private static boolean suspended = false;

    /**
     * Set when a kickoff arrives while suspended and reset by showKickoffDialog, so callers can
     * poll isPendingKickoff and show the deferred dialog later.
     */
    private static boolean pendingKickoff = false;

    /**
     * Registered with the local broadcast manager in the static initializer and forwards each
     * matching intent to handleFailedBroadcast.
     */
    private static BroadcastReceiver failureReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleFailedBroadcast(intent);
        }
    };

    /**
     * Written by the P5104 success callback and read by isServiceEnabled; volatile so a reply
     * handled on another thread is seen by readers. Stays true until a reply says otherwise.
     */
    private static volatile boolean serviceEnabled = true;

    /**
     * Source of user id, user name, token and login state for every query and request; loaded
     * reflectively below.
     */
    private static AccountHelper accountHelper;

    static {
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // handleResponse broadcasts this same action, so every failure code it reports comes back
        // to this class.
        intentFilter.addAction("ACTION_LEVEL_2_PERMISSION_FAILED");
        // Registration happens once, when the class is first loaded, using the application
        // context.
        LocalBroadcastUtil.registerReceiver(AppContextHolder.getContext(), failureReceiver, intentFilter);
        try {
            // Needs the named class to be present with a public no-argument constructor; any
            // failure is only logged and leaves accountHelper null.
            accountHelper = (AccountHelper) Class.forName("com.elveza.account.AccountManagerHelper").newInstance();
        } catch (Exception e) {
            Logger3.exception(TAG, "AccountManagerHelper error:" + e.getMessage(), e);
        }
    }

    private static void handleFailedBroadcast(Intent intent) {
        if (intent == null) {
            return;
        }
        if ("ACTION_LEVEL_2_PERMISSION_FAILED".equals(intent.getAction())) {
            // A missing extra reads as -1. Only code 2 with the app in the foreground leads to the
            // dialog; every other code is ignored here.
            byte extra = intent.getByteExtra("ACTION_KEY_LEVEL_2_PERMISSION_EXTRA", (byte) -1);
            if (extra == 2 && AppUtil2.isAppInForeground(AppContextHolder.getContext())) {
                if (suspended) {
                    pendingKickoff = true;
                } else {
                    showKickoffDialog();
                }
            }
        }
    }

    /**
     * Clears pendingKickoff first so a deferred kickoff is consumed once it is shown. The dialog's
     * single listener returns the user to the home screen.
     */
    public static void showKickoffDialog() {
        pendingKickoff = false;
        DialogUtils.showAlertInActivity("", "您的账号已在其他设备登录，根据交易所规定L2行情同时只能在一台设备上查看，即将为您切换为Level-1行情，您可以在【我】-【切换Level-2行情】进行切换", "",
                null, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The home activity is started before the dialog is dismissed.
                        openHomeActivity();
                        dialog.dismiss();
                    }
                }, null);
    }

    private static void openHomeActivity() {
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent();
        // The target is named by a class-name string. NEW_TASK is required because the start uses
        // the application context rather than an activity, and CLEAR_TOP with SINGLE_TOP reuses an
        // existing home instance.
        intent.setClassName(context, "com.elveza.android.module.launcher.internal.home.HomeActivity");
        intent.putExtra("CONTEXT_KEY_INVOKE_URL", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Inverse wrapper: setActive(false) suspends the kickoff dialog, setActive(true) allows it
     * again.
     */
    public static void setActive(boolean active) {
        setSuspended(!active);
    }

    public static void setSuspended(boolean suspended) {
        PermissionManager.suspended = suspended;
    }

    public static boolean isPendingKickoff() {
        return pendingKickoff;
    }

    /**
     * 接口
     */
    // ////////////////////////////////////////////

    /**
     * 判断是否有 HS 权限
     * 
     * @return
     */
    public static boolean hasHsPermission() {
        // The login check comes first, so a logged-out user gets false even in local test mode.
        if (!isLoggedIn()) {
            return false;
        }
        // Local test mode grants the permission to any logged-in user without consulting the
        // cache.
        if (LocalPermissionTestModeConfig.isLocalTestModeOn.get().booleanValue()) {
            return true; // 测试模式
        }
        Response5065 cache = getCachedResponse();
        // Both a success result code and an HS level of 1 to 4 are required. A cached code 0 with
        // level 3 gives true; code 2 with level 3, or code 0 with level 0, gives false.
        if (cache != null && cache.resultCode == 0 && cache.userHSPermission >= 1 && cache.userHSPermission <= 4) { // 0:权限通过;
            return true;
        }
        return false;
    }

    /**
     * 判断 HS 权限类型是否为 3
     * 
     * @return
     */
    public static boolean hasHsPermissionType3() {
        if (!isLoggedIn()) {
            return false;
        }
        if (LocalPermissionTestModeConfig.isLocalTestModeOn.get().booleanValue()) {
            return true; // 测试模式
        }
        Response5065 cache = getCachedResponse();
        // Only an exact level of 3 on a successful result counts; levels 1, 2 and 4 return false.
        if (cache != null && cache.resultCode == 0 && cache.userHSPermission == 3) {
            return true;
        }
        return false;
    }

    /**
     * 判断 HS 权限类型是否为 4
     * 
     * @return
     */
    public static boolean hasHsPermissionType4() {
        if (!isLoggedIn()) {
            return false;
        }
        if (LocalPermissionTestModeConfig.isLocalTestModeOn.get().booleanValue()) {
            return true; // 测试模式
        }
        Response5065 cache = getCachedResponse();
        // Same rule as the level-3 check, but for level 4 only.
        if (cache != null && cache.resultCode == 0 && cache.userHSPermission == 4) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否有 HK 权限
     * 
     * @return
     */
    public static boolean hasHkPermission() {
        // These app flavours are rejected before the login check, so test mode cannot enable HK
        // for them.
        if (AppConfig.isJinNiuAPP() || AppConfig.isZhengQuanAPP() || AppConfig.isRongQuanAPP()) { // 这些 APP 一律返回 false
            return false;
        }
        if (!isLoggedIn()) {
            return false;
        }
        if (LocalPermissionTestModeConfig.isLocalTestModeOn.get().booleanValue()) {
            return true; // 测试模式
        }
        Response5065 cache = getCachedResponse();
        // Unlike the HS checks, the result code is not consulted here; any cached HK flag of 1
        // grants access.
        if (cache != null && cache.userHKPermission == 1) { // 1:开通 HK 权限
            return true;
        }
        return false;
    }

    /**
     * P5104 返回的服务状态
     * 
     * @return
     */
    public static boolean isServiceEnabled() {
        return serviceEnabled;
    }

    /**
     * 获取带用户和版本信息的缓存键
     * 
     * @return
     */
    private static String permissionCacheKey() {
        // Includes user id and version code, so switching accounts or upgrading the app reads a
        // different preference entry. For example, user "u1" on version code 300 reads
        // "CACHE_KEY_LEVEL_2_PERMISSION|u1|300".
        return "CACHE_KEY_LEVEL_2_PERMISSION|" + accountHelper.getUserId() + "|" + AppUtil2.getVersionCode();
    }

    /**
     * 是否已登录
     * 
     * @return
     */
    private static boolean isLoggedIn() {
        return accountHelper.isLogin();
    }

    /**
     * 获取激活时间戳的缓存键
     * 
     * @return
     */
    private static String activateTimestampKey() {
        // Keyed by user id only, so the activation window survives a version change but not an
        // account switch.
        return "CACHE_KEY_LEVEL_2_ACTIVATE_PERMISSION_TIMESTAMP|" + accountHelper.getUserId();
    }

    /**
     * 获取用于5065登录的设备身份
     * 
     * @return
     */
    public static String getClientIdentity() {
        // Result is token + "$$" + secure Android id, optionally followed by "$$", a network digit
        // and the SIM operator string. On Wi-Fi with the option on: "tok$$id$$0" followed by the
        // operator.
        String token = accountHelper.getToken();
        String packageName = AppContextHolder.getContext().getPackageName();
        String forMCC_MNC = "";
        if (TestConfig.addMCC_MNC_To5065.get().booleanValue()) {
            forMCC_MNC = "$$" + (EmSocketManager.isWifiConnected() ? 0 : 1) + TelephonyUtils.getSimOperator4(AppContextHolder.getContext());
        }
        return token + "$$" + DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()) + forMCC_MNC; // addMCC_MNC_To5065 时附加网络类型（Wifi:0，其他:1）+ MCC + MNC
    }

    /**
     * 私有
     */
    // ////////////////////////////////////////////
    /**
     * 取出缓存的 5065 对象
     */
    private static synchronized Response5065 getCachedResponse() {
        // Memory is checked first; preferences are read only on a miss.
        if (cachedResponse != null) {
            return cachedResponse;
        }

        // A missing or empty entry yields null, which callers treat as having no cached
        // permission.
        String json = PrefsHelper.getString(permissionCacheKey(), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // On a parse failure, the error is logged and null is returned. The memory field stays
            // null, so the next call parses again.
            cachedResponse = JsonUtil2.fromJson(json, Response5065.class);
            return cachedResponse;
        } catch (Exception e) {
            Logger3.exception(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * 保存 5065 对象到缓存
     */
    private static synchronized void saveCachedResponse(Response5065 result) {
        // A null response is ignored and the previous cache is kept.
        if (result == null) {
            return;
        }
        try {
            // Stamps the save time on the passed object itself before it is serialized.
            result.timestamp = System.currentTimeMillis();
            String json = JsonUtil2.toJson(result);
            PrefsHelper.putString(permissionCacheKey(), json);
            // Memory is updated only after the preference write, so a serialization error leaves
            // the old cached value in place.
            cachedResponse = result;
        } catch (Exception e) {
            Logger3.exception(TAG, e.getMessage(), e);
        }
    }

    /**
     * 清除 5065 缓存对象
     */
    private static synchronized void clearCachedResponse() {
        try {
            Logger3.debug(TAG, "clearPermissionCacheObject()");
            // Clears both preferences and memory, so the next getCachedResponse returns null and
            // needUseFeeServer2 answers true.
            PrefsHelper.removeKey(permissionCacheKey());
            cachedResponse = null;
        } catch (Exception e) {
            Logger3.exception(TAG, e.getMessage(), e);
        }
    }

    /**
     * 生成 5065 请求号 = 基号 + 2000000000 + AppUtil2.getVersionCode();
     * 
     * @return
     */
    public static long buildRequestNonce() {
        // 基号：各APP不同
        // berlin 1亿， mocha 6亿， gubaproj 3亿， tokyo 2亿，其他 1亿

        return getPackageBaseId() + 2000000000L + AppUtil2.getVersionCode();
    }

    /**
     * 获取各 APP 使用的 5065 packageid 基号，用于生成 5065 请求号
     */
    private static int getPackageBaseId() {
        // The nonce is base + 2000000000 + version code, computed as a long. With the default base
        // and version code 250, it is 100000000 + 2000000000 + 250 = 2100000250. The largest base,
        // 600000000, would overflow int, so the long literal matters. The same nonce serves as
        // clientVersion for 5065 and 5203 and as packageId for P5084, P5085 and P5104.
        String package_ = AppContextHolder.getContext().getPackageName();
        // Exact string comparison; any package name not listed falls through to the default base.
        if (package_.equals("com.elveza.android.berlin")) {
            return 100000000;
        } else if (package_.equals("com.elveza.gpad.mocha")) {
            return 600000000;
        } else if (package_.equals("com.elveza.android.gubaproj")) {
            return 300000000;
        } else if (package_.equals("com.elveza.android.tokyo")) {
            return 200000000;
        }

        return 100000000; // 默认基号
    }

    /**
     * 设置或清除激活标记，设置后 5 秒内有效
     */
    private static void setActivatePending(boolean yes) {
        // Stores an expiry time, not a flag. Setting writes now + 5000 ms; clearing writes 0,
        // which isActivatePending sees as already expired.
        try {
            String key = activateTimestampKey();
            if (yes) {
                PrefsHelper.putLong(key, System.currentTimeMillis() + 5000);
            } else { // clear
                PrefsHelper.putLong(key, 0);
            }
        } catch (Exception e) {
            Logger3.exception(TAG, e.getMessage(), e);
        }
    }

    private static boolean isActivatePending() {
        // Pending only when the expiry lies between 1 and 5000 ms ahead. If it was set at t=1000,
        // the stored value is 6000; at t=3000 the remaining 3000 counts as pending, and at t=7000
        // the remaining -1000 does not. A stored expiry more than 5000 ms ahead, as after the
        // clock moves back, also counts as not pending.
        long remaining = PrefsHelper.getLong(activateTimestampKey(), 0) - System.currentTimeMillis();
        return remaining > 0 && remaining <= 5000;
    }

    /**
     * 触发一次重新登录
     */
    public static void reLogin2() {
        Logger3.debug(TAG, "reLogin()");
        // The cache is cleared before reconnecting, so the next needUseFeeServer2 answers true and
        // buildPermissionRequest builds a request because there is no cache.
        clearCachedResponse();
        restartConnection2();
    }

    /**
     * 发送激活 5065 协议
     */
    public static void activatePermission2() {
        Logger3.debug(TAG, "activatePermission() delayed 3000ms");
        // Runs on the main thread. The first run comes 3000 ms after the call and the single retry
        // 3000 ms after that, so each call causes exactly two runs.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            // Per-Runnable field, so every activatePermission2 call gets its own first run and one
            // retry.
            boolean retried = false;

            @Override
            public void run() {
                Logger3.debug(TAG, "activatePermission now:" + (retried ? "retry!" : "first!"));
                // The flag is refreshed on each run so its 5-second window covers the reconnect
                // that follows, making that reconnect send requestType 2 and pick the fee server.
                setActivatePending(true); // 每次显式激活都设置标记
                restartConnection2();
                SocketSupport.notifyPermissionActivated();
                if (!retried) {
                    retried = true;
                    // Reposts the same Runnable; retried is already true, so it will not post
                    // again.
                    handler.postDelayed(this, 3000); // 只重试一次
                }
            }
        }, 3000);
    }

    /**
     * 重新创建 socket 连接
     */
    public static void restartConnection2() {
        Logger3.debug(TAG, "restartConnection()");

        // Both the LINUX and the LINUX_EXTENSION token sets are refreshed, one server type per
        // call.
        EmSocketManager.getInstance().refreshTokens(new Nature.ServerType[] { Nature.ServerType.LINUX });
        EmSocketManager.getInstance().refreshTokens(new Nature.ServerType[] { Nature.ServerType.LINUX_EXTENSION });
    }

    /**
     * 判断当前是否应该使用收费服务器
     * 
     * @return
     */
    public static boolean needUseFeeServer2() {
        // 无需请求5065，直接按缓存走
        if (!isLoggedIn()) { // 全部前提条件：登录
            Logger3.debug(TAG, "needUseFeeServer(): not login");
            return false;
        }

        Response5065 cache = getCachedResponse();
        Logger3.debug(TAG, "needUseFeeServer(): PermissionCacheObject()" + cache);
        // With no cache, the permission is unknown and the answer is true.
        if (cache == null) { // 没有缓存
            return true;
        } else if (cache.resultCode == 0 && cache.userHSPermission >= 1 && cache.userHSPermission <= 4) {
            return true;
        } else if (isActivatePending()) {
            Logger3.debug(TAG, "getNeedActivatePermission(): true");
            return true;
        }

        return false;
    }

    /**
     * 按需发送 5065 登录请求
     */
    public static void requestPermission(final SocketToken token) {
        sendPermissionRequestIfNeeded(token, false);
    }

    private static void sendPermissionRequestIfNeeded(final SocketToken token, boolean forceSend) {
        // isPartial() marks the token's server as a fee server, here and in the other server
        // checks.
        final boolean isFeeServerChosen = token.getServerInfo().isPartial();
        Response5065 cache = getCachedResponse();
        // forceSend is false on this first pass; the P5084 reply handler calls again with true.
        final PermissionRequest request = buildPermissionRequest("", isFeeServerChosen, cache, forceSend);
        if (request != null) {
            // When a request is sent on a fee server, P5084 is skipped. On a free server, P5084
            // follows the 5065 request. When no request is built, P5084 is always sent.
            sendRequest5065(request, isFeeServerChosen);

            Logger3.debug(TAG, "[send]sendPermissionRequestIfNeeded:" + " request=" + request + " --> cache=" + cache);
            if (!isFeeServerChosen) { // 只对免费服务器起作用
                Logger3.debug(TAG, "[force send P5084]sendPermissionRequestIfNeeded --> for free server!");
                sendP5084(token);
            }
        } else {
            Logger3.debug(TAG, "[not send]sendPermissionRequestIfNeeded --> cache=" + cache);
            sendP5084(token);
        }
    }

    private static void sendP5084(final SocketToken token) {
        Logger3.debug(TAG, "now send P5084");

        TypedDataMap dataMap = new TypedDataMap();

        // Asks the server for client IP, server IP and the isLandIp flag.
        SocketField[] requestFields = new SocketField[] { IpInfoPacket.clientIp, IpInfoPacket.serverIp, IpInfoPacket.isLandIp };
        long packageID = buildRequestNonce();
        String userName = accountHelper.getUserName();
        String forMCC_MNC = "$$" + (EmSocketManager.isWifiConnected() ? 0 : 1) + TelephonyUtils.getSimOperator4(AppContextHolder.getContext());

        dataMap.put(IpInfoPacket.requestFields, requestFields);
        // userInfo is user name (empty when null), "$$", network digit, SIM operator, "$$",
        // Android id. The Android id comes last here, while getClientIdentity puts it before the
        // network part.
        dataMap.put(IpInfoPacket.userInfo, (userName == null ? "" : userName) + forMCC_MNC + "$$" + DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()));
        dataMap.put(IpInfoPacket.packageId, packageID);

        SocketRequestBuilder.create(new IpInfoPacket(), "").data(dataMap).onSuccess(new JobCallback2() {

            @Override
            public void run(Job job) {
                TypedDataMap dataMap = job.getData();

                byte[] clientIP = dataMap.get(IpInfoPacket.clientIp);
                byte[] serverIP = dataMap.get(IpInfoPacket.serverIp);
                // isLandIp is unboxed to a short, and the preference below stores it as an int.
                short isLandIP = dataMap.get(IpInfoPacket.isLandIp);

                String log = "[P5084] ";
                log += "clientIP=" + EmSocketManager.bytesToIp(clientIP) + ", serverIP=" + EmSocketManager.bytesToIp(serverIP) + "" + isLandIP;
                EmSocketManager.linuxLog.add(log);
                Logger3.debug(TAG, "[P5084] returned!" + log);

                // 上次保存的值
                int lastIsLandIP = PrefsHelper.getInt("P5084_KEY_IS_LAND_IP", -1);
                // The previous value is read just before this overwrite. The default of -1 makes
                // the first reply on a device always count as a change, unless the server itself
                // returned -1.
                PrefsHelper.putInt("P5084_KEY_IS_LAND_IP", isLandIP);

                // 比较是否需要再发一次5065
                String needReSend5065 = (lastIsLandIP != isLandIP) ? "[need send 5065]" : "[need not send 5065]";

                String info = "[P5084] lastIsLandIP=" + lastIsLandIP + "" + isLandIP + needReSend5065;
                Logger3.debug(TAG, info);
                EmSocketManager.linuxLog.add(info);

                // 如果不一样，那么再发一次5065
                if (lastIsLandIP != isLandIP) {
                    // forceSend guarantees a request is built. On a free server, this resend sends
                    // P5084 again, whose reply now matches the stored value, so the loop stops
                    // after one extra round.
                    sendPermissionRequestIfNeeded(token, true);
                }
            }
        }).build().start();
    }

    public static void sendP5104() {
        Logger3.debug(TAG, "now send P5104");

        final TypedDataMap dataMap = new TypedDataMap();

        // Reuses the 5065 nonce as this packet's packageId.
        long packageID = buildRequestNonce();
        dataMap.put(ServiceStatePacket.packageId, packageID);
        dataMap.put(ServiceStatePacket.requestFlag, Integer.valueOf(0));
        dataMap.put(ServiceStatePacket.requestFields, new SocketField[] { ServiceStatePacket.serviceState });

        SocketRequestBuilder.create(new ServiceStatePacket(), "").data(dataMap).onSuccess(new JobCallback2() {

            @Override
            public void run(Job job) {
                TypedDataMap dataMap = job.getData();
                short serviceState = dataMap.get(ServiceStatePacket.serviceState);

                // Only state 1 enables the service; any other value disables it until a later
                // reply.
                serviceEnabled = (serviceState == 1) ? true : false;

                String log = "" + serviceState;
                EmSocketManager.linuxLog.add(log);
                Logger3.debug(TAG, "[P5104] returned!" + log);
            }
        }).build().start();
    }

    public static void sendP5085(final ServerInfo server) {
        Logger3.debug(TAG, "now send P5085 to fee server");

        TypedDataMap dataMap = new TypedDataMap();

        // Same three fields as P5084 but aimed at the fee server. The reply is only logged, and
        // the stored isLandIp is read for the log but never updated here.
        SocketField[] requestFields = new SocketField[] { FeeServerIpInfoPacket.clientIp, FeeServerIpInfoPacket.serverIp, FeeServerIpInfoPacket.isLandIp };
        long packageID = buildRequestNonce();
        String userName = accountHelper.getUserName();
        String forMCC_MNC = "$$" + (EmSocketManager.isWifiConnected() ? 0 : 1) + TelephonyUtils.getSimOperator4(AppContextHolder.getContext());

        dataMap.put(FeeServerIpInfoPacket.requestFields, requestFields);
        dataMap.put(FeeServerIpInfoPacket.userInfo, (userName == null ? "" : userName) + forMCC_MNC + "$$" + DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()));
        dataMap.put(FeeServerIpInfoPacket.packageId, packageID);

        SocketRequestBuilder.create(new FeeServerIpInfoPacket(), "").data(dataMap).onSuccess(new JobCallback2() {

            @Override
            public void run(Job job) {
                TypedDataMap dataMap = job.getData();

                byte[] clientIP = dataMap.get(FeeServerIpInfoPacket.clientIp);
                byte[] serverIP = dataMap.get(FeeServerIpInfoPacket.serverIp);
                short isLandIP = dataMap.get(FeeServerIpInfoPacket.isLandIp);

                int lastIsLandIP = PrefsHelper.getInt("P5084_KEY_IS_LAND_IP", -1);

                String log = "[P5085] ";
                log += "lastIsLandIP=" + lastIsLandIP + ", clientIP=" + EmSocketManager.bytesToIp(clientIP) + ", serverIP=" + EmSocketManager.bytesToIp(serverIP) + ""
                        + isLandIP;
                EmSocketManager.linuxLog.add(log);
                Logger3.debug(TAG, "[P5085] returned!" + log);
            }
        }).serverChecker(new SocketRequest.ServerChecker() {

            @Override
            public void check(SocketToken token) {
                // A free-server token is rejected by throwing; a null token passes the check.
                if (token != null && !token.getServerInfo().isPartial()) {
                    throw new RuntimeException("[P5085] aborted! server is not fee!");
                }
            }
        }).build().start();
    }

    /**
     * Builds a request or returns null. localPermission mapping: HS only gives 1→1, 2→2, 3→5, 4→7;
     * HK only gives 3; HS with HK gives 1 or 2→4, 3→6, 4→8; with neither, the field is left at its
     * default. traceTag is used only in the log line.
     */
    private static PermissionRequest buildPermissionRequest(String traceTag, boolean isFeeServerChosen, Response5065 cache, boolean forceSend) {
        boolean needRequest = false;

        boolean needPassport = (cache == null); // 没有缓存
        // Counts HS levels 1 to 4 regardless of result code, unlike hasHsPermission.
        boolean hsPermitted = (cache != null && cache.userHSPermission >= 1 && cache.userHSPermission <= 4);
        boolean hkPermitted = (cache != null && cache.userHKPermission == 1);
        boolean isHkUser = (!hsPermitted && hkPermitted); // 仅有 HK 权限
        boolean needActivatePermission = isActivatePending();
        // Any one reason is enough. Null results only when a cache exists with no HS level, no HK
        // flag, no open activation window, a free server and no force. For example, a cached HS 0
        // and HK 0 on a free server gives null, so only P5084 is sent.
        if (needPassport || hsPermitted || isHkUser || needActivatePermission || isFeeServerChosen || forceSend) {
            needRequest = true;
        }

        Logger3.debug(TAG, "[" + traceTag + "]makePermissionRequestIfNeeded: [forceSend=" + forceSend + "]" + "[needSendRequest=" + needRequest + "]" + "[isFeeServerChosen=" + isFeeServerChosen
                + "]" + " noCache=" + needPassport + "" + hsPermitted + "" + isHkUser + ",needActivatePermission=" + needActivatePermission);

        PermissionRequest request = null;
        if (needRequest) {
            // 构造请求包，组织数据
            request = new PermissionRequest();
            // 请求类型：激活为 2，否则为 1
            request.requestType = (byte) (needActivatePermission ? 2 : 1);
            // 请求号要和app的版本号绑定起来
            request.clientVersion = buildRequestNonce();
            // Echoes the cached extra value back to the server, or 0 with no cache.
            request
                    .permissionExtra = cache != null ? cache.permissionExtra : 0L; // 保留字段

            request.passport = getClientIdentity();

            // 根据 HS/HK 权限组合决定上报的权限类型
            if (hsPermitted && !hkPermitted) { // 仅有 HS 权限
                // cache is non-null here because hsPermitted is only true with a cache.
                if (cache.userHSPermission == 1 || cache.userHSPermission == 2) {
                    request.localPermission = cache.userHSPermission;
                } else if (cache.userHSPermission == 3) {
                    request.localPermission = 5;
                } else if (cache.userHSPermission == 4) {
                    request.localPermission = 7;
                }
            } else if (!hsPermitted && hkPermitted) { // 仅有 HK 权限
                // HK-only users report 3 whatever their cached HS value (0 or out of range).
                request.localPermission = 3;
            } else if (hsPermitted && hkPermitted) { // 同时有 HS、HK 权限
                if (cache.userHSPermission == 1 || cache.userHSPermission == 2) {
                    request.localPermission = 4;
                } else if (cache.userHSPermission == 3) {
                    request.localPermission = 6;
                } else if (cache.userHSPermission == 4) {
                    request.localPermission = 8;
                }
            }
        }
        return request;
    }

    private static void sendRequest5065(final PermissionRequest request, final boolean isFeeServerChosen) {
        TypedDataMap dataMap = new TypedDataMap();

        // Raw numbers are converted to protocol enums through EnumParser before packing.
        // permissionVersion is not set by buildPermissionRequest, so the field's default is sent.
        dataMap.put(LoginPacket.requestType, EnumParser.fromValue(RequestType.class, Short.valueOf((short) request.requestType)));
        dataMap.put(LoginPacket.clientVersion, Long.valueOf(request.clientVersion));
        dataMap.put(LoginPacket.permissionVersion, Short.valueOf(request.permissionVersion));
        dataMap.put(LoginPacket.localPermission, EnumParser.fromValue(PermissionForRequest.class, Byte.valueOf(request.localPermission)));
        dataMap.put(LoginPacket.permissionExtraData, Long.valueOf(request.permissionExtra));
        dataMap.put(LoginPacket.passportData, request.passport);

        SocketRequestBuilder.create(new LoginPacket(), "PermissionRequest-P5065").data(dataMap).onSuccess(new JobCallback2() {

            @Override
            public void run(Job job) {
                TypedDataMap dataMap = job.getData();
                Logger3.debug(TAG, "[P5065][first]receive OK! " + (dataMap == null ? null : dataMap.get(PackageCodec.attr)) + " ,isFeeServerChosen=" + isFeeServerChosen);
                // Every success goes through handleResponse. An unparseable reply becomes null
                // there and triggers a reconnect.
                handleResponse(parseResponse(dataMap), isFeeServerChosen);
            }
        }).onFailure(new JobCallback2() {

            @Override
            public void run(Job job) {
                TypedDataMap dataMap = job.getData();
                Logger3.debug(TAG, "[P5065]failed! " + dataMap);
                // A reconnect happens only when the failure data carries package attributes; a
                // failure with no data or no attributes is just logged.
                if (dataMap != null) {
                    PackageAttributes status = dataMap.get(PackageCodec.attr);
                    if (status != null) {
                        Logger3.debug(TAG, "[P5065]receive failed! restartConnection():" + status);
                        restartConnection2();
                    }
                }
            }
        }).build().start();
    }

    /**
     * P5203 永远走 fee 服务器
     * 
     * @param token
     */
    public static void sendP5203(final SocketToken token) {
        Response5065 cache = getCachedResponse();
        // Fee server and force are both passed, so a request is always built, with localPermission
        // taken from the current cache.
        final PermissionRequest request = buildPermissionRequest("", true, cache, true);
        if (request == null) {
            token.close(); // 立即断
            Logger3.debug(TAG, "[P5203][super level2]cache-request=null, not send! Invalidate this token: " + token);
        } else {
            TypedDataMap dataMap = new TypedDataMap();

            dataMap.put(LoginPacket.requestType, EnumParser.fromValue(RequestType.class, Short.valueOf((short) request.requestType)));
            dataMap.put(LoginPacket.clientVersion, Long.valueOf(request.clientVersion));
            dataMap.put(LoginPacket.permissionVersion, Short.valueOf(request.permissionVersion));
            dataMap.put(LoginPacket.localPermission, EnumParser.fromValue(PermissionForRequest.class, Byte.valueOf(request.localPermission)));
            dataMap.put(LoginPacket.permissionExtraData, Long.valueOf(request.permissionExtra));
            dataMap.put(LoginPacket.passportData, request.passport);

            // Sends the same 5065 fields under the 5203 protocol and reads the reply with the same
            // parser.
            SocketRequestBuilder.create(new DepthProtocol(), "PermissionRequest-P5203").data(dataMap).onSuccess(new JobCallback2() {

                @Override
                public void run(Job job) {
                    try {
                        TypedDataMap dataMap = job.getData();
                        Response5065 response = parseResponse(dataMap);
                        if (response != null) {
                            // Only a success code keeps the token, clearing its preferred guard. A
                            // nonzero code, a null response, an exception or a failed request all
                            // close it. Unlike 5065, the result is neither cached nor passed to
                            // handleResponse.
                            if (response.resultCode == 0) {
                                token.clearPreferredGuard(); // P5203，fee服务器登录成功
                                Logger3.debug(TAG, "[P5203][super level2]receive OK! " + token + (dataMap == null ? null : dataMap.get(PackageCodec.attr)) + " -> " + response);
                            } else {
                                token.close(); // 立即断
                                Logger3.debug(TAG,
                                        "[P5203][super level2]receive OK! but login failed, invalidate this token: " + token + (dataMap == null ? null : dataMap.get(PackageCodec.attr))
                                                + " -> " + response);
                            }
                        } else {
                            token.close(); // 立即断
                            Logger3.error(TAG, "[P5203][super level2]receive OK! but response=null! " + " Invalidate this token: " + token + " -> "
                                    + (dataMap == null ? null : dataMap.get(PackageCodec.attr)));
                        }
                    } catch (Exception e) {
                        token.close(); // 立即断
                        Logger3.exception(TAG, "[P5203][super level2]receive OK! but error in result! " + " Invalidate this token: " + token, e);
                    }
                }
            }).onFailure(new JobCallback2() {

                @Override
                public void run(Job job) {
                    TypedDataMap dataMap = job.getData();

                    token.close(); // 立即断
                    Logger3.debug(TAG, "[P5203][super level2]failed! invalidate this token: " + token + " -> " + dataMap);
                }
            }).build().start();
        }
    }

    private static Response5065 parseResponse(TypedDataMap dataMap) {
        // A reply without loginResult yields null, which handleResponse answers with a reconnect
        // and sendP5203 with closing the token.
        if (dataMap == null || dataMap.get(LoginPacket.loginResult) == null) {
            return null;
        }

        Response5065 response = new Response5065();

        response.resultCode = (dataMap.get(LoginPacket.loginResult) == null ? LoginResult.PARSE_ERROR : dataMap.get(LoginPacket.loginResult)).toValue();
        // A missing HS field becomes 0, which fails every HS level check.
        response.userHSPermission = dataMap.get(LoginPacket.permissionHS) == null ? (byte) 0 : (dataMap.get(LoginPacket.permissionHS)).toValue().byteValue();

        // The extra data is unboxed to a long and stored for echoing in the next request.
        long permissionExtraLong = dataMap.get(LoginPacket.permissionExtraData);
        response.permissionExtra = permissionExtraLong;

        // 解析 HK 权限标志位 1:开通 其他:没有权限
        response.userHKPermission = dataMap.get(LoginPacket.permissionHK) != null ? (dataMap.get(LoginPacket.permissionHK)).toValue().byteValue() : (byte) 0;

        // Copied as received and not read anywhere in this class.
        response.reserved = dataMap.get(LoginPacket.reservedField);

        return response;
    }

    public static void onPushPackage(final PendingPack pack, final boolean isFeeServerChosen) {
        if (pack == null) {
            return;
        }

        Logger3.info(TAG, "[P5065][push]receive OK! isFeeServerChosen=" + isFeeServerChosen + ", pendingPack=" + pack);
        // A push with an empty body triggers a reconnect instead of a parse.
        if (pack.body != null && pack.body.length > 0) {
            final Response5065 response = parseResponse(p5065Protocol.decode(pack.connection, pack.body));
            handleResponse(response, isFeeServerChosen);
        } else {
            Logger3.info(TAG, "[P5065][push]empty package! restartConnection()");
            restartConnection2();
        }
    }

    private static void handleResponse(final Response5065 response, final boolean isFeeServerChosen) {
        Logger3.debug(TAG, "receivePermissionResponse completed![from fee server=" + isFeeServerChosen + "]" + response);
        if (response != null) {
            boolean isAppInForeground = AppUtil2.isAppInForeground(AppContextHolder.getContext());
            // Code 2 while in the background clears the cache. Every other non-null reply,
            // including code 2 in the foreground and other failure codes, is saved. After a
            // background kickoff, needUseFeeServer2 therefore answers true.
            if (response.resultCode == 2 && !isAppInForeground) {
                // 后台被踢时清除缓存
                Logger3.debug(TAG, "completed: clear cache! [kickoff in background]");
                clearCachedResponse();
            } else {
                Logger3.debug(TAG, "completed: save Permisson to cache! isAppInForeground=" + isAppInForeground);
                saveCachedResponse(response);
            }
            // Any reply closes the activation window, so the next request goes back to type 1.
            if (isActivatePending()) {
                Logger3.debug(TAG, "completed: clear needActivatePermission!]");
                setActivatePending(false);
            }

            switch (response.resultCode) {
                case 0: { // 权限通过：LINUX 连接在收费服务器上时解除 preferred 监控
                    SocketToken token = EmSocketManager.getInstance().getTokenForType(Nature.ServerType.LINUX);
                    // The guard is cleared only when the current LINUX token sits on a fee server.
                    if (token != null && token.getServerInfo() != null && token.getServerInfo().isPartial()) {
                        token.clearPreferredGuard();
                    }
                    break;
                }
                // Codes -1 through 6 are broadcast; the receiver above acts only on code 2 in the
                // foreground. Codes outside the listed cases take no action in this switch.
                case -1:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6: {
                    Logger3.debug(TAG, "completed: server will changed!");
                    Intent intent = new Intent();
                    intent.setAction("ACTION_LEVEL_2_PERMISSION_FAILED");
                    intent.putExtra("ACTION_KEY_LEVEL_2_PERMISSION_EXTRA", response.resultCode);
                    LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
                    // 收费服务器上权限失败则重建连接
                    if (isFeeServerChosen) {
                        Logger3.debug(TAG, "completed: Server is Fee, server will be changed! call restartConnection().");
                        restartConnection2();
                    } else {
                        Logger3.debug(TAG, "completed: Server is Free, server will not be changed. ");
                    }
                }
                    break;
            }
        } else {
            Logger3.info(TAG, "completed: illegal 5065 response=null, restartConnection()");
            // A null reply, from a missing loginResult or an unparseable push, always reconnects.
            restartConnection2();
        }
    }

    /**
     * Supplies the user id for both cache keys, the user name for P5084 and P5085, the token for
     * the 5065 passport, and login state for every permission query.
     */
    public interface AccountHelper {

        public String getUserId();

        public String getUserName();

        public boolean isLogin();

        public String getToken();
    }

    /**
     * Returns whatever the static initializer loaded, which is null if the reflective load failed.
     */
    public static AccountHelper getAccountHelper() {
        return accountHelper;
    }

}
