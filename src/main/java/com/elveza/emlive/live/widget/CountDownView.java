package com.elveza.emlive.live.widget;

import android.content.Context;

public class CountDownView {
    private Object listener;

    private int backgroundColor;
    private int textColor;

    public interface CountdownListener {
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }

    public void start() {
    }

    public CountDownView(Context arg0) {
    }
}
