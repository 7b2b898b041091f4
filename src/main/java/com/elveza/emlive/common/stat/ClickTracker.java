package com.elveza.emlive.common.stat;

import android.text.TextUtils;

import com.elveza.emlive.common.statistics.EventTracker;

/**
 * Counts taps of the live home page (tabs, banners) in the live module's event tracking.
 */
public class ClickTracker {

    private static final ClickTracker INSTANCE = new ClickTracker();

    public static ClickTracker getInstance() {
        return INSTANCE;
    }

    /** A tap of the named control; an empty name is not tracked. */
    public void trackClick(String event) {
        if (!TextUtils.isEmpty(event)) {
            EventTracker.getInstance().track(event);
        }
    }

    /** A tap of a banner, tracked with the page it opens. */
    public void trackBannerClick(String imageUrl, String url) {
        EventTracker.getInstance().track("banner:" + (url == null ? "" : url));
    }
}
