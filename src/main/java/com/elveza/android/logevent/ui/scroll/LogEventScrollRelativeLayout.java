/*
 * RelativeLayout that reports how long it stays on screen inside a RecyclerView, through a
 * LogEventScrollDelegate built in every constructor. Each lifecycle override lets the framework
 * run first and then passes the event on. setId picks the string id under which its exposure is
 * recorded and reported.
 */
package com.elveza.android.logevent.ui.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class LogEventScrollRelativeLayout extends RelativeLayout implements LogEventScrollable {
    /**
     * Null only while the base constructor runs.
     */
    private LogEventScrollDelegate delegate;

    public LogEventScrollRelativeLayout(Context context) {
        super(context);
        initDelegate(context);

    }

    public LogEventScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate(context);

    }

    public LogEventScrollRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate(context);

    }

    /**
     * Every constructor builds the delegate after the base constructor, which can already call
     * onVisibilityChanged. The default id is this view's hashCode.
     */
    private void initDelegate(Context context) {
        delegate = new LogEventScrollDelegate(this);
    }

    /**
     * String overload that leaves View.setId(int) untouched and sets only the delegate's id.
     */
    public void setId(String id) {
        delegate.setId(id);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // A window losing focus stops the exposure timer through the delegate.
        delegate.onWindowFocusChanged(hasWindowFocus);

    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        delegate.onWindowVisibilityChanged(visibility);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Caches the RecyclerView and the scrolling ancestor, and subscribes to the ancestor's
        // scroll events.
        delegate.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops the scroll subscription and closes an open exposure.
        delegate.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The base constructor can dispatch this before initDelegate has run.
        if (delegate != null) {
            delegate.onVisibilityChanged(changedView, visibility);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The framework skips this on a layout with no background unless willNotDraw is cleared,
        // which hides the debug overlay.
        delegate.onDraw(canvas);

    }
}
