package com.elveza.emlive.live.widget.frameanimation;

/**
 * Told when a full-screen gift animation has finished or was cancelled.
 */
public interface FrameAnimationListener {
    void onFrameAnimationEnd(boolean isCancelled);
}
