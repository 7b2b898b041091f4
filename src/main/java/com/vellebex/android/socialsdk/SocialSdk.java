/*
 * Exposes static entry points for Huawei, WeChat, Weibo and QQ login, for sharing, and for account
 * storage, mostly by forwarding to SsoCallbacks, ShareDispatcher and SsoAccountStore. The private
 * socialInfo field is shared state: configure fills it from SocialConfig and persists it, and each
 * WeChat, Weibo or QQ login call refreshes it through getSocialInfo before use. onActivityResult
 * passes whatever socialInfo holds at that moment, so it relies on a login call having run first.
 * Huawei login pairs request code 10001 between loginHuawei and onHuaweiAuthResult and reports
 * outcomes as ShareEvent posts on the default EventBus.
 */
package com.vellebex.android.socialsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.vellebex.android.socialsdk.model.AccessTokenInfo;
import com.vellebex.android.socialsdk.model.SocialInfo;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.model.SocialUser;
import com.vellebex.android.socialsdk.otto.ShareEvent;
import com.vellebex.android.socialsdk.share.ShareDispatcher;
import com.vellebex.android.socialsdk.share.wechat.WeChatShare;
import com.vellebex.android.socialsdk.sso.SsoAccountStore;
import com.vellebex.android.socialsdk.sso.SsoCallbacks;
import com.vellebex.android.socialsdk.sso.SsoManager;
import com.vellebex.android.socialsdk.sso.weibo.SsoHelper;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 第三方平台SDK的登录、分享等功能的处理
 */
public class SocialSdk {

    // 保存有关的配置信息
    private static SocialInfo socialInfo = new SocialInfo();

    public static boolean isDebugMode() {
        return socialInfo.isDebugMode();
    }
    
    /**
     * @param context Context
     */
    public static void configure(final Context context) {
        // 保存配置
        socialInfo.setWechatAppId(SocialConfig.wechatAppId);
        socialInfo.setWeChatAppSecret(SocialConfig.wechatAppSecret);

        socialInfo.setWeiboAppKey(SocialConfig.weiboAppKey);
        socialInfo.setWeiboRedirectrUrl(SocialConfig.weiboRedirectUrl);

        socialInfo.setQqAppId(SocialConfig.qqAppId);

        // Persists the copied keys so getSocialInfo can reload them later, e.g. when socialInfo
        // holds no key for a platform; the SocialConfig setters must run before configure or the
        // empty defaults are stored.
        SsoManager.saveSocialInfo(context, socialInfo);
    }

    /**
     * 判断华为登录是否可用，依据为Android系统版本和华为服务
     * @return boolean
     */
    public static boolean isSdkAvailable() {
        return SocialUtils.isApiSupported();
    }

    /**
     * 华为账号登录，不可用时发送失败事件
     * @param activity 从哪个Activity跳入到华为的登录Activity
     */
    public static void loginHuawei(Activity activity) {
        // Both checks must pass: a null activity takes the same failure path as a device without
        // support.
        if (SocialUtils.isApiSupported() && activity != null) {
            // The sign-in request asks for an access token, which onHuaweiAuthResult later reads
            // from the result.
            HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                    .setAccessToken()
                    .createParams();
            // The result comes back through the activity's onActivityResult with request code
            // 10001, which must be forwarded to onHuaweiAuthResult.
            activity.startActivityForResult(HuaweiIdAuthManager.getService(activity, authParams).getSignInIntent(),
                    10001);
        } else {
            // Posting a failure event means subscribers get an outcome even when no sign-in screen
            // opens.
            EventBus.getDefault().post(new ShareEvent(
                    3,
                    6,
                    "want update huawei service")
            );
        }
    }

    /**
     * 专门为华为登录授权准备的
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    public static void onHuaweiAuthResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored, so all activity results may be passed here.
        if (requestCode == 10001) {
            Task authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            // On success the profile fields and token are packed into a SocialUser and posted; on
            // failure the task's exception text is posted instead.
            if (authHuaweiIdTask.isSuccessful()) {
                AuthHuaweiId huaweiId = (AuthHuaweiId) authHuaweiIdTask.getResult();
                String nick = huaweiId.getDisplayName();
                int gender = huaweiId.getGender();
                String openId = huaweiId.getOpenId();
                String unionId = huaweiId.getUnionId();
                String iconUrl = huaweiId.getAvatarUriString();
                String accessToken = huaweiId.getAccessToken();
                // 华为的授权结果中没有 refreshToken 和有效期，使用固定值
                AccessTokenInfo accessTokenInfo = new AccessTokenInfo(openId, accessToken, "", 3600L);
                SocialUser socialUser = new SocialUser(
                        4, nick, iconUrl, gender,
                        accessTokenInfo,
                        unionId
                );
                EventBus.getDefault().post(new ShareEvent(1, 6, socialUser));
            } else {
                EventBus.getDefault().post(new ShareEvent(
                        3, 6,
                        "fail code" + authHuaweiIdTask.getException())
                );
            }
        }
    }

    /**
     * @param context context
     */
    public static void loginWechat(Context context) {
        loginWechatWithMode(context, false);
    }

    public static void loginWechatWithMode(Context context, boolean publishWeibo) {
        // Refreshes socialInfo, reloading stored keys if the WeChat id is empty; when the id or
        // secret is still empty the call does nothing and no event is posted.
        socialInfo = getSocialInfo(context, 2);
        if (!TextUtils.isEmpty(socialInfo.getWechatAppId()) && !TextUtils.isEmpty(socialInfo.getWeChatAppSecret())) {
            // 使用 SsoCallbacks 处理，调用微信的 API
            SsoCallbacks.loginWechat(context, socialInfo, publishWeibo);
        }
    }

    /**
     * @param activity activity
     */
    public static void loginWeibo(Activity activity) {
        // Type 1 selects the Weibo check in getSocialInfo; without a Weibo key nothing happens.
        socialInfo = getSocialInfo(activity, 1);
        if (!TextUtils.isEmpty(socialInfo.getWeiboAppKey())) {
            SsoCallbacks.loginWeibo(activity, socialInfo);
        }
    }

    /**
     * @param activity activity
     */
    public static void authWeibo(Activity activity) {
        socialInfo = getSocialInfo(activity, 1);
        if (!TextUtils.isEmpty(socialInfo.getWeiboAppKey())) {
            SsoCallbacks.authWeibo(activity, socialInfo);
        }
    }

    /**
     * @param activity activity
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    public static void onActivityResult(
            Activity activity,
            int requestCode,
            int resultCode,
            Intent data
    ) {
        // Uses the socialInfo field as last set by a login or configure call rather than reloading
        // it.
        SsoCallbacks.handleActivityResult(activity, socialInfo, requestCode, resultCode, data);
    }

    /**
     * @param activity activity
     */
    public static void loginQq(Activity activity) {
        // Type 3 means QQ for getSocialInfo, unlike share scenes, where QQ is 4.
        socialInfo = getSocialInfo(activity, 3);
        if (!TextUtils.isEmpty(socialInfo.getQqAppId())) {
            SsoCallbacks.loginQq(activity, socialInfo);
        }
    }

    /**
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    public static void onSsoResult(int requestCode, int resultCode, Intent data) {
        SsoCallbacks.handleSsoResult(requestCode, resultCode, data);
    }

    /**
     * @param context context
     * @param scene SocialShareScene
     */
    public static void shareToWechat(Context context, SocialShareScene scene) {
        // Scene type values match the first entry of each SocialUtils.SHARE_TARGETS array, e.g. 2
        // for weixin and 3 for pengyouquan; the type is set before dispatch.
        scene.setType(2);
        ShareDispatcher.shareWechat(context, scene);
    }

    /**
     * @param context context
     * @param scene SocialShareScene
     */
    public static void shareToWechatTimeline(Context context, SocialShareScene scene) {
        scene.setType(3);
        ShareDispatcher.shareWechatTimeline(context, scene);
    }

    /**
     * @param activity activity
     * @param scene SocialShareScene
     */
    public static void shareToWeibo(Activity activity, SocialShareScene scene) {
        scene.setType(1);
        // Weibo and QQ sharing read keys straight from SocialConfig, not from socialInfo, so keys
        // restored only through getSocialInfo are not used here.
        ShareDispatcher.shareWeibo(activity, SocialConfig.weiboAppKey, SocialConfig.weiboRedirectUrl, scene, true);
    }

    /**
     * @param activity activity
     * @param scene SocialShareScene
     */
    public static void shareToQq(Activity activity, SocialShareScene scene) {
        scene.setType(4);
        ShareDispatcher.shareQq(activity, SocialConfig.qqAppId, scene);
    }

    /**
     * @param activity activity
     * @param scene SocialShareScene
     */
    public static void shareToQzone(Activity activity, SocialShareScene scene) {
        scene.setType(5);
        ShareDispatcher.shareQzone(activity, SocialConfig.qqAppId, scene);
    }

    /**
     * @param activity activity
     * @param scene SocialShareScene
     */
    public static void shareToQqFavorite(Activity activity, SocialShareScene scene) {
        scene.setType(7);
        ShareDispatcher.shareQqFavorite(activity, SocialConfig.qqAppId, scene);
    }

    /**
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    public static void onShareResult(int requestCode, int resultCode, Intent data) {
        ShareDispatcher.handleShareResult(requestCode, resultCode, data);
    }

    /**
     * 处理微博分享的回调
     * @param intent Intent
     * @param response Response
     */
    public static void onWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        ShareDispatcher.handleWeiboResponse(intent, response);
    }

    /**
     * 获取微信/微博/QQ的相关配置信息，当前缺少对应平台的配置时重新读取保存的配置
     *
     * @param context Context
     * @param type 1：微博，2：微信，3：QQ
     * @return SocialInfo
     */
    public static SocialInfo getSocialInfo(Context context, int type) {
        // Starts as true so a null socialInfo always triggers a reload.
        boolean canConfigSso = true;
        if (socialInfo != null) {
            // Only the platform named by type is checked: type 3 with an empty QQ id reloads,
            // while type 3 with a QQ id keeps the current object even if other keys are empty; any
            // type outside 1 to 3 never reloads a non-null socialInfo.
            canConfigSso = (type == 3) && TextUtils.isEmpty(socialInfo.getQqAppId());
            canConfigSso = canConfigSso || ((type == 2) && TextUtils.isEmpty(socialInfo.getWechatAppId()));
            canConfigSso = canConfigSso || ((type == 1) && TextUtils.isEmpty(socialInfo.getWeiboAppKey()));
        }
        if (canConfigSso) {
            // A null context falls back to the application context held by AppContextHolder.
            if (context == null) {
                context = AppContextHolder.getContext();
            }
            socialInfo = SsoManager.loadSocialInfo(context);
            // Falling back to an empty SocialInfo means the method never returns null, so callers
            // can read its getters without a null check.
            if (socialInfo == null) {
                socialInfo = new SocialInfo();
            }
        }
        return socialInfo;
    }

    /**
     * @param context Context
     */
    public static void initSso(Context context) {
        SsoAccountStore.restore(context);
    }

    /**
     * 分享的可用性判断
     * @return boolean
     */
    public static boolean isShareAvailable() {
        // Returns WeChatShare.isWxInstalled alone; no QQ or Weibo check is made here.
        return WeChatShare.isWxInstalled();
    }

    /**
     * 获取当前登录的用户
     * @param context Context
     * @return SocialUser
     */
    public static SocialUser getUser(Context context) {
        return SsoAccountStore.loadUser(context);
    }

    /**
     * @param context Context
     */
    public static void logout(Context context) {
        SsoAccountStore.logout(context);
    }

    /**
     * @param context Context
     */
    public static void clearSession(Context context) {
        SsoAccountStore.clearSession(context);
    }

    /**
     * @param context Context
     */
    public static void clearCache(Context context) {
        SsoAccountStore.clearCache(context);
    }

    public static void releaseSso() {
        SsoHelper.release();
    }

}
