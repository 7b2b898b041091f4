/*
 * Static helpers that send analytics events through Tracking. The simple helpers send a named
 * event with a "click" or "refresh" action, building the name from a prefix and a tab or column
 * string. The info helpers chain from trackInfoClick to trackInfoClickWithType, then to
 * pageCodeForView and pageCodeFor, and finally to trackInfo. On the way they resolve a page code
 * from the activity behind a view and send it as infoCodeType with the info code, plus an optional
 * module key.
 */
package com.elveza.android.news.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.lib.tracking.EventBuilder;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.activity.DouGuDetailActivity;
import com.elveza.android.news.activity.GubaDetailActivity;
import com.elveza.android.news.activity.NewsCFHDetailActivity;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.news.activity.NoticeDetailActivity;
import com.elveza.android.news.activity.ReportDetailActivity;

import java.util.HashMap;

public class NewsTracker {

    public static void trackTabClick(View view, String tabName) {
        // A null or empty tabName still sends the bare prefix with its trailing dot,
        // "zx.tabclick.", while "news" gives "zx.tabclick.news".
        Tracking.trackViewSimple(view, !TextUtils.isEmpty(tabName) ? "zx.tabclick." + tabName : "zx.tabclick.", null, "click", false);
    }

    public static void trackClickWithParams(View view, String event, HashMap<String, Object> params) {
        Tracking.trackViewSimple(view, event, params, "click", false);
    }

    public static void trackRefresh(View view, String column) {
        // The event name is the column string itself, or "" when it is null or empty.
        // TabYBFragment passes its dotted column code here.
        Tracking.trackViewSimple(view, !TextUtils.isEmpty(column) ? "" + column : "", null, "refresh", false);
    }

    public static void trackItemClick(View view, String column, String infoCode, int position) {
        // Location is one-based: position 0 is reported as "1". The event name follows the same
        // prefix rule as trackTabClick.
        String event = !TextUtils.isEmpty(column) ? "zx.itemclick." + column : "zx.itemclick.";
        HashMap<String, Object> params = new HashMap<>();
        params.put("Location", String.valueOf(position + 1));
        params.put("infoCode", infoCode);
        trackClickWithParams(view, event, params);
    }

    public static void trackByTabType(View v, int type, String param) {
        String module = "";
        switch (type) {
            case 0:
                module = "";
                break;
            case 1:
                module = "";
                break;
            case 2:
                module = "";
                break;
            case 3:
                module = "";
                break;
            case 5:
                module = "";
                break;
            case 6:
                module = "";
                break;
            case 9:
                module = "";
                break;
            case 36:
                module = "";
                break;
        }

        // The page code attached to this event is derived from v's context by way of
        // trackInfoClick.
        NewsTracker.trackInfoClick(v, module, param);
    }

    /**
     * @return 根据当前context 返回对应的pageCode
     */
    public static String pageCodeFor(Context context) {
        // The checks run in order and use instanceof, so a subclass of one of these activities
        // gets that activity's code. Any other context, including null, gives "".
        String result = "";
        if (context instanceof NewsDetailActivity) {
            result = "2201";
        }else if (context instanceof NewsCFHDetailActivity) {
            result = "2401";
        } else if (context instanceof GubaDetailActivity) {
            result = "2502";
        } else if (context instanceof NoticeDetailActivity) {//个股公告
            result = "1401";
        } else if (context instanceof ReportDetailActivity) {//研报详情
            result = "2300";
        } else if (context instanceof DouGuDetailActivity) { //逗股详情
            result = "2509";
        }
        return result;
    }

    /**
     * 根据View的上下文环境返回对应的pageCode
     */
    public static String pageCodeForView(View view) {
        // A null view yields an empty page code instead of failing on getContext.
        if (view == null) {
            return "";
        }
        return pageCodeFor(view.getContext());
    }

    /**
     * 上报携带 infoCode 和 infoCodeType 的点击事件
     */
    public static void trackInfoClick(View view, String module, String infoCode) {
        // Passing an empty cfgId means the event carries no LocModuleKey.
        trackInfoClickWithType(view, module, infoCode, "");
    }

    public static void trackInfoClickWithType(View view, String module, String infoCode, String cfgId) {
        String pageCode = pageCodeForView(view);
        trackInfo(view, module, infoCode, pageCode, cfgId);
    }

    public static void trackInfo(View view, String module, String infoCode, String pageCode, String cfgId) {
        EventBuilder eb = Tracking.newEvent(module, view)
                .putExtra("infoCode", infoCode)
                .putExtra("infoCodeType", pageCode);
        // Both null and empty cfgId leave the LocModuleKey extra out.
        if (!TextUtils.isEmpty(cfgId)) {
            eb.putExtra("LocModuleKey", cfgId);
        }
        eb.send();
    }

}
