package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.drawable.Drawable;

/**
 * One picture of a gift's frame animation: its place in the animation, the picture and how long
 * it shows.
 */
class Frame {
    private int index;
    private Drawable drawable;
    private long duration;

    int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    Drawable getDrawable() {
        return drawable;
    }

    void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    long getDuration() {
        return duration;
    }

    void setDuration(long duration) {
        this.duration = duration;
    }
}
