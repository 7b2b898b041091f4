package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.user.presenter.FollowPresenter;

/**
 * The follow presenter of a user's home page (made for that user) or of a pay dialog.
 */
public class FollowPresenterImpl extends FollowPresenter {

    public FollowPresenterImpl(Object view, String userId) {
        super(view, userId);
    }

    /** @param followFromLive a follow asked for inside a live room (no user page behind it) */
    public FollowPresenterImpl(Object view, boolean followFromLive) {
        super(view, null);
    }
}
