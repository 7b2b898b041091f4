/*
 * A FrameLayout that passes every touch interception and touch event to one RefreshViewHelper
 * built around itself, so the helper decides when a vertical drag becomes a pull and reports it to
 * the listener. setPullUp reverses the pull direction, refreshCompleted lets a new pull start
 * after a refresh, and detaching from the window cancels any running bounce animation.
 */
package com.elveza.android.gubainfo.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class RefreshView extends FrameLayout {

    /**
     * Built with this view, so the helper checks this view's enabled state and its child at index
     * 0 for scrollability.
     */
    private RefreshViewHelper mRefreshViewHelper = new RefreshViewHelper(this);

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPullUp(){
        mRefreshViewHelper.setPullUp(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mRefreshViewHelper.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mRefreshViewHelper.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mRefreshViewHelper.destroy();
    }

    public void refreshCompleted() {
        mRefreshViewHelper.refreshCompleted();
    }

    public void setOnRefreshListener(RefreshViewHelper.OnRefreshListener listener) {
        mRefreshViewHelper.setOnRefreshListener(listener);
    }
}
