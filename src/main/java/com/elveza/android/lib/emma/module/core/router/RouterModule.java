/*
 * Registers four asynchronous navigation endpoints on the bridge: a deep-link permission check,
 * opening an H5 page, launching another app and opening this app's store page. Each handler
 * answers through its callback. In result mode, the H5 endpoint defers its answer to a one-shot
 * lifecycle listener that waits for the matching onActivityResult. Host-specific work goes through
 * the EmmaPlugin's HostEnvironment, while the app and store launches build ACTION_VIEW intents
 * directly.
 */
package com.elveza.android.lib.emma.module.core.router;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.elveza.android.lib.emma.module.EmmaModule;
import com.elveza.android.lib.emma.module.core.EmmaPlugin;
import com.elveza.android.lib.emma.util.ActivitySequence;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;

/**
 * 路由相关
 */
public class RouterModule implements EmmaModule, EmmaModuleRouterContract {

    private EmmaAppContext engine;

    @Override
    public void attach(EmmaAppContext engine) {
        this.engine = engine;
        // The engine is stored first because every handler reads it when a request arrives.
        registerHandlers(engine.getNativeBridge());
    }

    //region 	Request被RN调用
    private void registerHandlers(NativeBridge handler) {
        //打开DeepLink
        handler.registerAsyncHandler("native-route-open-deeplink", new NativeBridge.AsyncRequestHandler<M2NRouteOpenDeepLinkReq, M2NRouteOpenDeepLinkResp>() {
            @Override
            public Class<M2NRouteOpenDeepLinkReq> getRequestClass() {
                return M2NRouteOpenDeepLinkReq.class;
            }

            @Override
            public void handle(M2NRouteOpenDeepLinkReq request, NativeBridge.ResponseCallback<M2NRouteOpenDeepLinkResp> callback) {
                if (request == null) {
                    callback.onError(new RuntimeException("M2NRouteOpenDeepLinkReq is null"));
                    return;
                }
                M2NRouteOpenDeepLinkResp resp = new M2NRouteOpenDeepLinkResp();
                EmmaPlugin emmaPlugin = engine.getEmmaPlugin();
                if (emmaPlugin != null) {
                    EmmaPlugin.HostEnvironment hostEnvironment = emmaPlugin.getHostEnvironment();
                    if (hostEnvironment != null) {
                        // Only the result of the permission check is returned and nothing is
                        // opened here; success stays false when the plugin or host environment is
                        // absent.
                        resp.success = hostEnvironment.hasPermission(request.deepLink);
                    }
                }
                callback.onResult(resp);
            }
        });

        //打开H5链接
        handler.registerAsyncHandler("native-route-open-h5", new NativeBridge.AsyncRequestHandler<M2NRouteOpenH5Req, M2NRouteOpenH5Resp>() {

            @Override
            public Class<M2NRouteOpenH5Req> getRequestClass() {
                return M2NRouteOpenH5Req.class;
            }

            @Override
            public void handle(M2NRouteOpenH5Req request, final NativeBridge.ResponseCallback<M2NRouteOpenH5Resp> callback) {
                if (request == null) {
                    callback.onError(new RuntimeException("M2NRouteOpenH5Req is null"));
                    return;
                }

                final M2NRouteOpenH5Resp resp = new M2NRouteOpenH5Resp();
                EmmaPlugin emmaPlugin = engine.getEmmaPlugin();
                if (emmaPlugin != null) {
                    EmmaPlugin.HostEnvironment hostEnvironment = emmaPlugin.getHostEnvironment();
                    if (hostEnvironment != null) {
                        // requestResult chooses between launching for a result and only storing
                        // url and exceededInfo through setPreference.
                        if (request.requestResult) {
                            final Activity activity = engine.getHostActivity();
                            if (activity != null) {
                                // A fresh request code for this activity lets the listener below
                                // tell this launch's result apart from others.
                                final int requestCode = ActivitySequence.nextIdFor(activity);
                                // The returned key names the Intent extra that will carry the
                                // string result back.
                                final String extraKey = hostEnvironment.launchActivityForResult(activity, requestCode, request.url, request.exceededInfo);
                                // In this branch the callback is answered only from this listener,
                                // once the matching result arrives.
                                engine.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
                                    @Override
                                    public void onActivityResult(Activity activity, int requestCode1, int resultCode, Intent data) {
                                        // Results with other request codes are ignored; for
                                        // example, with requestCode 7, a result for 8 leaves the
                                        // listener in place.
                                        if (requestCode1 == requestCode) { // hit
                                            // Removing itself first makes the listener one-shot,
                                            // so a repeated request code cannot answer twice.
                                            engine.removeLifecycleListener(this);
                                            resp.success = true;
                                            // success is true for any matching result whatever its
                                            // resultCode; when no data Intent comes back, the
                                            // result is an empty string.
                                            resp.result = data != null ? data.getStringExtra(extraKey) : "";
                                            callback.onResult(resp);
                                        }
                                    }
                                });
                            } else {
                                // Without a host activity nothing is launched and the caller
                                // receives success false.
                                resp.success = false;
                                callback.onResult(resp);
                            }
                        } else {
                            hostEnvironment.setPreference(request.url, request.exceededInfo);
                            resp.success = true;
                            callback.onResult(resp);
                        }
                        // Returning here means the error below is reached only when the EmmaPlugin
                        // or HostEnvironment is missing.
                        return;
                    }
                }
                callback.onError(new RuntimeException("hostAppInfoPlugin = null"));
            }
        });

        //打开APP
        handler.registerAsyncHandler("native-route-open-app", new NativeBridge.AsyncRequestHandler<M2NRouteOpenAppReq, M2NRouteOpenAppResp>() {

            @Override
            public Class<M2NRouteOpenAppReq> getRequestClass() {
                return M2NRouteOpenAppReq.class;
            }

            @Override
            public void handle(M2NRouteOpenAppReq request, NativeBridge.ResponseCallback<M2NRouteOpenAppResp> callback) {
                if (request == null) {
                    callback.onError(new RuntimeException("M2NRouteOpenAppReq is null"));
                    return;
                }
                String packageName = request.packageName;
                String scheme = request.scheme;

                M2NRouteOpenAppResp resp = new M2NRouteOpenAppResp();
                PackageManager packageManager = engine.getPackageManager();
                try {
                    PackageInfo packageInfo;
                    // Flag 1 is PackageManager.GET_ACTIVITIES. An uninstalled package makes this
                    // call throw NameNotFoundException, which the catch turns into isInstall and
                    // success both false.
                    packageInfo = packageManager.getPackageInfo(packageName, 1);
                    if (null == packageInfo) {
                        resp.isInstall = false;
                    } else {
                        resp.isInstall = true;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //H5需要连接的参数
                    if (!TextUtils.isEmpty(scheme)) {
                        intent.setData(Uri.parse(scheme));
                    }
                    //需要连接的APP的包名
                    if (!TextUtils.isEmpty(packageName)) {
                        intent.setPackage(packageName);
                    }
                    Activity activity = engine.getHostActivity();
                    // success is set before startActivity, so a throw there reaches the catch,
                    // which resets it to false; with no host activity, success stays false while
                    // isInstall keeps its value.
                    if (activity != null) {
                        resp.success = true;
                        activity.startActivity(intent);
                    }
                    callback.onResult(resp);
                } catch (Throwable e) {
                    e.printStackTrace();
                    resp.success = false;
                    resp.isInstall = false;
                    callback.onResult(resp);
                }
            }

        });

        //打开APP Store
        handler.registerAsyncHandler("native-route-open-app-store", new NativeBridge.AsyncRequestHandler<Void, M2NRouteOpenAppStoreResp>() {

            @Override
            public Class<Void> getRequestClass() {
                // No payload is read for this endpoint, and handle ignores its argument.
                return null;
            }

            @Override
            public void handle(Void aVoid, NativeBridge.ResponseCallback<M2NRouteOpenAppStoreResp> callback) {
                M2NRouteOpenAppStoreResp resp = new M2NRouteOpenAppStoreResp();
                try {
                    // The store page is addressed through the market scheme using this app's own
                    // package name.
                    Uri uri = Uri.parse("market://details?id="
                            + engine.getPackageName());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK allows the start to work from a context that is not an Activity.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    engine.startActivity(it);
                    resp.success = true;
                } catch (Exception e) {
                    // A failure such as no app handling market links yields success false instead
                    // of an error callback.
                    resp.success = false;
                }
                callback.onResult(resp);
            }
        });

    }

    //endregion

}
