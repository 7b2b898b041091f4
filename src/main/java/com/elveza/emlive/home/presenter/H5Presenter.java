package com.elveza.emlive.home.presenter;

public class H5Presenter {

    public void release() {
    }
}
