/*
 * Turns hybrid routes into activity starts. Flutter pages open EMFlutterActivity, and emma ids
 * open EmmaActivity or fall back to a URL or a version notice. Other React ids open
 * EMHybridActivity, and Empower routes are handed to Empower.
 */
package com.elveza.android.hybrid.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.hybrid.api.emma.EmmaLauncher;
import com.elveza.android.hybrid.internal.flutter.EMFlutterActivity;
import com.elveza.android.hybrid.internal.react.EMHybridActivity;
import com.elveza.android.hybrid.internal.react.EmmaActivity;
import com.elveza.android.lib.emma.view.setting.EmmaVersionNoticeActivity;
import com.elveza.android.lib.empower.Empower;
import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.router.HybridRoutes;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;

import java.util.Map;

public class HybridRouteHandler extends HybridRoutes {
    @Override
    public void startFlutter(RouterContext context, String flutterId, String flutterRouter) {
        Intent intent = new Intent(context, EMFlutterActivity.class);
        intent.putExtra("flutterId", flutterId);
        intent.putExtra("flutterRouter", Uri.decode(flutterRouter));
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context,
        // so the flag is added only in that case.
        if (!(context.getBaseContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean startEmma(RouterContext context, String id, String title, String icon, String params, String url) {
        if (!TextUtils.isEmpty(url) && !EmmaLauncher.isEmmaEnabled(id)) {
            if (!url.startsWith("http") && !url.startsWith("https")) {
                return CustomURL.handle(url);
            } else {
                return CustomURL.handle("dfcft://webh5?url=" + Uri.encode(url));
            }
        } else if (EmmaLauncher.isSdkSupported()) {
            Intent intent = new Intent(context, EmmaActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("icon", icon);
            if (params != null) {
                intent.putExtra("params", params);
            }
            context.startActivity(intent);
            return true;
        } else {
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http") || url.startsWith("https")) {
                    url = "dfcft://webh5?url=" + Uri.encode(url);
                }
            } else {
                url = null;
            }
            boolean handle = false;
            if (!TextUtils.isEmpty(url)) {
                handle = CustomURL.handle(url);
            }
            if (!handle) {
                Intent intent = new Intent(AppContextHolder.getContext(), EmmaVersionNoticeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
            }
            return true;
        }
    }

    @Override
    public boolean startReact(RouterContext context, String id, String title, String icon, String component, Bundle initialProperty) {
        if (id.startsWith("emma")) {
            // Emma ids go through startEmma with an empty url, so its link branch never applies.
            // On API 23+ this opens EmmaActivity with an empty params extra, and older devices get
            // the version notice.
            return startEmma(context, id, title, icon, "", "");
        } else {
            final Intent intent = new Intent(context, EMHybridActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("icon", icon);
            intent.putExtra("component", component);
            // An explicit initial bundle wins; otherwise only String-valued route params are
            // copied, and null or other types are dropped.
            if (initialProperty != null) {
                intent.putExtra("initialProperties", initialProperty);
            } else if (context.getRouteParams() != null){
                Bundle initialProperties = new Bundle();
                for (Map.Entry<String, Object> entry : context.getRouteParams().entries()) {
                    if (entry.getValue() != null && entry.getValue() instanceof String) {
                        initialProperties.putString(entry.getKey(), (String) entry.getValue());
                    }
                }
                intent.putExtra("initialProperties", initialProperties);
            }
            context.startActivity(intent);
            return true;
        }
    }

    @Override
    public boolean startEmpowerQr(RouterContext context, String uri) {
        return Empower.openUri(context, uri);
    }

    @Override
    public boolean startEmpowerBuilds(RouterContext context) {
        return Empower.openBuildsManager(context);
    }

}
