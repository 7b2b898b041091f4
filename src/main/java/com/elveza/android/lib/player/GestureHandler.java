/*
 * Base class for gesture handling on EMVideoView instances, with default hooks that do nothing,
 * return false or return mode 0. It keeps the views it is added to so that a change of the enabled
 * flag reaches each of them through notifyGestureChanged.
 */
package com.elveza.android.lib.player;

import java.util.ArrayList;
import java.util.List;

public abstract class GestureHandler {
    protected static int MODE_HORIZONTAL = 1;
    protected static int MODE_VERTICAL = 2;
    /**
     * An ArrayList allows duplicates, so adding a view twice keeps two entries, and removeView
     * drops only one of them.
     */
    private final List<EMVideoView> views = new ArrayList<>();
    private boolean enabled = true;

    protected GestureHandler() {
    }

    void addView(EMVideoView view) {
        if (view != null)
            views.add(view);
    }

    void removeView(EMVideoView view) {
        if (view != null)
            views.remove(view);
    }

    public void setEnabled(boolean enabled) {
        // Views are notified only when the flag actually changes, so repeating the same value does
        // nothing.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            for (EMVideoView view : views) {
                view.notifyGestureChanged();
            }
        }
    }

    protected boolean isEnabled() {
        return enabled;
    }

    protected void onAttached(EMVideoView view) {
    }

    protected void onDetached(EMVideoView view) {
    }

    protected void onSeekStart(EMVideoView view, float startX) {
    }

    protected void onScrollStart(EMVideoView view, float startX, float startY) {
    }

    protected boolean onScroll(EMVideoView view, float x, float y, float distance) {
        return false;
    }

    protected int getMode() {
        // 0 is neither MODE_HORIZONTAL nor MODE_VERTICAL.
        return 0;
    }

    protected void onSeekEnd(EMVideoView view, float endX) {
    }

    protected boolean onFling(EMVideoView view, float velocityX, float velocityY, float distance) {
        return false;
    }

    protected void onTap(EMVideoView view) {

    }
}
