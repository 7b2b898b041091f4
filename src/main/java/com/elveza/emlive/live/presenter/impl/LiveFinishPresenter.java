package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.live.presenter.ChannelPresenter;
import com.elveza.emlive.live.view.LiveFinishView;

/**
 * The channel presenter of the end screen of a live; the screen's shares (scene 5) are rewarded.
 */
public class LiveFinishPresenter extends ChannelPresenter {

    public LiveFinishPresenter(LiveFinishView view) {
        super(view);
        listenForShareReward(5);
    }
}
