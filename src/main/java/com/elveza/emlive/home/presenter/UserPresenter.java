package com.elveza.emlive.home.presenter;

public class UserPresenter {

    public void destroy() {
    }
}
