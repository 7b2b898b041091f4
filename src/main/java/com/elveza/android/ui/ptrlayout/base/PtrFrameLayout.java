package com.elveza.android.ui.ptrlayout.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.elveza.android.ui.ptrlayout.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh layout: a header above one content view. Pulling the content down past the
 * refresh offset and letting go starts a refresh through the {@link PtrRefreshChecker}; the owner
 * ends it with {@link #refreshComplete()}, and the header goes back up.
 */
public class PtrFrameLayout extends ViewGroup {
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    protected static boolean DEBUG = false;

    /**
     * The content view.
     */
    protected View mPtrHandler;
    private View headerView;
    private int headerHeight;

    private final PtrIndicator ptrIndicator = new PtrIndicator();
    private final List<PtrHandler> uiHandlers = new ArrayList<>();
    private PtrRefreshChecker refreshChecker;
    private byte status = PTR_STATUS_INIT;

    private float ratioOfHeaderHeightToRefresh = 1.2f;
    private int offsetToRefresh;
    private int offsetToKeepHeaderWhileLoading = -1;
    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;
    private int durationToKeepHeaderAfterRefreshComplete = 0;
    private boolean pullToRefresh = false;
    private boolean refreshEnabled = true;
    private boolean disableWhenHorizontalMove = false;
    private boolean disallowInterceptTouchEvent = false;
    private boolean preventForHorizontal = false;
    private boolean autoRefreshing = false;
    private boolean refreshSuccess = true;
    private final int touchSlop;

    private final ScrollChecker scrollChecker = new ScrollChecker();

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != headerView) {
                mPtrHandler = child;
                break;
            }
        }
        if (headerView != null) {
            headerView.bringToFront();
        }
    }

    public void setHeaderView(View header) {
        if (headerView != null && header != null) {
            removeView(headerView);
        }
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        headerView = header;
        addView(header, 0);
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childWidth = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
            int childHeight = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(childWidth, childHeight);
        }
        if (headerView != null) {
            headerHeight = headerView.getMeasuredHeight();
            offsetToRefresh = (int) (headerHeight * ratioOfHeaderHeightToRefresh);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = ptrIndicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            int headerTop = top + offset - headerHeight;
            headerView.layout(left, headerTop, left + headerView.getMeasuredWidth(), headerTop + headerView.getMeasuredHeight());
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView || child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, top + offset, left + child.getMeasuredWidth(), top + offset + child.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * The touch goes to the children as it is, without pulling.
     */
    private boolean dispatchTouchEventSupper(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isEnabled() || mPtrHandler == null || headerView == null || disallowInterceptTouchEvent) {
            return dispatchTouchEventSupper(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ptrIndicator.onDown(event.getX(), event.getY());
                scrollChecker.abort();
                preventForHorizontal = false;
                dispatchTouchEventSupper(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                ptrIndicator.onMove(event.getX(), event.getY());
                float offsetY = ptrIndicator.getOffsetY();
                if (disableWhenHorizontalMove && !preventForHorizontal
                        && Math.abs(ptrIndicator.getMovedX()) > touchSlop
                        && Math.abs(ptrIndicator.getMovedX()) > Math.abs(ptrIndicator.getMovedY())
                        && ptrIndicator.isInStartPosition()) {
                    preventForHorizontal = true;
                }
                if (preventForHorizontal) {
                    return dispatchTouchEventSupper(event);
                }
                boolean moveDown = offsetY > 0;
                boolean canMoveUp = ptrIndicator.hasLeftStartPosition();
                if (moveDown && (!refreshEnabled || refreshChecker == null
                        || !refreshChecker.checkCanDoRefresh(this, mPtrHandler, headerView))) {
                    return dispatchTouchEventSupper(event);
                }
                if ((!moveDown && canMoveUp) || moveDown) {
                    movePos(offsetY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ptrIndicator.onRelease();
                if (ptrIndicator.hasLeftStartPosition()) {
                    onRelease();
                    if (ptrIndicator.hasMovedAfterPressedDown()) {
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        dispatchTouchEventSupper(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                return dispatchTouchEventSupper(event);
            default:
                break;
        }
        return dispatchTouchEventSupper(event);
    }

    private void movePos(float deltaY) {
        if (deltaY < 0 && ptrIndicator.isInStartPosition()) {
            return;
        }
        int to = ptrIndicator.getCurrentPosY() + (int) deltaY;
        if (to < PtrIndicator.POS_START) {
            to = PtrIndicator.POS_START;
        }
        updatePos(to);
    }

    private void updatePos(int to) {
        int change = to - ptrIndicator.getCurrentPosY();
        if (change == 0) {
            return;
        }
        boolean underTouch = ptrIndicator.isUnderTouch();
        ptrIndicator.setCurrentPos(to);

        if (ptrIndicator.hasJustLeftStartPosition() && status == PTR_STATUS_INIT) {
            status = PTR_STATUS_PREPARE;
            for (PtrHandler handler : handlers()) {
                handler.onUIRefreshPrepare(this);
            }
        }
        if (ptrIndicator.hasJustBackToStartPosition()) {
            tryToNotifyReset();
        }
        if (status == PTR_STATUS_PREPARE && underTouch && pullToRefresh
                && ptrIndicator.getCurrentPosY() >= offsetToRefresh) {
            tryToPerformRefresh();
        }

        if (headerView != null) {
            headerView.offsetTopAndBottom(change);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                child.offsetTopAndBottom(change);
            }
        }
        invalidate();
        for (PtrHandler handler : handlers()) {
            handler.onUIPositionChange(this, underTouch, status, ptrIndicator);
        }
    }

    private void onRelease() {
        tryToPerformRefresh();
        if (status == PTR_STATUS_LOADING) {
            int keep = getOffsetToKeepHeaderWhileLoading();
            if (ptrIndicator.getCurrentPosY() > keep) {
                scrollChecker.tryToScrollTo(keep, durationToClose);
            }
        } else if (status == PTR_STATUS_COMPLETE) {
            notifyUIRefreshComplete();
        } else {
            scrollChecker.tryToScrollTo(PtrIndicator.POS_START, durationToCloseHeader);
        }
    }

    private boolean tryToPerformRefresh() {
        if (status != PTR_STATUS_PREPARE) {
            return false;
        }
        if ((autoRefreshing && ptrIndicator.getCurrentPosY() >= getOffsetToKeepHeaderWhileLoading())
                || ptrIndicator.getCurrentPosY() >= offsetToRefresh) {
            status = PTR_STATUS_LOADING;
            for (PtrHandler handler : handlers()) {
                handler.onUIRefreshBegin(this);
            }
            if (refreshChecker != null) {
                refreshChecker.onRefreshBegin(this);
            }
            return true;
        }
        return false;
    }

    private void tryToNotifyReset() {
        if ((status == PTR_STATUS_COMPLETE || status == PTR_STATUS_PREPARE) && ptrIndicator.isInStartPosition()) {
            for (PtrHandler handler : handlers()) {
                handler.onUIReset(this);
            }
            status = PTR_STATUS_INIT;
            autoRefreshing = false;
        }
    }

    private void notifyUIRefreshComplete() {
        for (PtrHandler handler : handlers()) {
            handler.onUIRefreshComplete(this, refreshSuccess);
        }
        if (!ptrIndicator.isUnderTouch()) {
            if (ptrIndicator.isInStartPosition()) {
                tryToNotifyReset();
            } else {
                scrollChecker.tryToScrollTo(PtrIndicator.POS_START, durationToCloseHeader);
            }
        }
    }

    public void refreshComplete() {
        refreshComplete(true);
    }

    /**
     * Ends the refresh; the header shows the result, then goes back up.
     */
    public void refreshComplete(boolean success) {
        refreshSuccess = success;
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        status = PTR_STATUS_COMPLETE;
        if (durationToKeepHeaderAfterRefreshComplete > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyUIRefreshComplete();
                }
            }, durationToKeepHeaderAfterRefreshComplete);
        } else {
            notifyUIRefreshComplete();
        }
    }

    public void autoRefresh() {
        autoRefresh(false);
    }

    /**
     * Brings the header down and refreshes as if pulled; atOnce starts the refresh before the header
     * is down.
     */
    public void autoRefresh(boolean atOnce) {
        if (status != PTR_STATUS_INIT || !refreshEnabled) {
            return;
        }
        status = PTR_STATUS_PREPARE;
        autoRefreshing = true;
        for (PtrHandler handler : handlers()) {
            handler.onUIRefreshPrepare(this);
        }
        if (atOnce) {
            status = PTR_STATUS_LOADING;
            for (PtrHandler handler : handlers()) {
                handler.onUIRefreshBegin(this);
            }
            if (refreshChecker != null) {
                refreshChecker.onRefreshBegin(this);
            }
        }
        scrollChecker.tryToScrollTo(getOffsetToKeepHeaderWhileLoading(), durationToClose);
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    /**
     * Whether the header is at rest, neither pulled nor refreshing.
     */
    public boolean isHeaderReset() {
        return status == PTR_STATUS_INIT;
    }

    public void setRefreshHandler(PtrRefreshChecker handler) {
        refreshChecker = handler;
    }

    public void addHeaderUIHandler(PtrHandler handler) {
        if (handler != null && !uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    private List<PtrHandler> handlers() {
        return new ArrayList<>(uiHandlers);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /**
     * Whether pulling past the refresh offset starts a refresh before the touch is released.
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        pullToRefresh = enabled;
    }

    public boolean isPullToRefresh() {
        return pullToRefresh;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    /**
     * While set, touches go to the children and the layout does not pull.
     */
    public void setDisallowInterceptTouchEvent(boolean disallow) {
        disallowInterceptTouchEvent = disallow;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getOffsetToRefresh() {
        return offsetToRefresh;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioOfHeaderHeightToRefresh = ratio;
        offsetToRefresh = (int) (headerHeight * ratio);
    }

    public int getOffsetToKeepHeaderWhileLoading() {
        return offsetToKeepHeaderWhileLoading >= 0 ? offsetToKeepHeaderWhileLoading : headerHeight;
    }

    public void setOffsetToKeepHeaderWhileLoading(int offset) {
        offsetToKeepHeaderWhileLoading = offset;
    }

    public void setDurationToKeepheaderAfterRefreshComplete(int duration) {
        durationToKeepHeaderAfterRefreshComplete = duration;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrollChecker.abort();
    }

    /**
     * Moves the header to a position over a duration, one frame at a time.
     */
    private class ScrollChecker implements Runnable {
        private final Scroller scroller = new Scroller(getContext());
        private int lastY;
        private boolean running;

        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset() && !scroller.isFinished();
            int y = scroller.getCurrY();
            int delta = y - lastY;
            lastY = y;
            if (delta != 0) {
                updatePos(Math.max(PtrIndicator.POS_START, ptrIndicator.getCurrentPosY() + delta));
            }
            if (more) {
                postOnAnimation(this);
            } else {
                running = false;
                onScrollFinish();
            }
        }

        void tryToScrollTo(int to, int duration) {
            int distance = to - ptrIndicator.getCurrentPosY();
            abort();
            if (distance == 0) {
                onScrollFinish();
                return;
            }
            lastY = 0;
            scroller.startScroll(0, 0, 0, distance, duration);
            running = true;
            postOnAnimation(this);
        }

        void abort() {
            if (running) {
                removeCallbacks(this);
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                running = false;
            }
        }

        private void onScrollFinish() {
            if (autoRefreshing && status == PTR_STATUS_PREPARE) {
                tryToPerformRefresh();
            }
            if (status == PTR_STATUS_COMPLETE && !ptrIndicator.isInStartPosition()) {
                scrollChecker.tryToScrollTo(PtrIndicator.POS_START, durationToCloseHeader);
            } else {
                tryToNotifyReset();
            }
        }
    }
}
