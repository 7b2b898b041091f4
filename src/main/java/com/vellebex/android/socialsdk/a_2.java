package com.vellebex.android.socialsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.sso.SsoAccountStore;

/**
 * The short (renamed) name the callers use for {@link SocialSdk}: each overload hands on to the
 * SocialSdk method that its callers show (share targets, logins, results).
 */
public class a_2 {

    public static void a(Context context) {
        SocialSdk.configure(context);
    }

    /** 华为登录是否可用 */
    public static boolean b() {
        return SocialSdk.isSdkAvailable();
    }

    /** 分享是否可用 */
    public static boolean c() {
        return SocialSdk.isShareAvailable();
    }

    public static void d() {
        SocialSdk.releaseSso();
    }

    // ---------------------------------------------------------------- 登录

    /** 华为 */
    public static void a(Activity activity) {
        SocialSdk.loginHuawei(activity);
    }

    /** 微博 */
    public static void b(Activity activity) {
        SocialSdk.loginWeibo(activity);
    }

    /** 微博授权 (好友) */
    public static void c(Activity activity) {
        SocialSdk.authWeibo(activity);
    }

    /** QQ */
    public static void d(Activity activity) {
        SocialSdk.loginQq(activity);
    }

    /** 微信 */
    public static void b(Context context) {
        SocialSdk.loginWechat(context);
    }

    public static void a(Context context, boolean publishWeibo) {
        SocialSdk.loginWechatWithMode(context, publishWeibo);
    }

    public static void c(Context context) {
        SocialSdk.logout(context);
    }

    /** 清除微博登录的 session */
    public static void e(Context context) {
        SsoAccountStore.clearAccount(context, 1);
    }

    /** 清除 QQ 登录的 session */
    public static void f(Context context) {
        SsoAccountStore.clearAccount(context, 3);
    }

    /** 清除微信登录的 session */
    public static void g(Context context) {
        SsoAccountStore.clearAccount(context, 2);
    }

    // ---------------------------------------------------------------- 回调

    /** 华为登录的结果 */
    public static void a(int requestCode, int resultCode, Intent data) {
        SocialSdk.onHuaweiAuthResult(requestCode, resultCode, data);
    }

    /** QQ 登录的结果 */
    public static void b(int requestCode, int resultCode, Intent data) {
        SocialSdk.onSsoResult(requestCode, resultCode, data);
    }

    /** 微博登录的结果 */
    public static void a(Activity activity, int requestCode, int resultCode, Intent data) {
        SocialSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    // ---------------------------------------------------------------- 分享

    public static void a(Context context, SocialShareScene scene) {
        SocialSdk.shareToWechat(context, scene);
    }

    public static void b(Context context, SocialShareScene scene) {
        SocialSdk.shareToWechatTimeline(context, scene);
    }

    public static void a(Activity activity, SocialShareScene scene) {
        SocialSdk.shareToWeibo(activity, scene);
    }

    public static void b(Activity activity, SocialShareScene scene) {
        SocialSdk.shareToQq(activity, scene);
    }

    public static void c(Activity activity, SocialShareScene scene) {
        SocialSdk.shareToQzone(activity, scene);
    }
}
