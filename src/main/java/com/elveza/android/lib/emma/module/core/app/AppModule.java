/*
 * Registers four native-bridge handlers that let the script side read session state, fetch the app
 * manifest, load the app script and start a preload. attach must run first, because it stores the
 * context every handler reads later. In mode 0 the manifest and script come from app.json and
 * app.js in the FileHost directory. In any other mode the config is EmmaInfo.getUrl() and the
 * script text is EmmaInfo.getVersion(), written to emma.app.js in the cache directory. Extras are
 * looked up from the context on each call rather than cached.
 */
package com.elveza.android.lib.emma.module.core.app;

import android.app.Activity;
import android.text.TextUtils;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.elveza.android.lib.emma.host.EmmaHost;
import com.elveza.android.lib.emma.host.EmmaInfo;
import com.elveza.android.lib.emma.host.FileHost;
import com.elveza.android.lib.emma.host.NameProvider;
import com.elveza.android.lib.emma.module.EmmaModule;
import com.elveza.android.lib.hybrid.support.emma.logging.EmmaLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class AppModule implements EmmaModule, EmmaAppModuleContract {
    /**
     * Null until attach; every handler dereferences it.
     */
    private EmmaAppContext emma;

    @Override
    public void attach(EmmaAppContext emma) {
        this.emma = emma;
        registerBridgeMethods(emma.getNativeBridge());
    }

    private void registerBridgeMethods(NativeBridge bridge) {
        // Neither extra is required: with no EmmaHost, sessionId stays null and nothing is stored,
        // and with no NameProvider, sessionParams stays null.
        bridge.registerSyncHandler("native-app-get-state-sync", new NativeBridge.SyncRequestHandler<Void, M2NAppGetStateRes>() {
            @Override
            public M2NAppGetStateRes handleSync(Void payload) {
                M2NAppGetStateRes res = new M2NAppGetStateRes();
                NameProvider nameProvider = emma.getExtra(NameProvider.class);
                EmmaHost emmaHost = emma.getExtra(EmmaHost.class);
                if (emmaHost != null) {
                    EmmaLog.logInfo("session", "before seesionId:" + emma.getSessionId());
                    Activity activity = emmaHost.getHostActivity();
                    // Keeps an existing session ID; otherwise falls back to the host activity's
                    // toString(), or "" when there is no activity.
                    String sessionId = TextUtils.isEmpty(emma.getSessionId()) ? activity != null ? activity.toString() : "" : emma.getSessionId();
                    res.sessionId = sessionId;
                    EmmaLog.logInfo("session", "get seesionId:" + sessionId);
                    // Writing the ID back makes later calls return the same value, e.g. a first
                    // call derives it from the activity and a second call reuses it; an empty
                    // result is retried next time.
                    emma.setSessionId(sessionId);
                }
                if (nameProvider != null) {
                    res.sessionParams = nameProvider.getName();
                }
                return res;
            }

            @Override
            public Class<Void> getRequestClass() {
                return null;
            }
        });

        bridge.registerAsyncHandler("native-app-get-manifest", new NativeBridge.AsyncRequestHandler<Void, M2NAppGetManifestRes>() {
            @Override
            public void handleAsync(Void payload, NativeBridge.ResponseCallback<M2NAppGetManifestRes> callback) {
                fetchManifest(callback);
            }

            @Override
            public Class<Void> getRequestClass() {
                return null;
            }
        });

        bridge.registerSyncHandler("native-app-load-script-sync", new NativeBridge.SyncRequestHandler<M2NAppLoadScriptSyncReq, Void>() {
            @Override
            public Class<M2NAppLoadScriptSyncReq> getRequestClass() {
                return M2NAppLoadScriptSyncReq.class;
            }

            @Override
            public Void handleSync(M2NAppLoadScriptSyncReq payload) throws NativeBridge.InvokeException {
                loadAppScript();
                return null;
            }

        });

        bridge.registerAsyncHandler("native-app-preload", new NativeBridge.AsyncRequestHandler<M2NAppPreloadReq, Void>() {
            @Override
            public Class<M2NAppPreloadReq> getRequestClass() {
                return M2NAppPreloadReq.class;
            }

            @Override
            public void handleAsync(M2NAppPreloadReq payload, NativeBridge.ResponseCallback<Void> callback) {
                preloadApp(payload, callback);
            }
        });
    }

    /**
     * Fills appId, appName and debug from the context, then picks the config source by mode before
     * reporting through the callback.
     */
    private void fetchManifest(NativeBridge.ResponseCallback<M2NAppGetManifestRes> callback) {
        M2NAppGetManifestRes res = new M2NAppGetManifestRes();
        res.debug = emma.isPluginEnabled();
        res.appId = emma.getAppId();
        res.appName = emma.getFrameworkName();

        // mode 0 reads the app files from the local app directory
        if (emma.getMode() == 0) {
            FileHost fileHost = emma.getExtra(FileHost.class);
            // In mode 0 a FileHost extra must be registered, since getDir() is called without a
            // null check.
            File file = new File(fileHost.getDir(), "app.json");
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new FileReader(file));

                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a '\n' appended, so a file holding "a\nb" with no final
                    // newline yields "a\nb\n".
                    builder.append(line).append('\n');
                }

                res.appConfig = builder.toString();

            } catch (Throwable e) {
                // Any failure opening or reading the file is passed to onError with its cause.
                callback.onError("ERR_UNSPECIFIED", "读取配置文件失败", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                        // do nothing;
                    }
                }
            }

        } else {
            // Outside mode 0 an EmmaInfo extra must be present; its URL becomes appConfig as-is.
            EmmaInfo emmaInfo = emma.getExtra(EmmaInfo.class);
            res.appConfig = emmaInfo.getUrl();
        }

        callback.onSuccess(res);
    }

    /**
     * Resolves the script file by mode and hands it to the host; write failures surface as
     * InvokeException, which the sync handler propagates.
     */
    private void loadAppScript() throws NativeBridge.InvokeException {
        File f;
        if (emma.getMode() == 0) {
            FileHost fileHost = emma.getExtra(FileHost.class);
            f = new File(fileHost.getDir(), "app.js");
        } else {
            f = new File(emma.getCacheDir(), "emma.app.js");
            EmmaInfo emmaInfo = emma.getExtra(EmmaInfo.class);
            String script = emmaInfo.getVersion();
            PrintWriter pw = null;
            try {
                // Creates or truncates the cache file; println appends a line separator after the
                // script text.
                pw = new PrintWriter(f, "UTF-8");
                pw.println(script);
            } catch (Throwable e) {
                throw new NativeBridge.InvokeException("ERR_UNSPECIFIED", "写入脚本失败", e);
            } finally {
                if (pw != null) {
                    pw.close();
                }
            }
        }

        // The host receives the script file itself as its root in both modes, and an EmmaHost
        // extra must be present.
        EmmaHost emmaHost = emma.getExtra(EmmaHost.class);
        emmaHost.setRootDir(f);
    }

    /**
     * Stores catalyst and renderer params on the host before starting the view manager's preload,
     * then reports success once startPreload returns.
     */
    private void preloadApp(M2NAppPreloadReq payload, NativeBridge.ResponseCallback<Void> callback) {
        EmmaHost emmaHost = emma.getExtra(EmmaHost.class);
        emmaHost.setAppInfo(payload.catalyst, payload.rendererParams);
        emma.getViewManager().startPreload();
        callback.onSuccess(null);
    }

}
