/*
 * Lays out native cover views at absolute pixel positions and moves the scrollable ones by an
 * offset that the owner pushes in. Each child is measured from its CoverLayoutParams size and
 * placed at left/top minus the offset. When a child's size has not changed, it is moved by
 * offsetting rather than by a new layout pass. The layout also routes touches itself. A down goes
 * to the topmost visible child under the finger, and later events follow it. Once the finger moves
 * past the touch slop, the child is cancelled and the gesture is replayed to the parent as cancel,
 * down and move. No positioning happens before the first onLayout or while the layout is not
 * visible.
 */
package com.elveza.android.lib.emma.view.layer.cover;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 实现原生视频层各视频的布局，即 video,image各种视图
 */
public class EmmaNativeLayout extends ViewGroup {
    private int touchSlop;
    private int downX;
    private int downY;
    private View touchedChild;
    private boolean disallowIntercept;
    /**
     * Static, so it is shared by every instance. While events are replayed to the parent, any
     * EmmaNativeLayout that receives them returns false at once instead of routing them again.
     */
    private static boolean redirecting;

    /**
     * Set by the first onLayout; relayoutChildren does nothing until then.
     */
    private boolean laidOut;
    /**
     * Subtracted from the left and top of scrollable children, or of all children while forced is
     * set.
     */
    private int offsetX, offsetY;

    public EmmaNativeLayout(Context context) {
        super(context);
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        // 更改Z-INDEX 机制
        setChildrenDrawingOrderEnabled(true);
    }


    /**
     * Re-applies the stored offsets and keeps the current forced mode.
     */
    public void update() {
        relayoutChildren();
    }

    public void update(int offsetX, int offsetY) {
        this.forced = false;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        relayoutChildren();
    }

    /**
     * While true, every child is shifted regardless of scrollable. forceUpdate clears it only when
     * offsetY is 0. For example, after forceUpdate(0, 200), a fixed cover with top 50 is placed at
     * -150, and later calls to update() keep doing this until update(int, int) is called.
     */
    private boolean forced = false;

    public void forceUpdate(int offsetX, int offsetY) {
        this.forced = true;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        relayoutChildren();
        if (this.offsetY == 0) {
            forced = false;
        }
    }

    /**
     * These are protected in ViewGroup; overriding them as public lets
     * EmmaNativeLayer.setCoverOrder detach and reattach children.
     */
    @Override
    public void attachViewToParent(View child, int index, LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    @Override
    public void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds passed in are not used; children are placed only by relayoutChildren.
        if (!laidOut) {
            laidOut = true;
        }
        relayoutChildren();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        // Recorded so that a MOVE is never redirected after a descendant has asked its parents not
        // to intercept; the flag is reset on DOWN and on UP or CANCEL.
        this.disallowIntercept = disallowIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getVisibility() != VISIBLE) {
            return false;
        }

        // Hold an internal variable to detect redirection event.
        if (redirecting) {
            return false;
        }

        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                View host;
                disallowIntercept = false;

                // Find a target view from back to front.
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // Scans from the last child to the first, with bounds inclusive on the right and
                // bottom edges. Only a child that accepts the down becomes touchedChild; if none
                // accepts, the method returns false.
                int i = getChildCount() - 1;
                for (; i >= 0; i--) {
                    host = getChildAt(i);
                    if (host.getVisibility() == VISIBLE
                            && x >= host.getLeft() && x <= host.getRight()
                            && y >= host.getTop() && y <= host.getBottom()) {
                        if (dispatchToChild(host, ev, false)) {
                            downX = x;
                            downY = y;
                            touchedChild = host;
                            break;
                        }
                    }
                }
                break;
            }

            // The end of the gesture is forwarded, and the tracking state is cleared before
            // returning true.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (touchedChild != null) {
                    dispatchToChild(touchedChild, ev, false);
                    touchedChild = null;
                    disallowIntercept = false;
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (touchedChild != null) {
                    dispatchToChild(touchedChild, ev, false);
                    // Only if the parent didn't request ignoring these touch events
                    // can the redirection be executed.
                    if (!disallowIntercept) {
                        int x = (int) ev.getX();
                        int y = (int) ev.getY();
                        int xDiff = x - downX;
                        int yDiff = y - downY;
                        // Detected the move range is beyond touch slop, try to
                        // redirect this whole cycle events to parent view.
                        if (xDiff * xDiff + yDiff * yDiff > touchSlop * touchSlop) {
                            // Cancel the current touched view for it's still in a single action mode.
                            dispatchToChild(touchedChild, ev, true);
                            touchedChild = null;
                            // Try redirecting.
                            ViewParent parent = getParent();
                            if (parent instanceof View) {
                                View parentView = (View) parent;
                                redirecting = true;
                                MotionEvent ev2 = MotionEvent.obtain(ev);
                                try {
                                    // Transform the coordinates to parent's.
                                    ev2.offsetLocation(getLeft() - parentView.getScrollX(),
                                            getTop() - parentView.getScrollY());
                                    // Send a cancel event to parent, for a new action mode might be started.
                                    ev2.setAction(MotionEvent.ACTION_CANCEL);
                                    parentView.dispatchTouchEvent(ev2);
                                    // Send a down event to parent and a move event, for the new action mode
                                    // has begun.
                                    ev2.setAction(MotionEvent.ACTION_DOWN);
                                    // The down is replayed at the original touch point by taking
                                    // away the move distance, and the move brings it back to the
                                    // current point, so the parent sees a drag that started where
                                    // the finger landed.
                                    ev2.offsetLocation(-xDiff, -yDiff);
                                    parentView.dispatchTouchEvent(ev2);
                                    ev2.setAction(MotionEvent.ACTION_MOVE);
                                    ev2.offsetLocation(xDiff, yDiff);
                                    parentView.dispatchTouchEvent(ev2);
                                } finally {
                                    redirecting = false;
                                    ev2.recycle();
                                }
                            }
                            // Returns true after cancelling the child even when the parent is not
                            // a View and nothing is replayed.
                            return true;
                        }
                    }
                }
                break;
            }

            default: {
                if (touchedChild != null) {
                    dispatchToChild(touchedChild, ev, false);
                }
                break;
            }
        }
        // True only while a child is tracking the gesture.
        return touchedChild != null;
    }

    /**
     * Works on a copy, shifted into the child's coordinates and turned into a cancel when asked,
     * so the caller's event is left unchanged; the copy is recycled in finally.
     */
    private boolean dispatchToChild(@NonNull View child, @NonNull MotionEvent ev, boolean cancel) {
        MotionEvent ev2 = MotionEvent.obtain(ev);
        try {
            if (cancel) {
                ev2.setAction(MotionEvent.ACTION_CANCEL);
            }
            ev2.offsetLocation(-child.getLeft(), -child.getTop());
            return child.dispatchTouchEvent(ev2);
        } finally {
            ev2.recycle();
        }
    }

    /**
     * Measures a child only when it has requested layout or its computed spec differs from the one
     * cached in its params. It then either lays the child out again or only moves it.
     */
    private void relayoutChildren() {
        if (!laidOut || getVisibility() != VISIBLE) {
            return;
        }

        int offsetX = this.offsetX;
        int offsetY = this.offsetY;
        int thisWidth = getWidth();
        int thisHeight = getHeight();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            EmmaNativeLayout.CoverLayoutParams params = (EmmaNativeLayout.CoverLayoutParams) child.getLayoutParams();
            int widthSpec = childMeasureSpec(params.width, thisWidth);
            int heightSpec = childMeasureSpec(params.height, thisHeight);
            if (child.isLayoutRequested() || params.widthSpec != widthSpec || params.heightSpec != heightSpec) {
                params.widthSpec = widthSpec;
                params.heightSpec = heightSpec;
                child.measure(widthSpec, heightSpec);
            }

            int left = params.left;
            int top = params.top;
            if (params.scrollable || forced) {
                left -= offsetX;
                top -= offsetY;
            }
            int right = left + child.getMeasuredWidth();
            int bottom = top + child.getMeasuredHeight();
            // A size change or a pending layout request leads to a full layout. Otherwise the
            // child is moved by the difference: a target left of 30 with a current left of 50
            // gives an offset of -20. The view is invalidated only when it actually moves.
            if (child.isLayoutRequested() || child.getWidth() != right - left || child.getHeight() != bottom - top) {
                child.layout(left, top, right, bottom);
            } else {
                int currentLeft = child.getLeft();
                int currentTop = child.getTop();
                int xDiff = left - currentLeft;
                int yDiff = top - currentTop;
                child.offsetLeftAndRight(xDiff);
                child.offsetTopAndBottom(yDiff);
                if (xDiff != 0 || yDiff != 0) {
                    invalidate();
                }
            }
        }
    }

    /**
     * MATCH_PARENT gives exactly the parent size, and WRAP_CONTENT gives at most the parent size.
     * Any other value is an exact size, with negatives clamped to 0.
     */
    private static int childMeasureSpec(int layoutValue, int parentSize) {
        if (layoutValue == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY);
        } else if (layoutValue == LayoutParams.WRAP_CONTENT) {
            return MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.AT_MOST);
        } else {
            return MeasureSpec.makeMeasureSpec(Math.max(layoutValue, 0), MeasureSpec.EXACTLY);
        }
    }


    /**
     * left and top are pixels relative to this layout. widthSpec and heightSpec cache the last
     * specs used for measuring. Width and height default to WRAP_CONTENT, and scrollable defaults
     * to true.
     */
    public static class CoverLayoutParams extends LayoutParams {
        public int left;
        public int top;
        int widthSpec;
        int heightSpec;
        public boolean scrollable = true;

        public CoverLayoutParams() {
            super(WRAP_CONTENT, WRAP_CONTENT);
        }

        CoverLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        CoverLayoutParams(ViewGroup.LayoutParams params) {
            super(params);
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        // Params of any other type fail this check, so ViewGroup replaces them through
        // generateLayoutParams(ViewGroup.LayoutParams). The copy keeps the size but has left and
        // top at 0 and scrollable set to true.
        return params instanceof CoverLayoutParams;
    }

    @Override
    protected EmmaNativeLayout.CoverLayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public EmmaNativeLayout.CoverLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CoverLayoutParams(getContext(), attrs);
    }

    @Override
    protected EmmaNativeLayout.CoverLayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return createLayoutParams(params);
    }

    protected EmmaNativeLayout.CoverLayoutParams createLayoutParams(ViewGroup.LayoutParams params) {
        return new CoverLayoutParams(params);
    }

    /**
     * The default used by generateDefaultLayoutParams; together with createLayoutParams, it is a
     * protected hook that subclasses can override.
     */
    protected EmmaNativeLayout.CoverLayoutParams createDefaultLayoutParams() {
        return new CoverLayoutParams();
    }
}
