package com.elveza.emlive.home.presenter.impl;

import android.app.Fragment;


public class TopicInfoPresenter {

    public TopicInfoPresenter(Fragment arg0) {
    }

    public void destroy() {
    }

    public void loadTopic(int arg0) {
    }
}
