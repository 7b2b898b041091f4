/*
 * Performs static setup of the libraries Emma relies on in an Application. init builds an instance
 * whose constructor turns on WebView debugging for both the system and X5 WebView when asked, then
 * registers the application with AppContextProvider and ActivityTracker. init then configures the
 * image loader, and after it the X5/H5 web stack, in that order. Image HTTP logs are routed into
 * EmmaLog, and H5Manager is set to create an EmmaH5Bridge for each H5 view.
 */
package com.elveza.android.lib.hybrid.support.emma;

import android.app.Application;
import android.os.Build;

import com.elveza.android.lib.emma.view.layer.cover.h5.EmmaH5Bridge;
import com.elveza.android.lib.emma.view.layer.cover.h5.IEmmaH5Methods;
import com.elveza.android.lib.emma.view.x5.X5WebView;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.factory.JsPresenterFactory;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.hybrid.support.emma.logging.EmmaLog;
import com.elveza.android.lib_image.Logger2;
import com.elveza.android.util.ImageUtil;
import com.tencent.smtt.sdk.QbSdk;

public class EmmaInitializer {

    private final Application application;
    private final boolean debugEnabled;

    private EmmaInitializer(Application application, boolean debugEnabled) {
        this.application = application;
        this.debugEnabled = debugEnabled;
        // setWebContentsDebuggingEnabled exists from API 19, so older devices skip it even with
        // debug on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && debugEnabled) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
            com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled(true);
        }

        // Runs in the constructor, so both registrations precede image and web setup.
        AppContextProvider.init(application);
        ActivityTracker.getInstance().register(application);
    }

    public static void init(Application application, boolean debugEnabled) {
        EmmaInitializer initializer = new EmmaInitializer(application, debugEnabled);

        // 图片加载初始化
        initializer.initImageLoader();

        // web初始化
        initializer.initX5AndH5();
    }


    private void initImageLoader() {

        // Any exception from image setup is swallowed, leaving images unconfigured without
        // stopping the web setup that follows.
        try {

            ImageUtil.init(new ImageUtil.ImageConfigBuilder(application)
                    .setOkHttpLogger(new Logger2() {
                        @Override
                        public void log(String s) {
                            EmmaLog.logDebug("EMImageUtil", s);
                        }

                        @Override
                        public void logError(Throwable e) {
                            EmmaLog.logException("EMImageUtil", "[Thread Crash]", e);
                        }
                    })
                    .setPlaceholder(1), R.drawable.transparent, R.drawable.transparent);
        } catch (Exception e) {
        }

    }

    private void initX5AndH5() {

        // Logs the X5 core state before the debug flag and bridge factory are applied.
        logX5Info(" canLoadX5:" + QbSdk.canLoadX5(application));

        // Follows the same debug flag that controls WebView content debugging above.
        X5WebView.DEBUG = this.debugEnabled;
        // H5 views created through H5Manager after this get an EmmaH5Bridge, with IEmmaH5Methods
        // as the class listing their JavaScript methods.
        H5Manager.getInstance().setJsPresenterFactory(new JsPresenterFactory() {
            @Override
            public BaseJsBridge create(H5ViewActions h5ViewActions) {
                return new EmmaH5Bridge(h5ViewActions);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IEmmaH5Methods.class;
            }
        });
    }

    /**
     * Builds one info line from the X5 version, load ability, init and install state, then appends
     * msg.
     */
    private void logX5Info(String msg) {

        EmmaLog.logInfo("x5",
                "version:" + QbSdk.getTbsVersion(application) +
                        " canLoadX5:" + QbSdk.canLoadX5(application) +
                        " isTbsCoreInited:" + QbSdk.isTbsCoreInited() +
                        " getTBSInstalling:" + QbSdk.getTBSInstalling() +
                        " " + msg);

    }

}
