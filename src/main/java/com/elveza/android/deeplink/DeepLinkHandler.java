/*
 * Turns an incoming link into navigation and tracks which activity it opened. handleSmartUrl
 * accepts a link only inside one package and only when its path equals smartPath. It then takes
 * the real target from the query and opens it through the router, CustomURL or a plain intent.
 * Before navigating it calls initSession, which prepares the singleton so that recordActivity
 * binds the next live activity. exitAppIfCurrent later uses that binding to decide whether leaving
 * that activity should close the app.
 */
package com.elveza.android.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.lib.router.Router;

import java.lang.ref.WeakReference;
import java.util.Set;

public class DeepLinkHandler {

    // 需要处理的链接路径，默认为空
    public static String smartPath = "";

    // 目标地址所在的参数名，默认：targetUrl
    public static String TARGET_URL_KEY = "targetUrl";

    /**
     * Null until the first initSession; reset sets it back to null.
     */
    private volatile static DeepLinkHandler instance = null;

    /**
     * Held weakly, so the bound activity can still be garbage-collected, after which
     * currentActivity returns null.
     */
    private WeakReference<BaseActivity> activityRef;

    /**
     * needsActivity means recordActivity should bind the next activity; activityBound means a
     * binding is in effect.
     */
    private boolean needsActivity;
    private boolean activityBound;

    private DeepLinkHandler(boolean needsActivity) {
        this.needsActivity = needsActivity;
    }

    public static boolean handleSmartUrl(String smartUrl) {
        // Each rejection returns false before any navigation starts.
        if (StringUtil.isBlank(smartUrl) || !isBerlinPackage()) {
            return false;
        }
        String targetUrl = null;
        boolean isWebUrl;
        // 链接不符合条件或解析出错时不处理
        try {
            Uri uri = Uri.parse(smartUrl);
            String path = uri.getPath();
            // The path must equal smartPath, ignoring case.
            if (path != null && path.equalsIgnoreCase(smartPath)) {
                // 取出真正的跳转目标：targetUrl
                targetUrl = extractTargetUrl(uri);
                Logger3.d("hw-smart targetUrl:" + targetUrl);
            } else {
                return false;
            }

            // A target that is not http or https must use the router's scheme, or the link is
            // refused.
            isWebUrl = URLUtil.isHttpUrl(targetUrl) || URLUtil.isHttpsUrl(targetUrl);
            if (!isWebUrl) {
                final Uri tmp = Uri.parse(targetUrl);
                if (tmp == null) {
                    return false;
                }
                if (!Router.scheme.equals(tmp.getScheme())) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }

        // 跳转中出现异常不影响返回结果
        try {
            // Starts a fresh session before opening the target, so the activity that opens next
            // can be bound by recordActivity.
            initSession();
            if (isWebUrl) {
                // 网页地址通过路由打开
                Router.newBuilder("", "").with("url", targetUrl).navigate(AppContextHolder.getContext());
            } else if (CustomURL.getMatchedCustomURL(targetUrl) != null) {
                // 客户端自定义协议，交给 CustomURL 处理
                CustomURL.handle(targetUrl);
            } else if (Router.isRouterUrl(targetUrl)) {
                // router url
                Router.newBuilderByUrl(targetUrl).navigate(AppContextHolder.getContext());
            } else {
                // 跳转其他 scheme
                Intent intent = new Intent();

                Uri uri1 = Uri.parse(targetUrl);
                intent.setData(uri1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            // not handle
        }
        // true is returned once the link passes the checks, even if navigation threw.
        return true;
    }

    /**
     * 取出参数 targetUrl 的值，并把其余的查询参数追加到它后面
     *
     * @param inputUri 要处理的链接
     * @return 拼接后的目标地址，没有查询参数时为 null
     */
    private static String extractTargetUrl(Uri inputUri) {
        if (inputUri == null) return null;

        StringBuilder queryPart = null;
        String targetUrl = null;
        Set<String> set = inputUri.getQueryParameterNames();

        if (set == null || set.isEmpty()) {
            return null;
        }

        for (String key : set) {
            if (StringUtil.isBlank(key)) {
                continue;
            }
            String value = inputUri.getQueryParameter(key);
            if (key.equalsIgnoreCase(TARGET_URL_KEY)) {
                // 跳转目标
                targetUrl = value;
            } else {
                // 目标页面可能需要的参数
                if (queryPart == null) {
                    queryPart = new StringBuilder();
                } else {
                    queryPart.append("&");
                }
                queryPart.append(key)
                        .append("=")
                        .append(value);
            }
        }
        // If there is no target parameter but there are other parameters, appendQuery returns
        // null; if there are no other parameters, the target is returned as it is.
        return queryPart == null ? targetUrl : appendQuery(targetUrl, queryPart.toString());
    }

    private static String appendQuery(String url, String query) {
        if (StringUtil.isBlank(url)) {
            return null;
        }

        if (StringUtil.isBlank(query)) {
            return url;
        }

        // Picks the separator: nothing after a trailing '?', '&' when a query already exists,
        // otherwise '?'.
        if (url.endsWith("?")) {
            return url + query;
        } else if (url.contains("?")) {
            return url + "&" + query;
        } else {
            return url + "?" + query;
        }
    }

    public static void clearActivityBound() {
        if (instance == null) return;
        // Keeps the stored activity and leaves needsActivity false, so recordActivity will not
        // bind again until the next initSession.
        instance.activityBound = false;
    }

    public static void initSession() {
        // Either creates the singleton or clears the previous binding, so it waits for an activity
        // again.
        if (instance == null) instance = new DeepLinkHandler(true);
        else {
            instance.needsActivity = true;
            instance.activityRef = null;
            instance.activityBound = false;
        }
    }

    public static void recordActivity(BaseActivity activity, boolean exitApp) {
        if (activity == null || activity.isFinishing() || !isBerlinPackage()) return;

        // When exitApp is set and a binding already exists, the call does nothing.
        if (exitApp && instance != null && instance.activityBound) {
            return;
        }

        // Only the first activity recorded after initSession is kept; needsActivity then turns
        // false, so later activities are ignored.
        if (instance != null && instance.needsActivity) {
            instance.activityRef = new WeakReference<>(activity);
            instance.needsActivity = false;
            instance.activityBound = true;
        }
    }

    public static boolean hasActivity() {
        return currentActivity() != null;
    }

    public static void reset() {
        instance = null;
    }

    public static boolean exitAppIfCurrent(BaseActivity activity) {
        BaseActivity current = currentActivity();
        // Exits only when a bound activity is still alive and is either the given one or
        // AppUtils.shouldExitApp() returns true.
        boolean selfExit = (current != null && (current == activity || AppUtils.shouldExitApp()));
        if (selfExit) BaseActivity.exitApp();
        return selfExit;
    }

    private static BaseActivity currentActivity() {
        return instance == null ? null
                : instance.activityRef == null ? null : instance.activityRef.get();
    }

    private static boolean isBerlinPackage() {
        boolean allowed = false;
        try {
            // If the package name cannot be read, allowed stays false and link handling stays off.
            allowed = AppContextHolder.getContext().getPackageName().equals("com.elveza.android.berlin");
        } catch (Exception e) {
            // 取不到包名时视为不匹配
        }
        return allowed;
    }

}
