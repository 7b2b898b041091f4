package com.elveza.emlive.user.presenter.impl;

public class DetailPresenterImpl {

    public DetailPresenterImpl(int arg0, String arg1) {
    }
}
