package com.vellebex.android.socialsdk.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elveza.android.util.AppContextHolder;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.vellebex.android.socialsdk.model.AccessTokenInfo;
import com.vellebex.android.socialsdk.model.SocialInfo;
import com.vellebex.android.socialsdk.model.SocialUser;
import com.vellebex.android.socialsdk.otto.ShareEvent;
import com.vellebex.android.socialsdk.share.wechat.WeChatShare;
import com.vellebex.android.socialsdk.sso.qq.QqAuthHelper;
import com.vellebex.android.socialsdk.sso.wechat.WeChatAuthHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Runs one social sign-in at a time (1 Weibo, 2 WeChat, 3 QQ) and posts its end as a ShareEvent:
 * code 1 with the user, 2 cancelled, 3 failed with a message; the event's type is the platform.
 * The user is kept in SsoAccountStore. Weibo's sign-in SDK is not part of this build, so a Weibo
 * sign-in ends as failed.
 */
public class SsoCallbacks {

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_CANCEL = 2;
    public static final int CODE_FAILURE = 3;

    private static int platform;
    private static SocialInfo socialInfo;

    public static void loginWechat(Context context, SocialInfo info, boolean publishWeibo) {
        begin(2, info);
        WeChatAuthHelper.sendAuthRequest(context, info);
    }

    public static void loginWeibo(Activity activity, SocialInfo info) {
        begin(1, info);
        onError(new Exception("Weibo sign-in is not available"));
    }

    public static void authWeibo(Activity activity, SocialInfo info) {
        loginWeibo(activity, info);
    }

    public static void loginQq(final Activity activity, final SocialInfo info) {
        begin(3, info);
        QqAuthHelper.login2(activity, info.getQqAppId(), "all", new QqListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = response instanceof JSONObject ? (JSONObject) response : new JSONObject();
                final AccessTokenInfo token = new AccessTokenInfo(json.optString("openid"),
                        json.optString("access_token"), "", json.optLong("expires_in"));
                QqAuthHelper.fetchUserInfo(activity, info.getQqAppId(), token, new QqListener() {
                    @Override
                    public void onComplete(Object userResponse) {
                        JSONObject user = userResponse instanceof JSONObject ? (JSONObject) userResponse : new JSONObject();
                        int gender = "女".equals(user.optString("gender")) ? 2 : 1;
                        onSuccess(new SocialUser(3, user.optString("nickname"), user.optString("figureurl_qq_2"),
                                gender, token, token.getOpenId()));
                    }
                });
            }
        });
    }

    /**
     * The WeChat app answered with an auth code: it is traded for the user.
     */
    public static void onGetCode(String code) {
        WeChatAuthHelper.requestAccessToken(code);
    }

    public static void onSuccess(SocialUser user) {
        SsoAccountStore.save(AppContextHolder.getContext(), user);
        EventBus.getDefault().post(new ShareEvent(CODE_SUCCESS, platform, user));
    }

    public static void onError(Exception e) {
        EventBus.getDefault().post(new ShareEvent(CODE_FAILURE, platform, e == null ? "" : String.valueOf(e.getMessage())));
    }

    public static void onCancel() {
        EventBus.getDefault().post(new ShareEvent(CODE_CANCEL, platform, "cancel"));
    }

    /**
     * QQ answers its sign-in to the activity that started it.
     */
    public static void handleActivityResult(Activity activity, SocialInfo info, int requestCode, int resultCode, Intent data) {
        handleSsoResult(requestCode, resultCode, data);
    }

    public static void handleSsoResult(int requestCode, int resultCode, Intent data) {
        if (platform == 3 && socialInfo != null) {
            QqAuthHelper.getTencent(AppContextHolder.getContext(), socialInfo.getQqAppId())
                    .onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Whether the platform's app is on the device (1 Weibo, 2 WeChat, 3 QQ).
     */
    public static boolean isPlatformAvailable(Context context, int type) {
        switch (type) {
            case 2:
                return WeChatShare.isWxInstalled();
            case 3:
                return isInstalled(context, "com.tencent.mobileqq");
            case 1:
                return isInstalled(context, "com.sina.weibo");
            default:
                return false;
        }
    }

    public static void release() {
        socialInfo = null;
    }

    private static void begin(int platformType, SocialInfo info) {
        platform = platformType;
        socialInfo = info;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Errors and cancels of a QQ step end the sign-in.
     */
    private abstract static class QqListener implements IUiListener {
        @Override
        public void onError(UiError error) {
            SsoCallbacks.onError(new Exception(String.valueOf(error)));
        }

        @Override
        public void onCancel() {
            SsoCallbacks.onCancel();
        }
    }
}
