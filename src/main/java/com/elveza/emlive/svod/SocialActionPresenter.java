package com.elveza.emlive.svod;

import com.elveza.emlive.live.widget.SocialDetailBottomActionView;

public class SocialActionPresenter {

    public void destroy() {
    }

    public SocialActionPresenter(SocialDetailBottomActionView arg0) {
    }

    public void cancelLike(String arg0, int arg1, String arg2) {
    }

    public void like(String arg0, int arg1, int arg2, String arg3) {
    }
}
