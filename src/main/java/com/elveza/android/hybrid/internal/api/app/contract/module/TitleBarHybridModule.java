/*
 * Exposes a single getHeight entry that ignores its Void request and passes only the callback to
 * the abstract getHeight.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Collections;
import java.util.List;

/**
 * 标题栏
 */
public abstract class TitleBarHybridModule implements HybridModule2 {
    /**
     * This type is separate from StatusBarHybridModule.GetHeightResponse, although the two have
     * the same shape.
     */
    @ExposedMethod
    public static class GetHeightResponse {
        /** 标题栏高度 */
        public double height;
    }

    @Override
    public List<ModuleMethod> getMethods() {
        return Collections.singletonList(
                new ModuleMethod<Void, GetHeightResponse>("getHeight", Void.class) {
                    @Override
                    public void invoke(Void request, Callback2<GetHeightResponse> cb) {
                        getHeight(cb);
                    }
                }
        );
    }

    public abstract void getHeight(Callback2<GetHeightResponse> cb);
}
