package com.elveza.android.news.util;

import android.view.View;

import com.elveza.android.lib.tracking.EventBuilder;
import com.elveza.android.lib.tracking.Tracking;

import java.util.Map;

/**
 * 点击统计: a click event carrying the article's infoCode and the caller's extra values, sent as
 * {@link NewsTracker#trackInfo} sends its events.
 */
public class EventTracker {

    public static void trackClick(View view, String module, String infoCode, Map<String, String> extras) {
        EventBuilder eb = Tracking.newEvent(module, view).putExtra("infoCode", infoCode);
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                eb.putExtra(entry.getKey(), entry.getValue());
            }
        }
        eb.send();
    }
}
