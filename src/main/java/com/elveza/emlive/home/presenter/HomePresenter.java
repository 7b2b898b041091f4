package com.elveza.emlive.home.presenter;

/**
 * The live module's start-up and home screen logic. Each screen's presenter overrides the calls
 * of its own job; the others do nothing.
 */
public abstract class HomePresenter {

    /** The start screen's set-up, once its permissions are settled. */
    public void start() {
    }

    /** Goes on for a signed-in user once the start screen is done. */
    public void initialize() {
    }

    /** Fetches the channel the anchor left open, to offer going on with it. */
    public void loadChannel(int channelId) {
    }

    public abstract void destroy();
}
