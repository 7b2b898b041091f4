/*
 * Static helpers that turn account, login, mobile-binding, third-party and profile operations into
 * asynchronous HTTP calls through a lazily created AccountService. Nearly every request method
 * follows one path: read the device id once, get a base JSON object from PassportDynConfigManager,
 * add its own fields, and pass the object to postJson. postJson serialises the object, builds
 * headers from the same device id and the current account config, and enqueues the call.
 * getVerifyCode (a GET returning raw bytes) and uploadAvatar (a multipart form) use the service
 * directly instead. Several methods read CToken, UToken, PI or UID from AccountManager.accountInfo
 * at call time rather than taking them as arguments.
 */
package com.elveza.account.api;

import android.graphics.Bitmap;

import com.elveza.account.AccountManager;
import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.android.network.connect.RequestParams;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.config.AccountConfig;
import com.elveza.passport.PassportDynConfigManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * 账号模块
 */
public class AccountApi extends RequestParams {

    /**
     * Shared Retrofit proxy for every request in this class, created on the first getService call
     * and reused after that.
     */
    private static AccountService service;
    private static AccountService getService() {
        if (service == null) {
            service = ServiceFactory.create(AccountService.class);
        }
        return service;
    }

    /**
     * Issues a GET whose response body is returned undecoded as byte[], with vcodeTarget and rnd
     * as query parameters. The call is already enqueued when it is returned, so the caller keeps
     * it only to cancel or inspect it.
     */
    public static Call<byte[]> getVerifyCode(String url, String context, final Callback<byte[]> callBack) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("vcodeTarget", context);
        // rnd is the current epoch millisecond count, so calls made a few milliseconds apart carry
        // different query strings, for example rnd=1000 and then rnd=1003.
        args.put("rnd", String.valueOf(System.currentTimeMillis()));
        Call<byte[]> call = getService().getBytes(url, args);
        call.enqueue(callBack);
        return call;
    }

    public static Call sendWithContext(String url, String context, final Callback<String> callBack) {
        // The device id is read once and the same value goes to both the body builder and
        // postJson, so the id in the JSON body and the id in the headers always come from a single
        // read.
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("ApiContext", context);
        } catch (Exception e) {}
        return postJson(url, device, jsonObject, callBack);
    }

    /***
     * 账号密码登录
     * @param url URL
     * @param context 账号
     * @param password 密码
     * @param vcode 验证码
     * @param code 验证码上下文，非空时才提交验证码
     * @param callBack 回调
     */
    public static Call loginWithPassword(String url, String context, String password, String vcode, String code, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("Account", context);
            jsonObject.put("Password", password);
            // The captcha pair depends on the context in code, not on vcode: if code is blank,
            // both VCode and VCodeContext are left out, whatever vcode holds.
            if (StringUtil.isNotBlank(code)) {
                jsonObject.put("VCode", vcode);
                jsonObject.put("VCodeContext", code);
            }
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /***
     * 提交 AccessCode、AuthCode 和 AccountContext
     */
    public static Call loginWithAccessCode(String url, String context, String authCode, String accessCode, String loginContext, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("", context);
            jsonObject.put("AccessCode", authCode);
            jsonObject.put("AuthCode", accessCode);
            jsonObject.put("AccountContext", loginContext);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /***
     * 提交 CMToken 和 AccountContext
     * @param url URL
     * @param cmToken 运营商token
     * @param loginContext AccountContext
     * @param callBack 回调
     */
    public static Call loginWithCMToken(String url, String context, String cmToken, String loginContext, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("", context);
            jsonObject.put("CMToken", cmToken);
            jsonObject.put("AccountContext", loginContext);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /***
     * 提交 ApiKey、AccessCode 和应用信息
     */
    public static Call loginWithApiKey(String url, String context, String authCode, String accessCode, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("ApiKey", context);
            jsonObject.put("AccessCode", authCode);
            // AppInfo is nested as a JSON object built fresh by buildAppInfo on every call, not as
            // a string.
            jsonObject.put("AppInfo", buildAppInfo());
            jsonObject.put("AccountContext", accessCode);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 校验手机号
     * @param inputMobile 手机号码
     * @param vcode 验证码
     * @param loginContext 验证码上下文
     * @param code AccountContext
     * @param callBack 回调
     */
    public static Call verifyMobile(String url, String inputMobile, String vcode, String loginContext, String code, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("UMobphone", inputMobile);
            // A null vcode or context is replaced by an empty string so the key still appears in
            // the body, because org.json's put removes a key whose value is null.
            jsonObject.put("VCode", vcode == null? "" : vcode);
            jsonObject.put("VCodeContext", loginContext == null? "" : loginContext);
            // code is put as given, so a null code leaves AccountContext out of the body.
            jsonObject.put("AccountContext", code);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /***
     * 提交手机号和 ApiContext
     * @param url URL
     * @param mobile 手机号码
     * @param context ApiContext
     * @param callBack 回调
     */
    public static Call requestMobileCode(String url, String mobile, String context, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("ApiContext", context);
            jsonObject.put("UMobphone", mobile);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /***
     * 激活手机
     * @param url URL
     * @param mobile 手机号码
     * @param activeCode 激活码
     * @param mobileActiveCodeContext 激活码上下文
     * @param accountContext AccountContext
     * @param callBack 回调
     */
    public static Call activateMobile(String url, String mobile, String activeCode, String mobileActiveCodeContext, String accountContext, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("UMobphone", mobile);
            jsonObject.put("ActiveCode", activeCode);
            jsonObject.put("MobileActiveCodeContext", mobileActiveCodeContext);
            jsonObject.put("AccountContext", accountContext);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 提交手机号码context
     * @param url URL
     * @param mobileContext MobileContext
     * @param callBack 回调
     */
    public static Call submitMobileContext(String url, String mobileContext, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("MobileContext", mobileContext);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }


    /**
     * 提交accountContext
     * @param url URL
     * @param accountContext AccountContext
     * @param callBack 回调
     */
    public static Call submitAccountContext(String url, String accountContext, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("AccountContext", accountContext);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 提交手机激活码context
     * @param url URL
     * @param Context 激活码上下文，为null时提交空串
     * @param callBack 回调
     */
    public static Call submitMobileActiveContext(String url, String Context, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("MobileActiveCodeContext", Context == null? "" : Context);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 校验激活码
     * @param url URL
     * @param code 短信验证码
     * @param context 激活码上下文
     * @param callBack 回调
     */
    public static Call verifyActiveCode(String url, String code, String context, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            // Uses the same null-to-empty substitution as verifyMobile, so ActiveCode and
            // MobileActiveCodeContext are always present, possibly as empty strings.
            jsonObject.put("ActiveCode", code == null? "" : code);
            jsonObject.put("MobileActiveCodeContext", context == null? "" : context);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /***
     * 提交手机号和验证码
     * @param mobile 手机号码
     * @param mobileActiveCodeContext 验证码
     * @param vCodeContext 验证码上下文
     * @param callBack 回调
     */
    public static Call resendMobileVCode(String url, String mobile, String mobileActiveCodeContext, String vCodeContext, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("UMobphone", mobile);
            jsonObject.put("VCode", mobileActiveCodeContext == null? "" : mobileActiveCodeContext);
            jsonObject.put("VCodeContext", vCodeContext == null? "" : vCodeContext);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /***
     * ResendType 固定为 5
     * @param mobile 手机号码
     * @param mobileActiveCodeContext ApiContext
     * @param callBack 回调
     */
    public static Call resendActiveCode(String url, String mobile, String mobileActiveCodeContext, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            // Sends the same ApiContext and UMobphone fields as requestMobileCode, plus
            // ResendType.
            jsonObject.put("ApiContext", mobileActiveCodeContext);
            // ResendType is written as a JSON number rather than a string.
            jsonObject.put("ResendType", 5);
            jsonObject.put("UMobphone", mobile);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /***
     * 激活手机，附带 ApiContext
     * @param mobile 手机号码
     * @param activeCode 激活码
     * @param mobileActiveCodeContext 激活码上下文
     * @param ApiContext ApiContext
     * @param callBack 回调
     */
    public static Call activateMobileWithApi(String url, String mobile, String activeCode, String mobileActiveCodeContext, String ApiContext, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        // The fields match activateMobile, except that ApiContext replaces AccountContext and the
        // default JSON is built with null instead of an empty string.
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("UMobphone", mobile);
            jsonObject.put("ActiveCode", activeCode);
            jsonObject.put("MobileActiveCodeContext", mobileActiveCodeContext);
            jsonObject.put("ApiContext", ApiContext);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 绑定第三方账号
     * @param url 请求的url
     * @param type 第三方类型
     * @param appId 第三方appid
     * @param applyId 第三方OpenId
     * @param context 绑定上下文
     * @param alias 别名
     * @param callBack 回调
     */
    public static Call bindThirdAccount(String url, int type, String appId, String applyId,
                                         String context, String alias, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            // type is converted to text, so ThirdAccountType is sent as "3" rather than the number
            // 3 when type is 3, unlike ResendType in resendActiveCode.
            jsonObject.put("ThirdAccountType", String.valueOf(type));
            jsonObject.put("OpenId", applyId);
            jsonObject.put("AppId", appId);
            jsonObject.put("", context);
            jsonObject.put("AppType", AccountLoginHelper.getDeviceInfo());
            jsonObject.put("Alias", alias);
        } catch (Exception e) {
        }
        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 第三方登录：提交 AccessCode、AuthCode 和 App3rdPartyContext
     */
    public static Call loginThirdParty(String url, String type, String appID, String openId, String code, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("", type);
            jsonObject.put("AccessCode", appID);
            jsonObject.put("AuthCode", openId);
            jsonObject.put("App3rdPartyContext", code);
        } catch (Exception e) {}
        return postJson(url, device, jsonObject, callBack);
    }

    /***
     * 第三方流程中提交 CMToken
     * @param url URL
     * @param appID 运营商token
     * @param openId App3rdPartyContext
     * @param callBack 回调
     */
    public static Call loginThirdPartyCMToken(String url, String type, String appID, String openId, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("", type);
            jsonObject.put("CMToken", appID);
            jsonObject.put("App3rdPartyContext", openId);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /***
     * 第三方流程中提交 ApiKey、AccessCode 和应用信息
     */
    public static Call loginThirdPartyApiKey(String url, String type, String openId, String appID, final Callback<String> callBack) {
        // Has the same shape as loginWithApiKey, except that the final field ties the request to
        // App3rdPartyContext instead of AccountContext.
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("ApiKey", type);
            jsonObject.put("AccessCode", openId);
            jsonObject.put("AppInfo", buildAppInfo());
            jsonObject.put("App3rdPartyContext", appID);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 第三方账号校验手机号
     * @param inputMobile 手机号码
     * @param vcode 验证码
     * @param loginContext 验证码上下文
     * @param code App3rdPartyContext
     * @param callBack 回调
     */
    public static Call verifyThirdPartyMobile(String url, String inputMobile, String vcode, String loginContext, String code, final Callback<String> callBack) {
        // Mirrors verifyMobile, including the empty-string substitution for VCode and
        // VCodeContext, with App3rdPartyContext in place of AccountContext.
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("UMobphone", inputMobile);
            jsonObject.put("VCode", vcode == null? "" : vcode);
            jsonObject.put("VCodeContext", loginContext == null? "" : loginContext);
            jsonObject.put("App3rdPartyContext", code);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 第三方绑定手机号
     * @param mobileCode 手机号码
     * @param mobileActiveCodeContext 激活码上下文
     * @param thirdContext App3rdPartyContext
     * @param callBack 回调
     */
    public static Call bindThirdPartyMobile(String url, String mobileCode, String mobileActiveCodeContext, String thirdContext, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("MobileActiveCodeContext", mobileActiveCodeContext);
            jsonObject.put("UMobphone", mobileCode);
            jsonObject.put("App3rdPartyContext", thirdContext);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /***
     * 第三方激活手机号
     * @param mobile 手机号码
     * @param mobileActiveCodeContext 激活码
     * @param activeCode 激活码上下文
     * @param thirdPartyContext App3rdPartyContext
     * @param callBack 回调
     */
    public static Call activateThirdPartyMobile(String url, String mobile, String mobileActiveCodeContext, String activeCode, String thirdPartyContext, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("UMobphone", mobile);
            jsonObject.put("ActiveCode", mobileActiveCodeContext);
            jsonObject.put("MobileActiveCodeContext", activeCode);
            jsonObject.put("App3rdPartyContext", thirdPartyContext);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 第三方流程中提交 MobileContext
     * @param url 请求的url
     * @param mobileContext MobileContext
     * @param callBack 回调
     */
    public static Call fetchMobileContext(String url, String mobileContext, final Callback<String> callBack) {
        // Builds the same body as submitMobileContext; only the url passed by the caller differs.
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("MobileContext", mobileContext);
        } catch (Exception e) {}
        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 提交 App3rdPartyContext
     * @param url URL
     * @param thirdPartyContext App3rdPartyContext
     * @param callBack 回调
     */
    public static Call submitThirdPartyContext(String url, String thirdPartyContext, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("App3rdPartyContext", thirdPartyContext);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 提交 AccessCode 和 AuthCode
     */
    public static Call loginWithAuthCode(String url, String inputMobile, String loginContext, String vcode, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("", inputMobile);
            jsonObject.put("AccessCode", loginContext);
            jsonObject.put("AuthCode", vcode);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 提交 CMToken
     */
    public static Call verifyCMToken(String url, String inputMobile, String loginContext, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("", inputMobile);
            jsonObject.put("CMToken", loginContext);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 提交 ApiKey、AccessCode 和应用信息
     */
    public static Call loginWithAppInfo(String url, String inputMobile, String loginContext, final Callback<String> callBack) {
        // Has the same ApiKey, AccessCode and AppInfo fields as loginWithApiKey, but no context
        // field, and builds the default JSON with null.
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("ApiKey", inputMobile);
            jsonObject.put("AccessCode", loginContext);
            jsonObject.put("AppInfo", buildAppInfo());
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 账号密码登录
     */
    public static Call loginWithAccount(String url, String inputMobile, String loginContext, final Callback<String> callBack) {
        // Unlike loginWithPassword, no captcha fields are ever added, and the default JSON is
        // built with null instead of an empty string.
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("Account", inputMobile);
            jsonObject.put("Password", loginContext);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    public static Call submitRaw(String url, String invalidationContext, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("", invalidationContext);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * Sends only the caller's CToken and UToken. checkSession, refreshTokens, refreshSession and
     * logout build an identical body, so for those calls the url alone decides which operation
     * runs.
     */
    public static Call validateTokens(String url, String cToken, String UToken, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("CToken", cToken);
            jsonObject.put("UToken", UToken);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 提交 UID 和 token
     * @param uid uid
     * @param cToken CToken
     * @param uToken UToken
     * @param callBack 回调
     */
    public static Call getUserInfo(String url, String uid, String cToken, String uToken, final Callback<String> callBack) {
        // The same token pair as validateTokens, plus the UID whose information is requested.
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("CToken", cToken);
            jsonObject.put("UToken", uToken);
            jsonObject.put("UID", uid);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 提交账号和密码
     * @param inputMobile 账号
     * @param loginContext 密码
     * @param callBack 回调
     */
    public static Call registerAccount(String url, String inputMobile, String loginContext, String vcode, String code, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("Account", inputMobile);
            jsonObject.put("Password", loginContext);
            jsonObject.put("", vcode);
            jsonObject.put("", code);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 设置别名
     * @param cToken cToken
     * @param UToken UToken
     * @param uid 新的别名
     * @param callBack 回调
     */
    public static Call setAlias(String url, String cToken, String UToken, String uid, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("CToken", cToken);
            jsonObject.put("UToken", UToken);
            jsonObject.put("Alias", uid);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    public static Call checkSession(String url, String cToken, String UToken, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("CToken", cToken);
            jsonObject.put("UToken", UToken);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 提交 ApiContext
     * @param apiContext ApiContext
     * @param callBack 回调
     */
    public static Call submitApiContext(String url, String apiContext, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("ApiContext", apiContext);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    public static Call refreshTokens(String url, String cToken, String UToken, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("CToken", cToken);
            jsonObject.put("UToken", UToken);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 更新简介
     * @param cToken cToken
     * @param UToken UToken
     * @param uid 简介
     * @param callBack 回调
     */
    public static Call updateIntroduction(String url, String cToken, String UToken, String uid, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("CToken", cToken);
            jsonObject.put("UToken", UToken);
            jsonObject.put("UserIntroduction", uid);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    public static Call refreshSession(String url, String cToken, String UToken, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("CToken", cToken);
            jsonObject.put("UToken", UToken);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 更新账户
     * @param cToken cToken
     * @param UToken UToken
     * @param code ApiContext
     * @param uid 别名
     * @param password password
     * @param callBack 回调
     */
    public static Call updateAccountInfo(String url, String cToken, String UToken, String code, String uid, String password, final Callback<String> callBack) {
        // All five values are put as given, so a null alias or password leaves that key out of the
        // body.
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("CToken", cToken);
            jsonObject.put("UToken", UToken);
            jsonObject.put("ApiContext", code);
            jsonObject.put("Alias", uid);
            jsonObject.put("Password", password);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    public static Call updateWithExtra(String url, String cToken, String UToken, String code, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("CToken", cToken);
            jsonObject.put("UToken", UToken);
            jsonObject.put("", code);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 用 PI 自动登录
     */
    public static Call autoLoginByPI(String url, String pi, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("PI", pi);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 用 C1、C2 自动登录；account 已编码
     */
    public static Call autoLoginByC1C2(String url, String account, String c1, String c2, String browserId,
                                        final Callback<String> callBack) {
        // account is put exactly as received; any encoding must already have been applied by the
        // caller.
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("Account", account);
            jsonObject.put("C1", c1);
            jsonObject.put("C2", c2);
            jsonObject.put("BrowserId", browserId);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 账号密码登录；account 已编码，验证码非空时才提交
     */
    public static Call loginByEMAccount(String url, String account, String password, String vcode, String browserId,
                                         final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, "");
        try {
            jsonObject.put("Account", account);
            jsonObject.put("Password", password);
            // Here the captcha depends on vcode itself, unlike loginWithPassword; BrowserId is
            // added whether or not VCode is sent.
            if (StringUtil.isNotBlank(vcode)) {
                jsonObject.put("VCode", vcode);
            }
            jsonObject.put("BrowserId", browserId);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 用浏览器标识换取当前账号的凭证
     */
    public static Call getUserCredential(String url, String browserId, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            // Tokens are read from AccountManager.accountInfo when this method runs. Because
            // postJson serialises the body at once, a token change after this call is not
            // reflected in the queued request.
            jsonObject.put("CToken", AccountManager.accountInfo.getCToken());
            jsonObject.put("UToken", AccountManager.accountInfo.getUToken());
            jsonObject.put("BrowserId", browserId);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * 校验当前账号的 CToken 和 UToken
     */
    public static Call checkTokens(String url, final Callback<String> callBack) {
        // Delegates unchanged, so its body and headers are exactly those of postWithUserTokens.
        return postWithUserTokens(url, callBack);
    }

    /**
     * 使用当前账号的 CToken 和 UToken 提交
     */
    public static Call postWithUserTokens(String url, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("CToken", AccountManager.accountInfo.getCToken());
            jsonObject.put("UToken", AccountManager.accountInfo.getUToken());
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    public static Call logout(String url, String cToken, String UToken, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("CToken", cToken);
            jsonObject.put("UToken", UToken);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    public static Call unbindDevice(String url, String deviceUnid, String cToken, String UToken, final Callback<String> callBack) {
        String device = PassportDynConfigManager.getDeviceId();
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(device, null);
        try {
            jsonObject.put("CToken", cToken);
            jsonObject.put("UToken", UToken);
            // deviceUnid names the device to unbind. It is separate from the id read by
            // getDeviceId above, which still goes into the default fields and the headers.
            jsonObject.put("DeviceUniqueid", deviceUnid);
        } catch (Exception e) {}

        return postJson(url, device, jsonObject, callBack);
    }

    /**
     * Builds a multipart form from text parts for upload type, PI, CToken and UToken plus the
     * avatar file, writing the file into the app's files directory first. Account values are read
     * from AccountManager.accountInfo when this method runs.
     */
    public static Call uploadAvatar(String url, Bitmap bitmap, final long timeStamp, final Callback<String> callBack) {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("uptype", toPlainTextBody(""));
        map.put("", toPlainTextBody(AccountManager.accountInfo.getPI()));
        map.put("CToken", toPlainTextBody(AccountManager.accountInfo.getCToken()));
        map.put("UToken", toPlainTextBody(AccountManager.accountInfo.getUToken()));

        // The name combines the account UID and the caller's timeStamp, for example UID 42 and
        // timeStamp 7 give avatar_42_7.jpg. Reusing a timestamp for the same user therefore points
        // at the same file.
        String filePath = AppContextHolder.get().getFilesDir().getAbsolutePath() + File.separator + "avatar_" + AccountManager.accountInfo.getUID() + "_" + timeStamp + ".jpg";
        // An existing file is uploaded as it is, skipping the rescale and save. A new timestamp
        // yields a new path and so a fresh copy.
        if (!new File(filePath).exists()) {
            // The bitmap is scaled against 1024 by 1024 bounds before saving, so the uploaded file
            // comes from the scaled bitmap, not the original.
            Bitmap temp = BitmapUtil.scale(bitmap, 1024, 1024);
            BitmapUtil.save(temp, filePath);
        }

        // The time and path are stored in AccountConfig before the request is enqueued, so they
        // are recorded even if the upload later fails.
        AccountConfig.modifiedAvatarTiggerTime.update(timeStamp);
        AccountConfig.modifiedAvatarPath.update(filePath);

        File file = new File(filePath);
        // Retrofit writes a PartMap key into Content-Disposition as name="key". The embedded
        // quotes turn this into name="uploadfile"; filename="avatar_42_7.jpg", which gives the
        // part a file name without building a MultipartBody.Part.
        String key = "uploadfile\"; filename=\"" + file.getName();
        RequestBody imagrBody = RequestBody.create(MediaType.parse("image/png"), file);
        map.put(key, imagrBody);

        // postMultipart takes no header map, so the headers that buildHeaderMap produces for JSON
        // posts are not passed with this request.
        Call<String> call = getService().postMultipart(url, map);
        call.enqueue(callBack);
        return call;
    }

    /**
     * Wraps a string as a text/plain request body; uploadAvatar uses it for every non-file part of
     * the form.
     */
    public static RequestBody toPlainTextBody(String str) {
        return RequestBody.create(MediaType.parse("text/plain"), str);
    }

    /**
     * Returns a new JSONObject filled from AppUtil2 app metadata on each call. loginWithApiKey,
     * loginThirdPartyApiKey and loginWithAppInfo nest the result under AppInfo.
     */
    public static JSONObject buildAppInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", AppUtil2.getAppLabel(AppContextHolder.get()));
            jsonObject.put("", AppUtil2.getVersionName());
            jsonObject.put("", AppUtil2.getVersionCode());
            jsonObject.put("", AppUtil2.getPackageName3());
            jsonObject.put("", "");
        } catch (Exception e) {}
        return jsonObject;
    }

    /**
     * Common sink for the JSON requests. The object is turned into a string once, so later edits
     * to json by the caller do not change what is sent. Headers come from device plus
     * AccountLoginHelper.getAccountConfig(). The returned Call is already enqueued: a Retrofit
     * Call runs only once, so callers may cancel it but must not enqueue or execute it again.
     */
    public static Call postJson(String url, String device, JSONObject json, final Callback<String> callBack) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        Call<String> call = getService().postJson(url, PassportDynConfigManager.buildHeaderMap(device, AccountLoginHelper.getAccountConfig()), body);
        call.enqueue(callBack);
        return call;
    }
}
