/*
 * Opens destinations for the hybrid page: deep links through CustomURL, whitelisted web pages and
 * React pages through the router, other apps by scheme or package, and the app's store listing.
 * With requestResult unset, web and React pages reply as soon as the page can be opened. With it
 * set, they wait for the page's result and read one string extra. Argument errors go to onError
 * with ERR_BAD_REQUEST before anything is launched.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.h5.calendar.UrlWhitelist;
import com.elveza.android.h5.config.DataMiningUrls;
import com.elveza.android.hybrid.internal.api.app.contract.module.RouterHybridModule;
import com.elveza.android.hybrid.launch.HybridPageLauncher;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2.Callback2;
import com.elveza.android.lib.router.Router;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.EMToast;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked"})
public class RouterModuleImpl extends RouterHybridModule {

    private final HybridContextWrapper host;

    public RouterModuleImpl(HybridContextWrapper host) {
        this.host = host;
    }

    @Override
    public void openDeepLink(OpenDeepLinkRequest request, Callback2<Void> callback) {
        String deepLink = request.deepLink;
        if (deepLink == null || deepLink.length() == 0) {
            callback.onError("ERR_BAD_REQUEST", "字段 'deepLink' 不能为空");
            return;
        }

        // canHandle is checked first so an unsupported link fails with an error instead of being
        // passed to handle.
        if (!CustomURL.canHandle(deepLink)) {
            callback.onError("ERR_BAD_REQUEST", "无法打开对应地址");
            return;
        }

        final Activity activity = host.getHostActivity();
        if (activity != null) {
            // With an activity, the interceptor puts it into the handle context under
            // CONTEXT_KEY_ACTIVITY_INSTANCE for the link's handler. Without one, the link is
            // handled with no such entry.
            CustomURL.handle(deepLink, new CustomURL.UrlInterceptor() {
                @Override
                public boolean onHandle(CustomURL url, String urlString, CustomURL.HandleContext extra) {
                    extra.put("CONTEXT_KEY_ACTIVITY_INSTANCE", activity);
                    return false;
                }
            });
        } else {
            CustomURL.handle(deepLink);
        }

        // Success means the link was handed to CustomURL, not that a screen opened.
        callback.onSuccess(null);
    }

    @Override
    public void openH5(OpenH5Request request, final Callback2<OpenH5Response> callback) {
        String url = request.url;
        if (url == null || url.length() == 0) {
            callback.onError("ERR_BAD_REQUEST", "字段 'url' 不能为空");
            return;
        }

        // Only URLs accepted by UrlWhitelist reach the router; others fail before a page is built.
        if (!UrlWhitelist.isUrlAllowed(url)) {
            callback.onError("ERR_BAD_REQUEST", "网址不在白名单中");
            return;
        }

        Router.RouterBuilder routerBuilder = Router.newBuilder("h5", "")
                .addParam("url", url);

        final HybridPageLauncher launcher = new HybridPageLauncher(host, routerBuilder);
        // Without requestResult the page is opened and an empty response is sent; with it the
        // reply waits for the page's result.
        if (!request.requestResult) {
            OpenH5Response response = new OpenH5Response();
            launcher.replyIfOpenable(callback, response);

        } else {
            launcher.openPageForResult(callback, new HybridPageLauncher.ResultParser() {
                @Override
                public Object parseResult(int resultCode, Intent data) {
                    // The result code is not read; only the result string extra fills the
                    // response, and it is null when no data comes back.
                    return toResponse(resultCode, data);
                }

                public OpenH5Response toResponse(int resultCode, Intent data) {
                    OpenH5Response response = new OpenH5Response();
                    response.result = data != null ? data.getStringExtra(DataMiningUrls.extraResultDataKey) : null;
                    return response;
                }
            });
        }
    }

    @Override
    public void openReact(OpenReactRequest request, Callback2<OpenReactResponse> callback) {
        String id = request.id;
        if (id == null || id.length() == 0) {
            callback.onError("ERR_BAD_REQUEST", "字段 'id' 不能为空");
            return;
        }

        Router.RouterBuilder routerBuilder = Router.newBuilder("hybrid", "react")
                .addParam("id", request.id)
                .addParam("title", request.title)
                .addParam("icon", request.icon);

        // extras is JSON object text whose top-level values are stored as strings under
        // initialProperties. For example, {"a":1,"b":"x"} becomes a Bundle with a="1" and b="x",
        // because getString coerces non-string values.
        if (request.extras != null && request.extras.length() != 0) {
            try {
                Bundle bundle = new Bundle();
                JSONObject object = new JSONObject(request.extras);
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    bundle.putString(key, object.getString(key));
                }
                routerBuilder.addParam("initialProperties", bundle);
            } catch (JSONException e) {
                // Malformed extras end the call before any page is launched.
                callback.onErrorDetail("ERR_UNSPECIFIED", "字段 'extras' 格式错误", e);
                return;
            }
        }

        final HybridPageLauncher launcher = new HybridPageLauncher(host, routerBuilder);
        if (!request.requestResult) {
            OpenReactResponse response = new OpenReactResponse();
            launcher.replyIfOpenable(callback, response);

        } else {
            launcher.openPageForResult(callback, new HybridPageLauncher.ResultParser() {
                @Override
                public Object parseResult(int resultCode, Intent data) {
                    return toResponse(resultCode, data);
                }

                public OpenReactResponse toResponse(int resultCode, Intent data) {
                    OpenReactResponse response = new OpenReactResponse();
                    // The React page's result comes from the "__emRnResult" extra, or null without
                    // data.
                    response.result = data != null ? data.getStringExtra("__emRnResult") : null;
                    return response;
                }
            });
        }
    }

    @Override
    public void openApp(OpenAppRequest request, Callback2<OpenAppResponse> callback) {
        String packageName = request.packageName;
        String scheme = request.scheme;
        OpenAppResponse response = new OpenAppResponse();

        PackageManager pm = host.getPackageManager();
        PackageInfo packageInfo;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (!TextUtils.isEmpty(scheme)) {
                intent.setData(Uri.parse(scheme));
            }

            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }

            // The package lookup comes before the launch, so a missing package throws
            // NameNotFoundException and nothing is started.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

            boolean isInstall = packageInfo != null;
            if (isInstall) {
                response.isInstall = true;
            } else {
                response.isInstall = false;
            }

            host.getHostActivity().startActivity(intent);

            callback.onSuccess(response);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An app that is not installed is a normal outcome: success with isInstall false and
            // no launch.
            response.isInstall = false;
            callback.onSuccess(response);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // An installed app with no activity for the intent reports an exception instead.
            callback.onException(e);
        }
    }

    @Override
    public void openAppStore(Callback2<Void> callback) {
        try {
            // The market scheme needs an app store app; without one, startActivity throws and the
            // catch below reports it.
            Uri uri = Uri.parse("market://details?id=" + host.getPackageName());

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            host.startActivity(intent);

            callback.onSuccess(null);

        } catch (Exception e) {
            // The user sees a toast, and the page also gets an error.
            EMToast.show("您没有安装应用市场");
            callback.onError("ERR_UNSPECIFIED", "您没有安装应用市场");
        }
    }

}
