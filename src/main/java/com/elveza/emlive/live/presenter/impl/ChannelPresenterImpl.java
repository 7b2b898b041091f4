package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.live.presenter.ChannelPresenter;

/**
 * The channel presenter of a live room; the second view, when given, hears the chat answers.
 */
public class ChannelPresenterImpl extends ChannelPresenter {

    public ChannelPresenterImpl(Object view) {
        super(view);
    }

    public ChannelPresenterImpl(Object view, Object chatView) {
        super(view);
        attach(chatView);
    }
}
