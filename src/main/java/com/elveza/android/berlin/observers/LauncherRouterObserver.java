/*
 * Routes the home screen's launch intent once the ordered start-up tasks allow it. On create it
 * records a tab redirect url, or opens a jump url. Routing runs either as a task started by
 * LauncherOrderTaskManager through execute, or on resume after that manager has finished. It tries
 * an explicit target, then a router url, then deep links resolved by the home screen's launcher
 * elements, and reports handled or not to the task callback once per execute. The routed flag
 * blocks repeat routing until a new intent arrives, and cancel sets it.
 */
package com.elveza.android.berlin.observers;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.berlin.startup.task.LauncherOrderTask;
import com.elveza.android.berlin.startup.task.LauncherOrderTaskCallback;
import com.elveza.android.berlin.startup.task.LauncherOrderTaskManager;
import com.elveza.android.lib.router.Router;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CustomURL;
import com.elveza.launcher.BaseLauncherLifeObserver;
import com.elveza.launcher.LauncherElement;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能:启动时候的路由事件
 */

public class LauncherRouterObserver extends BaseLauncherLifeObserver implements LauncherOrderTask {
    private Activity activity;
    /**
     * True once the current intent has been routed or the task was cancelled; onNewIntent clears
     * it.
     */
    private boolean routed;
    private Logger logger = LoggerFactory.getLogger("LauncherRouterObserver ");
    /**
     * Reset at the start of each routing pass and set when any destination accepts the url. It
     * decides the status that is reported.
     */
    private boolean routeHandled = false;
    private LauncherOrderTaskCallback callback;

    public LauncherRouterObserver(Activity activity, Lifecycle lifecycle) {
        super(lifecycle);
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // A tab redirect takes priority: it is stored as the invoke url for later routing, and the
        // jump url is opened at once only when there is no redirect.
        String url = getTabUrl(getIntent());
        if (url != null) {
            getIntent().putExtra("CONTEXT_KEY_INVOKE_URL", url);
        } else {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("jumpappurl"))) {
                ActivityLauncher.openUrl(activity,
                        getIntent().getStringExtra("jumpappurl"));
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // 只有在启动任务组完成后才需要触发路由。
        if (LauncherOrderTaskManager.getInstance().isFinished()) {
            logger.info("launcher order task finished and handle route url");
            handleRouteUrl();
        } else {
            logger.info("launcher order task is running skip handle router url");
        }
    }

    public void onNewIntent(Intent intent) {
        // Clearing routed lets the next resume route the new intent.
        routed = false;
        setIntent(intent);
    }

    private void handleRouteUrl() {
        try {
            // The early return for an already routed intent still passes through finally, so a
            // waiting callback gets -1.
            routeHandled = false;
            if (routed) {
                return;
            }
            routed = true;
            final Intent intent = getIntent();
            if (intent != null) {
                String routerUrl = intent.getStringExtra("routerUrl");
                String target = intent.getStringExtra("target");
                boolean isCrossApp = intent.getBooleanExtra("isCrossApp", false);
                if (!TextUtils.isEmpty(target)) {
                    // A bare target gets the scheme prefix, and the extra is removed before
                    // dispatch so the same target is not dispatched again.
                    if (!target.startsWith("dfcft://")) {
                        target = "dfcft://" + target;
                    }
                    intent.removeExtra("target");
                    // If no launcher element accepts the target, control falls through to
                    // deep-link resolution below.
                    if (tryDispatch(target)) {
                        routeHandled = true;
                        return;
                    }
                } else if (routerUrl != null) {
                    // A router url counts as handled as soon as navigation is requested, and its
                    // extra is then removed.
                    Router.newBuilderByUrl(routerUrl)
                            .navigate(activity, isCrossApp);
                    routeHandled = true;
                    intent.removeExtra("routerUrl");
                    return;
                }
                resolveInvokeUrl(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 0 表示已处理，-1 表示未处理
            notifyResult(routeHandled ? 0 : -1);
        }
    }

    /**
     * Offers the url to each launcher element in order and stops at the first that handles it;
     * empty or null urls are never offered.
     */
    private boolean tryDispatch(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        List<LauncherElement> elements = getRouters();
        for (LauncherElement element : elements) {
            if (element.handleUrl(url)) {
                routeHandled = true;
                return true;
            }
        }
        return false;
    }

    /**
     * The first launcher element that resolves a deep link wins. Otherwise the tab redirect url is
     * used. Otherwise any invoke url already in the intent, such as one stored by onCreate, is
     * dispatched.
     */
    private void resolveInvokeUrl(Intent intent) {
        String url = getTabUrl(getIntent());
        Uri uri = null;
        List<LauncherElement> elements = getRouters();
        for (LauncherElement element : elements) {
            uri = element.resolveDeepLink(intent);
            if (uri != null) {
                break;
            }
        }
        if (uri != null) {
            intent.putExtra("CONTEXT_KEY_INVOKE_URL", uri.toString());
        } else {
            if (url != null) {
                intent.putExtra("CONTEXT_KEY_INVOKE_URL", url);
            }
        }
        String value = intent.getStringExtra("CONTEXT_KEY_INVOKE_URL");
        tryDispatch(value);
    }

    /**
     * Returns a redirect url only for intents whose data path starts with /tab and whose matching
     * custom url has a redirect handler; anything else yields null.
     */
    @Deprecated
    private String getTabUrl(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            // url匹配tabXXX
            if (uri.getPath() != null && uri.getPath().startsWith("/tab")) {
                CustomURL customURL = CustomURL.getMatchedCustomURL(uri.toString());
                if (customURL != null && customURL.getHandler() instanceof CustomURL.RedirectHandler) {
                    String url = ((CustomURL.RedirectHandler) customURL.getHandler()).getUrl();
                    return Uri.parse(url).toString();
                }
            }
        }
        return null;
    }

    private List<LauncherElement> getRouters() {
        // Requires the host activity to be a HomeActivity; any other activity makes the cast
        // throw, which handleRouteUrl catches.
        HomeActivity activity = (HomeActivity) this.activity;
        return activity.getLaunchers();
    }

    private Intent getIntent() {
        return activity.getIntent();
    }

    private void setIntent(Intent intent) {
        activity.setIntent(intent);
    }

    @Override
    public void execute(LauncherOrderTaskCallback callback) {
        // The callback is kept so that handleRouteUrl can report its result through notifyResult.
        this.callback = callback;
        handleRouteUrl();
    }

    @Override
    public void cancel() {
        // Marks routing as done, so any later pass returns early without routing.
        routed = true;
    }

    private void notifyResult(int result) {
        if (callback == null) {
            return;
        }
        callback.onTaskStatusChanged(this, result);
        // Only 0 and -1 are ever passed, so the callback is always released after one report and
        // later resumes notify nobody.
        if (result == -1 || result == 0) {
            // 路由信息只会执行一次，因而无论成功失败都可通知完成。
            callback = null;
        }
    }

    @Override
    public String getName() {
        return "router task";
    }

    @Override
    public boolean hasTimeout() {
        // Lets the task manager apply a timeout to this task.
        return true;
    }
}
