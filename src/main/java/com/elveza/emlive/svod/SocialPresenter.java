package com.elveza.emlive.svod;

import android.app.Fragment;

public class SocialPresenter {

    public SocialPresenter(Fragment arg0) {
    }

    public void destroy() {
    }

    public void updateLike(String arg0, int arg1, int arg2) {
    }

    public void updateLikeState(String arg0, int arg1, int arg2, int arg3) {
    }
}
