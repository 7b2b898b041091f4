package com.elveza.emlive.live.widget.vote;

import android.content.Context;

public class BubbleView {
    private Object right;
    private Object bottom;
    private int endY;

    public void stop() {
    }

    public Object getRight() {
        return right;
    }

    public Object getBottom() {
        return bottom;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    public void start() {
    }

    public BubbleView(Context arg0) {
    }
}
