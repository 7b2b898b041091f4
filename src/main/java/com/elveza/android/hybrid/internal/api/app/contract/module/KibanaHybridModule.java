/*
 * Declares one call, trackException, that hands a report of type, exception info and extra text to
 * an abstract method implemented by a subclass.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Collections;
import java.util.List;

/**
 * Kibana Module。异常信息上报。
 */
public abstract class KibanaHybridModule implements HybridModule2 {

    @Override
    public List<ModuleMethod> getMethods() {
        // An immutable one-element list from Collections.singletonList. The entry forwards the
        // request and callback unchanged.
        return Collections.singletonList(
            new ModuleMethod<TrackExceptionRequest, Void>("trackException", TrackExceptionRequest.class) {
                @Override
                public void invoke(TrackExceptionRequest ignore, Callback2<Void> callback) {
                    trackException(ignore, callback);
                }
            }
        );
    }

    /**
     * 上报异常消息。
     *
     * @param request 请求对象。
     * @param callback 结果回调，data 值为 {@code null}.
     */
    public abstract void trackException(TrackExceptionRequest request, Callback2<Void> callback);

    /**
     * 上报内容。
     */
    @ExposedMethod
    public static class TrackExceptionRequest {

        /** H5框架类型。 */
        public String type;
        /** 异常信息。 */
        public String exceptionInfo;
        /** 附加信息。 */
        public String extend;
    }
}
