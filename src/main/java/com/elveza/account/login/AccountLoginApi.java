/*
 * Wraps account operations (verification code, several login routes, profile edits, device and
 * history queries, avatar upload, phone binding) in EMRequest objects whose results arrive as
 * AccountEvent posts on the default EventBus, not as return values. Each method takes the
 * request's requestId, builds an AuthCallback named after a server action, installs a
 * ResultCallback, binds a first call to the callback's current URL and returns the request. The
 * handler's onSuccess rebinds that same request to a call on the URL it receives, handleResponse
 * posts a success event when the body validates, and onFailure posts a -1 event. Only the avatar
 * upload touches shared state, through AccountConfig.
 */
package com.elveza.account.login;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import retrofit2.Response;

import com.elveza.account.api.AccountApi;
import com.elveza.account.network.AuthCallback;
import com.elveza.account.callback.ResultCallback;
import com.elveza.account.result.AccountEvent;
import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.account.login2.AccountUtil;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AccountConfig;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class holds no instance fields, so callers sharing the single instance do not interfere
 * through it; each call keeps its state in locals captured by its own anonymous handler.
 */
public class AccountLoginApi {
    /**
     * volatile is what makes the double-checked locking in getInstance sound: a thread that reads
     * a non-null reference also sees the fully constructed object, not one still being
     * initialised.
     */
    private static volatile AccountLoginApi instance;
    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private AccountLoginApi(){

    }
    public static AccountLoginApi getInstance(){
        // The unsynchronised first check lets every call after initialisation return without
        // taking the class lock.
        if (instance == null) {
            synchronized (AccountLoginApi.class) {
                // Re-checked under the lock because two threads can both pass the outer test;
                // without this test each would construct its own instance and one would overwrite
                // the other.
                if (instance == null) {
                    instance = new AccountLoginApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取验证码
     */
    public EMRequest getVerifyCode(@NonNull final String browserId, final String ver) {
        // The request is created first so its requestId can be captured by the handler; every
        // event this method posts carries that id, which is how a subscriber tells this fetch
        // apart from any other one running at the same time.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        // Typed to byte[] so the body arrives as raw bytes rather than a string. This is the only
        // callback in the class built with a second argument (ver) beside the action name.
        final AuthCallback<byte[]> authCallback = new AuthCallback<>("VCode", ver);

        // Set before the first call is bound at the end of the method, so the callback already has
        // its handler when that call is made.
        authCallback.setHandler(new ResultCallback<byte[]>() {
            @Override
            public void onSuccess(String callUrl) {
                // Recording the URL first means getCurrentValue now returns the URL of the rebound
                // call rather than the one used for the first attempt.
                authCallback.setCurrentValue(callUrl);
                // Binds a fresh call to the EMRequest already returned to the caller, reusing
                // browserId and the same callback, so the only thing that changes between attempts
                // is the URL.
                request.bindCall(AccountApi.getVerifyCode(callUrl, browserId, authCallback));
            }

            @Override
            public boolean handleResponse(Response<byte[]> response) {
                // null means no code was found. It stays null unless every step of the cookie
                // parse below succeeds, and the validity test further down rests only on that.
                String verifyCode = null;
                try {
                    // get yields a single Set-Cookie value, or null when the header is absent; in
                    // the null case the indexOf below throws and the empty catch leaves verifyCode
                    // null, so the response counts as invalid.
                    String cookie = response.headers().get("Set-Cookie");
                    // indexOf searches the whole header value, so the marker is found wherever it
                    // sits among the cookie attributes, not only at the start.
                    int index = cookie.indexOf("EmPaVCodeCo=");
                    // The offset 12 is the length of "EmPaVCodeCo=", so the value starts just
                    // after the equals sign and ends at the next ';'. For "EmPaVCodeCo=abc;
                    // Path=/" index is 0 and the substring from 12 to 15 gives "abc". With no ';'
                    // after the marker, indexOf returns -1, substring throws, and verifyCode stays
                    // null.
                    if (index >= 0)
                        verifyCode = cookie.substring(index + 12, cookie.indexOf(";", index));
                } catch (Exception e) {
                }
                // The bytes are read whatever happens, but they are only forwarded when a code was
                // extracted; a body whose response carries no matching cookie is dropped.
                byte[] bytes = response.body();
                // Validity depends on the cookie alone, not on the body: a null or empty body with
                // a good cookie still counts as valid and is posted.
                boolean invalid = verifyCode == null;
                if (!invalid) {
                    // The payload is an Object[] holding {image bytes, cookie value}. Code 1000
                    // identifies this operation and the extra slot is null.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1000, null, new Object[] {bytes, verifyCode}));
                }
                // Returns true for an invalid response, the convention every handler in this class
                // follows; what the callback does with that flag is left to AuthCallback.
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                // -1 is kept when no Throwable is supplied, so the log line is still written. The
                // resolved error code only reaches the log and is never put into the event.
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:getVerifyCode network errorCode:" + errorCode);
                // Failure uses the three-argument AccountEvent form, with -1 where a success
                // carries its operation code, followed by 1000, so a subscriber can still tell
                // which operation failed.
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1000));
            }
        });
        // The first attempt goes to whatever URL the callback starts with. The EMRequest returned
        // here is the same object the handler rebinds later, so the caller holds the request that
        // all of its calls are bound to.
        return request.bindCall(AccountApi.getVerifyCode(authCallback.getCurrentValue(), browserId, authCallback));
    }

    /**
     * 第三方账户登录
     */
    public EMRequest loginByThirdCooper(final int thirdAccountType, final String appId, final String openId, final String appKey, String verifyCode) {
        // Event code 1011 throughout. On success the event's extra slot carries thirdAccountType
        // so a subscriber knows which kind of third-party account logged in.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        // Only verifyCode is URL-encoded, once, before any call, so every attempt sends the same
        // encoded value; appId, openId and appKey are passed through as given.
        final String vCode = AccountLoginHelper.urlEncode(verifyCode);
        Logger3.log("AccountLoginApi", "login:loginByThirdCooper thirdAccountType:" + thirdAccountType + " openId:" + openId);
        // The one-argument AuthCallback form, used by every string-typed method in this class;
        // only the byte[] verification-code fetch passes a second value.
        final AuthCallback<String> authCallback = new AuthCallback<>("AppThirdpartyAccountLoginV2");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                // Stored before the log and the rebind, so getCurrentValue and the logged URL
                // agree with the call that is about to be bound.
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:loginByThirdCooper tryUrl:" + callUrl);
                // The argument list is identical to the one used for the first call at the end of
                // the method; only the URL changes between attempts.
                request.bindCall(
                        AccountApi.bindThirdAccount(
                                callUrl,
                                thirdAccountType,
                                appId,
                                openId,
                                appKey,
                                vCode,
                                authCallback
                        ));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                // Validation is delegated to AccountLoginHelper.isInvalidResponse, the same check
                // used by every string-bodied handler in this class except the avatar upload,
                // which parses its JSON itself.
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Posts the raw body string as payload with the account type as extra, leaving
                    // all parsing of the result to subscribers.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1011, thirdAccountType, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                // The null guard keeps getErrorCode from being handed a null; the log then shows
                // -1.
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:loginByThirdCooper network errorCode:" + errorCode);
                // Failure event for code 1011; unlike the success event it carries no account
                // type.
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1011));
            }
        });
        return request.bindCall(
                AccountApi.bindThirdAccount(
                        authCallback.getCurrentValue(),
                        thirdAccountType,
                        appId,
                        openId,
                        appKey,
                        vCode,
                        authCallback
                ));
    }

    /**
     * 使用 CToken 自动登录
     */
    public EMRequest autoLoginByCToken(String cToken, String userKey, String sign) {
        // Event code 1020. cToken, userKey and sign are not declared final but are never
        // reassigned, so as effectively final values the anonymous handler can still capture them.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:autoLoginByCTokenV3");
        // The action name handed to AuthCallback is "AutoLoginByCTokenV3", and the same name
        // appears in the log tags, while the method itself carries no version.
        final AuthCallback<String> authCallback = new AuthCallback<>("AutoLoginByCTokenV3");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:autoLoginByCTokenV3 tryUrl:" + callUrl);
                // The call is built through AccountApi.getUserInfo with the three token values in
                // the same order as the method parameters, none of them encoded.
                request.bindCall(AccountApi.getUserInfo(
                        callUrl,
                        cToken,
                        userKey,
                        sign,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // On success the body is posted as payload under 1020 with a null extra;
                    // nothing from the inputs is echoed back.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1020, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:autoLoginByCTokenV3 network errorCode:" + errorCode);
                // A network failure produces the -1 event for 1020; an invalid body produces no
                // event from this handler at all.
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1020));
            }
        });
        return request.bindCall(AccountApi.getUserInfo(
                authCallback.getCurrentValue(),
                cToken,
                userKey,
                sign,
                authCallback));
    }

    /**
     * 使用账号自动登录
     */
    public EMRequest autoLoginByUserAccount(String account, String pwd) {
        // Event code 1021. loginByPassword in the alias region delegates here, so both entry
        // points produce the same events.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        // account is URL-encoded once into upcUser; pwd is sent exactly as given on every attempt.
        final String upcUser = AccountLoginHelper.urlEncode(account);
        Logger3.log("AccountLoginApi", "login:autoLoginByUserAccount");
        final AuthCallback<String> authCallback = new AuthCallback<>("AutoLoginMobile");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:autoLoginByUserAccount tryUrl:" + callUrl);
                // Each attempt sends the pre-encoded upcUser, so a retry never re-encodes an
                // already encoded value.
                request.bindCall(AccountApi.loginWithAccount(callUrl, upcUser, pwd, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Success posts the body under 1021 with a null extra; neither account nor pwd
                    // is echoed back to subscribers.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1021, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:autoLoginByUserAccount network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1021));
            }
        });
        return request.bindCall(AccountApi.loginWithAccount(
                authCallback.getCurrentValue(),
                upcUser,
                pwd,
                authCallback));
    }

    /**
     * 使用 PI 自动登录
     */
    public EMRequest autoLoginByPI(final String pi) {
        // Event code 1022. pi is sent as given, without URL encoding, on the first and every
        // rebound call.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:autoLoginByPI");
        final AuthCallback<String> authCallback = new AuthCallback<>("AutoLoginByMPI");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:autoLoginByPI tryUrl:" + callUrl);
                // Only the URL and pi go into AccountApi.autoLoginByPI; no browser id is involved
                // in this route.
                request.bindCall(AccountApi.autoLoginByPI(callUrl, pi, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Success posts the body under 1022 with a null extra.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1022, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:autoLoginByPI network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1022));
            }
        });
        return request.bindCall(AccountApi.autoLoginByPI(authCallback.getCurrentValue(), pi, authCallback));
    }

    /**
     * 使用 C1、C2 自动登录
     */
    public EMRequest autoLoginByC1C2(String account, final String c1, final String c2, final String browserId) {
        // Event code 1023. loginByC1C2 in the alias region delegates here with an empty browserId.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        // Only account is URL-encoded; c1, c2 and browserId are passed through as given.
        final String encodedAccount = AccountLoginHelper.urlEncode(account);
        Logger3.log("AccountLoginApi", "login:autoLoginByC1C2");
        final AuthCallback<String> authCallback = new AuthCallback<>("AutoLoginByC1C2");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:autoLoginByC1C2 tryUrl:" + callUrl);
                // encodedAccount is computed once outside the handler, so every attempt sends the
                // same encoded value.
                request.bindCall(AccountApi.autoLoginByC1C2(
                        callUrl,
                        encodedAccount,
                        c1,
                        c2,
                        browserId,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Success posts the body under 1023 with a null extra.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1023, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:autoLoginByC1C2 network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1023));
            }
        });
        return request.bindCall(AccountApi.autoLoginByC1C2(
                authCallback.getCurrentValue(),
                encodedAccount,
                c1,
                c2,
                browserId,
                authCallback));
    }

    /**
     * 账号密码登录
     */
    public EMRequest loginByEMAccount(@NonNull final String account, @NonNull final String pwd, final String verifyCode, final String browserId) {
        // Event code 1002. account and pwd are annotated NonNull; the raw values are kept for the
        // log and the success event, while only the encoded account goes on the wire.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        // The encoded form is used only for the requests; the raw account is what appears in the
        // log line and in the event.
        final String upcUser = AccountLoginHelper.urlEncode(account);
        Logger3.log("AccountLoginApi", "login:loginByEMAccountV4 account:" + account);
        final AuthCallback<String> authCallback = new AuthCallback<>("LoginMobileV4");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:loginByEMAccountV4 tryUrl:" + callUrl);
                // This call reads authCallback.getCurrentValue() rather than callUrl; because the
                // line before the log just stored callUrl, both are the same value.
                request.bindCall(AccountApi.loginByEMAccount(
                        authCallback.getCurrentValue(),
                        upcUser,
                        pwd,
                        verifyCode,
                        browserId,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // The extra is {account, pwd} in their original, unencoded form, so
                    // subscribers receive what was passed in rather than upcUser.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1002, new String[] {account, pwd}, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:loginByEMAccountV4 network errorCode:" + errorCode);
                // Failure carries only -1 and 1002; the credentials appear only in the success
                // event.
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1002));
            }
        });
        return request.bindCall(AccountApi.loginByEMAccount(
                authCallback.getCurrentValue(),
                upcUser,
                pwd,
                verifyCode,
                browserId,
                authCallback));
    }

    /**
     * 重新获取手机验证码
     */
    public EMRequest getUserInfoByApiContext(final String browserId) {
        // Event code 1003. The action name is "ResendSmsByApiContextV3" and the log tags read
        // emAccountVerifyActiveCodeSend; only browserId is sent.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        final AuthCallback<String> authCallback = new AuthCallback<>("ResendSmsByApiContextV3");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:emAccountVerifyActiveCodeSend tryUrl:" + callUrl);
                // sendWithContext receives just the URL and browserId.
                request.bindCall(AccountApi.sendWithContext(callUrl, browserId, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                // Logged before validation, so invalid bodies are written to the log too;
                // browserId appears under the label mobileActiveCodeContext.
                Logger3.log("AccountLoginApi", "login:emAccountVerifyActiveCodeSend mobileActiveCodeContext:" + browserId + "content:" + content);
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Success posts the body under 1003 with a null extra.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1003, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:emAccountVerifyActiveCodeSend network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1003));
            }
        });
        return request.bindCall(AccountApi.sendWithContext(authCallback.getCurrentValue(), browserId, authCallback));
    }

    /**
     * 登录
     */
    public EMRequest loginByVerifyActiveCode(@NonNull final String browserId, final String mobilecode, final String mobile) {
        // Event code 1004. mobile is never sent; only browserId and mobilecode reach
        // verifyActiveCode, and mobile is echoed back as the success event's extra.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:emAccountLoginByVerifyActiveCode");
        final AuthCallback<String> authCallback = new AuthCallback<>("LoginByActiveCodeV4");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:emAccountLoginByVerifyActiveCode tryUrl:" + callUrl);
                // Reads the URL back through getCurrentValue, which was just set to callUrl, so it
                // targets the same address as the log line.
                request.bindCall(AccountApi.verifyActiveCode(
                        authCallback.getCurrentValue(),
                        browserId,
                        mobilecode,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // The extra is the mobile string as passed, letting subscribers tie the login
                    // result to the number entered.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1004, mobile, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:emAccountLoginByVerifyActiveCode network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1004));
            }
        });
        return request.bindCall(AccountApi.verifyActiveCode(
                authCallback.getCurrentValue(),
                browserId,
                mobilecode,
                authCallback));
    }

    /**
     * 发送登录验证码
     */
    public EMRequest sendActiveCodeForLogin(final String mobile, final String areaCode, final String browserId, final String verifyCode) {
        // Event code 1005. The send carries a verifyCode, unlike resendSmsForLogin, which builds
        // the same combined phone value but sends no code.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        // mobile and areaCode are merged once by AccountUtil.prependCountryCode; the merged value
        // is what is sent, while the separate parts are kept for the event.
        final String phone = AccountUtil.prependCountryCode(mobile, areaCode);
        // The log receives AccountUtil.toDisplayToken(phone) rather than phone itself.
        Logger3.log("AccountLoginApi", "login:activeCodeLoginSend:" + AccountUtil.toDisplayToken(phone));
        final AuthCallback<String> authCallback = new AuthCallback<>("SendActiveCodeForLogin");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:activeCodeLoginSend tryUrl:" + callUrl);
                // resendMobileVCode gets the merged phone, browserId and verifyCode; verifyCode is
                // passed through without encoding.
                request.bindCall(AccountApi.resendMobileVCode(callUrl, phone, browserId, verifyCode, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                // The body is logged before validation, so rejected responses appear in the log as
                // well.
                Logger3.log("AccountLoginApi", "login:activeCodeLoginSend content:" + content);
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // The extra is {mobile, areaCode} as given, not the merged phone string.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1005, new String[] {mobile, areaCode}, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:activeCodeLoginSend network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1005));
            }
        });
        return request.bindCall(AccountApi.resendMobileVCode(authCallback.getCurrentValue(), phone, browserId, verifyCode, authCallback));
    }

    /**
     * 重新获取手机验证码
     */
    public EMRequest resendSmsForLogin(final String mobile, final String areaCode, final String browserId) {
        // Event code 1006. Same phone handling as sendActiveCodeForLogin, but no verifyCode is
        // sent and a different action name and AccountApi call are used.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        final String phone = AccountUtil.prependCountryCode(mobile, areaCode);
        Logger3.log("AccountLoginApi", "login:activeCodeLoginSendAgain:" + AccountUtil.toDisplayToken(phone));
        final AuthCallback<String> authCallback = new AuthCallback<>("ResendSms");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:activeCodeLoginSendAgain tryUrl:" + callUrl);
                // resendActiveCode receives the merged phone and browserId only.
                request.bindCall(AccountApi.resendActiveCode(callUrl, phone, browserId, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                Logger3.log("AccountLoginApi", "login:activeCodeLoginSendAgain content:" + content);
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // As in the first send, the extra is {mobile, areaCode} rather than the merged
                    // phone.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1006, new String[] {mobile, areaCode}, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:activeCodeLoginSendAgain network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1006));
            }
        });
        return request.bindCall(AccountApi.resendActiveCode(authCallback.getCurrentValue(), phone, browserId, authCallback));
    }

    /**
     * 验证码登录
     */
    public EMRequest activeCodeLogin(final String mobile, final String areaCode, final String browserId, final String mobilecode, final String open) {
        // Event code 1007. open is forwarded unchanged as the last data argument of
        // activateMobileWithApi.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        // Merged once so that the first call and any rebound call send the same phone value.
        final String phone = AccountUtil.prependCountryCode(mobile, areaCode);
        Logger3.log("AccountLoginApi", "login:activeCodeLogin:" + AccountUtil.toDisplayToken(phone));
        final AuthCallback<String> authCallback = new AuthCallback<>("LoginByActiveCode");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:activeCodeLogin tryUrl:" + callUrl);
                // Takes its URL from getCurrentValue, which the previous line set to callUrl.
                request.bindCall(AccountApi.activateMobileWithApi(
                        authCallback.getCurrentValue(),
                        phone,
                        browserId,
                        mobilecode,
                        open,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // The extra is {mobile, areaCode}; the body is the payload.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1007, new String[] {mobile, areaCode}, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:activeCodeLogin network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1007));
            }
        });
        return request.bindCall(AccountApi.activateMobileWithApi(
                authCallback.getCurrentValue(),
                phone,
                browserId,
                mobilecode,
                open,
                authCallback));
    }

    /**
     * 更改昵称
     */
    public EMRequest updateAlias(final String verify, final String api, String alias) {
        // Event code 1024. This method writes no log line before its callback is created; logging
        // happens only inside the handler.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        // alias is URL-encoded once into nickname; verify and api are sent as given.
        final String nickname = AccountLoginHelper.urlEncode(alias);

        final AuthCallback<String> authCallback = new AuthCallback<>("UpdateAlias");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:updateAlias tryUrl:" + callUrl);
                // setAlias receives verify, api and the encoded nickname in that order.
                request.bindCall(AccountApi.setAlias(callUrl, verify, api, nickname, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Success posts the body under 1024 with a null extra; the new alias is not
                    // echoed back.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1024, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:updateAlias network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1024));
            }
        });
        return request.bindCall(AccountApi.setAlias(
                authCallback.getCurrentValue(),
                verify,
                api,
                nickname,
                authCallback));
    }

    /**
     * 刷新随机昵称
     */
    public EMRequest refreshRandomNickname(final String mobile, final String browserId) {
        // Event code 1035. mobile is sent as given, not merged with an area code as the SMS
        // methods do.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;

        final AuthCallback<String> authCallback = new AuthCallback<>("RefreshRandomActivityAlias");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:refreshRandomNickname tryUrl:" + callUrl);
                // The AccountApi call used is refreshTokens, with mobile and browserId.
                request.bindCall(AccountApi.refreshTokens(callUrl, mobile, browserId, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Success posts the body under 1035 with a null extra.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1035, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:refreshRandomNickname network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1035));
            }
        });
        return request.bindCall(AccountApi.refreshTokens(authCallback.getCurrentValue(), mobile, browserId, authCallback));
    }

    /**
     * 修改签名
     */
    public EMRequest updateIntroduction(final String verifyCode, final String browserId, String introduction) {
        // Event code 1025. introduction is encoded once; verifyCode and browserId are sent as
        // given.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        final String intro = AccountLoginHelper.urlEncode(introduction);

        final AuthCallback<String> authCallback = new AuthCallback<>("UpdateIntro");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:updateIntroduction tryUrl:" + callUrl);
                // updateIntroduction receives the encoded intro as its last data argument.
                request.bindCall(AccountApi.updateIntroduction(callUrl, verifyCode, browserId, intro, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Success posts the body under 1025 with a null extra.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1025, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:updateIntroduction network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1025));
            }
        });
        return request.bindCall(AccountApi.updateIntroduction(
                authCallback.getCurrentValue(),
                verifyCode,
                browserId,
                intro,
                authCallback));
    }

    /**
     * 修改昵称和密码
     */
    public EMRequest updateAliasAndPassword(final String mobile, final String v, final String browserId, String alias, final String oldPwd) {
        // Event code 1026. mobile, v and browserId are sent as given; only alias is encoded.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        // The encoded alias is held in newEmail and sent in the slot after browserId.
        final String newEmail = AccountLoginHelper.urlEncode(alias);
        Logger3.log("AccountLoginApi", "login:updateAliasAndPassword");

        final AuthCallback<String> authCallback = new AuthCallback<>("UpdateAliasAndPassword");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:updateAliasAndPassword tryUrl:" + callUrl);
                // Argument order is mobile, v, browserId, encoded alias, oldPwd, matching the
                // first call at the end of the method.
                request.bindCall(AccountApi.updateAccountInfo(
                        callUrl,
                        mobile,
                        v,
                        browserId,
                        newEmail,
                        oldPwd,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // oldPwd is posted as the extra, so subscribers receive the password value
                    // that was sent with the request.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1026, oldPwd, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:updateAliasAndPassword network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1026));
            }
        });
        return request.bindCall(AccountApi.updateAccountInfo(
                authCallback.getCurrentValue(),
                mobile,
                v,
                browserId,
                newEmail,
                oldPwd,
                authCallback));
    }

    /**
     * 获取用户凭证
     */
    public EMRequest getUserInfo(final String browserId) {
        // Event code 1001. Overloaded with getUserInfo(vCode, browserId), which posts 1044
        // instead; the argument count picks the operation.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:getUserInfoUseApiContext");

        final AuthCallback<String> authCallback = new AuthCallback<>("GetUserCredentialForMobile");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:getUserInfoUseApiContext tryUrl:" + callUrl);
                // getUserCredential receives only browserId beside the URL.
                request.bindCall(AccountApi.getUserCredential(callUrl, browserId, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Success posts the body under 1001 with a null extra.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1001, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:getUserInfoUseApiContext network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1001));
            }
        });
        return request.bindCall(AccountApi.getUserCredential(authCallback.getCurrentValue(), browserId, authCallback));
    }

    /**
     * 获取用户VType
     */
    public EMRequest getUserVType(final String mobile, final String browserId, final String mobilecode) {
        // Event code 1029. mobile, browserId and mobilecode are all sent as given.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;

        final AuthCallback<String> authCallback = new AuthCallback<>("GetUserVType");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:getUserVType tryUrl:" + callUrl);
                // The call is built through updateWithExtra with the three values in parameter
                // order.
                request.bindCall(AccountApi.updateWithExtra(
                        callUrl,
                        mobile,
                        browserId,
                        mobilecode,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                // Logged before validation, so invalid bodies are recorded too.
                Logger3.log("AccountLoginApi", "login:getUserVType content:" + content);
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    EventBus.getDefault().post(new AccountEvent(requestId, 1029, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:getUserVType network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1029));
            }
        });
        return request.bindCall(AccountApi.updateWithExtra(
                authCallback.getCurrentValue(),
                mobile,
                browserId,
                mobilecode,
                authCallback));
    }

    /**
     * 获取用户信息
     */
    public EMRequest getUserInfo(final String vCode, final String browserId) {
        // Event code 1044, the two-argument overload of getUserInfo; vCode and browserId are sent
        // as given.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;

        final AuthCallback<String> authCallback = new AuthCallback<>("GetUserInfo");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:getUserInfo tryUrl:" + callUrl);
                // validateTokens receives vCode and browserId.
                request.bindCall(AccountApi.validateTokens(callUrl, vCode, browserId, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                // The body is logged whether or not it passes validation.
                Logger3.log("AccountLoginApi", "login:getUserInfo content:" + content);
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    EventBus.getDefault().post(new AccountEvent(requestId, 1044, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:getUserInfo network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1044));
            }
        });
        return request.bindCall(AccountApi.validateTokens(authCallback.getCurrentValue(), vCode, browserId, authCallback));
    }

    /**
     * 登录状态检查
     */
    public EMRequest checkUserStatus() {
        // Event code 1030. The only method here that takes no arguments; the request carries
        // nothing but the URL.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;

        final AuthCallback<String> authCallback = new AuthCallback<>("CheckUserStatus");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:checkUserStatus tryUrl:" + callUrl);
                // checkTokens receives only the URL and the callback.
                request.bindCall(AccountApi.checkTokens(callUrl, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                Logger3.log("AccountLoginApi", "login:checkUserStatus content:" + content);
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // The payload is the Boolean from isLoginValid, not the body. A body that
                    // passes validation can still yield false, and that false is posted as a
                    // normal 1030 event rather than through the failure path.
                    boolean result = AccountLoginHelper.isLoginValid(content);
                    EventBus.getDefault().post(new AccountEvent(requestId, 1030, null, result));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:checkUserStatus network errorCode:" + errorCode);
                // The -1 event here means the check itself failed, which subscribers must keep
                // apart from a 1030 event carrying false.
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1030));
            }
        });
        return request.bindCall(AccountApi.checkTokens(authCallback.getCurrentValue(), authCallback));
    }

    /**
     * 修改密码
     */
    public EMRequest updatePasswordStep2(final String apicontext) {
        // Event code 1027. changePwd in the alias region delegates here.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:h5UpdatePasswordStep2");

        final AuthCallback<String> authCallback = new AuthCallback<>("H5UpdatePasswordStep2");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:h5UpdatePasswordStep2 tryUrl:" + callUrl);
                // apicontext is submitted unchanged through submitApiContext.
                request.bindCall(AccountApi.submitApiContext(callUrl, apicontext, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Success posts the body under 1027 with a null extra.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1027, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:h5UpdatePasswordStep2 network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1027));
            }
        });
        return request.bindCall(AccountApi.submitApiContext(authCallback.getCurrentValue(), apicontext, authCallback));
    }

    /**
     * 修改用户头像
     */
    public EMRequest uploadAvatar(Bitmap bmp) {
        // Event code 1028. This is the only method that changes local state: every failure path
        // rolls the avatar config back to the snapshot taken just below.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        // The trigger time and path are captured when the upload is requested, before any network
        // work; each rollback restores exactly these values, whatever was written to the config in
        // between.
        final long lastModifiedAvatarTime = AccountConfig.modifiedAvatarTiggerTime.get();
        final String lastModifiedAvatarPath = AccountConfig.modifiedAvatarPath.get();
        // Fixed once here and passed to the first and every rebound upload call, so all attempts
        // carry the same timestamp.
        final long currentTime = System.currentTimeMillis();
        final AuthCallback<String> authCallback = new AuthCallback<>("UploadAvatar");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:uploadImg tryUrl:" + callUrl);
                // The Bitmap and timestamp are reused unchanged on each attempt.
                request.bindCall(AccountApi.uploadAvatar(callUrl, bmp, currentTime, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                // The body is logged before parsing, so unparsable responses are still recorded.
                Logger3.log("AccountLoginApi", "login:uploadImg content:" + content);
                // A body that cannot be parsed, or has no "code", rolls the avatar config back
                // and counts as invalid. The message default applies when "msg" is missing.
                String code = "0";
                String msg = "上传成功,正在审核";
                try {
                    // org.json's getString coerces a numeric value to its string form, so a body
                    // of {"code":0} yields "0" and passes the comparisons below like {"code":"0"}.
                    JSONObject jsonObj = new JSONObject(content);
                    code = jsonObj.getString("code");
                    // optString falls back to the default only when "msg" is absent; an empty
                    // "msg" string replaces the default.
                    msg = jsonObj.optString("msg", msg);
                } catch (JSONException e) {
                    // The rollback receives the snapshot, not the current config, so it can undo
                    // whatever was written after the upload began.
                    clearModifiedAvatar(lastModifiedAvatarTime, lastModifiedAvatarPath);
                    // Returning here skips the post entirely: an unparsable body gives no 1028
                    // event from this handler.
                    return true;
                }
                // Any code other than "0" undoes the local avatar change, yet such codes are still
                // posted below. For {"code":"5","msg":"x"} the config is rolled back and the event
                // carries {"5","x"}.
                if (code == null || !code.equals("0")) {
                    clearModifiedAvatar(lastModifiedAvatarTime, lastModifiedAvatarPath);
                }
                // Besides an unparsable body, only "-999" counts as invalid. That code rolls back the config but posts
                // nothing. Every other code, error or not, is posted as {code, msg}.
                boolean invalid = code != null && code.equals("-999");
                // For {"code":"0"} there is no rollback and the event carries {"0", the default
                // message}; for "-999" the rollback has run but nothing is posted.
                if (!invalid) {
                    EventBus.getDefault().post(new AccountEvent(requestId, 1028, null, new String[] {code, msg}));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:uploadImg network errorCode:" + errorCode);
                // The config is restored before the -1 event is posted, so the rollback has
                // already run when the event is handed to EventBus.
                clearModifiedAvatar(lastModifiedAvatarTime, lastModifiedAvatarPath);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1028));
            }
        });
        // The first attempt uses the same bitmap and timestamp that any rebound call in onSuccess
        // sends.
        return request.bindCall(AccountApi.uploadAvatar(authCallback.getCurrentValue(), bmp, currentTime, authCallback));
    }

    // Restores the avatar state saved before the upload and deletes the newer local avatar file.
    private static void clearModifiedAvatar(long triggerTime, String newPath) {
        // The saved trigger time is copied as is; it is only written back when the path test below
        // passes.
        long modifiedAvatarTiggerTime = triggerTime;
        // The current path is re-read at rollback time and compared with newPath, which the upload
        // fills with the path saved before the upload started.
        String modifiedAvatarPath = AccountConfig.modifiedAvatarPath.get();

        // Rolls back only when a non-blank path is stored and it differs from the saved one. Saved
        // "a.jpg", current "b.jpg": b.jpg is deleted and the config returns to "a.jpg" and the
        // saved time. Current blank, or equal to the saved path: nothing is deleted or written.
        if (StringUtil.isNotBlank(modifiedAvatarPath) && (newPath == null || !newPath.equals(modifiedAvatarPath))) {
            File file = new File(modifiedAvatarPath);
            // The existence check avoids a delete on an absent file; the boolean result of delete
            // is not checked, so a failed delete does not stop the config restore.
            if (file.exists()) {
                file.delete();
            }

            // The file is removed before the config is rewritten, so once restored the config no
            // longer names the deleted file.
            AccountConfig.modifiedAvatarTiggerTime.update(modifiedAvatarTiggerTime);
            // A null saved path is written as an empty string. Once stored, a second rollback with
            // the same snapshot finds either a blank path or one equal to the saved path and does
            // nothing.
            AccountConfig.modifiedAvatarPath.update(newPath == null ? "" : newPath);
        }
    }

    /**
     * 获取登录历史信息
     */
    public EMRequest getLoginHistoryInfo(final String verifyCode, final String browserId) {
        // Event code 1032. requestHistoryLogins in the alias region delegates here.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;

        final AuthCallback<String> authCallback = new AuthCallback<>("GetLoginHistoryInfo");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:getLoginHistoryInfo tryUrl:" + callUrl);
                // The AccountApi call used is checkSession, with verifyCode and browserId sent as
                // given.
                request.bindCall(AccountApi.checkSession(callUrl, verifyCode, browserId, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Success posts the body under 1032 with a null extra.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1032, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:getLoginHistoryInfo network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1032));
            }
        });
        return request.bindCall(AccountApi.checkSession(
                authCallback.getCurrentValue(),
                verifyCode,
                browserId,
                authCallback));
    }

    /**
     * 获取设备列表接口
     */
    public EMRequest getUserDevices(final String verifyCode, final String browserId) {
        // Event code 1033. requestTrustDevices in the alias region delegates here.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;

        final AuthCallback<String> authCallback = new AuthCallback<>("GetUserDevices");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:getUserDevices tryUrl:" + callUrl);
                // The call is built through refreshSession with verifyCode and browserId.
                request.bindCall(AccountApi.refreshSession(
                        callUrl,
                        verifyCode,
                        browserId,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Success posts the body under 1033 with a null extra.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1033, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:getUserDevices network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1033));
            }
        });
        return request.bindCall(AccountApi.refreshSession(
                authCallback.getCurrentValue(),
                verifyCode,
                browserId,
                authCallback));
    }

    /**
     * 获取该用户最新的密码更新时间戳
     */
    public EMRequest getUserLastPwdChangeTime(final String verifyCode, final String browserId) {
        // Event code 1034. requestPwdChangeTime in the alias region delegates here.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;

        final AuthCallback<String> authCallback = new AuthCallback<>("GetUserLastpwschgTime");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:getUserLastpwschgTime tryUrl:" + callUrl);
                // The AccountApi method invoked is logout, given verifyCode and browserId; the
                // action name on the callback is "GetUserLastpwschgTime".
                request.bindCall(AccountApi.logout(
                        callUrl,
                        verifyCode,
                        browserId,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Success posts the body under 1034; extracting the timestamp from it is left
                    // to subscribers.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1034, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:getUserLastpwschgTime network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1034));
            }
        });
        return request.bindCall(AccountApi.logout(
                authCallback.getCurrentValue(),
                verifyCode,
                browserId,
                authCallback));
    }

    /**
     * 删除用户设备接口
     */
    public EMRequest removeUserDevice(final String verifyCode, final String browserId, final String sessionId) {
        // Event code 1031. sessionId is forwarded unchanged as the argument after browserId.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;

        final AuthCallback<String> authCallback = new AuthCallback<>("RemoveUserDevice");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:removeUserDevice tryUrl:" + callUrl);
                // unbindDevice receives verifyCode, browserId and sessionId in parameter order.
                request.bindCall(AccountApi.unbindDevice(
                        callUrl,
                        verifyCode,
                        browserId,
                        sessionId,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Success posts the body under 1031 with a null extra; sessionId is not echoed
                    // back.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1031, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:removeUserDevice network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1031));
            }
        });
        return request.bindCall(AccountApi.unbindDevice(
                authCallback.getCurrentValue(),
                verifyCode,
                browserId,
                sessionId,
                authCallback));
    }

    /**
     * 电信借助
     */
    public EMRequest loginWithCTAssistance(final String gateway, final String token, final String pwd) {
        // Event code 1008. gateway, token and pwd are sent as given, without encoding.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:loginWithCTAssistance");

        final AuthCallback<String> authCallback = new AuthCallback<>("LoginWithCTAssistance");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:loginWithCTAssistance tryUrl:" + callUrl);
                // loginWithAuthCode receives the three values in parameter order.
                request.bindCall(AccountApi.loginWithAuthCode(
                        callUrl,
                        gateway,
                        token,
                        pwd,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Success posts the body under 1008 with a null extra.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1008, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:loginWithCTAssistance network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1008));
            }
        });
        return request.bindCall(AccountApi.loginWithAuthCode(
                authCallback.getCurrentValue(),
                gateway,
                token,
                pwd,
                authCallback));
    }

    /**
     * 移动借助
     */
    public EMRequest loginWithCMAssistance(final String verifyCode, final String mobile) {
        // Event code 1009. verifyCode and mobile are sent as given; mobile is not merged with an
        // area code here.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:loginWithCMAssistance");

        final AuthCallback<String> authCallback = new AuthCallback<>("LoginWithCMAssistance");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:loginWithCMAssistance tryUrl:" + callUrl);
                // The call is built through verifyCMToken.
                request.bindCall(AccountApi.verifyCMToken(
                        callUrl,
                        verifyCode,
                        mobile,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    EventBus.getDefault().post(new AccountEvent(requestId, 1009, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:loginWithCMAssistance network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1009));
            }
        });
        return request.bindCall(AccountApi.verifyCMToken(
                authCallback.getCurrentValue(),
                verifyCode,
                mobile,
                authCallback));
    }

    /**
     * 联通借助
     */
    public EMRequest loginWithCUAssistance(final String verifyCode, final String params) {
        // Event code 1010. params is forwarded as one opaque string.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:loginWithCUAssistance");

        final AuthCallback<String> authCallback = new AuthCallback<>("LoginWithCUAssistance");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:loginWithCUAssistance tryUrl:" + callUrl);
                // loginWithAppInfo receives verifyCode and params.
                request.bindCall(AccountApi.loginWithAppInfo(
                        callUrl,
                        verifyCode,
                        params,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    EventBus.getDefault().post(new AccountEvent(requestId, 1010, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:loginWithCUAssistance network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1010));
            }
        });
        return request.bindCall(AccountApi.loginWithAppInfo(
                authCallback.getCurrentValue(),
                verifyCode,
                params,
                authCallback));
    }

    /**
     * 第三方绑定账户电信一键登录
     */
    public EMRequest bindThirdPartyCTOneKey(final String verifyCode, final String vapiToken, final String gateway, final String saleguid) {
        // Event code 1012. Takes the same four arguments as bindEMAccountCTOneKey, but uses a
        // different action name, AccountApi call and event code (1036 there).
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:app3rdPartyCTOneKeyBindMobile");

        final AuthCallback<String> authCallback = new AuthCallback<>("App3rdPartyCTOneKeyBindMobileV2");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:app3rdPartyCTOneKeyBindMobile tryUrl:" + callUrl);
                // loginThirdParty receives verifyCode, vapiToken, gateway and saleguid in
                // parameter order.
                request.bindCall(AccountApi.loginThirdParty(
                        callUrl,
                        verifyCode,
                        vapiToken,
                        gateway,
                        saleguid,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    EventBus.getDefault().post(new AccountEvent(requestId, 1012, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:app3rdPartyCTOneKeyBindMobile network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1012));
            }
        });
        return request.bindCall(AccountApi.loginThirdParty(
                authCallback.getCurrentValue(),
                verifyCode,
                vapiToken,
                gateway,
                saleguid,
                authCallback));
    }

    /**
     * 第三方绑定账户移动一键登录
     */
    public EMRequest bindThirdPartyCMOneKey(final String verifyCode, final String mobile, final String cmtoken) {
        // Event code 1013; the counterpart of bindEMAccountCMOneKey, which posts 1037 with the
        // same inputs.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:app3rdPartyCMOneKeyBindMobile");

        final AuthCallback<String> authCallback = new AuthCallback<>("App3rdPartyCMOneKeyBindMobileV2");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:app3rdPartyCMOneKeyBindMobile tryUrl:" + callUrl);
                // loginThirdPartyCMToken receives verifyCode, mobile and cmtoken as given.
                request.bindCall(AccountApi.loginThirdPartyCMToken(
                        callUrl,
                        verifyCode,
                        mobile,
                        cmtoken,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    EventBus.getDefault().post(new AccountEvent(requestId, 1013, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:app3rdPartyCMOneKeyBindMobile network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1013));
            }
        });
        return request.bindCall(AccountApi.loginThirdPartyCMToken(
                authCallback.getCurrentValue(),
                verifyCode,
                mobile,
                cmtoken,
                authCallback));
    }

    /**
     * 第三方绑定账户联通一键登录
     */
    public EMRequest bindThirdPartyCUOneKey(final String verifyCode, final String appKey, final String appInfo) {
        // Event code 1014; the counterpart of bindEMAccountCUOneKey, which posts 1038.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:app3rdPartyCUOneKeyBindMobile");

        final AuthCallback<String> authCallback = new AuthCallback<>("App3rdPartyCUOneKeyBindMobileV2");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:app3rdPartyCUOneKeyBindMobile tryUrl:" + callUrl);
                // loginThirdPartyApiKey receives verifyCode, appKey and appInfo as given.
                request.bindCall(AccountApi.loginThirdPartyApiKey(
                        callUrl,
                        verifyCode,
                        appKey,
                        appInfo,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    EventBus.getDefault().post(new AccountEvent(requestId, 1014, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:app3rdPartyCUOneKeyBindMobile network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1014));
            }
        });
        return request.bindCall(AccountApi.loginThirdPartyApiKey(
                authCallback.getCurrentValue(),
                verifyCode,
                appKey,
                appInfo,
                authCallback));
    }

    /**
     * 未绑定账户电信一键登陆
     */
    public EMRequest bindEMAccountCTOneKey(final String verifyCode, final String vapiToken, final String gateway, final String saleguid) {
        // Event code 1036. Same inputs as bindThirdPartyCTOneKey, routed through
        // loginWithAccessCode instead.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:emAccountCTOneKeyBindMobile");

        final AuthCallback<String> authCallback = new AuthCallback<>("AppLoginCTOneKeyBindMobile");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:emAccountCTOneKeyBindMobile tryUrl:" + callUrl);
                // All four values go out unencoded, in parameter order.
                request.bindCall(AccountApi.loginWithAccessCode(
                        callUrl,
                        verifyCode,
                        vapiToken,
                        gateway,
                        saleguid,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    EventBus.getDefault().post(new AccountEvent(requestId, 1036, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:emAccountCTOneKeyBindMobile network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1036));
            }
        });
        return request.bindCall(AccountApi.loginWithAccessCode(
                authCallback.getCurrentValue(),
                verifyCode,
                vapiToken,
                gateway,
                saleguid,
                authCallback));
    }

    /**
     * 未绑定账户移动一键登陆
     */
    public EMRequest bindEMAccountCMOneKey(final String verifyCode, final String mobile, final String cmtoken) {
        // Event code 1037. Same inputs as bindThirdPartyCMOneKey, routed through loginWithCMToken.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:emAccountCMOneKeyBindMobile");

        final AuthCallback<String> authCallback = new AuthCallback<>("AppLoginCMOneKeyBindMobile");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:emAccountCMOneKeyBindMobile tryUrl:" + callUrl);
                request.bindCall(AccountApi.loginWithCMToken(
                        callUrl,
                        verifyCode,
                        mobile,
                        cmtoken,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    EventBus.getDefault().post(new AccountEvent(requestId, 1037, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:emAccountCMOneKeyBindMobile network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1037));
            }
        });
        return request.bindCall(AccountApi.loginWithCMToken(
                authCallback.getCurrentValue(),
                verifyCode,
                mobile,
                cmtoken,
                authCallback));
    }

    /**
     * 未绑定账户联通一键登陆
     */
    public EMRequest bindEMAccountCUOneKey(final String verifyCode, final String appKey, final String appInfo) {
        // Event code 1038. Same inputs as bindThirdPartyCUOneKey, routed through loginWithApiKey.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:emAccountCUOneKeyBindMobile");

        final AuthCallback<String> authCallback = new AuthCallback<>("AppLoginCUOneKeyBindMobile");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:emAccountCUOneKeyBindMobile tryUrl:" + callUrl);
                request.bindCall(AccountApi.loginWithApiKey(
                        callUrl,
                        verifyCode,
                        appKey,
                        appInfo,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    EventBus.getDefault().post(new AccountEvent(requestId, 1038, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:emAccountCUOneKeyBindMobile network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1038));
            }
        });
        return request.bindCall(AccountApi.loginWithApiKey(
                authCallback.getCurrentValue(),
                verifyCode,
                appKey,
                appInfo,
                authCallback));
    }

    /**
     * 第三方绑定账户获取验证码
     */
    public EMRequest sendSmsForThirdBind(final String mobile, final String areaCode, final String browserId, final String open, final String verify) {
        // Event code 1015. No log line is written before the callback is created; logging happens
        // only in the handler.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        // Merged once so every attempt sends the same phone value; the raw parts are kept for the
        // event.
        final String phone = AccountUtil.prependCountryCode(mobile, areaCode);

        final AuthCallback<String> authCallback = new AuthCallback<>("App3rdPartySendActiveCodeV2");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:app3rdPartySendSmsForBind tryUrl:" + callUrl);
                // verifyThirdPartyMobile receives the merged phone, browserId, open and verify.
                request.bindCall(
                        AccountApi.verifyThirdPartyMobile(
                                callUrl,
                                phone,
                                browserId,
                                open,
                                verify,
                                authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                // Logged before validation, so rejected bodies appear in the log.
                Logger3.log("AccountLoginApi", "login:app3rdPartySendSmsForBind content:" + content);
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // The extra is {mobile, areaCode}, not the merged phone.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1015, new String[] {mobile, areaCode}, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:app3rdPartySendSmsForBind network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1015));
            }
        });
        return request.bindCall(
                AccountApi.verifyThirdPartyMobile(
                        authCallback.getCurrentValue(),
                        phone,
                        browserId,
                        open,
                        verify,
                        authCallback));
    }

    /**
     * 第三方绑定账户重新获取验证码
     */
    public EMRequest resendSmsForThirdBind(final String mobile, final String areaCode, final String browserId, final String open) {
        // Event code 1016. Like sendSmsForThirdBind but without the verify value.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        final String phone = AccountUtil.prependCountryCode(mobile, areaCode);

        final AuthCallback<String> authCallback = new AuthCallback<>("App3rdPartyResendSmsByApiContextV2");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:app3rdPartyResendSmsForBind tryUrl:" + callUrl);
                // The AccountApi call used is bindThirdPartyMobile, with phone, browserId and
                // open.
                request.bindCall(
                        AccountApi.bindThirdPartyMobile(
                                callUrl,
                                phone,
                                browserId,
                                open,
                                authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                Logger3.log("AccountLoginApi", "login:app3rdPartyResendSmsForBind content:" + content);
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // The extra is {mobile, areaCode}, matching the first send so subscribers can
                    // treat both events alike.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1016, new String[] {mobile, areaCode}, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:app3rdPartyResendSmsForBind network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1016));
            }
        });
        return request.bindCall(
                AccountApi.bindThirdPartyMobile(
                        authCallback.getCurrentValue(),
                        phone,
                        browserId,
                        open,
                        authCallback));
    }

    /**
     * 第三方绑定账户激活
     */
    public EMRequest bindThirdPartyMobile(final String mobile, final String areaCode, final String browserId, final String code, final String open) {
        // Event code 1017. Unlike the send and resend steps, the success event has a null extra,
        // so the phone number is not echoed back.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        final String phone = AccountUtil.prependCountryCode(mobile, areaCode);
        Logger3.log("AccountLoginApi", "login:app3rdPartyBindMobile");

        final AuthCallback<String> authCallback = new AuthCallback<>("App3rdPartyBindMobileV2");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:app3rdPartyBindMobile tryUrl:" + callUrl);
                // activateThirdPartyMobile receives the merged phone, browserId, code and open.
                request.bindCall(AccountApi.activateThirdPartyMobile(
                        callUrl,
                        phone,
                        browserId,
                        code,
                        open,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    EventBus.getDefault().post(new AccountEvent(requestId, 1017, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:app3rdPartyBindMobile network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1017));
            }
        });
        return request.bindCall(AccountApi.activateThirdPartyMobile(
                authCallback.getCurrentValue(),
                phone,
                browserId,
                code,
                open,
                authCallback));
    }

    /**
     * 绑定账户获取验证码
     */
    public EMRequest sendActiveCodeForBind(final String mobile, final String areaCode, final String browserId, final String open, final String verify) {
        // Event code 1039. Same inputs as sendSmsForThirdBind, routed through verifyMobile under a
        // different action name.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        final String phone = AccountUtil.prependCountryCode(mobile, areaCode);

        final AuthCallback<String> authCallback = new AuthCallback<>("APPLoginSendActiveCodeForBind");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:emAccountSendSmsForBind tryUrl:" + callUrl);
                // The merged phone goes out with browserId, open and verify as given.
                request.bindCall(
                        AccountApi.verifyMobile(
                                callUrl,
                                phone,
                                browserId,
                                open,
                                verify,
                                authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                Logger3.log("AccountLoginApi", "login:emAccountSendSmsForBind content:" + content);
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // The extra is {mobile, areaCode}.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1039, new String[] {mobile, areaCode}, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:emAccountSendSmsForBind network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1039));
            }
        });
        return request.bindCall(
                AccountApi.verifyMobile(
                        authCallback.getCurrentValue(),
                        phone,
                        browserId,
                        open,
                        verify,
                        authCallback));
    }

    /**
     * 绑定账户重新获取验证码
     */
    public EMRequest resendSmsForBind(final String mobile, final String areaCode, final String browserId) {
        // Event code 1040; no open or verify value is sent, only the merged phone and browserId.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        final String phone = AccountUtil.prependCountryCode(mobile, areaCode);

        final AuthCallback<String> authCallback = new AuthCallback<>("ResendSmsByApiContextV2");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:emAccountResendSmsForBind tryUrl:" + callUrl);
                // requestMobileCode receives the merged phone and browserId.
                request.bindCall(
                        AccountApi.requestMobileCode(
                                callUrl,
                                phone,
                                browserId,
                                authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                Logger3.log("AccountLoginApi", "login:emAccountResendSmsForBind content:" + content);
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    EventBus.getDefault().post(new AccountEvent(requestId, 1040, new String[] {mobile, areaCode}, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:emAccountResendSmsForBind network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1040));
            }
        });
        return request.bindCall(
                AccountApi.requestMobileCode(
                        authCallback.getCurrentValue(),
                        phone,
                        browserId,
                        authCallback));
    }

    /**
     * 绑定账户激活
     */
    public EMRequest bindEMAccountMobile(final String mobile, final String areaCode, final String browserId, final String code, final String open) {
        // Event code 1041. The merged phone is held in a variable named account and sent in the
        // slot after the URL.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        final String account = AccountUtil.prependCountryCode(mobile, areaCode);
        Logger3.log("AccountLoginApi", "login:emAccountBindMobile");

        final AuthCallback<String> authCallback = new AuthCallback<>("APPLoginBindMobile");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:emAccountBindMobile tryUrl:" + callUrl);
                // activateMobile receives account, browserId, code and open in parameter order.
                request.bindCall(AccountApi.activateMobile(
                        callUrl,
                        account,
                        browserId,
                        code,
                        open,
                        authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Success posts the body under 1041 with a null extra.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1041, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:emAccountBindMobile network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1041));
            }
        });
        return request.bindCall(AccountApi.activateMobile(
                authCallback.getCurrentValue(),
                account,
                browserId,
                code,
                open,
                authCallback));
    }

    /**
     * 已第三方绑定账户手机号登录
     */
    public EMRequest loginByMobileContext(final String acctContext) {
        // Event code 1019. acctContext is sent unchanged through fetchMobileContext.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:app3rdPartyLoginByMobileContext");

        final AuthCallback<String> authCallback = new AuthCallback<>("LoginByMobileContextV2");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:app3rdPartyLoginByMobileContext tryUrl:" + callUrl);
                request.bindCall(AccountApi.fetchMobileContext(callUrl,acctContext, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    // Success posts the body under 1019 with a null extra.
                    EventBus.getDefault().post(new AccountEvent(requestId, 1019, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:app3rdPartyLoginByMobileContext network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1019));
            }
        });
        return request.bindCall(AccountApi.fetchMobileContext(
                authCallback.getCurrentValue(),
                acctContext,
                authCallback));
    }

    /**
     * 已第三方绑定账户密码登录
     */
    public EMRequest loginByThirdPartyContext(final String acctContext ) {
        // Event code 1018. acctContext is submitted unchanged through submitThirdPartyContext.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:loginByApp3rdPartyContext");

        final AuthCallback<String> authCallback = new AuthCallback<>("LoginByApp3rdPartyContextV2");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:loginByApp3rdPartyContext tryUrl:" + callUrl);
                request.bindCall(AccountApi.submitThirdPartyContext(callUrl,acctContext, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    EventBus.getDefault().post(new AccountEvent(requestId, 1018, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:loginByApp3rdPartyContext network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1018));
            }
        });
        return request.bindCall(AccountApi.submitThirdPartyContext(
                authCallback.getCurrentValue(),
                acctContext,
                authCallback));
    }

    /**
     * 已绑定账户密码登录
     */
    public EMRequest loginByAccountContext(String acctContext ) {
        // Event code 1042. acctContext is not declared final but is never reassigned, so the
        // handler can capture it as an effectively final value.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:loginByEMAccountContext");

        final AuthCallback<String> authCallback = new AuthCallback<>("LoginByAccountContext");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:loginByEMAccountContext tryUrl:" + callUrl);
                // submitAccountContext receives acctContext unchanged.
                request.bindCall(AccountApi.submitAccountContext(callUrl,acctContext, authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    EventBus.getDefault().post(new AccountEvent(requestId, 1042, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:loginByEMAccountContext network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1042));
            }
        });
        return request.bindCall(AccountApi.submitAccountContext(
                authCallback.getCurrentValue(),
                acctContext,
                authCallback));
    }

    /**
     * 已绑定账户手机号登录
     */
    public EMRequest loginByMobileContextApp(final String acctContext ) {
        // Event code 1043. acctContext is submitted through submitMobileContext.
        final EMRequest request = new EMRequest();
        final int requestId = request.requestId;
        Logger3.log("AccountLoginApi", "login:emAccountLoginByMobileContext");

        final AuthCallback<String> authCallback = new AuthCallback<>("APPLoginByMobileContext");

        authCallback.setHandler(new ResultCallback<String>() {
            @Override
            public void onSuccess(String callUrl) {
                authCallback.setCurrentValue(callUrl);
                Logger3.log("AccountLoginApi", "login:emAccountLoginByMobileContext tryUrl:" + callUrl);
                request.bindCall(AccountApi.submitMobileContext(callUrl,acctContext,authCallback));
            }

            @Override
            public boolean handleResponse(Response<String> response) {
                String content = response.body();
                boolean invalid = AccountLoginHelper.isInvalidResponse(content);
                if (!invalid) {
                    EventBus.getDefault().post(new AccountEvent(requestId, 1043, null, content));
                }
                return invalid;
            }

            @Override
            public void onFailure(Throwable t) {
                int errorCode = -1;
                if (t != null)
                    errorCode = AuthCallback.getErrorCode(t);
                Logger3.log("AccountLoginApi", "login:emAccountLoginByMobileContext network errorCode:" + errorCode);
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1043));
            }
        });
        return request.bindCall(AccountApi.submitMobileContext(
                authCallback.getCurrentValue(),
                acctContext,
                authCallback));
    }

    // region 其他版本代码里的调用名，落到上面的请求上（请求码相同）

    /**
     * 账号密码登录，请求码 1021
     */
    public EMRequest loginByPassword(String account, String pwd) {
        // Delegates whole, so the events carry code 1021 and the requestId of the request created
        // by autoLoginByUserAccount.
        return autoLoginByUserAccount(account, pwd);
    }

    /**
     * C1、C2 登录，请求码 1023；pwd 不随请求发出
     */
    public EMRequest loginByC1C2(String account, String pwd, String c1, String c2) {
        // pwd is never used, and browserId is passed as "", so the C1/C2 call goes out with an
        // empty browser id.
        return autoLoginByC1C2(account, c1, c2, "");
    }

    /**
     * 修改密码，请求码 1027
     */
    public EMRequest changePwd(String apiContext) {
        // Delegates whole; the events carry 1027 and the requestId of the request created by
        // updatePasswordStep2.
        return updatePasswordStep2(apiContext);
    }

    /**
     * 最近修改密码的时间，请求码 1034
     */
    public EMRequest requestPwdChangeTime(String verifyCode, String browserId) {
        // Delegates with both arguments unchanged; the events carry 1034.
        return getUserLastPwdChangeTime(verifyCode, browserId);
    }

    /**
     * 信任设备列表，请求码 1033
     */
    public EMRequest requestTrustDevices(String verifyCode, String browserId) {
        // Delegates with both arguments unchanged; the events carry 1033.
        return getUserDevices(verifyCode, browserId);
    }

    /**
     * 登录历史，请求码 1032
     */
    public EMRequest requestHistoryLogins(String verifyCode, String browserId) {
        // Delegates with both arguments unchanged; the events carry 1032.
        return getLoginHistoryInfo(verifyCode, browserId);
    }
    // endregion
}
