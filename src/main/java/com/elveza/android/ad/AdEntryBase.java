package com.elveza.android.ad;

import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.logevent.bean.EmAppLogEventInfo;

import java.util.Map;

/**
 * AdEntry with no schedule, permissions or log events; it keeps its own closed state. Subclasses
 * supply the images, jump URL, group and weight.
 */
public abstract class AdEntryBase implements AdEntry {

    private boolean closed;

    @Override
    public String getBuriedPoint() {
        return null;
    }

    @Override
    public EmAppLogEventInfo getShowLogEvent() {
        return null;
    }

    @Override
    public EmAppLogEventInfo getClickLogEvent() {
        return null;
    }

    /**
     * The ad id is the entry's eid.
     */
    @Override
    public String getAdId() {
        return getEid();
    }

    public String getEid() {
        return null;
    }

    public boolean isFixed() {
        return false;
    }

    @Override
    public boolean canClose() {
        return false;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
        markClosed();
    }

    /**
     * Called once the entry is closed, so that a subclass can record it on its source item.
     */
    public void markClosed() {
    }

    @Override
    public void onShow() {
        EmAppLogEventInfo event = getShowLogEvent();
        if (event != null) {
            LogEventSender.sendEmEvent(event);
        }
    }

    @Override
    public Map<String, String> getPermission() {
        return null;
    }

    @Override
    public String getStartTime() {
        return null;
    }

    @Override
    public String getEndTime() {
        return null;
    }
}
