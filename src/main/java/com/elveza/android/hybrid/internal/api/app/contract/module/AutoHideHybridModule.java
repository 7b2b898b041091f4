/*
 * Declares two entries, preventAutoHide and hide, that take no request and pass only the callback
 * to abstract methods a subclass supplies.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

/**
 * 自动隐藏
 */
public abstract class AutoHideHybridModule implements HybridModule2 {
    @Override
    public List<ModuleMethod> getMethods() {
        // Arrays.asList builds a new fixed-size list on each call. Each name string matches the
        // Java method it forwards to, but the two are separate, so renaming one leaves the other
        // as it is.
        return Arrays.asList(
                new ModuleMethod<Void, Void>("preventAutoHide", Void.class) {
                    @Override
                    public void invoke(Void request, Callback2<Void> cb) {
                        preventAutoHide(cb);
                    }
                },
                new ModuleMethod<Void, Void>("hide", Void.class) {
                    @Override
                    public void invoke(Void request, Callback2<Void> cb) {
                        hide(cb);
                    }
                }
        );
    }

    public abstract void preventAutoHide(Callback2<Void> cb);
    public abstract void hide(Callback2<Void> cb);
}
