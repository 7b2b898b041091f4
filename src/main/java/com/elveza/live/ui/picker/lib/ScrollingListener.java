package com.elveza.live.ui.picker.lib;

public class ScrollingListener {

    public void onScrollingStarted(WheelView wheel) {
    }

    public void onScrollingFinished(WheelView wheel) {
    }
}
