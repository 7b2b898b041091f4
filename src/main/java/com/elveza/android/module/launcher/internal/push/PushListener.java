package com.elveza.android.module.launcher.internal.push;

import android.content.Context;

import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.push.interfaces.IPushMessage;
import com.elveza.android.push.statistics.PushStatistics;

/**
 * Reports push statistics: each received (shown) and each opened message is sent as a log event
 * with the message's statistics detail.
 */
public class PushListener implements PushStatistics.Listener {

    @Override
    public void onReceive(Context context, IPushMessage message) {
        LogEventSender.sendEvent("push.receive", message.getShowDetail(true));
    }

    @Override
    public void onOpen(Context context, IPushMessage message) {
        LogEventSender.sendEvent("push.open", message.getShowDetail(true));
    }
}
