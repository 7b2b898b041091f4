/*
 * Single-line TextView that runs its marquee without real focus: isFocused always reports true,
 * and losses of focus or window focus are never passed on. Changing the max width or the
 * visibility switches the marquee off, and a shared task switches it back on, repeating without
 * limit, one second later.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 无需获得焦点就可以跑马灯的{@link android.widget.TextView}。<br>
 * Ellipsize设置为"marquee"，并使用{@link android.widget.TextView}样式。
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A single line plus MARQUEE ellipsize is what lets TextView scroll the text.
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only focus gains are forwarded, so a focus loss never stops the marquee.
        if (focused) {
            super.onFocusChanged(true, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Window focus losses are dropped too; the restore task calls this with true to restart
        // the marquee.
        if (hasWindowFocus) {
            super.onWindowFocusChanged(true);
        }
    }

    /**
     * {@inheritDoc} <br>
     * 先清除marquee效果，1s后恢复为无限重复的marquee。
     */
    @Override
    public void setMaxWidth(int maxpixels) {
        super.setMaxWidth(maxpixels);
        // No ellipsize and a repeat limit of 0 stop the marquee while the width changes.
        this.setEllipsize(null);
        this.setMarqueeRepeatLimit(0);
        // The task is created once; later calls cancel its pending run, so the restore happens one
        // second after the last call.
        if (null == restoreTask) {
            restoreTask = new Runnable() {
                @Override
                public void run() {
                    MarqueeTextView.this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    // A limit of -1 repeats the marquee indefinitely.
                    MarqueeTextView.this.setMarqueeRepeatLimit(-1);
                    MarqueeTextView.this.onWindowFocusChanged(true);
                }
            };
        } else {
            removeCallbacks(restoreTask);
        }
        postDelayed(restoreTask, 1000);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Every visibility change stops the marquee; it comes back only when the view is visible
        // and setMaxWidth has already created restoreTask.
        this.setEllipsize(null);
        this.setMarqueeRepeatLimit(0);
        if (visibility == View.VISIBLE && restoreTask != null) {
            removeCallbacks(restoreTask);
            postDelayed(restoreTask, 1000);
        }
    }

    private Runnable restoreTask;

    @Override
    public boolean isFocused() {
        // 欺骗TextView，让它在没有焦点时也可以启用跑马灯
        return true;
    }

}
