package com.elveza.emlive.svod;

import android.app.Fragment;

public class LabelSocialPresenter {
    private boolean firstPage;

    public LabelSocialPresenter(Fragment arg0) {
    }

    public void refresh(int arg0, int arg1, String arg2) {
    }

    public void loadMore(int arg0, int arg1, String arg2) {
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void destroy() {
    }
}
