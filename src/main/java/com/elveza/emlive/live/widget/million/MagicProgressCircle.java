package com.elveza.emlive.live.widget.million;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
public class MagicProgressCircle extends View {
    private float smoothPercent;
    private int startColor;
    private int endColor;

    public MagicProgressCircle(Context context) {
        super(context);
    }

    public MagicProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmoothPercent(float smoothPercent) {
        this.smoothPercent = smoothPercent;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }
}
