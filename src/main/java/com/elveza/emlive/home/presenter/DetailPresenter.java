package com.elveza.emlive.home.presenter;

public class DetailPresenter {

    public void destroy() {
    }
}
