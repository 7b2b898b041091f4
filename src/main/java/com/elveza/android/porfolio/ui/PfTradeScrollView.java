/*
 * Scroll view that treats a header view (topView) as a collapsible strip at the top of its
 * content. When a fling or a released drag ends inside that strip, the view snaps the strip either
 * fully open or fully closed. The scroll listener and onTouchEvent both decide the snap, and both
 * act through scrollToTopViewTop or scrollToTopViewBottom, which notify TopViewStatusListener and
 * then drive offsetAnimator. That animator is shared state: while a snap runs, the scroll listener
 * starts no new snap and touch releases are swallowed. Layouts keep jumping to the strip's bottom
 * until one actually lands there, so the view opens with the strip collapsed.
 */
package com.elveza.android.porfolio.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.elveza.android.lib.ui.ContentScrollView;

import java.lang.reflect.Field;

public class PfTradeScrollView extends ContentScrollView {

    private View topView;
    private TopViewStatusListener topViewStatusListener;
    /**
     * Fraction of topView's height that separates the two snap targets: with a 200 px strip, a
     * stop with scrollY under 100 returns to the top, and 100 or more collapses the strip.
     */
    private final float scrollRatio = 0.5f;
    private boolean topViewVisible;
    private final int animationDuration = 100;
    /**
     * Current snap animation, kept so that a new snap cancels the previous one and so the scroll
     * and touch handlers can tell a snap is in progress.
     */
    private ValueAnimator offsetAnimator;
    /**
     * Fling engine of NestedScrollView, used to stop a fling inside the strip; it stays null if
     * the lookup fails, and the fling interruption is then skipped.
     */
    private OverScroller mScroller = null;
    /**
     * Cleared by onLayout once a layout has left scrollY exactly at topView's height.
     */
    private boolean autoScrollOnLayout = true;

    public PfTradeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // The field is private in NestedScrollView, so it is read by reflection; a failure is
            // only printed.
            Field field = NestedScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            mScroller = (OverScroller) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTopViewVisible(boolean topViewVisible) {
        this.topViewVisible = topViewVisible;
    }

    public boolean isTopViewVisible() {
        return topViewVisible;
    }

    /**
     * 滑动监听事件
     */
    public void setmTopViewStatusChangeListener(final TopViewStatusListener listener) {
        topViewStatusListener = listener;
        setOnScrollListener(new ScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldL, int oldT) {
                // Edge callbacks fire on every scroll event at or beyond an edge, not only when
                // the edge is first crossed.
                if (t <= 0) {
                    listener.onTopReached();
                } else if (topView != null && t >= topView.getHeight()) {
                    listener.onBottomReached();
                }
                if (topView != null) {
                    // The animator check keeps the scroll events produced by a running snap from
                    // starting another snap.
                    if (t < topView.getHeight() && mScroller != null && !mScroller.isFinished()
                    && (offsetAnimator == null || !offsetAnimator.isRunning())) {
                        if (!topViewVisible) { //topView不显示时，中断滚动并滚动到topView底部
                            mScroller.forceFinished(true);
                            scrollToTopViewBottom(true);
                        } else if (topViewVisible) { //topView显示时，中断滚动；滑过不到一半则回到顶部，否则滚动到topView底部
                            mScroller.forceFinished(true);
                            // Example: with a height of 200, t = 80 is under 100, so scrollToTop
                            // runs; t = 150 collapses the strip to its bottom.
                            if (t < topView.getHeight() * scrollRatio) {
                                scrollToTop();
                            } else {
                                scrollToTopViewBottom(true);
                            }
                        }
                    }
                }
            }
        });
    }

    public void setmTopView(View topView) {
        this.topView = topView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (topView != null) {
                    // topView都未出来时，直接不管
                    if (getScrollY() > topView.getHeight()) {
                        return super.onTouchEvent(event);
                    }

                    // 动画中则直接拦截触摸
                    if (offsetAnimator != null && offsetAnimator.isRunning()) {
                        return true;
                    }

                    // Returning true below means super never sees this release, so it starts no
                    // fling from it; when topViewVisible is false the strip always collapses.
                    if (topViewVisible && getScrollY() < topView.getHeight() * scrollRatio) {
                        scrollToTopViewTop(true);
                    } else {
                        scrollToTopViewBottom(true);
                    }

                    // 拦截触摸
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 滚动到顶部
     *
     * @param animation true 动画 false 无动画
     */
    public void scrollToTopViewTop(boolean animation) {
        if (topView != null) {
            if (topViewStatusListener != null) {
                // The listener hears before the scroll starts, so it is told even if the animation
                // is cancelled later.
                topViewStatusListener.onTopReached();
            }

            if (animation) {
                // Animator values are negated scroll positions and offsetUpdateListener negates
                // them back, so this moves scrollY from its current value to 0.
                animateScrollTo(-getScrollY(), 0);
            } else {
                scrollTo(getScrollX(), 0);
            }
        }
    }

    /**
     * 滚动到底部
     *
     * @param anim true 动画 false 无动画
     */
    public void scrollToTopViewBottom(boolean anim) {
        if (topView != null) {
            if (topViewStatusListener != null) {
                topViewStatusListener.onBottomReached();
            }

            if (anim) {
                // Example: scrollY 60 and height 200 animate from -60 to -200, which scrolls from
                // 60 to 200.
                animateScrollTo(-getScrollY(), -topView.getHeight());
            } else {
                scrollTo(getScrollX(), topView.getHeight());
            }
        }
    }

    void setTargetOffsetTopAndBottomByScroll(int offset) {
        if (topView != null) {
            // Also resets the horizontal scroll to 0; the offset is an absolute scrollY.
            scrollTo(0, offset);
        }
    }

    private void animateScrollTo(int startOffset, int endOffset) {
        if (topView != null) {
            if (offsetAnimator != null && offsetAnimator.isRunning()) {
                offsetAnimator.cancel();
            }
            // Plain integer animator with no target; its values reach the view only through
            // offsetUpdateListener.
            offsetAnimator = ObjectAnimator.ofInt(startOffset, endOffset).setDuration(animationDuration);
            offsetAnimator.addUpdateListener(offsetUpdateListener);
            offsetAnimator.start();
        }
    }

    private ValueAnimator.AnimatorUpdateListener offsetUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int top = (Integer) animation.getAnimatedValue();
            setTargetOffsetTopAndBottomByScroll(-top);
        }
    };

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (topView != null && autoScrollOnLayout) {
            // Immediate collapse. If the scroll falls short of the height, for instance because
            // the content is not yet tall enough, the flag stays set and the next layout tries
            // again.
            scrollToTopViewBottom(false);
            if (getScrollY() == topView.getHeight()) autoScrollOnLayout = false;
        }
    }

    /**
     * 滚动到顶部或底部监听器
     */
    public interface TopViewStatusListener {
        void onTopReached();

        void onBottomReached();
    }
}
