package com.elveza.android.ui.ptrlayout.indicator;

/**
 * The pull of a pull-to-refresh layout as an offset: how far the header is pulled down and the
 * vertical move of the last touch event.
 */
public interface PullIndicator {

    int getCurrentOffset();

    float getOffsetY();
}
