/*
 * Gives hybrid pages access to the account: login status, a snapshot of the current user, a login
 * request, the phone-binding flow and data sync triggers. buildUserInfo is the shared step; it
 * returns null when no one is logged in, and that null becomes hasLogin = false in the responses.
 * requestLogin replies at once if a user is already logged in; otherwise it opens the login route
 * and rebuilds the snapshot when the route calls back.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.app.Activity;
import android.os.Bundle;

import com.elveza.account.AccountManager;
import com.elveza.account.DkPermissionManager;
import com.elveza.account.SynAccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.hybrid.internal.api.app.contract.module.PassportHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2;
import com.elveza.android.lib.router.Router;
import com.elveza.android.message.MessageCountService;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.selfstock.SelfStockSyncManager;

public class PassportModule extends PassportHybridModule {
    /**
     * Supplies the host activity for routing and dialogs; it may be null once the page has closed.
     */
    private final HybridContextWrapper hybrid;

    public PassportModule(HybridContextWrapper hybridContext) {
        hybrid = hybridContext;
    }

    @Override
    public void hasLogin(HybridModule2.Callback2<HasLoginResponse> callback) {
        HasLoginResponse response = new HasLoginResponse();
        response.hasLogin = AccountManager.isLogin();
        callback.onSuccess(response);
    }

    @Override
    public void requestLogin(final HybridModule2.Callback2<RequestLoginResponse> callback) {
        // A non-null snapshot means the user is already logged in, so no login screen is opened.
        UserInfo info = buildUserInfo();
        if (info != null) {
            RequestLoginResponse response = new RequestLoginResponse();
            response.hasLogin = true;
            response.info = info;
            callback.onSuccess(response);
        } else {
            Activity activity = hybrid.getHostActivity();
            // Without a host activity, the login route cannot be opened, and an error is returned.
            if (activity == null) {
                callback.onError("ERR_UNSPECIFIED", "页面已关闭");
                return;
            }
            // Opens the account login route with backFlag 3; when the route calls back, the
            // snapshot is rebuilt so the result reflects whether login actually happened.
            Router.newBuilder("account", "login")
                    .addParam("backFlag", 3)
                    .setCallback("callback", new RouteCallback() {
                        @Override
                        public void callBack(Bundle bundle) {
                            try {
                                if (callback != null) {
                                    UserInfo info = buildUserInfo();
                                    RequestLoginResponse response = new RequestLoginResponse();
                                    response.hasLogin = info != null;
                                    response.info = info;
                                    callback.onSuccess(response);
                                }
                            } catch (Throwable e) {
                                if (callback != null) {
                                    callback.onException(e);
                                }
                            }
                        }
                    })
                    .open(activity);
        }
    }

    @Override
    public void getUserInfo(HybridModule2.Callback2<GetUserInfoResponse> callback) {
        UserInfo info = buildUserInfo();
        GetUserInfoResponse response = new GetUserInfoResponse();
        // hasLogin is derived from the snapshot, so it always agrees with whether info is present.
        response.hasLogin = info != null;
        response.info = info;
        callback.onSuccess(response);
    }

    @Override
    public void openBindPhoneDialog(HybridModule2.Callback2<OpenBindPhoneDialogResponse> callback) {
        Activity activity = hybrid.getHostActivity();
        if (activity == null) {
            callback.onError("ERR_BAD_REQUEST", "该方法必须执行在一个Activity中!");
            return;
        }
        OpenBindPhoneDialogResponse response = new OpenBindPhoneDialogResponse();
        // hasBindPhone is the inverse of startRealNameFlow's return value; the self-event listener
        // does nothing, and success is reported right after the flow starts.
        response.hasBindPhone = !BindPhoneHelper.startRealNameFlow(activity, GubaConfig.isBindPhoneTipType.get(),
                AppConfigManager.getInstance().getReportPhone(), new BindPhoneHelper.SelfEventListener() {
                    @Override
                    public void dealSelfEvent() {
                    }
                });
        callback.onSuccess(response);
    }

    @Override
    public void syncUserData(SyncUserDataRequest request, HybridModule2.Callback2<Void> callback) {
        // The type must not be null because equals is called on it; an unrecognised type triggers
        // nothing but still reports success.
        String type = request.type;
        if (type.equals("passport")) {
            SynAccountManager.getInstance().syncAccountData();
        } else if (type.equals("dkPoint")) {
            DkPermissionManager.getInstance().requestDkPower();
        } else if (type.equals("optionalStock")) {
            SelfStockSyncManager.getInstance().refresh();
        } else if (type.equals("pushCount")) {
            MessageCountService.refreshCount();
        } else if (type.equals("mainMonitor")) {
            DkPermissionManager.getInstance().refreshDkPower();
        }
        callback.onSuccess(null);
    }

    /**
     * Copies the current user's fields into a new UserInfo, or returns null when not logged in,
     * which callers read as logged out.
     */
    private UserInfo buildUserInfo() {
        UserInfo info = null;
        if (AccountManager.isLogin()) {
            final User user = AccountManager.currentUser;
            info = new UserInfo();
            info.mpi = user.getPI();
            info.cToken = user.getCToken();
            info.uToken = user.getUToken();
            info.cid = user.getCID();
            info.uid = user.getUID();
            info.c1 = user.getC1();
            info.c2 = user.getC2();
            info.isNonRealNameUser = user.isNonRealNameUser();
            info.nickname = user.getNickName();
            info.uName = user.getUName();
            info.uGender = user.getUGender();
            info.uIntroduce = user.getIntro();
            info.uMobPhone = user.getuMobPhone();
            info.uMobPhoneActed = user.isBindPhone();
            info.uProvince = user.getUProvince();
            info.uCity = user.getUCity();
            info.sso = user.getSSO();
            info.influStar = user.getInfluStar();
            info.influVal = user.getInfluVal();
            info.banned = user.getBanned();
            info.bannedMsg = user.getBannedMsg();
            info.hasFund = user.isHasFund();
            info.hasSecurities = user.isHasSecurities();
            info.hasJinRiTouTiao = user.isHasJinRiTouTiao();
            // QQ, Sina and WeChat bindings count as true only when the user field equals the
            // string "1".
            info.hasQQ = "1".equals(user.isBindQQ());
            info.hasSina = "1".equals(user.isBindSinaMicroBlog());
            info.hasTaoBao = user.isHasTaoBao();
            info.hasWeixin = "1".equals(user.getIsBindWX());
            info.hasZaker = user.isHasZaker();
            info.vFlag = user.isvFlag();
            info.vTitle = user.getvTitle();
            info.vType = user.getvType();
            info.vTypeStatus = user.getvTypeStatus();
            // Numeric flags are turned into strings by concatenation; for example, 2 becomes "2".
            info.bizAvailFlag1 = "" + user.getBizAvailFlag1();
            info.bizAvailFlag2 = "" + user.getBizAvailFlag2();
            info.secBindStatus = "" + user.getSecBindStatus();

            // 权限
            info.level2Permission = PermissionManager.hasHsPermission();
            info.level2HKPermission = PermissionManager.hasHkPermission();
            info.masterPermission = PermissionManager.hasHsPermissionType4();
            info.decisionPermission = PermissionManager.hasHsPermissionType3();
            info.dkPermission = hasDkPermission();
            // Trade login states come from the local A-share and Hong Kong trade account stores.
            info.isLoginHSTrade = TradeLocalManager.isHasLoginAccount(AppContextHolder.getContext());
            info.isLoginGMTrade = HkTradeLocalManager.isHasLoginAccount(AppContextHolder.getContext());
        }
        return info;
    }

    /**
     * Permission status 3 grants access directly; otherwise either Hs permission type 3 or type 4
     * is enough, and any exception gives false.
     */
    public boolean hasDkPermission() {
        try {
            if (AccountManager.currentUser != null && AccountManager.currentUser.getPermissionStatus() == 3) {
                return true;
            } else {
                return PermissionManager.hasHsPermissionType3() || PermissionManager.hasHsPermissionType4();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
