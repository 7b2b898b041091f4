/*
 * Declares six tracking entries: getCurrentState, trackEvent, trackEventWithPage, trackPage,
 * resume and pause. Each anonymous ModuleMethod passes its typed request and callback to the
 * matching abstract method. Only getCurrentState and resume return data, while the rest answer
 * through a Void callback. resume hands back a pageId that pause takes as input, so the two form a
 * pair. Nothing here checks that a pause follows a resume or that the ids match.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

/**
 * 数据埋点
 */
public abstract class TrackerHybridModule implements HybridModule2 {
    /**
     * Only a sessionId is returned, and the entry that yields it takes no input.
     */
    @ExposedMethod
    public static class GetCurrentStateResponse {
        public String sessionId;
    }

    @ExposedMethod
    public static class TrackEventRequest {
        public String name;
        public String type;
        /**
         * params is a single string, not a map, so any structure inside it is left for the
         * subclass to parse.
         */
        public String params;
    }

    /**
     * It has the same fields as TrackEventRequest plus pageName, for events tied to a named page.
     */
    @ExposedMethod
    public static class TrackEventWithPageRequest {
        public String pageName;
        public String name;
        public String type;
        public String params;
    }

    @ExposedMethod
    public static class TrackPageRequest {
        public String pageName;
    }

    @ExposedMethod
    public static class ResumeRequest {
        public String pageName;
    }

    @ExposedMethod
    public static class ResumeResponse {
        public String pageId;
    }

    @ExposedMethod
    public static class PauseRequest {
        /**
         * As in the other tracking requests, params stays an unparsed string and sits beside the
         * pageId that resume produced.
         */
        public String pageId;
        public String params;
    }

    @Override
    public List<ModuleMethod> getMethods() {
        // Arrays.asList returns a new fixed-size list on each call. Only getCurrentState is built
        // with Void.class and ignores its request.
        return Arrays.asList(
                new ModuleMethod<Void, GetCurrentStateResponse>("getCurrentState", Void.class) {
                    @Override
                    public void invoke(Void request, Callback2<GetCurrentStateResponse> cb) {
                        getCurrentState(cb);
                    }
                },
                new ModuleMethod<TrackEventRequest, Void>("trackEvent", TrackEventRequest.class) {
                    @Override
                    public void invoke(TrackEventRequest request, Callback2<Void> cb) {
                        trackEvent(request, cb);
                    }
                },
                new ModuleMethod<TrackEventWithPageRequest, Void>("trackEventWithPage", TrackEventWithPageRequest.class) {
                    @Override
                    public void invoke(TrackEventWithPageRequest request, Callback2<Void> cb) {
                        trackEventWithPage(request, cb);
                    }
                },
                new ModuleMethod<TrackPageRequest, Void>("trackPage", TrackPageRequest.class) {
                    @Override
                    public void invoke(TrackPageRequest request, Callback2<Void> cb) {
                        trackPage(request, cb);
                    }
                },
                new ModuleMethod<ResumeRequest, ResumeResponse>("resume", ResumeRequest.class) {
                    @Override
                    public void invoke(ResumeRequest request, Callback2<ResumeResponse> cb) {
                        resume(request, cb);
                    }
                },
                new ModuleMethod<PauseRequest, Void>("pause", PauseRequest.class) {
                    @Override
                    public void invoke(PauseRequest request, Callback2<Void> cb) {
                        pause(request, cb);
                    }
                }
        );
    }

    public abstract void getCurrentState(Callback2<GetCurrentStateResponse> cb);
    public abstract void trackEvent(TrackEventRequest request, Callback2<Void> cb);
    public abstract void trackEventWithPage(TrackEventWithPageRequest request, Callback2<Void> cb);
    public abstract void trackPage(TrackPageRequest request, Callback2<Void> cb);
    public abstract void resume(ResumeRequest request, Callback2<ResumeResponse> cb);
    public abstract void pause(PauseRequest request, Callback2<Void> cb);
}
