/*
 * Sends click analytics for the follow list and homepage follow features through the Tracking
 * library. Simple events carry only the view. Share and list events send a parameter map with a
 * 1-based Location. The follow-action methods pack the follow result, item code and current
 * account UID into one semicolon-separated infoCode parameter. All methods are static and keep no
 * state.
 */
package com.elveza.android.cfh.util;

import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.tracking.Tracking;

import java.util.HashMap;

/**
 * 关注列表页的tracker
 */
public class GuanzhuTracker {

    // 点赞事件
    public static void trackLike(View view) {
        Tracking.newEvent("guanzhu.zan", view)
                .send();
    }

    // 分享事件
    public static void trackShare(View view, String infoCode, int location) {
        try {
            // Location is sent 1-based, so list index 0 is reported as 1.
            HashMap<String, Object> map = new HashMap<>();
            map.put("infoCode", infoCode);
            map.put("Location", location + 1);
            // Any exception while building or sending this event is caught and only printed, so a
            // failure here does not reach the caller.
            Tracking.trackViewSimple(view, "guanzhu.share", map, "click", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 评论事件
    public static void trackComment(View view) {
        Tracking.newEvent("guanzhu.pinglun", view)
                .send();
    }


    public static void trackHomeFollow(View view, int locModuleKey, String infoCode, int location) {
        HashMap<String, Object> map = new HashMap<>();
        // LocModuleKey is sent as a String, while Location stays an Integer.
        map.put("LocModuleKey", String.valueOf(locModuleKey));
        map.put("infoCode", infoCode);
        map.put("Location", location + 1);
        Tracking.trackViewSimple(view, "homepage.list.gz", map, "click", false);
    }

    public static void trackIntroFollow(View view) {
        Tracking.newEvent("sy.gz.gxqnr", view)
                .send();
    }

    public static void trackRecommend(View view) {
        Tracking.newEvent("sy.gz.tjdy", view)
                .send();
    }

    // 行情跟踪
    public static void trackHqFollow(View view, String infoCode, String followResult) {
        // The account UID is read at call time. For example, followResult "1" and infoCode "A"
        // give "1;A;" followed by the UID; a null part is concatenated as the text "null".
        Tracking.newEvent("sy.gz.hq", view)
                .addParam("infoCode", followResult + ";" + infoCode + ";" + AccountManager.accountInfo.getUID())
                .send();
    }

    // 话题跟踪
    public static void trackHtFollow(View view, String infoCode, String followResult) {
        // Same "result;code;uid" format as trackHqFollow, sent under a different event name.
        Tracking.newEvent("sy.gz.ht", view)
                .addParam("infoCode", followResult + ";" + infoCode + ";" + AccountManager.accountInfo.getUID())
                .send();
    }

    public static void trackJbFollow(View view, String infoCode, String followResult) {
        Tracking.newEvent("sy.gz.jb", view)
                .addParam("infoCode", followResult + ";" + infoCode + ";" + AccountManager.accountInfo.getUID())
                .send();
    }

    public static void trackScFollow(View view, String infoCode, String followResult) {
        Tracking.newEvent("sy.gz.sc", view)
                .addParam("infoCode", followResult + ";" + infoCode + ";" + AccountManager.accountInfo.getUID())
                .send();
    }

    public static void trackQxgzFollow(View view, String infoCode, String followResult) {
        Tracking.newEvent("sy.gz.qxgz", view)
                .addParam("infoCode", followResult + ";" + infoCode + ";" + AccountManager.accountInfo.getUID())
                .send();
    }

    // 关注跟踪
    public static void trackGzFollow(View view, String infoCode, String followResult) {
        // Same parameter format as the other follow trackers above.
        Tracking.newEvent("sy.gz.gz", view)
                .addParam("infoCode", followResult + ";" + infoCode + ";" + AccountManager.accountInfo.getUID())
                .send();
    }

}
