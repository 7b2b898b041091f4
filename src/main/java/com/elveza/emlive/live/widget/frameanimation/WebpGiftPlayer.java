package com.elveza.emlive.live.widget.frameanimation;

/**
 * Player for the full-size gift animation: starting one stops every other gift playback.
 */
class WebpGiftPlayer extends BaseWebpAnimationPlayer {

    WebpGiftPlayer(String webpUrl, String logName) {
        super(webpUrl, logName);
    }

    @Override
    protected boolean onlyOneRunnable() {
        return true;
    }
}
