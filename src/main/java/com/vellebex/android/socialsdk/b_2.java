package com.vellebex.android.socialsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The short (renamed) name the live and share code use for {@link SocialSdk}: each overload hands
 * on to the SocialSdk method that its callers show (share targets, share results, sign-out).
 */
public class b_2 {

    /** The panel's targets in the order shown; the keys of {@link SocialUtils#SHARE_TARGETS}. */
    private static final String[] PANEL_KEYS = {"weixin", "pengyouquan", "qq", "weibo"};

    /** 微信好友 */
    public static void b(Context context, SocialShareScene scene) {
        SocialSdk.shareToWechat(context, scene);
    }

    /** 微信朋友圈 */
    public static void c(Context context, SocialShareScene scene) {
        SocialSdk.shareToWechatTimeline(context, scene);
    }

    /** 微博 */
    public static void a(Activity activity, SocialShareScene scene) {
        SocialSdk.shareToWeibo(activity, scene);
    }

    /** QQ */
    public static void b(Activity activity, SocialShareScene scene) {
        SocialSdk.shareToQq(activity, scene);
    }

    /** QQ 分享的结果 (requestCode 10103 / 10104) */
    public static void b(int requestCode, int resultCode, Intent data) {
        SocialSdk.onShareResult(requestCode, resultCode, data);
    }

    /** 退出登录时清除三方账号 */
    public static void b(Context context) {
        SocialSdk.logout(context);
    }

    /** 下载分享用的网络图片 */
    public static byte[] a(String url) {
        return SocialUtils.downloadImage(url);
    }

    /**
     * 分享面板: lets the user pick one of the targets named in type (comma separated keys such as
     * "weixin,qq"; empty or "all" for every target), titled with describe when it is given.
     */
    public static void a(final Activity activity, final SocialShareScene scene, String type, String describe) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final List<String> keys = new ArrayList<>();
        List<String> wanted = TextUtils.isEmpty(type) || "all".equals(type) ? null : Arrays.asList(type.split(","));
        for (String key : PANEL_KEYS) {
            if (wanted == null || wanted.contains(key) || ("pengyouquan".equals(key) && wanted.contains("penyouquan"))) {
                keys.add(key);
            }
        }
        if (keys.isEmpty()) {
            return;
        }
        String[] titles = new String[keys.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = activity.getString(SocialUtils.SHARE_TARGETS.get(keys.get(i))[2]);
        }
        new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(describe) ? null : describe)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String key = keys.get(which);
                        if ("weixin".equals(key)) {
                            b((Context) activity, scene);
                        } else if ("pengyouquan".equals(key)) {
                            c((Context) activity, scene);
                        } else if ("qq".equals(key)) {
                            b(activity, scene);
                        } else {
                            a(activity, scene);
                        }
                    }
                })
                .show();
    }
}
