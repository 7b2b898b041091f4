/*
 * Sets up the hybrid module when the application starts. It registers the HybridHost service, runs
 * the ASR and hybrid initializers, makes H5 views create WebHybridH5Controller bridges, and
 * registers the hybrid route handler. If the virtual view feature is enabled, it also installs
 * three handlers. A bundle loader is backed by a process-wide cache and the bundle manager. A URL
 * opener uses the activity launcher, and a log sink sends virtual view log entries as app
 * exception events.
 */
package com.elveza.android.hybrid.internal;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.hybrid.api.HybridHost;
import com.elveza.android.hybrid.internal.h5.IWebHybridH5Methods;
import com.elveza.android.hybrid.internal.h5.WebHybridH5Controller;
import com.elveza.android.hybrid.internal.virtualview.VirtualViewHybridModule;
import com.elveza.android.lib.bundle.BundleFileInfo;
import com.elveza.android.lib.bundle.BundleManager;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.factory.JsPresenterFactory;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.router.Router;
import com.elveza.android.logevent.CrashReporter;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.bean.EmAppExceptionEventInfo;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.virtualview.BundleLoader;
import com.elveza.android.virtualview.VirtualViewConfig2;
import com.elveza.android.virtualview.bundle.VirtualViewBundle;
import com.elveza.android.virtualview.bundle.VirtualViewBundleManager;
import com.elveza.android.virtualview.logging.LogRegistry;
import com.elveza.android.virtualview.logging.LogSink;
import com.elveza.android.virtualview.router.UrlOpener;
import com.elveza.config.VirtualViewConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HybridModule extends Module {

    /**
     * Process-wide cache of loaded virtual view bundles keyed by id; it is only read or written
     * inside synchronized blocks on itself, and only protocol-version-one bundles are stored.
     */
    private static final Map<String, VirtualViewBundle> virtualViewBundles = new HashMap<String, VirtualViewBundle>();

    @Override
    protected void onCreate(Application application) {
        registerService(HybridHost.class, new HybridApiServiceImpl());
        AsrInitializer.init(application);
        HybridInitializer.init(application);

        H5Manager.getInstance().setJsPresenterFactory(new JsPresenterFactory() {
            @Override
            public BaseJsBridge create(H5ViewActions view) {
                // A new controller is created for each H5 view passed in.
                return new WebHybridH5Controller(view);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebHybridH5Methods.class;
            }
        });

        Router.register(new HybridRouteHandler());
        initVirtualView();
    }

    private void initVirtualView() {
        // If the flag is off at startup, none of the virtual view handlers are installed.
        if (!VirtualViewConfig.virtualViewEnable.get()) {
            return;
        }
        VirtualViewConfig2.initEnabled(AppUtil2.isDebuggable());
        VirtualViewHybridModule.registerRouterModule();
        VirtualViewHybridModule.registerInvokerFactory();

        VirtualViewConfig2.installBundleLoader(new BundleLoader() {
            @Override
            @Nullable
            public VirtualViewBundle findBundle(@NonNull String id) {
                try {
                    // The flag is read again on every lookup, so switching it off later makes
                    // every lookup return null even though the loader stays installed.
                    if (!VirtualViewConfig.virtualViewEnable.get()) {
                        return null;
                    }
                    if (TextUtils.isEmpty(id)) {
                        return null;
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        return null;
                    }
                    // With this flag set, a bundle found in the external cache directory under a
                    // folder named by the id takes precedence. It is returned before the cache and
                    // the bundle manager are consulted, and it is neither cached nor refreshed.
                    if (VirtualViewConfig.loadTemplateFromSDcard.get()) {
                        File sdTemplateDir = new File(AppContextHolder.getContext().getExternalCacheDir(),id);
                        VirtualViewBundle sdVirtualViewBundle = VirtualViewBundleManager.getInstance2().loadBundle(sdTemplateDir, id);
                        if (sdVirtualViewBundle != null) {
                            return sdVirtualViewBundle;
                        }

                    }
                    VirtualViewBundle bundle = null;
                    synchronized (virtualViewBundles) {
                        bundle = virtualViewBundles.get(id);
                    }
                    // A cached entry is returned without reloading from file. Otherwise the bundle
                    // is built from the bundle manager's file for the id, if that file exists, and
                    // given its meta version as name and its timestamp as last-modified.
                    if (bundle == null) {
                        Logger3.log("virtual-view", id + " need create new bundle");
                        BundleFileInfo info = BundleManager.getInstance().getBundleFileInfo(id);
                        if (info != null && info.file != null && info.file.exists()) {
                            bundle = VirtualViewBundleManager.getInstance2().loadBundle(info.file, id);
                        }
                        if (bundle != null) {
                            bundle.setName(info.meta.version);
                            bundle.setLastModified(info.timestamp);
                        }
                    } else {
                        Logger3.log("virtual-view", id + " get bundle from cache");
                    }
                    String lastUpdated = "virtual-view-" + id;
                    // Time of the last update request for this id in milliseconds; -1 when none is
                    // stored yet, which makes the age larger than any refresh time.
                    long time = PrefsHelper.getLong(lastUpdated, -1);
                    boolean isProtocolVersionOne = bundle != null && bundle.isProtocolVersionOne();

                    // An update is requested when the bundle is missing or not protocol version
                    // one, or when the last request is older than bundleRefreshTime. For example,
                    // with a refresh time of 60000 and a request stored 90000 ms ago, even a valid
                    // cached bundle triggers update(id, false), and the stored time is reset to
                    // now.
                    if (!isProtocolVersionOne || (System.currentTimeMillis() - time) > VirtualViewConfig.bundleRefreshTime.get()) {
                        Logger3.log("virtual-view", "update bundle : " + id);
                        BundleManager.getInstance().update(id, false);
                        PrefsHelper.putLong(lastUpdated, System.currentTimeMillis());
                    } else {
                        Logger3.log("virtual-view", id + " is not expired and need not update");
                    }
                    if (bundle != null && isProtocolVersionOne) {
                        synchronized (virtualViewBundles) {
                            virtualViewBundles.put(id, bundle);
                        }
                    }
                    // Missing or non-version-one bundles yield null, so only version-one bundles
                    // reach the caller.
                    return isProtocolVersionOne ? bundle : null;
                } catch (Exception e) {
                    // Any exception during lookup is printed and turned into a null bundle.
                    e.printStackTrace();
                    return null;
                }
            }
        });

        VirtualViewConfig2.registerHandler(new UrlOpener() {
            @Override
            public void openUrl(@NonNull Context context, @NonNull String s) {
                // Virtual view links open through the app's activity launcher with the context the
                // caller supplies.
                ActivityLauncher.openUrl(context, s);
            }
        });
        LogRegistry.install(new LogSink() {

            @Override
            public void write(String location, @Nullable String context, Throwable cause) {
                try {
                    String txt = context;
                    // If a null cause makes this throw, the catch below swallows it and nothing is
                    // reported.
                    writeMessage(location, txt, CrashReporter.getStackTrace(cause));
                } catch (Throwable t) {
                    // failures while reporting are ignored
                }
            }

            // Sends the location as the exception extension and "[context] detail" as the message,
            // typed OTHER. The UID is the current user's when logged in and empty otherwise, and
            // any failure, including during dispatch, is dropped.
            public void writeMessage(String location, @Nullable String context, @Nullable String detail) {
                try {
                    String uid = "";
                    if (AccountManager.isLoggedIn()) {
                        uid = AccountManager.currentAccount.getUID();
                    }
                    EmAppExceptionEventInfo info = new EmAppExceptionEventInfo(uid);
                    info.setExceptExtend(location);
                    info.setExceptionMsg("[" + context + "] " + detail);
                    info.setExcept_type(EmAppExceptionEventInfo.ExceptionEventInfoType.OTHER);
                    LogEventDispatcher.sendAppException(info);
                } catch (Throwable t) {
                    // failures while reporting are ignored
                }
            }
        });
    }
}
