/*
 * Passes a page's broadcast request to the shared HybridBroadcaster, with the event name and data
 * map unchanged, and reports success right after sending without waiting for any receiver.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import com.elveza.android.hybrid.internal.api.app.contract.module.BroadcastHybridModule;
import com.elveza.android.hybrid.internal.event.HybridBroadcaster;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2.Callback2;

import java.util.HashMap;

public class BroadcastModule extends BroadcastHybridModule {

    private final HybridContextWrapper hybridContext;

    public BroadcastModule(HybridContextWrapper hybridContext) {
        this.hybridContext = hybridContext;
    }

    @Override
    public void send(SendRequest request, Callback2<Void> callback) {
        String event = request.event;
        HashMap<String, Object> data = request.data;
        HybridBroadcaster.getInstance().sendEvent(event, data);
        callback.onSuccess(null);
    }
}
