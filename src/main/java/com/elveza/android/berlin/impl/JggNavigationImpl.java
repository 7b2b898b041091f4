/*
 * Implements the launcher's web-view callback for the home nine-slot grid and its navigation tips.
 * loadUrl looks up a home icon by show id in the function configuration and adds it to the user's
 * grid. When a slot is free it saves the new order and broadcasts it; when all nine slots are
 * taken it opens the add-item screen so the user can replace one. The other callbacks pass
 * straight through to NavTipHelper, which shows and hides the top and bottom tips and adjusts
 * web-view margins, or to HomeFunctionManager for recent items and icon resources. No callback
 * keeps state of its own.
 */
package com.elveza.android.berlin.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.BusEvent;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.module.launcher.internal.home.jgg.NineBlockBoxAddItemActivity;
import com.elveza.android.module.launcher.internal.home.jgg.nav.NavTipHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.launcher.spi.WebViewCallback;
import com.vellebex.android.socialsdk.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JggNavigationImpl implements WebViewCallback {
    @Override
    public void loadUrl(final String showId) {
        // Each failed check shows a toast and returns. The grid is only touched once the id, the
        // configuration, its icon map and the icon itself all resolve.
        if (TextUtils.isEmpty(showId)) {
            ToastUtil.show(R.string.jgg_add_fail_no_showId);
            return;
        }
        final FunctionConfigure config = HomePageConfigManager.getInstance().getFunctionConfig();
        if (config == null) {
            ToastUtil.show(R.string.jgg_add_fail);
            return;
        }
        Map<String, HomePageData> map = config.getAllIconMap();
        if (map == null) {
            ToastUtil.show(R.string.jgg_add_fail);
            return;
        }
        HomePageData icon = map.get(showId);
        if (icon == null) {
            ToastUtil.show(R.string.jgg_add_fail);
            return;
        }
        // Builds the user's current grid. contains relies on HomePageData equality, so an icon
        // that is already present is reported rather than added twice.
        List<HomePageData> list = HomeFunctionManager.getInstance().buildIconList(config, null);
        if (list.contains(icon)) {
            ToastUtil.show(R.string.jgg_add_already);
        } else {
            HashMap<String, Object> trackMap = new HashMap<>();
            trackMap.put("LocModuleKey", icon.getTitle());
            // Nine is the grid's capacity. With, say, eight icons the new one is appended
            // directly; with nine the user must pick one to replace.
            if(list.size() < 9) {
                list.add(icon);//直接添加
                // Only non-empty show ids are persisted. Items without one stay in the posted list
                // but are dropped from the saved order.
                List<String> showIds = new ArrayList<>();
                for (HomePageData item : list) {
                    if (!TextUtils.isEmpty(item.getShowId())) {
                        showIds.add(item.getShowId());
                    }
                }
                HomeFunctionManager.getInstance().saveFunctionList(showIds);
                // Posts the updated list on the default bus so subscribers receive the new grid
                // contents.
                EventBus.getDefault().post(new BusEvent().setCode(752).setData(list));
                ToastUtil.show(R.string.jgg_add_success);
                Tracking.trackViewSimple(null, "jgg.tjzsy.ljtjcg", trackMap, "click", false);
            }else {
                // 九宫格已满，打开编辑页面替换
                Intent intent = new Intent(AppContextHolder.getContext(), NineBlockBoxAddItemActivity.class);
                intent.putExtra("data_key", showId);
                // The activity is started from the application context, and Android requires
                // FLAG_ACTIVITY_NEW_TASK when starting from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);

                Tracking.trackViewSimple(null, "jgg.tbjzsy.ljtjsb", trackMap, "click", false);
            }
        }

    }

    @Override
    public void attachUrlWithClick(ViewGroup parent, String url, int typeCode, View.OnClickListener clickListener) {
        NavTipHelper.showTopTip(parent, url, typeCode, clickListener);
    }

    @Override
    public void attachTo(ViewGroup parent) {
        // Despite its name, attachTo hides the top tip; it shows nothing.
        NavTipHelper.hideTopTip(parent);
    }

    @Override
    public void attachUrl(ViewGroup parent, String url) {
        NavTipHelper.showBottomTip(parent, url);
    }

    @Override
    public void attachUrlWithIcon(ViewGroup parent, String url, int iconResId) {
        NavTipHelper.showBottomTipWithMargin(parent, url, iconResId);
    }

    @Override
    public void detachFrom(ViewGroup parent) {
        NavTipHelper.hideBottomTip(parent);
    }

    @Override
    public void bindWebView(WebView webView) {
        NavTipHelper.addTopBarMargin(webView);
    }

    @Override
    public void attachWebView(ViewGroup parent, WebView webView) {
        NavTipHelper.removeTopBarMargin(parent, webView);
    }

    @Override
    public void openUrl(String url) {
        HomeFunctionManager.getInstance().addRecentItem(url);
    }

    @Override
    public boolean isExternal(String url) {
        // isExternal and isSupported report whether the top or the bottom tip should be shown for
        // the url.
        return NavTipHelper.shouldShowTopTip(url);
    }

    @Override
    public boolean isSupported(String url) {
        return NavTipHelper.shouldShowBottomTip(url);
    }

    @Override
    public int getTypeCode(String url) {
        // Looks the url up as a drawable resource name in the app context, so the result is a
        // resource id.
        return HomeFunctionManager.getInstance().getIconResId(AppContextHolder.getContext(), url, "drawable");
    }
}
