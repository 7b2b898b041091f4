package com.elveza.emlive.svod;

import android.app.Fragment;

public class LikePresenter {

    public LikePresenter(Fragment arg0) {
    }

    public void destroy() {
    }

    public void like(String arg0, int arg1, int arg2, int arg3) {
    }

    public void cancelLike(String arg0, int arg1, int arg2) {
    }
}
