/*
 * Exposes a single show entry that passes a ShowRequest, holding text and gravity strings, and the
 * callback to the abstract show method.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Collections;
import java.util.List;

/**
 * 提示
 */
public abstract class ToastHybridModule implements HybridModule2 {
    @ExposedMethod
    public static class ShowRequest {
        public String text;
        public String gravity;
    }

    @Override
    public List<ModuleMethod> getMethods() {
        // Collections.singletonList cannot hold a second entry. Adding a method means building a
        // longer list, as the other modules do with Arrays.asList.
        return Collections.singletonList(
                new ModuleMethod<ShowRequest, Void>("show", ShowRequest.class) {
                    @Override
                    public void invoke(ShowRequest request, Callback2<Void> cb) {
                        show(request, cb);
                    }
                }
        );
    }

    public abstract void show(ShowRequest request, Callback2<Void> cb);
}
