package com.elveza.emlive.svod;

import android.app.Fragment;

public class CommentListPresenter {

    public CommentListPresenter(Fragment arg0) {
    }

    public void destroy() {
    }

    public void loadCommentList(String arg0, int arg1, int arg2) {
    }
}
