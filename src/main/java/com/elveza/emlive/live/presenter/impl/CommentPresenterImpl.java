package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.live.widget.SocialDetailBottomActionView;
import com.elveza.emlive.sdk.social.model.CommentParams;

public class CommentPresenterImpl {

    public void destroy() {
    }

    public void sendComment(CommentParams arg0) {
    }

    public CommentPresenterImpl(SocialDetailBottomActionView arg0) {
    }

    public void reportComment(String arg0, int arg1) {
    }

    public void removeComment(String arg0) {
    }
}
