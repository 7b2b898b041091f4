package com.elveza.emlive.user.view.adapter;

public class RequestLoadMoreListener {

    public void initListeners() {
    }

    public void onLoadError() {
    }
}
