/*
 * Exposes two entries: vibrate, which takes a mode string, and cancel, which takes no request.
 * Each forwards to an abstract method that a subclass implements and completes through the
 * callback.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

/**
 * 振动
 */
public abstract class VibratorHybridModule implements HybridModule2 {
    /**
     * mode is a free string, and no set of allowed values is declared here.
     */
    @ExposedMethod
    public static class VibrateRequest {
        /** 模式 */
        public String mode;
    }

    @Override
    public List<ModuleMethod> getMethods() {
        return Arrays.asList(
                new ModuleMethod<VibrateRequest, Void>("vibrate", VibrateRequest.class) {
                    @Override
                    public void invoke(VibrateRequest request, Callback2<Void> cb) {
                        vibrate(request, cb);
                    }
                },
                new ModuleMethod<Void, Void>("cancel", Void.class) {
                    @Override
                    public void invoke(Void request, Callback2<Void> cb) {
                        cancel(cb);
                    }
                }
        );
    }

    public abstract void vibrate(VibrateRequest request, Callback2<Void> cb);
    public abstract void cancel(Callback2<Void> cb);
}
