/*
 * Keeps one tagged banner at the top of a parent: it is removed when the user has HK permission,
 * and otherwise added if absent and given text and a click action. The text depends on whether
 * PermissionManager reports the service enabled and, if so, on the app flavor from AppConfig. Only
 * one flavor branch makes the banner clickable, opening the login route.
 */
package com.elveza.android.stocktable.category;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.stock.R;
import com.elveza.android.util.CustomURL;
import com.elveza.config.AppConfig;

public class HkDelayTip {

    @SuppressLint("SetTextI18n")
    public static void showHkDelayTip(@NonNull ViewGroup parent) {
        // The parameter is marked NonNull, but null is still tolerated and ignored.
        if (parent == null) return;
        TextView topBar = (TextView) parent
            .findViewWithTag("HKDelayTopTip");
        if (PermissionManager.hasHkPermission()) {
            parent.removeView(topBar);
        } else {
            if (topBar == null) {
                topBar = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_hk_permission_tip, parent, false);
                topBar.setTag("HKDelayTopTip");
                // Index 0 puts the banner above the parent's other children.
                parent.addView(topBar, 0);
            }
            if (PermissionManager.isServiceEnabled()) {
                if (AppConfig.isZhengQuanAPP()
                    || AppConfig.isJinNiuAPP()
                    || AppConfig.isRongQuanAPP()) {
                    topBar.setText("应港交所要求，以下行情均延时15分钟展示。");
                    // The banner may be reused from an earlier call that set the login click, so
                    // the listener is cleared explicitly.
                    topBar.setOnClickListener(null);
                } else {
                    topBar.setText("应港交所要求，以下行情均延时15分钟展示。点击登录即可免费获得港股Lv2权限，查看实时行情");
                    topBar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomURL.handle("dfcft://login");
                        }
                    });
                }
            } else {
                topBar.setText("应港交所要求，非中国大陆用户，以下行情均延时15分钟展示。（部分国家和地区无法提供行情服务）");
                // Cleared for the same reason: a reused banner may still carry the login listener.
                topBar.setOnClickListener(null);
            }
        }
    }
}
