/*
 * Lets the user drag the content down to dismiss it, and can clip it to a shape with rounded top
 * corners. When vertical drag is enabled, onInterceptTouchEvent records the down point. It takes
 * over the gesture once the finger has moved mostly downward past the touch slop, provided any
 * WebView found is scrolled to its top. onTouchEvent then moves the content with scrollBy, and on
 * release starts the Scroller either off screen or back to rest. computeScroll steps that
 * animation; when an exit animation ends, it calls the ExitListener or finishes the hosting
 * Activity, while onScrollChanged fades the background as the content moves away.
 */
package com.elveza.android.lib.emma.view.bullet.capsule;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;

public class VerticalDragLayout extends FrameLayout {

    //判断是否开启上下滑动退出
    private boolean verticalDragEnabled = false;
    /**
     * Looked up on the first intercepted event while drag is enabled; it stays null, and the
     * search repeats on later events, until a visible scrollable view is found.
     */
    private View scrollableChild;
    /**
     * Pointer of the down event, used to read the release velocity.
     */
    private int activePointerId;
    private int downRawX;
    private int downRawY;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private VelocityTracker velocityTracker;
    /**
     * Raw Y of the previous event; each move scrolls by the difference from it.
     */
    private int lastRawY;
    private Scroller scroller;
    /**
     * Set on release when the drag commits to leaving; computeScroll fires the exit only while it
     * is true.
     */
    private boolean exiting;
    /**
     * Layout height, refreshed in onLayout; used for the half-height exit rule, the exit distance
     * and the background fade.
     */
    private int height;
    /**
     * Last vertical step of at least touchSlop pixels; a negative value means the finger was
     * moving down, which the release check requires before it exits.
     */
    private int dragDeltaY;
    private static final String TAG = "VerticalDragLayout";
    private ExitListener exitListener;
    private Drawable shadow;
    /**
     * Radius in pixels of the two top corners of the clip path.
     */
    private float cornerRadius = 28;
    private boolean roundBorderEnabled = false;
    private Paint paint;
    private RectF bounds;
    private Path clipPath;
    /**
     * Top padding, used to shift the clip path down so the rounded corners sit at the padded top.
     */
    private int topOffset;


    public VerticalDragLayout(Context context) {
        super(context);
        init(context);
    }

    public VerticalDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerticalDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VerticalDragLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public boolean isEnableVerticalDrag() {
        return verticalDragEnabled;
    }

    public void setVerticalDragEnable(boolean mEnableVerticalDrag) {
        this.verticalDragEnabled = mEnableVerticalDrag;
    }

    public void setEnableRoundBorder(boolean mEnableRoundBorder) {
        this.roundBorderEnabled = mEnableRoundBorder;
    }

    /**
     * Adds to the current top padding rather than replacing it, so repeated calls accumulate; the
     * clip path picks up the new offset only on its next size change.
     */
    public void setTopDistance(int topDistance) {
        setPadding(getPaddingLeft(), getPaddingTop() + topDistance, getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Every padding change, including those from setTopDistance, records the top value for the
        // clip path offset.
        topOffset = top;
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        scroller = new Scroller(context, new DecelerateInterpolator());
        clipPath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();
        // DST_IN keeps the children already drawn only where the path is painted, which is how
        // drawWithXfermode cuts the corners on older platforms.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without rounding, drawing is plain; API 28 and newer clip to the path directly, and
        // older versions mask through an offscreen layer.
        if (!roundBorderEnabled) {
            super.dispatchDraw(canvas);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                drawClipped(canvas);
            } else {
                drawWithXfermode(canvas);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shadow != null) {
            // The shadow strip is as wide as the drawable and ends at the first child's left edge,
            // spanning the layout's top to bottom.
            int l = getChildAt(0).getLeft() - shadow.getIntrinsicWidth();
            int r = l + shadow.getIntrinsicWidth();
            int t = getTop();
            int b = getBottom();

            shadow.setBounds(l, t, r, b);
            shadow.draw(canvas);
        }
    }

    private void drawWithXfermode(Canvas canvas) {
        // The offscreen layer confines the DST_IN mask to this view's bounds; without it the mask
        // would also clear whatever was drawn beneath.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.drawPath(clipPath, paint);
        canvas.restore();
    }

    /**
     * Clips the children to the rounded path inside save and restore, so the clip does not carry
     * over into later drawing.
     */
    private void drawClipped(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public void setOnExitListener(ExitListener listener) {
        this.exitListener = listener;
    }

    /**
     * 找到该布局下第一个可见的ScrollView、ListView、WebView或RecyclerView
     */
    private View findScrollableChild(View view) {
        // Searches depth first in child order; hidden views and their subtrees are skipped, and
        // the first view of a matching type is returned.
        if (view == null || !view.isShown()) return null;
        if (view instanceof ScrollView || view instanceof ListView || view instanceof WebView ||
                view instanceof RecyclerView) {
            return view;
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = vg.getChildAt(i);
                View child = findScrollableChild(v);
                if (child != null) {
                    return child;
                }
            }
        }

        return null;
    }


    private boolean isAtTop() {
        // Only a WebView's scroll position is checked; any other scrollable child, or none at all,
        // counts as being at the top.
        if (scrollableChild != null && scrollableChild instanceof WebView) {
            WebView webView = (WebView) scrollableChild;
            return !(webView.getScrollY() > 0);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // With drag disabled the layout behaves like a plain FrameLayout.
        if (!isEnableVerticalDrag()) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        if (scrollableChild == null) {
            scrollableChild = findScrollableChild(this);
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the reference for the slop test, and lastRawY starts there
                // so the first move step is measured from the touch point.
                activePointerId = motionEvent.getPointerId(0);
                downRawX = (int) motionEvent.getRawX();
                downRawY = (int) motionEvent.getRawY();
                lastRawY = downRawY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The velocity tracker is released here once the gesture ends.
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                int rawY = (int) motionEvent.getRawY();
                lastRawY = rawY;
                int rawX = (int) motionEvent.getRawX();
                // Returning true takes the rest of the gesture from the children, so later moves
                // arrive in onTouchEvent.
                if (shouldStartDrag(rawX, rawY, downRawX, downRawY)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {

        if (!isEnableVerticalDrag()) {
            return super.onTouchEvent(motionEvent);
        }
        // Every event is fed to the tracker so the release velocity covers the whole drag.
        obtainVelocityTracker();
        velocityTracker.addMovement(motionEvent);
        VelocityTracker verticalVelocityTracker = velocityTracker;

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) motionEvent.getRawX();
                int rawY = (int) motionEvent.getRawY();

                // A finger moving down gives a negative deltaY, and scrollBy with a negative value
                // moves the content down.
                int deltaY = lastRawY - rawY;
                lastRawY = rawY;
                // Steps smaller than the slop keep the previous direction, so a tiny jitter at
                // release does not flip the exit decision.
                dragDeltaY = Math.abs(deltaY) >= touchSlop ? deltaY : dragDeltaY;
                // Clamps so the scroll never goes above 0, the rest position. With scrollY -100
                // and the finger moving up 150, deltaY 150 would give 50, so disY becomes 100 and
                // scrollY lands at 0; moving down 30 instead gives disY -30 and scrollY -130.
                int disY = getScrollY() + deltaY >= 0 ? -getScrollY() : deltaY;
                scrollBy(0, disY);
                break;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at the system maximum; a positive Y
                // velocity means downward.
                verticalVelocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final float yVelocity = verticalVelocityTracker.getYVelocity(activePointerId);
                // Exiting needs the last real step to be downward, plus either more than half the
                // height dragged or a downward fling. With height 1000, scrollY -520 exits even
                // when slow, while -300 exits only if yVelocity exceeds the minimum fling speed.
                if (dragDeltaY < 0 && (getScrollY() <= -height * 0.5 || yVelocity > minFlingVelocity)) {
                    exiting = true;
                    settleOut();
                } else {
                    settleBack();
                    exiting = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag never exits; the content returns to its rest position.
                settleBack();
                exiting = false;
                break;
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        clipPath.reset();
        if (roundBorderEnabled) {
            // Radii run top-left, top-right, bottom-right, bottom-left as x,y pairs, so only the
            // two top corners are rounded; the path is built only if rounding is already enabled
            // when the size changes.
            float[] radii = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
            clipPath.offset(0, topOffset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        height = getHeight();
    }

    private boolean shouldStartDrag(int currentRawX, int currentRawY, int startX, int startY) {
        int distanceY = currentRawY - startY;
        if (!isAtTop()) {
            return false;
        }
        // Starts only for a downward move past the slop that is more vertical than horizontal.
        // Down at (100,500) and now at (110,540) with slop 24 gives 40 > 24 and 10 < 40, so the
        // drag begins; an upward move never starts it.
        return distanceY > touchSlop && Math.abs(currentRawX - startX) < Math.abs(distanceY);
    }


    private void settleOut() {
        // The target is scrollY -height, minus the shadow width if there is one, so the content
        // and its shadow leave completely. The duration is 0.3 ms per pixel: scrollY -400 and
        // height 1000 give dY 600 and 180 ms.
        int dY = getScrollY() + height;
        if (shadow != null) {
            dY += shadow.getIntrinsicWidth();
        }
        scroller.startScroll(0, getScrollY(), 0, -dY, (int) (Math.abs(dY) * 0.3));
        postInvalidate();
    }


    private void settleBack() {
        // Returns to scrollY 0 at the same rate of 0.3 ms per pixel.
        int disY = -getScrollY();
        scroller.startScroll(0, getScrollY(), 0, disY, (int) (Math.abs(disY) * 0.3));
        postInvalidate();
    }


    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's position and requests another frame until the Scroller
        // reports it is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // When the exit animation ends, a set listener takes over; otherwise an Activity
            // context is finished.
            if (scroller.isFinished() && exiting) {
                if (exitListener != null) {
                    exitListener.onExit();
                } else {
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        }
    }

    private void obtainVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Background opacity falls linearly with distance: height 1000 and scrollY -250 give
        // (1000-250)/1000*255 = 191, and a full-height scroll gives 0.
        int alpha = (int) ((height - Math.abs(t)) / (double) height * 255);
        if (getBackground() != null) {
            getBackground().setAlpha(alpha);
        }
    }

    public interface ExitListener {
        void onExit();
    }
}
