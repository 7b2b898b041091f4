/*
 * A WebView for article pages that reports pinch gestures as coarse zoom classes, coordinates
 * touch interception with a pull-to-refresh parent, and limits its measured height to that of an
 * enclosing NewsScrollView. The ScaleGestureDetector sees every touch event first, and the finger
 * span recorded when a pinch begins is the baseline for every later ratio. onMeasure and
 * getDefaultMeasuredHeight share mDefaultMeasuredHeight, which scrollToBottom and loadFinished
 * also read. Scroll changes are forwarded to an optional listener.
 */
package com.elveza.android.news.article.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.webkit.WebView;

import com.elveza.android.h5.view.H5PtrLayout;
import com.elveza.android.news.activity.ReportDetailActivity;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;

public class ArticleWebView extends WebView {
    /**
     * Set in onScaleBegin. onScale and onScaleEnd divide the current span by it, so each ratio is
     * measured from the start of the pinch.
     */
    private float startSpan;
    private ScaleGestureDetector scaleDetector;
    private ArticleScaleListener scaleListener;
    /**
     * Values produced by classifyScale and passed to the listener's onScale2 and onScaleEnd2.
     */
    public static final int SCALE_NONE = 0;
    public static final int SCALE_ZOOM_IN = 1;
    public static final int SCALE_ZOOM_OUT = -1;

    // 滑动容器，container的高度
    private int mContainerHeight = 0;
    // 默认的高度，防止计算出现负数情况
    private int mDefaultMeasuredHeight = 0;

    public ArticleWebView(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public ArticleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector(context);
    }

    /**
     * Computed lazily, with zero meaning not yet set: the screen's long side minus 100dp, or 500dp
     * if that is not positive. Example: a long side of 2000px and 100dp = 300px gives 1700. Once
     * onMeasure stores a larger measured height here, that value is returned instead, and the log
     * line no longer runs.
     */
    private int getDefaultMeasuredHeight() {
        if (mDefaultMeasuredHeight == 0) {
            mDefaultMeasuredHeight = DeviceUtils.getScreenLongSide() - ScreenUtils.dpToPx(100.0F);
            if (mDefaultMeasuredHeight <= 0) {
                mDefaultMeasuredHeight = ScreenUtils.dpToPx(500.0F);
            }
            Logger3.e("ArticleWebView", "Detail getMeasureHeight measuredHeight = 0 setMeasuredDimension default height = "
                    + mDefaultMeasuredHeight);
        }

        return mDefaultMeasuredHeight;
    }

    /**
     * Called by each constructor, so every instance has a detector before the first touch arrives.
     */
    private void initGestureDetector(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new
                ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Returning true marks the event as handled. The ratio uses startSpan, so
                        // it is cumulative since the pinch began rather than measured per event.
                        // Example: a span of 300 at the start and 400 now gives 1.33, which is
                        // SCALE_ZOOM_IN.
                        if (scaleListener != null) {
                            float detectorScaleFactor = detector.getCurrentSpan() / startSpan;
                            scaleListener.onScale2(classifyScale(detectorScaleFactor));
                        }
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        // Returning true lets the detector go on to deliver onScale and onScaleEnd
                        // for this pinch.
                        startSpan = detector.getCurrentSpan();
                        if (scaleListener != null) {
                            scaleListener.onScaleBegin2();
                        }
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        if (scaleListener != null) {
                            // Reports the class of the whole gesture, from its start to where the
                            // fingers were released.
                            float detectorScaleFactor = detector.getCurrentSpan() / startSpan;
                            scaleListener.onScaleEnd2(classifyScale(detectorScaleFactor));
                        }
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, but its result is returned only for multi-pointer moves.
        // Every other event falls through to WebView's own handling.
        boolean consumed = scaleDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指按下
                downX = event.getRawX();
                downY = event.getRawY();
                if (ptrLayout != null && ptrLayout.isEnabled()) { // 下拉刷新可用时，WebView已滚动则禁止其拦截事件
                    // The refresh layout is blocked only when the page is scrolled down and can
                    // still scroll. At scrollY 0 it may intercept the gesture to start a pull.
                    if (getScrollY() > 0 && (canScrollVertically(1) || canScrollVertically(-1))) {
                        requestParentDisallowIntercept(true);
                    } else {
                        requestParentDisallowIntercept(false);
                    }
                    // Clears the standard disallow-intercept request up the parent chain, leaving
                    // ptrLayout's own flag, set just above, as the one that applies.
                    requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE://手指移动
                // Deltas in raw screen coordinates since ACTION_DOWN. Example: x = 40, y = 10 is a
                // mostly horizontal drag, so the refresh layout is blocked.
                float x = event.getRawX() - downX;
                float y = event.getRawY() - downY;
                if (ptrLayout != null && ptrLayout.isEnabled() && Math.abs(x) > Math.abs(y)) {
                    requestParentDisallowIntercept(true);
                }

                // A pinch returns here before reaching super, so WebView does not handle the
                // multi-pointer move itself.
                if (event.getPointerCount() > 1) {
                    return consumed;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private float downX;
    private float downY;
    /**
     * Set only when the direct parent is an H5PtrLayout at attach time. While it is null, every
     * refresh-related branch is skipped.
     */
    private H5PtrLayout ptrLayout;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() != null && getParent() instanceof H5PtrLayout) {
            ptrLayout = (H5PtrLayout) getParent();
        }
    }

    /**
     * Does nothing when there is no ptrLayout.
     */
    private void requestParentDisallowIntercept(boolean b) {
        if (ptrLayout != null) {
            ptrLayout.setDisallowInterceptTouchEvent(b);
        }
    }

    public void setOnScaleListener(ArticleScaleListener listener) {
        scaleListener = listener;
    }

    /**
     * Ratios strictly between 0.83 and 1.2 count as no zoom. Otherwise, above 1.0 is zoom in and
     * anything else is zoom out. Examples: 1.1 gives NONE, 1.2 gives ZOOM_IN, 0.83 gives ZOOM_OUT.
     */
    private int classifyScale(float detectorScaleFactor) {
        if (detectorScaleFactor > 0.83f && detectorScaleFactor < 1.2f) {
            return SCALE_NONE;
        } else if (detectorScaleFactor > 1.0f) {
            return SCALE_ZOOM_IN;
        }
        return SCALE_ZOOM_OUT;
    }

    /**
     * 查找外层滑动容器
     */
    private NewsScrollView getParentView() {
        // Walks every ancestor, not only the direct parent, and returns the nearest
        // NewsScrollView.
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof NewsScrollView) {
                return (NewsScrollView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the local measuredHeight is WebView's own result, which the checks
        // below may override.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        NewsScrollView parentView = getParentView();

        // Without a NewsScrollView ancestor, super's measurement stands unchanged.
        if (parentView != null) {
            int containerHeight = parentView.getWebHeight();

            if (parentView != null && containerHeight != mContainerHeight) {
                mContainerHeight = containerHeight;
                Logger2.debug("ArticleWebView", "onMeasure setMeasuredDimension measuredHeight = " + measuredHeight + ", mContainerHeight = " + mContainerHeight);
            }

            // A taller page is clamped to the container height, and its full height is remembered
            // in mDefaultMeasuredHeight. Example: measured 5000 with a container of 1800 gives a
            // view height of 1800 and a default of 5000.
            if (measuredHeight > mContainerHeight) {
                mDefaultMeasuredHeight = measuredHeight;
                Logger3.e("ArticleWebView", "onMeasure setMeasuredDimension mContainerHeight = " + mContainerHeight);
                setMeasuredDimension(measuredWidth, mContainerHeight);
            }

            // Tests the local value from super, not any height set just above. This applies only
            // when hosted in ReportDetailActivity and super measured zero.
            if ((getContext() instanceof ReportDetailActivity) && measuredHeight == 0) {
                Logger3.e("ArticleWebView", "onMeasure setMeasuredDimension(DeviceUtil.getSmallEdge(), getDefaultMeasuredHeight())");
                setMeasuredDimension(DeviceUtils.getScreenShortSide(), getDefaultMeasuredHeight());
            }
        }

    }

    /**
     * Scrolls to mDefaultMeasuredHeight: the unclamped height from onMeasure when the page was
     * taller than the container, or the screen-based fallback otherwise.
     */
    public void scrollToBottom() {
        scrollTo(0, getDefaultMeasuredHeight());
    }

    public void scrollToTop() {
        scrollTo(0, 0);
    }

    public interface ArticleScrollListener {
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs before the listener, so the listener sees the new scroll position.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mArticleWebViewOnScrollListener != null) {
            mArticleWebViewOnScrollListener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    public ArticleScrollListener mArticleWebViewOnScrollListener;

    public void setOnWebViewScrollListener(ArticleScrollListener listener) {
        mArticleWebViewOnScrollListener = listener;
    }

    /**
     * True when less than 500px remains below the visible part. Example: 5000 - 2800 scrolled -
     * 1800 container = 400, so true.
     */
    public boolean loadFinished(){
        if(getDefaultMeasuredHeight() - getScrollY() - mContainerHeight < 500){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Receives the SCALE_* classes computed by classifyScale.
     */
    public interface ArticleScaleListener {
        void onScaleBegin2();

        void onScale2(int type);

        void onScaleEnd2(int type);
    }
}
