/*
 * Exposes five bridge endpoints for tracking and logging, all registered when attach is called.
 * Event, page-pause and exception requests go to the engine's TrackPlugin when both the EmmaPlugin
 * and its TrackPlugin exist, and are otherwise dropped without any reply. Page resume replies
 * asynchronously with the id that the plugin returns. File-log requests are routed to EmmaLog by
 * level. JSON params strings are turned into maps by parseParams before they reach the plugin.
 */
package com.elveza.android.lib.emma.module.core.report;

import android.text.TextUtils;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.elveza.android.lib.emma.module.EmmaModule;
import com.elveza.android.lib.emma.module.core.EmmaPlugin;
import com.elveza.android.lib.hybrid.support.emma.logging.EmmaLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 上报相关
 */
public class ReportModule implements EmmaModule, EmmaModuleReportContract {

    /**
     * Set by attach and read by the tracking handlers at call time, so plugin availability is
     * checked on each request rather than at registration.
     */
    private EmmaAppContext engine;

    @Override
    public void attach(EmmaAppContext engine) {
        // Assigned before registration because the handlers dereference engine.
        this.engine = engine;
        registerHandlers(engine.getNativeBridge());
    }

    //region 	Request被RN调用
    private void registerHandlers(NativeBridge handler) {
        //APP上报跟踪事件
        handler.registerHandler("native-report-track-event", new NativeBridge.RequestHandler<M2NAppReportTrackEventReq>() {

            @Override
            public Class<M2NAppReportTrackEventReq> getRequestClass() {
                return M2NAppReportTrackEventReq.class;
            }

            @Override
            public void handle(M2NAppReportTrackEventReq request) {
                // A null request is dropped, because this handler has no callback through which to
                // report it.
                if (request == null) {
                    return;
                }
                EmmaPlugin emmaPlugin = engine.getEmmaPlugin();
                if (emmaPlugin != null) {
                    EmmaPlugin.TrackPlugin trackPlugin = emmaPlugin.getTrackPlugin();
                    if (trackPlugin != null) {
                        EmmaPlugin.TrackPlugin.TrackEvent event = new EmmaPlugin.TrackPlugin.TrackEvent();
                        event.eventName = request.eventName;
                        // The comparison is case-sensitive; an eventType other than click, slide
                        // or enter, or a null one, leaves event.type unassigned here.
                        if ("click".equals(request.eventType)) {
                            event.type = EmmaPlugin.TrackPlugin.TrackEvent.TrackEventType.CLICK;
                        } else if ("slide".equals(request.eventType)) {
                            event.type = EmmaPlugin.TrackPlugin.TrackEvent.TrackEventType.SLIDE;
                        } else if ("enter".equals(request.eventType)) {
                            event.type = EmmaPlugin.TrackPlugin.TrackEvent.TrackEventType.ENTER;
                        }
                        // parseParams returns a map even for empty or malformed input, so the
                        // plugin receives an empty map rather than null.
                        event.params = parseParams(request.params);
                        trackPlugin.trackEvent(event);
                    }
                }
            }

        });

        //记录页面开始
        handler.registerAsyncHandler("native-report-track-page-resume", new NativeBridge.AsyncRequestHandler<M2NReportTrackPageResumeReq, M2NReportTrackPageResumeResp>() {
            @Override
            public Class<M2NReportTrackPageResumeReq> getRequestClass() {
                return M2NReportTrackPageResumeReq.class;
            }

            @Override
            public void handle(M2NReportTrackPageResumeReq request, NativeBridge.ResponseCallback<M2NReportTrackPageResumeResp> callback) {
                // This handler owes the caller an answer, so a null request is reported through
                // onError instead of being dropped.
                if (request == null) {
                    callback.onError(new RuntimeException("M2NReportTrackPageResumeReq is null"));
                    return;
                }
                // resp is sent even when the plugin or track plugin is missing, with pageId left
                // null, so each non-null request gets a result.
                M2NReportTrackPageResumeResp resp = new M2NReportTrackPageResumeResp();
                EmmaPlugin emmaPlugin = engine.getEmmaPlugin();
                if (emmaPlugin != null) {
                    EmmaPlugin.TrackPlugin trackPlugin = emmaPlugin.getTrackPlugin();
                    if (trackPlugin != null) {
                        String id = trackPlugin.trackPageResume(request.pageName);
                        resp.pageId = id;
                    }
                }
                callback.onResult(resp);
            }
        });

        //记录页面结束
        handler.registerHandler("native-report-track-page-pause", new NativeBridge.RequestHandler<M2NReportTrackPagePauseReq>() {

            @Override
            public Class<M2NReportTrackPagePauseReq> getRequestClass() {
                return M2NReportTrackPagePauseReq.class;
            }

            @Override
            public void handle(M2NReportTrackPagePauseReq request) {
                if (request == null) {
                    return;
                }
                EmmaPlugin emmaPlugin = engine.getEmmaPlugin();
                if (emmaPlugin != null) {
                    EmmaPlugin.TrackPlugin trackPlugin = emmaPlugin.getTrackPlugin();
                    if (trackPlugin != null) {
                        trackPlugin.trackPagePause(request.pageId, parseParams(request.params));
                    }
                }
            }
        });


        handler.registerHandler("native-report-track-exception", new NativeBridge.RequestHandler<M2NReportTrackExceptionReq>() {
            @Override
            public Class<M2NReportTrackExceptionReq> getRequestClass() {
                return M2NReportTrackExceptionReq.class;
            }

            @Override
            public void handle(M2NReportTrackExceptionReq request) {
                if (request == null) {
                    return;
                }
                EmmaPlugin emmaPlugin = engine.getEmmaPlugin();
                if (emmaPlugin != null) {
                    EmmaPlugin.TrackPlugin trackPlugin = emmaPlugin.getTrackPlugin();
                    if (trackPlugin != null) {
                        // Only the exact type "other" maps to OTHER; any other value, including
                        // null or "js", is reported as CRASH. The app id and framework version
                        // come from the engine, not from the request.
                        trackPlugin.trackException("other".equals(request.type)? EmmaPlugin.TrackPlugin.TrackExceptionType.OTHER: EmmaPlugin.TrackPlugin.TrackExceptionType.CRASH,request.exceptionInfo,request.extend,engine.getAppId(),engine.getFrameworkVersion());
                    }
                }
            }
        });

        handler.registerHandler("native-report-file-log", new NativeBridge.RequestHandler<M2NReportFileLogReq>() {
            @Override
            public Class<M2NReportFileLogReq> getRequestClass() {
                return M2NReportFileLogReq.class;
            }

            @Override
            public void handle(M2NReportFileLogReq request) {
                if (request == null) {
                    return;
                }
                // Levels are matched case-sensitively. "info" and "verbose" both go to logInfo,
                // and an unknown or null level such as "DEBUG" falls through to logDebug.
                if("debug".equals(request.level)){
                    EmmaLog.logDebug(request.tag,request.message);
                }else if("info".equals(request.level)||"verbose".equals(request.level)){
                    EmmaLog.logInfo(request.tag,request.message);
                }else if("warn".equals(request.level)){
                    EmmaLog.logWarn(request.tag,request.message);
                }else if("error".equals(request.level)){
                    EmmaLog.logError(request.tag,request.message);
                }else{
                    EmmaLog.logDebug(request.tag,request.message);
                }
            }
        });
    }

    //endregion
    private HashMap<String, Object> parseParams(String params) {
        // Copies each top-level key of the JSON object into a new map, keeping values as org.json
        // returns them; for example, {"a":1,"b":"x"} gives a=1 and b="x", and nested objects stay
        // JSONObject.
        HashMap<String, Object> result = new HashMap<>();
        //参数对象
        JSONObject paramsObj;
        try {
            // Null or empty input skips parsing and returns the empty map.
            if (!TextUtils.isEmpty(params)) {
                paramsObj = new JSONObject(params);
                Iterator<String> it = paramsObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    result.put(key, paramsObj.get(key));
                }
            }
        } catch (Throwable e) {
            // A parse failure, such as a string that is not a JSON object, is printed and
            // swallowed, and the empty map is returned.
            e.printStackTrace();
        }
        return result;
    }
}
