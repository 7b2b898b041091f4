package com.elveza.emlive.user.presenter.impl;

import android.app.Activity;


public class FeedbackPresenter {

    public void detachView() {
    }

    public FeedbackPresenter(Activity arg0) {
    }

    public void commitFeedback(String arg0, String arg1, String arg2) {
    }

    public FeedbackPresenter(Activity arg0) {
    }

    public void release() {
    }

    public void commitFeedback(String arg0, String arg1, String arg2, String arg3) {
    }
}
