/*
 * Extends a horizontal scroll view so that touch scrolling can be switched off and every scroll
 * change is passed to registered listeners. setInitialScrollX places the scroll position by
 * writing the position field directly instead of calling scrollTo, so no listener fires for that
 * change. When scrolling is disabled, the view neither intercepts drags nor accepts the opening
 * down event of a gesture. Code can still move it with setScrollX.
 */
package com.elveza.android.ui.ttable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ExHorizontalScrollView extends HorizontalScrollView {

    /**
     * When false, touch drags stop scrolling this view, but setScrollX and setInitialScrollX still
     * move it.
     */
    private boolean scrollEnabled = true;
    /**
     * Created on the first add. Null means no listener has been added yet, and removal then
     * returns false.
     */
    private List<ScrollChangeListener> scrollListeners;

    public ExHorizontalScrollView(Context context) {
        super(context);
    }

    public ExHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInitialScrollX(int scrollX) {
        try {
            // Sets View's private mScrollX by reflection, so the value is not clamped to the
            // content width and is not reported through onScrollChanged. A failure is only printed
            // and leaves the position as it was.
            Field mScrollX = View.class.getDeclaredField("mScrollX");
            mScrollX.setAccessible(true);
            mScrollX.setInt(this, scrollX);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean addOnScrollChangeListener(ScrollChangeListener listener) {
        if (scrollListeners == null) scrollListeners = new ArrayList<>();
        // The ArrayList accepts the same listener twice, and that listener is then called twice
        // for each change.
        return scrollListeners.add(listener);
    }

    public boolean removeOnScrollChangeListener(ScrollChangeListener listener) {
        return scrollListeners != null && scrollListeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListeners != null) {
            for (ScrollChangeListener changeListener : scrollListeners) {
                // Listeners run in the order they were added and receive this view plus the new
                // and old offsets.
                changeListener.onScrollPositionChanged(this, l, t, oldl, oldt);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, this returns false without asking the superclass, so a drag over a child
        // stays with that child instead of becoming a scroll.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // treat down event to have scroll enabled
        // to consume and distribute following events
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // If the down event is not consumed, this view gets no further events from that
            // gesture. Once a gesture has started here, later events go to the superclass whatever
            // the flag says.
            return scrollEnabled && super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    public interface ScrollChangeListener {
        void onScrollPositionChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

}
