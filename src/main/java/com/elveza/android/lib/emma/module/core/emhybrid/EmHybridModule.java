/*
 * Forwards "native-invoke-emhybrid" calls from the web side to a HybridBridge. The bridge
 * dispatches them by module and method name to the module providers supplied by the app's plugin.
 * attach builds the bridge before registering the handler, so the handler always finds hybrid set.
 * Results come back through a ResultCallback, which wraps the JSON reply in a response object and
 * passes it to the waiting bridge callback.
 */
package com.elveza.android.lib.emma.module.core.emhybrid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.elveza.android.lib.emma.module.EmmaModule;
import com.elveza.android.lib.emma.module.core.EmmaPlugin;
import com.elveza.android.lib.hybrid.core.HybridBridge;
import com.elveza.android.lib.hybrid.core.ModuleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * EmHybrid 模块：转发 native-invoke-emhybrid 调用
 */
public class EmHybridModule implements EmmaModule, EmHybridModuleContract {

    private HybridBridge hybrid;

    @Override
    public void attach(EmmaAppContext emma) {
        NativeBridge nativeBridge = emma.getNativeBridge();

        // The list starts empty, so a missing plugin or plugin list still yields a bridge, just
        // one with no providers.
        List<ModuleProvider> moduleProviders = new ArrayList<>();
        EmmaPlugin plugin = emma.getEmmaPlugin();
        if (plugin != null && plugin.getPlugins() != null) {
            moduleProviders.addAll(plugin.getPlugins());
        }

        hybrid = new HybridBridge(emma, moduleProviders);

        registerHandlers(nativeBridge);
    }

    /**
     * 向NativeBridge注册所有的消息处理函数
     *
     * @param bridge NativeBridge
     */
    private void registerHandlers(NativeBridge bridge) {
        bridge.addHandler("native-invoke-emhybrid", new NativeBridge.AsyncRequestHandler<M2NInvokeEMHybridReq, M2NInvokeEMHybridResp>() {
            @Override
            public Class<M2NInvokeEMHybridReq> getRequestClass() {
                return M2NInvokeEMHybridReq.class;
            }

            @Override
            public void handle(M2NInvokeEMHybridReq req, NativeBridge.ResponseCallback<M2NInvokeEMHybridResp> response) {
                // The bridge callback goes in as the chain argument and is handed back in onResult
                // or onFailure. That is how the result reaches the caller that made this call.
                hybrid.callWithCallback(req.moduleName, req.methodName, req.requestJson, response, new HybridBridge.ResultCallback<NativeBridge.ResponseCallback<M2NInvokeEMHybridResp>>() {
                    @Override
                    public void onResult(NativeBridge.ResponseCallback<M2NInvokeEMHybridResp> chain, String respJson) {
                        M2NInvokeEMHybridResp resp = new M2NInvokeEMHybridResp();
                        resp.success = true;
                        resp.respJson = respJson;
                        chain.onSuccess(resp);
                    }

                    @Override
                    public void onFailure(NativeBridge.ResponseCallback<M2NInvokeEMHybridResp> chain, @NonNull String code, @NonNull String message, @Nullable Throwable extra) {
                        M2NInvokeEMHybridResp resp = new M2NInvokeEMHybridResp();
                        resp.success = false;
                        // Failures are also delivered through onSuccess. The caller sees success
                        // false with no respJson, and code, message and extra are not passed on.
                        chain.onSuccess(resp);
                    }
                });
            }
        });
    }

}
