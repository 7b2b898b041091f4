/*
 * Gets a view's resource entry name for use as a label, returning an empty string when the view
 * has no id or the lookup throws.
 */
package com.elveza.android.lib.tracking.utils;

import android.view.View;

/**
 * View Utils
 */
public class ViewUtils {

    /**
     * 返回 view 资源名中 "/" 之后的部分，view 没有 id 时返回空串
     */
    public static String getViewResourceName(View view) {
        try {
            if (view.getId() == View.NO_ID) {
                return "";
            }

            String rr = view.getResources().getResourceName(view.getId());
            // Example: "pkg:id/login_button" becomes "login_button"; a name without "/" gives
            // indexOf -1, so the whole string is kept.
            rr = rr.substring(rr.indexOf("/")+1);
            return rr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
