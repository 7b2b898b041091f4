/*
 * Opens and closes a session and reports how long it lasted. startSession creates a new session id
 * and records the start time and log time. It then resets page tracking and the click counter, so
 * page and event order restart. endSession builds a session event with trackType "1" and uploads
 * it. It then clears the current page and zeros the click counter. Every event builder reads
 * getSessionId, so events tracked before the first startSession carry a null id. buildEvent reads
 * the SessionTracker returned by the tracker, not necessarily this instance.
 */
package com.elveza.android.lib.tracking.tracker;

import android.content.Context;
import android.os.SystemClock;

import com.elveza.android.lib.tracking.TrackBuilder;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.utils.DeviceInfoUtils;
import com.elveza.android.lib.tracking.core.utils.TimestampFormatter;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity.Event;
import com.elveza.android.lib.tracking.utils.TrackUploadHelper;

import java.util.HashMap;
import java.util.UUID;

/**
 * 会话统计类
 */
public class SessionTracker {
    private long startTime;
    private String sessionId;
    private String logTime;

    public void startSession() {
        TrackBuilder trackBuilder = Tracking.getTracker();

        // The id is generated before pages and clicks are reset, so page and click events from
        // then on carry the new session id.
        sessionId = UUID.randomUUID().toString();
        startTime = SystemClock.elapsedRealtime();
        logTime = TimestampFormatter.formatCurrentTime();

        PageTracker pageTracker = trackBuilder.getPageTracker();
        pageTracker.reset();

        EventState eventTracker = trackBuilder.getEventTracker();
        eventTracker.reset();

    }

    public void endSession() {
        TrackBuilder trackBuilder = Tracking.getTracker();

        // The provider is optional. Without one, basicInfo is null and only the builder's own
        // basic-info params can fill appSetInfo.
        HashMap<String, Object> basicInfo = trackBuilder.getParamsProvider() != null ? trackBuilder.getParamsProvider().getParams() : null;

        Event sessionData = buildEvent(basicInfo);

        Context context = TrackBuilder.getApplication();

        // The tracker's wifi-only setting is passed on to the upload.
        TrackUploadHelper.uploadOverSession(context, sessionData,trackBuilder.isWifiOnly(),false);

        PageTracker pageTracker = trackBuilder.getPageTracker();
        // The current page is cleared after the event is built, so the next page is reported as a
        // landing page. The page counter is kept.
        pageTracker.clearCurrentPage();

        EventState eventTracker = trackBuilder.getEventTracker();
        eventTracker.resetCount();
    }

    /**
     * 统计当前session时间
     */
    public Event buildEvent(HashMap<String, Object> basicInfo) {
        try {
            Event sessionData = new Event();
            // 此处从外部添加basicInfo
            TrackBuilder trackBuilder = Tracking.getTracker();
            sessionData.logId = UUID.randomUUID().toString();
            //基础信息
            BasicInfoEntity basicinfo = BasicInfoEntity.get();
            sessionData.carrier=basicinfo.getCarrier();
            sessionData.timezone=basicinfo.getTimezone();

            //session信息
            SessionTracker sessionTracker = trackBuilder.getParamsBuilder();
            sessionData.sessionId = sessionTracker.getSessionId();

            // Before the first startSession, logTime is null, so the current time is used instead.
            if(sessionTracker.getLogTime()==null){
                sessionData.sessionLogTime = TimestampFormatter.formatCurrentTime()+ DeviceInfoUtils.getTimeZoneOffset();
            }else {
                sessionData.sessionLogTime = sessionTracker.getLogTime()+ DeviceInfoUtils.getTimeZoneOffset();
            }
            // Milliseconds since startSession. If the session was never started, startTime is 0
            // and this equals the whole elapsedRealtime since boot.
            sessionData.sessionDuration = SystemClock.elapsedRealtime() - sessionTracker.getStartTime()+"";

            // 用户信息
            sessionData.userId = trackBuilder.getDeviceId();
            sessionData.tradeType = trackBuilder.getChannel();
            sessionData.tradeId = trackBuilder.getAppVersion();
            sessionData.userParameter = trackBuilder.getUserParams();
            sessionData.loginType=trackBuilder.getProductId();

            // The builder's basic-info params take priority. The map passed in is used only when
            // they are null.
            if (trackBuilder.getBasicInfoParams() != null) {
                sessionData.appSetInfo = trackBuilder.getBasicInfoParams();
            } else {
                sessionData.appSetInfo = basicInfo;
            }
            //参数内埋点类型 session点就这一种
            sessionData.trackType="1";
            return sessionData;
        } catch (Throwable throwable) {
            TrackLog.log("throwable:" + throwable.getMessage());
        }
        return null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getLogTime() {
        return logTime;
    }
}
