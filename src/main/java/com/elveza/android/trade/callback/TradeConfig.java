/*
 * Contract for a trade module's configuration and runtime hooks. It exposes metadata strings and
 * flags, the classes that make up the module, lifecycle entry points taking a Context, page and
 * URL opening, permission checks, session control and account values. Navigation goes through the
 * TradeNavigator from getNavigator. Lifecycle and permission results come back through
 * TradeLifecycleListener, while registerListener and registerObserver accept SimpleCallback and
 * TradeCallback.
 */
package com.elveza.android.trade.callback;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import com.elveza.android.module.collect.CollectListener;
import com.elveza.launcher.LauncherElement;

import java.util.Map;

public interface TradeConfig {

    Class getServiceClass();

    Class getReceiverClass();

    String getName();

    String getVersion();

    String getHost();

    String getPath();

    String getTag();

    String getMode();

    Class getProviderClass();

    Class getDialogClass();

    Class getFragmentClass();

    Class getWidgetClass();

    Class getItemClass();

    Class getAdapterClass();

    Class getListenerClass();

    Class getDaoClass();

    Class getViewClass();

    Class getModelClass();

    Class getPresenterClass();

    boolean isTablet();

    boolean isDebugMode();

    boolean isExpired();

    String getScheme();

    boolean isVisible();

    boolean isEnabled(int platform);

    boolean isFingerprintSupported();

    boolean isOffline();

    void init(Context context);

    /**
     * Variant of init that also takes a TradeLifecycleListener, the same listener type that the
     * permission and verify methods use.
     */
    void initWithCallback(Context context, TradeLifecycleListener callback);

    /**
     * Takes an int modes value, the same kind of argument that openPage receives.
     */
    TradeNavigator getNavigator(int modes);

    void registerListener(SimpleCallback listener);

    void resume(Context context);

    void pause(Context context);

    void release(Context context);

    void openUrl(Context context, String scheme, String params, String title);

    void openPage(Context context, String page, int modes, boolean singleTop);

    /**
     * Both report through the listener and return whether the check was started.
     */
    boolean checkPermission(Context context, TradeLifecycleListener listener);

    /**
     * Has the same signature shape as checkPermission: a Context and a lifecycle listener in, a
     * boolean out.
     */
    boolean requestPermission(Context context, TradeLifecycleListener listener);

    void clearSession();

    void refreshSession();

    boolean isInitialized();

    Map<String, Object> getExtras();

    LauncherElement createPresenter(Context context, Lifecycle lifecycle);

    void setColors(int selectedTextColor, int unselectedTextColor);

    String getLocale();

    String getAppName();

    String getAppVersion();

    String getServerUrl();

    String getSecretKey();

    String getPhone();

    String getToken();

    String getAccountId();

    /**
     * 交易提醒推送是否打开(账户推送开关 1, 即 H5 交易设置里的 jytx)
     */
    boolean isTradePushEnabled();

    String getDeviceId();

    String getDescription();

    CollectListener getModuleHost();

    Class getHomeActivity();

    Class getTradeActivity();

    Class getLoginActivity();

    Class getSettingsActivity();

    Class getWebActivity();

    Class getOrderActivity();

    Class getQueryActivity();

    String[] getPermissions();

    boolean isTradeEnabled();

    boolean isAutoLogin();

    boolean isNotifyEnabled();

    boolean isLoggedIn();

    /**
     * Also takes a lifecycle listener and returns a boolean, like checkPermission and
     * requestPermission.
     */
    boolean verify(Context context, TradeLifecycleListener listener);

    void logout();

    void registerObserver(TradeCallback callback);

    String resolveUrl(String url);

    String formatKey(String key);

    boolean isReady();

}
