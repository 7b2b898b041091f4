package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.user.presenter.UserPresenter;

/**
 * The user presenter of a live screen; the screen hears it through the views it has.
 */
public class UserPresenterImpl extends UserPresenter {

    public UserPresenterImpl(Object view) {
        super(view);
    }
}
