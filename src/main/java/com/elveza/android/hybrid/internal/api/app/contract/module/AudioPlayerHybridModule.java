/*
 * Exposes audio playback controls as five named hybrid methods. getMethods builds the method
 * table, and each entry forwards to an abstract handler that a subclass implements. open takes a
 * URL request; resume, pause and close take no parameters; requestInfo answers with the current
 * AudioInfo.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

public abstract class AudioPlayerHybridModule implements HybridModule2 {
    @Override
    public List<ModuleMethod> getMethods() {
        // The class passed with each name gives the expected parameter type and must match the
        // first type argument: OpenRequest for open, Void for the rest.
        return Arrays.asList(new ModuleMethod<OpenRequest, Void>("open", OpenRequest.class) {
            @Override
            public void invoke(OpenRequest params, Callback2<Void> callback) {
                AudioPlayerHybridModule.this.open(params, callback);
            }
        }, new ModuleMethod<Void, Void>("resume", Void.class) {
            @Override
            public void invoke(Void params, Callback2<Void> callback) {
                AudioPlayerHybridModule.this.resume(callback);
            }
        }, new ModuleMethod<Void, Void>("pause", Void.class) {
            @Override
            public void invoke(Void params, Callback2<Void> callback) {
                AudioPlayerHybridModule.this.pause(callback);
            }
        }, new ModuleMethod<Void, Void>("close", Void.class) {
            @Override
            public void invoke(Void params, Callback2<Void> callback) {
                AudioPlayerHybridModule.this.close(callback);
            }
        }, new ModuleMethod<Void, RequestInfoResponse>("requestInfo", Void.class) {
            @Override
            public void invoke(Void params, Callback2<RequestInfoResponse> callback) {
                AudioPlayerHybridModule.this.requestInfo(callback);
            }
        });
    }

    /**
     * open
     */
    public abstract void open(OpenRequest params, Callback2<Void> callback);

    /**
     * resume
     */
    public abstract void resume(Callback2<Void> callback);

    /**
     * pause
     */
    public abstract void pause(Callback2<Void> callback);

    /**
     * 关闭播放器
     */
    public abstract void close(Callback2<Void> callback);

    /**
     * 请求播放信息
     */
    public abstract void requestInfo(Callback2<RequestInfoResponse> callback);

    /**
     * {@link AudioPlayerHybridModule#open(OpenRequest, Callback2)}
     */
    @ExposedMethod
    public static class OpenRequest {
        public String url;
    }

    /**
     * {@link AudioPlayerHybridModule#requestInfo(Callback2)}
     */
    @ExposedMethod
    public static class RequestInfoResponse {
        /**
         * The playback data is wrapped in its own AudioInfo object rather than flattened, so the
         * response has a single audioInfo field.
         */
        public AudioInfo audioInfo;
    }

    @ExposedMethod
    public static class AudioInfo {
        public String state;
        /**
         * duration and progress are plain ints, so an unset value reads as 0 rather than null.
         */
        public int duration;
        public int progress;
    }
}
