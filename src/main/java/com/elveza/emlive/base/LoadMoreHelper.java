package com.elveza.emlive.base;

import com.elveza.emlive.svod.SocialAdapter;

public class LoadMoreHelper {

    public Object createLoadMoreView(SocialAdapter arg0, int arg1) {
        return null;
    }
}
