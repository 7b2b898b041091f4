package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.drawable.Drawable;

public class Frame {
    private Drawable drawable;
    private long duration;
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setDuration(int arg0) {
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public long getDuration() {
        return duration;
    }
}
