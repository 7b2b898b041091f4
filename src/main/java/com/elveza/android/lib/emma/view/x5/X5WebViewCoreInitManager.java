/*
 * Coordinates the loading of the X5 (TBS) web core through one process-wide instance and tells
 * registered CoreInitCallbacks about each step. loadX5CoreOptions registers the callback, moves
 * currentState from INIT to INITING and asks TbsDownloader whether a download is needed, then
 * either starts the download or calls QbSdk.preInit. The TbsListener reports download and install
 * results and calls preInit after install; preInit's view-init callback settles the state on
 * X5_CORE or SYSTEM_CORE and fires onCoreReady. Failed downloads are retried through retryHandler
 * with a growing delay, and a change to an unmetered network also triggers a retry.
 */
package com.elveza.android.lib.emma.view.x5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elveza.android.lib.emma.util.NetworkMonitor;
import com.elveza.android.lib.emma.util.ThreadUtils;
import com.elveza.android.lib.hybrid.core.lifecycle.ObjectPool;
import com.elveza.android.lib.hybrid.support.emma.AppContextProvider;
import com.elveza.android.lib.hybrid.support.emma.logging.EmmaLog;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.TbsShareManager;
import com.tencent.smtt.utils.TbsLog;
import com.tencent.smtt.utils.TbsLogClient;

@SuppressWarnings("WeakerAccess")
public class X5WebViewCoreInitManager {
    public static final String TAG = "x5";

    private boolean reportEnabled;  //是否需要报告enable状态
    /**
     * Progress events go to every registered callback, while notifyCoreReady empties the pool, so
     * a ready notification reaches only callbacks added since the previous one.
     */
    private final ObjectPool<CoreInitCallback> callbacks = new ObjectPool<CoreInitCallback>() {
        @Override
        protected CoreInitCallback[] newArray(int size) {
            return new CoreInitCallback[size];
        }
    };

    private final int retryDelayMs = 10000;

    /**
     * INIT: nothing started, or a stalled attempt was reset; INITING: a check, download or preInit
     * is under way; X5_CORE and SYSTEM_CORE: preInit has finished, and canLoadX5 chose between
     * them.
     */
    enum STATE {
        INIT,
        INITING,
        X5_CORE,
        SYSTEM_CORE
    }

    private STATE currentState = STATE.INIT;


    private final QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onCoreInitFinished() {
            EmmaLog.logInfo(TAG, "X5WebViewCoreInitManager onCoreInitFinished");
        }

        @Override
        public void onViewInitFinished(boolean parSuccess) {
            // The final state follows canLoadX5 at this moment, while callbacks receive preInit's
            // own success flag.
            currentState = canLoadX5() ? STATE.X5_CORE : STATE.SYSTEM_CORE;
            EmmaLog.logInfo(TAG, "X5WebViewCoreInitManager onViewInitFinished " + parSuccess);
            notifyCoreReady(parSuccess);
        }
    };

    /**
     * The holder class is initialised on the first getInstance, so the manager is built lazily and
     * only once, and JVM class initialisation handles concurrent first calls.
     */
    private static class InstanceHolder {
        private static final X5WebViewCoreInitManager INSTANCE = new X5WebViewCoreInitManager();
    }


    public static final X5WebViewCoreInitManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private X5WebViewCoreInitManager() {
        if (X5WebView.DEBUG) {
            // Only with DEBUG set are TBS log lines forwarded to EmmaLog under the tbs tag; d and
            // v both map to info level.
            TbsLog.setTbsLogClient(new TbsLogClient(AppContextProvider.getContext()) {
                @Override
                public void i(String tag, String msg) {
                    EmmaLog.logDebug("tbs", "[" + tag + "]" + msg);
                }

                @Override
                public void e(String tag, String msg) {
                    EmmaLog.logError("tbs", "[" + tag + "]" + msg);
                }

                @Override
                public void w(String tag, String msg) {
                    EmmaLog.logWarn("tbs", "[" + tag + "]" + msg);
                }

                @Override
                public void d(String tag, String msg) {
                    EmmaLog.logInfo("tbs", "[" + tag + "]" + msg);
                }

                @Override
                public void v(String tag, String msg) {
                    EmmaLog.logInfo("tbs", "[" + tag + "]" + msg);
                }
            });
        }

        // tbsListener and networkListener are declared further down, but as instance field
        // initialisers they are already set before this body runs.
        QbSdk.setTbsListener(tbsListener);
        networkListener.setMonitoring(true);
    }

    public void setReportEnabled(boolean enable) {
        reportEnabled = enable;
    }

    public void setX5Enabled(boolean isEnable) {
        if (isEnable) {
            QbSdk.unForceSysWebView();
        } else {
            QbSdk.forceSysWebView();
        }
    }

    public synchronized void loadX5Core(Context context, CoreInitCallback coreInitCallback) {
        loadX5CoreOptions(context, false, coreInitCallback);
    }

    public synchronized void loadX5CoreOptions(Context context, boolean isAllNetworkCanDownload, CoreInitCallback coreInitCallback) {
        EmmaLog.logInfo(TAG, "X5WebViewCoreInitManager forceLoadX5WebViewCore");
        // A null callback is allowed and still starts or advances loading.
        if (coreInitCallback != null) {
            callbacks.add(coreInitCallback);
        }

        // When the system web view is forced, loading is skipped entirely and currentState is left
        // untouched.
        if (QbSdk.getIsSysWebViewForcedByOuter()) {
            notifyCoreReady(true);
            return;
        }

        if (!(TbsDownloader.isDownloading()) && currentState == STATE.INITING) {
            // 未在下载却仍处于初始化中，重置状态以便重新初始化
            EmmaLog.logInfo(TAG, "X5WebViewCoreInitManager reset currentState to  STATE.INIT");
            currentState = STATE.INIT;
        }

        // Applied on every call, so QbSdk holds the most recent caller's setting.
        QbSdk.setDownloadWithoutWifi(isAllNetworkCanDownload);
        if (currentState == STATE.INIT) {
            currentState = STATE.INITING;
            EmmaLog.logInfo(TAG, "X5WebViewCoreInitManager onLoadCore  isDownloading:" + TbsDownloader.isDownloading());
            notifyInitStart();
            // On leaving this branch currentState is INITING, and only preInitCallback moves it
            // on.
            TbsDownloader.needDownload(context, false, false, true, new TbsDownloader.TbsDownloaderCallback() {
                @Override
                public void onNeedDownloadFinish(boolean needDownload, final int i) {
                    // 核心是否可用 && x5是否被禁
                    EmmaLog.logInfo(TAG, " onNeedDownloadFinish needDownload:" + needDownload + " i:" + i);
                    // When the lookup returns 0 and the core is not disabled, X5 is forced for
                    // this app before canLoadX5 is checked below.
                    if (0 == TbsShareManager.findCoreForThirdPartyApp(context)) {
                        // 如果x5未被禁
                        if (!TbsShareManager.getCoreDisabled()) {
                            TbsShareManager.forceToLoadX5ForThirdApp(context, false);
                        }
                    }

                    // A needed download or a core that cannot load starts a download; otherwise
                    // preInit runs straight away.
                    if (needDownload || !canLoadX5()) {
                        startX5Download();
                    } else {
                        callPreInit();
                    }
                }
            });
        } else if (currentState == STATE.X5_CORE || currentState == STATE.SYSTEM_CORE) {
            EmmaLog.logInfo(TAG, "X5WebViewCoreInitManager isTbsCoreInited core:" + currentState.toString());
            // A settled state answers at once without calling into the SDK.
            notifyCoreReady(currentState == STATE.X5_CORE ? true : false);
        } else {
            EmmaLog.logInfo(TAG, "X5WebViewCoreInitManager isInIting");
            // While still initialising, a running download with no progress for over retryDelayMs
            // is restarted; for example, last progress 12000 ms ago exceeds the 10000 ms limit.
            if (TbsDownloader.isDownloading() && isRetryTimeout()) {
                EmmaLog.logInfo(TAG, "X5WebViewCoreInitManager isRetryDownloadX5Core");
                startX5Download();
            }
        }
        // With reporting off, every call also posts onCoreReady with the current canLoadX5 value,
        // which clears the callback pool, so these callers do not wait for the download or preInit
        // outcome.
        if (!reportEnabled) {
            notifyCoreReady(canLoadX5());
        }
    }

    private Long lastProgressTime;

    private boolean isRetryTimeout() {
        // A null lastProgressTime counts as 0, making the difference the current epoch time, so
        // the timeout is true before any progress arrives.
        return Math.abs(System.currentTimeMillis() - (lastProgressTime != null ? lastProgressTime : 0)) > retryDelayMs; // 10s;
    }

    private boolean canLoadX5() {
        return QbSdk.canLoadX5(AppContextProvider.getContext());
    }

    private TbsListener tbsListener = new TbsListener() {
        private boolean downloadSuccess;

        private int retryDelay = 10000;

        @Override
        public void onDownloadFinish(int i) {
            EmmaLog.logInfo(TAG, "X5WebViewCoreInitManager onDownloadFinish :" + i + " preIsDownloadSuccess:" + downloadSuccess);
            // downloadSuccess is never cleared once set, so after one success later failures
            // neither schedule a retry nor report failure.
            if (i == 100 || canLoadX5()) {
                downloadSuccess = true;
            } else if (!downloadSuccess) { //下载未成功时延迟重试，每次延迟增加5秒
                EmmaLog.logInfo(TAG, "X5WebViewCoreInitManager reTryDownloadX5");
                // The delays run 10000 ms, then 15000, then 20000, one step per failed download.
                retryHandler.sendEmptyMessageDelayed(0, retryDelay);
                retryDelay += 5000;
            }

            notifyDownloadFinish(downloadSuccess || i == 100);
        }

        private boolean installSuccess;

        @Override
        public void onInstallFinish(int i) {
            EmmaLog.logInfo(TAG, "X5WebViewCoreInitManager onInstallFinish :" + i + " preIsInstallSuccess:" + installSuccess);

            // 200 安装成功
            if (i == 200) {
                installSuccess = true;
            }
            notifyInstallFinish(installSuccess || i == 200);
            // preInit is attempted after every install result, success or not; callPreInit drops
            // repeat calls itself.
            callPreInit();
        }

        @Override
        public void onDownloadProgress(int i) {
            EmmaLog.logInfo(TAG, "X5WebViewCoreInitManager onDownloadProgress progress:" + i);
            notifyDownloadProgress(i);
            // The timestamp feeds isRetryTimeout, which decides whether a stalled download is
            // restarted.
            lastProgressTime = System.currentTimeMillis();
        }
    };

    private final int retryDelayBase = 10000;

    private Handler retryHandler = new Handler(Looper.getMainLooper()) {
        private Long lastRetryTime = 0l;

        @Override
        public void handleMessage(Message msg) {
            // Retries are throttled to one per retryDelayBase and skipped while the system web
            // view is forced; a retry at t=0 makes a message at t=4 s do nothing.
            if (!QbSdk.getIsSysWebViewForcedByOuter() && System.currentTimeMillis() - lastRetryTime > retryDelayBase) {
                EmmaLog.logInfo(TAG, "X5WebViewCoreInitManager do ReTry");
                lastRetryTime = System.currentTimeMillis();
                if (!canLoadX5()) {
                    startX5Download();
                } else if (!QbSdk.isTbsCoreInited()) {
                    callPreInit();
                }
                // Dropping queued messages after acting merges any pending delayed retry into this
                // one, so a network-triggered run cancels the scheduled retry.
                retryHandler.removeMessages(0);
            }
        }

    };

    private void startX5Download() {
        // A running downloader handler thread is interrupted before a fresh download starts.
        if (TbsDownloader.getsTbsHandlerThread() != null) {
            TbsDownloader.getsTbsHandlerThread().interrupt();
        }
        EmmaLog.logInfo(TAG, "X5WebViewCoreInitManager downloadX5Core");
        TbsDownloader.startDownload(AppContextProvider.getContext());
    }

    private boolean preInitCalled = false;

    private void callPreInit() {
        EmmaLog.logInfo(TAG, "X5WebViewCoreInitManager callPreInitX5  hasCallPreInitX5:" + preInitCalled + " canLoadX5:" + QbSdk.canLoadX5(AppContextProvider.getContext()) + " isTbsCoreInited:" + QbSdk.isTbsCoreInited());
        // preInitCalled is never reset, so this singleton issues preInit at most once, and not at
        // all if the core is already initialised.
        if (preInitCalled || QbSdk.isTbsCoreInited()) {
            return;
        }
        preInitCalled = true;
        QbSdk.preInit(AppContextProvider.getContext(), preInitCallback);
    }

    /* 网络状态回调类 */
    private final NetworkMonitor networkListener = new NetworkMonitor(AppContextProvider.getContext()) {
        @Override
        protected void onConnectivityChanged(boolean enabled, boolean metered) {
            EmmaLog.logInfo(TAG, "onMeteredStateChanged enabled:" + enabled + " metered:" + metered);
            // Only a change to an unmetered connection triggers an immediate retry, still subject
            // to the throttle in retryHandler.
            if (!metered) {
                retryHandler.sendEmptyMessage(0);
            }
        }
    };

    private void notifyInitStart() {
        // Each notifier hands delivery to ThreadUtils.post, so callbacks run later and not on the
        // caller's stack.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                CoreInitCallback[] callbackArray = callbacks.snapshot();
                for (CoreInitCallback callback : callbackArray) {
                    callback.onInitStart();
                }
            }
        });
    }

    private void notifyDownloadProgress(final int progress) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                CoreInitCallback[] callbackArray = callbacks.snapshot();
                for (CoreInitCallback callback : callbackArray) {
                    callback.onDownloadProgress2(progress);
                }
            }
        });
    }

    private void notifyDownloadFinish(final boolean success) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                CoreInitCallback[] callbackArray = callbacks.snapshot();
                for (CoreInitCallback callback : callbackArray) {
                    callback.onDownloadFinish2(success);
                }
            }
        });
    }

    private void notifyInstallFinish(final boolean success) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                CoreInitCallback[] callbackArray = callbacks.snapshot();
                for (CoreInitCallback callback : callbackArray) {
                    callback.onInstallFinish2(success);
                }
            }
        });
    }

    private void notifyCoreReady(final boolean isX5Core) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                CoreInitCallback[] callbackArray;
                // Snapshot and clear run under the manager's lock, the same one held by
                // loadX5CoreOptions, so a callback added between them cannot be cleared
                // unnotified; delivery itself runs outside the lock.
                synchronized (X5WebViewCoreInitManager.this) {
                    callbackArray = callbacks.snapshot();
                    callbacks.clear();
                }
                for (CoreInitCallback callback : callbackArray) {
                    callback.onCoreReady(isX5Core);
                }
            }
        });
    }

    /**
     * Receives onInitStart when loading moves from INIT to INITING, download and install events
     * while they happen, and onCoreReady when loading is settled, skipped or reported early.
     */
    public static interface CoreInitCallback {

        void onInitStart();

        void onDownloadProgress2(int progress);

        void onDownloadFinish2(boolean status);

        void onInstallFinish2(boolean status);

        void onCoreReady(boolean isX5Core);

    }

}
