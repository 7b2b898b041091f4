/*
 * Toggles playback whenever this horizontal-mode handler is attached: a resumed video pauses and a
 * paused one resumes, while live streams and players not in a playback state are left alone.
 */
package com.elveza.android.lib.player.emtheme.gesture;

import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.GestureHandler;

public class PlaybackToggleGesture extends GestureHandler {

    @Override
    protected int getMode() {
        return MODE_HORIZONTAL;
    }

    @Override
    protected void onAttached(EMVideoView player) {
        if (player.isInPlaybackState() && !player.isLiveStream()) {
            if (player.isResumed()) {
                player.pause();
            } else {
                player.resume();
            }
        }
    }
}
