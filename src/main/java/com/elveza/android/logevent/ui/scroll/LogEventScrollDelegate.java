/*
 * Tracks when one host view inside a RecyclerView is on screen, and hands the start and end of
 * each visible stretch to the shared LogEventScrollManager. The host view forwards its window
 * focus, window visibility, attach, detach, visibility and draw callbacks here. The manager's
 * scroll listener on the nearest non-RecyclerView scrolling ancestor also pushes that ancestor's
 * visible rect in through setVisibleRect. Each of these paths recomputes one visibility flag in
 * refreshState: a hidden-to-visible change opens an ExposureRecord, and a visible-to-hidden change
 * stamps its end time and asks the manager to finish it later. Each callback entry point returns
 * at once while the global enable flag is off, and catches its own exceptions.
 */
package com.elveza.android.logevent.ui.scroll;

import static com.elveza.config.ScrollLogEventConfig.isDebug;
import static com.elveza.config.ScrollLogEventConfig.isEnable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.elveza.android.util.log.Logger2;

/**
 * @desc 一个id对应一个唯一性的数据，
 * 如果同一个id出现多个组件上，本组件曝光率时间算的就不准了.
 */
public class LogEventScrollDelegate implements LogEventScrollable {
    private final String TAG = "LogEventScrollDelegate";
    private View view;
    private RecyclerView recyclerView;
    private View scrollingParent;//往上层查找第一个滚动组件的父组件

    /**
     * Global visible rect of the scrolling ancestor, copied in by setVisibleRect. It stays 0,0,0,0
     * until the first scroll notification, so until then isVisibleInWindow rejects any view with a
     * positive bottom.
     */
    private Rect visibleRect = new Rect();

    private Long startTime;
    private boolean attached;
    /**
     * Outcome of the last refreshState that got past its early return; only its changes start or
     * end a record.
     */
    private boolean visible;
    private String id;
    /**
     * Starts true so a view counts as focused before any focus callback arrives.
     */
    private boolean windowFocused = true;
    private String debugInfo;//测试用

    /**
     * The id defaults to the view's hashCode. The refreshState call here changes nothing, since no
     * RecyclerView has been looked up yet.
     */
    public LogEventScrollDelegate(View view) {
        this.view = view;
        setId(view.hashCode() + "");
        refreshState();
    }

    /**
     * Records and pending finishes in the manager are keyed by this string, so views sharing an id
     * share one record.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        try {
            if (!isEnable.get()) return;
            if (isDebug.get())
                Logger2.log("LogEventScrollManager", "----------------onWindowFocusChanged----------------" + view.hashCode() + " " + hasWindowFocus);
            // Losing focus makes refreshState close an open record, and regaining it can reopen
            // one.
            windowFocused = hasWindowFocus;
            refreshState();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onWindowVisibilityChanged(int visibility) {
        try {
            if (!isEnable.get()) return;
            // The argument is only logged; refreshState reads the current window visibility from
            // the view itself.
            if (isDebug.get()) Logger2.log("LogEventScrollManager", "----------------onWindowVisibilityChanged----------------" + view.hashCode() + " " + (visibility == View.VISIBLE));
            refreshState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAttachedToWindow() {
        try {
            if (!isEnable.get()) return;
            if (isDebug.get()) Logger2.log("LogEventScrollManager", "----------------onAttachedToWindow----------------" + view.hashCode());
            attached = true;

            // Both ancestor lookups are cached and are not reset on detach, so re-attaching the
            // view under a different parent keeps the old RecyclerView and scrolling parent.
            if (recyclerView == null) {
                recyclerView = findRecyclerView(view.getParent());
            }
            // The scrolling parent is searched only above a RecyclerView. Without one it stays
            // null, addDelegate ignores it, and refreshState returns early because recyclerView
            // is null.
            if (scrollingParent == null && recyclerView != null) {
                scrollingParent = findScrollingParent(recyclerView.getParent());
            }
            LogEventScrollManager.getInstance().addDelegate(scrollingParent, this);

            refreshState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDetachedFromWindow() {
        try {
            if (!isEnable.get()) return;
            if (isDebug.get()) Logger2.log("LogEventScrollManager", "----------------onDetachedFromWindow----------------" + view.hashCode());
            // Cleared before refreshState so an open record is ended on detach; removal uses the
            // cached scrollingParent, the same view it registered with.
            attached = false;
            LogEventScrollManager.getInstance().removeDelegate(scrollingParent, this);

            refreshState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        try {
            if (!isEnable.get()) return;
            if (isDebug.get())
                Logger2.log("LogEventScrollManager", "----------------onVisibilityChanged----------------" + view.hashCode() + " " + (visibility == View.VISIBLE));
            refreshState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDraw(Canvas canvas) {
        try {
            if (!isEnable.get()) return;
            if (isDebug.get()) {
                Paint paint = new Paint();
                paint.setStrokeWidth(3);
                paint.setTextSize(40);
                paint.setColor(Color.RED);
                paint.setTextAlign(Paint.Align.LEFT);
                // Debug overlay drawn at the top left: the id plus the last geometry string built
                // in isVisibleInWindow.
                canvas.drawText(id + debugInfo, 0, 40, paint);//Test
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVisibleRect(Rect visibleRect) {

        try {
            if (!isEnable.get()) return;
            // Copied because the manager's observer passes one shared Rect to every delegate and
            // refills it on each scroll.
            this.visibleRect.set(visibleRect);
            refreshState();
            // Redraws so the debug overlay shows the new geometry.
            if (isDebug.get()) view.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshState() {
        Rect viewRect = new Rect();
        view.getGlobalVisibleRect(viewRect);

        Rect rrect = new Rect();
        if (recyclerView != null) {
            recyclerView.getGlobalVisibleRect(rrect);
        }
        // With no RecyclerView or an empty id, the previous visible state is kept unchanged. A
        // view or list with an empty visible rect (no room on screen left) counts as not visible.
        if (recyclerView == null || TextUtils.isEmpty(id)) {
            return;
        }
        // Every condition must hold: both rects non-empty, the window VISIBLE, the view inside the
        // scrolling ancestor's rect, attached, focused, and shown along its whole parent chain.
        boolean newVisibility = !viewRect.isEmpty() && !rrect.isEmpty() && getWindowVisibilityState() == View.VISIBLE && isVisibleInWindow(viewRect, rrect) && attached && windowFocused && isViewShown();

        if (isDebug.get()) Logger2.log("LogEventScrollManager", id + " " + newVisibility + "/" + visible + " " + debugInfo);

        // Only transitions act, so repeated scroll events while the view stays visible or stays
        // hidden do nothing.
        if (visible != newVisibility) {
            visible = newVisibility;
            if (visible) {
                //启动计时器
                startTime = System.currentTimeMillis();
                LogEventScrollDelegate.ExposureRecord record = new LogEventScrollDelegate.ExposureRecord(id);
                record.startTime = startTime;
                // The manager ignores this if the id was already reported. If a record for the id
                // is still open, it keeps that record and only cancels its pending finish.
                LogEventScrollManager.getInstance().startRecord(record);
            } else {
                //关闭计时器
                Long endTime = System.currentTimeMillis();
                // 已上报过的id不会被记录，此时没有记录可结束
                LogEventScrollDelegate.ExposureRecord record = LogEventScrollManager.getInstance().getRecord(id);
                if (record != null) {
                    record.endTime = endTime;
                }
                // The record is finished 500 ms later unless startRecord for the same id runs
                // first.
                LogEventScrollManager.getInstance().scheduleRemoval(id);
            }
        }
    }

    private boolean isViewShown() {
        if (view == null) {
            return false;
        }
        return view.isShown();
    }

    /**
     * Needs the view's rect wholly inside the scrolling ancestor's rect, and both the view's and
     * the RecyclerView's bottoms at or above the ancestor's bottom. Example: an ancestor at
     * 0,200,1080,1800 gives width 1080; a view at 0,300,1080,500 in a list ending at 1800 passes,
     * while a view ending at 1850 fails the bottom test. debugInfo is only refreshed when the
     * bottom test passes.
     */
    private boolean isVisibleInWindow(Rect viewRect, Rect recyclerViewRect) {

        boolean visibleInWindow;
        int scrssiwWidth = visibleRect.right - visibleRect.left;

        if (viewRect.bottom <= visibleRect.bottom && recyclerViewRect.bottom <= visibleRect.bottom) {
            visibleInWindow = visibleRect.contains(viewRect) &&
                    viewRect.left < scrssiwWidth &&
                    viewRect.left > -scrssiwWidth;
          if (isDebug.get())  debugInfo = " " + viewRect.left + "/" + viewRect.right + " " + viewRect.top + "/" + viewRect.bottom + " " + visibleRect.left + "/" + visibleRect.right + " " + visibleRect.top + "/" + visibleRect.bottom + " mAttached: " + attached;
            return visibleInWindow;
        }

        return false;
    }

    private int getWindowVisibilityState() {
        if (view == null) {
            // A null view reads as GONE, which refreshState treats as not visible.
            return View.GONE;
        }
        return view.getWindowVisibility();
    }


    /**
     * Walks up to the nearest RecyclerView ancestor, returning null once the root is passed.
     */
    private RecyclerView findRecyclerView(ViewParent parent) {
        if (parent == null) {
            return null;
        }
        if (parent instanceof RecyclerView) {
            return (RecyclerView) parent;
        }
        return findRecyclerView(parent.getParent());
    }

    /**
     * Returns the nearest ancestor implementing ScrollingView that is not a RecyclerView; its
     * scroll events drive setVisibleRect.
     */
    private View findScrollingParent(ViewParent parent) {
        if (parent == null) {
            return null;
        }

        if (parent instanceof ScrollingView
                && !(parent instanceof RecyclerView)) {
            return (View) parent;
        }
        return findScrollingParent(parent.getParent());
    }

    /**
     * One exposure of an id. Times are epoch milliseconds, and type is a fixed tag sent as
     * infoType.
     */
    static class ExposureRecord {
        String type;
        String id;
        Long startTime;
        Long endTime;

        public ExposureRecord(String id) {
            super();
            this.type = "guba";
            this.id = id;
        }

        /**
         * Both times must be set, since unboxing a null throws. Example: start 1000 and end 3500
         * give 2500.
         */
        public Long getDuration() {
            return Math.abs(endTime - startTime);
        }
    }
}
