/*
 * Answers a synchronous native bridge query about whether the user is logged in. attach stores the
 * engine and registers a handler under a fixed name. Each call then looks up the plugin and its
 * passport provider at that moment and copies isLoggedIn into the response.
 */
package com.elveza.android.lib.emma.module.core.passport;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.elveza.android.lib.emma.module.EmmaModule;
import com.elveza.android.lib.emma.module.core.EmmaPlugin;

public class PassportModule implements EmmaModule, EmmaModulePassportContract {

    private EmmaAppContext engine;

    @Override
    public void attach(EmmaAppContext engine) {
        this.engine = engine;
        NativeBridge bridge = engine.getNativeBridge();
        registerLoginCheckBridge(bridge);
    }

    /**
     * 注册检测是否登录桥
     */
    private void registerLoginCheckBridge(NativeBridge bridge) {
        bridge.registerSyncHandler("native-passport-check-login-sync", new NativeBridge.SyncRequestHandler<Void, M2NPassportCheckLoginSyncResp>() {
            @Override
            public M2NPassportCheckLoginSyncResp handle(Void request) {
                M2NPassportCheckLoginSyncResp resp = new M2NPassportCheckLoginSyncResp();
                // The plugin and provider are read on every call, not at attach time; if either is
                // null, the response keeps isLogin at its default of false.
                EmmaPlugin plugin = engine.getEmmaPlugin();
                if (plugin == null) {
                    return resp;
                }
                EmmaPlugin.PassportProvider passportProvider = plugin.getPassportProvider();
                if (passportProvider == null) {
                    return resp;
                }
                resp.isLogin = passportProvider.isLoggedIn();
                return resp;
            }

            @Override
            public Class<Void> getRequestClass() {
                return null;
            }
        });
    }
}
