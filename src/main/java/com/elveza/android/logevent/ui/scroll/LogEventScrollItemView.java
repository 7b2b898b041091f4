/*
 * TextView that times its own exposure inside a RecyclerView by handing its window, attach,
 * detach, visibility and draw callbacks to a LogEventScrollDelegate created in every constructor.
 * The super call always runs first, so the framework's state is current when the delegate re-reads
 * it in refreshState. The string id set through setId groups visible time into records, and it is
 * the value the tracking event reports.
 */
package com.elveza.android.logevent.ui.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class LogEventScrollItemView extends TextView implements LogEventScrollable {
    /**
     * Null only during the base constructor.
     */
    private LogEventScrollDelegate delegate;

    public LogEventScrollItemView(Context context) {
        super(context);
        initDelegate(context);
    }

    public LogEventScrollItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDelegate(context);

    }

    public LogEventScrollItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate(context);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LogEventScrollItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDelegate(context);

    }

    /**
     * Every constructor builds the delegate after the base constructor, which can already call
     * onVisibilityChanged. Until setId is called, the id is this view's hashCode.
     */
    private void initDelegate(Context context) {
        delegate = new LogEventScrollDelegate(this);
    }

    /**
     * Overloads View.setId(int) with a String; the view's own id is not touched.
     */
    public void setId(String id) {
        delegate.setId(id);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing window focus counts as leaving the screen, so an open record stops.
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
        // Locates the RecyclerView and the scrolling ancestor once, then joins the ancestor's
        // scroll listener.
        delegate.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaves the scroll listener and ends the exposure, if one is open.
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

        // Called after the text is drawn, so the debug overlay lies on top of it.
        delegate.onDraw(canvas);

    }
}
