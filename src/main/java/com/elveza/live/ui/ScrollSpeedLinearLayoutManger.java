package com.elveza.live.ui;

import android.content.Context;

public class ScrollSpeedLinearLayoutManger {
    private int itemCount;
    private boolean stackFromEnd;
    private boolean scrollEnabled;

    public ScrollSpeedLinearLayoutManger(Context arg0) {
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        this.stackFromEnd = stackFromEnd;
    }

    public void a() {
    }

    public void a(boolean arg0) {
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
