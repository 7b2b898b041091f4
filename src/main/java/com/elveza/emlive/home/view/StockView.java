package com.elveza.emlive.home.view;

public interface StockView {

    void onNetworkError();
}
