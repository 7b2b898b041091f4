/*
 * Implements the HybridHost service that HybridModule registers at startup. It pops Flutter
 * fragments through EMFlutter and exposes the shared HybridBroadcaster as the event dispatcher. On
 * reload, when the config flag allows, it asks the X5 web core manager to load its core and
 * prepares hybrid controllers once the core reports ready.
 */
package com.elveza.android.hybrid.internal;

import android.os.Build;
import android.support.v4.app.Fragment;

import com.elveza.android.hybrid.api.HybridEventDispatcher;
import com.elveza.android.hybrid.api.HybridHost;
import com.elveza.android.hybrid.internal.monitor.HybridControllerFactory;
import com.elveza.android.hybrid.internal.event.HybridBroadcaster;
import com.elveza.android.lib.emma.view.x5.X5WebViewCoreInitManager;
import com.elveza.android.lib.flutter.support.EMFlutter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.RnConfig;

public class HybridApiServiceImpl implements HybridHost {

    @Override
    public boolean canGoBack() {
        // True on API 16 and above, independent of any page state.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @Override
    public Fragment createFragment(String flutterId, String flutterRouter) {
        if (!isDestroyed()) {
            throw new UnsupportedOperationException("Make sure Flutter is Available!");
        }
        try {
            return EMFlutter.getEMFlutterFragment(flutterId, flutterRouter);
        } catch (Throwable throwable) {
            Logger2.e("HybridApiServiceImpl", "throwable:" + throwable.getMessage());
        }
        return null;
    }

    @Override
    public boolean removeFragment(Fragment fragment) {
        // The result of EMFlutter.back is returned unchanged; any throwable is logged and reported
        // as false.
        try {
            boolean backed = EMFlutter.back(fragment);
            return backed;
        } catch (Throwable throwable) {
            Logger2.e("HybridApiServiceImpl", "throwable:" + throwable.getMessage());
        }
        return false;
    }

    @Override
    public HybridEventDispatcher getEventDispatcher() {
        // Every call returns the same singleton, so all callers share one dispatcher.
        return HybridBroadcaster.getInstance();
    }

    @Override
    public void reload() {
        // When the flag is off, reload does nothing at all.
        if (RnConfig.enableDownloadX5OnCreateApplication.get()) {
            X5WebViewCoreInitManager.getInstance().loadX5CoreOptions(AppContextHolder.getContext(), true, new X5WebViewCoreInitManager.CoreInitCallback() {
                @Override
                public void onDownloadProgress2(int progress) {

                }

                @Override
                public void onDownloadFinish2(boolean finished) {

                }

                @Override
                public void onInstallFinish2(boolean finished) {

                }

                @Override
                public void onCoreReady(boolean ready) {
                    // Only core readiness acts here, and prepare runs whether ready is true or
                    // false; the progress, download, install and start callbacks are empty.
                    HybridControllerFactory.prepare();
                }

                @Override
                public void onInitStart() {

                }
            });
        }
    }

    @Override
    public boolean isDestroyed() {
        return false;
    }

    @Override
    public String getCurrentUrl() {
        return "emHybrid_log";
    }

}
