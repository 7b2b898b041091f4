/*
 * Plain request and response shapes for the reporting bridge. ReportModule fills the requests from
 * incoming payloads by field name, parses their params strings as JSON objects, and fills the
 * page-resume response with the id the track plugin returns.
 */
package com.elveza.android.lib.emma.module.core.report;

import android.support.annotation.Keep;

public interface EmmaModuleReportContract {

    /**
     * APP上报跟踪事件
     */
    @Keep
    class M2NAppReportTrackEventReq {
        String eventType;
        String eventName;
        String params;
    }

    /**
     * 记录页面开始
     */
    @Keep
    class M2NReportTrackPageResumeReq {
        String pageName;
    }

    @Keep
    class M2NReportTrackPageResumeResp {
        /**
         * ReportModule fills this with the id returned by trackPageResume; it stays null when no
         * track plugin is available.
         */
        String pageId;
    }

    /**
     * 记录页面结束
     */
    @Keep
    class M2NReportTrackPagePauseReq {
        String pageId;
        String params;
    }

    /**
     * 错误上报
     */
    @Keep
    class M2NReportTrackExceptionReq{
        String type;
        String exceptionInfo;
        String extend;
    }

    @Keep
    class M2NReportFileLogReq{
        String level;
        String tag;
        String message;
    }

}
