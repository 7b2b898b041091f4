/*
 * Declares five logging calls: verbose, debug, info, warn and error. getMethods registers each
 * with its own request class and forwards it with its callback to the abstract method of the same
 * name. All five request classes hold the same tag and msg Strings but are separate types.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

/**
 * Logger Module。日志能力。
 */
public abstract class LoggerHybridModule implements HybridModule2 {

    /**
     * Returns a new fixed-size list of five entries per call, ordered from verbose to error.
     */
    @Override
    public List<ModuleMethod> getMethods() {
        return Arrays.asList(
            new ModuleMethod<VerboseRequest, Void>("verbose", VerboseRequest.class) {
                @Override
                public void invoke(VerboseRequest ignore, Callback2<Void> callback) {
                    // Each log entry's result type is Void, so the callback carries only null as
                    // data.
                    verbose(ignore, callback);
                }
            },
            new ModuleMethod<DebugRequest, Void>("debug", DebugRequest.class) {
                @Override
                public void invoke(DebugRequest ignore, Callback2<Void> callback) {
                    debug(ignore, callback);
                }
            },
            new ModuleMethod<InfoRequest, Void>("info", InfoRequest.class) {
                @Override
                public void invoke(InfoRequest ignore, Callback2<Void> callback) {
                    info(ignore, callback);
                }
            },
            new ModuleMethod<WarnRequest, Void>("warn", WarnRequest.class) {
                @Override
                public void invoke(WarnRequest ignore, Callback2<Void> callback) {
                    warn(ignore, callback);
                }
            },
            new ModuleMethod<ErrorRequest, Void>("error", ErrorRequest.class) {
                @Override
                public void invoke(ErrorRequest ignore, Callback2<Void> callback) {
                    error(ignore, callback);
                }
            }
        );
    }

    /**
     * verbose 日志信息。
     *
     * @param request log info.
     */
    public abstract void verbose(VerboseRequest request, Callback2<Void> callback);

    /**
     * debug 日志信息。
     *
     * @param request log info.
     */
    public abstract void debug(DebugRequest request, Callback2<Void> callback);

    /**
     * info 日志信息。
     *
     * @param request log info.
     */
    public abstract void info(InfoRequest request, Callback2<Void> callback);

    /**
     * warn 日志信息。
     *
     * @param request log info.
     */
    public abstract void warn(WarnRequest request, Callback2<Void> callback);

    /**
     * error 日志信息。
     *
     * @param request log info.
     */
    public abstract void error(ErrorRequest request, Callback2<Void> callback);

    /**
     * verbose 请求参数，日志信息。
     */
    @ExposedMethod
    public static class VerboseRequest {

        /**
         * tag and msg stay null when unset, and the same two fields repeat in each request class
         * below.
         */
        public String tag;
        public String msg;
    }

    /**
     * debug 请求参数，日志信息。
     */
    @ExposedMethod
    public static class DebugRequest {

        /**
         * Has the same fields as VerboseRequest yet is a distinct type, so one cannot be passed
         * where the other is expected without copying tag and msg.
         */
        public String tag;
        public String msg;
    }

    /**
     * info 请求参数，日志信息。
     */
    @ExposedMethod
    public static class InfoRequest {

        public String tag;
        public String msg;
    }

    /**
     * warn 请求参数，日志信息。
     */
    @ExposedMethod
    public static class WarnRequest {

        public String tag;
        public String msg;
    }

    /**
     * error 请求参数，日志信息。
     */
    @ExposedMethod
    public static class ErrorRequest {

        /**
         * Same fields as the other four requests.
         */
        public String tag;
        public String msg;
    }
}
