package com.elveza.emlive.home.presenter;

public class LiveListPresenter {

    public void detach() {
    }
}
