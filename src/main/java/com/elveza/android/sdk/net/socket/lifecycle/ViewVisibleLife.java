/*
 * A LoopJob lifecycle tied to a weakly held view: dead when the view is collected, not shown,
 * detached from its window (on API 19 and later) or the app is in the background; sleeping when it
 * is shown but none of it is on screen; alive otherwise. One Rect is reused for the on-screen test
 * on every call.
 */
package com.elveza.android.sdk.net.socket.lifecycle;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.job.jobs.LoopJob.Life;
import com.elveza.android.util.AppUtil2;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *      View可见时的生命周期
 * </pre>
 */
public class ViewVisibleLife extends Life {

    private WeakReference<View> viewRef;

    /**
     * Overwritten by each getLocalVisibleRect call; its contents are never read by this class.
     */
    private final Rect visibleRect;

    public ViewVisibleLife(final View view) {
        viewRef = new WeakReference<>(view);
        visibleRect = new Rect();
    }

    @Override
    protected void onAttach(LoopJob loopJob) {

    }

    @Override
    protected void onDetach(LoopJob loopJob) {

    }

    @Override
    public State getState(LoopJob job) {
        View view = viewRef.get();
        if (view == null || !view.isShown() || !AppUtil2.isAppInForeground(view.getContext())) {
            return State.STATE_DEAD;
        }
        /**
         * 代码测试isAttachedToWindow()是API >= 19才添加，所以这里使用SDK版本判断。
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!view.isAttachedToWindow()) {
                return State.STATE_DEAD;
            }
        }
        // getLocalVisibleRect returns false when no part of the view is on screen, e.g. a list row
        // scrolled out of view, which gives sleeping rather than dead.
        if (!isRectVisible(view)) {
            return State.STATE_SLEEPING;
        }
        return State.STATE_ALIVE;
    }

    private boolean isRectVisible(View view) {
        boolean visibleLocal = view.getLocalVisibleRect(visibleRect);
        return visibleLocal;
    }
}
