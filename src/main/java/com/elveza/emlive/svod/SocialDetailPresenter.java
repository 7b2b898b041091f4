package com.elveza.emlive.svod;

import android.app.Fragment;

public class SocialDetailPresenter {

    public SocialDetailPresenter(Fragment arg0) {
    }

    public void destroy() {
    }

    public void detach() {
    }

    public void loadSocialDetail(String arg0, int arg1) {
    }

    public SocialDetailPresenter(Fragment arg0) {
    }
}
