/*
 * Registers an async bridge handler for image preview requests when the module is attached. Each
 * request's index and URL list are handed to the plugin's host environment, and nothing happens
 * when the plugin or its environment is absent.
 */
package com.elveza.android.lib.emma.module.core.media;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.elveza.android.lib.emma.module.EmmaModule;
import com.elveza.android.lib.emma.module.core.EmmaPlugin;

public class MediaImageModule implements EmmaModule, EmmaModuleMediaImageContract {

    /**
     * Set in attach, before the handler is registered; the handler reads it on every request.
     */
    private EmmaAppContext host;

    @Override
    public void attach(EmmaAppContext host) {
        this.host = host;
        registerBridge(host.getNativeBridge());
    }


    private void registerBridge(NativeBridge bridge) {

        bridge.registerAsyncHandler("native-media-image-preview", new NativeBridge.AsyncRequestHandler<M2NMediaImagePreviewReq, Void>() {
            @Override
            public Class<M2NMediaImagePreviewReq> getRequestClass() {
                return M2NMediaImagePreviewReq.class;
            }

            @Override
            public void handle(M2NMediaImagePreviewReq req, NativeBridge.ResponseCallback callback) {
                EmmaPlugin paasPlugin = host.getEmmaPlugin();
                if (paasPlugin != null) {
                    EmmaPlugin.HostEnvironment hostEnvironment = paasPlugin.getHostEnvironment();
                    if (hostEnvironment != null) {
                        // Only the index and urls reach the host environment.
                        hostEnvironment.requestPermissions(req.index, req.urls);
                    }
                }
            }
        });

    }

}
