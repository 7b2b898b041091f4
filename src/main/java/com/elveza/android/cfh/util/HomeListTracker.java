/*
 * Reports a click on the homepage hot list. It sends the module key as a String, the item code and
 * a 1-based position (index 0 becomes 1) under the homepage.list.hot event.
 */
package com.elveza.android.cfh.util;

import android.view.View;

import com.elveza.android.lib.tracking.Tracking;

import java.util.HashMap;

/**
 * 首页热门列表的tracker
 */
public class HomeListTracker {
    public static void trackHotFollow(View view, int locModuleKey, String infoCode, int location) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("LocModuleKey", String.valueOf(locModuleKey));
        map.put("infoCode", infoCode);
        map.put("Location", location + 1);
        Tracking.trackViewSimple(view, "homepage.list.hot", map, "click", false);
    }
}
