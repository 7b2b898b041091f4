package com.elveza.emlive.million.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
public class AutoScaleTextView extends TextView {
    private Object changeCallback;

    public AutoScaleTextView(Context context) {
        super(context);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface TextSizeChangeCallback {
    }

    public void setChangeCallback(Object changeCallback) {
        this.changeCallback = changeCallback;
    }
}
