package com.vellebex.android.socialsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The share panel of the live and short-video screens: lets the user pick a target and shares
 * the scene there through {@link SocialSdk}.
 */
public class SharePanel {

    /** The panel's targets in the order shown; the keys of {@link SocialUtils#SHARE_TARGETS}. */
    private static final String[] PANEL_KEYS = {"weixin", "pengyouquan", "qq", "weibo"};

    /**
     * 分享面板: lets the user pick one of the targets named in type (comma separated keys such as
     * "weixin,qq"; empty or "all" for every target), titled with describe when it is given.
     */
    public static void show(final Activity activity, final SocialShareScene scene, String type, String describe) {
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
                            SocialSdk.shareToWechat(activity, scene);
                        } else if ("pengyouquan".equals(key)) {
                            SocialSdk.shareToWechatTimeline(activity, scene);
                        } else if ("qq".equals(key)) {
                            SocialSdk.shareToQq(activity, scene);
                        } else {
                            SocialSdk.shareToWeibo(activity, scene);
                        }
                    }
                })
                .show();
    }
}
