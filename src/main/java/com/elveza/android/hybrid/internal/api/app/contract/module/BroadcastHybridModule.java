/*
 * Exposes one hybrid method, send, which passes an event name and a map of data to the subclass's
 * abstract send handler.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class BroadcastHybridModule implements HybridModule2 {
    @Override
    public List<ModuleMethod> getMethods() {
        // singletonList returns an immutable one-element list, so a caller cannot extend the
        // method table.
        return Collections.singletonList(new ModuleMethod<SendRequest, Void>("send", SendRequest.class) {
            @Override
            public void invoke(SendRequest params, Callback2<Void> callback) {
                BroadcastHybridModule.this.send(params, callback);
            }
        });
    }

    /**
     * 发送广播
     */
    public abstract void send(SendRequest params, Callback2<Void> callback);

    /**
     * {@link BroadcastHybridModule#send(SendRequest, Callback2)}
     */
    @ExposedMethod
    public static class SendRequest {
        public String event;
        /**
         * Values are untyped Objects, so the handler must check their types before using them.
         */
        public HashMap<String, Object> data;
    }
}
