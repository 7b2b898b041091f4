/*
 * Defines the login and user-account bridge. getMethods returns five ModuleMethod entries whose
 * invoke methods forward to abstract methods that a subclass supplies, and results come back
 * through the Callback2 each one receives. Four of the five calls use Void as their request type
 * and pass only the callback on; syncUserData is the only one that reads a request.
 * HasLoginResponse, RequestLoginResponse and GetUserInfoResponse all carry a hasLogin flag, and
 * the last two also share the UserInfo holder, so a change to UserInfo alters both responses.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

public abstract class PassportHybridModule implements HybridModule2 {

    /**
     * The list is rebuilt and fixed-size on each call, and every entry's name string equals the
     * name of the method it delegates to.
     */
    @Override
    public List<ModuleMethod> getMethods() {
        return Arrays.asList(
                new ModuleMethod<Void, HasLoginResponse>("hasLogin", Void.class) {

                    @Override
                    public void invoke(Void params, Callback2<HasLoginResponse> callback) {
                        hasLogin(callback);
                    }
                },
                new ModuleMethod<Void, RequestLoginResponse>("requestLogin", Void.class) {

                    @Override
                    public void invoke(Void params, Callback2<RequestLoginResponse> callback) {
                        requestLogin(callback);
                    }
                },
                new ModuleMethod<Void, GetUserInfoResponse>("getUserInfo", Void.class) {

                    @Override
                    public void invoke(Void params, Callback2<GetUserInfoResponse> callback) {
                        getUserInfo(callback);
                    }
                },
                new ModuleMethod<Void, OpenBindPhoneDialogResponse>("openBindPhoneDialog", Void.class) {

                    @Override
                    public void invoke(Void params, Callback2<OpenBindPhoneDialogResponse> callback) {
                        openBindPhoneDialog(callback);
                    }
                },
                new ModuleMethod<SyncUserDataRequest, Void>("syncUserData", SyncUserDataRequest.class) {

                    @Override
                    public void invoke(SyncUserDataRequest request, Callback2<Void> callback) {
                        syncUserData(request, callback);
                    }
                });
    }

    public abstract void hasLogin(Callback2<HasLoginResponse> callback);

    public abstract void requestLogin(Callback2<RequestLoginResponse> callback);

    public abstract void getUserInfo(Callback2<GetUserInfoResponse> callback);

    public abstract void openBindPhoneDialog(Callback2<OpenBindPhoneDialogResponse> callback);

    /**
     * The result type is Void, so syncUserData reports back without a payload.
     */
    public abstract void syncUserData(SyncUserDataRequest request, Callback2<Void> callback);

    @ExposedMethod
    public static class HasLoginResponse {

        /**
         * app 是否登录
         */
        public boolean hasLogin;
    }

    /**
     * Has the same hasLogin field as HasLoginResponse plus info; info is an object reference, so a
     * response built without it carries null.
     */
    @ExposedMethod
    public static class RequestLoginResponse {

        /**
         * app 是否登录
         */
        public boolean hasLogin;
        public UserInfo info;
    }

    @ExposedMethod
    public static class GetUserInfoResponse {

        public boolean hasLogin;
        public UserInfo info;
    }

    @ExposedMethod
    public static class OpenBindPhoneDialogResponse {

        /**
         * 是否绑定手机号
         */
        public boolean hasBindPhone;
    }

    /**
     * type is an open String; its comment lists one value, and nothing in this class rejects
     * others.
     */
    @ExposedMethod
    public static class SyncUserDataRequest {

        /**
         * 同步类型
         * fund 自选股
         */
        public String type;
    }

    /**
     * Flags here use two representations: the has* and *Permission fields are booleans, while
     * banned, secBindStatus, vTypeStatus and the bizAvailFlag fields are Strings. Code reading
     * those String fields has to compare them as text rather than test them as true or false.
     */
    @ExposedMethod
    public static class UserInfo {

        public String c1;
        public String c2;
        public String uIntroduce;
        public String bizAvailFlag2;
        public String vType;
        public String uCity;
        public String mpi;
        public String banned;
        public String bizAvailFlag1;
        public String uGender;
        public String bannedMsg;
        public String cid;
        public String uProvince;
        public boolean hasSina;
        public boolean level2Permission;
        public boolean level2HKPermission;
        public boolean hasZaker;
        public String uToken;
        public String secBindStatus;
        public String nickname;
        public boolean hasWeixin;
        public boolean isLoginHSTrade;
        public String uName;
        public String influVal;
        public String uid;
        public boolean hasQQ;
        public String cToken;
        public boolean masterPermission;
        public String sso;
        public boolean hasFund;
        public boolean isNonRealNameUser;
        public String uMobPhoneActed;
        public String uMobPhone;
        public boolean hasJinRiTouTiao;
        public boolean dkPermission;
        public String influStar;
        public boolean hasHuawei;
        public String vTypeStatus;
        public boolean isLoginGMTrade;
        public boolean vFlag;
        public String vTitle;
        public boolean decisionPermission;
        public boolean hasSecurities;
        public boolean hasTaoBao;
    }
}
