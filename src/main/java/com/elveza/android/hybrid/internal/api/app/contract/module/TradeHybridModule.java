/*
 * Declares nine trade entries covering device info, login, the current and past accounts, global
 * configuration, the server list and push settings, plus openTradeQuickTradeDeepLink and
 * openTradeHoldDetail. getMethods pairs each name with its request class and forwards to the
 * abstract method of the same name, which a subclass implements and answers through the callback.
 * AccountInfo is the one type that several replies share. getAccountInfo and requestLogin each
 * return a hasLogin flag with an AccountInfo, and the history entry returns a list of them.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

/**
 * 交易
 */
public abstract class TradeHybridModule implements HybridModule2 {
    /**
     * Every field is a string, including identifiers and the OS version, so any value the subclass
     * does not set stays null.
     */
    @ExposedMethod
    public static class GetDeviceInfoResponse {
        public String imei;
        public String osv;
        public String model;
        public String euid;
        public String network;
        public String phoneNumber;
        public String macAddress;
        public String instanceId;
        public String carrier;
        public String imsi;
        public String emAndroidId;
        public String idfa;
        public String idfv;
        /** 交易硬件标识 */
        public String tradeHardInfo;
        /** H5交易硬件标识 */
        public String tradeHardInfoH5;
        public String tradeOsV;
    }

    /**
     * GetAccountInfoResponse, RequestLoginResponse and the history list all use this type, so
     * adding or renaming a field here changes all three replies. isLogin and isLoginTimeout are
     * primitive booleans and read false when unset.
     */
    @ExposedMethod
    public static class AccountInfo {
        /** IMEI */
        public String deviceImei;
        /** MAC地址 */
        public String deviceMacAddress;

        public String deviceType;
        /** 安卓标识 */
        public String deviceEmAndroidId;
        /** 安卓系统版本号 */
        public String androidOsv;
        /** token */
        public String token;
        public String appKey;
        public String tradeHardInfo;
        public String tradeHardInfoH5;
        public String tradeOsV;
        public String appVersionName;
        /** Uuid */
        public String uuid;
        public String deviceEuid;
        /** IMSI */
        public String deviceImsi;
        /** 设备唯一标识 */
        public String deviceInstanceId;
        /** 是否登录超时 */
        public boolean isLoginTimeout;
        /** 用户名 */
        public String username;
        /** 用户id */
        public String userId;
        public String tradeCurrentUsePhone;
        public String customerId;
        /** 手机 */
        public String mobilePhone;
        /** 是否登录 */
        public boolean isLogin;
        public String branchCode;
    }

    @ExposedMethod
    public static class GetGlobalConfigurationRequest {
        /** 模块名称 */
        public String module;
    }

    @ExposedMethod
    public static class GetGlobalConfigurationResponse {
        public String content;
    }

    @ExposedMethod
    public static class GetHistoryTradeAccountInfosResponse {
        /**
         * A null list and an empty list are distinct here, and nothing maps one to the other.
         */
        public List<AccountInfo> historyTradeUsers;
    }

    @ExposedMethod
    public static class GetAccountInfoRequest {
        public String module;
    }

    /**
     * hasLogin sits outside AccountInfo even though AccountInfo has its own isLogin flag. The two
     * are separate fields, and nothing here keeps them equal.
     */
    @ExposedMethod
    public static class GetAccountInfoResponse {
        public boolean hasLogin;
        public AccountInfo info;
    }

    @ExposedMethod
    public static class GetServerListResponse {
        /** H5服务器地址 */
        public String h5Server;
        public String qrqmAdUrl;
        /** 服务器地址 */
        public String financeServer;
        public String chatOnlineUrl;
    }

    /**
     * These are seven independent primitive flags, and any flag not set reads false.
     */
    @ExposedMethod
    public static class GetTradePushSettingsResponse {
        public boolean dxts;
        public boolean xttz;
        public boolean jytx;
        public boolean zjbd;
        public boolean qtxx;
        public boolean scts;
        public boolean tjd;
    }

    /**
     * The holdings arrive as one string rather than a typed list, and currentPosition is a double
     * index. A tap on the third row therefore arrives as 2.0 and must be cast to the int 2 before
     * indexing.
     */
    @ExposedMethod
    public static class OpenTradeHoldDetailRequest {
        public String holdListJsonStr;
        /** 是否是新详情页 */
        public boolean isNewStyleDetail;
        /** 点击当前索引 */
        public double currentPosition;
    }

    @ExposedMethod
    public static class OpenTradeQuickTradeDeepLinkRequest {
        /** deepLink引导地址 */
        public String deepLink;
    }

    /**
     * result is a string here, unlike the boolean results in the stock module.
     */
    @ExposedMethod
    public static class OpenTradeQuickTradeDeepLinkResponse {
        public String result;
    }

    /**
     * noPassword and force are primitive booleans, so a request that omits them reads false for
     * both.
     */
    @ExposedMethod
    public static class RequestLoginRequest {
        public String module;
        public String funcId;
        /** 是否不验证密码 */
        public boolean noPassword;
        /** 是否强制登录 */
        public boolean force;
    }

    /**
     * It has the same shape as GetAccountInfoResponse but is a separate type, so a subclass fills
     * each one on its own.
     */
    @ExposedMethod
    public static class RequestLoginResponse {
        public boolean hasLogin;
        public AccountInfo info;
    }

    @Override
    public List<ModuleMethod> getMethods() {
        // Four entries, getDeviceInfo, getServerList, getHistoryTradeAccountInfos and
        // getTradePushSettings, take Void.class and ignore their request. The other five pass
        // theirs through unchanged.
        return Arrays.asList(
                new ModuleMethod<Void, GetDeviceInfoResponse>("getDeviceInfo", Void.class) {
                    @Override
                    public void invoke(Void request, Callback2<GetDeviceInfoResponse> cb) {
                        getDeviceInfo(cb);
                    }
                },
                new ModuleMethod<RequestLoginRequest, RequestLoginResponse>("requestLogin", RequestLoginRequest.class) {
                    @Override
                    public void invoke(RequestLoginRequest request, Callback2<RequestLoginResponse> cb) {
                        requestLogin(request, cb);
                    }
                },
                new ModuleMethod<GetAccountInfoRequest, GetAccountInfoResponse>("getAccountInfo", GetAccountInfoRequest.class) {
                    @Override
                    public void invoke(GetAccountInfoRequest request, Callback2<GetAccountInfoResponse> cb) {
                        getAccountInfo(request, cb);
                    }
                },
                new ModuleMethod<GetGlobalConfigurationRequest, GetGlobalConfigurationResponse>("getGlobalConfiguration", GetGlobalConfigurationRequest.class) {
                    @Override
                    public void invoke(GetGlobalConfigurationRequest request, Callback2<GetGlobalConfigurationResponse> cb) {
                        getGlobalConfiguration(request, cb);
                    }
                },
                new ModuleMethod<Void, GetServerListResponse>("getServerList", Void.class) {
                    @Override
                    public void invoke(Void request, Callback2<GetServerListResponse> cb) {
                        getServerList(cb);
                    }
                },
                new ModuleMethod<Void, GetHistoryTradeAccountInfosResponse>("getHistoryTradeAccountInfos", Void.class) {
                    @Override
                    public void invoke(Void request, Callback2<GetHistoryTradeAccountInfosResponse> cb) {
                        getHistoryTradeAccountInfos(cb);
                    }
                },
                new ModuleMethod<OpenTradeQuickTradeDeepLinkRequest, OpenTradeQuickTradeDeepLinkResponse>("openTradeQuickTradeDeepLink", OpenTradeQuickTradeDeepLinkRequest.class) {
                    @Override
                    public void invoke(OpenTradeQuickTradeDeepLinkRequest request, Callback2<OpenTradeQuickTradeDeepLinkResponse> cb) {
                        openTradeQuickTradeDeepLink(request, cb);
                    }
                },
                new ModuleMethod<Void, GetTradePushSettingsResponse>("getTradePushSettings", Void.class) {
                    @Override
                    public void invoke(Void request, Callback2<GetTradePushSettingsResponse> cb) {
                        getTradePushSettings(cb);
                    }
                },
                new ModuleMethod<OpenTradeHoldDetailRequest, Void>("openTradeHoldDetail", OpenTradeHoldDetailRequest.class) {
                    @Override
                    public void invoke(OpenTradeHoldDetailRequest request, Callback2<Void> cb) {
                        openTradeHoldDetail(request, cb);
                    }
                }
        );
    }

    public abstract void getDeviceInfo(Callback2<GetDeviceInfoResponse> cb);
    public abstract void requestLogin(RequestLoginRequest request, Callback2<RequestLoginResponse> cb);
    public abstract void getAccountInfo(GetAccountInfoRequest request, Callback2<GetAccountInfoResponse> cb);
    public abstract void getGlobalConfiguration(GetGlobalConfigurationRequest request, Callback2<GetGlobalConfigurationResponse> cb);
    public abstract void getServerList(Callback2<GetServerListResponse> cb);
    public abstract void getHistoryTradeAccountInfos(Callback2<GetHistoryTradeAccountInfosResponse> cb);
    public abstract void openTradeQuickTradeDeepLink(OpenTradeQuickTradeDeepLinkRequest request, Callback2<OpenTradeQuickTradeDeepLinkResponse> cb);
    public abstract void getTradePushSettings(Callback2<GetTradePushSettingsResponse> cb);
    public abstract void openTradeHoldDetail(OpenTradeHoldDetailRequest request, Callback2<Void> cb);
}
