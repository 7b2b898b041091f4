/*
 * When attach is called, registers the native-pip-exit bridge handler. The handler deserializes
 * each request into M2NPipReq and, if the request names a window, asks the FloatingVideoManager
 * singleton to clear the floating video for this engine and that window. The engine field is
 * shared with the handler and must be set before any request arrives.
 */
package com.elveza.android.lib.emma.module.core.pip;

import android.text.TextUtils;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.elveza.android.lib.emma.module.EmmaModule;
import com.elveza.android.lib.emma.view.bullet.floatinglayer.FloatingVideoManager;

/**
 * 画中画
 */
public class PipModule implements EmmaModule, EmmaPipModuleContract {

    private EmmaAppContext engine;

    @Override
    public void attach(EmmaAppContext engine) {
        // Assigned before the handlers are registered because the handler reads engine whenever it
        // runs.
        this.engine = engine;
        registerHandlers(engine.getNativeBridge());
    }

    //region 	Request被RN调用
    private void registerHandlers(NativeBridge handler) {
        //关闭视频画中画
        handler.registerHandler("native-pip-exit", new NativeBridge.RequestHandler<M2NPipReq>() {

            @Override
            public Class<M2NPipReq> getRequestClass() {
                return M2NPipReq.class;
            }

            @Override
            public void handle(M2NPipReq request) {
                String windowId = request.windowId;
                // A null or empty window id is ignored, so a request without a window key does
                // nothing.
                if (!TextUtils.isEmpty(windowId)) {
                    FloatingVideoManager.getInstance().clearFor(engine, windowId);
                }
            }

        });
    }

    //endregion

}
