package com.elveza.emlive.home.presenter;

/**
 * The live home screen's server calls.
 */
public abstract class HomePresenter {

    /** Fetches the channel the anchor left open, to offer going on with it. */
    public abstract void loadChannel(int channelId);

    public abstract void destroy();
}
