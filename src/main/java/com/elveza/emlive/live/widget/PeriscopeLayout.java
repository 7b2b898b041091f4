package com.elveza.emlive.live.widget;

import com.elveza.emlive.live.manager.GiftIconProvider;

public class PeriscopeLayout {
    private Object x;
    private int width;
    private int height;
    private GiftIconProvider likeImageManager;

    public void setLikeImageManager(GiftIconProvider likeImageManager) {
        this.likeImageManager = likeImageManager;
    }

    public void addHeart(int arg0) {
    }

    public Object getX() {
        return x;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
