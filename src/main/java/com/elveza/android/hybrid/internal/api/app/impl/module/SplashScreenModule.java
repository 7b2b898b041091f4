/*
 * Lets the hybrid page keep or dismiss the splash screen of the engine that hosts it. Both calls
 * post their work to the main thread through MainHandler and find the splash host through
 * getContainer at run time. Each answers with an error when no host is found, with success after
 * the host call, or through onException for anything thrown.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import com.elveza.android.hybrid.internal.api.app.contract.module.AutoHideHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.SplashHost;
import com.elveza.android.lib.hybrid.core.Callback2;
import com.elveza.android.lib.hybrid.core.font.EngineProvider;
import com.elveza.android.lib.hybrid.core.lifecycle.MainHandler;

public class SplashScreenModule extends AutoHideHybridModule {

    private final HybridContextWrapper hybridContext;

    public SplashScreenModule(HybridContextWrapper hybridContext){
        this.hybridContext = hybridContext;
    }

    @Override
    public void preventAutoHide(final Callback2<Void> callback) {
        // The host call is made on the main thread, so the callback fires later from that thread,
        // not before preventAutoHide returns.
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SplashHost container = getContainer();
                    // No EngineProvider extra, or an engine that is null, ends here with
                    // ERR_UNSPECIFIED.
                    if (container == null) {
                        callback.onError("ERR_UNSPECIFIED", "获取当前容器失败");
                        return;
                    }

                    container.preventAutoHideSplashScreen();

                    callback.onSuccess(null);
                } catch (Throwable e) {
                    // Any Throwable from the host call is reported through onException, so it does
                    // not escape the posted Runnable.
                    callback.onException(e);
                }
            }
        });
    }

    @Override
    public void hide(final Callback2<Void> callback) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SplashHost container = getContainer();
                    if (container == null) {
                        callback.onError("ERR_UNSPECIFIED", "获取当前容器失败");
                        return;
                    }

                    container.hideSplashScreen();

                    callback.onSuccess(null);
                } catch (Throwable e) {
                    callback.onException(e);
                }
            }
        });
    }

    /**
     * Resolves the splash host from the EngineProvider extra registered on the wrapper, and
     * returns null when that extra is missing.
     */
    private SplashHost getContainer() {
        EngineProvider extra = hybridContext.getExtra(EngineProvider.class);
        return extra == null ? null : extra.getEngine();
    }
}
