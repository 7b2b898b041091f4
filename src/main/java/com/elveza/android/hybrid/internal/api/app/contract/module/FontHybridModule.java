/*
 * Declares a single load call that passes a list of font sources, each a name and a uri, straight
 * to an abstract load method implemented by a subclass.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Collections;
import java.util.List;

/**
 * Font Module。向容器植入字体。
 */
public abstract class FontHybridModule implements HybridModule2 {

    @Override
    public List<ModuleMethod> getMethods() {
        // Collections.singletonList returns an immutable one-element list, so callers cannot add
        // or replace entries.
        return Collections.singletonList(
            new ModuleMethod<LoadRequest, Void>("load", LoadRequest.class) {
                @Override
                public void invoke(LoadRequest ignore, Callback2<Void> callback) {
                    load(ignore, callback);
                }
            }
        );
    }

    /**
     * 植入第三方字体。
     *
     * @param request 入参对象 LoadRequest.
     * @param callback 结果回调，data 值为 {@code Void}.
     */
    public abstract void load(LoadRequest request, Callback2<Void> callback);

    /**
     * 字体植入参数。
     */
    @ExposedMethod
    public static class LoadRequest {

        /** 需要添加的字体列表。 */
        public List<Source> sources;

        /**
         * Each Source pairs one font name with one uri, and sources can hold several.
         */
        @ExposedMethod
        public static class Source {

            /** 字体的名称。 */
            public String name;
            /** 字体的路径。 */
            public String uri;
        }
    }
}
