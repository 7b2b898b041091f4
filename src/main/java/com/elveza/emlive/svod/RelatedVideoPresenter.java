package com.elveza.emlive.svod;

public class RelatedVideoPresenter {

    public void destroy() {
    }

    public Object loadRelatedVideos(String arg0, int arg1, int arg2) {
        return null;
    }
}
