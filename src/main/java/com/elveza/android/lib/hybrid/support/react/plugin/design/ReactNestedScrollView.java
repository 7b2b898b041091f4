/*
 * A NestedScrollView adapted to React Native's scroll view contract: it takes its size from exact
 * measure specs, reports scroll, drag and momentum events through ReactScrollViewHelper, can clip
 * children, and paints a fill color below short content. Drag state passes from
 * onInterceptTouchEvent to onTouchEvent. Momentum state passes between fling, onScrollChanged and
 * a polling runnable, and both drag and momentum also switch the FPS listener on and off when a
 * perf tag is set. The content child is tracked through the hierarchy listener so the scroll
 * position can be clamped when that child shrinks.
 */
package com.elveza.android.lib.hybrid.support.react.plugin.design;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.MeasureSpecAssertions;
import com.facebook.react.uimanager.ReactClippingViewGroup;
import com.facebook.react.uimanager.ReactClippingViewGroupHelper;
import com.facebook.react.uimanager.events.NativeGestureUtil;
import com.facebook.react.views.scroll.FpsListener;
import com.facebook.react.views.scroll.OnScrollDispatchHelper;
import com.facebook.react.views.scroll.ReactScrollViewHelper;
import com.facebook.react.views.scroll.VelocityHelper;
import com.facebook.react.views.view.ReactViewBackgroundManager;

import java.lang.reflect.Field;

@SuppressLint("ViewConstructor")
public class ReactNestedScrollView extends NestedScrollView implements View.OnLayoutChangeListener, ViewGroup.OnHierarchyChangeListener, ReactClippingViewGroup {

    /**
     * Decides which scroll changes produce scroll events and supplies the fling velocities sent
     * with them.
     */
    private final OnScrollDispatchHelper scrollDispatchHelper = new OnScrollDispatchHelper();
    private final VelocityHelper velocityHelper = new VelocityHelper();
    private Rect clippingRect;
    private boolean scrollEnabled = true;
    private boolean removeClippedSubviews;
    private boolean sendMomentumEvents;
    private FpsListener fpsListener;
    private String scrollPerfTag;
    private int endFillColor = Color.TRANSPARENT;
    private Drawable endFillDrawable;
    private ReactViewBackgroundManager backgroundManager;
    private View contentView;
    private boolean dragging;
    private boolean momentumActive;
    /**
     * Set by the momentum check and cleared by each accepted scroll change; a check that finds it
     * still set ends the momentum.
     */
    private boolean momentumCheckPending;
    /**
     * Shared by all instances: the reflective lookup runs once, and later instances reuse the
     * field, or skip it if the lookup failed.
     */
    private static Field scrollerField;
    /**
     * The parent's own scroller, or null when it could not be read; used to stop a running fling
     * when a new touch starts.
     */
    private final OverScroller overScroller;
    private static boolean reflectionAttempted;

    public ReactNestedScrollView(ReactContext context, FpsListener fpsListener) {
        super(context);
        this.fpsListener = fpsListener;
        backgroundManager = new ReactViewBackgroundManager(this);

        // Read after super has built the parent, since the value comes from the parent's private
        // field on this instance.
        overScroller = getOverScrollerFromParent();
        // The view listens to its own hierarchy changes so that contentView follows the child that
        // is added.
        this.setOnHierarchyChangeListener(this);
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
    }

    public ReactNestedScrollView(ReactContext context) {
        this(context, null);
    }

    private OverScroller getOverScrollerFromParent() {
        OverScroller scroller = null;

        if (!reflectionAttempted) {
            reflectionAttempted = true;

            try {
                scrollerField = NestedScrollView.class.getDeclaredField("mScroller");
                scrollerField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.w(
                        "ReactNative",
                        "Failed to get mScroller field for ScrollView! "
                                + "This app will exhibit the bounce-back scrolling bug :(");
            }
        }

        if (scrollerField != null) {
            try {
                Object scrollerValue = scrollerField.get(this);
                if (scrollerValue instanceof OverScroller) {
                    scroller = (OverScroller) scrollerValue;
                } else {
                    Log.w(
                            "ReactNative",
                            "Failed to cast mScroller field in ScrollView (probably due to OEM changes to AOSP)! "
                                    + "This app will exhibit the bounce-back scrolling bug :(");
                }
            } catch (IllegalAccessException e) {
                // A field that was found but cannot be read is treated as fatal, unlike a missing
                // field or one of another type, which only log and leave the scroller null.
                throw new RuntimeException("Failed to get mScroller from ScrollView!", e);
            }
        }

        return scroller;
    }

    public void setSendMomentumEvents(boolean sendMomentumEvents) {
        this.sendMomentumEvents = sendMomentumEvents;
    }

    public void setScrollPerfTag(String scrollPerfTag) {
        this.scrollPerfTag = scrollPerfTag;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void flashScrollIndicators() {
        awakenScrollBars();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // React Native measures this view with exact specs, which the assertion enforces; the
        // children are not measured here.
        MeasureSpecAssertions.assertExplicitMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (removeClippedSubviews) {
            updateClippingRect();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (removeClippedSubviews) {
            updateClippingRect();
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        // When the helper does not accept this change, no clipping update or event follows.
        if (!scrollDispatchHelper.onScrollChanged(x, y)) {
            return;
        }

        if (removeClippedSubviews) {
            updateClippingRect();
        }

        // Any accepted scroll during momentum clears the pending flag, so the next check
        // reschedules instead of ending the momentum.
        if (momentumActive) {
            momentumCheckPending = false;
        }

        ReactScrollViewHelper.emitScrollEvent(
                this,
                scrollDispatchHelper.getXFlingVelocity(),
                scrollDispatchHelper.getYFlingVelocity());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }

        try {
            // A touch down stops any fling still running in the parent's scroller, so the new
            // gesture starts from a still view.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && overScroller != null) {
                overScroller.forceFinished(true);
            }

            // When the parent takes over the gesture, React is told a native gesture began and a
            // begin-drag event is sent; dragging stays true until ACTION_UP reaches onTouchEvent.
            if (super.onInterceptTouchEvent(ev)) {
                NativeGestureUtil.notifyNativeGestureStarted(this, ev);
                ReactScrollViewHelper.emitScrollBeginDragEvent(this);
                dragging = true;
                startFpsListener();
                return true;
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the parent is logged and the event is not
            // intercepted.
            Log.w("ReactNative", "Error intercepting touch event.", e);
        }

        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }

        // Every event feeds the velocity helper so the end-drag event carries the release
        // velocity.
        velocityHelper.calculateVelocity(ev);
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP && dragging) {
            ReactScrollViewHelper.emitScrollEndDragEvent(
                    this,
                    velocityHelper.getXVelocity(),
                    velocityHelper.getYVelocity());
            dragging = false;
            stopFpsListener();
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void setRemoveClippedSubviews(boolean removeClippedSubviews) {
        // The rect is allocated the first time clipping is turned on, which updateClippingRect and
        // getClippingRect rely on when they assert it is non-null.
        if (removeClippedSubviews && clippingRect == null) {
            clippingRect = new Rect();
        }
        this.removeClippedSubviews = removeClippedSubviews;
        updateClippingRect();
    }

    @Override
    public boolean getRemoveClippedSubviews() {
        return removeClippedSubviews;
    }

    @Override
    public void updateClippingRect() {
        if (!removeClippedSubviews) {
            return;
        }

        Assertions.assertNotNull(clippingRect);
        ReactClippingViewGroupHelper.calculateClippingRect(this, clippingRect);
        // After this view's rect is recomputed, the content child is asked to update too when it
        // also clips.
        View contentView = getChildAt(0);
        if (contentView instanceof ReactClippingViewGroup) {
            ((ReactClippingViewGroup) contentView).updateClippingRect();
        }
    }

    @Override
    public void getClippingRect(Rect outClippingRect) {
        // Valid only after clipping has been enabled once; before that the assertion fails.
        outClippingRect.set(Assertions.assertNotNull(clippingRect));
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);

        // Momentum is tracked only when momentum events are enabled or a perf tag is set.
        if (sendMomentumEvents || hasScrollPerfTag()) {
            momentumActive = true;
            startFpsListener();
            ReactScrollViewHelper.emitScrollMomentumBeginEvent(this, 0, velocityY);

            // The momentum scroll has ended once a check finds no scroll since the previous check.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (momentumCheckPending) {
                        momentumActive = false;
                        stopFpsListener();
                        ReactScrollViewHelper.emitScrollMomentumEndEvent(ReactNestedScrollView.this);
                    } else {
                        // Check again in another 20ms.
                        momentumCheckPending = true;
                        ViewCompat.postOnAnimationDelayed(ReactNestedScrollView.this, this, 20L);
                    }
                }
            };
            // Each check runs 20 ms after the previous one, and a check ends the momentum only if
            // no accepted scroll change has cleared the flag since the check before it.
            ViewCompat.postOnAnimationDelayed(this, runnable, 20L);
        }
    }

    /**
     * The FPS listener is enabled at drag or fling start and disabled at drag release or momentum
     * end, and only when a perf tag is set.
     */
    private void startFpsListener() {
        if (hasScrollPerfTag()) {
            Assertions.assertNotNull(fpsListener);
            Assertions.assertNotNull(scrollPerfTag);
            fpsListener.enable(scrollPerfTag);
        }
    }

    private void stopFpsListener() {
        if (hasScrollPerfTag()) {
            Assertions.assertNotNull(fpsListener);
            Assertions.assertNotNull(scrollPerfTag);
            fpsListener.disable(scrollPerfTag);
        }
    }

    private boolean hasScrollPerfTag() {
        return (fpsListener != null && scrollPerfTag != null && !scrollPerfTag.isEmpty());
    }

    private int getMaxScrollY() {
        // The maximum is content height minus the viewport inside the padding, floored at 0:
        // content 1000 tall in an 800 view with 20 padding top and bottom gives 1000 - 760 = 240.
        return Math.max(
                0, contentView.getHeight() - (getHeight() - this.getPaddingBottom() - this.getPaddingTop()));
    }

    /**
     * Bit of a hack to fill the rest of the empty space below the list with a color.
     */
    @Override
    public void draw(Canvas canvas) {

        // The fill is drawn before super.draw so the content paints over it, and covers only the
        // strip from the child's bottom to the view's bottom; a 500-high child in an 800-high view
        // gets 500 to 800 filled.
        if (endFillColor != Color.TRANSPARENT) {
            final View child = getChildAt(0);

            if (endFillDrawable != null && child != null && child.getBottom() < getHeight()) {
                endFillDrawable.setBounds(0, child.getBottom(), getWidth(), getHeight());
                endFillDrawable.draw(canvas);
            }
        }

        super.draw(canvas);

    }

    public void setEndFillColor(int color) {
        // The drawable is rebuilt only when the color changes; since the field starts transparent,
        // setting transparent first never creates one and draw skips the fill.
        if (color != endFillColor) {
            endFillColor = color;
            endFillDrawable = new ColorDrawable(endFillColor);
        }
    }

    @Override
    protected void onOverScrolled(
            int scrollX,
            int scrollY,
            boolean clampedX,
            boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // The latest added child becomes the tracked content and is watched for layout changes,
        // which drive the clamp in onLayoutChange.
        contentView = child;
        contentView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        contentView.removeOnLayoutChangeListener(this);
        contentView = null;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (contentView == null) {
            return;
        }
        // handle content shrink
        int scrollY = getScrollY();
        int max = getMaxScrollY();
        // When content shrinks below the current offset, the view scrolls back to the new maximum
        // so no space past the end is shown; a scrollY of 400 with a new maximum of 240 moves to
        // 240.
        if (scrollY > max) {
            scrollTo(getScrollX(), max);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Background and border setters are routed to the React background manager instead of the
        // view's own background.
        backgroundManager.setBackgroundColor(color);
    }

    public void setBorderWidth(int position, float width) {
        backgroundManager.setBorderWidth(position, width);
    }

    public void setBorderColor(int position, float color, float alpha) {
        backgroundManager.setBorderColor(position, color, alpha);
    }

    public void setBorderRadius(float borderRadius) {
        backgroundManager.setBorderRadius(borderRadius);
    }

    public void setBorderRadius(float borderRadius, int position) {
        backgroundManager.setBorderRadius(borderRadius, position);
    }

    public void setBorderStyle(String borderStyle) {
        backgroundManager.setBorderStyle(borderStyle);
    }

    // Children are positioned by React, so no layout pass is done here.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {}

}
