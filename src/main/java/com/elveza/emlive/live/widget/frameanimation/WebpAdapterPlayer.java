package com.elveza.emlive.live.widget.frameanimation;

/**
 * Player for list items: several can run at once, so a new playback leaves the others alone.
 */
class WebpAdapterPlayer extends BaseWebpAnimationPlayer {

    WebpAdapterPlayer(String webpUrl, String logName) {
        super(webpUrl, logName);
    }

    @Override
    protected boolean onlyOneRunnable() {
        return false;
    }
}
