/*
 * Keeps the click state that the trackers share: a running click counter, plus the info id and
 * name of the last tracked click. track() increments the counter and builds an Event through
 * buildEvent. It then stores this click's id and name, so that the next click, page or fragment
 * record can point back to it. buildEvent reads the counter and the previous click from the
 * EventState returned by the tracker, so the order of these steps decides what each event reports.
 */
package com.elveza.android.lib.tracking.tracker;

import android.view.View;

import com.elveza.android.lib.tracking.TrackBuilder;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.tracking.auto.AutoCallback;
import com.elveza.android.lib.tracking.auto.AutoEntity;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.lib.tracking.core.utils.DeviceInfoUtils;
import com.elveza.android.lib.tracking.core.utils.TimestampFormatter;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity.Event;
import com.elveza.android.lib.tracking.utils.CacheUtils;
import com.elveza.android.lib.tracking.utils.TrackUploadHelper;

import java.util.HashMap;

/**
 * 事件状态信息
 */
public class EventState {
    /**
     * 记录点击的总数
     */
    private int count = 0;
    private String eventInfoId;
    private String eventName;

    public String getEventInfoId() {
        return eventInfoId;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * 跟踪外部点击事件
     */
    public synchronized void track(View view, TrackBuilder trackBuilder, HashMap<String, Object> eventViewParams, TrackViewEntity viewEntity, String trackingType) {
        // The count goes up before the event is built. When this is the tracker's own instance,
        // the first click after a reset therefore gets eventOrder 1.
        count++;
        HashMap<String, Object> viewParams = trackBuilder.collectViewParams(view, eventViewParams);
        Event event = buildEvent(viewEntity, viewParams, trackingType);
        // Mode 1001 also hands the event to CacheUtils.showEvent with the lifecycle callback.
        // Other modes skip this step.
        if (trackBuilder.getTrackMode() == 1001) {
            CacheUtils.showEvent(event, trackBuilder.getLifecycleCallback());
        }
        // These fields are set only after buildEvent has run, so the event just built carries the
        // previous click as preEventName and preEventInfoId. If they were set before the build,
        // each event would point to itself.
        eventInfoId = viewEntity.eventInfoId;
        eventName = viewEntity.eventName;
        AutoCallback callback = trackBuilder.getAutoTracker();
        // A registered auto-tracking callback receives the view's class tag, its path and the
        // built event. A null callback skips this step.
        if (callback != null) {
            AutoEntity entity = new AutoEntity();
            entity.sourceTag = viewEntity.classTag;
            entity.path = viewEntity.path;
            entity.bpInfo = event;
            callback.onAutoEvent(entity);
        }
        // The event goes to upload as is, which includes the null that buildEvent returns after a
        // caught error.
        TrackUploadHelper.uploadEventClick(TrackBuilder.getApplication(), event, false);
    }

    /**
     * 构建点击事件对象
     */
    public synchronized Event buildEvent(TrackViewEntity viewEntity, HashMap<String, Object> eventParameter, String eventTrackingType) {
        // Any Throwable raised while reading tracker state is logged, and the method returns null
        // instead of throwing.
        try {
            Event eventData = new Event();
            TrackBuilder trackBuilder = Tracking.getTracker();
            //基础信息
            BasicInfoEntity basicinfo = BasicInfoEntity.get();
            eventData.carrier=basicinfo.getCarrier();
            eventData.timezone=basicinfo.getTimezone();

            //session信息
            PageTracker pageTracker = trackBuilder.getPageTracker();
            SessionTracker sessionTracker = trackBuilder.getParamsBuilder();
            eventData.sessionId = sessionTracker.getSessionId();

            EventState eventTracker = trackBuilder.getEventTracker();

            // 点击事件信息
            eventData.eventName = viewEntity.eventName;
            eventData.eventPage = pageTracker.getCurrentPage();

            eventData.eventType = viewEntity.eventType;
            eventData.logId = viewEntity.eventInfoId;
            eventData.preEventName = eventTracker.getEventName();
            // The time is the formatted current time with the device time-zone offset appended.
            eventData.eventTime = TimestampFormatter.formatCurrentTime() + DeviceInfoUtils.getTimeZoneOffset();
            // An index of -1 means no position, so eventPosition stays null. Otherwise, for
            // example, index 3 becomes "3".
            eventData.eventPosition = viewEntity.index == -1 ? null : viewEntity.index+"";
            eventData.eventParameter = eventParameter;
            eventData.eventOrder = CommonUtils.intToString(eventTracker.getCount());
            eventData.preEventInfoId = eventTracker.getEventInfoId();

            // 用户信息
            eventData.userId = trackBuilder.getDeviceId();
            eventData.tradeType = trackBuilder.getChannel();
            eventData.tradeId = trackBuilder.getAppVersion();
            eventData.userParameter = trackBuilder.getUserParams();
            eventData.loginType=trackBuilder.getProductId();
            eventData.eventTrackingType = eventTrackingType;
            // "0" marks click events. Session events use "1", page events "2" and fragment events
            // "3".
            eventData.trackType="0";
            return eventData;
        } catch (Throwable throwable) {
            TrackLog.log("throwable:" + throwable.getMessage());
        }
        return null;
    }

    public int getCount() {
        return count;
    }

    /**
     * reset and resetCount both zero only the counter. The last click's id and name are kept, so
     * the first page of a new session can still refer to that click.
     */
    public void reset() {
        count = 0;
    }

    public void resetCount() {
        count = 0;
    }
}
