package com.elveza.emlive.user.presenter.impl;

public class SessionPresenterImpl {

    public SessionPresenterImpl(String arg0) {
    }
}
