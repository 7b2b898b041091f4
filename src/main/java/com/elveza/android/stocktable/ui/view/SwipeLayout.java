package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row whose second child (the action, e.g. a delete confirmation) is hidden past the right
 * edge. Opening slides the row left by the action width; a swipe to the left opens it and a swipe
 * to the right closes it. An action width of 0 keeps it closed.
 */
public class SwipeLayout extends LinearLayout {
    private int actionWidth;
    private boolean open;
    private float downX, downY;
    private final int touchSlop;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Width of the action child, in px. */
    public void setActionWidth(int width) {
        actionWidth = Math.max(width, 0);
        if (getChildCount() > 1) {
            View action = getChildAt(1);
            ViewGroup.LayoutParams params = action.getLayoutParams();
            params.width = actionWidth;
            action.setLayoutParams(params);
        }
        if (actionWidth == 0) {
            setOpenAction(false);
        }
    }

    public void setOpenAction(boolean open) {
        this.open = open && actionWidth > 0;
        scrollTo(this.open ? actionWidth : 0, 0);
    }

    public boolean isActionOpen() {
        return open;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content child takes the whole width, so the action lies beyond the right edge.
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = ev.getX() - downX;
                if (dx < -touchSlop) {
                    setOpenAction(true);
                } else if (dx > touchSlop) {
                    setOpenAction(false);
                }
                return true;
            default:
                return true;
        }
    }
}
