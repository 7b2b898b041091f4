package com.elveza.emlive.live.widget.million;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.view.animation.Animation;

public class AnimTextView extends TextView {
    private int progress;

    public AnimTextView(Context context) {
        super(context);
    }

    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
