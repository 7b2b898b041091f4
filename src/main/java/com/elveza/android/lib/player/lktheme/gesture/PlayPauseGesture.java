/*
 * Toggles between pause and resume when this horizontal-mode gesture attaches, skipping live
 * streams and views not in a playback state.
 */
package com.elveza.android.lib.player.lktheme.gesture;

import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.GestureHandler;

/**
 * 暂停或播放手势
 */
public class PlayPauseGesture extends GestureHandler {

    @Override
    protected int getMode() {
        return MODE_HORIZONTAL;
    }

    @Override
    protected void onAttached(EMVideoView view) {
        // 必须是可以播放的视频
        if (!view.isInPlaybackState() || view.isLiveStream()) {
            return;
        }
        // isResumed picks the direction: a running video pauses, anything else resumes.
        if (view.isResumed()) {
            view.pause();
        } else {
            view.resume();
        }
    }
}
