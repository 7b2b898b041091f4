package com.elveza.android.h5.api;

public interface H5ScrollListener {

    void onPageReady();

    void onScroll(float f, float contentHeight);
}
