package com.elveza.emlive.live.presenter;

/**
 * The anchor's release screen: the channel labels (with the share page of a new live) that the
 * server gives an anchor who may go live.
 */
public abstract class ReleasePresenter {

    public abstract void loadChannelLabels();

    public abstract void destroy();
}
